/*
 * Launches the app with a module firmware version set through a system property, expects the
 * firmware upgrade dialog and confirms it. It then waits for the completion message, goes through
 * the legal, country and login screens, and opens About to check the new version on its firmware
 * label. The @After method clears the property, so later tests do not get the older version.
 */
package com.norbelor.falcon.screen.about;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import com.norbelor.falcon.R;
import com.norbelor.falcon.host.AppHost;
import com.norbelor.falcon.screen.first_login.DmCountrySelectionViewController;
import com.norbelor.falcon.screen.first_login.DmFirstLoginViewController;
import com.norbelor.falcon.screen.first_login.DmLegalViewController;
import com.norbelor.falcon.screen.main.DmMainMenuViewController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** An interface module with older firmware asks for the upgrade; after it About shows the new version. */
@RunWith(RobolectricTestRunner.class)
public class DmAboutVerViewControllerTest {
	@After
	public void moduleAtItsDefaultVersion() {
		// Runs even when the test fails, so the property never leaks into another test.
		System.clearProperty("device.lpcVersion");
	}

	@Test
	public void anOlderModuleIsUpgradedAndAboutShowsTheNewVersion() throws Exception {
		// Set before AppHost.launch() so it is in place from the start of the run.
		System.setProperty("device.lpcVersion", "1.60.0.01");
		AppHost host = AppHost.launch();
		host.runUntil(DialogActivity.class, 20000);
		host.run(200);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Firmware upgrade required", shadowOf(ask).getTitle().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		host.runUntil(DmAboutVerViewController.class, 10000);
		AlertDialog shown = ask;
		// Re-reads the latest dialog every 500 until its message starts with the completion text;
		// String.valueOf turns a missing message into "null" so startsWith cannot throw.
		for (int t = 0; t < 30000 && !String.valueOf(shadowOf(shown).getMessage()).startsWith("Firmware upgrade complete"); t += 500) {
			host.run(500);
			shown = ShadowAlertDialog.getLatestAlertDialog();
		}
		assertEquals("Firmware upgrade complete\n\nPlease power OFF and ON the NorbeLor3", shadowOf(shown).getMessage().toString());
		shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		host.runUntil(DmLegalViewController.class, 20000).findViewById(R.id.btn_agree).performClick();
		host.runUntil(DmCountrySelectionViewController.class, 10000).findViewById(R.id.btn_US).performClick();
		host.runUntil(DmFirstLoginViewController.class, 10000).findViewById(R.id.btn_skipThisTime).performClick();
		DmMainMenuViewController menu = host.runUntil(DmMainMenuViewController.class, 10000);
		host.run(500);
		ListView home = host.homeList();
		// Row 12 is clicked with no view passed.
		home.performItemClick(null, 12, 12); // Settings: About
		TextView lpcFirmware = (TextView) host.runUntil(DmAboutVerViewController.class, 10000).findViewById(R.id.can_firmware);
		// The label shows "---" until the version is read, so the test polls, for up to 10000,
		// until it changes.
		for (int t = 0; t < 10000 && lpcFirmware.getText().toString().equals("---"); t += 500) {
			host.run(500);
		}
		assertEquals("NorbeLor3 1.62.0.01", lpcFirmware.getText().toString());
	}
}
