/*
 * Logs in with an account, opens Settings from the home list and the developer row on the accounts
 * screen, and reaches the event log. The test turns logging on through the enable_log menu item,
 * disconnects host.module and runs the host for 2000. For every adapter row it adds the item to an
 * identity set and appends the row's title, taken from either the normal or the red title view.
 * The titles must include EVT_SIO_DISCONNECTED, and the row count must equal the number of
 * distinct items.
 */
package com.norbelor.falcon.screen.event_log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norbelor.falcon.R;
import com.norbelor.falcon.host.AppHost;
import com.norbelor.falcon.screen.dm_user_uccounts_table_view_controller.DmUserAccountsTableViewController;
import com.norbelor.falcon.screen.main.DmMainMenuViewController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class EventLogActivityTest {

	@Test
	public void theDeveloperOpensTheLogAndSeesEachEventOnce() throws InterruptedException {
		AppHost host = AppHost.launch();
		DmMainMenuViewController menu = host.firstRun("tester", "tester-pass");
		host.run(500);
		ListView home = host.homeList();
		home.performItemClick(null, 11, 11); // Settings
		// The developer entry shows for the alpha account "Sample Tester".
		host.runUntil(DmUserAccountsTableViewController.class, 10000).findViewById(R.id.linear38).performClick();
		EventLogActivity log = host.runUntil(EventLogActivity.class, 10000);
		shadowOf(log).clickMenuItem(R.id.enable_log);
		host.module.disconnect(); // the interface drops off while the log is shown
		host.run(2000);

		ListAdapter rows = ((ListView) log.findViewById(R.id.eventLogList)).getAdapter();
		// The set compares by reference, so only the same object listed twice collapses.
		// Equal-looking but separate events still count once each.
		Set<Object> events = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
		String titles = "";
		for (int i = 0; i < rows.getCount(); i++) {
			events.add(rows.getItem(i));
			View row = rows.getView(i, null, null);
			TextView title = (TextView) row.findViewById(R.id.list_event_log_title);
			// A row without list_event_log_title is read through list_event_log_title_red instead;
			// if it has neither, the lookup gives null and getText throws.
			titles += (title != null ? title : (TextView) row.findViewById(R.id.list_event_log_title_red)).getText() + "\n";
		}
		// titles is also the assertion message, so a failure prints every row shown.
		assertTrue(titles, titles.contains("EVT_SIO_DISCONNECTED"));
		assertEquals(titles, rows.getCount(), events.size());
	}
}
