package com.norbelor.falcon.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.norbelor.falcon.UncaughtExceptionHandler.DirectechsMobile;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class Util {

	/** Index of the first element equal to o; throws when there is none. */
	public static int indexOfObjectinArray(Object o, Object[] array) {
		int index = Arrays.asList(array).indexOf(o);
		if (index == -1) {
			throw new IllegalArgumentException(o + " is not in " + Arrays.toString(array));
		}
		return index;
	}

	/** Index of the first element equal to s, or -1. */
	public static int findIndexIn_StringArray(String[] array, String s) {
		return array == null ? -1 : Arrays.asList(array).indexOf(s);
	}

	/** Rows of chunk elements each; the last row holds what is left. */
	public static Map[][] divideArrayMapArr(Map[] array, int chunk) {
		Map[][] rows = new Map[(array.length + chunk - 1) / chunk][];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = Arrays.copyOfRange(array, i * chunk, Math.min(array.length, (i + 1) * chunk));
		}
		return rows;
	}

	/** True when both lists hold equal bytes in the same order. */
	public static boolean haveSameElements(List<Byte> a, List<Byte> b) {
		return a == null ? b == null : a.equals(b);
	}

	public static boolean isAndroidEmulator() {
		return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")
				|| Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")
				|| Build.MODEL.contains("Android SDK built for") || Build.MANUFACTURER.contains("Genymotion")
				|| (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
				|| "google_sdk".equals(Build.PRODUCT);
	}

	public static String getApplicationVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static int getApplicationVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/** True when the current activity is the screen whose class is named tag. */
	public static boolean isActivityVisible(Activity current, String tag) {
		return current != null && current.getClass().getSimpleName().equals(tag);
	}

	/** The app's string resource of that name, or the name itself when there is none. */
	public static String getStringResourceByName(String name) {
		Context context = DirectechsMobile.getInstance();
		int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
		return id == 0 ? name : context.getString(id);
	}
}
