package com.norbelor.falcon.AppDelegate;

import android.util.Log;

import com.norbelor.falcon.DmModels.DmKey2GO.DmKey2GoInterface;
import com.norbelor.falcon.DmResources.DmResources_XK3Firmware;

/** The Falcon APP Singleton entry point File,
 * Create this instance to use the Falcon APP
 * Singleton delegation
 *
 */
public class AppDelegate  {

    private static AppDelegate ourInstance = null;

    private AppDelegate() {
        /*Singleton*/
    }

    /** Call this function to create the Falcon singleton instance.
     *
     * This function creates the singleton instance and initializes all
     * the resources that will be necessary during the App life cycle
     * (Key2Go Interface, Firmware Resources etc.).
     *
     * @return The created singleton XK3 App instance.
     */
    public static  AppDelegate initInstance() {
        // Only the first call creates the instance, starts the Key2Go manager and loads firmware
        // resources. Later calls return the existing instance without doing any of that again.
        if ( ourInstance == null) {
            /*Create the Singleton instance*/
            ourInstance = new AppDelegate();
            DmKey2GoInterface.getInstance().startManager();
        /*Create the resource's firmware instance*/
            DmResources_XK3Firmware.createXK3FirmwareResources().initializeXK3FirmwareResourcesFromEmbeddedPackage();
            // createXK3FirmwareResources is called again here. The logged version and path come
            // from whatever instance that call returns.
            Log.d( "AppDelegate", "Upgrade firmware version : " + DmResources_XK3Firmware.createXK3FirmwareResources().firmwareVersion() );
            Log.d( "AppDelegate", "Upgrade firmware path    : " + DmResources_XK3Firmware.createXK3FirmwareResources().firmwarePath() );

        }

        return ourInstance;
    }

}
