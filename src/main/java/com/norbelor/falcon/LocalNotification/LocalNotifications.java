/*
 * Keeps one ongoing status-bar notification in step with server events. Its single instance is
 * created when the class loads, and the constructor registers one listener for six event kinds.
 * That listener builds the notification text in updateForegroundNotification and posts it under
 * ONGOING_NOTIFICATION, so each post replaces the last one. The text and title fields remember the
 * latest wording, and updateNotification and updateNotificationForeground repost it later with a
 * different tap target. The upgradeBegin flag is shared across events, so that flash errors are
 * only reported while an upgrade is running.
 */
package com.norbelor.falcon.LocalNotification;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.norbelor.falcon.R;
import com.norbelor.falcon.UncaughtExceptionHandler.DirectechsMobile;
import com.norbelor.falcon.events.kEVENT;
import com.norbelor.falcon.screen.main.DmMainMenuViewController;
import com.norbelor.falcon.server.Event;
import com.norbelor.falcon.server.ServerListener;
import com.norbelor.falcon.server.ServerNotification;
import com.norbelor.falcon.service.PowerDownManagement;

public class LocalNotifications {
    /**
     * Debug switch checked before each Log.d and Log.i call in this class; it is set to true.
     */
    private Boolean D = true;
    /**
     * Built eagerly when the class loads, so the first use of the class also registers the
     * listener. DirectechsMobile.getInstance() must already be non-null at that point, or the
     * constructor fails on its first context call.
     */
    private final static LocalNotifications INSTANCE = new LocalNotifications();
    private static final String TAG = "LocalNotifications";
    /**
     * Event hub that delivers the server events registered in registerForEvents.
     */
    private ServerNotification mServerNotification;
    private final NotificationManager mNotificationManager;
    /**
     * Every post in this class except postNotificationWithAction uses this id, so a new post
     * replaces the one already shown rather than adding a second.
     */
    public static final int ONGOING_NOTIFICATION = 88979;

    private ServerListener mServerListenerNotification;
    /**
     * True from EVT_KIT_FLASH_UPGRADE_BEGIN until the next connect, disconnect, upgrade-done or
     * reported flash error.
     */
    private boolean upgradeBegin;
    /**
     * Last content text shown; updateForegroundNotification rewrites it, and updateNotification
     * and updateNotificationForeground read it back.
     */
    private String text;
    /**
     * Title reused by the repost methods; it is always reset to the same local_service_label
     * string.
     */
    private String title;

    private enum NotificationID {
        NorbeLor3_Connected,
        NorbeLor3_Disconnected,
        NorbeLor3_Flashing_Ready,
        NorbeLor3_Flashing_Error;
    }

    /**
     * Contructor
     * */
    private LocalNotifications() {
        mServerNotification = ServerNotification.getInstance();
        // Cached manager used by the posting and cancelling methods; the listener below looks the
        // service up again in each case.
        mNotificationManager = (NotificationManager) DirectechsMobile.getInstance().getApplicationContext().getSystemService(DirectechsMobile.getInstance().getApplicationContext().NOTIFICATION_SERVICE);
        title = DirectechsMobile.getInstance().getApplicationContext().getString(R.string.local_service_label);
        // Until the first event arrives, the repost methods show the disconnected wording.
        text = DirectechsMobile.getInstance().getApplicationContext().getString(R.string.bluetooth_disconnected);

        mServerListenerNotification = new ServerListener() {
            @Override
            public void eventOccured(Event evt) {
                if(D) Log.d(TAG, "localNotofication evt = " + evt.event);

                // Only the six kinds registered in registerForEvents reach this switch; any other
                // kind falls through to default and is ignored.
                switch (evt.event) {
                case EVT_SIO_CONNECTED:
                    // A connect ends any upgrade in progress, so a later flash error is not
                    // reported.
                    upgradeBegin = false;
                    Notification notify = updateForegroundNotification(DirectechsMobile.getInstance().getApplicationContext().getString(R.string.bluetooth_connected),
                            DirectechsMobile.getInstance().getApplicationContext().getString(R.string.bluetooth_connected));
                    NotificationManager  notificationManager = (NotificationManager)  DirectechsMobile.getInstance().getApplicationContext().getSystemService(DirectechsMobile.getInstance().getApplicationContext().NOTIFICATION_SERVICE);
                    notificationManager.notify(ONGOING_NOTIFICATION , notify);
                    break;
                case EVT_SIO_DISCONNECTED:
                    upgradeBegin = false;
                    // The longer disconnect message becomes the content text and the short one the
                    // ticker, so the stored text field gets the longer message.
                    Notification notify2 = updateForegroundNotification(DirectechsMobile.getInstance().getApplicationContext().getString(R.string.bluetooth_disconnected_please_remove_XK3_from_OBD),
                            DirectechsMobile.getInstance().getApplicationContext().getString(R.string.bluetooth_disconnected));
                    NotificationManager  notificationManager2 = (NotificationManager)  DirectechsMobile.getInstance().getApplicationContext().getSystemService(DirectechsMobile.getInstance().getApplicationContext().NOTIFICATION_SERVICE);
                    notificationManager2.notify(ONGOING_NOTIFICATION , notify2);
                    break;
                case EVT_KIT_FLASH_UPGRADE_DONE:
                    upgradeBegin = false;
                    // The notification is only posted when the activity counter is zero. Otherwise
                    // upgradeBegin is still cleared, but the notification and the stored text stay
                    // as they were.
                    if(PowerDownManagement.getInstance().getActivityCounter() == 0  ) {
                        Notification notify3 = updateForegroundNotification(DirectechsMobile.getInstance().getApplicationContext().getString(R.string.flash_upgrade_done),
                                DirectechsMobile.getInstance().getApplicationContext().getString(R.string.flash_upgrade_done));
                        NotificationManager  notificationManager3 = (NotificationManager)  DirectechsMobile.getInstance().getApplicationContext().getSystemService(DirectechsMobile.getInstance().getApplicationContext().NOTIFICATION_SERVICE);
                        notificationManager3.notify(ONGOING_NOTIFICATION , notify3);
                    }
                    break;
                case EVT_KIT_FLASH_UPGRADE_BEGIN:
                    // The flag is set before the counter check, so an error is still reported
                    // later even if the begin notice itself was not posted.
                    upgradeBegin = true;
                    if(PowerDownManagement.getInstance().getActivityCounter() == 0 ){
                        Notification notify4 = updateForegroundNotification(DirectechsMobile.getInstance().getApplicationContext().getString(R.string.flash_upgrade_begin),
                                DirectechsMobile.getInstance().getApplicationContext().getString(R.string.flash_upgrade_begin));
                        NotificationManager  notificationManager4 = (NotificationManager)  DirectechsMobile.getInstance().getApplicationContext().getSystemService(DirectechsMobile.getInstance().getApplicationContext().NOTIFICATION_SERVICE);

                        notificationManager4.notify(ONGOING_NOTIFICATION , notify4);
                    }
                    break;
                case EVT_KIT_FLASH_ERROR:
                    // Example: BEGIN then ERROR posts the error notice. ERROR alone, or BEGIN,
                    // DONE, ERROR, posts nothing, because DONE already cleared the flag.
                    if (upgradeBegin) { // only report errors during an upgrade

                        // The flag is cleared before the counter check, so a second error in the
                        // same upgrade is ignored.
                        upgradeBegin = false;
                        if(PowerDownManagement.getInstance().getActivityCounter() == 0 ) {
                            Notification notify5 = updateForegroundNotification(DirectechsMobile.getInstance().getApplicationContext().getString(R.string.flash_upgrade_error),
                                    DirectechsMobile.getInstance().getApplicationContext().getString(R.string.flash_upgrade_error));
                            NotificationManager  notificationManager5 = (NotificationManager)  DirectechsMobile.getInstance().getApplicationContext().getSystemService(DirectechsMobile.getInstance().getApplicationContext().NOTIFICATION_SERVICE);
                            notificationManager5.notify(ONGOING_NOTIFICATION , notify5);
                        }
                    }
                    break;
                case EVT_OPERATION_COMPLETE:
                    // Unlike the other cases, this one has no counter check, leaves upgradeBegin
                    // untouched, and uses fixed text rather than a string resource.
                    Notification notify6 = updateForegroundNotification("Operation complete",
                            "Operation complete");
                    NotificationManager  notificationManager6 = (NotificationManager)  DirectechsMobile.getInstance().getApplicationContext().getSystemService(DirectechsMobile.getInstance().getApplicationContext().NOTIFICATION_SERVICE);

                    notificationManager6.notify(ONGOING_NOTIFICATION , notify6);
                    break;
                default:
                    break;
                }
            }
        };

        if(D) Log.d(TAG, "LocalNotifications constructor");
        // Runs last, so that mServerListenerNotification is assigned before it is handed to the
        // event hub.
        registerForEvents();
    }

    /**
     * Used to access the LocalNotification API.
     *
     * @return  LocalNotification The shared instance of the API.
     * */
    public static LocalNotifications sharedInstance() {
        return INSTANCE;
    }




    /**
     * Register for server events that create notification
     * */
    private void registerForEvents() {

        // The same listener object is added for each kind, and the switch in eventOccured tells
        // the kinds apart.
        mServerNotification.addEventListener(
                kEVENT.eEVENTS.EVT_SIO_CONNECTED, mServerListenerNotification);

        mServerNotification.addEventListener(
                kEVENT.eEVENTS.EVT_SIO_DISCONNECTED, mServerListenerNotification);

        mServerNotification.addEventListener(
                kEVENT.eEVENTS.EVT_KIT_FLASH_UPGRADE_DONE, mServerListenerNotification);

        mServerNotification.addEventListener(
                kEVENT.eEVENTS.EVT_KIT_FLASH_UPGRADE_BEGIN, mServerListenerNotification);

        mServerNotification.addEventListener(
                kEVENT.eEVENTS.EVT_KIT_FLASH_ERROR, mServerListenerNotification);

        mServerNotification.addEventListener(
                kEVENT.eEVENTS.EVT_OPERATION_COMPLETE, mServerListenerNotification);

    }


    /**
     * Unregister for the events used to pass messages
     * */
    public void unregisterEvents() {
        // registerForEvents is private and only the constructor calls it, so once the listener is
        // removed this class never adds it back.
        mServerNotification.removeListener(mServerListenerNotification);
    }


    /**
     * Post a notification to the notification bar.
     *
     * @title the notification title
     * @message the notification message
     * @notifyID the tag for the notification
     * */
    private void postNotificationWithAction(String notificationTitle, String notificationMessage, int notifyID) {

        // The builder, the intent and the PendingIntent all take this activity as their context,
        // so an activity must be current when this runs.
        Activity aContextCtx = DirectechsMobile.getInstance().getCurrentActivity();

        /**
         * Prepare the notification content.
         * */
        NotificationCompat.Builder mNotifyBuilder  = new NotificationCompat.Builder(aContextCtx)
                .setContentTitle(notificationTitle)
                .setContentText(notificationMessage)
                .setTicker("New Message Alert!") //The ticker text is the text that appears when the notification first arrives.
                .setDefaults(23)
                .setSmallIcon(R.drawable.gray_notific_icon);


        /**
         * Creates an explicit intent for an Activity in your app
         * */
        Intent notificationIntent = new Intent( aContextCtx, DmMainMenuViewController.class);

        // These are the same action and category a launcher uses to start the app's entry
        // activity.
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        // With request code 0 and FLAG_UPDATE_CURRENT, a matching PendingIntent that already
        // exists is reused and its extras are replaced.
        PendingIntent contentIntent = PendingIntent.getActivity(
                aContextCtx,
                0,
                notificationIntent ,
                PendingIntent.FLAG_UPDATE_CURRENT);

        /**
         * onClick of the notification, the main menu will be launched.
         * */
        mNotifyBuilder.setContentIntent(contentIntent);

        /**
         * Publish a request in the status bar
         * */
        mNotificationManager.notify(notifyID, mNotifyBuilder.build());
    }


    /**
     * Removes a posted notification from the NotificationDrawer
     *
     * @notifyID the tag for the notification
     * */
    public void removePostedNotificationForTag(int notificationID) {
        Log.i("Cancel" , "notification");
        // Passing ONGOING_NOTIFICATION removes the status notification that the listener and the
        // repost methods keep up.
        mNotificationManager.cancel(notificationID);
    }


    /**
     * Posts the ongoing notification that opens the given activity class.
     * 
     * @currentBackgraoundActivity the activity class to open
     * */
    public void updateNotification(Object currentBackgraoundActivity) {
        if(D) Log.i(TAG, "updateNotification(), currentBackgraoundActivity= " + currentBackgraoundActivity );

        // A null argument posts nothing. A non-null argument that is not a Class throws
        // ClassCastException at the cast below.
        if (currentBackgraoundActivity != null) {
            Context mContext = DirectechsMobile.getInstance().getApplicationContext();
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(mContext);
            // Ongoing, so the user cannot swipe it away; it uses the title and text stored by the
            // last event.
            mBuilder.setOngoing(true);
            mBuilder.setContentTitle( title );
            mBuilder.setContentText(text);
            mBuilder.setSmallIcon(R.drawable.gray_notific_icon);

            Intent notificationIntent = new Intent(mContext, (Class<?>) currentBackgraoundActivity);
            // CLEAR_TOP with SINGLE_TOP brings an existing instance of the activity forward,
            // closing any activities above it, instead of stacking a new copy.
            notificationIntent.setFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_SINGLE_TOP);

            PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, 0);

            mBuilder.setContentIntent(contentIntent);
            // The same id means this replaces whatever event notification was showing, keeping its
            // text but changing its tap target.
            mNotificationManager.notify(ONGOING_NOTIFICATION , mBuilder.build());
        }
    }

    /**
     * Reposts the stored title and text, with a tap action that opens whichever activity handles
     * the custom notification intent action.
     */
    public void updateNotificationForeground(){
        if(D) Log.i(TAG, "updateNotificationForeground() " );
        Context mContext = DirectechsMobile.getInstance().getApplicationContext();

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(mContext);
        mBuilder.setOngoing(true);
        // Auto-cancel removes the notification when it is tapped, even though it is marked
        // ongoing.
        mBuilder.setAutoCancel(true);
        mBuilder.setContentTitle( title );
        mBuilder.setContentText(text);
        mBuilder.setSmallIcon(R.drawable.gray_notific_icon);

        Intent i = new Intent();
        // An implicit intent, so the system resolves it to an activity that declares this action.
        i.setAction("com.norbelor.falcon.intent.notification");

        PendingIntent contentIntent = PendingIntent.getActivity(
                DirectechsMobile.getInstance().getApplicationContext(),
                0,
                i ,
                0);

        mBuilder.setContentIntent(contentIntent);
        mNotificationManager.notify(ONGOING_NOTIFICATION , mBuilder.build());
    }


    /**
     * Build the action intent
     * */
    public static Intent getIntent(Context context, Class<?> cls){
        Intent intent = new Intent(context, cls);
        // REORDER_TO_FRONT moves an existing instance of cls to the top of its task instead of
        // creating another.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        return intent;
    }

    /**
     * Builds the notification but does not post it; the caller posts it. As a side effect it
     * overwrites the text and title fields, so later repost calls show the same wording.
     */
    private Notification updateForegroundNotification(String contentText, String tickerText) {
        NotificationCompat.Builder b = new NotificationCompat.Builder(DirectechsMobile.getInstance().getApplicationContext());

        text = contentText;

        title =  DirectechsMobile.getInstance().getApplicationContext().getString(R.string.local_service_label);

        b.setOngoing(true);
        b.setContentTitle( DirectechsMobile.getInstance().getApplicationContext().getString(R.string.local_service_label)) ;
        // The ticker argument is only used as ticker text; the content always comes from
        // contentText.
        b.setContentText(contentText).setSmallIcon(R.drawable.gray_notific_icon).setTicker(tickerText);

        // click event on notification bar
        Intent i = new Intent();
        i.setAction("com.norbelor.falcon.intent.notification");
        PendingIntent contentIntent = PendingIntent.getActivity(
                DirectechsMobile.getInstance().getApplicationContext(),
                0,
                i,
                0);
       b.setContentIntent(contentIntent);

        // build notification
        Notification n = b.build();
        // The defaults are OR-ed onto the built notification, so each event post plays sound,
        // flashes lights and vibrates, while the repost methods do none of these.
        n.defaults |= Notification.DEFAULT_SOUND;
        n.defaults |= Notification.DEFAULT_LIGHTS;
        n.defaults |= Notification.DEFAULT_VIBRATE;

        return n;
    }

}
