/*
 * Starts the supported-systems activity directly, with no app host, giving it a system type
 * through the intent extra. It idles the main looper for one second so the list fills, then checks
 * the count and one row's two labels. A Menu taken from a PopupMenu is filled through
 * onCreateOptionsMenu, and selecting one of its items switches the type and refills the same list.
 */
package com.norbelor.falcon.screen.dm_bitwriter_supported_systems_view_controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.norbelor.falcon.R;
import com.norbelor.falcon.screen.dm_bitwriter_mainv_iew_controller.DmBitwriterMainViewController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The supported-systems screen lists the Bitwriter platforms bundled in assets/bitwriter_files. */
@RunWith(RobolectricTestRunner.class)
public class DmBitwriterSupportedSystemsViewControllerTest {

	@Test
	public void listsTheBundledPlatformsOfTheSystemType() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DmBitwriterSupportedSystemsViewController.class)
				.putExtra(DmBitwriterMainViewController.SYSTEM_TYPE, "Remote Start/Security");
		DmBitwriterSupportedSystemsViewController activity = Robolectric.buildActivity(DmBitwriterSupportedSystemsViewController.class, intent).setup().get();
		// Runs the main looper forward one second so that work posted with a delay has run before
		// the list is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		ListView list = (ListView) activity.findViewById(R.id.bitwriterSupportedList);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("RSS1000-B", ((TextView) row.findViewById(R.id.label_left)).getText().toString());
		// The right label holds the name and version with the spacing exactly as shown.
		assertEquals("RSS1000      1.0", ((TextView) row.findViewById(R.id.label_right)).getText().toString());

		// the menu switches to another system type, named by the item's title
		Menu menu = new PopupMenu(activity, list).getMenu();
		activity.onCreateOptionsMenu(menu);
		activity.onOptionsItemSelected(menu.findItem(R.id.action_check_button3));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The same ListView instance is read again; its adapter now holds the other system type's
		// two platforms.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("SKE3000-A", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.label_left)).getText().toString());
	}
}
