/*
 * Terms screen shown full screen without an action bar. It fills a TextView with a fixed
 * multi-section terms text and offers two buttons. Quit records refusal as the string "false" in
 * the shared DmUserSettings and closes the screen. Agree records "true", opens
 * DmCountrySelectionViewController and closes this one, so the flow continues on the country
 * picker. The custom font is applied to the heading and both buttons when it loads.
 */
package com.norbelor.falcon.screen.first_login;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norbelor.falcon.DmServer.dm_user_settings.DmUserSettings;
import com.norbelor.falcon.R;
import com.norbelor.falcon.screen.main.BaseActivity;
import com.norbelor.falcon.utils.FontLoader;

public class DmLegalViewController extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();


        // The layout must be set before the findViewById calls below, which would otherwise find
        // no views.
        setContentView(R.layout.activity_dm_legal_view_controller);

        //set font
        Typeface typeFace = FontLoader.getTypeFace(this, "CopperPlateBold");

        final ScrollView scrView = (ScrollView) findViewById(R.id.ScrollView01);

        // No text is set on the heading here; it is fetched only so it can receive the custom
        // font.
        final TextView terms = (TextView)findViewById(R.id.label_termsOfUse_capital);

        TextView terms_text  = (TextView)findViewById(R.id.label_termsOfUse_text);

        // The terms live in code as one concatenated literal. Section headings and paragraphs are
        // separated by blank lines built from \n, which is all the formatting the TextView gets,
        // so changing the wording means editing this literal.
        final String legalText = "Welcome to Directed Electronics (the \"Directechs Mobile application\").If you use the Directechs Mobile application, you accept these conditions. Please read them carefully.  BY USING THE DIRECTECHS MOBILE APPLICATION AND THE SERVICES OFFERED THROUGH IT, YOU AGREE TO BE BOUND BY THESE CONDITIONS OF USE AND ALL RELATED POLICIES, CONDITIONS, AND GUIDELINES. IF YOU DO NOT AGREE WITH ANY OF THESE CONDITIONS OF USE, YOU MAY NOT USE DIRECTECHS MOBILE APPLICATION.\n" +
                "\n" +
                "Privacy\n" +
                "\n" +
                "Please review our Privacy Policy, which also governs your visit to the vendorportal.example site, to understand our practices.\n" +
                "\n" +
                "Electronic Communications\n" +
                "\n" +
                "When you use the Directechs Mobile application or send e-mail to us, you are communicating with us electronically. You consent to receive communications from us electronically. We will communicate with you by e-mail or by posting notices in the Directechs Mobile application.You agree that all agreements, notices, disclosures, and other communications that we provide to you electronically satisfy any legal requirement that such communications be in writing.\n" +
                "\n" +
                "Copyright\n" +
                "\n" +
                "All content included on the Directechs Mobile application--such as text, graphics, logos, button icons, images, audio clips, digital downloads, data compilations, and software--is the property of Directechs Mobile application or its affiliates or content suppliers, and is protected by Canada and international copyright laws. The compilation of all content on the Directechs Mobile application is the exclusive property of Directechs Mobile application and protected by Canada and international copyright laws. All software used on the Directechs Mobile application is the property of Directechs Mobile applicationor its affiliates or its software suppliers, and protected by Canada and international copyright laws.\n" +
                "\n" +
                "Licence and Site Access\n" +
                "\n" +
                "Directechs Mobile application grants you a limited licence to access and make personal use of the Directechs Mobile application, and not to download (other than page caching) or modify it, or any portion of it, except with the express written consent of Directechs Mobile application. This licence does not include any resale or commercial use of the Directechs Mobile application or its contents; any collection and use of any product listings, descriptions, or prices; any derivative use of the Directechs Mobile application or its contents; any downloading or copying of account information for the benefit of another merchant; or any use of data mining, robots, or similar data-gathering and extraction tools. The Directechs Mobile application or any portion of it may not be reproduced, duplicated, copied, sold, resold, visited, or otherwise exploited for any commercial purpose without the express written consent of Directechs Mobile application. You may not frame or utilize framing techniques to enclose any trademark, logo, or other proprietary information (including images, text, page layout, or form) of Directechs Mobile application and our affiliates without express written consent. You may not use any meta tags or any other \"hidden text\" utilizing Directechs Mobile application's name or trademarks without the express written consent of Directechs Mobile application. Any unauthorized use terminates the permission or licence granted by Directechs Mobile application. You are granted a limited, revocable, and nonexclusive right to create a hyperlink to the home page of Directechs Mobile application, so long as the link does not portray Directechs Mobile application, its affiliates, or their products or services in a false, misleading, derogatory, or otherwise offensive matter. You may not use any Directechs Mobile application logo or other proprietary graphic or trademark as part of the link without express written permission.\n" +
                "\n" +
                "Your Account\n" +
                "\n" +
                "If you use the Directechs Mobile application, you are responsible for maintaining the confidentiality of your account and password, as well as for restricting access to your computer, and you agree to accept responsibility for all activities that occur under your account or password. Directechs Mobile application does sell products for children, but it sells them to adults who are permitted to purchase products with a credit card. If you are under 18, you may use Directechs Mobile application only with involvement of a parent or guardian. Directechs Mobile application and its affiliates reserve the right to refuse service, terminate accounts, remove or edit content, or cancel orders in their sole discretion.\n" +
                "\n" +
                "Risk of Loss\n" +
                "\n" +
                "All items purchased from Directechs Mobile application are made pursuant to a shipment contract. This means that the risk of loss and title for such items passes to you upon our delivery to the carrier.\n" +
                "\n" +
                "Product Descriptions\n" +
                "\n" +
                "Directechs Mobile application and its affiliates attempt to be as accurate as possible. However, Directechs Mobile application does not warrant that product descriptions or other content of the Directechs Mobile application are accurate, complete, reliable, current, or error-free. If a product offered by vendorportal.example itself is not as described, your sole remedy is to return it in unused condition.\n";

        terms_text.setText(legalText);

        Button btnQuit   = (Button)findViewById(R.id.btn_quit);
        btnQuit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acceptance is stored as a string, not a boolean. Quit writes "false" and
                // finishes without opening any other screen.
                DmUserSettings.sharedInstance().setUserAcceptLegal("false");
                finish();
            }
        });

        Button btnAgree   = (Button)findViewById(R.id.btn_agree);
        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                        // Writes "true" before navigating. finish() then removes this screen from
                        // the back stack, so back from the country picker does not return to it.
                        DmUserSettings.sharedInstance().setUserAcceptLegal("true");
                        gotoDmCountrySelectionViewController();
                        finish();
            }
        });

        // The heading and both buttons get the font only when getTypeFace returned one; the terms
        // body keeps the layout font in all cases.
        if(typeFace != null){
            terms.setTypeface(typeFace);
            btnQuit.setTypeface(typeFace);
            btnAgree.setTypeface(typeFace);
        }
    }

    /**
     * Opens the country picker. An exception from startActivity is only logged, and Agree's
     * finish() still closes this screen.
     */
    private void gotoDmCountrySelectionViewController() {
        try {
            Intent mIntent = new Intent(this,DmCountrySelectionViewController.class);
            startActivity(mIntent);
        } catch (Exception e) {
            Log.d("in launch DmCountrySelectionViewController", e.toString());
        }

    }
}
