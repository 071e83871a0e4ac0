/*
 * Drives the app through AppHost from a first run to the Bitwriter tool twice. On the first
 * opening the test ticks the checkbox on the dialog titled Bitwriter and presses the positive
 * button, then closes the help screen and the Bitwriter screen in turn. On the second opening the
 * Bitwriter screen must be current, and the latest alert dialog must still be the one from the
 * first opening.
 */
package com.norbelor.falcon.screen.dm_help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import com.norbelor.falcon.R;
import com.norbelor.falcon.host.AppHost;
import com.norbelor.falcon.screen.dm_bitwriter_mainv_iew_controller.DmBitwriterMainViewController;
import com.norbelor.falcon.screen.main.DmMainMenuViewController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** A tool's first use asks whether to show its help; Yes opens the help screen, and "don't show again" is kept. */
@RunWith(RobolectricTestRunner.class)
public class FirstUseHelpTest {

	@Test
	public void yesOpensTheHelpScreenAndTheToolDoesNotAskAgain() {
		AppHost host = AppHost.launch();
		host.firstRun(null, null);

		openBitwriter(host);
		// getLatestAlertDialog returns the most recently created alert dialog; the test keeps it
		// so the final assertSame can prove that no newer dialog was created.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());
		assertEquals("Bitwriter", shadowOf(ask).getTitle().toString());
		ask.findViewById(R.id.checkbox).performClick(); // Don't show me this message again
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Finishing the help screen and then the Bitwriter screen lets openBitwriter find the main
		// menu again.
		host.runUntil(DmHelpBitwriterViewController.class, 10000).finish();
		host.runUntil(DmBitwriterMainViewController.class, 10000).finish();

		openBitwriter(host);
		// Runs the host a further 1000 so that a prompt would have had time to appear before the
		// checks.
		host.run(1000);
		assertTrue(host.current() instanceof DmBitwriterMainViewController);
		assertSame(ask, ShadowAlertDialog.getLatestAlertDialog()); // not asked again
	}

	/**
	 * Waits for the main menu, lets it settle for 500, then taps index 4 of the home list and
	 * waits for the Bitwriter screen. The index follows the home list's row order, so reordering
	 * that menu breaks this helper.
	 */
	private static void openBitwriter(AppHost host) {
		DmMainMenuViewController menu = host.runUntil(DmMainMenuViewController.class, 10000);
		host.run(500);
		ListView home = host.homeList();
		home.performItemClick(home.getChildAt(4), 4, 4); // Utilities: Bitwriter
		host.runUntil(DmBitwriterMainViewController.class, 10000);
		host.run(500);
	}
}
