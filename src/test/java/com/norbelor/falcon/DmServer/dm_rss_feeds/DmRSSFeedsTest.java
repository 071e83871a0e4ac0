package com.norbelor.falcon.DmServer.dm_rss_feeds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import webservice.StubWebService;

/** The feed list comes from the web service's GetRSSFeeds rows [title, date, html]. */
@RunWith(RobolectricTestRunner.class)
public class DmRSSFeedsTest {

	@Test
	public void feedsComeFromTheWebService() throws Exception {
		StubWebService.start();
		final Object[] result = new Object[2];
		DmRSSFeeds.loadRSSFeedsWithCompletationHandler(new DmRSSFeedsCompletationHandler() {
			@Override
			public void onTaskCompleted(DmRSSFeeds[] feeds, Exception error) {
				result[0] = feeds;
				result[1] = error;
			}
		});
		for (int i = 0; i < 500 && result[0] == null && result[1] == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNull(result[1]);
		DmRSSFeeds[] feeds = (DmRSSFeeds[]) result[0];
		assertTrue(feeds.length > 0);
		assertEquals("DBALL2 HONDA1 v1.23 released", feeds[0].title);
		assertEquals("2017-03-01", feeds[0].date);
		assertTrue(feeds[0].htmlDescription.startsWith("<p>"));
	}
}
