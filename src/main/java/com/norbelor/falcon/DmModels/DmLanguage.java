/*
 * Applies an app language by building a Locale from a language code. It makes that locale the JVM
 * default and writes it into the application resources' configuration. The code comes either from
 * the user settings or from an index into DmUserSettings.app_language.
 */
package com.norbelor.falcon.DmModels;

import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.norbelor.falcon.DmServer.dm_user_settings.DmUserSettings;
import com.norbelor.falcon.UncaughtExceptionHandler.DirectechsMobile;

import java.util.Locale;

public class DmLanguage
{
	private DmLanguage()
	{
	};

	private static DmLanguage	instance;

	String						languageToLoad;

	/**
	 * Created lazily on first call; the private constructor leaves this as the only way to get an
	 * instance.
	 */
	public static DmLanguage sharedInstance()
	{
		if (instance == null)
			instance = new DmLanguage();

		return instance;
	}

	public void activityLanguageSet()
	{
		languageToLoad = DmUserSettings.sharedInstance().applicationLanguage();
		Locale locale = new Locale(languageToLoad);
		Locale.setDefault(locale);
		Configuration config = DirectechsMobile.getInstance().getResources().getConfiguration();
		DisplayMetrics dm = DirectechsMobile.getInstance().getResources().getDisplayMetrics();
		config.locale = locale;
		DirectechsMobile.getInstance().getResources().updateConfiguration(config, dm);
	}

	public void activityLanguageSet(int languageIndex)
	{
		// The index selects from DmUserSettings.app_language; a value outside that array throws
		// ArrayIndexOutOfBoundsException before anything changes.
		languageToLoad = DmUserSettings.app_language[languageIndex];
		Locale locale = new Locale(languageToLoad);
		Locale.setDefault(locale);
		Configuration config = DirectechsMobile.getInstance().getResources().getConfiguration();
		DisplayMetrics dm = DirectechsMobile.getInstance().getResources().getDisplayMetrics();
		config.locale = locale;
		DirectechsMobile.getInstance().getResources().updateConfiguration(config, dm);
	}
}
