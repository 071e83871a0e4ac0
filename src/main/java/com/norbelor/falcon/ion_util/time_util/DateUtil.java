package com.norbelor.falcon.ion_util.time_util;

import java.util.Date;

public class DateUtil {

	/** Whole hours from one date to the other; negative when to is earlier. */
	public static int hoursDiff(Date from, Date to) {
		return (int) ((to.getTime() - from.getTime()) / (60L * 60L * 1000L));
	}
}
