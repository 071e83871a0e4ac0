package com.norbelor.falcon.google_analytics;

/**
 * Indexes must match the custom dimension slots defined in the Analytics property.
 */
public class CustomDimension {

	/**
	 * Custom dimension for the currently selected orientation (landscape or
	 * portrait).
	 */
	public static final int ORIENTATION_INDEX = 1;

}
