/*
 * Pairs display names with stored values for a choice option and, on each selection, writes the
 * chosen name into the parent FeatureItem.
 */
package com.norbelor.falcon.Feature;

public class FeatureArrayOption {

	
	public FeatureItem parent;
	public String[] names;
	public String[] values;
	
	protected int selectedIndex;
	
	
	public FeatureArrayOption() {
		
	}
	
	public FeatureArrayOption( FeatureItem parent ) {
		this.parent = parent;
	}
	
	public FeatureArrayOption( FeatureItem parent, String[] name, String[] values) {
		this.parent = parent;
		this.names = name;
		this.values = values;
	}
	
	
	public int getSelectedIndex() { return selectedIndex; }
	public void setSelectedIndex( int index ){
		// Bounds are checked against names, not values; any other index, or null names, selects 0
		// and clears the parent's text, and parent must be set in both cases.
		if( this.names != null && index < this.names.length && index >= 0) {
			this.selectedIndex = index;
			parent.setSelectedOption( this.names[index] );
		} else {
			this.selectedIndex = 0;
			parent.setSelectedOption( null );
		}
	}
	



}
