package com.norbelor.falcon.utils;

import java.util.HashMap;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

/**
 * Loads the fonts in assets/fonts (name + ".ttf") once and keeps them. Returns null when a font
 * cannot be loaded; callers check for null or hand it to setTypeface, which takes null.
 */
public class FontLoader {

	private static final String TAG = "FontLoader";
	private static final HashMap<String, Typeface> cache = new HashMap<String, Typeface>();

	public static synchronized Typeface getTypeFace(Context context, String fontName) {
		Typeface typeface = cache.get(fontName);
		if (typeface == null) {
			try {
				typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName + ".ttf");
				cache.put(fontName, typeface);
			} catch (RuntimeException e) {
				Log.e(TAG, "Could not load font " + fontName, e);
			}
		}
		return typeface;
	}
}
