/*
 * Drives the app from a first run into two tools reached from the Home list. On the kit flash
 * screen it polls until two views are shown. On the D2D logger it taps four command rows and
 * confirms the dialog the last tap raises, then reads every row of the log list into one string
 * and checks each command name in it. openTool is the common way in: it waits for the main menu,
 * clicks a Home row, waits for the tool's activity and answers the dialog it opens.
 */
package com.norbelor.falcon.host;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norbelor.falcon.R;
import com.norbelor.falcon.screen.dm_d2dlog_view_controller.DmD2DLogViewController;
import com.norbelor.falcon.screen.dm_kit_flash_view_controller.DmKitFlashViewController;
import com.norbelor.falcon.screen.main.DmMainMenuViewController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The kit behind the interface (DBALL2-RS 1.12) and its D2D bus, from the Home list. */
@RunWith(RobolectricTestRunner.class)
public class AttachedKitTest {

	@Test
	public void kitScreenOffersEipsAndD2DAndTheD2DLoggerNamesTheCommandsSent() {
		AppHost host = AppHost.launch();
		host.firstRun(null, null);

		Activity kit = openTool(host, 1, DmKitFlashViewController.class);
		View d2d = kit.findViewById(R.id.linear32), eips = kit.findViewById(R.id.linear34);
		// Polls until both views are shown, stopping after 300 rounds of 100; the assertion below
		// then prints host.describe() so a failure shows what the app had on screen.
		for (int t = 0; t < 30000 && !(d2d.isShown() && eips.isShown()); t += 100) {
			host.run(100);
		}
		assertTrue(host.describe(), d2d.isShown() && eips.isShown());
		kit.finish();

		// Lock, Unlock, Trunk and IGN On; IGN On asks before it is sent.
		Activity logger = openTool(host, 3, DmD2DLogViewController.class);
		host.run(3000);
		ListView commands = (ListView) logger.findViewById(R.id.d2d_cmd_list);
		// Position and id are passed as the same number; the dialog confirmed after the loop is
		// the latest one, which comes from the last row, 11.
		for (int row : new int[] {0, 1, 2, 11}) {
			commands.performItemClick(null, row, row);
			host.run(500);
		}
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.run(1000);
		ListView lines = (ListView) logger.findViewById(R.id.d2d_log_ListView);
		String log = "";
		// Each row is built through the adapter's getView and ended with "\n", so contains(name +
		// "\n") needs the name to end a line, e.g. "...Ignition on\n".
		for (int i = 0; i < lines.getAdapter().getCount(); i++) {
			log += ((TextView) lines.getAdapter().getView(i, null, lines).findViewById(R.id.list_item_d2d_log)).getText() + "\n";
		}
		for (String name : new String[] {"Lock (remote 1)", "Unlock all doors (remote 1)", "Trunk release (remote 1)", "Ignition on"}) {
			assertTrue(log, log.contains(name + "\n"));
		}
	}

	/** Opens a Home list entry and answers No to its first-use help offer. */
	private static Activity openTool(AppHost host, int row, Class<? extends Activity> tool) {
		host.runUntil(DmMainMenuViewController.class, 10000);
		host.run(500);
		ListView home = host.homeList();
		home.performItemClick(home.getChildAt(row), row, row);
		Activity screen = host.runUntil(tool, 10000);
		// Gives the help offer time to appear before getLatestDialog is read; without it the
		// latest dialog could be an older one.
		host.run(1000);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		return screen;
	}
}
