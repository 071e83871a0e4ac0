/*
 * Describes one configurable feature. Its option object, a FeatureArrayOption or a
 * FeatureSliderOption, decides its kind and writes back the display text of the current choice.
 * selectedOption() fills that text lazily when no option has written it yet. defaultOption()
 * reports the default only when the current choice differs from it.
 */
package com.norbelor.falcon.Feature;

import com.norbelor.falcon.utils.Util;

public class FeatureItem {

	
	public String groupName;
	public String sectionID;
	
	public String name;
	public boolean editable;
	public String alertWhenItemIsNotEditable;
	public String textWhenItemIsNotEditable;
	
	public String featureIndex;
	public String startIndex;
	public String numberOfOptions;
	public String configDescription;
	public String appendedDescription;
	public String defaultIndex;
	public boolean visible;
	public String sectionExpanded;
	public String itemDescription;

	public Object optionObject;
	
	protected String selectedOption;
	private String defaultOption;
	
	private Feature.OPTION_TYPE type;


	/**
	 * The kind is derived from the option object's class on every call; a null or other object
	 * gives UNKNOWN.
	 */
	public Feature.OPTION_TYPE type() {		
		if( optionObject instanceof FeatureArrayOption )
			return Feature.OPTION_TYPE.ARRAY;
		else if( optionObject instanceof FeatureSliderOption )
			return Feature.OPTION_TYPE.SLIDER;
		else
			return Feature.OPTION_TYPE.UNKNOWN;		
	}	

	public void setSelectedOption( String option ) {
		this.selectedOption = option;
	}

	public String selectedOption() {
		if( this.selectedOption == null ) {
			switch ( type() ) {
			case ARRAY:
				FeatureArrayOption o = (FeatureArrayOption)optionObject;
				if( o.names.length == 0 ){
					this.selectedOption = "unknown";
				} else {
					// Selecting index 0 makes the array option call setSelectedOption with
					// names[0], so that name is returned.
					o.setSelectedIndex(0);
				}
				break;
			case SLIDER:
				// Without an appended description the text stays null, and null is returned.
				if( this.appendedDescription != null )
					this.selectedOption = String.format("%s %s", ((FeatureSliderOption)optionObject).getValue(), this.appendedDescription);
				break;
			default:
				this.selectedOption = "";
				break;
			}
		}
		return this.selectedOption;
	}
	
	public String defaultOption() {
		String s = null;

		switch( type() ) {
		case ARRAY:
		{
			FeatureArrayOption o = (FeatureArrayOption)optionObject;
			if( defaultIndex == null ) {
			}
			int _defaultIndex = 0;
			try {
				// If the lookup throws, the default is taken as index 0.
				_defaultIndex = Util.indexOfObjectinArray(defaultIndex,  o.values);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A matching selection, or a default index outside names, leaves s null.
			if( o.getSelectedIndex() !=_defaultIndex ) {
				try {
					String defaultText = o.names[_defaultIndex];
					s = String.format("Default %s", defaultText);
				} catch (Exception e) {							
				}
			}
		} break;
		case SLIDER:
		{
			FeatureSliderOption o = (FeatureSliderOption)optionObject;
			if( o.getValue() != Integer.parseInt(defaultIndex ) ) {
				s = String.format("Default %s", defaultIndex);
			}
		} break;
		default:
			s = "";
			break;
		}
		return s;
	}
	
}
