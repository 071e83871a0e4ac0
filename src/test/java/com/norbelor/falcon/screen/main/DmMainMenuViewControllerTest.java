/*
 * Starts the app to the main menu and presses Back through pressBack, which sends key down and key
 * up and returns the latest dialog. The first Back must add exactly one shown dialog with the exit
 * question. Its negative button must leave the menu current and not finishing. A second Back
 * answered with the positive button must leave AppHost with no current screen.
 */
package com.norbelor.falcon.screen.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.norbelor.falcon.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DmMainMenuViewControllerTest {

	@Test
	public void backOnHomeAsksOnceNoKeepsTheMenuYesExits() {
		AppHost host = AppHost.launch();
		DmMainMenuViewController menu = host.firstRun(null, null);
		host.run(500);

		// The dialogs shown so far are counted first, so the check after pressBack measures only
		// what Back added.
		int shown = ShadowDialog.getShownDialogs().size();
		AlertDialog prompt = pressBack(host, menu);
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
		assertEquals("Do you want to exit?", shadowOf(prompt).getMessage().toString());
		prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		host.run(200);
		assertSame(menu, host.current());
		assertFalse(menu.isFinishing());

		pressBack(host, menu).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.run(200);
		assertNull(host.current());
	}

	private static AlertDialog pressBack(AppHost host, DmMainMenuViewController menu) {
		// Activity's default Back handling acts on the key up that follows a key down, so both are
		// dispatched; the 200 run then lets the dialog appear.
		menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		host.run(200);
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}
}
