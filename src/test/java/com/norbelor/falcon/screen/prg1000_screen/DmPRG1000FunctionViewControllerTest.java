package com.norbelor.falcon.screen.prg1000_screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.norbelor.falcon.R;
import com.norbelor.falcon.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * PRG-1000 functions from the start: Run time, set two steps up on its slider screen and saved,
 * shows on the Function screen, is written to the starter and read back from it.
 */
@RunWith(RobolectricTestRunner.class)
public class DmPRG1000FunctionViewControllerTest {

	@Test
	public void runTimeSetOnItsSliderIsWrittenToTheStarter() {
		AppHost host = AppHost.launch();
		host.firstRun(null, null);
		host.run(500);
		ListView home = host.homeList();
		home.performItemClick(home.getChildAt(5), 5, 5); // PRG-1000, below the Utilities header
		openFunctions(host);
		ListView list = remoteStart(host);
		assertEquals("15", runTime(list));
		list.performItemClick(list.getChildAt(1), 1, 1);
		Activity slider = host.runUntil(DmPRG1000FunctionItemSliderViewController.class, 10000);
		assertTrue(host.describe(), host.describe().contains("| Run time | 15 | - | 5 | 60 | + | Minutes the engine runs | Save"));
		slider = host.recreate(); // the device is turned
		assertTrue(host.describe(), host.describe().contains("| Run time | 15 |"));

		slider.findViewById(R.id.btn_slider_plus).performClick();
		slider.findViewById(R.id.btn_slider_plus).performClick();
		slider.findViewById(R.id.btn_select_save_slider).performClick();
		assertEquals("17", runTime(remoteStart(host)));

		Activity screen = host.current();
		screen.findViewById(R.id.btn_prg1000Write).performClick();
		String written = screen.getString(R.string.The_attached_starter_was_sucesfully_updated);
		for (int i = 0; i < 100 && !host.describe().contains(written); i++) {
			host.run(100);
		}
		screen.onBackPressed();
		host.runUntil(DmPRG1000ProductSelectionViewController.class, 10000).onBackPressed();
		host.runUntil(DmPRG1000BrandSelectionViewController.class, 10000).onBackPressed();
		openFunctions(host);
		assertEquals("17", runTime(remoteStart(host)));
	}

	/** From the PRG-1000 menu through the starter's detection, brand and product to the Function screen. */
	private static void openFunctions(AppHost host) {
		host.runUntil(PRG1000_MainMenuActivity.class, 10000).findViewById(R.id.rlModuleProgramming).performClick();
		ListView brands = (ListView) host.runUntil(DmPRG1000BrandSelectionViewController.class, 20000).findViewById(R.id.listViewBrandSelection);
		host.run(500);
		brands.performItemClick(brands.getChildAt(0), 0, 0);
		host.runUntil(DmPRG1000ProductSelectionViewController.class, 10000).findViewById(R.id.btn_prg_continue).performClick();
	}

	/** The Function screen's list with its first group, Remote start, open. */
	private static ListView remoteStart(AppHost host) {
		ExpandableListView list = (ExpandableListView) host.runUntil(DmPRG1000FunctionViewController.class, 10000).findViewById(R.id.prg1000FunctionsExpandList_Sticky);
		host.run(500);
		if (!list.isGroupExpanded(0)) {
			list.performItemClick(list.getChildAt(0), 0, 0);
			host.run(500);
		}
		return list;
	}

	private static String runTime(ListView list) {
		return ((TextView) list.getChildAt(1).findViewById(R.id.text_aux_description)).getText().toString();
	}
}
