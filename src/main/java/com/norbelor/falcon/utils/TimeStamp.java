/*
 * Static helpers that format the current clock time as strings. Each wraps its formatting in a
 * catch-all that prints the stack trace and returns null on failure.
 */
package com.norbelor.falcon.utils;

import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeStamp {

	
	public TimeStamp() {
		
	}

	
	public static String getCurrentTimeStamp() {
		
		String timeStamp = null;
		
		try {
			SimpleDateFormat sdfDate = new SimpleDateFormat("", Locale.US);
			Date now = new Date();
			timeStamp = sdfDate.format(now);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return timeStamp;
	}
	
	
	public static String getCurrentTimeStampShort() {
		
		String timeStamp = null;
		
		try {
			SimpleDateFormat sdfDate = new SimpleDateFormat("", Locale.US);
			Date now = new Date();
			// Keeps the first 12 characters. Shorter output makes substring throw, and the catch
			// turns that into a null result.
			timeStamp = sdfDate.format(now).substring(0, 12);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return timeStamp;
	}
	
	public static String getCurrentTimeStampDataBase() {
		
		String timeStamp = null;
		
		try {
			// Android DateFormat with a two-digit day and month, a four-digit year and 24-hour
			// time, in the device's default time zone.
			timeStamp = DateFormat.format("dd-MM-yyyy HH:mm:ss", new Date()).toString();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return timeStamp;
	}

}
