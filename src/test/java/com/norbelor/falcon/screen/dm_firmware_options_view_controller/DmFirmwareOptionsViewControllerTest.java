/*
 * Goes from the options tab through a chain of text taps to the flash screen, checking SmartStart
 * and changing one slider feature on the way. tap finds a text, climbs to a clickable ancestor or
 * a list row, and clicks it. find waits for a text, searching a showing dialog first and then the
 * screen in front, and scrolls the options list to its end between tries. The recursive find
 * searches only shown views.
 */
package com.norbelor.falcon.screen.dm_firmware_options_view_controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.norbelor.falcon.R;
import com.norbelor.falcon.host.AppHost;
import com.norbelor.falcon.screen.dm_flash_view_controller.DmFlashViewController;
import com.norbelor.falcon.screen.main.DmMainMenuViewController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The options wizard, from the vehicle look-up and the catalogue to the flash screen. */
@RunWith(RobolectricTestRunner.class)
public class DmFirmwareOptionsViewControllerTest {
	private AppHost host;

	@Test
	public void smartStartAndASliderStepAreChosenOnTheWayToTheFlashScreen() {
		host = AppHost.launch();
		DmMainMenuViewController menu = host.firstRun("tester", "tester-pass");
		((TabHost) menu.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(1).performClick();
		// Taps happen in this order, each waiting until its text shows, so each choice is made on
		// the screen the one before it opened.
		for (String choice : new String[] {"Select a product", "All products", "2016", "Honda", "Civic", "Submit Vehicle",
				"DBALL2.HONDA1 v1.23", "RSR install", "Continue", "Enable", "Continue without RF"}) {
			tap(choice);
		}
		assertTrue(host.describe(), host.describe().contains("SmartStart | ON | Data features"));

		tap("Data features");
		tap("Engine run time");
		DmFeatureSliderViewController slider = host.runUntil(DmFeatureSliderViewController.class, 10000);
		// 15 on a slider from 5 to 45 by 5 is two steps in.
		assertEquals(2, ((SeekBar) slider.findViewById(R.id.seekBar_slider)).getProgress());
		tap("+");
		tap("+");
		tap("-");
		// From 15, two "+" and one "-" at steps of 5 give 15 + 5 + 5 - 5 = 20.
		assertTrue(host.describe(), host.describe().contains("Engine run time | 20 |"));
		tap("Save");
		// After Save the row shows both the default of 15 and the chosen 20.
		assertTrue(host.describe(), host.describe().contains("Engine run time | Default 15 | 20"));
		tap("Save");
		host.runUntil(DmFlashViewController.class, 10000);
		find("Activate SmartStart");
	}

	/** Taps the shown text, in a dialog or on the screen in front, as soon as it shows. */
	private void tap(String text) {
		View view = find(text);
		// Climbs from the text to the first ancestor that can take a click, or stops at a direct
		// child of a list.
		while (!view.isClickable() && !view.hasOnClickListeners() && !(view.getParent() instanceof AdapterView)) {
			view = (View) view.getParent();
		}
		// A list row with no listener of its own is clicked through the list, with its position
		// found from the view and an id of 0.
		if (view.getParent() instanceof AdapterView && !view.hasOnClickListeners()) {
			AdapterView<?> list = (AdapterView<?>) view.getParent();
			list.performItemClick(view, list.getPositionForView(view), 0);
		} else {
			view.performClick();
		}
		host.run(500);
	}

	/** Waits for the text, scrolling the screen's list to its end meanwhile. */
	private View find(String text) {
		for (int waited = 0; waited < 30000; waited += 100) {
			Dialog dialog = ShadowDialog.getLatestDialog();
			// A showing dialog is searched first, so its text wins over the same text on the
			// screen behind it.
			View found = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), text) : null;
			View screen = host.current().getWindow().getDecorView();
			found = found != null ? found : find(screen, text);
			if (found != null) {
				return found;
			}
			AbsListView list = screen.findViewById(R.id.expandableFirmwareOptionListView);
			if (list != null) {
				// Scrolling to the last item brings rows lower down into view, since find skips
				// views that are not shown.
				list.setSelection(list.getCount() - 1);
			}
			host.run(100);
		}
		// Reached after 300 rounds of 100; the message includes what the app shows at that moment.
		throw new AssertionError("\"" + text + "\" did not show; the app shows " + host.describe());
	}

	private static View find(View view, String text) {
		// A view that is not shown is skipped together with everything under it.
		if (!view.isShown()) {
			return null;
		}
		// Only an exact match of the whole text counts, so "Continue" does not match "Continue
		// without RF".
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
