/*
 * Starts the app and taps RSS Feeds at index 7 of the home list. It waits, in steps of 100 up to
 * 10000, for the feeds list to gain children. It then expects three rows, checks the first row's
 * title, taps that row and checks the detail screen's date and body text.
 */
package com.norbelor.falcon.screen.rss_feeds_view_controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.norbelor.falcon.R;
import com.norbelor.falcon.host.AppHost;
import com.norbelor.falcon.screen.main.DmMainMenuViewController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Resources, RSS Feeds: the list shows the web service's feeds, and a row opens its text. */
@RunWith(RobolectricTestRunner.class)
public class DmRssFeedsViewControllerTest {

	@Test
	public void theFeedsListOpensAFeedsText() {
		AppHost host = AppHost.launch();
		DmMainMenuViewController menu = host.firstRun(null, null);
		host.run(500);
		ListView home = host.homeList();
		home.performItemClick(home.getChildAt(7), 7, 7); // Resources: RSS Feeds

		ListView feeds = (ListView) host.runUntil(DmRssFeedsViewController1.class, 10000).findViewById(R.id.listRssFeeds);
		for (int waited = 0; waited < 10000 && feeds.getChildCount() == 0; waited += 100) {
			host.run(100);
		}
		// getChildCount counts only views that have been laid out, so it matches the feed count
		// only while every row fits on screen.
		assertEquals(3, feeds.getChildCount());
		assertEquals("DBALL2 HONDA1 v1.23 released", ((TextView) feeds.getChildAt(0).findViewById(R.id.text_title)).getText().toString());
		feeds.performItemClick(feeds.getChildAt(0), 0, 0);
		DmRssFeedsViewController2 feed = host.runUntil(DmRssFeedsViewController2.class, 10000);
		assertEquals("2017-03-01", ((TextView) feed.findViewById(R.id.text_date)).getText().toString());
		// Only one sentence of the body is checked, so the text around it can change without
		// breaking the test.
		assertTrue(((TextView) feed.findViewById(R.id.text_html)).getText().toString().contains("Adds the RSR install for the 2016 Honda Civic."));
	}
}
