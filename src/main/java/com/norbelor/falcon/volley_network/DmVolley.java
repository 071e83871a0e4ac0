/*
 * Keeps one lazily built request queue per process, so requests from every screen share it.
 * Callers tag each request; the cancel method ignores tags.
 */
package com.norbelor.falcon.volley_network;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.norbelor.falcon.UncaughtExceptionHandler.DirectechsMobile;

/**
 * The app's single Volley request queue, built from the application context on first use.
 */
public class DmVolley {

	/**
	 * Tag for untagged requests and for a null or empty tag.
	 */
	private static final String DEFAULT_TAG = "DmVolley";

	private static DmVolley instance;

	private final RequestQueue requestQueue;

	private DmVolley() {
		requestQueue = Volley.newRequestQueue(DirectechsMobile.getDirectechsMobileContext());
	}

	/**
	 * Synchronized so two threads calling at once cannot build two queues.
	 */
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
		// The filter accepts every request, so tags play no part in the cancelling.
		requestQueue.cancelAll(new RequestQueue.RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				return true;
			}
		});
	}
}
