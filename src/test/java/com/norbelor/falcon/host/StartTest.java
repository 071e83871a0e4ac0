/*
 * Checks that a first run ends on a shown, non-empty Home list, then opens five tools one after
 * another from their rows and finishes each. Before every click it waits for the main menu again,
 * so each tool starts from the menu.
 */
package com.norbelor.falcon.host;

import static org.junit.Assert.assertTrue;

import com.norbelor.falcon.screen.main.DmMainMenuViewController;

import android.widget.ListView;

import com.norbelor.falcon.screen.can_activities.CanActivity;
import com.norbelor.falcon.screen.dm_bitwriter_mainv_iew_controller.DmBitwriterMainViewController;
import com.norbelor.falcon.screen.dm_d2dlog_view_controller.DmD2DLogViewController;
import com.norbelor.falcon.screen.dm_kit_flash_view_controller.DmKitFlashViewController;
import com.norbelor.falcon.screen.prg1000_screen.PRG1000_MainMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstRunReachesTheHomeListWhichOpensEachTool() {
		AppHost host = AppHost.launch();
		host.firstRun(null, null);
		host.run(500);
		assertTrue(host.homeList().isShown() && host.homeList().getChildCount() > 0);

		// Each entry of the Home list opens its tool; finishing the tool comes back to the menu.
		Class<?>[] tools = {DmKitFlashViewController.class, CanActivity.class, DmD2DLogViewController.class,
				DmBitwriterMainViewController.class, PRG1000_MainMenuActivity.class};
		for (Class<?> tool : tools) {
			host.runUntil(DmMainMenuViewController.class, 10000);
			ListView list = host.homeList();
			// The row is one past the tool's index in the array, e.g. CanActivity at index 1 is
			// clicked at row 2.
			int row = 1 + java.util.Arrays.asList(tools).indexOf(tool); // row 0 is the Utilities header
			list.performItemClick(list.getChildAt(row), row, row);
			// Finishing the tool returns to the menu, which the next round's runUntil waits for
			// before it clicks.
			host.runUntil(tool.asSubclass(android.app.Activity.class), 10000).finish();
		}
	}
}
