package com.norbelor.falcon.screen.AlertUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** After a pairing in the background, Open starts the app the way its launcher icon does. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AlertDialogActivityOpenAppTest {
	@Test
	public void openStartsTheLauncherScreenAndCloses() {
		AlertDialogActivityOpenApp activity = Robolectric.setupActivity(AlertDialogActivityOpenApp.class);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.norbelor.falcon.screen.splash.Splash", started.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
