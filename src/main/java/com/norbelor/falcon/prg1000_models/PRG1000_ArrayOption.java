/*
 * Option that keeps the inherited names as English and a separate French array, choosing between
 * them by the language fixed at construction; any language other than English yields the French
 * array.
 */
package com.norbelor.falcon.prg1000_models;

import com.norbelor.falcon.DmServer.dm_user_settings.DmUserSettings;
import com.norbelor.falcon.Feature.FeatureArrayOption;

import java.io.Serializable;

public class PRG1000_ArrayOption extends FeatureArrayOption implements Serializable
{
	public String[] namesFrench;
	   
	public String[] getNamesArrByLanguage()
	   {
		   return userLanguage.equals(DmUserSettings.APP_LANGUAGE.ENGLISH) ? names : namesFrench;
	   }
	
	private DmUserSettings.APP_LANGUAGE userLanguage = DmUserSettings.APP_LANGUAGE.ENGLISH;
	
	public PRG1000_ArrayOption(DmUserSettings.APP_LANGUAGE _userLanguage)
	{
		userLanguage = _userLanguage;
	}
	
	
	
}
