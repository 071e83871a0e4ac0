/*
 * Describes one configurable item with per-language lists of names, group names and descriptions,
 * each read at the index of the current application language. type() classifies the option object.
 * selectedOption() and defaultOption() both branch on that type: the first fills in a missing
 * selection on first use, and the second builds a note about the default when the current value
 * differs from it.
 */
package com.norbelor.falcon.prg1000_models;

import com.norbelor.falcon.DmServer.dm_user_settings.DmUserSettings;
import com.norbelor.falcon.Feature.Feature;
import com.norbelor.falcon.Feature.FeatureItem;
import com.norbelor.falcon.Feature.FeatureSliderOption;
import com.norbelor.falcon.utils.Util;

import java.io.Serializable;
import java.util.ArrayList;

public class PRG1000Item extends FeatureItem implements Serializable
{
	
	
	public int byteAddress;
	public int bitAddress;
	public int length;
	
	public ArrayList<String> localeNames = new ArrayList<String>();
	public ArrayList<String> localeGroupNames = new ArrayList<String>();
	public ArrayList<String> localeItemDescriptions = new ArrayList<String>();

	
	public String groupName()
	{
		return localeGroupNames.get(languageIndex());
	}
	public String name()
	{
		return localeNames.get(languageIndex());
	}
	public String itemDescription()
	{
		return localeItemDescriptions.get(languageIndex());
	}
	
	
	@Override
	public Feature.OPTION_TYPE type()
	{
		if(optionObject instanceof PRG1000ArrayOption) return Feature.OPTION_TYPE.ARRAY;
		else if ( optionObject instanceof FeatureSliderOption) return Feature.OPTION_TYPE.SLIDER;
		else return Feature.OPTION_TYPE.UNKNOWN;
	}
	
	private int languageIndex()
	{
		return (DmUserSettings.sharedInstance().applicationLanguageInt());
	}
	@Override
	public String selectedOption()
	{
		
		// The selection is computed only when none is stored yet, so later calls return the cached
		// text.
		if(selectedOption == null)
		{
			switch (type())
			{
				case ARRAY:
				{
					PRG1000ArrayOption o = (PRG1000ArrayOption) optionObject;
					if(o.names().length == 0)
					{
						selectedOption = "unknown";
						break;
					}
					// This sets the selection through the option's parent callback rather than
					// here, so the value returned below is only filled when that parent is this
					// item.
					o.setSelectedIndex(0);
					break;
				}
				case SLIDER:
				{
					// With no appended description the selection stays null and is computed again
					// on the next call.
					if(appendedDescription != null) selectedOption = String.format("%s %s", ((FeatureSliderOption) optionObject).getValue(), appendedDescription);

					break;
				}
				case UNKNOWN:
				default:
				{
					selectedOption = "";
					break;
				}
			}
		}
		return selectedOption;
	}
	
	@Override
	public String defaultOption()
	{
		String s;
		switch (type())
		{
			case ARRAY:
			{
				PRG1000ArrayOption o = (PRG1000ArrayOption) optionObject;
				
				int _defaultIndex = 0;
				try
				{
					// defaultIndex holds the default's value, looked up in o.values.
					_defaultIndex = Util.indexOfObjectinArray(defaultIndex, o.values);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				
				// No note is shown when the selection already equals the default, e.g. selected 2
				// with default index 2 gives an empty string.
				if(o.getSelectedIndex() == _defaultIndex)
				{
					s = "";
					break;
				}
				
				
				s = "";
				try
				{
										String defaultText = o.names()[_defaultIndex];
					String was_en = "Was";
					String was_fr = "A été";
					String was = was_en;
					// Language 0 gives the English prefix and 1 the French one; any other value
					// keeps English. E.g. French with default name X gives "A été X".
					if(DmUserSettings.sharedInstance().applicationLanguageInt() == 0) was = was_en;
					else if ( DmUserSettings.sharedInstance().applicationLanguageInt() == 1) was = was_fr;
					
					
					s = String.format("%s %s", was, defaultText);
					
				}
				catch (Exception e)
				{
					// An out-of-range default index lands here and leaves the empty string.
					break;
				}
				
				
				
				
				break;
			}
			case SLIDER:
			{
				FeatureSliderOption o = (FeatureSliderOption) optionObject;
				
				// defaultIndex is parsed as an integer here; a non-numeric value throws
				// NumberFormatException out of this method.
				if(o.getValue() == Integer.parseInt(defaultIndex))
				{
					
					
					// Unlike the array case, a matching default gives null here, not an empty
					// string.
					s = null;
					break;
				}
				
				
				// E.g. default "5" with description "ms" gives "Default 5 ms"; without a
				// description the text ends in a trailing space.
				if(appendedDescription != null) s = String.format("Default %s %s", defaultIndex, appendedDescription);
				else s = String.format("Default %s ", defaultIndex);
				
				break;
			}
			case UNKNOWN:
			default:
			{
				s = "";
				break;
			}
		}
		
		return s;
	}
	
}
