package com.norbelor.falcon.google_analytics;

/**
 * Indexes must match the custom metric slots defined in the Analytics property.
 */
public class CustomMetric {

	/**
	 * Custom metric index for benefit points.
	 */
	public static final int BENEFIT_POINTS_INDEX = 10;
	
}
