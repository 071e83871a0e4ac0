package com.norbelor.falcon.utils;

import android.app.Activity;

/**
 * Runs a screen change on the activity's UI thread. No screen that the callers open reads a
 * blurred copy of the one behind it, so none is made.
 */
public class BlurBehind {

	private static final BlurBehind instance = new BlurBehind();

	public static BlurBehind getInstance() {
		return instance;
	}

	public void execute(Activity activity, Runnable runnable) {
		activity.runOnUiThread(runnable);
	}
}
