/*
 * Fetches the RSS feeds once when the screen is created, lists them, and opens the detail screen
 * for the feed the user taps. The load runs through a completion handler, which stores the result
 * in dataSource and then builds the list. The list gets its adapter and click listener only after
 * a successful load, so a tap always finds dataSource filled. The tapped feed goes to
 * DmRssFeedsViewController2 as a Serializable extra under FEED_KEY. Each time the screen resumes
 * without a connection, an alert is shown whose button leaves the screen.
 */
package com.norbelor.falcon.screen.rss_feeds_view_controller;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norbelor.falcon.DmServer.dm_rss_feeds.DmRSSFeeds;
import com.norbelor.falcon.DmServer.dm_rss_feeds.DmRSSFeedsCompletationHandler;
import com.norbelor.falcon.R;
import com.norbelor.falcon.dm_view.DmProgressView;
import com.norbelor.falcon.screen.main.BaseActivity;
import com.norbelor.falcon.utils.FontLoader;
import com.norbelor.falcon.utils.Reachability;

public class DmRssFeedsViewController1 extends BaseActivity implements AdapterView.OnItemClickListener {
	
	private final static boolean D = false;
	private final static String TAG = "DmRssFeedsViewController1";
	
	/**
	 * Public so the detail screen can read the feed back under the same key.
	 */
	public final static String FEED_KEY = "feed_key";
	
	/** UI controls */
	private ListView rssFeedList;
	private RssFeed_Adapter adapter;
	private DmProgressView progressView;
	//-----------------------------------
	/**  data source **/
	private DmRSSFeeds[] dataSource;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dm_rss_feeds_view_controller1);
		FontLoader.getTypeFace(this, "CopperPlateBold");
		progressView = new DmProgressView(this);
		// Loading happens once per creation; onResume only checks connectivity and never reloads.
		this.refreshRSSFeeds();
	}
	
	@Override
	public synchronized void onResume() {
		super.onResume();
		if (D) {
			Log.d(TAG, "onResume");
		}
		if(!Reachability.checkInternetConnection())
			Reachability.NoInternetConectionAlert(DmRssFeedsViewController1.this, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Going back after closing the alert keeps the user off this screen while
					// offline.
					onBackPressed();
				}
			});
	}
	
	/** refresh rss feed data source  */
	private void refreshRSSFeeds()  {
		DmRSSFeeds.loadRSSFeedsWithCompletationHandler(new DmRSSFeedsCompletationHandler() {

			@Override
			public void onTaskCompleted(DmRSSFeeds[] params, Exception e) {
				// On an error or a null result nothing is displayed, and the list is left without
				// an adapter.
				if(e == null && params != null) {
					dataSource = params;
					initList();
				}
			}
		});
	}
	
	/** display RSS feed items */
	private void initList() {
		rssFeedList = (ListView)findViewById(R.id.listRssFeeds);
		if(dataSource != null) {
			// The adapter wraps this same array, so list positions match dataSource indexes.
			adapter = new RssFeed_Adapter(this, dataSource);
			rssFeedList.setAdapter(adapter);
			rssFeedList.setOnItemClickListener(this);
		}
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Indexing dataSource by position is valid because the adapter was built from this array.
		gotoDmRssFeedsViewController2(dataSource[position]);
	}
	
	private void gotoDmRssFeedsViewController2(DmRSSFeeds feed) {
		try {
			Intent mIntent = new Intent(this, DmRssFeedsViewController2.class);
			Bundle mBundle = new Bundle();
			// DmRSSFeeds must be Serializable for putSerializable to accept it.
			mBundle.putSerializable(FEED_KEY, feed);
			mIntent.putExtras ( mBundle );
            startActivity(mIntent);
        } catch (Exception e) {
            // Any failure while building or starting the intent is only logged, and the tap does
            // nothing.
            Log.d("in launch gotoDmRssFeedsViewController2", e.toString());
        	}
	}
}
