/*
 * Keeps the screen on while a firmware flash or a PRG1000 wake period is in progress. A single
 * instance, created when the class loads, registers one listener with the shared
 * ServerNotification for eight events. Begin and wake-enter events set FLAG_KEEP_SCREEN_ON on the
 * window of whichever activity is current at that moment. Done, error and wake-leave events clear
 * that flag. Touching the class, for example through sharedInstance, is enough for the
 * registration to happen, and it happens once per class load.
 */
package com.norbelor.falcon.DmScreenLock;

import android.os.PowerManager;
import android.view.WindowManager;

import com.norbelor.falcon.UncaughtExceptionHandler.DirectechsMobile;
import com.norbelor.falcon.events.kEVENT;
import com.norbelor.falcon.server.Event;
import com.norbelor.falcon.server.ServerListener;
import com.norbelor.falcon.server.ServerNotification;

public class DmScreenLock {
    /**
     * Eagerly created, so the constructor and its event registration run the first time the class
     * is used.
     */
    private static final DmScreenLock INSTANCE = new DmScreenLock();
    private PowerManager pm;
    private PowerManager.WakeLock wl;
    private ServerNotification mServerNotification = ServerNotification.getInstance();

    /**
     * Maps each event to setting or clearing the keep-screen-on flag; any event outside the eight
     * handled ones falls to default and does nothing.
     */
    private ServerListener mServerListenerNotification = new ServerListener() {
        @Override
        public void eventOccured(Event evt) {
            switch (evt.event) {
                case EVT_LPC_FLASH_BEGIN:
                case EVT_KIT_FLASH_UPGRADE_BEGIN:
                    // Any failure, such as no current activity, is printed and swallowed, so it
                    // does not propagate to the notifier.
                    try {
                        // Passing the flag as both value and mask changes only that bit and leaves
                        // the window's other flags as they are.
                        DirectechsMobile.getInstance().getCurrentActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    break;
                case EVT_LPC_FLASH_DONE:
                case EVT_KIT_FLASH_UPGRADE_DONE:
                // Errors clear the flag just as completion does, so a failed flash does not leave
                // the screen forced on.
                case EVT_LPC_FLASHING_ERROR:
                case EVT_KIT_FLASH_ERROR:
                    try {
                        DirectechsMobile.getInstance().getCurrentActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    break;
                case EVT_PRG1000_WAKE_ENTER:
                    try {
                        DirectechsMobile.getInstance().getCurrentActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    break;
                case EVT_PRG1000_WAKE_LEAVE:
                    try {
                        DirectechsMobile.getInstance().getCurrentActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Field initializers run before this body, so the notifier and the listener both exist when
     * registerForEvents uses them.
     */
    private DmScreenLock() {
        registerForEvents();
    }

    public static DmScreenLock sharedInstance() {
        return INSTANCE;
    }

    /**
     * One listener is added per event type, eight in total, and the same listener object serves
     * all of them.
     */
    private void registerForEvents() {
        mServerNotification.addEventListener(kEVENT.eEVENTS.EVT_KIT_FLASH_UPGRADE_BEGIN, mServerListenerNotification);
        mServerNotification.addEventListener(kEVENT.eEVENTS.EVT_KIT_FLASH_UPGRADE_DONE, mServerListenerNotification);
        mServerNotification.addEventListener(kEVENT.eEVENTS.EVT_KIT_FLASH_ERROR, mServerListenerNotification);
        mServerNotification.addEventListener(kEVENT.eEVENTS.EVT_LPC_FLASH_BEGIN, mServerListenerNotification);
        mServerNotification.addEventListener(kEVENT.eEVENTS.EVT_LPC_FLASH_DONE, mServerListenerNotification);
        mServerNotification.addEventListener(kEVENT.eEVENTS.EVT_LPC_FLASHING_ERROR, mServerListenerNotification);
        mServerNotification.addEventListener(kEVENT.eEVENTS.EVT_PRG1000_WAKE_ENTER, mServerListenerNotification);
        mServerNotification.addEventListener(kEVENT.eEVENTS.EVT_PRG1000_WAKE_LEAVE, mServerListenerNotification);
    }
}
