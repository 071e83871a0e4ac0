/*
 * Application subclass that starts the app's shared state and keeps references that other classes
 * read through static getters. onCreate stores the instance and the application context, then
 * builds the preference handle, the analytics tracker and the manager singletons, and deletes the
 * event log file. Until onCreate has run, getInstance and getDirectechsMobileContext return null.
 * The two crash-report checks look for a saved report, one in a private file and one in
 * preferences, and offer it for sending by email through a chooser. deleteExceptionFile clears
 * both stores.
 */
package com.norbelor.falcon.UncaughtExceptionHandler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDexApplication;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.norbelor.falcon.AppDelegate.AppDelegate;
import com.norbelor.falcon.DmScreenLock.DmScreenLock;
import com.norbelor.falcon.DmServer.dm_user_settings.DmUserSettings;
import com.norbelor.falcon.FileLog.EventLog;
import com.norbelor.falcon.google_analytics.GoogleAnalyticsTrackerManager;
import com.norbelor.falcon.preferences.DmPreferencesManager;
import com.norbelor.falcon.prg1000_models.DmPRG1000Manager;
import com.norbelor.falcon.service.PowerDownManagement;
import com.norbelor.falcon.utils.DataHolder;
import com.norbelor.falcon.volley_network.DmVolley;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 *
 * Label: Directechs Application class - main class
 *
 */
public class DirectechsMobile extends MultiDexApplication {

    /**
     * Logging
     * */
    private static final String TAG = "DirectechsMobile_APP_Class";
    /**
     * Debug flag; it is fixed at true.
     */
    private static final boolean D = true;
    public GoogleAnalyticsTrackerManager TRACKER_MANAGER;
    /**
     * Default shared preferences, loaded in onCreate.
     */
    private SharedPreferences _preferences;     /** Preferences instance */

    /**
     * Unexpected exceptions can occur when the code runs.
     * */
    public boolean isUncaughtExceptionLoggingEnabled = true;
    /**
     * Public flag; this class does not read it.
     */
    public boolean saveExceptionForEmailSend = true;

    /**
     * Holds any object one screen hands to another through setData and getData; no type is
     * enforced.
     */
    private Object data;

    // static references, set in onCreate()
    private static DirectechsMobile    singleton;
    /**
     * Stored in onCreate and returned by getDirectechsMobileContext.
     */
    private static Context           applicationContext;

    // service tag
    public static final String SERVICE_STATE = "isServiceRunning";
    /**
     * Reset to 0 on each onCreate, meaning once per process start.
     */
    public static int sio_error_number = 0;

    // Activity currently running
    private String curentActivityName =  "DirectechsMobile";
    /**
     * Guards only curentActivityName; the other fields are read and written without a lock.
     */
    private final Object countLock = new Object();

    // simulator flag:  variable to store if we run app in genymotion simulator
    public static boolean runOnGenyMotionSimulator = false;


    public static boolean dryRun = false;

    private DmUserSettings userAccount;
    private DataHolder dataHolder;
    private  DmScreenLock lockScreen;
    private PowerDownManagement mPowerDownManagement;

    private DmVolley mDmVolley;
    private AppDelegate appDelegate;
    private boolean isLogin;
    private DmPRG1000Manager dmPRG1000Manager;
    /**
     * Set from outside through setCurrentActivity. LocalNotifications and the crash-report flow
     * rely on it referring to a live activity.
     */
    private Activity mCurrentActivity = null;
    private Context mCurrentActivityContext = null;

    public String ipAdress = "0";

    public boolean isLogin() {
        return isLogin;
    }

    public void setIsLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    public Activity getCurrentActivity(){    return mCurrentActivity;   }

    public void setCurrentActivity(Activity currentActivity){  mCurrentActivity = currentActivity; }

    public Context getCurrentActivityContext(){    return mCurrentActivityContext;   }

    public void setmCurrentActivityContext(Context currentActivityCtx){  mCurrentActivityContext = currentActivityCtx; }

    public static Context getDirectechsMobileContext(){	   return DirectechsMobile.applicationContext;   }

    /**
     * Returns null until onCreate has assigned singleton.
     */
    public static synchronized DirectechsMobile getInstance() {
        return singleton;
    }

    public void setCurrentActivityName(String currentActivity) {
        // Writes and reads of the activity name share countLock, so a reader on another thread
        // sees the latest value.
        synchronized ( countLock ){  this.curentActivityName = currentActivity; }
    }

    public String getCurrentActivityName() {
        synchronized ( countLock ){	 return this.curentActivityName;  }
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "DirectechsApplication.onCreate");

        sio_error_number = 0;

        // Both statics are set before initSingletons, so any manager built there can reach the
        // application through getInstance or getDirectechsMobileContext.
        DirectechsMobile.applicationContext = getApplicationContext();
        DirectechsMobile.singleton          = this;

        _preferences = PreferenceManager.getDefaultSharedPreferences(this);

        TRACKER_MANAGER = new GoogleAnalyticsTrackerManager(this);

        initSingletons(); // building singletons

        if(isUncaughtExceptionLoggingEnabled){
            Log.e(TAG,"  !!!!!!!!WARNING !!!!!!!! , XkAcUncaughtExceptionHandler is enabled");
        }

        // The event log starts empty on every process start.
        EventLog.deleteLogFile();
    }


    public boolean debugModeOn() {
        // Tests the debuggable bit in the application flags, which is set for debuggable builds.
        return (getApplicationContext().getApplicationInfo().flags &
                ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public boolean isUncaughtExceptionLoggingEnabled() {
        return isUncaughtExceptionLoggingEnabled;

    }


    public void checkIfCrashReportIsPresent (Activity aCurrentActivity){

    /**
    *  check if crash report exist and sent it via email
    * */

      Log.i(TAG,"checkIfCrashReportIsPresent ()");

       // The crash trace lives in the app's private files directory under this fixed name, and
       // deleteExceptionFile uses the same name.
       File file = new File(getFilesDir(), "stack.trace.txt");

       Log.i(TAG,"file.exists().stack.trace.txt= " + file.exists());
            if (file.exists()) {
                // if file exist send it via email

                   String ret = "";
                   try {
                       InputStream inputStream = openFileInput("stack.trace.txt");
                       if ( inputStream != null ) {
                           InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                           BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                           String receiveString = "";
                           StringBuilder stringBuilder = new StringBuilder();
                           // readLine drops line endings, so the lines are joined with no
                           // separator. For example, a file holding "a", a newline and "b" becomes
                           // "ab" in the email body.
                           while ( (receiveString = bufferedReader.readLine() ) != null ) {
                               stringBuilder.append(receiveString);
                           }
                           inputStream.close();
                           ret = stringBuilder.toString();
                       }
                   }
                   catch (FileNotFoundException e) { Log.e("login activity", "File not found: " + e.toString());
                   } catch (IOException e) {  Log.e("login activity", "Can not read file: " + e.toString()); }

                   String AUTHORITY = "com.norbelor.falcon.files.fileprovider";
                   // The authority must match a FileProvider declared in the manifest; if it does
                   // not, getUriForFile throws.
                   Uri uri1 = FileProvider.getUriForFile( this, AUTHORITY, file);

                   Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                   sharingIntent.setType("message/rfc822");
                   sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                   // Add the recipients
                   String[] aEmailList = {"crash-reports@company.example" };
                   sharingIntent.putExtra(Intent.EXTRA_EMAIL,aEmailList);

                   // The report is sent twice: as an attached file through the content URI, and as
                   // the joined text body.
                   sharingIntent.putExtra(Intent.EXTRA_STREAM, uri1);
                   sharingIntent.putExtra(Intent.EXTRA_SUBJECT,"Error report");
                   sharingIntent.putExtra(Intent.EXTRA_TEXT, ret);

                   // The chooser result comes back to the given activity's onActivityResult with
                   // request code 1222.
                   aCurrentActivity.startActivityForResult(Intent.createChooser(sharingIntent, "Send Error Report via..."),1222);

                   Log.d(TAG, "There are no email clients installed.");
                }
    }


////////////////////////////////////////////////////////////////////////////////////////////////////////
    public void checkIfCrashReportIsPresentPreferences (Activity aCurrentActivity) {
        /**
         *  check if crash report exist into shared preferences
         * */
        Log.i(TAG, "checkIfCrashReportIsPresentPreferences ()");

        // A null result means no report is stored, and then nothing is sent.
        String errorLog = DmPreferencesManager.getErrorLog();

        Log.i(TAG, "errorLog = DmPreferencesManager.getErrorLog()= " + errorLog);

        if (errorLog != null){
            // if a report exists send it via email

            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            // This path sends the preference text only; it attaches no file.
            sharingIntent.setType("message/rfc822");
            sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Add the recipients
            String[] aEmailList = {"crash-reports@company.example" };
            sharingIntent.putExtra(Intent.EXTRA_EMAIL,aEmailList);

            sharingIntent.putExtra(Intent.EXTRA_SUBJECT,"Error report");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, errorLog);

            aCurrentActivity.startActivityForResult(Intent.createChooser(sharingIntent, "Send Error Report via..."),1222);

            Log.d(TAG, " Prefferences There are no email clients installed.");
        }

    }
    //////////////////////////////////////////////////////////////////////////////////////////////////////////


    /**
     * Initialising all manager singletons.
     */
    private void initSingletons() {
        Log.i(TAG, "initSingletons ()");
        // These managers are built once at startup, in this order, so that later getInstance and
        // sharedInstance calls find them already created.
        mDmVolley = DmVolley.sharedInstance();
        appDelegate = AppDelegate.initInstance();
        userAccount = DmUserSettings.sharedInstance();
        lockScreen = DmScreenLock.sharedInstance();
        dataHolder = DataHolder.getInstance();
        mPowerDownManagement = PowerDownManagement.getInstance();
        dmPRG1000Manager = DmPRG1000Manager.sharedInstance();
    }



    /**
     *  delete generatedFile: stack.trace.txt
     * */
    public void deleteExceptionFile(){
        File file = new File(getFilesDir(), "stack.trace.txt");
        Log.i(TAG," in deleteExceptionFile -> file.exists().stack.trace.txt= " + file.exists());
        // The file is deleted only if it exists, so calling this twice does no harm.
        if(file.exists()){  file.delete();  Log.i(TAG,"Deleted  file:stack.trace.txt"); }

        // The preference log is cleared too, so a single call empties both stores that the two
        // check methods read.
        DmPreferencesManager.clearErrorLog();

    }


    /*
    * Status service running and stopped
    * */

    public static void setServiceRunning(boolean aIsServiceRunning  ) {
    }

    public static boolean getServiceRunning() {
        boolean is_service_running = false;
        return is_service_running;
    }

}
