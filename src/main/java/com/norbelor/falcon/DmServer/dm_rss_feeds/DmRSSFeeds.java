package com.norbelor.falcon.DmServer.dm_rss_feeds;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norbelor.falcon.DmStrings.DmStrings;
import com.norbelor.falcon.volley_network.DmVolley;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One RSS feed item of the web service. It travels between the feed screens as a Serializable
 * extra.
 */
public class DmRSSFeeds implements Serializable {

    private static final long serialVersionUID = 1L;

    public String title;
    public String date;
    /** The item's text as HTML. */
    public String htmlDescription;

    /**
     * Posts GetRSSFeeds and hands the handler the items, or the parse or network error. The reply's
     * "d" holds one row per item: [title, date, htmlDescription].
     */
    public static void loadRSSFeedsWithCompletationHandler(final DmRSSFeedsCompletationHandler handler) {
        String tag_json_obj = "loadRSSFeeds";
        String url = DmStrings.WEB_API_MAKE(DmStrings.GET_RSS_FEEDS);
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONArray rows = (JSONArray) response.opt("d");
                if (rows == null) {
                    handler.onTaskCompleted(null, new Exception("DmRSSFeeds exception: no \"d\" in the reply."));
                    return;
                }
                try {
                    DmRSSFeeds[] feeds = new DmRSSFeeds[rows.length()];
                    for (int i = 0; i < rows.length(); i++) {
                        JSONArray row = rows.getJSONArray(i);
                        DmRSSFeeds feed = new DmRSSFeeds();
                        feed.title = row.optString(0);
                        feed.date = row.optString(1);
                        feed.htmlDescription = row.optString(2);
                        feeds[i] = feed;
                    }
                    handler.onTaskCompleted(feeds, null);
                } catch (Exception e) {
                    handler.onTaskCompleted(null, e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handler.onTaskCompleted(null, error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("Accept", "*/*");
                return headers;
            }
        };
        DmVolley.sharedInstance().addToRequestQueue(jsonObjReq, tag_json_obj);
    }
}
