package com.norbelor.falcon.prg1000_models;

import android.os.Handler;
import android.util.Log;

import com.norbelor.falcon.HardwareUtils.CAN_MSG;
import com.norbelor.falcon.HardwareUtils.HardwareUtils;
import com.norbelor.falcon.R;
import com.norbelor.falcon.UncaughtExceptionHandler.DirectechsMobile;
import com.norbelor.falcon.events.kEVENT.eEVENTS;
import com.norbelor.falcon.packet.ack_obd.AckPacketOBDOpen;
import com.norbelor.falcon.packet.ack_obd.AckPacketOBDReq;
import com.norbelor.falcon.packet.ack_prg1000.AckPacketPRG1000DeleteStarterFailure;
import com.norbelor.falcon.packet.ack_prg1000.AckPacketPRG1000LearnTachComplete;
import com.norbelor.falcon.packet.ack_prg1000.AckPacketPRG1000LearnTachEnter;
import com.norbelor.falcon.packet.ack_prg1000.AckPacketPRG1000LearnTachLeave;
import com.norbelor.falcon.packet.ack_prg1000.AckPacketPRG1000ModuleInfo;
import com.norbelor.falcon.packet.ack_prg1000.AckPacketPRG1000Open;
import com.norbelor.falcon.packet.ack_prg1000.AckPacketPRG1000ReadAlarmFailure;
import com.norbelor.falcon.packet.ack_prg1000.AckPacketPRG1000ReadFunctions;
import com.norbelor.falcon.packet.ack_prg1000.AckPacketPRG1000ReadRemotes;
import com.norbelor.falcon.packet.ack_prg1000.AckPacketPRG1000ReadStarterFailure;
import com.norbelor.falcon.packet.ack_prg1000.AckPacketPRG1000ReadTach;
import com.norbelor.falcon.packet.ack_prg1000.AckPacketPRG1000ResetRemotes;
import com.norbelor.falcon.packet.ack_prg1000.AckPacketPRG1000ResetToDefaults;
import com.norbelor.falcon.packet.ack_prg1000.AckPacketPRG1000SaveTach;
import com.norbelor.falcon.packet.ack_prg1000.AckPacketPRG1000TachReadStart;
import com.norbelor.falcon.packet.ack_prg1000.AckPacketPRG1000TachReadUpdate;
import com.norbelor.falcon.packet.ack_prg1000.AckPacketPRG1000WriteFunction;
import com.norbelor.falcon.packet.ackcan.AckPacketCanAbdDone;
import com.norbelor.falcon.packet.ackcan.AckPacketCanPerTXCompleted;
import com.norbelor.falcon.packet.ackcan.AckPacketCanPerTXStarted;
import com.norbelor.falcon.packet.ackcan.AckPacketCanPerTXStopped;
import com.norbelor.falcon.packet.ackcan.AckPacketCanUpdatedMessageList;
import com.norbelor.falcon.server.Event;
import com.norbelor.falcon.server.ServerListener;
import com.norbelor.falcon.server.ServerNotification;
import com.norbelor.falcon.server.Timeout;
import com.norbelor.falcon.server.TimeoutWithTag;
import com.norbelor.falcon.sio.SioFactory;
import com.norbelor.falcon.sio.XTSioPacketCmdFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * DmPRG1000Interface
 * <p/>
 * UI to PRG1000 protocol engine bridge.
 *
 * @see DmPRG1000Manager
 */
public class DmPRG1000Interface {

    /**
     * Debugging
     */
    private static final String TAG = "DmPRG1000Interface";
    /**
     * When true, every "if (D)" log call in the class runs; the Log calls written without this
     * guard run either way.
     */
    private static final boolean D = true;
    
    /**
     * Currently set delegate for actions.
     */
    private Handler handler;
    
    /**
     * Cached delegate used for suspend/resume logic.
     */
    private Handler cachedDelegate;
    
    /**
     * Timeout object used for response timeouts.
     */
    private TimeoutWithTag timeout;
    
    /**
     * Starter not found timeout. Timeout if we did not get a starter after a while.
     */
    private Timeout timeoutStarterNotFound;
    
    /**
     * Warning timeout. Used when the firmware has PRG1000 support, but the hardware doesn't.
     */
    private Timeout timeoutWarning;
    
    /**
     * Is this interface is open. We track if we registered for events, et all.
     */
    private boolean isOpen;
    
    /**
     * Was the norbelor sucesfully started ?
     */
    private boolean norbelorSucesfullyStarted;

    /**
     * Current detected starter information. Available once the starter has been detected.
     */
    public AckPacketPRG1000ModuleInfo currentStarterInfo;

    /**
     * First starter information detected since the last detection/read.
     */
    private AckPacketPRG1000ModuleInfo lastStarterInfo;
    
    /**
     * PRG1000 Size of can message packet.
     */
    private final int SIZE_OF_CAN_MSG_STRUCTURE = 16;

    /**
     * Last description retrieved from the starter.
     */
    private byte[] starterData;
    
    
    /**
     * List of enumerated starters. This list can be applied to data retrieved in starterData.
     */
    public DmPRG1000Manager.DmPRG1000StarterInfo[] availableStarters;
    
    /**
     * Size of the data block retrieved from the starter
     */
    private int starterDataSize;
    /**
     * Cached result of availableBrands(); set back to null by detection_StartDetection and
     * readFunction_Start so the next call recomputes it from the first enumerated starter.
     */
    private String[] availableBrands;
    /**
     * Cached result of availableProducts(); cleared together with availableBrands and also by
     * setSelectedBrand, because the product list depends on selectedBrand.
     */
    private DmPRG1000Manager.DmPRG1000StarterInfo[] availableProducts;
    /**
     * Tach values enumerated from the starter
     */
    public int tachIncrement;
    public int tachMinValue;
    public int tachMaxValue;
    public int tachValue;
    /**
     * Raw tach bytes as reported by the starter, each masked to 0..255; the build methods turn
     * them into tachValue and its limits, and saveTach_Start packs them back into one 16-bit word.
     */
    private int privateTachLow;
    private int privateTachHigh;
    /**
     * Power-of-two divisor found by the digital tach builders;
     * saveTach_BuildDigitalTachValueForStarter multiplies tachValue by it to get back to the
     * starter's units.
     */
    private float tachScale;

    
    /**
     * Counter for retries for commands.
     */
    private int retryCount;

    /**
     * Configures if tach learning is not cancelled. In this mode we cannot communicate with PRG
     */
    private boolean tachLearningNotCancelled;

    public boolean learningTach;
    private boolean tachLearningModeActive;

    /**
     * Flag used to track the distinction from digital and analog tach modes.
     */
    public boolean analogTach;
    
    /**
     * Flag used to track CAR TACH validity.
     */
    public boolean validCarTach;
    
    /**
     * Last failure retrieved from the device. Available once the EVT_PRG1000_READ_STARTER_FAILURE_COMPLETE event is fired.
     */
    public PRG1000_STARTER_FAILURE lastStarterFailureEnum;

    /**
     * Record text from the last starter-failure acknowledgement, stored together with
     * lastStarterFailureEnum from the same packet.
     */
    public String lastStarterFailure;
    
    /**
     * Last trigger alarm retrieved from the device. Available once the EVT_PRG1000_READ_ALARM_FAILURE_COMPLETE event is fired.
     */
    public PRG1000_TRIGGER lastAlarmFailureEnum;

    /**
     * Record text from the last alarm acknowledgement, stored together with lastAlarmFailureEnum
     * from the same packet.
     */
    public String lastAlarmFailure;
    /**
     * Programmed remotes retrieved from the device. Available once the EVT_PRG1000_READ_PROGRAMMED_REMOTES_COMPLETE event is fired.
     */
    public String programmedRemotes;

    
    /**
     * state variable that is also used for suspend/resume
     */

    /**
     * last state is used as caching the last state entered so we can act on the last command send for cancel actions/retries, et all.
     */

    private ServerListener mServerListener;
    
    
    /**
     * Messages used by handlers.
     */
    public static enum PRG1000_INTERFACE_MESSAGE_DELEGATES {
        /**
         * Constants without an argument take the number after the previous constant, so
         * MESSAGE_NOTIFY_FAIL_WITH_ERROR is 0 and each following one adds 1, up to
         * MESSAGE_STARTER_NOT_DETECTED_AFTER_TIMEOUT at 37. These numbers are what the notify
         * methods pass to obtainMessage as the Message.what value.
         */
        MESSAGE_NOTIFY_FAIL_WITH_ERROR,
        MESSAGE_STARTER_WAS_ATTACHED,
        MESSAGE_STARTER_WAS_DETACHED,
        MESSAGE_XK3_IS_NOT_CONNECTED,
        MESSAGE_DETECTING_STARTER,
        MESSAGE_INITIALIZING_HARDWARE,
        MESSAGE_FIRMWARE_DOSENT_SUPPORT_PRG1000,
        MESSAGE_HARDWARE_DOSENT_SUPPORT_PRG1000,
        MESSAGE_STARTER_NOT_SUPPORTED,
        MESSAGE_READ_FUNCTIONS_COMPLETE,
        MESSAGE_WRITE_FUNCTIONS_COMPLETE,
        MESSAGE_STARTER_NOT_DISARMED,
        MESSAGE_STARTER_NOT_VALID,
        MESSAGE_RESET_TO_DEFAULTS_COMPLETE,
        MESSAGE_RESET_REMOTES_COMPLETE,
        MESSAGE_READ_NUMBER_OF_REMOTES_COMPLETE,
        MESSAGE_READ_ALARM_FAILURE_COMPLETE,
        MESSAGE_READ_STARTER_FAILURE_COMPLETE,
        MESSAGE_DELETE_STARTER_FAILURE_COMPLETE,
        MESSAGE_FEATURE_NOT_SUPPORTED,
        MESSAGE_READ_TACH_COMPLETE,
        MESSAGE_SAVE_TACH_COMPLETE,
        MESSAGE_BRAND_SELECTION_REQUIRED,
        MESSAGE_TACHLEARNING_ENTERED,
        MESSAGE_TACH_LEARNING_COMPLETED,
        MESSAGE_TACH_LEARNING_CANCELED,
        MESSAGE_TACH_LEARNING_NOT_FINISED,
        MESSAGE_TACH_FROM_CAR_UPDATED,
        MESSAGE_TACH_FROM_CAR_STARTED,
        MESSAGE_SCANNING_CAN_BUSS,
        MESSAGE_CLEAR_DTC_COMPLETE,
        MESSAGE_WAKING_CANBUS,
        MESSAGE_READING_DTC_ERRORS,
        MESSAGE_CLEAR_DTC_ERRORS,
        MESSAGE_DTC_ERRORS_NOT_FOUND,
        MESSAGE_DTC_ERRORS_FOUND,
        MESSAGE_CAN_BUS_NOT_DETECTED,
        MESSAGE_STARTER_NOT_DETECTED_AFTER_TIMEOUT,
        UNCKNOWN_MESSAGE(-1);
        
        /**
         * Reverse lookup filled once by the static block after all constants exist, so a receiving
         * Handler can turn msg.what back into a constant through forValue.
         */
        private static final Map<Integer, PRG1000_INTERFACE_MESSAGE_DELEGATES> mesageDelegateByValue = new HashMap<Integer, PRG1000_INTERFACE_MESSAGE_DELEGATES>();
        
        static {
            for (PRG1000_INTERFACE_MESSAGE_DELEGATES type : PRG1000_INTERFACE_MESSAGE_DELEGATES.values()) {
                     mesageDelegateByValue.put(type.value, type);
            }
        }
        
        private int value;
        
        public int getValue() {
            return value;
        }

        /**
         * Returns UNCKNOWN_MESSAGE for any number without a constant, for example 99; -1 also
         * resolves to it because that constant was registered with -1.
         */
        public static PRG1000_INTERFACE_MESSAGE_DELEGATES forValue(int value) {
            PRG1000_INTERFACE_MESSAGE_DELEGATES type =  mesageDelegateByValue.get(value);
            if (type == null) {
                    type = PRG1000_INTERFACE_MESSAGE_DELEGATES.UNCKNOWN_MESSAGE;
            }
            return type;
        }

        /**
         * Stores the explicit value and primes the shared counter, so the next argument-less
         * constant continues from value + 1.
         */
        PRG1000_INTERFACE_MESSAGE_DELEGATES(int value) {
            this.value = value;
            Counter.nextValue = value + 1;
        }

        PRG1000_INTERFACE_MESSAGE_DELEGATES() {
            this(Counter.nextValue);
        }

        @Override
        public String toString() {
            return this.name() + "("+this.value+")";
        }

        /**
         * Holds the running number in a separate nested class because an enum constructor may not
         * read the enum's own non-constant static fields; this class is initialized on first use,
         * before the first constant is built, so counting starts at 0.
         */
        private static class Counter {
            private static int nextValue = 0;
        }
    }
    
    /**
     * Errors returned from the hardware
     */
    public static enum  PRG1000_ERROR {
        /**
         * Numbered from 0 in declaration order by the same counter scheme, so PRG1000_ERROR_NULL
         * is 0 and PRG1000_ERROR_WHILE_READING_BACK is 14; forValue maps any other number to
         * PRG1000_ERROR_UNCKNOWN.
         */
        PRG1000_ERROR_NULL,
        PRG1000_ERROR_INVALID_STATE,
        PRG1000_ERROR_PACKET_SIZE,
        PRG1000_ERROR_MODULE_DETACHED,
        PRG1000_ERROR_MODULE_NACK,
        PRG1000_ERROR_MODULE_NOT_RESPONDING,
        PRG1000_ERROR_UNEXPECTED_ANSWER,
        PRG1000_ERROR_OUT_OF_MEMORY,
        PRG1000_ERROR_SIZE_NOT_MATCH,
        PRG1000_ERROR_CANNOT_START_TASK,
        PRG1000_ERROR_CANNOT_STOP_TASK,
        PRG1000_ERROR_NOT_IMPLEMENTED,
        PRG1000_ERROR_NOT_AVAILABLE,
        PRG1000_ERROR_CONTENT_NOT_MATCH,
        PRG1000_ERROR_WHILE_READING_BACK,
        PRG1000_ERROR_UNCKNOWN(-1);
        
        private static final Map<Integer, PRG1000_ERROR> prgErrorsByValue = new HashMap<Integer, PRG1000_ERROR>();
        
        static {
            for (PRG1000_ERROR type : PRG1000_ERROR.values()) {
                     prgErrorsByValue.put(type.value, type);
            }
        }
        
        private int value;
        
        public int getValue() {
            return value;
        }

        /**
         * Example: forValue(1) returns PRG1000_ERROR_INVALID_STATE, the one error the car tach
         * open handler treats differently from the rest.
         */
        public static PRG1000_ERROR forValue(int value) {
            PRG1000_ERROR type =  prgErrorsByValue.get(value);
            if (type == null) {
                    type = PRG1000_ERROR_UNCKNOWN;
            }
            return type;
        }

        PRG1000_ERROR(int value) {
            this.value = value;
            Counter.nextValue = value + 1;
        }

        PRG1000_ERROR() {
            this(Counter.nextValue);
        }

        @Override
        public String toString() {
            return this.name() + "("+this.value+")";
        }

        private static class Counter {
            private static int nextValue = 0;
        }
    }
    
    /**
     * Same numbering scheme: OBD_APP_ERROR_NULL is 0 through
     * OBD_APP_ERROR_REQUEST_NOT_AVAILABLE_ACK at 11, while -1 and any unlisted number resolve to
     * OBD_APP_ERROR_UNCKNOWN.
     */
    public static enum  OBD_APP_ERROR {
        OBD_APP_ERROR_NULL,
        OBD_APP_ERROR_INVALID_STATE,
        OBD_APP_ERROR_PACKET_SIZE,
        OBD_APP_ERROR_BUS_DISCONNECTED,
        OBD_APP_ERROR_INVALID_TRANSCEIVER,
        OBD_APP_ERROR_INVALID_BAUD,
        OBD_APP_ERROR_INVALID_NETWORK,
        OBD_APP_ERROR_OUT_OF_MEMORY,
        OBD_APP_ERROR_REQUEST_NOT_SUPPORTED,
        OBD_APP_ERROR_REQUEST_TIMEOUT,
        OBD_APP_ERROR_REQUEST_NEGATIVE_ACK,
        OBD_APP_ERROR_REQUEST_NOT_AVAILABLE_ACK,
        OBD_APP_ERROR_UNCKNOWN(-1);
        
        private static final Map<Integer, OBD_APP_ERROR> obdAppErrorByValue = new HashMap<Integer, OBD_APP_ERROR>();
        
        static {
            for (OBD_APP_ERROR type : OBD_APP_ERROR.values()) {
                     obdAppErrorByValue.put(type.value, type);
            }
        }
        private int value;
        
        public int getValue() {
            return value;
        }

        public static OBD_APP_ERROR forValue(int value) {
            OBD_APP_ERROR type =  obdAppErrorByValue.get(value);
            if (type == null) {
                    type = OBD_APP_ERROR_UNCKNOWN;
            }
            return type;
        }

        OBD_APP_ERROR(int value) {
            this.value = value;
            Counter.nextValue = value + 1;
        }

        OBD_APP_ERROR() {
            this(Counter.nextValue);
        }
        
        
        @Override
        public String toString() {
            return this.name() + "("+this.value+")";
        }

        private static class Counter {
            private static int nextValue = 0;
        }	
    }
    
    /**
     * Request codes numbered from 0: OBD_VIN is 0 up to OBD_DTC_CLR at 10, with OBD_REQ_COUNT at
     * 11 after them. The DTC flow sends OBD_DTC_CODE and OBD_DTC_CLR and switches on the request
     * echoed back in the acknowledgement.
     */
    public static enum  OBD_REQ {
        OBD_VIN,
        OBD_ENG_COOLANT,
        OBD_RPM,
        OBD_SPEED,
        OBD_ENG_RUN,
        OBD_FUEL_LEVEL,
        OBD_AIR_AMB,
        OBD_INTAKE_TEMP,
        OBD_BAT_VOLT,
        OBD_DTC_CODE,
        OBD_DTC_CLR,
        OBD_REQ_COUNT,
        OBD_REQ_UNCKNOWN(-1);
        
        private static final Map<Integer, OBD_REQ> obdReqByValue = new HashMap<Integer, OBD_REQ>();
        
        static {
            for (OBD_REQ type : OBD_REQ.values()) {
                     obdReqByValue.put(type.value, type);
            }
        }
        
        private int value;
        
        public int getValue() {
            return value;
        }

        public static OBD_REQ forValue(int value) {
            OBD_REQ type =  obdReqByValue.get(value);
            if (type == null) {
                    type = OBD_REQ_UNCKNOWN;
            }
            return type;
        }

        OBD_REQ(int value) {
            this.value = value;
            Counter.nextValue = value + 1;
        }

        OBD_REQ() {
            this(Counter.nextValue);
        }
        
        
        @Override
        public String toString() {
            return this.name() + "("+this.value+")";
        }

        private static class Counter {
            private static int nextValue = 0;
        }	
    }
    
    /**
     * CAN message entry transmitted while waking the CAN bus.
     */
    private class Can_Msg_Table {
        
        /**
         * One frame of the CAN wake table: identifier, extended-identifier flag, data length and
         * payload.
         */
        public int can_id;
        public boolean is_ext;
        public byte length;
        public byte[] can_data = new byte[8];
        
        /**
         * Replaces the default 8-byte array with the caller's array, so txNextCANMessage, which
         * always copies 8 bytes, needs can_data to hold at least 8 entries whatever length says.
         */
        private Can_Msg_Table(int can_id, boolean is_ext, byte length, byte[] can_data) {
            this.can_id = can_id;
            this.is_ext = is_ext;
            this.length = length;
            this.can_data = can_data;
        }
    };
    
    /**
     * Available brands for the detected starter
     */
    public String[] availableBrands() {
        // Computed lazily from the first enumerated starter. If availableStarters is null or empty
        // the lookup throws, the catch leaves the field null and null is returned, and the next
        // call tries the lookup again.
        if (availableBrands == null) {
            try {
                DmPRG1000Manager.DmPRG1000StarterInfo s = availableStarters[0];
                availableBrands = DmPRG1000Manager.sharedInstance().retriveSupportedBrandsForHardwareModel(s.hardwareModel, s.softwareVersion, s.ptVersion);
            } catch (Exception e) {
                availableBrands = null;
            }
        }
        return availableBrands;
    }
    /**
     * Available products for a particular brand.
     * @see selectedBrand
     */
    public DmPRG1000Manager.DmPRG1000StarterInfo[] availableProducts() {
        // Same lazy lookup as availableBrands(), narrowed by selectedBrand, so after
        // setSelectedBrand clears the cache the next call returns the products of the new brand.
        if (availableProducts == null) {
            try {
                DmPRG1000Manager.DmPRG1000StarterInfo s = availableStarters[0];
                availableProducts = DmPRG1000Manager.sharedInstance().startersForHardwareModel(s.hardwareModel, s.softwareVersion, s.ptVersion, selectedBrand);
            } catch (Exception e) {
                availableProducts = null;
            }
        }
        return availableProducts;
    }
    /**
     * Selected brand
     */
    private String selectedBrand;
    
    /**
     * Selected starter
     * @see availableStarters
     * @see availableProducts
     */
    private DmPRG1000Manager.DmPRG1000StarterInfo selectedStarter;

    /**
     * Expected and detected hardware model/software version when the selected starter does not match
     */
    public String expected_HWModel;
    public String expected_SWVersion;
    public String detected_HWModel;
    public String detected_SWVersion;
    /**
     * Read by the read-functions handler: when true, a successful read is accepted only if the
     * detected hardware model equals the model of the starter the user chose.
     */
    public boolean starterWasSelectedByUsermanually;

    /**
     * Sets the currently used handler
     * @see disableNotifications
     * @see enableNotifications
     * @param handler
     */
    public void setHandler(Handler handler) {
        // A non-null handler only replaces cachedDelegate and becomes active when the next
        // operation calls enableNotifications. Passing null silences the active handler at once
        // but keeps the cached one, so the next operation posts to the old cached handler again.
        if (handler != null) {
            // We don't modify the handler here, only the cached handler.
            cachedDelegate = handler;
        }
        else {

            // But in case we need to disable the handler we actually set it.
            this.handler = null;
        }
    }
    
    /**
     * Sets the currently active starter
     * @param selectedStarter
     */
    public void setSelectedStarter(DmPRG1000Manager.DmPRG1000StarterInfo selectedStarter) {
        // Also pushes the last read starter bytes into the new starter's function block, so the
        // argument must be non-null; starterData may still be null if no read has completed yet.
        this.selectedStarter = selectedStarter;
        // Load the data in the new starter manually
        selectedStarter.function().loadDataFromStarter(starterData, true);
    }
    
    /**
     * Returns the currently active starter
     */
    public DmPRG1000Manager.DmPRG1000StarterInfo selectedStarter() {
        return selectedStarter;
    }
    
    /**
     * Returns the selected brand
     * @see setSelectedBrand
     * @return NULL is not selected
     */
    public String getSelectedBrand() {
        return selectedBrand;
    }
    
    
    /**
     * Main constructor, initializes the handler and opens the interface.
     * @param handler
     */
    public DmPRG1000Interface(Handler handler) {
        
        // The handler is made active directly here, unlike setHandler; cachedDelegate stays null
        // until setHandler is called, so the first enableNotifications would replace this handler
        // with null.
        this.handler = handler;

        // Create a timeout to detect a starter
        timeoutStarterNotFound = new Timeout() {
            
            @Override
            public void timeoutExpired() {
                // Arms the one-shot hardware error notice: detection_ModuleReady and
                // detection_ModuleCanBeRead report missing PRG1000 hardware support only while
                // this flag is true, and clear it once a handler received the message.
                enableNotificationHardwareError = true;
                notifyStarterNotDetectedAfterTimeout();
                ServerNotification.getInstance().fireEvent(eEVENTS.EVT_PRG1000_DETECTION_FAILED, DirectechsMobile.getInstance().getResources().getString(R.string.Detection_Timeout));
                if (D) Log.i(TAG, "timeoutStarterNotFoundExpired");
            }
        };
        
        // Create a timeout with the tag name.
        timeout = new TimeoutWithTag() {
            
            // Fires when a tagged command got no acknowledgement in time. While retries remain and
            // the link is up, it sends an LPC reset under the CMD_LPC_RESET tag and marks the
            // module unopened. retryCount starts at 5, so if no other path spends it, four
            // expiries retry (5 to 4, 3, 2, 1) and the fifth gives up.
            @Override
            public void timeoutExpired() {
                timeout.stop();
                String tag = this.getTag();
                if (--retryCount > 0 && SioFactory.getSharedInstance().isConected()) {
                    SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.lpcReset(TAG));
                    notifyInitializingHardware();
                    startTimeoutForCommand(CMD_LPC_RESET);
                    norbelorSucesfullyStarted = false;
                }
                else {
                    // With the retries spent, a module that had opened is reported as failed and
                    // detection fails; one that never opened is reset again on each expiry,
                    // keeping the CMD_LPC_RESET_SIO_CONNECTED tag when that is what expired.
                    if (norbelorSucesfullyStarted) {
                        String errDescription = String.format("", DirectechsMobile.getInstance().getResources().getString(R.string.Failed_to_execute_PRG1000_command), tag);
                        Exception err = new Exception("PRG1000 Error: " + errDescription);
                        notifyFailWithError(err);
                        ServerNotification.getInstance().fireEvent(eEVENTS.EVT_PRG1000_DETECTION_FAILED, err.getMessage());
                    }else{
                        // The norbelor has not started yet, so reset it again
                        if (tag.equals(CMD_LPC_RESET_SIO_CONNECTED)) {
                            if (D) Log.d(TAG, "Timeout for command expired:" + tag);
                            SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.lpcReset(TAG));
                            notifyInitializingHardware();
                            startTimeoutForCommand(CMD_LPC_RESET_SIO_CONNECTED);
                        }
                        else {
                            if (D) Log.d(TAG, "Timeout for command expired:" + tag);
                            SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.lpcReset(TAG));
                            notifyInitializingHardware();
                            startTimeoutForCommand(CMD_LPC_RESET);
                        }
                    }
                    // Cleared after every exhausted expiry, so the next detection_ModuleReady call
                    // starts again from a reset instead of sending commands to an unopened module.
                    norbelorSucesfullyStarted = false;

                }
            }
        };
        
        // Warns the user after a delay that the hardware is not supporting PRG1000
        timeoutWarning = new Timeout() {
            
            @Override
            public void timeoutExpired() {
                // Re-enters notifyTheHardwareDosentSupportPRG1000, the method that started this
                // timer; that second pass reports only if timeoutWarning.isExpired() is then true.
                notifyTheHardwareDosentSupportPRG1000();
                return;
            }
        };
        
        // Open and start the interface
        openInterface();
    }
    
    
    /**
     * Variant for a caller that already knows the starter. Here the timeouts fire no
     * DETECTION_FAILED events, the starter-not-found expiry does not arm the hardware error
     * notice, and the command timeout does not count retries.
     */
    public DmPRG1000Interface(Handler handler, DmPRG1000Manager.DmPRG1000StarterInfo selectedStarter) {
        
        this.handler = handler;
        
        // Runs before the timeouts below exist and before any read, so starterData is still null
        // when the starter's function block is loaded here.
        setSelectedStarter(selectedStarter);
        
        // Create a timeout to detect a starter
        timeoutStarterNotFound = new Timeout() {
            
            @Override
            public void timeoutExpired() {
                notifyStarterNotDetectedAfterTimeout();
                if (D) Log.i(TAG, "timeoutStarterNotFoundExpired");
            }
        };
        
        // Create a timeout with the tag name.
        timeout = new TimeoutWithTag() {
            
            @Override
            public void timeoutExpired() {
                timeout.stop();
                String tag = this.getTag();
                // No retry budget in this variant: a module that had opened is reported failed on
                // the first expiry, and one that never opened gets another LPC reset under a
                // matching tag.
                if (norbelorSucesfullyStarted) {
                    String errDescription = String.format("", DirectechsMobile.getInstance().getResources().getString(R.string.Failed_to_execute_PRG1000_command), tag);
                    Exception err = new Exception("PRG1000 Error: " + errDescription);
                    notifyFailWithError(err);
                }

                else{
                    // The norbelor has not started yet, so reset it again
                    if (tag.equals(CMD_LPC_RESET_SIO_CONNECTED)) {
                        if (D) Log.d(TAG, "Timeout for command expired:" + tag);
                        SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.lpcReset(TAG));
                        notifyInitializingHardware();
                        startTimeoutForCommand(CMD_LPC_RESET_SIO_CONNECTED);
                    }
                    else {
                        if (D) Log.d(TAG, "Timeout for command expired:" + tag);
                        SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.lpcReset(TAG));
                        notifyInitializingHardware();
                        startTimeoutForCommand(CMD_LPC_RESET);
                    }

                }
                norbelorSucesfullyStarted = false;
            }
        };
        
        // Warns the user after a delay that the hardware is not supporting PRG1000
        timeoutWarning = new Timeout() {
            
            @Override
            public void timeoutExpired() {
                notifyTheHardwareDosentSupportPRG1000();
                return;
            }
        };
        
        // Open and start the interface
        openInterface();
    }

    /**
     * Opens the interface. Binds the delegates/states/etc
     */
        public void openInterface() {
        // Guarded by isOpen so a second call does not register the listener twice; closeInterface
        // clears the flag and removes the listener.
        if (isOpen == false) {

            // Disable the firmware upgrade warning
            try {
                // Any exception here, such as a missing main SIO, is caught and printed so the
                // rest of the opening still runs.
                SioFactory.getSharedInstance().getMainSio().getUmgradeObject().disableWarningForFirmwareUpgrade();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // One listener instance serves every event registered below, and closeInterface
            // removes exactly this instance.
            mServerListener = new ServerListener() {
                
                @Override
                public void eventOccured(Event evt) {
                    Log.i(TAG,"in DmPRG1000Interface()->  listener, eventOccured("+evt.event+""+evt+"state = "+ String.valueOf(state));
                    // Every incoming event stops the command timer; a handler that sends a
                    // follow-up command restarts it, otherwise no command timer is running after
                    // this event.
                    timeout.stop();

                    // Entering a firmware upgrade cancels the current operation, which also
                    // releases tach learning, car tach or DTC hardware; leaving it replays the
                    // operation kept in lastState.
                    switch (evt.event) {
                        case EVT_SIO_FIRMWARE_UPGRADE_ENTER: {
                            cancelLastCommand();
                            break;
                        }
                        case EVT_SIO_FIRMWARE_UPGRADE_LEAVE: {
                            // Retry the last command once the firmware upgrade is over
                            retryLastCommand();
                            break;
                        }

                        default: {
                            break;
                        }
                    }

                    // The order of the handlers matters.
                    detection_EventHandler(evt);
                    // Each handler below checks state itself. detection_EventHandler runs first in
                    // every state but car tach and DTC, so in an operation state a read-functions
                    // acknowledgement is first handled there (starter data kept, attached notice
                    // posted) before the operation's own handler sends its command.
                    readFunction_EventHandler(evt);
                    writeFunction_EventHandler(evt);
                    resetToDefaults_EventHandler(evt);
                    resetRemotes_EventHandler(evt);
                    readRemotes_EventHandler(evt);
                    readStarterFailure_EventHandler(evt);
                    readAlarmFailure_EventHandler(evt);
                    deleteStarterFailure_EventHandler(evt);
                    readTach_EventHandler(evt);
                    saveTach_EventHandler(evt);
                    learnTach_EventHandler(evt);
                    readTachFromCar_EventHandler(evt);
                    clearDTC_EventHandler(evt);
                }
            };
            // Link, LPC reset and firmware-support events drive detection and the car tach and DTC
            // sequences; the PRG1000 acknowledgements after them feed the per-operation handlers.
            ServerNotification.getInstance().addEventListener(eEVENTS.EVT_SIO_CONNECTED, mServerListener);
            ServerNotification.getInstance().addEventListener(eEVENTS.EVT_SIO_DISCONNECTED, mServerListener);
            ServerNotification.getInstance().addEventListener(eEVENTS.EVT_RESET_LPC_DONE, mServerListener);
            ServerNotification.getInstance().addEventListener(eEVENTS.EVT_SIO_FIRWARE_SUPPORTS_PRG1000, mServerListener);
            ServerNotification.getInstance().addEventListener(eEVENTS.EVT_SIO_FIRWARE_DOSENT_SUPPORT_PRG1000, mServerListener);
            ServerNotification.getInstance().addEventListener(eEVENTS.EVT_PRG1000_ACK_OPEN, mServerListener);
            ServerNotification.getInstance().addEventListener(eEVENTS.EVT_PRG1000_ACK_RD_MODULE_INFO, mServerListener);
            ServerNotification.getInstance().addEventListener(eEVENTS.EVT_PRG1000_ACK_RD_FUNCTION, mServerListener);
            ServerNotification.getInstance().addEventListener(eEVENTS.EVT_PRG1000_ACK_WR_FUNCTION, mServerListener);
            ServerNotification.getInstance().addEventListener(eEVENTS.EVT_PRG1000_ACK_RESET_E2P, mServerListener);
            ServerNotification.getInstance().addEventListener(eEVENTS.EVT_PRG1000_ACK_RESET_REMOTES, mServerListener);
            ServerNotification.getInstance().addEventListener(eEVENTS.EVT_PRG1000_ACK_RD_REMOTE_NUMBER, mServerListener);
            ServerNotification.getInstance().addEventListener(eEVENTS.EVT_PRG1000_ACK_RD_STARTER_FAILURE, mServerListener);
            ServerNotification.getInstance().addEventListener(eEVENTS.EVT_PRG1000_ACK_RD_LAST_ALARM, mServerListener);
            ServerNotification.getInstance().addEventListener(eEVENTS.EVT_PRG1000_ACK_RESET_STARTER_FAILURE, mServerListener);
            ServerNotification.getInstance().addEventListener(eEVENTS.EVT_PRG1000_ACK_RD_TACH, mServerListener);
            ServerNotification.getInstance().addEventListener(eEVENTS.EVT_PRG1000_ACK_WR_TACH, mServerListener);
            ServerNotification.getInstance().addEventListener(eEVENTS.EVT_PRG1000_ACK_TACH_LEARNING_COMPLETE, mServerListener);
            ServerNotification.getInstance().addEventListener(eEVENTS.EVT_PRG1000_ACK_TACH_LEARNING_ENTER, mServerListener);
            ServerNotification.getInstance().addEventListener(eEVENTS.EVT_PRG1000_ACK_TACH_LEARNING_LEAVE, mServerListener);
            ServerNotification.getInstance().addEventListener(eEVENTS.EVT_PRG1000_ACK_TACH_READ_START, mServerListener);
            ServerNotification.getInstance().addEventListener(eEVENTS.EVT_PRG1000_ACK_TACH_READ_STOP, mServerListener);
            ServerNotification.getInstance().addEventListener(eEVENTS.EVT_PRG1000_ACK_TACH_READ_UPDATE, mServerListener);
            // CAN periodic transmit, autobaud, normal-mode and filter acknowledgements are used
            // only by the DTC sub-states, as are the OBD acknowledgements that follow.
            ServerNotification.getInstance().addEventListener(eEVENTS.EVT_CAN_APP_ACK_PER_TX_COMPLETED, mServerListener);
            ServerNotification.getInstance().addEventListener(eEVENTS.EVT_CAN_APP_ACK_PER_TX_STARTED, mServerListener);
            ServerNotification.getInstance().addEventListener(eEVENTS.EVT_CAN_APP_ACK_PER_TX_STOPPED, mServerListener);
            ServerNotification.getInstance().addEventListener(eEVENTS.EVT_CAN_AUTOBAUD_OPEN_AKN, mServerListener);
            ServerNotification.getInstance().addEventListener(eEVENTS.EVT_CAN_AUTOBAUD_CLOSE_AKN, mServerListener);
            ServerNotification.getInstance().addEventListener(eEVENTS.EVT_CAN_AUTOBAUD_PROGRESS, mServerListener);
            ServerNotification.getInstance().addEventListener(eEVENTS.EVT_CAN_AUTOBAUD_COMPLETE, mServerListener);
            ServerNotification.getInstance().addEventListener(eEVENTS.EVT_CAN_NORMAL_OPEN_AKN, mServerListener);
            ServerNotification.getInstance().addEventListener(eEVENTS.EVT_CAN_NORMAL_CLOSE_AKN, mServerListener);
            ServerNotification.getInstance().addEventListener(eEVENTS.EVT_CAN_UPDATED_MSG_LIST, mServerListener);
            ServerNotification.getInstance().addEventListener(eEVENTS.EVT_CAN_HW_FILTER_LIST_DISABLE_AKN, mServerListener);
            ServerNotification.getInstance().addEventListener(eEVENTS.EVT_OBD_ACK_OPEN, mServerListener);
            ServerNotification.getInstance().addEventListener(eEVENTS.EVT_OBD_ACK_CLOSE, mServerListener);
            ServerNotification.getInstance().addEventListener(eEVENTS.EVT_OBD_ACK_REQUEST, mServerListener);


            // Both upgrade events are handled by the switch at the top of eventOccured before the
            // per-operation handlers run.
            ServerNotification.getInstance().addEventListener(eEVENTS.EVT_SIO_FIRMWARE_UPGRADE_LEAVE, mServerListener);
            ServerNotification.getInstance().addEventListener(eEVENTS.EVT_SIO_FIRMWARE_UPGRADE_ENTER, mServerListener);


            // Set before the open event is fired, so code reacting to EVT_PRG1000_OPEN_INTERFACE
            // sees the interface as open.
            isOpen = true;

            ServerNotification.getInstance().fireEvent(eEVENTS.EVT_PRG1000_OPEN_INTERFACE);

            
        }
    }
    
    /**
     * Closes the interface and resets the state.
     */
    public void closeInterface() {
        
        // Only an open interface removes the listener, sends the PRG1000 close, clears the starter
        // info and fires the close event; the command timer is stopped at the end either way.
        if (isOpen) {
            isOpen = false;
            ServerNotification.getInstance().removeListener(mServerListener);
            // Events already posted to the listener would still reach it after the close.
            mServerListener.removeCallbacksAndMessages(null);
            currentStarterInfo = null;
            if (SioFactory.getSharedInstance().isConected()) SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.prg1000Close());
            // Marks the module unopened, so the next openInterface and operation begin again with
            // an LPC reset and a fresh PRG1000 open.
            norbelorSucesfullyStarted = false;

            // Enable the firmware upgrade warning
            SioFactory.getSharedInstance().getMainSio().getUmgradeObject().enableWarningForFirmwareUpgrade();

            ServerNotification.getInstance().fireEvent(eEVENTS.EVT_PRG1000_CLOSE_INTERFACE);
            // Fires WAKE_LEAVE if an operation was still active and puts state back to detection;
            // the handler and lastState are left as they are.
            resetState();

        }
        
        // we stop the timeout
        timeout.stop();
    }
    
    
    //========================================================
    // Here are the main entry points for the lives of the other classes
    //========================================================

    /**
     * The actual cycle of the object includes start with the detection.
     * @see detection_StartDetection
     */
    public void startDetection() {
        // Start of the lifecycle: reads the starter's function block, after first resetting and
        // opening the module when it is not open yet.
        detection_StartDetection();
    }

    /**
     * Reads the functions from the starter.
     * @see readFunction_Start
     */
    public void readFunctions() {
        // Replaces starterData with a fresh read and, when the user picked the starter by hand,
        // checks it against the detected hardware model.
        readFunction_Start();
    }
    
    /**
     * Writes the functions modified to the the starter.
     * @see writeFunction_Start
     */
    public void writeFunctions() {
        writeFunction_Start();
    }
    
    /**
     * Executes a Reset to defaults command.
     * @see resetToDefaults_Start
     */
    public void resetToDefaults() {
        resetToDefaults_Start();
    }
    
    /**
     * Executes a Reset of the remotes from the starter memory.
     * @see resetRemotes_Start
     */
    public void resetRemotes() {
        resetRemotes_Start();
    }
    
    /**
     * Executes a Read of the reamote list from the starter memory.
     * @see readRemotes_Start
     */
    public void readRemotes() {
        readRemotes_Start();
    }
    
    /**
     * Executes a Read of the starter failure.
     * @see readStarterFailure_Start
     */
    public void readStarterFailure() {
        readStarterFailure_Start();
    }
    
    public void readAlarmFailure() {
        readAlarmFailure_Start();
    }
    
    /**
     * Deletes the current starter failure.
     * @see deleteStarterFailure_Start
     */
    public void deleteStarterFailure() {
        deleteStarterFailure_Start();
    }
    
    /**
     * Reads the tach of the starter.
     * @see readTach_Start
     */
    public void readTach() {
        readTach_Start();
    }
    
    /**
     * Saves the tach on the starter.
     * @see saveTach_Start
     */
    public void saveTach() {

        // The bytes must be rebuilt from the user's values before saveTach_Start, because that
        // method only packs privateTachHigh and privateTachLow; analogTach, set by the last read
        // or learning, picks the formula.
        if (analogTach) {
            saveTach_BuildAnalogTachValueForStarter();
        }
        else {
            saveTach_BuildDigitalTachValueForStarter();
        }
        
        // Start the process of writing the valid analog/digital values
        saveTach_Start();
    }
    
    /**
     * Enters tach learning mode.
     * @see learnTach_Start
     */
    public void tachLearning() {
        learnTach_Start();
    }
    public void tachLearningLeave() {
        // Sends the leave packet without changing state; the acknowledgement is acted on only
        // while state is still PRG1000_STATE_LEARN_TACH.
        learnTach_Stop();
    }

    public boolean tachLearningNotCancelled(){
        // True after the starter entered tach learning or reported it is still learning; cleared
        // by a leave acknowledgement, a completed learning, or module info showing an attached
        // starter.
        return tachLearningNotCancelled;
    }
    
    //////////////////////
    // Main logic
    /////////////////////
    
    
    // Command names, used as timeout tags.
	private String CMD_READ_STARTER_INFO = "Cmd_Read_Starter_Info";
	/**
	 * These strings only tag the command timer: the expiry handler compares the tag with
	 * CMD_LPC_RESET_SIO_CONNECTED and otherwise puts it into the error text.
	 */
	private String CMD_LPC_RESET = "Cmd_LPC_Reset";
	private String CMD_OPEN_PRG1000 = "Cmd_Open_PRG1000";
	private String CMD_READ_FUNCTIONS = "Cmd_Read_Functions";
    private String CMD_WRITE_FUNCTIONS = "Cmd_Write_Functions";
    private String CMD_START_TACH_LEARNING = "Cmd_Start_Tach_Learning";
    private String CMD_SAVE_TACH = "Cmd_Save_Tach";
    private String CMD_READ_TACH = "Cmd_Read_Tach";
    private String CMD_READ_TACH_FROM_CAR_START = "Cmd_Read_Tach_From_Car_Start";
    private String CMD_READ_TACH_FROM_CAR_STOP = "Cmd_Read_Tach_From_Car_Stop";
    private String CMD_RESET_STARTER_FAILURE = "Cmd_Reset_Starter_Failure";
    private String CMD_READ_ALARM_FAILURE = "Cmd_Read_Alarm_Failure";
    private String CMD_READ_STARTER_FAILURE = "Cmd_Read_Starter_Failure";
    private String CMD_READ_REMOTES = "Cmd_Read_Remotes";
    private String CMD_RESET_REMOTES = "Cmd_Reset_Remotes";
    private String CMD_RESET_TO_DEFAULTS = "Cmd_Reset_To_Defaults";
    private String CMD_ABD_OPEN = "Cmd_Open_Abd";
    private String CMD_NORMAL_OPEN = "Cmd_Open_Normal";
    private String CMD_LPC_RESET_SIO_CONNECTED = "Cmd_LPC_Reset_SIO_CONNECTED";


    /**
     * Starts and schedules a timeout.
     * @param commandDescription command descriptor. This is used to track the timer by the command
     */
    private void startTimeoutForCommand(String commandDescription) {
        if (D) Log.d(TAG, "Start timeout for command :" + commandDescription);
        // Every command uses the one TimeoutWithTag with the same 15000 delay; the tag given here
        // is what getTag() returns in the expiry handler.
        timeout.start(15000, commandDescription);
    }
    
    /**
     * Starts the timeout to popup a warning if the firmware supports, 
     * but the harware is lieing.
     */
    private void startTimeoutWarningHardware() {
        // Delay of 10000 before the warning timer re-enters notifyTheHardwareDosentSupportPRG1000.
        timeoutWarning.start(10000);
    }
    
    /**
     * False until timeoutStarterNotFound expires in the first constructor; after the hardware
     * error notice reaches a handler it goes back to false, so the notice is posted once per
     * expiry.
     */
    private boolean enableNotificationHardwareError;
    private void startTimeoutStarterNotFound() {
        // Started once the PRG1000 opens and whenever a starter is found missing; stopped by
        // enableNotifications, module info with an attached starter, a read-functions
        // acknowledgement, and the tach learning and car tach start acknowledgements.
        timeoutStarterNotFound.start(13000);
    }
    
    /**
     * Starter failure codes.
     */
        public static enum PRG1000_STARTER_FAILURE {
        /**
         * Numbered from 1: NO_START is 1 and each following code adds 1, up to NO_TACH_LEARNED at
         * 11; any other number, 0 included, maps to NO_RECORD.
         */
        NO_START (1),
        EXTERNAL_TRAGGER,
        HARDWARE_RESET,
        BRAKES,
        NO_TACH_CUT_OFF,
        HOOD,
        TACH_BEFORE_START,
        ALREADY_RUNNING,
        BAD_EPPROM,
        ALARM_CONDITION,
        NO_TACH_LEARNED,
        NO_RECORD (-1);
        
        private static final Map<Integer, PRG1000_STARTER_FAILURE> starterFailureByValue = new HashMap<Integer, PRG1000_STARTER_FAILURE>();
        
        static {
            for (PRG1000_STARTER_FAILURE type : PRG1000_STARTER_FAILURE.values()) {
                     starterFailureByValue.put(type.value, type);
            }
        }
        
        private int value;
        
        public int getValue() {
            return value;
        }

        /**
         * Example: forValue(6) returns HOOD and forValue(0) returns NO_RECORD.
         */
        public static PRG1000_STARTER_FAILURE forValue(int value) {
                PRG1000_STARTER_FAILURE type =  starterFailureByValue.get(value);
                if (type == null) {
                    type = PRG1000_STARTER_FAILURE.NO_RECORD;
                }
                return type;
        }

        PRG1000_STARTER_FAILURE(int value) {
            this.value = value;
            Counter.nextValue = value + 1;
        }

        PRG1000_STARTER_FAILURE() {
            this(Counter.nextValue);
        }

        @Override
        public String toString() {
            return this.name() + "("+this.value+")";
        }

        private static class Counter {
            private static int nextValue = 0;
        }
    }
        
    /**
     * PRF_HHU_NUTEK is 0, PRF_HHU_AM 1 and PRF_HHU_FM 2; any other number maps to
     * PRG1000_PRF_HHU_UNCKNOWN.
     */
    public static enum PRG1000_PRF_HHU {
            PRF_HHU_NUTEK (0),
            PRF_HHU_AM,
            PRF_HHU_FM,
            PRG1000_PRF_HHU_UNCKNOWN (-1);
            
            private static final Map<Integer, PRG1000_PRF_HHU> prgPrfHHUByValue = new HashMap<Integer, PRG1000_PRF_HHU>();
            
            static {
                for (PRG1000_PRF_HHU type : PRG1000_PRF_HHU.values()) {
                         prgPrfHHUByValue.put(type.value, type);
                }
            }
            
            private int value;
            
            public int getValue() {
                return value;
            }

            public static PRG1000_PRF_HHU forValue(int value) {
                    PRG1000_PRF_HHU type =  prgPrfHHUByValue.get(value);
                    if (type == null) {
                        type = PRG1000_PRF_HHU.PRG1000_PRF_HHU_UNCKNOWN;
                    }
                    return type;
            }

            PRG1000_PRF_HHU(int value) {
                this.value = value;
                Counter.nextValue = value + 1;
            }

            PRG1000_PRF_HHU() {
                this(Counter.nextValue);
            }

            @Override
            public String toString() {
                return this.name() + "("+this.value+")";
            }

            private static class Counter {
                private static int nextValue = 0;
            }
        }

    /**
     * ANALOG_TACH 0 and DIGITAL_TACH 1 match the tach_info cases in the read and learning
     * handlers, which switch on the raw numbers rather than on this enum; NO_STARTER_IN_MODULE is
     * 2.
     */
    public static enum PRG1000_TACH_TYPE {
        ANALOG_TACH (0),
        DIGITAL_TACH,
        NO_STARTER_IN_MODULE,
        TACH_TYPE_UNCKNOWN (-1);

        private static final Map<Integer, PRG1000_TACH_TYPE> tachTypeByValue = new HashMap<Integer, PRG1000_TACH_TYPE>();

        static {
            for (PRG1000_TACH_TYPE type : PRG1000_TACH_TYPE.values()) {
                     tachTypeByValue.put(type.value, type);
            }
        }

        private int value;

        public int getValue() {
            return value;
        }

        public static PRG1000_TACH_TYPE forValue(int value) {
            PRG1000_TACH_TYPE type =  tachTypeByValue.get(value);
            if (type == null) {
                    type = TACH_TYPE_UNCKNOWN;
            }
            return type;
        }

        PRG1000_TACH_TYPE(int value) {
            this.value = value;
            Counter.nextValue = value + 1;
        }

        PRG1000_TACH_TYPE() {
            this(Counter.nextValue);
        }

        @Override
        public String toString() {
            return this.name() + "("+this.value+")";
        }

        private static class Counter {
            private static int nextValue = 0;
        }
    }

    /**
     * LOST_POWER is 1 through NEGATIVE_TRIGGER at 8; any other number, 0 included, maps to
     * NO_RECORD.
     */
    public static enum PRG1000_TRIGGER {
        LOST_POWER (1),
        DOOR_INTRUSION,
        SHOCK_SENSE,
        HOOD,
        PANIC,
        IGNITION,
        TRUNK,
        NEGATIVE_TRIGGER,
        NO_RECORD(-1);

        private static final Map<Integer, PRG1000_TRIGGER> triggerByValue = new HashMap<Integer, PRG1000_TRIGGER>();

        static {
            for (PRG1000_TRIGGER type : PRG1000_TRIGGER.values()) {
                     triggerByValue.put(type.value, type);
            }
        }

        private int value;

        public int getValue() {
            return value;
        }

        public static PRG1000_TRIGGER forValue(int value) {
            PRG1000_TRIGGER type =  triggerByValue.get(value);
            if (type == null) {
                    type = NO_RECORD;
            }
            return type;
        }

        PRG1000_TRIGGER(int value) {
            this.value = value;
            Counter.nextValue = value + 1;
        }

        PRG1000_TRIGGER() {
            this(Counter.nextValue);
        }

        @Override
        public String toString() {
            return this.name() + "("+this.value+")";
        }

        private static class Counter {
            private static int nextValue = 0;
        }
    }

    
    /**
     * Sets the state, makes the cached Handler active and drops what an earlier run learned, so
     * the brand and product lists and the recorded first platform are rebuilt from this detection.
     */
    private void detection_StartDetection() {
        // State assumption
        
        updateState(PRG1000_STATE.PRG1000_STATE_DETECTION);
        enableNotifications();
        
        // Reset the state (private)
        lastStarterInfo = null;
        // With starterData null, the next successful read-functions acknowledgement stores its
        // block, since the detection handler only fills an empty starterData.
        starterData = null;
        availableBrands = null;
        availableProducts = null;
        
        // We want to notify the user that we just started to do work in the background
        ServerNotification.getInstance().fireEvent(eEVENTS.EVT_PRG1000_DETECTION_BEGIN);
        
        // Check if we did everything.
        if (detection_ModuleReady()) {
            // The module is ready
            if (D) Log.d(TAG, " in detection_StartDetection() detection_ModuleReady = true");
            
            // Reached only when detection_ModuleReady found an open, attached, known and disarmed
            // starter; otherwise that method already sent a reset or reported why, and the read is
            // requested later by the module-info handler.
            if (SioFactory.getSharedInstance().isConected()) {
                SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.prg1000ReadFunction(starterDataSize));
                startTimeoutForCommand(CMD_READ_FUNCTIONS);
            }
        }
        if (D) Log.d(TAG, " in detection_StartDetection() detection_ModuleReady = false");

    }
        
    /**
     * Handles link, reset, open, module info and read-function events for detection and, because
     * the state check excludes only car tach and DTC, for every starter operation as well.
     */
    private void detection_EventHandler(Event evt) {

        // Car tach and DTC run their own reset and open sequences in their own handlers, so this
        // handler leaves their events alone.
        if (state == PRG1000_STATE.PRG1000_STATE_READ_TACH_FROM_CAR){
            return;
        }
        else if(state == PRG1000_STATE.PRG1000_STATE_CLEAR_DTC){
            return;
        }
        else {

            switch (evt.event) {
                // A new link always restarts from an LPC reset; the special tag lets the timeout
                // handler keep resetting under the same tag while the module has not opened.
                case EVT_SIO_CONNECTED: {
                    if (SioFactory.getSharedInstance().isConected())
                        SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.lpcReset(TAG));
                    notifyInitializingHardware();
                    startTimeoutForCommand(CMD_LPC_RESET_SIO_CONNECTED);

                    break;
                }


                // Marks the module unopened and stops the starter search, so the next operation
                // begins again from a reset.
                case EVT_SIO_DISCONNECTED: {
                    norbelorSucesfullyStarted = false;
                    timeoutStarterNotFound.stop();
                    notifyNorbeLor3Disconnected();
                    ServerNotification.getInstance().fireEvent(eEVENTS.EVT_PRG1000_DETECTION_FAILED, DirectechsMobile.getInstance().getResources().getString(R.string.NorbeLor3_Disconnected));


                    break;
                }
                // After any LPC reset the PRG1000 must be opened again before starter commands can
                // be sent.
                case EVT_RESET_LPC_DONE: {
                    norbelorSucesfullyStarted = false;

                    break;
                }
                // Opens only when not already open; the open acknowledgement then sets
                // norbelorSucesfullyStarted and starts the starter-not-found timer.
                case EVT_SIO_FIRWARE_SUPPORTS_PRG1000: {
                    if (norbelorSucesfullyStarted == false) {
                        if (SioFactory.getSharedInstance().isConected())
                            SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.prg1000Open(true));
                        startTimeoutForCommand(CMD_OPEN_PRG1000);
                    }

                    break;
                }
                case EVT_SIO_FIRWARE_DOSENT_SUPPORT_PRG1000: {
                    notifyTheFirmwareDosentSupportPRG1000();
                    ServerNotification.getInstance().fireEvent(eEVENTS.EVT_PRG1000_DETECTION_FAILED, DirectechsMobile.getInstance().getResources().getString(R.string.Firmware_Error));


                    break;
                }
                case EVT_PRG1000_ACK_RD_MODULE_INFO: {
                    AckPacketPRG1000ModuleInfo moduleInfo = (AckPacketPRG1000ModuleInfo) evt.data;
                    if (D) Log.d(TAG, "Module info : " + moduleInfo);

                    // An error spends one unit of the shared retryCount and resets again; when the
                    // count reaches 0 the error is reported and detection fails.
                    if (moduleInfo.err != null) {
                        if (--retryCount > 0) {
                            startTimeoutForCommand(CMD_LPC_RESET);
                            SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.lpcReset(TAG));
                        } else {
                            notifyFailWithError(moduleInfo.err);
                            ServerNotification.getInstance().fireEvent(eEVENTS.EVT_PRG1000_DETECTION_FAILED, moduleInfo.err.getMessage());
                        }
                        return;
                    }

                    // Save the starter info
                    currentStarterInfo = moduleInfo;

                    // moduleAttached is a string turned into a boolean by
                    // HardwareUtils.stringToBoolean; the same is done for every status field of
                    // the module info.
                    if (HardwareUtils.stringToBoolean(currentStarterInfo.moduleAttached)) {

                        // A starter is attached
                        timeoutStarterNotFound.stop();
                        timeoutWarning.stop();

                        // Retrive a list of available starters
                        availableStarters = DmPRG1000Manager.sharedInstance().startersForHardwareModel(currentStarterInfo.hardwareModel, currentStarterInfo.softwareVersion, currentStarterInfo.ptVersion);
                        // No known starter: the list stays null or empty, starterDataSize keeps
                        // its previous value, and detection_ModuleCanBeRead below reports the
                        // starter as not supported.
                        if (availableStarters == null || availableStarters.length == 0) {
                            if (D)
                                Log.e(TAG, "in detection_EventHandler(), EVT_PRG1000_ACK_RD_MODULE_INFO, availableStarters = null");
                        }
                        else {
                            // The read size comes from the length of the first candidate's encoded
                            // function block, so every read request afterwards asks for that many
                            // bytes.
                            DmPRG1000Manager.DmPRG1000StarterInfo s = availableStarters[0];
                            starterDataSize = s.function().buildDataForStarter().length;
                        }

                        // Configure the last detected starter only the first time
                        if (lastStarterInfo == null) {
                            // Kept only from the first module info after a detection or
                            // read-functions start, so writeFunction_Start can compare the
                            // platform present now with the one that was read.
                            lastStarterInfo = currentStarterInfo;
                        }

                        // An attached starter after an unfinished tach learning ends that
                        // condition: the flag is cleared, the UI is told learning was cancelled,
                        // and no read is started for this module info.
                        if (tachLearningNotCancelled) {
                            timeoutStarterNotFound.stop();
                            tachLearningNotCancelled = false;
                            notifyTachLearningCancelled();
                        }

                        else if (detection_ModuleCanBeRead()) {
                            // Start reading the current programmed starter
                            if (SioFactory.getSharedInstance().isConected())
                                SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.prg1000ReadFunction(starterDataSize));

                            // Start a timeout until we get a response from the previous command.
                            startTimeoutForCommand(CMD_READ_FUNCTIONS);
                        }
                    }

                    else if (HardwareUtils.stringToBoolean(currentStarterInfo.starterIsInTachLearning)) {

                        // Starter not attached but still in tach learning: the flag makes later
                        // readiness checks report unfinished learning instead of a missing starter
                        // until learning is left.
                        timeoutStarterNotFound.stop();
                        tachLearningNotCancelled = true;
                        notifyTachLearningNotFinished();
                        ServerNotification.getInstance().fireEventFromSource(eEVENTS.EVT_PRG1000_LEARN_STARTER_TACH_NOT_CANCELLED, this);
                        return;

                    } else {

                        // Notify the user that there is no starter.
                        notifyStarterDetached();

                        // A detached starter starts the 13000 search timer; its expiry reports
                        // that no starter was found and cancels the operation.
                        startTimeoutStarterNotFound();
                    }


                    break;
                }
                case EVT_PRG1000_ACK_RD_FUNCTION: {
                    AckPacketPRG1000ReadFunctions read = (AckPacketPRG1000ReadFunctions) evt.data;
                    timeoutStarterNotFound.stop();

                    // On success starterData is filled only if empty, so detection keeps the first
                    // block read; in the read-functions state that handler overwrites it
                    // afterwards.
                    if (read.err == null) {
                        if (starterData == null) {
                            starterData = read.data; // detection mode
                        }

                        // We have found the starter !!
                        notifyStarterAttached();

                        // Notify the ServerNotification.
                        ServerNotification.getInstance().fireEvent(eEVENTS.EVT_PRG1000_DETECTION_COMPLETE, read, this);
                    } else {
                        // Same retry rule as module info: reset while retryCount stays above 0,
                        // otherwise report the error and fail detection.
                        if (--retryCount > 0) {
                            startTimeoutForCommand(CMD_LPC_RESET);
                            if (SioFactory.getSharedInstance().isConected())
                                SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.lpcReset(TAG));
                        } else {
                            notifyFailWithError(read.err);
                            ServerNotification.getInstance().fireEvent(eEVENTS.EVT_PRG1000_DETECTION_FAILED, read.err.getMessage());
                        }
                    }

                    break;
                }
                case EVT_PRG1000_ACK_OPEN: {
                    AckPacketPRG1000Open open = (AckPacketPRG1000Open) evt.data;
                    if (open.err != null) {

                        // Something weng wrong.
                        if (--retryCount > 0) {
                            startTimeoutForCommand(CMD_LPC_RESET);
                            if (SioFactory.getSharedInstance().isConected())
                                SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.lpcReset(TAG));
                        } else {
                            notifyFailWithError(open.err);
                            ServerNotification.getInstance().fireEvent(eEVENTS.EVT_PRG1000_DETECTION_FAILED, open.err.getMessage());
                        }
                    } else {
                        // Open succeeded: later readiness checks move past the reset step, and the
                        // search timer waits for module info to arrive.
                        norbelorSucesfullyStarted = true;
                        startTimeoutStarterNotFound();
                    }

                    break;
                }
            }
        }
    }
    
    /**
     * Checks if the module is ready to be read. It may not be, if we configure error.
     * we notify the user. The UI parts know about the error conditions and UI may be disabled if we don't have 
     * what we need
     * @return a boolean if we can read from the starter
     */
    private boolean detection_ModuleReady() {
        
        // Runs a fixed order of checks and returns true only when the link is up, the PRG1000 is
        // open, a starter is attached, a known starter model exists and, for the reset operations,
        // the starter is disarmed. Every false branch has already restarted the reset chain or
        // told the UI why.
        if (SioFactory.getSharedInstance().isConected()) {
            // Not open yet: this reset leads through the open, module info and read-functions
            // events, and the operation's handler resumes on that last acknowledgement.
            if (norbelorSucesfullyStarted == false) {
                
                // We want to do the two step. ie reset and received OK to open.
                SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.lpcReset("detection_ModuleReady"));
                notifyInitializingHardware();
                startTimeoutForCommand(CMD_LPC_RESET);
                return false;
            }
            else if (HardwareUtils.stringToBoolean(currentStarterInfo.moduleAttached) == false) {
                // We noticed that we detached the module. Let's notify the user
                
                // check if we have not canceled the learning mode
                if (tachLearningNotCancelled) {
                    // Unfinished tach learning is reported before any other reason for a detached
                    // starter.
                    notifyTachLearningNotFinished();
                    ServerNotification.getInstance().fireEvent(eEVENTS.EVT_PRG1000_LEARN_STARTER_TACH_NOT_CANCELLED);
                }
                else if (HardwareUtils.stringToBoolean(currentStarterInfo.hardwareSupportsPRG1000) == false && enableNotificationHardwareError) {
                    // Reached only after the starter-not-found timeout armed
                    // enableNotificationHardwareError; the flag is cleared only if a handler
                    // received the message.
                    notifyTheHardwareDosentSupportPRG1000();
                    ServerNotification.getInstance().fireEvent(eEVENTS.EVT_PRG1000_DETECTION_FAILED, DirectechsMobile.getInstance().getResources().getString(R.string.Hardware_Error));
                    if(handler != null){
                        handler.obtainMessage(PRG1000_INTERFACE_MESSAGE_DELEGATES.MESSAGE_HARDWARE_DOSENT_SUPPORT_PRG1000.getValue()).sendToTarget();
                        enableNotificationHardwareError = false;
                    }
                }
                else {
                    notifyStarterDetached();
                    startTimeoutStarterNotFound();
                }
                return false;
            }
            else if (availableStarters == null || availableStarters.length == 0) {
                // The module is open and attached but DmPRG1000Manager knows no starter for its
                // hardware model and versions.
                notifyStarterNotSupported();
                ServerNotification.getInstance().fireEvent(eEVENTS.EVT_PRG1000_DETECTION_FAILED, DirectechsMobile.getInstance().getResources().getString(R.string.Starter_Not_Supported));
                return false;
            }
            else if (detection_ModuleArmed()) {
                // Only reset-to-defaults and reset-remotes can end here; see
                // detection_ModuleArmed.
                notifyStarterNotDisarmed();
                ServerNotification.getInstance().fireEvent(eEVENTS.EVT_PRG1000_DETECTION_FAILED, DirectechsMobile.getInstance().getResources().getString(R.string.Starter_Armed));
                return false;
            }
            else {
                
                // so far so good.
                
                // Check if we detected the starter once yet
                if (lastStarterInfo == null) {
                    // Fills lastStarterInfo only if the module-info handler has not already done
                    // so since it was last cleared.
                    lastStarterInfo = currentStarterInfo;
                }
                
                // Let the user know we are detecting the starter
                notifyDetectingStater();
                
                // Finally start the timeout
                startTimeoutStarterNotFound();
                
                // Returns true with the starter-not-found timer running, so the caller can send
                // its command directly.
                return true;
            }
        }
        else {
            // No link: the UI is told the hardware is disconnected and nothing is sent, so the
            // operation waits for a new connection.
            notifyNorbeLor3Disconnected();
            return false;
        }
    }

    /**
     * checks if we have a starter before trying to read it
     * @return
     */
    private boolean detection_ModuleCanBeRead() {

        // Same checks as detection_ModuleReady without the link and open steps, used from the
        // module-info handler where both are already known to hold.
        if (HardwareUtils.stringToBoolean(currentStarterInfo.moduleAttached) == false) {
            // We noticed that we detached the module. Let's notify the user

            if(HardwareUtils.stringToBoolean(currentStarterInfo.starterIsInTachLearning)){
                // A detached starter that reports tach learning sets the flag here, so the branch
                // below reports unfinished learning.
                tachLearningNotCancelled = true;
            }
            // check if we have not canceled the learning mode
            if (tachLearningNotCancelled) {
                notifyTachLearningNotFinished();
                ServerNotification.getInstance().fireEvent(eEVENTS.EVT_PRG1000_LEARN_STARTER_TACH_NOT_CANCELLED);
            }
            else if (HardwareUtils.stringToBoolean(currentStarterInfo.hardwareSupportsPRG1000) == false && enableNotificationHardwareError) {
                notifyTheHardwareDosentSupportPRG1000();
                ServerNotification.getInstance().fireEvent(eEVENTS.EVT_PRG1000_DETECTION_FAILED, DirectechsMobile.getInstance().getResources().getString(R.string.Hardware_Error));
                if (handler != null) {
                    handler.obtainMessage(PRG1000_INTERFACE_MESSAGE_DELEGATES.MESSAGE_HARDWARE_DOSENT_SUPPORT_PRG1000.getValue()).sendToTarget();
                    enableNotificationHardwareError = false;
                }
            }
            else {
                notifyStarterDetached();
                startTimeoutStarterNotFound();
            }
            return false;
        }
            else if (availableStarters == null || availableStarters.length == 0) {
            notifyStarterNotSupported();
            ServerNotification.getInstance().fireEvent(eEVENTS.EVT_PRG1000_DETECTION_FAILED, DirectechsMobile.getInstance().getResources().getString(R.string.Starter_Not_Supported));
            return false;
        }
        else if (detection_ModuleArmed()) {
            notifyStarterNotDisarmed();
            ServerNotification.getInstance().fireEvent(eEVENTS.EVT_PRG1000_DETECTION_FAILED, DirectechsMobile.getInstance().getResources().getString(R.string.Starter_Armed));
            return false;
        }
        else {
            // The search timer is started before returning true; the read-functions
            // acknowledgement that follows stops it.
            startTimeoutStarterNotFound();
            return true;
        }
    }

    /**
     * Checks if the module is armed. This is part of the detection because this condition should always be checked
     * @return boolean true - the device is armet (if we are resetting the settings)
     */
    private boolean detection_ModuleArmed() {
        // Only the reset operations require the module to be disarmed
        if (state == PRG1000_STATE.PRG1000_STATE_RESET_TO_DEFAULTS || state == PRG1000_STATE.PRG1000_STATE_RESET_REMOTES) {
            
            // Before erasing, we need to determine if the starter can be disarmed!
            if (HardwareUtils.stringToBoolean(currentStarterInfo.statusSupported) && 
                    HardwareUtils.stringToBoolean(currentStarterInfo.statusModuleDisarmed) == false) {
                    
                    // statusModuleDisarmed counts only when statusSupported is true, so a starter
                    // without status support is never treated as armed.
                    return true; // yes return true, we cannot do the operation.
            }
        }
        
        return false;
    }
    
    //== UTILITIES ==
    
    /**
     * Notifies the UI about an error and cancels the last command.
     */
    private void notifyFailWithError(Exception error) {
        // The exception travels as Message.obj; the operation is then cancelled whether or not a
        // handler was set.
        if (handler != null) {
            handler.obtainMessage(PRG1000_INTERFACE_MESSAGE_DELEGATES.MESSAGE_NOTIFY_FAIL_WITH_ERROR.getValue(), error).sendToTarget();
            ServerNotification.getInstance().fireEvent(eEVENTS.EVT_OPERATION_COMPLETE, this);
        }
        cancelLastCommand();
    }
    
    /**
     * Let the UI know that a starter is attached.
     */
    private void notifyStarterAttached() {
        // The attached notice follows every successful read-functions acknowledgement outside car
        // tach and DTC, but EVT_OPERATION_COMPLETE is fired here only for plain detection; other
        // operations fire it when their own step completes.
        if (handler != null) {
            handler.obtainMessage(PRG1000_INTERFACE_MESSAGE_DELEGATES.MESSAGE_STARTER_WAS_ATTACHED.getValue()).sendToTarget();
            
            if (state == PRG1000_STATE.PRG1000_STATE_DETECTION) {
                ServerNotification.getInstance().fireEvent(eEVENTS.EVT_OPERATION_COMPLETE, this.toString());
            }
        }
    }

    /**
     * Let the UI know that a starter is detached.
     */
    private void notifyStarterDetached() {
        if (handler != null) {
            handler.obtainMessage(PRG1000_INTERFACE_MESSAGE_DELEGATES.MESSAGE_STARTER_WAS_DETACHED.getValue()).sendToTarget();
        }
    }

    /**
     * Let the UI know that the hardware is disconnected.
     */
    private void notifyNorbeLor3Disconnected() {
        // Does not cancel: state and handler stay as they are, so the operation can continue once
        // the link returns.
        if (handler != null) {
            handler.obtainMessage(PRG1000_INTERFACE_MESSAGE_DELEGATES.MESSAGE_XK3_IS_NOT_CONNECTED.getValue()).sendToTarget();
            ServerNotification.getInstance().fireEvent(eEVENTS.EVT_OPERATION_COMPLETE, this.toString());
        }
    }
    
    /**
     * Let the UI know that we are detecting the starter
     */
    private void notifyDetectingStater() {
        
        if (handler != null) {
            handler.obtainMessage(PRG1000_INTERFACE_MESSAGE_DELEGATES.MESSAGE_DETECTING_STARTER.getValue()).sendToTarget();
            if(D) Log.i(TAG, "notifyDetectingStater \n\r");
        }
    }
    
    /**
     * Let the UI know that we are initializing the hardware in the setup process. 
     */
    private void notifyInitializingHardware() {
        
        if (handler != null) {
            handler.obtainMessage(PRG1000_INTERFACE_MESSAGE_DELEGATES.MESSAGE_INITIALIZING_HARDWARE.getValue()).sendToTarget();
            if (D) Log.i(TAG, "notifyInitializingHardware \n\r");
        }
    }
    
    /**
     * Lets the UI know that the firmware dosent support PRG1000.
     */
    private void notifyTheFirmwareDosentSupportPRG1000() {
        
        // Ends the current operation even when no handler is set, since nothing can proceed on
        // firmware without PRG1000 support.
        if (handler != null) {
            handler.obtainMessage(PRG1000_INTERFACE_MESSAGE_DELEGATES.MESSAGE_FIRMWARE_DOSENT_SUPPORT_PRG1000.getValue()).sendToTarget();
            ServerNotification.getInstance().fireEvent(eEVENTS.EVT_OPERATION_COMPLETE, this.toString());
        }
        cancelLastCommand();
    }
    
    /**
     * Lets the UI know that the hardware dosent support PRG1000.
     */
    private void notifyTheHardwareDosentSupportPRG1000() {
        
        // First call: shows the detecting message and starts the 10000 warning timer. When that
        // timer fires it calls this method again, and the failure is reported and the operation
        // cancelled only if timeoutWarning.isExpired() is then true.
        if (timeoutWarning.isExpired()) {
            if (handler != null) {
                handler.obtainMessage(PRG1000_INTERFACE_MESSAGE_DELEGATES.MESSAGE_HARDWARE_DOSENT_SUPPORT_PRG1000.getValue()).sendToTarget();
                ServerNotification.getInstance().fireEvent(eEVENTS.EVT_OPERATION_COMPLETE, this);
            }
            cancelLastCommand();
        }
        else {
            notifyDetectingStater();
            startTimeoutWarningHardware();
        }
    }
    
    /**
     * Pattern shared by most notify methods below: post the message, fire EVT_OPERATION_COMPLETE
     * only when a handler exists, then cancelLastCommand, which clears the handler; the message
     * must be posted before that call.
     */
    private void notifyStarterNotSupported() {
        if (handler != null) {
            handler.obtainMessage(PRG1000_INTERFACE_MESSAGE_DELEGATES.MESSAGE_STARTER_NOT_SUPPORTED.getValue()).sendToTarget();
            ServerNotification.getInstance().fireEvent(eEVENTS.EVT_OPERATION_COMPLETE, this);
        }
        cancelLastCommand();
    }

    /**
     * Sent after starterData and any replacement starter were stored, so the receiver reads the
     * new data.
     */
    private void notifyReadFunctionsComplete() {
        if (handler != null) {
            handler.obtainMessage(PRG1000_INTERFACE_MESSAGE_DELEGATES.MESSAGE_READ_FUNCTIONS_COMPLETE.getValue()).sendToTarget();
            ServerNotification.getInstance().fireEvent(eEVENTS.EVT_OPERATION_COMPLETE, this);
        }
        cancelLastCommand();
    }
    
    private void notifyWriteFunctionsComplete() {
        if (handler != null) {
            handler.obtainMessage(PRG1000_INTERFACE_MESSAGE_DELEGATES.MESSAGE_WRITE_FUNCTIONS_COMPLETE.getValue()).sendToTarget();
            ServerNotification.getInstance().fireEvent(eEVENTS.EVT_OPERATION_COMPLETE, this);
        }
        cancelLastCommand();
    }
    
    private void notifyStarterNotDisarmed() {
        if (handler != null) {
            handler.obtainMessage(PRG1000_INTERFACE_MESSAGE_DELEGATES.MESSAGE_STARTER_NOT_DISARMED.getValue()).sendToTarget();
            ServerNotification.getInstance().fireEvent(eEVENTS.EVT_OPERATION_COMPLETE, this);
        }
        cancelLastCommand();
    }
    
    private void notifyStarterNotValid() {
        if (handler != null) {
            handler.obtainMessage(PRG1000_INTERFACE_MESSAGE_DELEGATES.MESSAGE_STARTER_NOT_VALID.getValue()).sendToTarget();
            ServerNotification.getInstance().fireEvent(eEVENTS.EVT_OPERATION_COMPLETE, this);
        }
        cancelLastCommand();
    }
    
    
    /**
     * Posted after starterData was cleared by the reset-to-defaults handler.
     */
    private void notifyReseyToDefaults() {
        if (handler != null) {
            handler.obtainMessage(PRG1000_INTERFACE_MESSAGE_DELEGATES.MESSAGE_RESET_TO_DEFAULTS_COMPLETE.getValue()).sendToTarget();
            ServerNotification.getInstance().fireEvent(eEVENTS.EVT_OPERATION_COMPLETE, this);
        }
        cancelLastCommand();
    }
    
    private void notifyReseyRemotes() {
        if (handler != null) {
            handler.obtainMessage(PRG1000_INTERFACE_MESSAGE_DELEGATES.MESSAGE_RESET_REMOTES_COMPLETE.getValue()).sendToTarget();
            ServerNotification.getInstance().fireEvent(eEVENTS.EVT_OPERATION_COMPLETE, this);
        }
        cancelLastCommand();
    }
    
    /**
     * Posted after programmedRemotes was stored, so the receiver reads the new value.
     */
    private void notifyReadNumberOfRemotes() {
        if (handler != null) {
            handler.obtainMessage(PRG1000_INTERFACE_MESSAGE_DELEGATES.MESSAGE_READ_NUMBER_OF_REMOTES_COMPLETE.getValue()).sendToTarget();
            ServerNotification.getInstance().fireEvent(eEVENTS.EVT_OPERATION_COMPLETE, this);
        }
        cancelLastCommand();
    }
    
    private void notifyReadAlarmFailureComplete() {
        if (handler != null) {
            handler.obtainMessage(PRG1000_INTERFACE_MESSAGE_DELEGATES.MESSAGE_READ_ALARM_FAILURE_COMPLETE.getValue()).sendToTarget();
            ServerNotification.getInstance().fireEvent(eEVENTS.EVT_OPERATION_COMPLETE, this);
        }
        cancelLastCommand();
    }
    
    private void notifyReadStarterFailureComplete() {
        if (handler != null) {
            handler.obtainMessage(PRG1000_INTERFACE_MESSAGE_DELEGATES.MESSAGE_READ_STARTER_FAILURE_COMPLETE.getValue()).sendToTarget();
            ServerNotification.getInstance().fireEvent(eEVENTS.EVT_OPERATION_COMPLETE, this);
        }
        cancelLastCommand();
    }

    private void notifyDeleteStarterFailureComplete() {
        if (handler != null) {
            handler.obtainMessage(PRG1000_INTERFACE_MESSAGE_DELEGATES.MESSAGE_DELETE_STARTER_FAILURE_COMPLETE.getValue()).sendToTarget();
            ServerNotification.getInstance().fireEvent(eEVENTS.EVT_OPERATION_COMPLETE, this);
        }
        cancelLastCommand();
    }
    
    private void notifyFeatureNotSupported() {
        if (handler != null) {
            handler.obtainMessage(PRG1000_INTERFACE_MESSAGE_DELEGATES.MESSAGE_FEATURE_NOT_SUPPORTED.getValue()).sendToTarget();
            ServerNotification.getInstance().fireEvent(eEVENTS.EVT_OPERATION_COMPLETE, this);
        }
        cancelLastCommand();
    }
    
    private void notifyReadTachComplete() {
        if (handler != null) {
            handler.obtainMessage(PRG1000_INTERFACE_MESSAGE_DELEGATES.MESSAGE_READ_TACH_COMPLETE.getValue()).sendToTarget();
            ServerNotification.getInstance().fireEvent(eEVENTS.EVT_OPERATION_COMPLETE, this);
        }
        cancelLastCommand();
    }
    
    private void notifySaveTachComplete() {
        if (handler != null) {
            handler.obtainMessage(PRG1000_INTERFACE_MESSAGE_DELEGATES.MESSAGE_SAVE_TACH_COMPLETE.getValue()).sendToTarget();
            ServerNotification.getInstance().fireEvent(eEVENTS.EVT_OPERATION_COMPLETE, this);
        }
        cancelLastCommand();
    }
    
    /**
     * Does not cancel: learning continues on the starter, and state must stay
     * PRG1000_STATE_LEARN_TACH for the complete or leave acknowledgement to be handled.
     */
    private void notifyTachLearningEntered() {
        if (handler != null) {
            handler.obtainMessage(PRG1000_INTERFACE_MESSAGE_DELEGATES.MESSAGE_TACHLEARNING_ENTERED.getValue()).sendToTarget();
            ServerNotification.getInstance().fireEvent(eEVENTS.EVT_OPERATION_COMPLETE, this);
        }
        
    }
    
    /**
     * cancelLastCommand runs while state is still the learning state, so a tach-learning leave
     * packet is sent as part of finishing.
     */
    private void notifyTachLearningCompleted() {
        if (handler != null) {
            handler.obtainMessage(PRG1000_INTERFACE_MESSAGE_DELEGATES.MESSAGE_TACH_LEARNING_COMPLETED.getValue()).sendToTarget();
            ServerNotification.getInstance().fireEvent(eEVENTS.EVT_OPERATION_COMPLETE, this);
        }
        cancelLastCommand();
    }
    
    private void notifyTachLearningCancelled() {
        if (handler != null) {
            handler.obtainMessage(PRG1000_INTERFACE_MESSAGE_DELEGATES.MESSAGE_TACH_LEARNING_CANCELED.getValue()).sendToTarget();
            ServerNotification.getInstance().fireEvent(eEVENTS.EVT_OPERATION_COMPLETE, this);
        }
        cancelLastCommand();
    }

    /**
     * No cancel here: state and handler stay active until the user leaves learning or the starter
     * reports completion.
     */
    private void notifyTachLearningNotFinished() {
        if (handler != null) {
            handler.obtainMessage(PRG1000_INTERFACE_MESSAGE_DELEGATES.MESSAGE_TACH_LEARNING_NOT_FINISED.getValue()).sendToTarget();
            ServerNotification.getInstance().fireEvent(eEVENTS.EVT_OPERATION_COMPLETE, this);
        }
    }

    /**
     * Car tach progress notices fire no EVT_OPERATION_COMPLETE and do not cancel, so reading
     * continues after each update.
     */
    private void notifyTachFromCarUpdated() {
        if (handler != null) {
            handler.obtainMessage(PRG1000_INTERFACE_MESSAGE_DELEGATES.MESSAGE_TACH_FROM_CAR_UPDATED.getValue()).sendToTarget();
        }
    }

    private void notifyTachFromCarStarted() {
        if (handler != null) {
            handler.obtainMessage(PRG1000_INTERFACE_MESSAGE_DELEGATES.MESSAGE_TACH_FROM_CAR_STARTED.getValue()).sendToTarget();
        }
    }

    /**
     * Progress notice only; the DTC flow keeps running in its current sub-state.
     */
    private void notifyScanningCANBus() {
        if (handler != null) {
            handler.obtainMessage(PRG1000_INTERFACE_MESSAGE_DELEGATES.MESSAGE_SCANNING_CAN_BUSS.getValue()).sendToTarget();
        }
    }

    private void notifyClearDTCComplete() {
        if (handler != null) {
            handler.obtainMessage(PRG1000_INTERFACE_MESSAGE_DELEGATES.MESSAGE_CLEAR_DTC_COMPLETE.getValue()).sendToTarget();
            ServerNotification.getInstance().fireEvent(eEVENTS.EVT_OPERATION_COMPLETE, this);
        }
        cancelLastCommand();
    }

    private void notifyWakingCANBus() {
        if (handler != null) {
            handler.obtainMessage(PRG1000_INTERFACE_MESSAGE_DELEGATES.MESSAGE_WAKING_CANBUS.getValue()).sendToTarget();
        }

    }

    private void notifyReadingDTCErrors() {
        if (handler != null) {
            handler.obtainMessage(PRG1000_INTERFACE_MESSAGE_DELEGATES.MESSAGE_READING_DTC_ERRORS.getValue()).sendToTarget();
        }
    }

    /**
     * Neither DTC result notice cancels: the OBD session and PRG1000_STATE_CLEAR_DTC stay active
     * so clearDTC() can still send the clear request.
     */
    private void notifyDTCErrorsNotFound() {
        if (handler != null) {
            handler.obtainMessage(PRG1000_INTERFACE_MESSAGE_DELEGATES.MESSAGE_DTC_ERRORS_NOT_FOUND.getValue()).sendToTarget();
            ServerNotification.getInstance().fireEvent(eEVENTS.EVT_OPERATION_COMPLETE, this);
        }
    }

    private void notifyDTCErrorsFound() {
        if (handler != null) {
            handler.obtainMessage(PRG1000_INTERFACE_MESSAGE_DELEGATES.MESSAGE_DTC_ERRORS_FOUND.getValue()).sendToTarget();
            ServerNotification.getInstance().fireEvent(eEVENTS.EVT_OPERATION_COMPLETE, this);
        }
    }

    private void notifyClearDTCErrors() {
        if (handler != null) {
            handler.obtainMessage(PRG1000_INTERFACE_MESSAGE_DELEGATES.MESSAGE_CLEAR_DTC_ERRORS.getValue()).sendToTarget();
        }
    }

    /**
     * Cancelling in the DTC state runs clearDTC_Stop, which resets the LPC and marks the module
     * unopened.
     */
    private void notifyCANBusNotDetected() {
        if (handler != null) {
            handler.obtainMessage(PRG1000_INTERFACE_MESSAGE_DELEGATES.MESSAGE_CAN_BUS_NOT_DETECTED.getValue()).sendToTarget();
            ServerNotification.getInstance().fireEvent(eEVENTS.EVT_OPERATION_COMPLETE, this);
        }
        cancelLastCommand();
    }

    /**
     * Posts nothing while notifications are disabled, yet still cancels whatever state is current.
     */
    private void notifyStarterNotDetectedAfterTimeout() {
        if (handler != null) {
            handler.obtainMessage(PRG1000_INTERFACE_MESSAGE_DELEGATES.MESSAGE_STARTER_NOT_DETECTED_AFTER_TIMEOUT.getValue()).sendToTarget();
        }
        cancelLastCommand();
    }


    // STATE SWITCHER
    private PRG1000_STATE state = PRG1000_STATE.PRG1000_STATE_UNCKNOWN;
    /**
     * Copy of the operation last started by updateState; resetState leaves it alone, so
     * retryLastCommand can replay the operation after a cancel. The initial UNKNOWN makes a retry
     * do nothing.
     */
    private PRG1000_STATE lastState = PRG1000_STATE.PRG1000_STATE_UNCKNOWN;
    /**
     * Each value selects one per-operation event handler; PRG1000_STATE_DETECTION also serves as
     * the idle state that resetState sets.
     */
    private static enum PRG1000_STATE {
        PRG1000_STATE_DETECTION,
        PRG1000_STATE_READ_FUNCTION,
        PRG1000_STATE_WRITE_FUNCTION,
        PRG1000_STATE_RESET_TO_DEFAULTS,
        PRG1000_STATE_RESET_REMOTES,
        PRG1000_STATE_READ_REMOTES,
        PRG1000_STATE_READ_STARTER_FAILURE,
        PRG1000_STATE_READ_ALARM_FAILURE,
        PRG1000_STATE_DELETE_STARTER_FAILURE,
        PRG1000_STATE_READ_TACH,
        PRG1000_STATE_SAVE_TACH,
        PRG1000_STATE_LEARN_TACH,
        PRG1000_STATE_READ_TACH_FROM_CAR,
        PRG1000_STATE_CLEAR_DTC,
        PRG1000_STATE_UNCKNOWN
    };
    
    /**
     * Whether the wake (suspend/resume) state is active.
     */
    private boolean wakeEnabled;
    
    /**
     * Cancels the last command executed.
     */
    public void cancelLastCommand() {
        
        // Tach learning, car tach reading and DTC clearing need to release the hardware
        switch (state) {
            // Learning is left by sending the leave packet; car tach and DTC are released by an
            // LPC reset, which also marks the module unopened.
            case PRG1000_STATE_LEARN_TACH:
                learnTach_Stop();
                break;

            case PRG1000_STATE_READ_TACH_FROM_CAR:
                readTachFromCar_Stop();
                break;

            case PRG1000_STATE_CLEAR_DTC:
                clearDTC_Stop();
                break;


            default:
                break;
        };

        // Order matters: the hardware is released first while state still names the operation,
        // then state returns to detection, then the handler is cleared.
        resetState();
        disableNotifications();
    }
    
    /**
     * Reruns the last command that was called by the UI.
     */
    public void retryLastCommand() {
        
        // lastState is set by updateState and survives cancels; UNKNOWN, before any operation,
        // matches no case and nothing runs.
        switch (lastState) {
            case PRG1000_STATE_DETECTION:
                this.startDetection();
                break;
            case PRG1000_STATE_READ_FUNCTION:
                this.readFunctions();
                break;
            case PRG1000_STATE_WRITE_FUNCTION:
                this.writeFunctions();
                break;
            case PRG1000_STATE_RESET_TO_DEFAULTS:
                this.resetToDefaults();
                break;
            case PRG1000_STATE_RESET_REMOTES:
                this.resetRemotes();
                break;
            case PRG1000_STATE_READ_REMOTES:
                this.readRemotes();
                break;
            case PRG1000_STATE_READ_STARTER_FAILURE:
                this.readStarterFailure();
                break;

            case PRG1000_STATE_READ_ALARM_FAILURE:
                this.readAlarmFailure();
                break;
            case PRG1000_STATE_DELETE_STARTER_FAILURE:
                this.deleteStarterFailure();
                break;
            case PRG1000_STATE_READ_TACH:
                this.readTach();
                break;
            case PRG1000_STATE_SAVE_TACH:
                this.saveTach();
                break;
            case PRG1000_STATE_LEARN_TACH:
                this.tachLearning();
                break;

            case PRG1000_STATE_READ_TACH_FROM_CAR:
                this.readTachFromCar();
                break;

            case PRG1000_STATE_CLEAR_DTC:
                this.scanForDTC();
                break;


        }
    }
    
    /**
     * Enables notifications to the UI thread.
     * Notifications are enabled duting the hardware operation.
     */
    private void enableNotifications() {

        // Starting any operation stops a starter-not-found timer left from an earlier run before
        // the cached handler becomes active.
        timeoutStarterNotFound.stop();
        // Set the current private handler to be the cached handler.
        this.handler = cachedDelegate;
    }

    /**
     * Disables notifications to the UI.
     */
    private void disableNotifications() {
        // Disable the private handler.
        this.handler = null;
    }
    
    /**
     * Updates the current device state. Private API used by the state machine to keep track of the current state.
     */
    private void updateState(PRG1000_STATE state) {
        // Called at the start of every operation; setting both fields together means
        // retryLastCommand always replays the newest operation.
        this.state = state;
        this.lastState = state;
        // reset the retry counter
        retryCount = 5;
        // enable the wake in case we need to suspend/resume
        if (wakeEnabled == false) {
            // WAKE_ENTER fires only on the first operation after a resetState, and resetState
            // fires the matching WAKE_LEAVE, so the two events stay paired.
            wakeEnabled = true;
            ServerNotification.getInstance().fireEventFromSource(eEVENTS.EVT_PRG1000_WAKE_ENTER, this);
        }
    }
    
    /**
     * Resets the current state, and disables the suspend/resume State.
     */
    private void resetState() {
        // disables the suspend/resume wake
        this.state = PRG1000_STATE.PRG1000_STATE_DETECTION;
        if (wakeEnabled == true) {
            wakeEnabled = false;
            ServerNotification.getInstance().fireEventFromSource(eEVENTS.EVT_PRG1000_WAKE_LEAVE, this);
        }
    }
    

    // Read alarm failure
    private void readAlarmFailure_Start() {
        // Start pattern shared by the starter operations: set state, enable the handler, fire the
        // BEGIN event, then send the command only if the module is ready; otherwise the reset
        // chain ends in a read-functions acknowledgement and the handler below sends it.
        updateState(PRG1000_STATE.PRG1000_STATE_READ_ALARM_FAILURE);
        enableNotifications();
        ServerNotification.getInstance().fireEvent(eEVENTS.EVT_PRG1000_READ_ALARM_FAILURE_BEGIN);
        if (detection_ModuleReady() && SioFactory.getSharedInstance().isConected()) {
            SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.prg1000ReadAlarmFailure());
            startTimeoutForCommand(CMD_READ_ALARM_FAILURE);
        }
    }
    
    /**
     * Two-step handler: a read-functions acknowledgement means the chain finished and the alarm
     * read can go out; the alarm acknowledgement stores the result or reports the error.
     */
    private void readAlarmFailure_EventHandler(Event evt) {
        if (state == PRG1000_STATE.PRG1000_STATE_READ_ALARM_FAILURE) {
            switch (evt.event) {
                // Resume point after the reset, open and read-functions chain; the command and its
                // timer are sent here instead of from the start method.
                case EVT_PRG1000_ACK_RD_FUNCTION: {
                    AckPacketPRG1000ReadFunctions read = (AckPacketPRG1000ReadFunctions) evt.data;
                    if (read.err == null) {
                        if (SioFactory.getSharedInstance().isConected())
                            SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.prg1000ReadAlarmFailure());
                        startTimeoutForCommand(CMD_READ_ALARM_FAILURE);
                    }else{
                        notifyFailWithError(read.err);
                        ServerNotification.getInstance().fireEvent(eEVENTS.EVT_PRG1000_READ_ALARM_FAILURE_FAILED, read.err.getMessage());

                    }
                    break;
                }
                case EVT_PRG1000_ACK_RD_LAST_ALARM: {
                    AckPacketPRG1000ReadAlarmFailure failure = (AckPacketPRG1000ReadAlarmFailure) evt.data;
                    if (failure.err != null) {
                        notifyFailWithError(failure.err);
                        ServerNotification.getInstance().fireEvent(eEVENTS.EVT_PRG1000_READ_ALARM_FAILURE_FAILED, failure.err.getMessage());
                    } else {
                        // Both public fields are set before the Handler message is posted, so the
                        // receiver sees the new record.
                        lastAlarmFailure = failure.record;
                        lastAlarmFailureEnum = failure.trigger;
                        notifyReadAlarmFailureComplete();
                        ServerNotification.getInstance().fireEvent(eEVENTS.EVT_PRG1000_READ_ALARM_FAILURE_COMPLETE);

                    }
                    break;
                }
            }
        }
    }
    // Read remotes
    private void readRemotes_Start() {
        updateState(PRG1000_STATE.PRG1000_STATE_READ_REMOTES);
        enableNotifications();
        ServerNotification.getInstance().fireEvent(eEVENTS.EVT_PRG1000_READ_PROGRAMMED_REMOTES_BEGIN);
        // Same readiness rule as the other operations: the remote count request goes out now only
        // if the module is already open with a readable starter.
        if (detection_ModuleReady() && SioFactory.getSharedInstance().isConected()) {
            SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.prg1000ReadRemoteNumber());
            startTimeoutForCommand(CMD_READ_REMOTES);
        }
    }

    /**
     * Mirrors the alarm handler: a read-functions acknowledgement sends the remote count request,
     * and the count acknowledgement stores programmedRemotes.
     */
    private void readRemotes_EventHandler(Event evt) {
        if (state == PRG1000_STATE.PRG1000_STATE_READ_REMOTES) {
            switch (evt.event) {
                case EVT_PRG1000_ACK_RD_FUNCTION: {
                    AckPacketPRG1000ReadFunctions read = (AckPacketPRG1000ReadFunctions) evt.data;
                    if (read.err == null) {
                        if (SioFactory.getSharedInstance().isConected())
                            SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.prg1000ReadRemoteNumber());
                        startTimeoutForCommand(CMD_READ_REMOTES);
                    }else{
                        notifyFailWithError(read.err);
                        ServerNotification.getInstance().fireEvent(eEVENTS.EVT_PRG1000_READ_PROGRAMMED_REMOTES_FAILED, read.err.getMessage());
                    }
                    break;
                }
                case EVT_PRG1000_ACK_RD_REMOTE_NUMBER: {
                    AckPacketPRG1000ReadRemotes remotes = (AckPacketPRG1000ReadRemotes) evt.data;
                    if (remotes.err != null) {
                        notifyFailWithError(remotes.err);
                        ServerNotification.getInstance().fireEvent(eEVENTS.EVT_PRG1000_READ_PROGRAMMED_REMOTES_FAILED, remotes.err.getMessage());
                    } else {
                        programmedRemotes = remotes.remotes;
                        notifyReadNumberOfRemotes();
                        ServerNotification.getInstance().fireEvent(eEVENTS.EVT_PRG1000_READ_PROGRAMMED_REMOTES_COMPLETE);
                    }
                    break;
                }
            }
        }
    }

    // Read starter failure
    private void readStarterFailure_Start() {
        // Reads the stored starter failure; the result lands in lastStarterFailure and
        // lastStarterFailureEnum.
        updateState(PRG1000_STATE.PRG1000_STATE_READ_STARTER_FAILURE);
        enableNotifications();
        ServerNotification.getInstance().fireEvent(eEVENTS.EVT_PRG1000_READ_STARTER_FAILURE_BEGIN);
        if (detection_ModuleReady() && SioFactory.getSharedInstance().isConected()) {
            SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.prg1000ReadStarterFailure());
            startTimeoutForCommand(CMD_READ_STARTER_FAILURE);
        }
    }

    /**
     * Same two-step form as the alarm handler: the read-functions acknowledgement sends the
     * starter-failure read, and the failure acknowledgement stores the result.
     */
    private void readStarterFailure_EventHandler(Event evt) {
        if (state == PRG1000_STATE.PRG1000_STATE_READ_STARTER_FAILURE) {
            switch (evt.event) {
                case EVT_PRG1000_ACK_RD_FUNCTION: {
                    AckPacketPRG1000ReadFunctions read = (AckPacketPRG1000ReadFunctions) evt.data;
                    if (read.err == null) {
                        if (SioFactory.getSharedInstance().isConected())
                            SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.prg1000ReadStarterFailure());
                        startTimeoutForCommand(CMD_READ_STARTER_FAILURE);
                    }else{
                        notifyFailWithError(read.err);
                        ServerNotification.getInstance().fireEvent(eEVENTS.EVT_PRG1000_READ_STARTER_FAILURE_FAILED, read.err.getMessage());
                    }
                    break;
                }
                case EVT_PRG1000_ACK_RD_STARTER_FAILURE: {
                    AckPacketPRG1000ReadStarterFailure failure = (AckPacketPRG1000ReadStarterFailure) evt.data;
                    if (failure.err != null) {
                        notifyFailWithError(failure.err);
                        ServerNotification.getInstance().fireEvent(eEVENTS.EVT_PRG1000_READ_STARTER_FAILURE_FAILED, failure.err.getMessage());
                    } else {
                        lastStarterFailure = failure.record;
                        lastStarterFailureEnum = failure.failure;
                        notifyReadStarterFailureComplete();
                        ServerNotification.getInstance().fireEvent(eEVENTS.EVT_PRG1000_READ_STARTER_FAILURE_COMPLETE);
                    }
                    break;
                }
            }
        }
    }

    // Delete starter failure
    private void deleteStarterFailure_Start() {
        // Deleting the stored starter failure needs no disarm check; detection_ModuleArmed refuses
        // only the two reset operations.
        updateState(PRG1000_STATE.PRG1000_STATE_DELETE_STARTER_FAILURE);
        enableNotifications();
        ServerNotification.getInstance().fireEvent(eEVENTS.EVT_PRG1000_DELETE_STARTER_FAILURE_BEGIN);
        if (detection_ModuleReady() && SioFactory.getSharedInstance().isConected()) {
            SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.prg1000ResetStarterFailure());
            startTimeoutForCommand(CMD_RESET_STARTER_FAILURE);
        }
    }
    
    private void deleteStarterFailure_EventHandler(Event evt) {
        if (state == PRG1000_STATE.PRG1000_STATE_DELETE_STARTER_FAILURE) {
            switch (evt.event) {
                case EVT_PRG1000_ACK_RD_FUNCTION: {
                    AckPacketPRG1000ReadFunctions read = (AckPacketPRG1000ReadFunctions) evt.data;
                    if (read.err == null) {
                        if (SioFactory.getSharedInstance().isConected())
                            SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.prg1000ResetStarterFailure());
                            startTimeoutForCommand(CMD_RESET_STARTER_FAILURE);
                    }else{
                        notifyFailWithError(read.err);
                        ServerNotification.getInstance().fireEvent(eEVENTS.EVT_PRG1000_DELETE_STARTER_FAILURE_FAILED, read.err.getMessage());

                    }
                    break;
                }
                // Success changes no field here; lastStarterFailure keeps its previous value until
                // the failure is read again.
                case EVT_PRG1000_ACK_RESET_STARTER_FAILURE: {
                    AckPacketPRG1000DeleteStarterFailure failure = (AckPacketPRG1000DeleteStarterFailure) evt.data;
                    if (failure.err != null) {
                        notifyFailWithError(failure.err);
                        ServerNotification.getInstance().fireEvent(eEVENTS.EVT_PRG1000_DELETE_STARTER_FAILURE_FAILED, failure.err.getMessage());
                    } else {
                        notifyDeleteStarterFailureComplete();
                        ServerNotification.getInstance().fireEvent(eEVENTS.EVT_PRG1000_DELETE_STARTER_FAILURE_COMPLETE);

                    }
                    break;
                }
            }
        }
    }

    // Tach learning
    private void learnTach_Start() {
        updateState(PRG1000_STATE.PRG1000_STATE_LEARN_TACH);
        enableNotifications();
        ServerNotification.getInstance().fireEvent(eEVENTS.EVT_PRG1000_LEARN_STARTER_TACH_BEGIN);
        
        // The enter packet goes out only when the starter is ready; otherwise the read-functions
        // case below sends it after the reset chain.
        if (detection_ModuleReady() && SioFactory.getSharedInstance().isConected()) {
            SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.prg1000TachLearningEnter());
            startTimeoutForCommand(CMD_START_TACH_LEARNING);
        }
    }

    /**
     * Without a link the leave cannot be sent; the UI is told the hardware is disconnected and
     * tachLearningNotCancelled keeps its value.
     */
    private void learnTach_Stop() {
        if (SioFactory.getSharedInstance().isConected()) {
            SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.prg1000TachLearningLeave());
        }
        else {
            notifyNorbeLor3Disconnected();
        }
    }



    private void learnTach_EventHandler(Event evt) {
        if (state == PRG1000_STATE.PRG1000_STATE_LEARN_TACH) {
            switch (evt.event) {
                // Resume point: tach learning is entered once the chain has read the starter.
                case EVT_PRG1000_ACK_RD_FUNCTION: {
                    AckPacketPRG1000ReadFunctions read = (AckPacketPRG1000ReadFunctions) evt.data;
                    if (read.err == null) {
                        if (SioFactory.getSharedInstance().isConected())
                            SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.prg1000TachLearningEnter());

                        startTimeoutForCommand(CMD_START_TACH_LEARNING);
                    }else{
                        notifyFailWithError(read.err);
                        ServerNotification.getInstance().fireEvent(eEVENTS.EVT_PRG1000_LEARN_STARTER_TACH_FAILED, read.err.getMessage());

                    }
                    break;
                }

                case EVT_PRG1000_ACK_TACH_LEARNING_ENTER: {
                    AckPacketPRG1000LearnTachEnter tach =  (AckPacketPRG1000LearnTachEnter) evt.data;
                    // The starter answered, so the search timer is no longer needed while learning
                    // runs.
                    timeoutStarterNotFound.stop();
                    if (tach.err != null){
                        notifyFailWithError(tach.err);
                        ServerNotification.getInstance().fireEvent(eEVENTS.EVT_PRG1000_LEARN_STARTER_TACH_FAILED, tach.err.getMessage());
                    }else {
                        // From here until leave or completion, module info showing a detached
                        // starter reports unfinished learning instead of a missing starter.
                        tachLearningNotCancelled = true;
                        notifyTachLearningEntered();
                    }
                    break;
                }
                case EVT_PRG1000_ACK_TACH_LEARNING_LEAVE: {

                    AckPacketPRG1000LearnTachLeave tach = (AckPacketPRG1000LearnTachLeave) evt.data;
                    if (tach.err != null){
                        notifyFailWithError(tach.err);
                        ServerNotification.getInstance().fireEvent(eEVENTS.EVT_PRG1000_LEARN_STARTER_TACH_FAILED, tach.err.getMessage());
                    }else {
                        // Leave acknowledged: detached-starter checks return to their normal
                        // reports, and the cancelled notice ends the operation.
                        tachLearningNotCancelled = false;
                        notifyTachLearningCancelled();
                    }
                    break;
                }
                case EVT_PRG1000_ACK_TACH_LEARNING_COMPLETE: {
                    AckPacketPRG1000LearnTachComplete tach = (AckPacketPRG1000LearnTachComplete) evt.data;
                    if (tach.err != null) {
                        notifyFailWithError(tach.err);
                        ServerNotification.getInstance().fireEvent(eEVENTS.EVT_PRG1000_LEARN_STARTER_TACH_FAILED, tach.err.getMessage());
                    } else {
                        // tach_info 0 means analog and 1 digital, matching PRG1000_TACH_TYPE; any
                        // other value is reported as a feature not supported.
                        switch (tach.tach_info) {
                            case 0: /* Analog Tach */ {

                                analogTach = true;
                                // Masking keeps each value in 0..255 even if the packet field is a
                                // signed byte, before the formulas divide by it.
                                privateTachHigh = tach.tach_high & 0xFF;
                                privateTachLow = tach.tach_low & 0xFF;

                                // Build the tach values
                                learnTach_BuildAnalogTachValueForUser();
                                // The learned value and limits are computed before the notice, so
                                // the receiver sees them; the flag is cleared afterwards.
                                notifyTachLearningCompleted();
                                tachLearningNotCancelled = false;
                                String tachValue = String.format("", DirectechsMobile.getInstance().getResources().getString(R.string.Tach_value), this.tachValue, (analogTach ? DirectechsMobile.getInstance().getResources().getString(R.string.Hz) : DirectechsMobile.getInstance().getResources().getString(R.string.RPM)));
                                ServerNotification.getInstance().fireEvent(eEVENTS.EVT_PRG1000_LEARN_STARTER_TACH_COMPLETE, tachValue);

                                break;
                            }
                            case 1: /* Digital Tach  */ {

                                analogTach = false;
                                privateTachHigh = tach.tach_high & 0xFF;
                                privateTachLow = tach.tach_low & 0xFF;

                                // Build the tach values
                                learnTach_BuildDigitalTachValueForUser();
                                notifyTachLearningCompleted();
                                tachLearningNotCancelled = false;
                                String tachValue = String.format("", DirectechsMobile.getInstance().getResources().getString(R.string.Tach_value), this.tachValue, (analogTach ? DirectechsMobile.getInstance().getResources().getString(R.string.Hz) : DirectechsMobile.getInstance().getResources().getString(R.string.RPM)));
                                ServerNotification.getInstance().fireEvent(eEVENTS.EVT_PRG1000_LEARN_STARTER_TACH_COMPLETE, tachValue);

                                break;
                            }


                            default: {
                                notifyFeatureNotSupported();
                                ServerNotification.getInstance().fireEvent(eEVENTS.EVT_PRG1000_LEARN_STARTER_TACH_FAILED, DirectechsMobile.getInstance().getResources().getString(R.string.Feature_Not_Supported));

                                break;
                            }
                        }
                    }

                    break;
                }

            }
        }
    }
    
    /**
     * Analog values are built only when neither byte is 0 (the high byte is a divisor) or 255;
     * otherwise tachValue becomes 0 and the limits keep their old values.
     */
    private void learnTach_BuildAnalogTachValueForUser() {

        if ((privateTachLow != 0) && (privateTachHigh != 0) && (privateTachLow != 255) && (privateTachHigh != 255)) {

            // Integer arithmetic: low 100 with high 50 gives 200 * 100 / 50 = 400.
            tachValue = (200 * privateTachLow) / (privateTachHigh); /* normalized frequency */

            int tach_low_max = (int) (2.00 * privateTachLow);
            int tach_low_min = (int) (0.50 * privateTachLow);

            // Calculate the limits
            tachMinValue = 200 / privateTachHigh;
            // The limits are the values the formula gives for low bytes 1 and 254, with one
            // low-byte step as the increment: for high 50, min 200 / 50 = 4, max 50800 / 50 = 1016
            // (50800 is 200 * 254), increment 4.
            tachMaxValue = 50800 / privateTachHigh;
            tachIncrement = 200 / privateTachHigh;
        }

        else {
            tachValue = 0;
        }
    }
    /**
     * Accessors for the raw bytes, for callers that need the starter's own units.
     */
    public int privateTachLow() {
		return privateTachLow;
	}

	public int privateTachHigh() {
		return privateTachHigh;
	}
	
    /**
     * Builds a 16-bit count from high and low, then halves it by doubling tachScale until it is at
     * most 10000: high 48, low 64 gives 12352, scale 2, tachValue 6176. Limits are fixed at 100 to
     * 4000 in steps of 50.
     */
    private void learnTach_BuildDigitalTachValueForUser() {

        tachScale = 1;
        float tach = (privateTachHigh * 256 + privateTachLow);
        float scaledTach = tach;

        // A count of 10000 or less keeps scale 1; otherwise the loop stops at the first power of
        // two that brings it to 10000 or below, e.g. 30000 needs scale 4 for 7500.
        while (scaledTach > 10000) {
            tachScale *= 2;
            scaledTach = tach / tachScale;
        }
        tach = (tach / tachScale);

        tachValue = (int)tach;

        tachMinValue = 100;
        tachMaxValue = 4000;
        tachIncrement = 50;
    }
    
    // Retrieves the function config
    private void readFunction_Start() {
        // Clears lastStarterInfo so the first module info after this read becomes the platform a
        // later write is checked against.
        updateState(PRG1000_STATE.PRG1000_STATE_READ_FUNCTION);
        enableNotifications();
        
        // Reset the private state
        lastStarterInfo = null;
        availableBrands = null;
        availableProducts = null;
        ServerNotification.getInstance().fireEvent(eEVENTS.EVT_PRG1000_READ_FUNCTIONS_BEGIN);
        
        // Sends the read now when the module is ready; otherwise the reset chain ends in the
        // module-info handler, which requests the read itself.
        if (detection_ModuleReady() && SioFactory.getSharedInstance().isConected()) {
            SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.prg1000ReadFunction(starterDataSize));
            startTimeoutForCommand(CMD_READ_FUNCTIONS);
        }
    }
    
    /**
     * Handles only the read-functions acknowledgement; detection_EventHandler has already seen the
     * same acknowledgement and posted the attached notice.
     */
    private void readFunction_EventHandler(Event evt) {
        if (state == PRG1000_STATE.PRG1000_STATE_READ_FUNCTION) {
            switch (evt.event) {
                case EVT_PRG1000_ACK_RD_FUNCTION: {
                    AckPacketPRG1000ReadFunctions read = (AckPacketPRG1000ReadFunctions) evt.data;
                    if (read.err == null) {
                        // Unlike detection, this always replaces starterData with the newly read
                        // block.
                        starterData = read.data;
                        
                        // The starter was selected manually, verify it matches the detected one.
                        if (starterWasSelectedByUsermanually) {
                            
                            // See if we are perharps on the same hwmodel
                            if (currentStarterInfo.hardwareModel.equals(selectedStarter().hardwareModel)) {
                                // Update the last detected info and notify the user
                                this.setSelectedStarter(DmPRG1000Manager.sharedInstance().starterInfoForHardwareModel(currentStarterInfo.hardwareModel, selectedStarter.softwareVersion, currentStarterInfo.ptVersion, selectedStarter.brand, selectedStarter.productName));
                                // The replacement starter combines the detected hardware model and
                                // ptVersion with the chosen software version, brand and product,
                                // and loads the fresh starterData through setSelectedStarter.
                                notifyReadFunctionsComplete();
                                ServerNotification.getInstance().fireEvent(eEVENTS.EVT_PRG1000_READ_FUNCTIONS_COMPLETE);
                            }
                            else {
                                // Mismatch: the expected and detected fields are filled before the
                                // not-valid notice so the UI can show both sides.
                                expected_HWModel = selectedStarter.hardwareModel;
                                expected_SWVersion = String.format("", selectedStarter.softwareVersion, selectedStarter.ptVersion);
                                detected_HWModel =  currentStarterInfo.hardwareModel;
                                detected_SWVersion = String.format("", currentStarterInfo.softwareVersion, currentStarterInfo.ptVersion);
                                notifyStarterNotValid();
                                ServerNotification.getInstance().fireEvent(eEVENTS.EVT_PRG1000_READ_FUNCTIONS_FAILED, DirectechsMobile.getInstance().getResources().getString(R.string.Starter_Not_Valid));

                            }
                        }
                        else {
                            // Notify the user that the functions were read.
                            notifyReadFunctionsComplete();
                            ServerNotification.getInstance().fireEvent(eEVENTS.EVT_PRG1000_READ_FUNCTIONS_COMPLETE);

                        }
                    } else {
                        notifyFailWithError(read.err);
                        ServerNotification.getInstance().fireEvent(eEVENTS.EVT_PRG1000_READ_FUNCTIONS_FAILED, read.err.getMessage());
                    }
                    break;
                }
            }
        }
    }
    
    // Write function
    private void writeFunction_Start() {
        updateState(PRG1000_STATE.PRG1000_STATE_WRITE_FUNCTION);
        enableNotifications();
        ServerNotification.getInstance().fireEvent(eEVENTS.EVT_PRG1000_WRITE_FUNCTIONS_BEGIN);
        if (detection_ModuleReady()) {
            // lastStarterInfo holds the first platform seen since the last detection or read;
            // writing is refused when the module now reports a different platform.
            if (lastStarterInfo.isSamePlatformLike(currentStarterInfo)) {
                if (SioFactory.getSharedInstance().isConected()) {
                    // The bytes written are rebuilt from the selected starter's current function
                    // values, not taken from starterData.
                    SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.prg1000WriteFunction(this.selectedStarter.function().buildDataForStarter()));
                    startTimeoutForCommand(CMD_WRITE_FUNCTIONS);
                }
            }
            else {
                notifyStarterNotValid();
                ServerNotification.getInstance().fireEvent(eEVENTS.EVT_PRG1000_WRITE_FUNCTIONS_FAILED,  DirectechsMobile.getInstance().getResources().getString(R.string.Starter_Not_Valid));

            }
        }
    }
    
    private void writeFunction_EventHandler(Event evt) {
        if (state == PRG1000_STATE.PRG1000_STATE_WRITE_FUNCTION) {
            switch (evt.event) {
                // Resume point after a reset chain: the platform check is repeated because the
                // module info may have changed since the write started.
                case EVT_PRG1000_ACK_RD_FUNCTION: {
                    AckPacketPRG1000ReadFunctions read = (AckPacketPRG1000ReadFunctions) evt.data;
                    if (read.err == null) {
                        
                        // Check for the same starter detected again (just in case)
                        if (lastStarterInfo.isSamePlatformLike(currentStarterInfo)) {
                            // Same platform model, write again
                            if (SioFactory.getSharedInstance().isConected()) {
                                SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.prg1000WriteFunction(this.selectedStarter.function().buildDataForStarter()));
                                startTimeoutForCommand(CMD_WRITE_FUNCTIONS);
                            }
                        }
                        else {
                            notifyStarterNotValid();
                            ServerNotification.getInstance().fireEvent(eEVENTS.EVT_PRG1000_WRITE_FUNCTIONS_FAILED,  DirectechsMobile.getInstance().getResources().getString(R.string.Starter_Not_Valid));

                        }
                    } else {
                        notifyFailWithError(read.err);
                        ServerNotification.getInstance().fireEvent(eEVENTS.EVT_PRG1000_WRITE_FUNCTIONS_FAILED, read.err.getMessage());
                    }
                    break;
                }
                    
                // On success starterData becomes the block just written, so a later
                // setSelectedStarter loads what the starter now holds.
                case EVT_PRG1000_ACK_WR_FUNCTION: {
                    AckPacketPRG1000WriteFunction read = (AckPacketPRG1000WriteFunction) evt.data;
                    if (read.err == null) {
                        
                        
                        // Now well the write is succesful. Save
                        starterData = this.selectedStarter.function().buildDataForStarter();
                        notifyWriteFunctionsComplete();
                        ServerNotification.getInstance().fireEvent(eEVENTS.EVT_PRG1000_WRITE_FUNCTIONS_COMPLETE);

                    } else {
                        notifyFailWithError(read.err);
                        ServerNotification.getInstance().fireEvent(eEVENTS.EVT_PRG1000_WRITE_FUNCTIONS_FAILED, read.err.getMessage());
                    }
                    break;
                }
            }
        }
    }
    
    // BRANDS SELECTION for users
    public void setSelectedBrand(String selectedBrand) {
        // Setting a brand clears the product cache and every starter's description;
        // availableStarters must be non-null here because the loop walks it. A null brand is
        // stored but fires no event.
        this.selectedBrand = selectedBrand;
        this.availableProducts = null;
        if (selectedBrand != null) {
            ServerNotification.getInstance().fireEventFromSource(eEVENTS.EVT_PRG1000_BRAND_SELECTED, this);
        }
        // Reset the starter descriptions
        for (DmPRG1000Manager.DmPRG1000StarterInfo s : availableStarters) {
            s.setStarterDescription(null);
        }
    }
    
    // Reset remotes
    private void resetRemotes_Start() {
        // Goes through detection_ModuleArmed, so a starter that supports status and is not
        // disarmed is refused with the not-disarmed notice.
        updateState(PRG1000_STATE.PRG1000_STATE_RESET_REMOTES);
        enableNotifications();
        ServerNotification.getInstance().fireEvent(eEVENTS.EVT_PRG1000_RESET_REMOTES_BEGIN);
        if (detection_ModuleReady() && SioFactory.getSharedInstance().isConected()) {
            SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.prg1000ResetProgrammedRemotes());
            startTimeoutForCommand(CMD_RESET_REMOTES);
        }
    }
    
    /**
     * Two-step form again: the read-functions acknowledgement sends the reset request, and its
     * acknowledgement reports completion or the error.
     */
    private void resetRemotes_EventHandler(Event evt) {
        if (state == PRG1000_STATE.PRG1000_STATE_RESET_REMOTES) {
            switch (evt.event) {
                case EVT_PRG1000_ACK_RD_FUNCTION: {
                    AckPacketPRG1000ReadFunctions read = (AckPacketPRG1000ReadFunctions) evt.data;
                    if (read.err == null) {
                        if (SioFactory.getSharedInstance().isConected())
                            SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.prg1000ResetProgrammedRemotes());
                            startTimeoutForCommand(CMD_RESET_REMOTES);
                    }else{
                        notifyFailWithError(read.err);
                        ServerNotification.getInstance().fireEvent(eEVENTS.EVT_PRG1000_RESET_REMOTES_FAILED, read.err.getMessage());

                    }
                    break;
                }
                case EVT_PRG1000_ACK_RESET_REMOTES: {
                    AckPacketPRG1000ResetRemotes reset = (AckPacketPRG1000ResetRemotes) evt.data;
                    if (reset.err != null) {
                        notifyFailWithError(reset.err);
                        ServerNotification.getInstance().fireEvent(eEVENTS.EVT_PRG1000_RESET_REMOTES_FAILED, reset.err.getMessage());
                    } else {
                        notifyReseyRemotes();
                        ServerNotification.getInstance().fireEvent(eEVENTS.EVT_PRG1000_RESET_REMOTES_COMPLETE);

                    }
                    break;
                }
            }
        }
    }
    
    // Reset to defaults
    private void resetToDefaults_Start() {
        // Like reset remotes, refused when the starter supports status and is not disarmed.
        updateState(PRG1000_STATE.PRG1000_STATE_RESET_TO_DEFAULTS);
        enableNotifications();
        ServerNotification.getInstance().fireEvent(eEVENTS.EVT_PRG1000_RESET_TO_DEFAULTS_BEGIN);
        if (detection_ModuleReady()) {
            if (SioFactory.getSharedInstance().isConected()) {
                SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.prg1000ResetToDefaults());
                startTimeoutForCommand(CMD_RESET_TO_DEFAULTS);
            }
        } else {
            if (D) Log.d(TAG, "in resetToDefaults_Start(), detection_ModuleReady return false");
        }
    }
    
    private void resetToDefaults_EventHandler(Event evt) {
        if (state == PRG1000_STATE.PRG1000_STATE_RESET_TO_DEFAULTS) {
            switch (evt.event) {
                case EVT_PRG1000_ACK_RD_FUNCTION: {
                    AckPacketPRG1000ReadFunctions read = (AckPacketPRG1000ReadFunctions) evt.data;
                    if (read.err == null) {
                        if (SioFactory.getSharedInstance().isConected())
                            SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.prg1000ResetToDefaults());
                            startTimeoutForCommand(CMD_RESET_TO_DEFAULTS);
                    } else {
                        notifyFailWithError(read.err);
                        ServerNotification.getInstance().fireEvent(eEVENTS.EVT_PRG1000_RESET_TO_DEFAULTS_FAILED, read.err.getMessage());
                    }
                    break;
                }

                case EVT_PRG1000_ACK_RESET_E2P: {
                    AckPacketPRG1000ResetToDefaults reset = (AckPacketPRG1000ResetToDefaults) evt.data;
                    if (reset.err != null) {
                        notifyFailWithError(reset.err);
                        ServerNotification.getInstance().fireEvent(eEVENTS.EVT_PRG1000_RESET_TO_DEFAULTS_FAILED, reset.err.getMessage());
                    }
                    else {
                        // The defaults replace the stored configuration, so the cached block no
                        // longer matches the starter and is dropped.
                        starterData = null;
                        notifyReseyToDefaults();
                        ServerNotification.getInstance().fireEvent(eEVENTS.EVT_PRG1000_RESET_TO_DEFAULTS_COMPLETE);

                    }
                    break;
                }
            }
        }
    }

    // Read tach
    private void readTach_Start() {
        updateState(PRG1000_STATE.PRG1000_STATE_READ_TACH);
        enableNotifications();
        ServerNotification.getInstance().fireEvent(eEVENTS.EVT_PRG1000_READ_STARTER_TACH_BEGIN);

        // Sends the tach read only when ready; the read-functions case below sends it after a
        // reset chain.
        if (detection_ModuleReady() && SioFactory.getSharedInstance().isConected()) {
            SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.prg1000ReadTach());
            startTimeoutForCommand(CMD_READ_TACH);
        }
    }
    
    private void readTach_EventHandler(Event evt) {
        if (state == PRG1000_STATE.PRG1000_STATE_READ_TACH) {
            switch (evt.event) {
                case EVT_PRG1000_ACK_RD_FUNCTION: {
                    AckPacketPRG1000ReadFunctions read = (AckPacketPRG1000ReadFunctions) evt.data;
                    if (read.err == null) {
                        if (SioFactory.getSharedInstance().isConected())
                            SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.prg1000ReadTach());

                        startTimeoutForCommand(CMD_READ_TACH);
                    }
                    else{
                        notifyFailWithError(read.err);
                        ServerNotification.getInstance().fireEvent(eEVENTS.EVT_PRG1000_READ_STARTER_TACH_FAILED, read.err.getMessage());
                    }
                    break;
                }

                case EVT_PRG1000_ACK_RD_TACH: {
                    AckPacketPRG1000ReadTach tach = (AckPacketPRG1000ReadTach) evt.data;
                    if (tach.err != null) {
                        notifyFailWithError(tach.err);
                        ServerNotification.getInstance().fireEvent(eEVENTS.EVT_PRG1000_READ_STARTER_TACH_FAILED, tach.err.getMessage());
                    } else {

                        // Masked so the case values compare as unsigned; a value such as 255 goes
                        // to default.
                        int tach_info_INT = tach.tach_info & 0xFF;

                        switch (tach_info_INT) {
                            case 0: /* Analog Tach */ {

                                analogTach = true;
                                privateTachHigh = tach.tach_high & 0xFF;
                                privateTachLow = (tach.tach_low & 0xFF);

                                Log.d(TAG, "EVT_PRG1000_ACK_RD_TACH, ANALOG privateTachHigh= " + privateTachHigh + ", privateTachLow= " + privateTachLow);

                                // The bytes are stored first, then converted to tachValue and its
                                // limits before the completion notice.
                                readTach_BuildAnalogTachValueForUser();
                                notifyReadTachComplete();
                                String tachValue = String.format("", DirectechsMobile.getInstance().getResources().getString(R.string.Tach_value), this.tachValue, (analogTach ? DirectechsMobile.getInstance().getResources().getString(R.string.Hz) : DirectechsMobile.getInstance().getResources().getString(R.string.RPM)));
                                ServerNotification.getInstance().fireEvent(eEVENTS.EVT_PRG1000_READ_STARTER_TACH_COMPLETE, tachValue);
                                break;
                            }

                            case 1: /* Digital Tach  */ {

                                analogTach = false;
                                privateTachHigh = (tach.tach_high & 0xFF);
                                privateTachLow = (tach.tach_low & 0xFF);

                                Log.d(TAG, "EVT_PRG1000_ACK_RD_TACH, DIGITAL privateTachHigh= " + privateTachHigh + ", privateTachLow= " + privateTachLow);

                                readTach_BuildDigitalTachValueForUser();

                                notifyReadTachComplete();
                                String tachValue = String.format("", DirectechsMobile.getInstance().getResources().getString(R.string.Tach_value), this.tachValue, (analogTach ? DirectechsMobile.getInstance().getResources().getString(R.string.Hz) : DirectechsMobile.getInstance().getResources().getString(R.string.RPM)));
                                ServerNotification.getInstance().fireEvent(eEVENTS.EVT_PRG1000_READ_STARTER_TACH_COMPLETE, tachValue);

                                break;
                            }

                            default: {
                                notifyFeatureNotSupported();
                                ServerNotification.getInstance().fireEvent(eEVENTS.EVT_PRG1000_READ_STARTER_TACH_FAILED, DirectechsMobile.getInstance().getResources().getString(R.string.Feature_Not_Supported));
                                break;
                            }
                        }
                    }
                    break;
                }
            }
        }
    }
    
    private void readTach_BuildAnalogTachValueForUser() {

        if ((privateTachLow!=0) && (privateTachHigh!=0) && (privateTachLow!=255) && (privateTachHigh!=255)) {

            // Same formula as learning: low 150 with high 30 gives 200 * 150 / 30 = 1000, with
            // limits 200 / 30 = 6 to 50800 / 30 = 1693 in steps of 6.
            tachValue = (200 * privateTachLow) / (privateTachHigh); /* normalized frequency */
            int tachLowMax = (int) (2.00 * privateTachLow);
            int tachLowMin = (int) (0.50 * privateTachLow);

            tachMinValue = 200 / privateTachHigh;
            tachMaxValue = 50800 / privateTachHigh;
            tachIncrement = 200 / privateTachHigh;
            float tachStep = 200 / privateTachHigh;

            Log.d(TAG, "ANALOG readTach_BuildAnalogTachValueForUser() tachValue= " + tachValue+"\ntachMinValue ="+tachMinValue+ "\ntachMaxValue =" +tachMaxValue+"\ntachIncrement ="+ tachIncrement);

        }
        else{
            tachValue = 0;
        }

    }
    
    /**
     * The read path doubles the raw count before scaling: high 20, low 0 gives 2 * 5120 = 10240,
     * scale 2, tachValue 5120. The save path divides by 2 again, so a value read and saved
     * unchanged gives back the same bytes.
     */
    private void readTach_BuildDigitalTachValueForUser() {

        tachScale = 1;
        float tach = 2 * (privateTachHigh * 256 + privateTachLow);
        float scaledTach = tach;

        while (scaledTach > 10000) {
            tachScale *= 2;
            scaledTach = tach / tachScale;
        }
        tach = (tach / tachScale);

        tachIncrement = 50;
        tachMaxValue = 4050;
        tachMinValue = 100;
        tachValue = (int)tach;


        Log.d(TAG, "DIGITAL readTach_BuildDigitalTachValueForUser() tachValue= " + tachValue + "\ntachMinValue =" + tachMinValue + "\ntachMaxValue =" + tachMaxValue + "\ntachIncrement =" + tachIncrement);

    }
    
    
    // Save tach
    private void saveTach_Start() {
        updateState(PRG1000_STATE.PRG1000_STATE_SAVE_TACH);
        enableNotifications();
        ServerNotification.getInstance().fireEvent(eEVENTS.EVT_PRG1000_WRITE_STARTER_TACH_BEGIN);
        if (detection_ModuleReady() && SioFactory.getSharedInstance().isConected()) {
            // Packs high into bits 8..15 and low into bits 0..7: high 0x12 with low 0x34 gives
            // 0x1234 (4660); the masks keep a byte outside 0..255 from spilling into the other
            // half.
            int tach = ((privateTachHigh << 8) & 0xFF00) | ((privateTachLow << 0) & 0xFF);
            Log.d(TAG, "saveTach_Start(), prg1000WriteTach(tach)=" + tach);
            SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.prg1000WriteTach(tach));
            startTimeoutForCommand(CMD_SAVE_TACH);
        }
    }
    
    private void saveTach_EventHandler(Event evt) {
        if (state == PRG1000_STATE.PRG1000_STATE_SAVE_TACH) {
            switch (evt.event) {
                case EVT_PRG1000_ACK_RD_FUNCTION: {
                    AckPacketPRG1000ReadFunctions read = (AckPacketPRG1000ReadFunctions) evt.data;
                    if (read.err == null) {

                        // Same packing as saveTach_Start, repeated here because the chain may have
                        // reset and read the starter first.
                        int tach = ((privateTachHigh << 8) & 0xFF00) | ((privateTachLow << 0) & 0xFF);

                        if (SioFactory.getSharedInstance().isConected())
                            SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.prg1000WriteTach(tach));
                            startTimeoutForCommand(CMD_SAVE_TACH);
                    }
                    else{
                        notifyFailWithError(read.err);
                        ServerNotification.getInstance().fireEvent(eEVENTS.EVT_PRG1000_WRITE_STARTER_TACH_FAILED, read.err.getMessage());
                    }
                    break;
                }

                // The completion event carries tachValue, which was set by the last read or
                // learning and not recomputed from the written bytes.
                case EVT_PRG1000_ACK_WR_TACH: {
                    AckPacketPRG1000SaveTach tach = (AckPacketPRG1000SaveTach) evt.data;
                    if (tach.err != null) {
                        notifyFailWithError(tach.err);
                        ServerNotification.getInstance().fireEvent(eEVENTS.EVT_PRG1000_WRITE_STARTER_TACH_FAILED, tach.err.getMessage());
                    } else {

                        notifySaveTachComplete();
                        String tachValue = String.format("", DirectechsMobile.getInstance().getResources().getString(R.string.Tach_value), this.tachValue, (analogTach ? DirectechsMobile.getInstance().getResources().getString(R.string.Hz) : DirectechsMobile.getInstance().getResources().getString(R.string.RPM)));
                        ServerNotification.getInstance().fireEvent(eEVENTS.EVT_PRG1000_WRITE_STARTER_TACH_COMPLETE, tachValue);
                    }
                    break;
                }

            }
        }
    }

    private void saveTach_BuildDigitalTachValueForStarter() {

        Log.d(TAG,"in saveTach_BuildDigitalTachValueForStarter(), initial privateTachLow= " +privateTachLow +",initial privateTachHigh= "+privateTachHigh+"\n tachValue= " +tachValue);

        // The cast applies to the product before the division: tachValue 5120 with scale 2 gives
        // 10240 / 2 = 5120, so low becomes 0 and high 20. Integer division drops an odd remainder.
        int tach = (int) (tachValue * tachScale) / 2;

        privateTachLow = (int) (tach >> 0) & 0xFF;
        privateTachHigh = (int) (tach >> 8) & 0xFF;

        Log.d(TAG,"in saveTach_BuildDigitalTachValueForStarter(), privateTachLow= " +privateTachLow +", tachValue" +tachValue+", tach="+tach );

    }
    
    private void saveTach_BuildAnalogTachValueForStarter() {

        Log.d(TAG,"in saveTach_BuildAnalogTachValueForStarter(), initial privateTachLow= " +privateTachLow+", privateTachHigh= " +privateTachHigh +" , tachValue= " +tachValue);

         // Integer arithmetic before widening to double: tachValue 400 with high 50 gives 400 * 50
         // / 200 = 100, the low byte that the analog formula turns back into 400.
         double prvfl=  ((tachValue * privateTachHigh)/200);

        // The low byte is taken from progressSeekBar, which callers set; privateTachHigh keeps the
        // value from the last read or learning.
        privateTachLow = progressSeekBar;

        Log.d(TAG,"in saveTach_BuildAnalogTachValueForStarter(), privateTachLow= " +privateTachLow +", tachValue" +tachValue+""+String.valueOf(prvfl));

    }
    // PUBLIC CAR TACH HELPER
    public int progressSeekBar;

    /**
     * Marks the module unopened first, so any later operation starts with a reset; the reset sent
     * here ends the car tach session on the hardware.
     */
    private void readTachFromCar_Stop() {
        norbelorSucesfullyStarted = false;
        if (SioFactory.getSharedInstance().isConected()) {
            SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.lpcReset(TAG));
            startTimeoutForCommand(CMD_LPC_RESET);
        }
    }

    // Starts reading the tach from the car
    private void readTachFromCar_Start() {
        Log.d(TAG, "readTachFromCar_Start");
        // Skips detection_ModuleReady: the reset leads to the firmware-support event, which the
        // car tach handler answers with its own open.
        updateState(PRG1000_STATE.PRG1000_STATE_READ_TACH_FROM_CAR);
        enableNotifications();
        ServerNotification.getInstance().fireEvent(eEVENTS.EVT_PRG1000_READ_CAR_TACH_BEGIN);
        if (SioFactory.getSharedInstance().isConected()) {
            SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.lpcReset(TAG));
            startTimeoutForCommand(CMD_LPC_RESET);
            notifyInitializingHardware();
        } else {
            notifyNorbeLor3Disconnected();
            ServerNotification.getInstance().fireEvent(eEVENTS.EVT_PRG1000_READ_CAR_TACH_FAILED,  DirectechsMobile.getInstance().getResources().getString(R.string.NorbeLor3_Disconnected));
        }
    }

    private void readTachFromCar_EventHandler(Event evt) {
        if (state == PRG1000_STATE.PRG1000_STATE_READ_TACH_FROM_CAR) {
            switch (evt.event) {
                // A reconnect during car tach restarts the sequence with a reset under the
                // SIO_CONNECTED tag.
                case EVT_SIO_CONNECTED: {
                    SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.lpcReset(TAG));
                    notifyInitializingHardware();
                    startTimeoutForCommand(CMD_LPC_RESET_SIO_CONNECTED);

                    break;
                }


                case EVT_SIO_DISCONNECTED: {
                    norbelorSucesfullyStarted = false;
                    notifyNorbeLor3Disconnected();
                    ServerNotification.getInstance().fireEvent(eEVENTS.EVT_PRG1000_READ_CAR_TACH_FAILED, DirectechsMobile.getInstance().getResources().getString(R.string.NorbeLor3_Disconnected));

                    break;
                }
                case EVT_RESET_LPC_DONE: {
                    norbelorSucesfullyStarted = false;

                    break;
                }

                // Opens with false here, whereas detection opens with true; the open
                // acknowledgement then starts tach reading.
                case EVT_SIO_FIRWARE_SUPPORTS_PRG1000: {
                    SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.prg1000Open(false));
                    Log.d(TAG, "Open PRG1000 for car tach reading");
                    startTimeoutForCommand(CMD_OPEN_PRG1000);
                    break;
                }
                case EVT_SIO_FIRWARE_DOSENT_SUPPORT_PRG1000: {
                    notifyTheFirmwareDosentSupportPRG1000();
                    ServerNotification.getInstance().fireEvent(eEVENTS.EVT_PRG1000_READ_CAR_TACH_FAILED, DirectechsMobile.getInstance().getResources().getString(R.string.Firmware_Error));
                    break;
                }

                case EVT_PRG1000_ACK_OPEN: {
                    AckPacketPRG1000Open open = (AckPacketPRG1000Open) evt.data;
                    if (open.err != null) {

                        // An error reported as PRG1000_ERROR_INVALID_STATE is neither retried nor
                        // reported here; any other error spends the shared retry count and resets.
                        if (open.error != PRG1000_ERROR.PRG1000_ERROR_INVALID_STATE) {
                            // Something weng wrong.
                            if (--retryCount > 0) {
                                startTimeoutForCommand(CMD_LPC_RESET);
                                SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.lpcReset(TAG));
                            } else {
                                notifyFailWithError(open.err);
                                ServerNotification.getInstance().fireEvent(eEVENTS.EVT_PRG1000_READ_CAR_TACH_FAILED, open.err.getMessage());
                            }
                        }
                    } else {
                        // Open succeeded: reading starts, and its acknowledgement resets the tach
                        // fields.
                        SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.prg1000TachReadStart());
                        startTimeoutForCommand(CMD_READ_TACH_FROM_CAR_START);

                    }

                    break;
                }
                case EVT_PRG1000_ACK_TACH_READ_START: {
                    AckPacketPRG1000TachReadStart tachRead = (AckPacketPRG1000TachReadStart) evt.data;
                    timeoutStarterNotFound.stop();
                    if (tachRead.err != null) {
                        notifyFailWithError(tachRead.err);
                        ServerNotification.getInstance().fireEvent(eEVENTS.EVT_PRG1000_READ_CAR_TACH_FAILED, tachRead.err.getMessage());
                    } else {
                        // Start values before updates: tachValue 0, analog units and no valid
                        // reading yet, so the first in-range update fires GOOD_VALUE.
                        tachValue = 0;
                        analogTach = true;
                        validCarTach = false;
                        notifyTachFromCarStarted();
                        ServerNotification.getInstance().fireEvent(eEVENTS.EVT_PRG1000_READ_CAR_TACH_COMPLETE);
                    }
                    break;
                }

                case EVT_PRG1000_ACK_TACH_READ_UPDATE: {
                    AckPacketPRG1000TachReadUpdate tachRead = (AckPacketPRG1000TachReadUpdate) evt.data;
                    if (tachRead.err != null) {
                        notifyFailWithError(tachRead.err);
                        ServerNotification.getInstance().fireEvent(eEVENTS.EVT_PRG1000_READ_CAR_TACH_FAILED, tachRead.err.getMessage());
                    } else {
                        // Update the tach value read from the car
                        tachValue = Integer.parseInt(tachRead.tachValue);
                        analogTach = true;
                        // A reading counts as good when nonzero and at most 2000. GOOD_VALUE fires
                        // only on a change from bad to good and BAD_VALUE only on the change back:
                        // updates 0, 850, 900, 2500 fire GOOD at 850 and BAD at 2500.
                        if (tachValue != 0 && tachValue <= 2000) {

                            if (validCarTach == false) {
                                String tachString = String.format("", tachValue);
                                ServerNotification.getInstance().fireEvent(eEVENTS.EVT_PRG1000_READ_CAR_TACH_GOOD_VALUE, tachString);
                            }
                            validCarTach = true;
                        } else {
                            if (validCarTach) {
                                String tachString = String.format("", tachValue);
                                ServerNotification.getInstance().fireEvent(eEVENTS.EVT_PRG1000_READ_CAR_TACH_BAD_VALUE, tachString);
                            }
                            validCarTach = false;
                        }

                        notifyTachFromCarUpdated();
                    }
                    break;
                }
            }
        }
    }

    // CAN wake messages
    // -----------------
    private int indexCANtx;
    /**
     * Set during the wake phase when any updated message list has entries; decides whether the DTC
     * flow goes to OBD at 500K or to autobaud next.
     */
    private boolean foundACANMessage;



    /**
     * Sends the frame at indexCANtx, advances the index and returns false, or returns true when
     * the table is exhausted. With the table empty, the first call returns true without sending.
     */
    private boolean txNextCANMessage() {

        // No wake messages are configured
        Can_Msg_Table[] table = {};

        CAN_MSG msg = new CAN_MSG();

        boolean noPackets = false;

        if (indexCANtx < table.length) {

            msg.cid = table[indexCANtx].can_id;
            msg.is_ext = table[indexCANtx].is_ext;
            msg.length = table[indexCANtx].length;
            // Copies all 8 payload bytes whatever length says.
            for (int i = 0; i < 8; i++) {
                msg.data[i] = table[indexCANtx].can_data[i];

            }
            SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.canPerTXStart(true, HardwareUtils.CAN_DEV_ID.CAN_DEV_0, msg, 5, 5, 5));

            indexCANtx++;
        } else {
            noPackets = true;
        }

        return noPackets;
    }

    // CLEAR DTC
    // ---------
    private enum CLEAR_DTC_STATE {
        /**
         * DTC sub-states: SCAN autobauds first, WAKE transmits wake frames at 500K and watches for
         * traffic, ABD autobauds after a wake, OBDS and OBDE open OBD with the last obdOpen
         * argument true and false, and DONE ignores events.
         */
        CLEAR_DTC_STATE_SCAN,
        CLEAR_DTC_STATE_WAKE,
        CLEAR_DTC_STATE_ABD,
        CLEAR_DTC_STATE_OBDS,
        CLEAR_DTC_STATE_OBDE,
        CLEAR_DTC_STATE_DONE
    };

    /**
     * Used only while state is PRG1000_STATE_CLEAR_DTC; each sub-state begins after an LPC reset,
     * with the firmware-support event as its first event.
     */
    private CLEAR_DTC_STATE clearDTCState;
    /**
     * Counts autobaud progress events since the autobaud open.
     */
    private int baudEvents;

    /**
     * CAN_BAUD_COUNT marks no baud found between the autobaud open and close; a completed autobaud
     * or a wake with traffic sets the rate that obdOpen uses.
     */
    private HardwareUtils.CAN_BAUD detectedBaud;

    public void clearDTCStop() {
        clearDTC_Stop();
    }
    /**
     * Starts the DTC flow, which stops after reading codes; clearDTC() then sends the clear
     * request.
     */
    public void scanForDTC() {
        this.clearDTC_Scan();
    }
    /**
     * Has an effect only while the flow is in an OBD sub-state, that is after the codes were read.
     */
    public void clearDTC() {
        this.clearDTC_Clear();
    }

    // Car tach entry points
    public void readTachFromCar() {
        readTachFromCar_Start();
    }

    public void readTachFromCarStop() {
        readTachFromCar_Stop();
    }


    private void clearDTC_Scan() {
        updateState(PRG1000_STATE.PRG1000_STATE_CLEAR_DTC);
        enableNotifications();
        ServerNotification.getInstance().fireEventFromSource(eEVENTS.EVT_PRG1000_CLEAR_DTC_BEGIN,this);
        // Each sub-state begins with an LPC reset; the firmware-support event that follows is
        // answered by the sub-state handler with its first command.
        clearDTCState = CLEAR_DTC_STATE.CLEAR_DTC_STATE_SCAN;
        if(SioFactory.getSharedInstance().isConected()){

            SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.lpcReset(TAG));
            startTimeoutForCommand(CMD_LPC_RESET);
            notifyInitializingHardware();
        }
        else {
            notifyNorbeLor3Disconnected();
        }

    }

    private void clearDTC_Clear() {

        if (clearDTCState == CLEAR_DTC_STATE.CLEAR_DTC_STATE_OBDS || clearDTCState == CLEAR_DTC_STATE.CLEAR_DTC_STATE_OBDE) {
            SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.obdRequest(OBD_REQ.OBD_DTC_CLR));
            // The timer tag names the autobaud open, but it only labels the timeout.
            startTimeoutForCommand(CMD_ABD_OPEN);
            notifyClearDTCErrors();
        }
    }

    /**
     * Moves to DONE so the sub-state handlers ignore further events; the open flag is cleared even
     * without a link.
     */
    private void clearDTC_Stop() {
        if (SioFactory.getSharedInstance().isConected()) {
            clearDTCState = CLEAR_DTC_STATE.CLEAR_DTC_STATE_DONE;
            SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.lpcReset(TAG));
            startTimeoutForCommand(CMD_LPC_RESET);
            Log.d(TAG, "Clear DTC --> Clear_DTC_Stopped");

        }

        norbelorSucesfullyStarted = false;

    }

    /**
     * Wake phase: open CAN at 500K, disable the hardware filter, transmit the wake frames one by
     * one and watch the message list for traffic, then close and reset.
     */
    private void clearDTC_EventHandlerStateWake(Event evt) {


        boolean noPackets;

        switch (evt.event) {

            case EVT_SIO_FIRWARE_SUPPORTS_PRG1000: {
                // Open the CAN bus normally at 500K
                SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.canNormalOpen(true, HardwareUtils.CAN_DEV_ID.CAN_DEV_0, HardwareUtils.CAN_TRANSCEIVER.CAN_TRANSCEIVER_HS, HardwareUtils.CAN_BAUD.CAN_BAUD_500K));
                startTimeoutForCommand(CMD_ABD_OPEN);
                notifyWakingCANBus();
                break;
            }

            // With the filter disabled the message list reports any traffic on the bus.
            case EVT_CAN_NORMAL_OPEN_AKN: {
                // Disable the hardware filter
                SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.canHWfilterDisable(true, HardwareUtils.CAN_DEV_ID.CAN_DEV_0));
                Log.d(TAG, "CAN Open --> OPEN CAN NORMALLY");

                break;
            }
            // Starts the table from its first frame; the close is sent from the transmit-completed
            // case once txNextCANMessage reports no more frames.
            case EVT_CAN_HW_FILTER_LIST_DISABLE_AKN: {
                indexCANtx = 0;
                foundACANMessage = false;
                txNextCANMessage();
                break;
            }

            case EVT_CAN_UPDATED_MSG_LIST: {
                AckPacketCanUpdatedMessageList msgList = (AckPacketCanUpdatedMessageList) evt.data;

                // Once true the flag stays true for the rest of the wake phase, even if later
                // lists are empty.
                if(foundACANMessage == false) {
                    foundACANMessage = msgList.getarrayCanIdEntry().length > 0;
                }
                break;
            }
            case EVT_CAN_APP_ACK_PER_TX_STARTED: {
                AckPacketCanPerTXStarted transmit = (AckPacketCanPerTXStarted) evt.data;
                Log.d(TAG, transmit.toString());
                Log.d(TAG, "CAN TX --> pending");

                break;
            }

            case EVT_CAN_APP_ACK_PER_TX_STOPPED: {

                AckPacketCanPerTXStopped transmit = (AckPacketCanPerTXStopped) evt.data;
                Log.d(TAG, transmit.toString());
                break;
            }

            case EVT_CAN_APP_ACK_PER_TX_COMPLETED: {

                AckPacketCanPerTXCompleted transmit = (AckPacketCanPerTXCompleted) evt.data;
                Log.d(TAG, transmit.toString());
                Log.d(TAG, "CAN TX --> Complete , Get next ONE");
                // Each completed frame triggers the next; when none remain CAN is closed, and the
                // close acknowledgement decides the next sub-state.
                noPackets = txNextCANMessage();
                if(noPackets)
                {
                    Log.d(TAG, "CAN TX --> Complete , No Packets , close the CAN bus");
                    SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.canNormalClose(true, HardwareUtils.CAN_DEV_ID.CAN_DEV_0));
                }
                break;
            }

            case EVT_CAN_NORMAL_CLOSE_AKN: {
                SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.lpcReset(TAG));
                startTimeoutForCommand(CMD_LPC_RESET);
                Log.d(TAG, "Clear DTC --> Wake_Complete");

                // Traffic seen: the bus runs at 500K, so OBD opens at that rate after the reset;
                // otherwise autobaud runs after the reset.
                if (foundACANMessage) {
                    clearDTCState = CLEAR_DTC_STATE.CLEAR_DTC_STATE_OBDS;
                    detectedBaud = HardwareUtils.CAN_BAUD.CAN_BAUD_500K;
                }
                else {
                    clearDTCState = CLEAR_DTC_STATE.CLEAR_DTC_STATE_ABD;
                }
                break;
            }
            default:
                break;

        }
    }

    /**
     * Serves SCAN and ABD. Autobaud opens, counts progress events, and closes when a baud is found
     * or after too many progress events; the close acknowledgement picks the next sub-state.
     */
    private void clearDTC_EventHandlerStateAbd(Event evt){

        switch (evt.event) {
            case EVT_SIO_FIRWARE_SUPPORTS_PRG1000: {
                SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.canAbdOpen(true, HardwareUtils.CAN_DEV_ID.CAN_DEV_0, HardwareUtils.CAN_TRANSCEIVER.CAN_TRANSCEIVER_HS));
                startTimeoutForCommand(CMD_ABD_OPEN);
                notifyScanningCANBus();
                baudEvents=0;
                break;
            }

            case EVT_CAN_AUTOBAUD_OPEN_AKN: {

                timeout.stop();
                // Set on open so the close acknowledgement can tell whether a completion event
                // arrived in between.
                detectedBaud = HardwareUtils.CAN_BAUD.CAN_BAUD_COUNT;
                Log.d(TAG, "CAN Open --> OPEN CAN For ABD");
                break;
            }

            case EVT_CAN_AUTOBAUD_CLOSE_AKN: {
                // Baud still unset at close: in SCAN the next step is the wake phase; in ABD,
                // which follows a wake, the bus is reported missing.
                if(detectedBaud == HardwareUtils.CAN_BAUD.CAN_BAUD_COUNT){
                    Log.d(TAG, "CAN ABD - autobaud failed --> ABD Closed");

                    // No CAN on this network
                    // Wake up and go to ABD
                    if(clearDTCState == CLEAR_DTC_STATE.CLEAR_DTC_STATE_ABD){
                        // No CAN here
                        ServerNotification.getInstance().fireEvent(eEVENTS.EVT_PRG1000_CLEAR_DTC_FAILED, this, DirectechsMobile.getInstance().getResources().getString(R.string.CAN_Not_Found));
                        // notifyCANBusNotDetected cancels, which in the DTC state sends a reset
                        // through clearDTC_Stop and moves to DONE.
                        notifyCANBusNotDetected();

                    }
                    else{
                        SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.lpcReset(TAG));
                        startTimeoutForCommand(CMD_LPC_RESET);
                        Log.d(TAG, "Clear DTC --> Wake_CAN_bus");
                        clearDTCState = CLEAR_DTC_STATE.CLEAR_DTC_STATE_WAKE;
                    }

                }
                else{

                    // A baud was found: OBD opens at detectedBaud after the reset, in the first
                    // mode.
                    Log.d(TAG, "CAN ABD - autobaud success --> ABD Closed");
                    SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.lpcReset(TAG));
                    startTimeoutForCommand(CMD_LPC_RESET);
                    Log.d(TAG, "Clear DTC --> ABD_Complete Go to Standard Mode");
                    clearDTCState = CLEAR_DTC_STATE.CLEAR_DTC_STATE_OBDS;

                }

                break;
            }

            case EVT_CAN_AUTOBAUD_PROGRESS: {
                Log.d(TAG, "CAN ABD - progress");
                // Give up after too many progress events
                if(baudEvents > 30){
                    // baudEvents rises from 0 to 31 over the first 31 progress events; from the
                    // 32nd on each event sends the autobaud close.
                    SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.canAbdClose(true, HardwareUtils.CAN_DEV_ID.CAN_DEV_0));
                    Log.d(TAG, "CAN ABD - baud not found --> Close");

                }
                else{
                    baudEvents++;
                }

                break;
            }

            case EVT_CAN_AUTOBAUD_COMPLETE: {
                AckPacketCanAbdDone done = (AckPacketCanAbdDone) evt.data;
                // The found rate is kept for obdOpen; the close acknowledgement then moves the
                // flow to OBDS.
                detectedBaud = done.baud;
                SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.canAbdClose(true, HardwareUtils.CAN_DEV_ID.CAN_DEV_0));
                Log.d(TAG, "CAN ABD - baud found --> Close ABD");
                break;
            }
        }
    }

    /**
     * OBD sub-states: open, request DTC codes and report the result; a later clear request and its
     * acknowledgement lead to close, then DONE.
     */
    private void clearDTC_EventHandlerStateObd(Event evt){

        switch (evt.event) {

            case EVT_SIO_FIRWARE_SUPPORTS_PRG1000: {
                // true for OBDS and false for OBDE; detectedBaud comes from autobaud or from the
                // 500K wake result.
                if(clearDTCState == CLEAR_DTC_STATE.CLEAR_DTC_STATE_OBDS){
                    SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.obdOpen(HardwareUtils.CAN_DEV_ID.CAN_DEV_0, HardwareUtils.CAN_TRANSCEIVER.CAN_TRANSCEIVER_HS, detectedBaud, true));
                }
                else{
                    SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.obdOpen(HardwareUtils.CAN_DEV_ID.CAN_DEV_0, HardwareUtils.CAN_TRANSCEIVER.CAN_TRANSCEIVER_HS, detectedBaud, false));
                }
                notifyReadingDTCErrors();
                break;
            }

            case EVT_OBD_ACK_OPEN: {

                timeout.stop();
                AckPacketOBDOpen open = (AckPacketOBDOpen) evt.data;
                if (open.err != null) {

                    // A failed OBDS open is retried once in OBDE after a reset; a failed OBDE open
                    // ends the flow with a failure.
                    if(clearDTCState == CLEAR_DTC_STATE.CLEAR_DTC_STATE_OBDS){

                        // Try the extended
                        clearDTCState = CLEAR_DTC_STATE.CLEAR_DTC_STATE_OBDE;
                        SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.lpcReset(TAG));
                        startTimeoutForCommand(CMD_LPC_RESET);
                        Log.d(TAG, "Clear DTC --> Opening in Extended mode");

                    } else{
                        notifyFailWithError(open.err);
                        ServerNotification.getInstance().fireEvent(eEVENTS.EVT_PRG1000_CLEAR_DTC_FAILED, this, open.err.getMessage());
                        clearDTCState = CLEAR_DTC_STATE.CLEAR_DTC_STATE_DONE;
                    }
                }
                else{
                    // Open succeeded: the DTC codes are requested, and the acknowledgement reports
                    // whether any exist.
                    SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.obdRequest(OBD_REQ.OBD_DTC_CODE));
                    startTimeoutForCommand(CMD_ABD_OPEN);
                }
                break;
            }

            case EVT_OBD_ACK_REQUEST: {

                timeout.stop();
                AckPacketOBDReq req = (AckPacketOBDReq) evt.data;

                if(req.err != null) {
                    // A clear acknowledged with an error still closes OBD, so the flow ends
                    // through the close acknowledgement just as after a successful clear.
                    switch (req.request) {
                        case OBD_DTC_CLR:
                            SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.obdClose());
                            break;

                        default:
                            notifyFailWithError(req.err);
                            ServerNotification.getInstance().fireEvent(eEVENTS.EVT_PRG1000_CLEAR_DTC_FAILED, this, req.err.getMessage());
                            clearDTCState = CLEAR_DTC_STATE.CLEAR_DTC_STATE_DONE;
                            break;
                    }
                }
                else{
                    switch (req.request) {
                        case OBD_DTC_CLR:
                            SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.obdClose());
                            break;

                        case OBD_DTC_CODE:
                            // Any non-empty data counts as codes found; null or empty data means
                            // none.
                            if (req.data != null && (req.data.length > 0)) {
                                notifyDTCErrorsFound();
                                break;
                            } else {
                                notifyDTCErrorsNotFound();
                                break;
                            }
                        default:
                            break;
                    }
                }
                break;
            }

            case EVT_OBD_ACK_CLOSE: {
                clearDTCState = CLEAR_DTC_STATE.CLEAR_DTC_STATE_DONE;
                SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.lpcReset(TAG));
                startTimeoutForCommand(CMD_LPC_RESET);
                // notifyClearDTCComplete cancels in the DTC state, so clearDTC_Stop sends one more
                // reset after the one above.
                notifyClearDTCComplete();
                Log.d(TAG, "Clear DTC --> Clear_Complete");

                break;
            }
        }
    }

    /**
     * Entry for DTC events: connection and firmware events are handled first, then the same event
     * goes to the handler of the current sub-state.
     */
    private void clearDTC_EventHandler(Event notification){

        if(state != PRG1000_STATE.PRG1000_STATE_CLEAR_DTC){
            return;
        }

        switch (notification.event) {

            case EVT_SIO_CONNECTED: {
                //Scan mode
                SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.lpcReset(TAG));
                notifyInitializingHardware();
                startTimeoutForCommand(CMD_LPC_RESET);
                // A reconnect restarts the flow from SCAN.
                clearDTCState = CLEAR_DTC_STATE.CLEAR_DTC_STATE_SCAN;

                break;
            }


            case EVT_SIO_DISCONNECTED: {
                norbelorSucesfullyStarted = false;
                notifyNorbeLor3Disconnected();
                ServerNotification.getInstance().fireEvent(eEVENTS.EVT_PRG1000_CLEAR_DTC_FAILED, this, DirectechsMobile.getInstance().getResources().getString(R.string.NorbeLor3_Disconnected));

                break;
            }
            case EVT_RESET_LPC_DONE: {
                norbelorSucesfullyStarted = false;
                break;
            }

            case EVT_SIO_FIRWARE_DOSENT_SUPPORT_PRG1000: {
                notifyTheFirmwareDosentSupportPRG1000();
                ServerNotification.getInstance().fireEvent(eEVENTS.EVT_PRG1000_CLEAR_DTC_FAILED, this, DirectechsMobile.getInstance().getResources().getString(R.string.Firmware_Error));

                break;
            }
        }

        // SCAN and ABD share one handler and differ only in what an autobaud close without a baud
        // does; OBDS and OBDE share one handler as well.
        switch (clearDTCState) {
            case CLEAR_DTC_STATE_SCAN:
                clearDTC_EventHandlerStateAbd(notification);
                break;

            case CLEAR_DTC_STATE_WAKE:
                clearDTC_EventHandlerStateWake(notification);
                break;

            case CLEAR_DTC_STATE_ABD:
                clearDTC_EventHandlerStateAbd(notification);
                break;

            case CLEAR_DTC_STATE_OBDS:
                clearDTC_EventHandlerStateObd(notification);
                break;

            case CLEAR_DTC_STATE_OBDE:
                clearDTC_EventHandlerStateObd(notification);
                break;
            default:
                break;
        }
    }
}
