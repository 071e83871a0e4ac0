/*
 * Holds a numeric range option and writes the display text into the parent FeatureItem on each
 * value change.
 */
package com.norbelor.falcon.Feature;

public class FeatureSliderOption {

	public String unit;
	public int max;
	public int min;
	public int inc;
	private int value;
	
	public FeatureItem parent;
	
	public int getValue() { return value; }
	/**
	 * The value is not clamped to min or max, and parent must be set; 30 with appendedDescription
	 * "sec" gives "30 sec", and without it gives "30".
	 */
	public void setValue(int value) {
		this.value = value;
		if( parent.appendedDescription != null ) {
			parent.setSelectedOption( String.format( "%d %s", this.value, parent.appendedDescription ));
		} else {
			parent.setSelectedOption( String.format("%d", this.value) );
		}
	}
	
	public FeatureSliderOption() {
		
	}
	
	public FeatureSliderOption( FeatureItem parent ) {
		this.parent = parent;
	}
	
	public FeatureSliderOption( FeatureItem parent, String unit) {
		this.parent = parent;
		this.unit = unit; 
	}
	
}
