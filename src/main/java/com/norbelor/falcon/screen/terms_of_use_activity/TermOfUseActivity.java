/*
 * Shows the app's conditions of use as one fixed block of text. When the activity is created it
 * inflates its layout, finds a single text view in it and fills that view with a long English
 * string held in code. No user input, stored state or other screens are involved. The saved
 * instance state is only passed up to the superclass.
 */
package com.norbelor.falcon.screen.terms_of_use_activity;

import android.os.Bundle;
import android.widget.TextView;

import com.norbelor.falcon.screen.main.BaseActivity;

/**
 * Adds only onCreate to what it inherits from BaseActivity and keeps no fields, so each creation,
 * including a recreation after a configuration change, rebuilds the screen from scratch.
 */
public class TermOfUseActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The superclass call must come first. Android requires every onCreate override to call
		// through and throws SuperNotCalledException when it is skipped; it also lets the base
		// class run before this layout is set.
		super.onCreate(savedInstanceState);
		// Inflating the layout has to come before the lookup below, because findViewById searches
		// only the view hierarchy already attached to the window. Swapping the two lines would
		// return null and fail with a NullPointerException at setText.
		setContentView(com.norbelor.falcon.R.layout.activity_term_of_use);
		// The cast assumes the view with this id is a TextView or a subclass of it. Any other view
		// type fails here with ClassCastException, and an id missing from the layout gives null.
		TextView termOfUse = (TextView)findViewById(com.norbelor.falcon.R.id.label_text_term_of_use);
		
		termOfUse.setText("Welcome to Northwind Auto Systems (the \"Directechs Mobile application\")."
				+ "If you use the Directechs Mobile application, you accept these conditions. "
				+ "Please read them carefully. "
				+" BY USING THE DIRECTECHS MOBILE APPLICATION AND THE SERVICES OFFERED THROUGH IT, "
				+ "YOU AGREE TO BE BOUND BY THESE CONDITIONS OF USE AND ALL RELATED POLICIES, CONDITIONS, "
				+ "AND GUIDELINES. IF YOU DO NOT AGREE WITH ANY OF THESE CONDITIONS OF USE, YOU MAY NOT "
				+ "USE DIRECTECHS MOBILE APPLICATION.\n\n"
				+"Privacy\n\n"
				+"Please review our Privacy Policy, which also governs your visit to the kitshop.example site, "
				+ "to understand our practices.\n\n"
				+"Electronic Communications\n\n"
				+"When you use the Directechs Mobile application or send e-mail to us, you are communicating "
				+ "with us electronically. You consent to receive communications from us electronically. "
				+ "We will communicate with you by e-mail or by posting notices in the Directechs Mobile application."
				+ "You agree that all agreements, notices, disclosures, and other communications that we provide "
				+ "to you electronically satisfy any legal requirement that such communications be in writing.\n\n"
				+"Copyright\n\n"
				+"All content included on the Directechs Mobile application--such as text, graphics, logos, button icons, "
				+ "images, audio clips, digital downloads, data compilations, and software--is the property of Directechs "
				+ "Mobile application or its affiliates or content suppliers, and is protected by Canada and international "
				+ "copyright laws. The compilation of all content on the Directechs Mobile application is the exclusive "
				+ "property of Directechs Mobile application and protected by Canada and international copyright laws. "
				+ "All software used on the Directechs Mobile application is the property of Directechs Mobile "
				+ "applicationor its affiliates or its software suppliers, and protected by Canada and international "
				+ "copyright laws.\n\n"
				
				+"Licence and Site Access\n\n"
				+"Directechs Mobile application grants you a limited licence to access and make personal use of the "
				+ "Directechs Mobile application, and not to download (other than page caching) or modify it, or any "
				+ "portion of it, except with the express written consent of Directechs Mobile application. "
				+ "This licence does not include any resale or commercial use of the Directechs Mobile application "
				+ "or its contents; any collection and use of any product listings, descriptions, or prices; any "
				+ "derivative use of the Directechs Mobile application or its contents; any downloading or copying "
				+ "of account information for the benefit of another merchant; or any use of data mining, robots, "
				+ "or similar data-gathering and extraction tools. The Directechs Mobile application or any portion "
				+ "of it may not be reproduced, duplicated, copied, sold, resold, visited, or otherwise exploited for "
				+ "any commercial purpose without the express written consent of Directechs Mobile application. "
				+ "You may not frame or utilize framing techniques to enclose any trademark, logo, or other proprietary "
				+ "information (including images, text, page layout, or form) of Directechs Mobile application and our "
				+ "affiliates without express written consent. You may not use any meta tags or any other \"hidden "
				+ "text\" utilizing Directechs Mobile application's name or trademarks without the express written "
				+ "consent of Directechs Mobile application. Any unauthorized use terminates the permission or licence "
				+ "granted by Directechs Mobile application. You are granted a limited, revocable, and nonexclusive "
				+ "right to create a hyperlink to the home page of Directechs Mobile application, so long as the link "
				+ "does not portray Directechs Mobile application, its affiliates, or their products or services in "
				+ "a false, misleading, derogatory, or otherwise offensive matter. You may not use any Directechs "
				+ "Mobile application logo or other proprietary graphic or trademark as part of the link without "
				+ "express written permission.\n\n"
				
				+"Your Account\n\n"
				+"If you use the Directechs Mobile application, you are responsible for maintaining the confidentiality "
				+ "of your account and password, as well as for restricting access to your computer, and you agree to "
				+ "accept responsibility for all activities that occur under your account or password. Directechs Mobile "
				+ "application does sell products for children, but it sells them to adults who are permitted to purchase "
				+ "products with a credit card. If you are under 18, you may use Directechs Mobile application only with "
				+ "involvement of a parent or guardian. Directechs Mobile application and its affiliates reserve the right "
				+ "to refuse service, terminate accounts, remove or edit content, or cancel orders in their sole discretion."
				+ "\n\n"
				
				+"Risk of Loss\n\n"
				+"All items purchased from Directechs Mobile application are made pursuant to a shipment contract. This "
				+ "means that the risk of loss and title for such items passes to you upon our delivery to the carrier.\n\n"
				+"Product Descriptions\n\n"
				+"Directechs Mobile application and its affiliates attempt to be as accurate as possible. However, "
				+ "Directechs Mobile application does not warrant that product descriptions or other content of the "
				+ "Directechs Mobile application are accurate, complete, reliable, current, or error-free. If a "
				+ "product offered by kitshop.example itself is not as described, your sole remedy is to return it in "
				+ "unused condition.\n");
		
	}

}
