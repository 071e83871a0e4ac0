/*
 * Converts between dp and px, reads the screen size and tablet class, and passes the on and off
 * colours on from DmColor.
 */
package com.norbelor.falcon.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

public class ImageProcess {

	/**
	 * Uses the system display density, not a given context's, and rounds to the nearest px; for
	 * example, 10 dp at density 1.5 gives 15 px.
	 */
	public static int dpToPx(int dp) {
		return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
	}

	/**
	 * For example, 25 px at density 1.5 is 16.67, which rounds to 17 dp.
	 */
	public static int pxToDp(int px) {
		return Math.round(px / Resources.getSystem().getDisplayMetrics().density);
	}

	/**
	 * Large and extra-large screen layouts count as tablets, because those size values come after
	 * small and normal in the masked field.
	 */
	public static boolean isTablet(Context context) {
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static boolean isTabletDevice(Context context) {
		return isTablet(context);
	}

	/** Screen width in px. */
	public static int getWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** Screen height in px. */
	public static int getHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int ON_COLOR() {
		return DmColor.ON_COLOR();
	}

	public static int OFF_COLOR() {
		return DmColor.OFF_COLOR();
	}
}
