/*
 * Turns application events published through ServerNotification into analytics records sent
 * through the TRACKER_MANAGER of DirectechsMobile, grouped under categories such as BITWRITER,
 * PRG1000, CAN, BLUETOOTH, D2D, FLASH, KEY2GO and WEB_API. One eagerly created instance registers
 * a single listener for every event it reports on. That listener hands each event to all seven
 * handlers in turn, and each handler picks out its own kinds by switch. Handlers build a short
 * text and pass it to a per-category helper, which picks a label for the connected SIO device and
 * calls trackEvent, or trackException with a prefixed description for errors. Boolean fields
 * remember what was already reported, so repeated CAN and D2D notifications are logged once per
 * session, and bwSessionOpen decides whether BITWRITER or D2D activity is reported. Static methods
 * at the end let other code log user actions and time web API calls, whose start times wait in a
 * map until the matching end, error or reset.
 */
package com.norbelor.falcon.google_analytics;

import com.norbelor.falcon.DmServer.dm_user_settings.DmUserSettings;
import com.norbelor.falcon.FlashGroup.BootInfo.DmKitInfo;
import com.norbelor.falcon.HardwareUtils.HardwareUtils;
import com.norbelor.falcon.UncaughtExceptionHandler.DirectechsMobile;
import com.norbelor.falcon.events.kEVENT;
import com.norbelor.falcon.packet.ackcan.AckPacketCanMsgReceived;
import com.norbelor.falcon.packet.ackother.AckPacketOtherFirmwareInfo;
import com.norbelor.falcon.prg1000_models.DmPRG1000Interface;
import com.norbelor.falcon.server.Event;
import com.norbelor.falcon.server.ServerListener;
import com.norbelor.falcon.server.ServerNotification;
import com.norbelor.falcon.sio.SioFactory;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Holds no public constructor; all use goes through getInstance or the static track methods, each
 * of which works on the single instance.
 */
public class DmGA {

    private static final String TAG = "DmGA";
    private static final boolean D = false;
    /**
     * Built during class initialisation, so the first call to any static method of DmGA,
     * trackScreenView included, creates the instance and registers the listeners.
     */
    private static final DmGA INSTANCE = new DmGA();
    /**
     * True between an "open interface" and a "close interface" text passed to __bwEventTrack.
     * While true, BITWRITER events are reported and D2D open/receive events are not. It starts
     * false, so no BITWRITER notification is reported until the open text has arrived.
     */
    private boolean bwSessionOpen;
    /**
     * Last kit reported by a good, bad or unsupported detection event. The upgrade-done branch
     * reads its platform number and firmware fields, so a detection event must come first. A
     * not-detected event leaves it as it was.
     */
    private DmKitInfo kitInfo;
    /**
     * Together with the CAN flags that follow, records what has already been reported in the
     * current CAN session. Each kind of CAN event is then sent only once until an open, a close or
     * an SIO connect clears the flags.
     */
    private boolean canNormalOpen;
    private boolean canAbdOpen;
    /**
     * Set once the first CAN message of a normal-mode session has been reported; later messages in
     * that session are then skipped without reading their data.
     */
    private boolean canMessageReceived;
    private boolean canAutobaudComplete;
    /**
     * Error and warning flags are cleared by opens, closes and SIO connect, but not by receiving
     * messages, so a steady stream of errors yields one report per session.
     */
    private boolean canError;
    private boolean canWarning;
    /**
     * Set after the first D2D receive is reported and cleared by each D2D open, giving at most one
     * "data received" per open.
     */
    private boolean d2dMessageRecv;
    /**
     * Time of the most recent upgrade begin; the upgrade-done branch subtracts it from the current
     * time to get the duration in seconds.
     */
    private Date beginFlashDate;
    /**
     * Registers mServerListener for each event group. This relies on instance field initialisers,
     * mServerListener and webAPIQueue among them, running before the constructor body; if the
     * listener were assigned inside the constructor after these calls, null would be registered
     * instead. Being private, this runs only for INSTANCE.
     */
    private DmGA() {
        __bwInitialize();
        __bluetoothInitialize();
        __canInitialize();
        __d2dInitialize();
        __flashInitialize();
        __key2GoInitialize();
        __prgInitialize();
    }

    /**
     * Returns the instance built at class initialisation, so no lazy creation or locking is needed
     * here.
     */
    public static DmGA getInstance() {
        return INSTANCE;
    }

    /**
     * One listener object serves every registration, so each delivered event passes through all
     * seven handlers in the order listed, D2D before BITWRITER. A handler whose switch does not
     * list the event kind does nothing, so only the handler naming a kind reports it.
     */
    private ServerListener mServerListener = new ServerListener() {
        @Override
        public void eventOccured(Event evt) {
            __d2dHandler(evt);
            __bwHandler(evt);
            __flashHandler(evt);
            __bluetoothHandler(evt);
            __key2GoHandler(evt);
            __canHandler(evt);
            __prgHandler(evt);
        }
    };

    /**
     * Subscribes to the BITWRITER events that __bwHandler turns into reports; they are recorded
     * only while bwSessionOpen is true.
     */
    private void __bwInitialize() {
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_BW_RS_ATTACHED, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_BW_RS_DETACHED, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_BW_RS_NOT_SUPPORTED, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_BW_ERROR, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_BW_WR_COMPLETE, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_BW_ZAP_COMPLETE, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_BW_RD_COMPLETE, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_BW_SYS_SV_COMPLETE, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_BW_SYS_IC_COMPLETE, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_BW_TRANSMITTER_NOT_PRG, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_BW_SYS_SV_NOT_SUPPORTED, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_BW_SYS_IC_NOT_SUPPORTED, mServerListener);
    }

    /**
     * Subscribes to the PRG1000 interface open and close events and to the failed, begin and
     * complete notifications of each programmer operation, all handled by __prgHandler.
     */
    private void __prgInitialize() {
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_PRG1000_OPEN_INTERFACE, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_PRG1000_CLOSE_INTERFACE, mServerListener);

        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_PRG1000_DETECTION_FAILED, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_PRG1000_READ_FUNCTIONS_FAILED, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_PRG1000_WRITE_FUNCTIONS_FAILED, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_PRG1000_RESET_TO_DEFAULTS_FAILED, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_PRG1000_RESET_REMOTES_FAILED, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_PRG1000_READ_PROGRAMMED_REMOTES_FAILED, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_PRG1000_READ_ALARM_FAILURE_FAILED, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_PRG1000_READ_STARTER_FAILURE_FAILED, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_PRG1000_DELETE_STARTER_FAILURE_FAILED, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_PRG1000_READ_STARTER_TACH_FAILED, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_PRG1000_READ_CAR_TACH_FAILED, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_PRG1000_WRITE_STARTER_TACH_FAILED, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_PRG1000_LEARN_STARTER_TACH_FAILED, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_PRG1000_CLEAR_DTC_FAILED, mServerListener);

        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_PRG1000_DETECTION_BEGIN, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_PRG1000_READ_FUNCTIONS_BEGIN, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_PRG1000_WRITE_FUNCTIONS_BEGIN, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_PRG1000_RESET_TO_DEFAULTS_BEGIN, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_PRG1000_RESET_REMOTES_BEGIN, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_PRG1000_READ_PROGRAMMED_REMOTES_BEGIN, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_PRG1000_READ_ALARM_FAILURE_BEGIN, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_PRG1000_READ_STARTER_FAILURE_BEGIN, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_PRG1000_DELETE_STARTER_FAILURE_BEGIN, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_PRG1000_READ_STARTER_TACH_BEGIN, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_PRG1000_READ_CAR_TACH_BEGIN, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_PRG1000_WRITE_STARTER_TACH_BEGIN, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_PRG1000_LEARN_STARTER_TACH_BEGIN, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_PRG1000_CLEAR_DTC_BEGIN, mServerListener);

        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_PRG1000_DETECTION_COMPLETE, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_PRG1000_READ_FUNCTIONS_COMPLETE, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_PRG1000_WRITE_FUNCTIONS_COMPLETE, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_PRG1000_RESET_TO_DEFAULTS_COMPLETE, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_PRG1000_RESET_REMOTES_COMPLETE, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_PRG1000_READ_PROGRAMMED_REMOTES_COMPLETE, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_PRG1000_READ_ALARM_FAILURE_COMPLETE, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_PRG1000_READ_STARTER_FAILURE_COMPLETE, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_PRG1000_DELETE_STARTER_FAILURE_COMPLETE, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_PRG1000_READ_STARTER_TACH_COMPLETE, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_PRG1000_READ_CAR_TACH_COMPLETE, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_PRG1000_WRITE_STARTER_TACH_COMPLETE, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_PRG1000_LEARN_STARTER_TACH_COMPLETE, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_PRG1000_CLEAR_DTC_COMPLETE, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_PRG1000_LEARN_STARTER_TACH_NOT_CANCELLED, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_PRG1000_READ_CAR_TACH_GOOD_VALUE, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_PRG1000_READ_CAR_TACH_BAD_VALUE, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_PRG1000_BRAND_SELECTED, mServerListener);
    }

    /**
     * Reports BITWRITER events only inside a session opened through trackBWUserEvent("open
     * interface"). Outside a session everything is dropped, errors included. Kinds carrying
     * details append evt.toString() after a colon, such as "sys sv complete : " plus the event
     * text. Errors go to __bwErrorTrack and are sent as exceptions instead of events.
     */
    private void __bwHandler(final Event evt) {
        if (bwSessionOpen) {
            String description;
            switch (evt.event) {
                case EVT_BW_RS_ATTACHED:
                    description = String.format("product attached : %s", evt.toString());
                    __bwEventTrack(description);
                    break;
                case EVT_BW_RS_NOT_SUPPORTED:
                    description = String.format("remote starter not supported : %s", evt.toString());
                    __bwEventTrack(description);
                    break;
                case EVT_BW_WR_COMPLETE:
                    __bwEventTrack("wr complete");
                    break;
                case EVT_BW_ZAP_COMPLETE:
                    __bwEventTrack("zap complete");
                    break;
                case EVT_BW_RD_COMPLETE:
                    __bwEventTrack("rd complete");
                    break;
                case EVT_BW_SYS_SV_COMPLETE:
                    description = String.format("sys sv complete : %s", evt.toString());
                    __bwEventTrack(description);
                    break;
                case EVT_BW_SYS_IC_COMPLETE:
                    description = String.format("sys ic complete : %s", evt.toString());
                    __bwEventTrack(description);
                    break;
                case EVT_BW_TRANSMITTER_NOT_PRG:
                    __bwEventTrack("transmitter not programmed");
                    break;
                case EVT_BW_SYS_SV_NOT_SUPPORTED:
                    __bwEventTrack("sv not supported");
                    break;
                case EVT_BW_SYS_IC_NOT_SUPPORTED:
                    __bwEventTrack("ic not supported");
                    break;
                case EVT_BW_ERROR:
                    __bwErrorTrack(evt.toString());
                    break;
            }
        }
    }

    /**
     * Maps each PRG1000 event to an action name with no session gate, unlike the BITWRITER
     * handler. Begin events give "_request" names and complete events give "_complete" names.
     * Failed events give the operation name with an error suffix followed by evt.description; for
     * example, a description of "timeout" on a failed write gives "write_functions_error-timeout".
     */
    private void __prgHandler(final Event evt) {
        String error;
        String err;
        DmPRG1000Interface i;
        String event;
        switch (evt.event) {
            case EVT_PRG1000_OPEN_INTERFACE:
                 __prgEventTrack("open_interface");
                break;
            case EVT_PRG1000_CLOSE_INTERFACE:
                __prgEventTrack("close_interface");
                break;
            case EVT_PRG1000_DETECTION_BEGIN:
                 __prgEventTrack("detection_request");
                break;
            case EVT_PRG1000_READ_FUNCTIONS_BEGIN:
                 __prgEventTrack("read_functions_request");
                break;
            case EVT_PRG1000_WRITE_FUNCTIONS_BEGIN:
                 __prgEventTrack("write_functions_request");
                break;
            case EVT_PRG1000_RESET_TO_DEFAULTS_BEGIN:
                 __prgEventTrack("reset_to_defaults_request");
                break;
            case EVT_PRG1000_RESET_REMOTES_BEGIN:
                 __prgEventTrack("delete_programmed_remotes_request");
                break;
            case EVT_PRG1000_READ_ALARM_FAILURE_BEGIN:
                 __prgEventTrack("read_alarm_failure_request");
                break;
            case EVT_PRG1000_READ_STARTER_FAILURE_BEGIN:
                 __prgEventTrack("read_starter_failure_request");
                break;
            case EVT_PRG1000_DELETE_STARTER_FAILURE_BEGIN:
                 __prgEventTrack("delete_starter_failure_request");
                break;
            case EVT_PRG1000_READ_STARTER_TACH_BEGIN:
                 __prgEventTrack("read_starter_tach_request");
                break;
            case EVT_PRG1000_READ_CAR_TACH_BEGIN:
                 __prgEventTrack("read_car_tach_request");
                break;
            case EVT_PRG1000_WRITE_STARTER_TACH_BEGIN:
                 __prgEventTrack("write_starter_tach_request");
                break;
            case EVT_PRG1000_LEARN_STARTER_TACH_BEGIN:
                 __prgEventTrack("learn_starter_tach_request");
                break;
            case EVT_PRG1000_CLEAR_DTC_BEGIN:
                __prgEventTrack("clear_dtc_request");
                break;
            case EVT_PRG1000_DETECTION_COMPLETE:
                // The event source, not the event data, is cast to DmPRG1000Interface. Detection
                // is recorded only when HardwareUtils.stringToBoolean accepts moduleAttached, and
                // the record joins the hardware model, software version and pt version with
                // underscores.
                i = (DmPRG1000Interface) evt.eventSource;
                if (HardwareUtils.stringToBoolean(i.currentStarterInfo.moduleAttached)) {
                    event = String.format("detection_complete [%s_%s_%s)",i.currentStarterInfo.hardwareModel, i.currentStarterInfo.softwareVersion, i.currentStarterInfo.ptVersion);
                    __prgEventTrack(event);
                }
                break;
            case EVT_PRG1000_READ_FUNCTIONS_COMPLETE:
                 __prgEventTrack("read_functions_complete");
                break;
            case EVT_PRG1000_WRITE_FUNCTIONS_COMPLETE:
                 __prgEventTrack("write_functions_complete");
                break;
            case EVT_PRG1000_RESET_TO_DEFAULTS_COMPLETE:
                 __prgEventTrack("reset_to_defaults_complete");
                break;
            case EVT_PRG1000_RESET_REMOTES_COMPLETE:
                 __prgEventTrack("delete_programmed_remotes_complete");
                break;
            case EVT_PRG1000_READ_PROGRAMMED_REMOTES_COMPLETE:
                 __prgEventTrack("read_number_of_programmed_remotes");
                break;
            case EVT_PRG1000_READ_ALARM_FAILURE_COMPLETE:
                 __prgEventTrack("read_alarm_error_complete");
                break;
            case EVT_PRG1000_READ_STARTER_FAILURE_COMPLETE:
                 __prgEventTrack("read_starter_failure_complete");
                break;
            case EVT_PRG1000_DELETE_STARTER_FAILURE_COMPLETE:
                 __prgEventTrack("delete_starter_failure_complete");
                break;
            case EVT_PRG1000_READ_STARTER_TACH_COMPLETE:
                 __prgEventTrack("read_starter_tach_complete");
                break;
            case EVT_PRG1000_READ_CAR_TACH_COMPLETE:
                 __prgEventTrack("read_car_tach_complete");
                break;
            case EVT_PRG1000_WRITE_STARTER_TACH_COMPLETE:
                 __prgEventTrack("write_starter_tach_complete");
                break;
            case EVT_PRG1000_LEARN_STARTER_TACH_COMPLETE:
                 __prgEventTrack("learn_starter_tach_complete");
                break;
            case EVT_PRG1000_CLEAR_DTC_COMPLETE:
                __prgEventTrack("clear_dtc_complete");
                break;
            // Detection failure builds its text by concatenation rather than String.format, giving
            // the same shape as the other failures. In either form a null description appears as
            // the text null.
            case EVT_PRG1000_DETECTION_FAILED:
                error = evt.description;
                err = "detection_error-" + error;
                 __prgEventTrack(err);
                break;
            case EVT_PRG1000_READ_FUNCTIONS_FAILED:
                error = evt.description;
                err = String.format("read_functions_error-%s", error);
                 __prgEventTrack(err);
                break;
            case EVT_PRG1000_WRITE_FUNCTIONS_FAILED:
                error = evt.description;
                err = String.format("write_functions_error-%s", error);
                 __prgEventTrack(err);
                break;
            case EVT_PRG1000_RESET_TO_DEFAULTS_FAILED:
                error = evt.description;
                err = String.format("reset_to_defaults_error-%s", error);
                 __prgEventTrack(err);
                break;
            case EVT_PRG1000_RESET_REMOTES_FAILED:
                error = evt.description;
                err = String.format("delete_programmed_remotes_error-%s", error);
                 __prgEventTrack(err);
                break;
            case EVT_PRG1000_READ_PROGRAMMED_REMOTES_FAILED:
                error = evt.description;
                err = String.format("read_number_of_programmed_remotes_error-%s", error);
                 __prgEventTrack(err);
                break;
            case EVT_PRG1000_READ_ALARM_FAILURE_FAILED:
                error = evt.description;
                err = String.format("read_alarm_error_error-%s", error);
                 __prgEventTrack(err);
                break;
            case EVT_PRG1000_READ_STARTER_FAILURE_FAILED:
                error = evt.description;
                err = String.format("read_starter_error_error-%s", error);
                 __prgEventTrack(err);
                break;
            case EVT_PRG1000_DELETE_STARTER_FAILURE_FAILED:
                error = evt.description;
                err = String.format("delete_starter_error_error-%s", error);
                 __prgEventTrack(err);
                break;
            case EVT_PRG1000_READ_STARTER_TACH_FAILED:
                error = evt.description;
                err = String.format("read_starter_tach_error-%s", error);
                 __prgEventTrack(err);
                break;
            case EVT_PRG1000_READ_CAR_TACH_FAILED:
                error = evt.description;
                err = String.format("read_car_tach_error-%s", error);
                 __prgEventTrack(err);
                break;
            case EVT_PRG1000_WRITE_STARTER_TACH_FAILED:
                error = evt.description;
                err = String.format("write_starter_tach_error-%s", error);
                 __prgEventTrack(err);
                break;
            case EVT_PRG1000_LEARN_STARTER_TACH_FAILED:
                error = evt.description;
                err = String.format("learn_starter_tach_error-%s", error);
                 __prgEventTrack(err);
                break;
            case EVT_PRG1000_CLEAR_DTC_FAILED:
                error = evt.description;
                err = String.format("clear_dtc_error-%s", error);
                 __prgEventTrack(err);
                break;
            case EVT_PRG1000_LEARN_STARTER_TACH_NOT_CANCELLED:
                 __prgEventTrack("learn_tach_not_cancelled");
                break;
            // The brand is read from the interface that raised the event through getSelectedBrand,
            // not from the event description.
            case EVT_PRG1000_BRAND_SELECTED:
                i = (DmPRG1000Interface) evt.eventSource;
                event = String.format("brand_selected - %s", i.getSelectedBrand());
                 __prgEventTrack(event);
                break;
            // Good and bad tach readings reuse the error variables but are reported as ordinary
            // PRG1000 events, with the event description appended after " - ".
            case EVT_PRG1000_READ_CAR_TACH_GOOD_VALUE:
                error = evt.description;
                err = String.format("car_tach_good_value - %s", error);
                 __prgEventTrack(err);
                break;
            case EVT_PRG1000_READ_CAR_TACH_BAD_VALUE:
                error = evt.description;
                err = String.format("car_tach_bad_value - %s", error);
                 __prgEventTrack(err);
                break;
        }
    }

    /**
     * Sends one PRG1000 event. The label is chosen in order: the SIO serial when SIO is connected,
     * has info and the serial is longer than four characters; otherwise the user device id;
     * otherwise a fixed marker when the info is missing or SIO is not connected. For example, a
     * four-character serial fails the length test and the device id is used instead. Every track
     * helper below repeats this choice, so a change to it must be made in each copy.
     */
    private void __prgEventTrack(final String event) {
        String norbelor3_serial;
        if (SioFactory.getSharedInstance().isConected()) {
            if (SioFactory.getSharedInstance().getMainSio().getSioInfo() != null) {
                // The null test comes before length(), so a missing serial falls back to the
                // device id instead of throwing.
                if (SioFactory.getSharedInstance().getMainSio().getSioInfo().getSerial() != null && SioFactory.getSharedInstance().getMainSio().getSioInfo().getSerial().length() > 4) {
                    norbelor3_serial = SioFactory.getSharedInstance().getMainSio().getSioInfo().getSerial();
                } else {
                    DmUserSettings us = DmUserSettings.sharedInstance();
                    norbelor3_serial = us.userDeviceID();
                }
            } else {
                norbelor3_serial = "sioInfo = null";
            }
        } else {
            norbelor3_serial = "sio not connected";
        }
        // With a current activity name the five-argument trackEvent is used, otherwise the
        // four-argument form without it. Both pass the category, the event text, the chosen label
        // and a value of 0.
        String activityName = DirectechsMobile.getInstance().getCurrentActivityName();
        if (activityName != null) {
            DirectechsMobile.getInstance().TRACKER_MANAGER.trackEvent(activityName, "PRG1000" , event, norbelor3_serial, 0L);
        } else {
            DirectechsMobile.getInstance().TRACKER_MANAGER.trackEvent("PRG1000" , event, norbelor3_serial, 0L);
        }
    }

    /**
     * Reports under BITWRITER with the same label rules as __prgEventTrack, then updates
     * bwSessionOpen. Because the session test comes after sending, the "open interface" text is
     * itself reported before the session opens, and "close interface" is reported before it
     * closes.
     */
    private void __bwEventTrack(final String event) {
        String norbelor3_serial;
        if (SioFactory.getSharedInstance().isConected()) {
            if (SioFactory.getSharedInstance().getMainSio().getSioInfo() != null) {
                if (SioFactory.getSharedInstance().getMainSio().getSioInfo().getSerial() != null && SioFactory.getSharedInstance().getMainSio().getSioInfo().getSerial().length() > 4) {
                    norbelor3_serial = SioFactory.getSharedInstance().getMainSio().getSioInfo().getSerial();
                } else {
                    DmUserSettings us = DmUserSettings.sharedInstance();
                    norbelor3_serial = us.userDeviceID();
                }
            } else {
                norbelor3_serial = "sioInfo = null";
            }
        } else {
            norbelor3_serial = "sio not connected";
        }
        String activityName = DirectechsMobile.getInstance().getCurrentActivityName();
        if (activityName != null) {
            DirectechsMobile.getInstance().TRACKER_MANAGER.trackEvent(activityName, "BITWRITER" , event, norbelor3_serial, 0L);
        } else {
            DirectechsMobile.getInstance().TRACKER_MANAGER.trackEvent("BITWRITER" , event, norbelor3_serial, 0L);
        }

        // the BITWRITER session state follows the user's open/close events
        if (event.equals("open interface")) bwSessionOpen = true;
        if (event.equals("close interface")) bwSessionOpen = false;
    }

    /**
     * Error form for BITWRITER. Instead of a separate label, the serial label is placed inside the
     * text as "BITWRITER ERROR : " plus the description plus the label in square brackets, and the
     * text is sent through trackException with or without the activity name.
     */
    private void __bwErrorTrack(final String errorDescription) {
        String norbelor3_serial;
        if (SioFactory.getSharedInstance().isConected()) {
            if (SioFactory.getSharedInstance().getMainSio().getSioInfo() != null) {
                if (SioFactory.getSharedInstance().getMainSio().getSioInfo().getSerial() != null && SioFactory.getSharedInstance().getMainSio().getSioInfo().getSerial().length() > 4) {
                    norbelor3_serial = SioFactory.getSharedInstance().getMainSio().getSioInfo().getSerial();
                } else {
                    DmUserSettings us = DmUserSettings.sharedInstance();
                    norbelor3_serial = us.userDeviceID();
                }
            } else {
                norbelor3_serial = "sioInfo = null";
            }
        } else {
            norbelor3_serial = "sio not connected";
        }
        String description = String.format("BITWRITER ERROR : %s [%s]", errorDescription, norbelor3_serial);
        String activityName = DirectechsMobile.getInstance().getCurrentActivityName();
        if (activityName != null) {
            DirectechsMobile.getInstance().TRACKER_MANAGER.trackException(activityName, description);
        } else {
            DirectechsMobile.getInstance().TRACKER_MANAGER.trackException(description);
        }

    }

    /**
     * Subscribes to CAN open and close acknowledgements, message, autobaud, error and warning
     * events, plus SIO connect, which __canHandler uses to clear its flags for a fresh connection.
     */
    private void __canInitialize() {
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_CAN_NORMAL_OPEN_AKN, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_CAN_NORMAL_CLOSE_AKN, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_CAN_AUTOBAUD_OPEN_AKN, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_CAN_AUTOBAUD_CLOSE_AKN, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_CAN_MSG_RECEIVED, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_CAN_AUTOBAUD_COMPLETE, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_CAN_ERROR, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_CAN_WARNING, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_SIO_CONNECTED, mServerListener);
    }

    /**
     * Keeps the CAN flags as a small state machine, so a burst of identical notifications yields
     * one report. Trace: NORMAL_OPEN_AKN reports and sets canNormalOpen; a second NORMAL_OPEN_AKN
     * is silent; the first MSG_RECEIVED reports its dev id and later ones are silent.
     * AUTOBAUD_OPEN_AKN then reports, because opening one mode clears the other mode's flag along
     * with the message and autobaud flags.
     */
    private void __canHandler(final Event evt) {
        AckPacketCanMsgReceived c;
        switch (evt.event) {
            // A new SIO connection clears every flag, so the next open, message, error or warning
            // is reported again.
            case EVT_SIO_CONNECTED:
                canError = false;
                canWarning = false;
                canNormalOpen = false;
                canAbdOpen = false;
                canMessageReceived = false;
                canAutobaudComplete = false;
                break;
            // Opening normal mode also clears error and warning, so an error that repeats in the
            // new session is reported once more.
            case EVT_CAN_NORMAL_OPEN_AKN:
                if (!canNormalOpen) {
                     __canEventTrack(evt.toString());
                }
                canNormalOpen = true;
                canError = false;
                canWarning = false;
                canAbdOpen = false;
                canMessageReceived = false;
                canAutobaudComplete = false;
                break;
            // Close acknowledgements clear all flags without reporting anything themselves.
            case EVT_CAN_NORMAL_CLOSE_AKN:
                canError = false;
                canWarning = false;
                canNormalOpen = false;
                canAbdOpen = false;
                canMessageReceived = false;
                canAutobaudComplete = false;
                break;
            case EVT_CAN_AUTOBAUD_OPEN_AKN:
                if (!canAbdOpen) {
                     __canEventTrack(evt.toString());
                }
                canAbdOpen = true;
                canError = false;
                canWarning = false;
                canNormalOpen = false;
                canMessageReceived = false;
                canAutobaudComplete = false;
                break;
            case EVT_CAN_AUTOBAUD_CLOSE_AKN:
                canError = false;
                canWarning = false;
                canNormalOpen = false;
                canAbdOpen = false;
                canMessageReceived = false;
                canAutobaudComplete = false;
                break;
            // Messages count only during a normal-mode session; messages in autobaud mode or
            // before any open are ignored. The event data is cast to AckPacketCanMsgReceived only
            // for the first message of the session.
            case EVT_CAN_MSG_RECEIVED:
                if (canNormalOpen) {
                    if (!canMessageReceived) {
                        c = (AckPacketCanMsgReceived) evt.data;
                         __canEventTrack(String.format("message received (%d)",c.dev_id.getValue()));
                        canMessageReceived = true;
                    }
                }
                break;
            // Autobaud completion is reported once per autobaud session and only while that mode
            // is open.
            case EVT_CAN_AUTOBAUD_COMPLETE:
                if (canAbdOpen) {
                    if (!canAutobaudComplete) {
                         __canEventTrack(evt.toString());
                         canAutobaudComplete = true;
                    }
                }
                break;
            // CAN errors and warnings go through __canEventTrack as ordinary CAN events, not
            // through the exception path, once each until an open, a close or an SIO connect
            // clears the flag.
            case EVT_CAN_ERROR:
                if (!canError) {
                     __canEventTrack(evt.toString());
                     canError = true;
                }
                break;
            case EVT_CAN_WARNING:
                if (!canWarning) {
                     __canEventTrack(evt.toString());
                     canWarning = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * CAN event sender using the shared label rules, under the CAN category.
     */
    private void __canEventTrack(final String event) {
        String norbelor3_serial;
        if (SioFactory.getSharedInstance().isConected()) {
            if (SioFactory.getSharedInstance().getMainSio().getSioInfo() != null) {
                if (SioFactory.getSharedInstance().getMainSio().getSioInfo().getSerial() != null && SioFactory.getSharedInstance().getMainSio().getSioInfo().getSerial().length() > 4) {
                    norbelor3_serial = SioFactory.getSharedInstance().getMainSio().getSioInfo().getSerial();
                } else {
                    DmUserSettings us = DmUserSettings.sharedInstance();
                    norbelor3_serial = us.userDeviceID();
                }
            } else {
                norbelor3_serial = "sioInfo = null";
            }
        } else {
            norbelor3_serial = "sio not connected";
        }
        String activityName = DirectechsMobile.getInstance().getCurrentActivityName();
        if (activityName != null) {
            DirectechsMobile.getInstance().TRACKER_MANAGER.trackEvent(activityName, "CAN" , event, norbelor3_serial, 0L);
        } else {
            DirectechsMobile.getInstance().TRACKER_MANAGER.trackEvent("CAN" , event, norbelor3_serial, 0L);
        }

    }

    /**
     * Exception form for CAN, building "CAN ERROR : " plus the description plus the label in
     * square brackets.
     */
    private void __canErrorTrack(final String errorDescription) {
        String norbelor3_serial;
        if (SioFactory.getSharedInstance().isConected()) {
            if (SioFactory.getSharedInstance().getMainSio().getSioInfo() != null) {
                if (SioFactory.getSharedInstance().getMainSio().getSioInfo().getSerial() != null && SioFactory.getSharedInstance().getMainSio().getSioInfo().getSerial().length() > 4) {
                    norbelor3_serial = SioFactory.getSharedInstance().getMainSio().getSioInfo().getSerial();
                } else {
                    DmUserSettings us = DmUserSettings.sharedInstance();
                    norbelor3_serial = us.userDeviceID();
                }
            } else {
                norbelor3_serial = "sioInfo = null";
            }
        } else {
            norbelor3_serial = "sio not connected";
        }
        String description = String.format("CAN ERROR : %s [%s]", errorDescription, norbelor3_serial);
        String activityName = DirectechsMobile.getInstance().getCurrentActivityName();
        if (activityName != null) {
            DirectechsMobile.getInstance().TRACKER_MANAGER.trackException(activityName, description);
        } else {
            DirectechsMobile.getInstance().TRACKER_MANAGER.trackException(description);
        }
    }

    /**
     * Subscribes to the firmware-info acknowledgement, SIO and Bluetooth communication errors and
     * warnings, and the LPC flash done and error events, all handled by __bluetoothHandler.
     */
    private void __bluetoothInitialize() {
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_BT_FW_INFO_ACK, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_SIO_ERROR, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_BT_COM_ERROR, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_BT_COM_WARNING, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_BT_CSR_ERROR, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_LPC_FLASH_DONE, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_LPC_FLASHING_ERROR, mServerListener);
    }

    /**
     * A firmware-info acknowledgement yields a "connected" event naming the firmware from the
     * packet and the SIO firmware version. LPC flash done yields "update complete". Every other
     * listed kind, the communication warning included, goes through __bluetoothErrorTrack as an
     * exception.
     */
    private void __bluetoothHandler(final Event evt) {
        AckPacketOtherFirmwareInfo fi;
        String btFirmwareVersion;
        String description;
        String fwVersion;
        switch (evt.event) {
            case EVT_BT_FW_INFO_ACK:
                fi = (AckPacketOtherFirmwareInfo) evt.data;
                // The SIO firmware version falls back the way the serial label does: "N/A" when
                // the info has no version, or a marker when the info is missing or SIO is not
                // connected.
                if (SioFactory.getSharedInstance().isConected()) {
                    if (SioFactory.getSharedInstance().getMainSio().getSioInfo() != null) {
                        if (SioFactory.getSharedInstance().getMainSio().getSioInfo().getFwVersion() != null) {
                            fwVersion = SioFactory.getSharedInstance().getMainSio().getSioInfo().getFwVersion();
                        } else {
                            fwVersion = "N/A";
                        }
                    } else {
                        fwVersion = "sioInfo = null";
                    }
                } else {
                    fwVersion = "sio not connected";
                }
                // Formatting a single string with %s returns the same text, so btFirmwareVersion
                // always equals fwVersion.
                btFirmwareVersion = String.format("%s", fwVersion);
                // The text ends with a space after the last parenthesis; anything matching these
                // reports by exact text must include it.
                description = String.format("connected (%s %s) (%s) ", fi.fwName, fi.fwVersion, btFirmwareVersion);
                __bluetoothEventTrack(description);
                break;
            case EVT_LPC_FLASH_DONE:
                 __bluetoothEventTrack("update complete");
                break;

            case EVT_LPC_FLASHING_ERROR:
                String error = String.format("update error : %s", evt.toString());
                 __bluetoothErrorTrack(error);
                break;
            case EVT_SIO_ERROR:
                 __bluetoothErrorTrack(evt.toString());
                break;
            case EVT_BT_COM_ERROR:
                 __bluetoothErrorTrack(evt.toString());
                break;

            case EVT_BT_COM_WARNING:
                 __bluetoothErrorTrack(evt.toString());
                break;

            case EVT_BT_CSR_ERROR:
                 __bluetoothErrorTrack(evt.toString());
                break;
            default:
                break;
        }
    }

    /**
     * Bluetooth event sender using the shared label rules, under the BLUETOOTH category.
     */
    private void __bluetoothEventTrack(final String event) {
        String norbelor3_serial;
        if (SioFactory.getSharedInstance().isConected()) {
            if (SioFactory.getSharedInstance().getMainSio().getSioInfo() != null) {
                if (SioFactory.getSharedInstance().getMainSio().getSioInfo().getSerial() != null && SioFactory.getSharedInstance().getMainSio().getSioInfo().getSerial().length() > 4) {
                    norbelor3_serial = SioFactory.getSharedInstance().getMainSio().getSioInfo().getSerial();
                } else {
                    DmUserSettings us = DmUserSettings.sharedInstance();
                    norbelor3_serial = us.userDeviceID();
                }
            } else {
                norbelor3_serial = "sioInfo = null";
            }
        } else {
            norbelor3_serial = "sio not connected";
        }
        String activityName = DirectechsMobile.getInstance().getCurrentActivityName();
        if (activityName != null) {
            DirectechsMobile.getInstance().TRACKER_MANAGER.trackEvent(activityName, "BLUETOOTH" , event, norbelor3_serial, 0L);
        } else {
            DirectechsMobile.getInstance().TRACKER_MANAGER.trackEvent("BLUETOOTH" , event, norbelor3_serial, 0L);
        }
    }

    /**
     * Exception form shared by Bluetooth, SIO and LPC update problems.
     */
    private void __bluetoothErrorTrack(final String errorDescription) {
        String norbelor3_serial;
        if (SioFactory.getSharedInstance().isConected()) {
            if (SioFactory.getSharedInstance().getMainSio().getSioInfo() != null) {
                if (SioFactory.getSharedInstance().getMainSio().getSioInfo().getSerial() != null && SioFactory.getSharedInstance().getMainSio().getSioInfo().getSerial().length() > 4) {
                    norbelor3_serial = SioFactory.getSharedInstance().getMainSio().getSioInfo().getSerial();
                } else {
                    DmUserSettings us = DmUserSettings.sharedInstance();
                    norbelor3_serial = us.userDeviceID();
                }
            } else {
                norbelor3_serial = "sioInfo = null";
            }
        } else {
            norbelor3_serial = "sio not connected";
        }
        // All these problems share the "HARDWARE ERROR" prefix rather than a Bluetooth-specific
        // one, with the label in square brackets after the description.
        String description = String.format("HARDWARE ERROR : %s [%s]", errorDescription, norbelor3_serial);
        String activityName = DirectechsMobile.getInstance().getCurrentActivityName();
        if (activityName != null) {
            DirectechsMobile.getInstance().TRACKER_MANAGER.trackException(activityName, description);
        } else {
            DirectechsMobile.getInstance().TRACKER_MANAGER.trackException(description);
        }
    }

    /**
     * Subscribes to the D2D open, error and receive events handled by __d2dHandler.
     */
    private void __d2dInitialize() {
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_DD_OPEN_AKN, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_DD_ERROR, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_DD_RECEIVE, mServerListener);
    }

    /**
     * D2D errors are reported whatever the BITWRITER state. Open and receive are reported only
     * while no BITWRITER session is open, so D2D traffic during a session produces no events.
     */
    private void __d2dHandler(final Event evt) {
        switch (evt.event) {
            case EVT_DD_ERROR:
                  __d2dErrorTrack(evt.toString());
                break;
            default:
                break;
        }

        if (!bwSessionOpen) {
            switch (evt.event) {
                case EVT_DD_OPEN_AKN:
                     __d2dEventTrack("open");
                    // Clearing the flag on each open makes the first receive after it reportable.
                    // For example, open, receive, receive, open, receive gives open, data
                    // received, open, data received.
                    d2dMessageRecv = false;
                    break;
                case EVT_DD_RECEIVE:
                    if (!d2dMessageRecv) {
                         __d2dEventTrack("data received");
                    }
                    // The flag is set after any receive outside a BITWRITER session; receives
                    // during a session neither report nor change it.
                    d2dMessageRecv = true;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * D2D event sender using the shared label rules, under the D2D category; also reached directly
     * through trackD2DUserEvent.
     */
    private void __d2dEventTrack(final String event) {
        String norbelor3_serial;
        if (SioFactory.getSharedInstance().isConected()) {
            if (SioFactory.getSharedInstance().getMainSio().getSioInfo() != null) {
                if (SioFactory.getSharedInstance().getMainSio().getSioInfo().getSerial() != null && SioFactory.getSharedInstance().getMainSio().getSioInfo().getSerial().length() > 4) {
                    norbelor3_serial = SioFactory.getSharedInstance().getMainSio().getSioInfo().getSerial();
                } else {
                    DmUserSettings us = DmUserSettings.sharedInstance();
                    norbelor3_serial = us.userDeviceID();
                }
            } else {
                norbelor3_serial = "sioInfo = null";
            }
        } else {
            norbelor3_serial = "sio not connected";
        }
        String activityName = DirectechsMobile.getInstance().getCurrentActivityName();
        if (activityName != null) {
            DirectechsMobile.getInstance().TRACKER_MANAGER.trackEvent(activityName, "D2D" , event, norbelor3_serial, 0L);
        } else {
            DirectechsMobile.getInstance().TRACKER_MANAGER.trackEvent("D2D" , event, norbelor3_serial, 0L);
        }
    }

    /**
     * Exception form for D2D, building "D2D ERROR : " plus the description plus the label in
     * square brackets.
     */
    private void __d2dErrorTrack(final String errorDescription) {
        String norbelor3_serial;
        if (SioFactory.getSharedInstance().isConected()) {
            if (SioFactory.getSharedInstance().getMainSio().getSioInfo() != null) {
                if (SioFactory.getSharedInstance().getMainSio().getSioInfo().getSerial() != null && SioFactory.getSharedInstance().getMainSio().getSioInfo().getSerial().length() > 4) {
                    norbelor3_serial = SioFactory.getSharedInstance().getMainSio().getSioInfo().getSerial();
                } else {
                    DmUserSettings us = DmUserSettings.sharedInstance();
                    norbelor3_serial = us.userDeviceID();
                }
            } else {
                norbelor3_serial = "sioInfo = null";
            }
        } else {
            norbelor3_serial = "sio not connected";
        }
        String description = String.format("D2D ERROR : %s [%s]", errorDescription, norbelor3_serial);
        String activityName = DirectechsMobile.getInstance().getCurrentActivityName();
        if (activityName != null) {
            DirectechsMobile.getInstance().TRACKER_MANAGER.trackException(activityName, description);
        } else {
            DirectechsMobile.getInstance().TRACKER_MANAGER.trackException(description);
        }
    }

    /**
     * Subscribes to kit detection, NVFS, upgrade begin and done, error and retry events for
     * __flashHandler.
     */
    private void __flashInitialize() {
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_KIT_FLASH_NOT_DETECTED, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_KIT_FLASH_GOOD_DETECTED, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_KIT_FLASH_BAD_DETECTED, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_KIT_FLASH_NOT_SUPPORTED, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_KIT_FLASH_NVFS_WRITE_DONE, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_KIT_FLASH_NVFS_READ_DONE, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_KIT_FLASH_NVFS_DELETE_DONE, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_KIT_FLASH_NVFS_RESET_DONE, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_KIT_FLASH_UPGRADE_DONE, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_KIT_FLASH_UPGRADE_BEGIN, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_KIT_FLASH_ERROR, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_KIT_FLASH_RETRY, mServerListener);
    }

    /**
     * Reports kit detections with the platform name, times firmware upgrades from begin to done,
     * and sends errors and retries as exceptions.
     */
    private void __flashHandler(final Event evt) {
        String description;
        String timeName;
        switch (evt.event) {
            case EVT_KIT_FLASH_NOT_DETECTED:
                 __flashEventTrack("kit disconnected");
                break;
            case EVT_KIT_FLASH_GOOD_DETECTED:
                // The detected kit is kept in kitInfo for the later upgrade-done report. Bad and
                // unsupported kits are kept the same way, so that report names whichever kit was
                // detected last.
                kitInfo = (DmKitInfo) evt.data;
                description = String.format("good kit detected - %s", kitInfo.getPlatformName());
                 __flashEventTrack(description);
                break;
            case EVT_KIT_FLASH_BAD_DETECTED:
                kitInfo = (DmKitInfo) evt.data;
                description = String.format("bad kit detected - %s", kitInfo.getPlatformName());
                 __flashEventTrack(description);
                break;
            case EVT_KIT_FLASH_NOT_SUPPORTED:
                kitInfo = (DmKitInfo) evt.data;
                description = String.format("unsupported kit detected - %s", kitInfo.getPlatformName());
                 __flashEventTrack(description);
                break;
            case EVT_KIT_FLASH_NVFS_READ_DONE:
                 __flashEventTrack("nvfs read");
                break;
            case EVT_KIT_FLASH_UPGRADE_DONE:
                Date now = new Date();
                // The duration is in whole seconds, truncated by toSeconds. For example, a begin
                // at 10000 ms and a done at 93400 ms give 83400 ms, reported as 83. UPGRADE_BEGIN
                // must have set beginFlashDate before this event arrives.
                long timeDiff = TimeUnit.MILLISECONDS.toSeconds(now.getTime() - beginFlashDate.getTime());
                // Platform number, firmware name and firmware version are joined by dots inside
                // brackets, followed by the seconds.
                timeName = String.format("flash end : [%s.%s.%s] - %d", kitInfo.getPlatformNumber(),kitInfo.getfirmwareName(),kitInfo.getfirmwareVersion(),timeDiff);
                 __flashEventTrack(timeName);
                break;
            case EVT_KIT_FLASH_UPGRADE_BEGIN:
                // Begin only records the time and sends nothing. A second begin before done
                // restarts the timing from the later begin.
                beginFlashDate = new Date();
                break;
            case EVT_KIT_FLASH_ERROR:
                 __flashErrorTrack(evt.toString());
                break;
            case EVT_KIT_FLASH_RETRY:
                 // A retry is sent as an exception whose description is "retry", giving "FLASH
                 // ERROR : retry" followed by the label in brackets.
                 __flashErrorTrack("retry");
                break;
            default:
                break;
        }
    }

    /**
     * Flash event sender using the shared label rules, under the FLASH category.
     */
    private void __flashEventTrack(final String event) {
        String norbelor3_serial;
        if (SioFactory.getSharedInstance().isConected()) {
            if (SioFactory.getSharedInstance().getMainSio().getSioInfo() != null) {
                if (SioFactory.getSharedInstance().getMainSio().getSioInfo().getSerial() != null && SioFactory.getSharedInstance().getMainSio().getSioInfo().getSerial().length() > 4) {
                    norbelor3_serial = SioFactory.getSharedInstance().getMainSio().getSioInfo().getSerial();
                } else {
                    DmUserSettings us = DmUserSettings.sharedInstance();
                    norbelor3_serial = us.userDeviceID();
                }
            } else {
                norbelor3_serial = "sioInfo = null";
            }
        } else {
            norbelor3_serial = "sio not connected";
        }
        String activityName = DirectechsMobile.getInstance().getCurrentActivityName();
        if (activityName != null) {
            DirectechsMobile.getInstance().TRACKER_MANAGER.trackEvent(activityName, "FLASH" , event, norbelor3_serial, 0L);
        } else {
            DirectechsMobile.getInstance().TRACKER_MANAGER.trackEvent("FLASH" , event, norbelor3_serial, 0L);
        }
    }

    /**
     * Exception form for flashing, building "FLASH ERROR : " plus the description plus the label
     * in square brackets.
     */
    private void __flashErrorTrack(final String errorDescription) {
        String norbelor3_serial;
        if (SioFactory.getSharedInstance().isConected()) {
            if (SioFactory.getSharedInstance().getMainSio().getSioInfo() != null) {
                if (SioFactory.getSharedInstance().getMainSio().getSioInfo().getSerial() != null && SioFactory.getSharedInstance().getMainSio().getSioInfo().getSerial().length() > 4) {
                    norbelor3_serial = SioFactory.getSharedInstance().getMainSio().getSioInfo().getSerial();
                } else {
                    DmUserSettings us = DmUserSettings.sharedInstance();
                    norbelor3_serial = us.userDeviceID();
                }
            } else {
                norbelor3_serial = "sioInfo = null";
            }
        } else {
            norbelor3_serial = "sio not connected";
        }
        String description = String.format("FLASH ERROR : %s [%s]", errorDescription, norbelor3_serial);
        String activityName = DirectechsMobile.getInstance().getCurrentActivityName();
        if (activityName != null) {
            DirectechsMobile.getInstance().TRACKER_MANAGER.trackException(activityName, description);
        } else {
            DirectechsMobile.getInstance().TRACKER_MANAGER.trackException(description);
        }
    }

    /**
     * Subscribes to the Key2Go error, warning and complete events.
     */
    private void __key2GoInitialize() {
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_KEY2GO_ERROR, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_KEY2GO_WARNING, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_KEY2GO_COMPLETE, mServerListener);
    }

    /**
     * Errors and warnings both report the carried exception's localized message as a plain KEY2GO
     * event, with no prefix telling them apart; completion reports "COMPLETE".
     */
    private void __key2GoHandler(final Event evt) {
        switch (evt.event) {
            case EVT_KEY2GO_ERROR:
                Exception error = evt.exception;
                String errorMessage = error.getLocalizedMessage();
                 __key2GoEventTrack(errorMessage);
                break;
            case EVT_KEY2GO_WARNING:
                 error = evt.exception;
                 errorMessage = error.getLocalizedMessage();
                 __key2GoEventTrack(errorMessage);
                break;
            case EVT_KEY2GO_COMPLETE:
                 __key2GoEventTrack("COMPLETE");
                break;
            default:
                break;
        }
    }

    /**
     * Key2Go event sender using the shared label rules, under the KEY2GO category.
     */
    private void __key2GoEventTrack(final String event) {
        String norbelor3_serial;
        if (SioFactory.getSharedInstance().isConected()) {
            if (SioFactory.getSharedInstance().getMainSio().getSioInfo() != null) {
                if (SioFactory.getSharedInstance().getMainSio().getSioInfo().getSerial() != null && SioFactory.getSharedInstance().getMainSio().getSioInfo().getSerial().length() > 4) {
                    norbelor3_serial = SioFactory.getSharedInstance().getMainSio().getSioInfo().getSerial();
                } else {
                    DmUserSettings us = DmUserSettings.sharedInstance();
                    norbelor3_serial = us.userDeviceID();
                }
            } else {
                norbelor3_serial = "sioInfo = null";
            }
        } else {
            norbelor3_serial = "sio not connected";
        }
        String activityName = DirectechsMobile.getInstance().getCurrentActivityName();
        if (activityName != null) {
            DirectechsMobile.getInstance().TRACKER_MANAGER.trackEvent(activityName, "KEY2GO" , event, norbelor3_serial, 0L);
        } else {
            DirectechsMobile.getInstance().TRACKER_MANAGER.trackEvent("KEY2GO" , event, norbelor3_serial, 0L);
        }
    }

    /**
     * Exception form for Key2Go, building "KEY2GO ERROR : " plus the description plus the label in
     * square brackets.
     */
    private void __key2GoErrorTrack(final String errorDescription) {
        String norbelor3_serial;
        if (SioFactory.getSharedInstance().isConected()) {
            if (SioFactory.getSharedInstance().getMainSio().getSioInfo() != null) {
                if (SioFactory.getSharedInstance().getMainSio().getSioInfo().getSerial() != null && SioFactory.getSharedInstance().getMainSio().getSioInfo().getSerial().length() > 4) {
                    norbelor3_serial = SioFactory.getSharedInstance().getMainSio().getSioInfo().getSerial();
                } else {
                    DmUserSettings us = DmUserSettings.sharedInstance();
                    norbelor3_serial = us.userDeviceID();
                }
            } else {
                norbelor3_serial = "sioInfo = null";
            }
        } else {
            norbelor3_serial = "sio not connected";
        }
        String description = String.format("KEY2GO ERROR : %s [%s]", errorDescription, norbelor3_serial);
        String activityName = DirectechsMobile.getInstance().getCurrentActivityName();
        if (activityName != null) {
            DirectechsMobile.getInstance().TRACKER_MANAGER.trackException(activityName, description);
        } else {
            DirectechsMobile.getInstance().TRACKER_MANAGER.trackException(description);
        }
    }

    /**
     * Start times of web API calls keyed by call name, one pending start per name. An entry leaves
     * on completion, on error or on reset; a start with no matching end stays until reset.
     */
    private Map<String, Object> webAPIQueue = new LinkedHashMap<String, Object>();
    private void __trackWebAPITimmingStart(final String webAPIName) {
        Date beginDate = new Date();
        // Removing before putting moves a restarted name to the end of the LinkedHashMap's
        // insertion order and drops the older start time, so only the latest start is timed.
        webAPIQueue.remove(webAPIName);
        webAPIQueue.put(webAPIName,beginDate);
    }

    private void __trackWebAPITimmingComplete(final String webAPIName) {
        Date endDate = new Date();
        // An end with no recorded start is ignored, for example a second end for the same name or
        // an end after an error or reset.
        Date beginDate = (Date) webAPIQueue.get(webAPIName);
        if (beginDate != null) {
            // The difference is truncated to whole seconds before it becomes a float. So 5999 ms
            // gives 5.0, which is not over 5.0, while 6000 ms gives 6.0 and is reported. Only
            // calls lasting six whole seconds or more are logged.
            float timeDiff = TimeUnit.MILLISECONDS.toSeconds(endDate.getTime() - beginDate.getTime());
            webAPIQueue.remove(webAPIName);
            if (timeDiff > 5.0) {
                String norbelor3_serial;
                if (SioFactory.getSharedInstance().isConected()) {
                    if (SioFactory.getSharedInstance().getMainSio().getSioInfo() != null) {
                        if (SioFactory.getSharedInstance().getMainSio().getSioInfo().getSerial() != null && SioFactory.getSharedInstance().getMainSio().getSioInfo().getSerial().length() > 4) {
                            norbelor3_serial = SioFactory.getSharedInstance().getMainSio().getSioInfo().getSerial();
                        } else {
                            DmUserSettings us = DmUserSettings.sharedInstance();
                            norbelor3_serial = us.userDeviceID();
                        }
                    } else {
                        norbelor3_serial = "sioInfo = null";
                    }
                } else {
                    norbelor3_serial = "sio not connected";
                }
                // %f prints six decimals, so a seven-second call reads "ERROR: " plus the name
                // plus " (slow connection 7.000000)".
                String event = String.format("ERROR: %s (slow connection %f)", webAPIName,timeDiff);
                String activityName = DirectechsMobile.getInstance().getCurrentActivityName();
                if (activityName != null) {
                    DirectechsMobile.getInstance().TRACKER_MANAGER.trackEvent(activityName, "WEB_API" , event, norbelor3_serial, 0L);
                } else {
                    DirectechsMobile.getInstance().TRACKER_MANAGER.trackEvent("WEB_API" , event, norbelor3_serial, 0L);
                }
            }
        }
    }

    private void __trackWebAPITimmingReset() {
        // Drops every pending start, so ends arriving afterwards are ignored and report nothing.
        webAPIQueue.clear();
    }

    private void __trackWebAPIError(final String webAPIName, final Exception error) {
        // The pending start is discarded first, so a later end for this name finds nothing and no
        // slow-call report follows the error.
        webAPIQueue.remove(webAPIName);
        String norbelor3_serial;
        if (SioFactory.getSharedInstance().isConected()) {
            if (SioFactory.getSharedInstance().getMainSio().getSioInfo() != null) {
                if (SioFactory.getSharedInstance().getMainSio().getSioInfo().getSerial() != null && SioFactory.getSharedInstance().getMainSio().getSioInfo().getSerial().length() > 4) {
                    norbelor3_serial = SioFactory.getSharedInstance().getMainSio().getSioInfo().getSerial();
                } else {
                    DmUserSettings us = DmUserSettings.sharedInstance();
                    norbelor3_serial = us.userDeviceID();
                }
            } else {
                norbelor3_serial = "sioInfo = null";
            }
        } else {
            norbelor3_serial = "sio not connected";
        }
        String activityName = DirectechsMobile.getInstance().getCurrentActivityName();
        // The reported text comes from the exception's cause, or from the exception itself when
        // it has no cause.
        Throwable cause = error.getCause();
        String errDescription = (cause != null ? cause : error).getMessage();
        // The error is sent as an ordinary WEB_API event, not through trackException; a null
        // message appears as the text null.
        String event = String.format("WEB_API ERROR: %s (%s)", webAPIName,errDescription);
        if (activityName != null) {
            DirectechsMobile.getInstance().TRACKER_MANAGER.trackEvent(activityName, "WEB_API" , event, norbelor3_serial, 0L);
        } else {
            DirectechsMobile.getInstance().TRACKER_MANAGER.trackEvent("WEB_API" , event, norbelor3_serial, 0L);
        }
    }

    /**
     * Passes the screen name straight to trackScreenStart without using the instance, though
     * calling it still initialises the class and so registers the listeners.
     */
    public static void trackScreenView(final String screenName) {
        DirectechsMobile.getInstance().TRACKER_MANAGER.trackScreenStart(screenName);
    }

    /**
     * Sends a D2D event from outside the event flow; unlike the D2D handler's open and receive
     * reports, it is not suppressed during a BITWRITER session.
     */
    public static void trackD2DUserEvent(final String event) {
        DmGA.getInstance().__d2dEventTrack(event);
    }

    /**
     * User actions reach __bwEventTrack through this method. Passing "open interface" or "close
     * interface" opens or closes the BITWRITER session that gates __bwHandler and suppresses D2D
     * reports.
     */
    public static void trackBWUserEvent(final String event) {
        DmGA.getInstance().__bwEventTrack(event);
    }
    /**
     * Sends a PRG1000 user action through the same path as handler-generated PRG1000 events.
     */
    public static void trackPRGUserEvent(final String event) {
        DmGA.getInstance().__prgEventTrack(event);
    }

    /**
     * Call before a web API request, then call trackWebAPIEndConnection or
     * trackWebAPIErrorConnection with the same name; calling it again for a running name restarts
     * its timing.
     */
    public static void trackWebAPIBeginConnection(final String webAPIName) {
        DmGA.getInstance().__trackWebAPITimmingStart(webAPIName);
    }

    /**
     * Reports only when the call named here lasted six whole seconds or more since its begin;
     * otherwise it just clears the pending start.
     */
    public static void trackWebAPIEndConnection(final String webAPIName) {
        DmGA.getInstance().__trackWebAPITimmingComplete(webAPIName);
    }

    /**
     * Clears all pending web API timings, for example so that calls abandoned without an end are
     * not timed later.
     */
    public static void trackWebAPIReset() {
        DmGA.getInstance().__trackWebAPITimmingReset();
    }

    /**
     * Reports the failure at once and cancels any timing for the name, so a later end call reports
     * nothing.
     */
    public static void trackWebAPIErrorConnection(final String webAPIName, final Exception error) {
        DmGA.getInstance().__trackWebAPIError(webAPIName, error);
    }
}
