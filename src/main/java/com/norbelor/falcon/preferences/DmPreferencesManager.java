/*
 * Stores and reads typed values in a private SharedPreferences file named by PREF_NAME, mostly
 * through static setters and getters that reopen the file from the application context on every
 * call. A lazily created singleton keeps its own handle to a file of that name, and only the
 * instance clear() uses it. The crash-log helpers keep one string under CRASHED_LOG. The
 * savePreferences helpers write to the app's default preferences file, which is separate from
 * PREF_NAME. The typed setters write with apply(), while the clear and savePreferences methods
 * commit synchronously.
 */
package com.norbelor.falcon.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.norbelor.falcon.UncaughtExceptionHandler.DirectechsMobile;

public class DmPreferencesManager
{

    /**
     * Every static getter and setter reopens the file by this name, so renaming it leaves values
     * stored under the old name unreachable.
     */
    private static final String PREF_NAME = "standardUserDefaults";

    private final SharedPreferences mPref;


    /**
     * Holds a single crash-log string, so each saveErrorLog call replaces the previous log.
     */
    private static final String CRASHED_LOG  = "crashlog";
    /**
     * Opens the PREF_NAME file from the application context reached through DirectechsMobile; this
     * handle is used only by clear().
     */
    private DmPreferencesManager()
    {
        mPref = DirectechsMobile.getInstance().
                getApplicationContext().
                getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
    private static DmPreferencesManager sInstance;
    /**
     * Both factory methods are synchronized on the class, so concurrent first calls create just
     * one instance, and getInstance also creates it lazily, so calling this first is optional.
     */
    public static synchronized void initializeInstance()
    {
        if (sInstance == null)
            sInstance = new DmPreferencesManager();
    }

    public static synchronized DmPreferencesManager getInstance()
    {
        if (sInstance == null)
            sInstance = new DmPreferencesManager();

        return sInstance;
    }
    public static void saveErrorLog(String error)
    {
        setValue(CRASHED_LOG, error);
    }

    public static String getErrorLog()
    {
       return getValueString(CRASHED_LOG);
    }

    public static void clearErrorLog()
    {
        // Putting a null string removes the key in SharedPreferences, so getErrorLog returns null
        // afterwards.
        setValue(CRASHED_LOG, null);
    }

    /**
     * Each setter writes one key with apply(), which updates the in-memory copy at once and writes
     * to disk in the background; keys are typed, so reading a key with a getter of a different
     * type than it was written with throws ClassCastException.
     */
    public static void setValue(String key, long value)
    {
        SharedPreferences mPref = DirectechsMobile.getDirectechsMobileContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        mPref.edit().putLong(key, value).apply();
    }

    public static void setValue(String key, float value)
    {
        SharedPreferences mPref = DirectechsMobile.getDirectechsMobileContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        mPref.edit().putFloat(key, value).apply();
    }

    public static void setValue(String key, int value)
    {
        SharedPreferences mPref = DirectechsMobile.getDirectechsMobileContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        mPref.edit().putInt(key, value).apply();
    }

    public static void setValue(String key, String value)
    {
        SharedPreferences mPref = DirectechsMobile.getDirectechsMobileContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        mPref.edit().putString(key, value).apply();
    }

    public static void setValue(String key, boolean value)
    {
        SharedPreferences mPref = DirectechsMobile.getDirectechsMobileContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        mPref.edit().putBoolean(key, value).apply();
    }

    /**
     * Returns 0 for a missing key, so a stored zero and an absent key look the same here; the
     * overload with a default can tell them apart.
     */
    public static long getValueLong(String key)
    {
        return DirectechsMobile.getDirectechsMobileContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getLong(key, 0);
    }

    public static long getValueLong(String key,long defVal)
    {
        SharedPreferences mPref = DirectechsMobile.getDirectechsMobileContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return mPref.getLong(key, defVal);
    }

    public static float getValueFloat(String key, float defVal)
    {
        SharedPreferences mPref = DirectechsMobile.getDirectechsMobileContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return mPref.getFloat(key, defVal);
    }

    /**
     * Like getValueLong(key), a missing key reads as 0.
     */
    public static int getValueInt(String key)
    {
        SharedPreferences mPref = DirectechsMobile.getDirectechsMobileContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return mPref.getInt(key, 0);
    }

    public static int getValueInt(String key, int defVal)
    {
        SharedPreferences mPref = DirectechsMobile.getDirectechsMobileContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return mPref.getInt(key, defVal);
    }

    /**
     * Returns null when the key was never set or has been removed.
     */
    public static String getValueString(String key)
    {
        String  t = DirectechsMobile.getDirectechsMobileContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(key, null);
        return t;
    }

    public static void remove(String key)
    {
        SharedPreferences mPref = DirectechsMobile.getDirectechsMobileContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        mPref.edit().remove(key).apply();
    }




    /**
     * Wipes every key in the PREF_NAME file and commits synchronously, returning whether the write
     * reached disk; clear1 does the same without needing an instance.
     */
    public boolean clear()
    {
        return mPref.edit().clear().commit();
    }


    public static boolean clear1()
    {
        SharedPreferences mPref = DirectechsMobile.getDirectechsMobileContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return mPref.edit().clear().commit();
    }
    private static final String KEY_VALUE = "com.example.app.KEY_VALUE";
    /**
     * Stores the default display name under key_user_directed_name in the PREF_NAME file.
     */
    public static void initSharedPreference() {
        setValue("key_user_directed_name", "Directed Mobile");
        setValue("key_user_directed_name", "Directed Mobile");
    }

    /**
     * Writes to the default preferences file, not PREF_NAME, so getValue* will not see these
     * values; commit() blocks until written and its result is ignored.
     */
    public static void savePreferences(String key, boolean value) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(DirectechsMobile.getDirectechsMobileContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }
    private static void savePreferences(String key, String value) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(DirectechsMobile.getDirectechsMobileContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }
    private void loadSavedPreferences() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(DirectechsMobile.getDirectechsMobileContext());
        sharedPreferences.getBoolean("CheckBox_Value", false);
        sharedPreferences.getString("storedName", "YourName");
    }
}
