package com.norbelor.falcon.screen.AlertUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Each button runs the listener given in its place; a null listener only closes the alert. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AlertDialogManagerTest {
	@Test
	public void eachButtonRunsItsOwnListenerAndNullOnlyCloses() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		final List<String> clicked = new ArrayList<String>();
		String[] names = {"Try Again", "Cancel", "Save the log and try again"};
		int[] buttons = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL};
		for (int i = 0; i < 3; i++) {
			AlertDialogManager.showAlert(activity, "Error", "Failed", names[0], names[1], names[2],
					null, (d, w) -> clicked.add("Cancel"), (d, w) -> clicked.add("Save the log and try again"));
			AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			assertEquals(names[i], dialog.getButton(buttons[i]).getText().toString());
			dialog.getButton(buttons[i]).performClick();
			ShadowLooper.idleMainLooper();
			assertFalse(dialog.isShowing());
			assertEquals(i == 0 ? "[]" : "[" + names[i] + "]", clicked.toString());
			clicked.clear();
		}
	}
}
