/*
 * Callback that delivers a feed array together with an exception slot for failures.
 */
package com.norbelor.falcon.DmServer.dm_rss_feeds;

public interface DmRSSFeedsCompletationHandler {
    void onTaskCompleted(DmRSSFeeds[] rssFeedsArray, Exception error);
}
