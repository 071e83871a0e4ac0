package com.norbelor.falcon.volley_network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norbelor.falcon.DmStrings.DmStrings;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import webservice.StubWebService;

/** A screen closing cancels every pending request, so no reply reaches a listener afterwards. */
@RunWith(RobolectricTestRunner.class)
public class DmVolleyTest {

	@Test
	public void cancelAllRequestDropsEveryPendingReply() throws Exception {
		StubWebService.start();
		final List<Object> replies = new ArrayList<Object>();
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				replies.add(response);
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				replies.add(error);
			}
		};
		String url = DmStrings.WEB_API_MAKE(DmStrings.GET_RSS_FEEDS);
		DmVolley.sharedInstance().addToRequestQueue(new JsonObjectRequest(Request.Method.POST, url, new JSONObject(), listener, errorListener), "first screen");
		DmVolley.sharedInstance().addToRequestQueue(new JsonObjectRequest(Request.Method.POST, url, new JSONObject(), listener, errorListener));
		DmVolley.sharedInstance().cancelAllRequest();
		for (int i = 0; i < 50; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(0, replies.size());

		DmVolley.sharedInstance().addToRequestQueue(new JsonObjectRequest(Request.Method.POST, url, new JSONObject(), listener, errorListener), "next screen");
		for (int i = 0; i < 500 && replies.isEmpty(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, replies.size());
	}
}
