/*
 * Opens the CAN tools from Home and waits for the bus list to show. It picks the high speed bus by
 * its title, starts the logger and waits for three ids, one of them 7E8. It then selects the email
 * log menu item and inspects the first intent the host recorded in host.outside. rowWith finds a
 * list row by its text and fails with the texts it saw.
 */
package com.norbelor.falcon.screen.can_activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norbelor.falcon.R;
import com.norbelor.falcon.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/**
 * CAN logger from the start: autobaud on the high speed bus opens the logger with the ids on the
 * bus, and "Email Log" hands the log file on to an e-mail app.
 */
@RunWith(RobolectricTestRunner.class)
public class CanLogActivityTest {

	@Test
	public void autobaudOnTheHighSpeedBusLogsTheIdsOnTheBusAndEmailsTheLog() throws Exception {
		AppHost host = AppHost.launch();
		host.firstRun(null, null);
		host.run(500);
		ListView home = host.homeList();
		home.performItemClick(home.getChildAt(2), 2, 2); // CAN tools, below the Utilities header
		CanActivity can = host.runUntil(CanActivity.class, 10000);
		ListView buses = (ListView) can.findViewById(R.id.canListView);
		// The bus list starts hidden; up to 100 rounds wait for it to become visible.
		for (int i = 0; i < 100 && buses.getVisibility() != View.VISIBLE; i++) {
			host.run(100);
		}
		// Found by title rather than by a fixed position, so a change in bus order does not break
		// the test.
		int highSpeed = rowWith(buses.getAdapter(), R.id.list_item_entry_title, "High Speed Network", buses);
		buses.performItemClick(null, highSpeed, highSpeed);
		can.findViewById(R.id.btn_log_can_bus).performClick();

		CanLogActivity logger = host.runUntil(CanLogActivity.class, 10000);
		ListView ids = (ListView) logger.findViewById(R.id.canMsgIdView);
		// Waits until exactly three ids are listed, or until 100 rounds have passed.
		for (int i = 0; i < 100 && ids.getAdapter().getCount() != 3; i++) {
			host.run(100);
		}
		// The returned row is not used: rowWith throws if "7E8" is missing, and that throw is the
		// check.
		rowWith(ids.getAdapter(), R.id.list_item_entry_message, "7E8", ids);

		logger.onOptionsItemSelected(new RoboMenuItem(R.id.email_log));
		for (int i = 0; i < 100 && host.outside.isEmpty(); i++) {
			host.run(100);
		}
		// The recorded intent wraps the send intent in EXTRA_INTENT, the way a chooser intent from
		// Intent.createChooser does.
		Intent send = host.outside.get(0).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri log = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content://com.norbelor.falcon.files.fileprovider/files/can_log.txt", log.toString());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("7E8"));
	}

	/**
	 * Builds each row through getView and compares the text of the textId view; it records every
	 * text seen, "-" for rows without that view, so the AssertionError lists them, e.g. "7E8 not
	 * in 7E0 | 7DF | ".
	 */
	private static int rowWith(ListAdapter adapter, int textId, String text, ListView list) {
		StringBuilder seen = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView row = (TextView) adapter.getView(i, null, list).findViewById(textId);
			if (row != null && row.getText().toString().equals(text)) {
				return i;
			}
			seen.append(row == null ? "-" : row.getText()).append(" | ");
		}
		throw new AssertionError(text + " not in " + seen);
	}
}
