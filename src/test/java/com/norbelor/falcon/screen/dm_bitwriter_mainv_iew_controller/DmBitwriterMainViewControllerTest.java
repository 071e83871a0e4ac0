/*
 * Opens the Bitwriter from Home and waits until the shared Sio reports a connection. It visits the
 * supported systems screen and goes back, then reads the software version and IC part number
 * through their buttons. Next it runs detection and checks the editor's settings, and finally has
 * the editor read from the system until a "Read complete" alert shows. read and complete are the
 * polling helpers: one waits for a label to become visible, the other for an alert with an exact
 * message.
 */
package com.norbelor.falcon.screen.dm_bitwriter_mainv_iew_controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norbelor.falcon.R;
import com.norbelor.falcon.host.AppHost;
import com.norbelor.falcon.screen.dm_bitwriter_interface_view_controller.DmBitwriterInterfaceViewController;
import com.norbelor.falcon.screen.dm_bitwriter_supported_systems_view_controller.DmBitwriterSupportedSystemsViewController;
import com.norbelor.falcon.screen.main.DmMainMenuViewController;
import com.norbelor.falcon.sio.SioFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Home → Bitwriter: the system on the D2D bus is read and detected. */
@RunWith(RobolectricTestRunner.class)
public class DmBitwriterMainViewControllerTest {

	@Test
	public void readsTheSystemsVersionAndPartNumberAndDetectsItsPlatform() {
		AppHost host = AppHost.launch();
		DmMainMenuViewController menu = host.firstRun(null, null);
		host.run(500);
		ListView home = host.homeList();
		// Row 4 is the fourth tool, below the Utilities header at row 0.
		home.performItemClick(home.getChildAt(4), 4, 4);
		DmBitwriterMainViewController bitwriter = host.runUntil(DmBitwriterMainViewController.class, 10000);
		// Polls the shared Sio up to 100 rounds; later steps need the interface connected.
		for (int t = 0; t < 10000 && !SioFactory.getSharedInstance().isConected(); t += 100) {
			host.run(100);
		}

		// A look at the supported systems and back leaves the interface open.
		bitwriter.findViewById(R.id.relativeViewSupportSystem).performClick();
		// Picks the first entry of the dialog that the supported-systems tap opens.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		host.runUntil(DmBitwriterSupportedSystemsViewController.class, 10000).onBackPressed();
		host.runUntil(DmBitwriterMainViewController.class, 10000);

		assertEquals("2.04", read(host, bitwriter, R.id.btn_read_software_version, R.id.label_software_version));
		assertEquals("RSS1000-A", read(host, bitwriter, R.id.btn_read_system_ic_part_number, R.id.label_software_ic));

		// Detection opens the platform's editor with the settings read from the system.
		bitwriter.findViewById(R.id.relativeDetect).performClick();
		Activity editor = host.runUntil(DmBitwriterInterfaceViewController.class, 20000);
		host.run(500);
		String screen = host.describe();
		// Checks the editor's text for both the transmitter name and the timer and tach values
		// read from the system.
		assertTrue(screen, screen.contains("RSS1000-A,RSS1000-B Transmitter 1") && screen.contains("15 min | Tach mode"));

		// The editor reads through the interface that detection opened.
		editor.findViewById(R.id.btn_bitwriterRead).performClick();
		for (int t = 0; t < 20000 && !complete("Read complete"); t += 100) {
			host.run(100);
		}
		assertTrue(complete("Read complete"));
	}

	private static boolean complete(String message) {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// False when there is no alert, when it is closed, or when its message is anything but the
		// exact text.
		return alert != null && alert.isShowing() && message.equals(shadowOf(alert).getMessage().toString());
	}

	/** Taps a read button and waits until its label shows again, with what was read. */
	private static String read(AppHost host, DmBitwriterMainViewController screen, int button, int label) {
		screen.findViewById(button).performClick();
		TextView text = (TextView) screen.findViewById(label);
		// The label is hidden while reading; the loop waits until it shows, and returns its text
		// even if time ran out.
		for (int t = 0; t < 20000 && text.getVisibility() != View.VISIBLE; t += 100) {
			host.run(100);
		}
		return text.getText().toString();
	}
}
