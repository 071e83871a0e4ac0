// Stand-in for the Google Analytics exception parser type, so that the app runs here.
package com.google.android.gms.analytics;

public interface ExceptionParser {

	String getDescription(String threadName, Throwable throwable);
}
