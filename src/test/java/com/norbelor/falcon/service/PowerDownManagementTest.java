/*
 * Checks the power-down path. Back confirmed with Yes leaves no current screen. After 15 minutes
 * on the main looper, the application is asked to start the main menu with the finalize extra set.
 * AppHost launches and drives the screens until the app is in the background, and the last wait
 * goes straight to the looper instead.
 */
package com.norbelor.falcon.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

import com.norbelor.falcon.host.AppHost;
import com.norbelor.falcon.screen.main.DmMainMenuViewController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PowerDownManagementTest {

	@Test
	public void fifteenMinutesInTheBackgroundRestartTheMainMenuToFinalize() {
		AppHost host = AppHost.launch();
		DmMainMenuViewController menu = host.firstRun(null, null);
		host.run(500);
		// Back and Yes leave the app running in the background.
		menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// This runs the host so the confirmation dialog is shown before getLatestDialog reads it.
		host.run(200);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.run(200);
		assertNull(host.current());

		// Not run through the host: the menu it starts ends the process (finalize_key).
		ShadowLooper.idleMainLooper(15, TimeUnit.MINUTES);
		// The intent is read from the application's shadow, since no screen is current by now.
		Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(DmMainMenuViewController.class.getName(), restart.getComponent().getClassName());
		assertTrue(restart.getBooleanExtra(DmMainMenuViewController.FINALIZE_KEY, false));
	}
}
