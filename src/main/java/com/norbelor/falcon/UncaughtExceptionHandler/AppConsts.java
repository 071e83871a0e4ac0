package com.norbelor.falcon.UncaughtExceptionHandler;

import android.app.Activity;

/**
 * Reference to the current activity
 * */
public class AppConsts {

	/**
	 * Starts null; readers must handle that until an activity is assigned.
	 */
	public static Activity ref_currentActivity =  null;
}
