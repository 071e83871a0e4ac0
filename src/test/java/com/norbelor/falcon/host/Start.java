package com.norbelor.falcon.host;

import android.app.Activity;

import com.norbelor.falcon.R;
import com.norbelor.falcon.screen.first_login.DmCountrySelectionViewController;
import com.norbelor.falcon.screen.first_login.DmFirstLoginViewController;
import com.norbelor.falcon.screen.first_login.DmLegalViewController;
import com.norbelor.falcon.screen.main.DmMainMenuViewController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): runs the app from its launcher activity as Android would, with the web
 * service and Bluetooth interface stand-ins, and follows it as a user does on a first run:
 * the legal screen, the country, the login screen (skipped) and the main menu. It prints each
 * screen with its texts and saves its picture under target/screens/. Not part of the test run:
 * mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	private AppHost host;

	@Test
	public void start() throws Exception {
		host = AppHost.launch();
		show(DmLegalViewController.class, "1-legal").findViewById(R.id.btn_agree).performClick();
		show(DmCountrySelectionViewController.class, "2-country").findViewById(R.id.btn_US).performClick();
		show(DmFirstLoginViewController.class, "3-login").findViewById(R.id.btn_skipThisTime).performClick();
		show(DmMainMenuViewController.class, "4-main-menu");
	}

	private Activity show(Class<? extends Activity> screen, String name) throws Exception {
		Activity activity = host.runUntil(screen, 10000);
		host.run(1000);
		System.out.println("SCREEN " + host.describe());
		System.out.println("  picture: " + host.screenshot(name));
		return activity;
	}
}
