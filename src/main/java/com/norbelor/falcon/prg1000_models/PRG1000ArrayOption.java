/*
 * Holds one array of option names per language and uses the current application language to pick
 * which array applies. An index outside that array, or a null array, resets the selection to 0 and
 * clears the parent's option; otherwise the chosen name goes to the parent.
 */
package com.norbelor.falcon.prg1000_models;

import com.norbelor.falcon.DmServer.dm_user_settings.DmUserSettings;
import com.norbelor.falcon.Feature.FeatureArrayOption;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PRG1000ArrayOption extends FeatureArrayOption implements Serializable
{
	
	public List<String[]> localeNames = new ArrayList<String[]>();
	
	public String[] names()
	{
		// The language index comes straight from the user settings, so a language with no entry in
		// localeNames makes this get throw.
		return localeNames.get(languageIndex());
	}
	
	private int languageIndex()
	{
		return (DmUserSettings.sharedInstance().applicationLanguageInt());
	}
	
	
	@Override
	public void setSelectedIndex(int index)
	{
		if(names() == null || (index >= names().length || index < 0))
		{
			selectedIndex = 0;
			parent.setSelectedOption(null);
			return;
		}
		
		selectedIndex = index;
		parent.setSelectedOption(names()[selectedIndex]);
	}
	
	@Override
	public int getSelectedIndex()
	{
		return selectedIndex;
	}
	
}
