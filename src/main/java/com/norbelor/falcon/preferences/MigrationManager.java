/*
 * Wipes the "pref" preferences file when its stored schema version is below PREFERENCES_VERSION,
 * then records the current version so later runs keep their data. A file with no version key
 * counts as version 1, so an unversioned or new file is cleared once.
 */
package com.norbelor.falcon.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class MigrationManager
{


    public static void migrate(Context context)
    {
        SharedPreferences preferences = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        checkPreferences(preferences);
    }

    private static void checkPreferences(SharedPreferences thePreferences)
    {
        if(getVersion(thePreferences) < PREFERENCES_VERSION)
        {
            reset(thePreferences);
        }
    }

    private static void reset(SharedPreferences thePreferences)
    {
        SharedPreferences.Editor edit = thePreferences.edit();
        // The editor applies clear() before the puts on commit, so the new version key survives
        // the wipe.
        edit.clear();
        edit.putInt(KEY_PREFERENCES_VERSION, PREFERENCES_VERSION);
        edit.commit();
    }

    private static int getVersion(SharedPreferences thePreferences)
    {
        return thePreferences.getInt(KEY_PREFERENCES_VERSION, 1);
    }

    private static final String KEY_PREFERENCES_VERSION = "key_preferences_version";
    private static final int PREFERENCES_VERSION = 2; // increase this if old preferences must be removed
}
