// Stand-in for the Google Analytics service, so that the app runs here: it keeps the settings it is given and sends nothing.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

public class GoogleAnalytics {

	private static GoogleAnalytics instance;

	private final Logger logger = new Logger() {
		@Override
		public void setLogLevel(int level) {
		}
	};

	private GoogleAnalytics() {
	}

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker();
	}

	/** Takes the id of a tracker configuration in res/xml. */
	public Tracker newTracker(int configResId) {
		return new Tracker();
	}

	public Logger getLogger() {
		return logger;
	}

	public void setLocalDispatchPeriod(int seconds) {
	}

	public void setDryRun(boolean dryRun) {
	}

	public void enableAutoActivityReports(Application application) {
	}

	public void reportActivityStart(Activity activity) {
	}

	public void reportActivityStop(Activity activity) {
	}
}
