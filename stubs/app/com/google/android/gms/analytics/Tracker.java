// Stand-in for a Google Analytics tracker, so that the app runs here: hits are built and dropped, nothing is sent.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

	public void enableAutoActivityTracking(boolean enabled) {
	}

	public void enableExceptionReporting(boolean enabled) {
	}

	public void enableAdvertisingIdCollection(boolean enabled) {
	}

	public void setScreenName(String screenName) {
	}

	public void send(Map<String, String> hit) {
	}
}
