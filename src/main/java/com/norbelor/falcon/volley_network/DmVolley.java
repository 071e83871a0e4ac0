package com.norbelor.falcon.volley_network;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

/**
 * The app's single Volley request queue, started on first use.
 */
public class DmVolley {

	private static final String DEFAULT_TAG = "DmVolley";

	private static DmVolley instance;

	private final RequestQueue requestQueue;

	private DmVolley() {
		// No reply is cached: Volley keys its cache on the URL alone, and one web method is posted
		// with different bodies, so a cached reply could answer another request. Without a disk
		// cache the queue needs no Context.
		requestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
		requestQueue.start();
	}

	public static synchronized DmVolley sharedInstance() {
		if (instance == null) {
			instance = new DmVolley();
		}
		return instance;
	}

	public <T> void addToRequestQueue(Request<T> req, String tag) {
		req.setTag(tag == null || tag.isEmpty() ? DEFAULT_TAG : tag);
		requestQueue.add(req);
	}

	public <T> void addToRequestQueue(Request<T> req) {
		addToRequestQueue(req, DEFAULT_TAG);
	}

	/** Cancels every pending request, whichever screen queued it. */
	public void cancelAllRequest() {
		requestQueue.cancelAll(new RequestQueue.RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				return true;
			}
		});
	}
}
