package com.norbelor.falcon.utils;

import org.json.JSONArray;
import org.json.JSONException;

public class NetworkUtil {

	/** Each element of a web reply's "d" list as text; numbers such as years become their digits. */
	public static String[] getStringArray(JSONArray array) throws JSONException {
		String[] strings = new String[array.length()];
		for (int i = 0; i < strings.length; i++) {
			strings[i] = array.getString(i);
		}
		return strings;
	}
}
