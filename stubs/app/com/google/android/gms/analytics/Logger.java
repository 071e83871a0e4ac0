// Stand-in for the Google Analytics logger, so that the app runs here.
package com.google.android.gms.analytics;

public interface Logger {

	void setLogLevel(int level);

	class LogLevel {
		public static final int VERBOSE = 0;
	}
}
