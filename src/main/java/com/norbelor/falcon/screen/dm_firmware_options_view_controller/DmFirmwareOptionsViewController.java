/*
 * Drives a step-by-step setup list in an ExpandableListView, where each step is a group appended
 * to mGroupCollection, which the adapter shares and redraws after notifyDataSetChanged. With a kit
 * firmware from DataHolder, the chain runs install type, EIPS, lock start, Key2GO, Fiat code and
 * SmartStart, then RF brand, transmitter and RF firmware as the install type requires, and ends
 * with the firmware option sections. Without a kit it runs RF brand, transmitter and RF firmware,
 * then opens the flash screen. Most step methods either add their group and wait for the adapter
 * to call didSelectItem or didChangeItem, or call the next step straight away when the kit is not
 * compatible. Started flags stop a step from being added twice, and install, SmartStart and RF
 * selections first remove every later group by ID and reset those flags, so the chain is rebuilt
 * from that point.
 */
package com.norbelor.falcon.screen.dm_firmware_options_view_controller;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.norbelor.falcon.DmServer.DmInstallType.DmInstallType;
import com.norbelor.falcon.DmServer.DmKitFirmware.DmKitFirmware;
import com.norbelor.falcon.DmServer.DmKitFirmware.DmKitFirmwareCompletationHandler;
import com.norbelor.falcon.DmServer.dm_rf_brands.DmRFBrand;
import com.norbelor.falcon.DmServer.dm_rf_firmware.DmRFFirmware;
import com.norbelor.falcon.DmServer.dm_rf_firmware.DmRFFirmwareCompletationHandler;
import com.norbelor.falcon.DmServer.dm_rf_transmitter.DmRFRemote;
import com.norbelor.falcon.DmServer.dm_user_input.DmUserInput;
import com.norbelor.falcon.DmServer.dm_user_input.DmUserInputCompletationHandler;
import com.norbelor.falcon.Feature.Feature;
import com.norbelor.falcon.Feature.FeatureItem;
import com.norbelor.falcon.HardwareUtils.HardwareUtils;
import com.norbelor.falcon.R;
import com.norbelor.falcon.dm_view.DmProgressView;
import com.norbelor.falcon.screen.AlertUtil.AlertDialogManager;
import com.norbelor.falcon.screen.dm_flash_view_controller.DmFlashViewController;
import com.norbelor.falcon.screen.dm_kit_firmware_view_controller.DmKitFirmwareViewController;
import com.norbelor.falcon.screen.main.BaseActivity;
import com.norbelor.falcon.utils.DataHolder;
import com.norbelor.falcon.utils.DmColor;
import com.norbelor.falcon.utils.Reachability;
import com.norbelor.falcon.utils.Util;
import com.norbelor.falcon.volley_network.DmVolley;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/*
 *
 *   Manage select operations for:
 *      Position -          Action:                                               First Load
 *      //0 - Install        - Select install type                                   yes
 *      //1 - Eips           - enable/disable                                        yes
 *      //2 - Lock Start     - select timeout(all8)                                  yes
 *      //3 - Key 2 Go       - selectOption                 yes
 *      //4 - Fiat code      - enter code(0...1000 numbers) --> next step            yes
 *      //5 - SmartStart     - enable/disable                                        yes
 *      6 - RF Brand       - select brand                                          no
 *      7 - RF Transmitter - select transmitter                                    no
 *      8 - RF Firmware    - select firmware                                       no
 *      9 - Firmware options   - program settings declared in xml to init         no
 *              Go to next screen
 *
 */

public class DmFirmwareOptionsViewController extends BaseActivity {
    private final static String TAG = "DmFirmwareOptionsViewController";
    private static final boolean D = false;
    //Outlets:
    private ExpandableListView mExpandableListView;
    //Data sources:
    private ArrayList<FirmwareOptionGroup> mGroupCollection;
    /**
     * Created in initPage over mGroupCollection, the same list that every step appends to or
     * removes from, so the view only reflects those edits after notifyDataSetChanged is called.
     */
    private FwExpandableListAdapter adapter;
    /**
     * Read from DataHolder slot 1 in onCreate. When it is null, onResume starts the RF-only flow
     * and the title shows "Configure XL202"; when set, every install-driven step reads its
     * compatibility strings and stores the user's choices on it.
     */
    public DmKitFirmware kitFirmware;
    //managers
    private DmProgressView progressView;
    //Holds the user input
    private DmUserInput userInput;
    //Indicates when the table should be reloaded
    private boolean reloadTableData;
    //Indicates when an alert advising the user
    private boolean requestBrandConfigure;
    //Selected RF firmware
    private DmRFFirmware rfFirmware;
    //Indicates whether the EIPS, SmartStart, LockStart, ... group has been created
    public boolean eipsStarted;
    /**
     * Each flag is set when its group is added and guards the matching init method against a
     * second group. removeOtherHadersInstalls clears them all; firmwareOptionsStarted is also
     * cleared by each RF and SmartStart removal, so the option sections can be rebuilt after an
     * upstream change.
     */
    private boolean smartStartStarted, lockStartStarted, key2GoStarted, fiatCodeStarted, firmwareOptionsStarted;
    /**
     * Read from the DO_MERGE extra; when true, kitFirmware.mergeOptions runs after each options
     * download, and the value is forwarded to the flash screen.
     */
    public boolean doMerge = false;

    /**
     * Set in onCreate only when a connection exists, then cleared by the first onResume, so the
     * list is built once per activity instance and returning from a child screen keeps the
     * existing groups.
     */
    private boolean doOneTime;
    /**
     * Static, so another screen can set it; onStart then closes this screen through undo, which
     * clears it again so the back chain passes through only once.
     */
    public static boolean toVehiclelookUp = false;
    /**
     * Extra key used both to read doMerge here and to pass it on to DmFlashViewController.
     */
    public static String DO_MERGE = "do_merge";

    /**
     * Without a connection only the alert is shown: kitFirmware, userInput and progressView stay
     * null and doOneTime stays false, so onResume builds no list and only sets the title.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dm_firmware_options_view_controller);

        if (!Reachability.checkInternetConnection()) {
            Reachability.NoInternetConectionAlert(this);
        } else {
            Intent intent = getIntent();
            if (intent != null) {
                Bundle b = intent.getExtras();
                if (b != null) {
                    doMerge = b.getBoolean(DO_MERGE, false);
                }
            }
            Log.d(TAG, "doMerge = " + doMerge);
            // Must run before userInput(), which caches kitFirmware.userInput when a kit exists;
            // called earlier, it would cache a new DmUserInput instead and the RF choices would
            // not land on the kit.
            kitFirmware = (DmKitFirmware) DataHolder.getInstance().getData1();
            userInput = userInput();

            progressView = new DmProgressView(this);
            doOneTime = true;
        }

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    private void prepareResource() {
        mGroupCollection = new ArrayList<FirmwareOptionGroup>();
    }

    private void initPage() {
        mExpandableListView = (ExpandableListView) this.findViewById(R.id.expandableFirmwareOptionListView);
        adapter = new FwExpandableListAdapter(this, mExpandableListView, mGroupCollection);
        mExpandableListView.setAdapter(adapter);
    }

    /**
     * Lazily picks the input object once. With a kit, the field references the kit's own
     * userInput, so brand and remote written here are seen through kitFirmware as well; without
     * one, a fresh DmUserInput holds them.
     */
    private DmUserInput userInput() {
        if (userInput == null) {
            if (kitFirmware != null)
                userInput = kitFirmware.userInput;
            else
                userInput = new DmUserInput();
        }

        return userInput;
    }

    /**
     * When a later screen has set toVehiclelookUp, this screen steps back immediately on start
     * instead of showing itself.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (toVehiclelookUp)
            undo();
    }

    /**
     * On the first resume, prepareResource must run before initPage, because the adapter is handed
     * mGroupCollection and a null list would be passed otherwise. The kit flow waits for the
     * install-type download; the RF flow begins with brands.
     */
    @Override
    public synchronized void onResume() {
        super.onResume();
        if (doOneTime) {
            doOneTime = false;

            if (kitFirmware != null) {
                prepareResource();
                initPage();
                // Only reached when the kit has at least one install type. The install group is
                // the first group in the list, which is why group 0 is expanded.
                installInit(new DmKitFirmwareCompletationHandler() {
                    @Override
                    public void onTaskCompleted(Object result) {
                        reloadTableData = true;

                        FirmwareOptionGroup installGroup = (FirmwareOptionGroup) result;
                        mGroupCollection.add(installGroup);
                        adapter.notifyDataSetChanged();
                        mExpandableListView.expandGroup(0, true);
                    }
                });
            } else {
                prepareResource();
                initPage();
                rfBrandInit();
            }
        }
        // The title comes from kitFirmware.webInfoFirmwareNV on every resume, so it is refreshed
        // after returning from child screens.
        String title = "";
        if (kitFirmware != null) {
            title = kitFirmware.webInfoFirmwareNV;
            this.setTitle(title);
            if (title_bar != null)
                title_bar.setText(title);
        } else {
            if (title_bar != null)
                title_bar.setText("Configure XL202");
        }
        // Set by onPause and several selection handlers, so a return from the slider, array or
        // Key2GO screens redraws rows whose values may have changed there.
        if (reloadTableData && adapter != null) {
            adapter.notifyDataSetChanged();
            reloadTableData = false;
        }
    }

    /**
     * Marks the list for a redraw on the next resume, since child screens may edit the objects the
     * rows display.
     */
    @Override
    public synchronized void onPause() {
        super.onPause();

        reloadTableData = true;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clearing the static flag keeps a later instance of this screen from closing itself in
        // onStart.
        doOneTime = false;
        toVehiclelookUp = false;
        DmVolley.sharedInstance().cancelAllRequest();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.dm_firmware_options_view_controller, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean bResult = false;
        // The home action leaves through undo, which also sets the vehicle lookup flag on
        // DmKitFirmwareViewController.
        if (R.id.action_home == item.getItemId()) {
            undo();
            bResult = true;
        } else
            bResult = super.onOptionsItemSelected(item);
        return bResult;
    }

    private void showProgressView(String title) {
        progressView.showProgressViewWoTitle(title);
    }

    private void hideProgressView() {
        progressView.dismissProgressView();
    }


    /**
     * Builds the alert text from the callback result: an Exception gives its message, or "unknown
     * error" when the message is null; a String is shown as is; any other object gives a generic
     * warning.
     */
    private void showAlertError(Object data) {
        String message;
        if (data instanceof Exception) {
            Exception error = (Exception) data;
            String errorDescription = error.getMessage();
            if (errorDescription == null)
                errorDescription = "unknown error";

            message = String.format("An error occured\n\n%s", errorDescription);
        } else if (data instanceof String) {
            message = (String) data;
        } else {
            message = "Warning !!\nInvalid argument";
        }
        AlertDialogManager.showAlert(this, "Ooops", message, "Ok");
    }

    // SmartStart
    // ----------
    void smartStartInit() {
        // STANDARD installs never show a SmartStart group and go straight to the option sections.
        // For other types the group is built once per install selection; when the kit's
        // compatibility string is not "true" in any case, the flow continues as if SmartStart were
        // chosen with RF.
        if (kitFirmware.installSelected.install == DmInstallType.INSTALL_TYPE.STANDARD) {
            startNextOptionFromSmartStart(false);
        } else {
            if (!smartStartStarted) {
                if (kitFirmware.webInfoSmartStartCompatible.toLowerCase().equals("true")) {

                    Map smartStartHeader = initSmartStartHeader();
                    smartStartStarted = true;

                    // Clears every RF and option group before SmartStart is added, so later steps
                    // appear below it in order; this also resets rfFirmware and
                    // firmwareOptionsStarted.
                    removeOtherHeadersSmartStart();
                    Map[] smartStartData = prepareSmartStartData();
                    if (smartStartData != null) {
                        FirmwareOptionGroup smartStartGroup = new FirmwareOptionGroup();
                        smartStartGroup.GroupItemChildArray = smartStartData;
                        smartStartGroup.setheaderType(FirmwareOptionGroup.HEADER_TYPE.SMART_START);
                        smartStartGroup.headerData = smartStartHeader;
                        smartStartGroup.headerID = "SmartStart";

                        mGroupCollection.add(smartStartGroup);
                        mExpandableListView.expandGroup(mGroupCollection.size() - 1, true);
                        adapter.notifyDataSetChanged();
                    }
                } else
                    startNextOptionFromSmartStart(true);
            }
        }
    }

    /**
     * The change info must carry SmartStartUserAction, as its value is compared without a null
     * check. Either choice stores SmartStartStatus on the kit, drops all later groups and
     * collapses the header; only the RF flag passed on differs.
     */
    void smartStartSelected(FirmwareOptionGroup group, Map eipsInfo) {
        String action = (String) eipsInfo.get("SmartStartUserAction");
        if (action.equals("SmartStartWithRF")) {
            kitFirmware.optionSmartStartEnabled = (String) eipsInfo.get("SmartStartStatus");
            removeOtherHeadersSmartStart();

            group.headerData = hideSmartStartHeader();
            startNextOptionFromSmartStart(true);
        }
        if (action.equals("SmartStartWithoutRF")) {
            kitFirmware.optionSmartStartEnabled = (String) eipsInfo.get("SmartStartStatus");
            removeOtherHeadersSmartStart();

            group.headerData = hideSmartStartHeader();
            startNextOptionFromSmartStart(false);
        }
    }

    /**
     * Decides whether RF steps follow. For example an RSR kit whose SmartStart is compatible and
     * enabled goes straight to options, while the same kit with SmartStart off and value true goes
     * to rfBrandInit. COMBO and RS depend only on value; STANDARD always goes to options.
     */
    private void startNextOptionFromSmartStart(boolean value) {
        switch (kitFirmware.installSelected.install) {
            case STANDARD:
                firmwareOptionsInit();
                break;
            case RXT:
            case RSR: {
                if ((Boolean.parseBoolean(kitFirmware.webInfoSmartStartCompatible)) && (HardwareUtils.stringToBoolean(kitFirmware.optionSmartStartEnabled()))) {
                    firmwareOptionsInit();
                } else {
                    if (value)
                        rfBrandInit();
                    else
                        firmwareOptionsInit();
                }
            }
            break;
            case COMBO:
            case RS: {
                if (value)
                    rfBrandInit();
                else
                    firmwareOptionsInit();
            }
            break;
        }
    }

    /**
     * Returns a single row holding the current SmartStart status and the kit itself, so the cell
     * can read and change its values. Both image keys name the same drawable.
     */
    Map[] prepareSmartStartData() {
        ArrayList<Map> array = new ArrayList<Map>();
        LinkedHashMap<String, Object> dest = new LinkedHashMap<String, Object>();

        dest.put("CellIsSelected", "0");
        dest.put("SmartStartImageDisabled", "img_smart_start_d");
        dest.put("SmartStartImageEnabled", "img_smart_start_d");

        dest.put("SmartStartStatus", kitFirmware.optionSmartStartEnabled());
        dest.put("SmartStartObject", kitFirmware);

        array.add(dest);
        return array.toArray(new Map[array.size()]);
    }

    // SmartStart header
    Map initSmartStartHeader() {
        // Every step uses this pair of header maps: the init version has an empty right label and
        // ShowItems and DisableTap set to "1", while the hide version sets both to "0" and fills
        // the right label with a summary of the choice.
        final LinkedHashMap<String, Object> d = new LinkedHashMap<String, Object>();
        d.put("KeyHeader0LabelLeft", "SmartStart");
        d.put("KeyHeader0LabelRight", "");
        d.put("KeyHeaderShowItems", "1");
        d.put("KeyHeaderDisableTap", "1");
        d.put("KeyHeaderImageHideItems", "btn_edit");
        d.put("KeyHeaderImageShowItems", "");

        return d;
    }

    /**
     * The right label reads "ON" or "OFF" from the kit's SmartStart status as converted by
     * HardwareUtils.stringToBoolean.
     */
    Map hideSmartStartHeader() {
        final LinkedHashMap<String, Object> d = new LinkedHashMap<String, Object>();
        d.put("KeyHeader0LabelLeft", "SmartStart");
        d.put("KeyHeaderShowItems", "0");
        d.put("KeyHeaderDisableTap", "0");
        d.put("KeyHeaderImageHideItems", "btn_edit");
        d.put("KeyHeaderImageShowItems", "");

        String str;
        if (!HardwareUtils.stringToBoolean(kitFirmware.optionSmartStartEnabled()))
            str = "OFF";
        else
            str = "ON";

        d.put("KeyHeader0LabelRight", str);
        return d;
    }

    /**
     * Lists every group that can follow SmartStart; the bare "HeaderFirmwareOptions" entry also
     * takes any numbered option section because removeHeaders matches it by prefix.
     */
    void removeOtherHeadersSmartStart() {

        String[] Headers = new String[]{"HeaderRFBrand", "HeaderRFTransmitter", "HeaderRfFirmware", "HeaderFirmwareOptions",
                "HeaderFirmwareOptions00", "HeaderFirmwareOptions01", "HeaderFirmwareOptions02", "HeaderFirmwareOptions03",
                "HeaderFirmwareOptions04", "HeaderFirmwareOptions05", "HeaderFirmwareOptions06", "HeaderFirmwareOptions07",
                "HeaderFirmwareOptions08", "HeaderFirmwareOptions09", "HeaderFirmwareOptions10", "HeaderFirmwareOptions11",
                "HeaderFirmwareOptions12", "HeaderFirmwareOptions13", "HeaderFirmwareOptions14", "HeaderComplete"};
        firmwareOptionsStarted = false;    //reset this flag
        rfFirmware = null;
        removeHeaders(Headers);
    }

    // Eips
    private void eipsInit() {
        // Builds the EIPS group at most once until the install type is picked again. When the
        // kit's EIPS string is not "true", the chain moves on to lock start without waiting for
        // the user.
        if (!eipsStarted) {
            if (kitFirmware.webInfoEipsCompatible.toLowerCase().equals("true")) {
                Map eipsHeader = initEipsHeader();
                eipsStarted = true;
                Map[] eipsData = prepareEipsData();
                if (eipsData != null) {
                    FirmwareOptionGroup eipsGroup = new FirmwareOptionGroup();
                    eipsGroup.GroupItemChildArray = eipsData;
                    eipsGroup.setheaderType(FirmwareOptionGroup.HEADER_TYPE.EIPS);
                    eipsGroup.headerData = eipsHeader;
                    eipsGroup.headerID = "Eips";

                    mGroupCollection.add(eipsGroup);
                    mExpandableListView.expandGroup(mGroupCollection.size() - 1, true);
                    adapter.notifyDataSetChanged();
                    // The new group is appended below the install group, so the toast points the
                    // user down the list.
                    Toast.makeText(this, "Scroll down for more options", Toast.LENGTH_SHORT).show();

                }
            } else
                lockStartInit();
        }
    }

    /**
     * Only EipsActionSave advances the chain; other actions, and a missing action, leave the
     * stored values and the header untouched.
     */
    public void eipsSelected(FirmwareOptionGroup group, Map<String, String> eipsInfo) {
        String action = eipsInfo.get("EipsUserAction");
        if (action != null) {
            if (action.equals("EipsActionMoreInfo")) {
            }
            // The four values are stored as the strings the cell sent; hideEipsHeader later parses
            // only the enabled flag.
            if (action.equals("EipsActionSave")) {
                String eipsEnabled = eipsInfo.get("EipsEnabled");
                String eipsShutdown = eipsInfo.get("EipsShutdown");
                String eipsAlertMinutes = eipsInfo.get("EipsAlertMinutes");
                String eipsAlertSeconds = eipsInfo.get("EipsAlertSeconds");
                //store on kitFirmware
                kitFirmware.optionEIPSEnabled = eipsEnabled;
                kitFirmware.optionEIPSTimeoutShutdown = eipsShutdown;
                kitFirmware.optionEIPSTimeoutAlertMinutes = eipsAlertMinutes;
                kitFirmware.optionEIPSTimeoutAlertSeconds = eipsAlertSeconds;
                group.headerData = hideEipsHeader();
                lockStartInit();
            }
        }
    }

    /**
     * Seeds the single EIPS row from the values already on the kit, so a rebuilt group shows the
     * previous choice. EipsSmartKey always starts at "0".
     */
    private Map[] prepareEipsData() {
        ArrayList<Map> array = new ArrayList<Map>();
        LinkedHashMap<String, Object> dest = new LinkedHashMap<String, Object>();

        dest.put("CellIsSelected", "0");
        dest.put("EipsImageDisabled", "img_eips_d");
        dest.put("EipsImageEnabled", "img_eips_d");
        dest.put("EipsSmartKey", "0");
        dest.put("EipsEnabled", kitFirmware.optionEIPSEnabled);
        dest.put("EipsShutdown", kitFirmware.optionEIPSTimeoutShutdown);
        dest.put("EipsAlertMinutes", kitFirmware.optionEIPSTimeoutAlertMinutes);
        dest.put("EipsAlertSeconds", kitFirmware.optionEIPSTimeoutAlertSeconds);

        array.add(dest);
        return array.toArray(new Map[array.size()]);
    }

    public Map initEipsHeader() {
        final LinkedHashMap<String, Object> d = new LinkedHashMap<String, Object>();
        d.put("KeyHeader0LabelLeft", "EIPS");
        d.put("KeyHeader0LabelRight", "");
        d.put("KeyHeaderShowItems", "1");
        d.put("KeyHeaderDisableTap", "1");
        d.put("KeyHeaderImageHideItems", "btn_edit");
        d.put("KeyHeaderImageShowItems", "");
        return d;
    }

    /**
     * Summarises the EIPS choice in the right label from the four kit strings.
     */
    public Map hideEipsHeader() {
        final LinkedHashMap<String, Object> d = new LinkedHashMap<String, Object>();
        d.put("KeyHeader0LabelLeft", "EIPS");
        d.put("KeyHeaderShowItems", "0");
        d.put("KeyHeaderDisableTap", "0");
        d.put("KeyHeaderImageHideItems", "btn_edit");
        d.put("KeyHeaderImageShowItems", "");

        String enabled = kitFirmware.optionEIPSEnabled;
        String shutDown = kitFirmware.optionEIPSTimeoutShutdown;
        String alertM = kitFirmware.optionEIPSTimeoutAlertMinutes;
        String alertS = kitFirmware.optionEIPSTimeoutAlertSeconds;

        String str = null;
        int enabled_bool = 0;

        // A null or non-numeric enabled value leaves enabled_bool at 0, so the header then shows
        // OFF.
        try {
            enabled_bool = Integer.parseInt(enabled);
        } catch (Exception e) {
            ;
        }

        // For example enabled "1", shutdown "30", minutes "2" and seconds "15" give "ON(30,2:15)";
        // the other three strings are inserted without parsing.
        if (enabled_bool == 0)
            str = "OFF";
        else
            str = String.format("ON(%s,%s:%s)", shutDown, alertM, alertS);
        d.put("KeyHeader0LabelRight", str);

        return d;
    }

    // LockStart
    private void lockStartInit() {
        // STANDARD and RXT installs skip lock start and continue with Key2GO.
        switch (kitFirmware.installSelected.install) {
            case STANDARD:
            case RXT:
                key2GoInit();
                break;

            default:
                // Needs both a compatible kit and an optionLockStart object, because the row and
                // its hide header read that object; without either the chain continues with
                // Key2GO.
                if (kitFirmware.webInfoLockStartCompatible.toLowerCase().equals("true") && kitFirmware.optionLockStart != null) {

                    // Once the group exists, a second call adds nothing and does not advance the
                    // chain either; only the save action does.
                    if (!lockStartStarted) {
                        lockStartStarted = true;

                        //create the header;
                        Map lockStartHeader = initLockStartHeader();
                        //create the data;
                        Map[] lockStartData = prepareLockStartData();
                        if (lockStartData != null) {
                            FirmwareOptionGroup lockStartGroup = new FirmwareOptionGroup();
                            lockStartGroup.GroupItemChildArray = lockStartData;
                            lockStartGroup.setheaderType(FirmwareOptionGroup.HEADER_TYPE.LOCK_3X_START);
                            lockStartGroup.headerData = lockStartHeader;
                            lockStartGroup.headerID = "HeaderLockStart";

                            mGroupCollection.add(lockStartGroup);
                            mExpandableListView.expandGroup(mGroupCollection.size() - 1, true);
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else
                    key2GoInit();
                break;
        }
    }

    /**
     * Only LockStartSave collapses the header and continues; the status and timeout are read from
     * kitFirmware.optionLockStart, which the cell holds through LockStartObject.
     */
    private void lockStartSelected(FirmwareOptionGroup group, Map eipsInfo) {
        String action = (String) eipsInfo.get("LockStartUserAction");
        if (action.equals("LockStartSave")) {
            group.headerData = hideLockStartHeader();
            key2GoInit();
        }
    }

    /**
     * The row carries the kit's lock start object itself, so edits made in the cell land directly
     * on the kit.
     */
    private Map[] prepareLockStartData() {
        ArrayList<Map> array = new ArrayList<Map>();
        LinkedHashMap<String, Object> dest = new LinkedHashMap<String, Object>();

        dest.put("CellIsSelected", "0");
        dest.put("LockStartImageDisabled", "img_lock_start_d");
        dest.put("LockStartImageEnabled", "img_lock_start_d");
        dest.put("LockStartObject", kitFirmware.optionLockStart);

        array.add(dest);
        return array.toArray(new Map[array.size()]);
    }

    Map initLockStartHeader() {
        final LinkedHashMap<String, Object> d = new LinkedHashMap<String, Object>();
        d.put("KeyHeader0LabelLeft", "3xLock Start");
        d.put("KeyHeader0LabelRight", "");
        d.put("KeyHeaderShowItems", "1");
        d.put("KeyHeaderDisableTap", "1");
        d.put("KeyHeaderImageHideItems", "btn_edit");
        d.put("KeyHeaderImageShowItems", "");

        return d;
    }

    Map hideLockStartHeader() {
        final LinkedHashMap<String, Object> d = new LinkedHashMap<String, Object>();
        d.put("KeyHeader0LabelLeft", "3xLock Start");
        d.put("KeyHeaderShowItems", "0");
        d.put("KeyHeaderDisableTap", "0");
        d.put("KeyHeaderImageHideItems", "btn_edit");
        d.put("KeyHeaderImageShowItems", "");
        String str;

        // The status is parsed with Boolean.parseBoolean, so only "true" in any case counts as on;
        // "1" shows OFF. When on, the right label is the timeout string itself, e.g. "10".
        String status = kitFirmware.optionLockStart.selectedStatus;
        String timeout = kitFirmware.optionLockStart.selectedTimeout;

        if (!Boolean.parseBoolean(status))
            str = "OFF";
        else
            str = timeout;
        d.put("KeyHeader0LabelRight", str);

        return d;
    }

    // Key2GO
    private void key2GoInit() {
        // Built once per install selection when the kit's Key2GO string is "true"; otherwise the
        // chain continues with the Fiat code step.
        if (!key2GoStarted) {
            if (kitFirmware.webInfoKey2GoCompatible.toLowerCase().equals("true")) {
                key2GoStarted = true;

                Map key2GoHeader = initKey2GoHeader();
                key2GoStarted = true;
                Map[] key2GoData = prepareKey2GoData();
                if (key2GoData != null) {
                    FirmwareOptionGroup key2GoGroup = new FirmwareOptionGroup();
                    key2GoGroup.GroupItemChildArray = key2GoData;
                    key2GoGroup.setheaderType(FirmwareOptionGroup.HEADER_TYPE.KEY_2_GO);
                    key2GoGroup.headerData = key2GoHeader;
                    key2GoGroup.headerID = "HeaderKey2GO";

                    mGroupCollection.add(key2GoGroup);
                    mExpandableListView.expandGroup(mGroupCollection.size() - 1, true);
                    adapter.notifyDataSetChanged();
                }
            } else
                fiatCodeInit();//program next item
        }
    }

    /**
     * Info rows do nothing; login and register only ask for a redraw on resume. The status is
     * copied to the kit and the chain advances only on Key2GoSave.
     */
    private void key2GoSelected(FirmwareOptionGroup group, Map key2GoInfo) {
        String actions = (String) key2GoInfo.get("Key2GoUserAction");
        if (!actions.equals("Key2GoInfo")) {
            if (actions.equals("Key2GoLogin")) {
                reloadTableData = true;
            } else if (actions.equals("Key2GoRegister")) {
                reloadTableData = true;
            } else if (actions.equals("Key2GoSave")) {                                                                      // "Only save when save is clicked"
                String status = (String) key2GoInfo.get("Key2GoStatus");
                kitFirmware.optionKey2GoEnabled = status;
                group.headerData = hideKey2GoHeader();

                fiatCodeInit();//program next item
            }
        }
    }

    /**
     * The row always starts with status "1", whatever is stored on the kit.
     */
    private Map[] prepareKey2GoData() {
        ArrayList<Map> array = new ArrayList<Map>();
        LinkedHashMap<String, Object> dest = new LinkedHashMap<String, Object>();
        dest.put("CellIsSelected", "0");
        dest.put("Key2GoImageDisabled", "img_key2go");
        dest.put("Key2GoImageEnabled", "img_key2go");
        dest.put("Key2GoStatus", "1");
        array.add(dest);
        return array.toArray(new Map[array.size()]);
    }

    // Key2GO header
    Map initKey2GoHeader() {
        final LinkedHashMap<String, Object> d = new LinkedHashMap<String, Object>();
        d.put("KeyHeader0LabelLeft", "Key2GO");
        d.put("KeyHeader0LabelRight", "");
        d.put("KeyHeaderShowItems", "1");
        d.put("KeyHeaderDisableTap", "1");
        d.put("KeyHeaderImageHideItems", "btn_edit");
        d.put("KeyHeaderImageShowItems", "");

        return d;
    }

    Map hideKey2GoHeader() {
        final LinkedHashMap<String, Object> d = new LinkedHashMap<String, Object>();
        d.put("KeyHeader0LabelLeft", "Key2GO");
        d.put("KeyHeaderShowItems", "0");
        d.put("KeyHeaderDisableTap", "0");
        d.put("KeyHeaderImageHideItems", "btn_edit");
        d.put("KeyHeaderImageShowItems", "");

        String str;

        // The header text depends on HardwareUtils.stringToBoolean of the stored status.
        String status = kitFirmware.optionKey2GoEnabled();
        if (HardwareUtils.stringToBoolean(status))
            str = "Flash with Key2GO";
        else
            str = "Flash without Key2GO";

        d.put("KeyHeader0LabelRight", str);
        return d;
    }

    // Fiat Code
    void fiatCodeInit() {
        // Built once per install selection when the kit accepts code entry; otherwise SmartStart
        // is next.
        if (!fiatCodeStarted) {
            if (kitFirmware.webInfoCodeEntryCompatible.toLowerCase().equals("true")) {
                Map fiatCodeHeader = initFiatCodeHeader();

                fiatCodeStarted = true;
                Map[] fiatCodeData = prepareFiatCodeData();

                if (fiatCodeData != null) {
                    FirmwareOptionGroup fiatCodeGroup = new FirmwareOptionGroup();
                    fiatCodeGroup.GroupItemChildArray = fiatCodeData;
                    fiatCodeGroup.setheaderType(FirmwareOptionGroup.HEADER_TYPE.FIAT_BYPASS_CODE);
                    fiatCodeGroup.headerData = fiatCodeHeader;
                    fiatCodeGroup.headerID = "HeaderFiatCode";

                    mGroupCollection.add(fiatCodeGroup);
                    mExpandableListView.expandGroup(mGroupCollection.size() - 1, true);
                    adapter.notifyDataSetChanged();

                }
            } else
                smartStartInit();
        }
    }

    /**
     * The code string from the cell is stored unchanged and shown as the header's right label;
     * SmartStart follows.
     */
    void fiatCodeSelected(FirmwareOptionGroup group, Map fiatCodeInfo) {
        String action = (String) fiatCodeInfo.get("FiatCodeUserAction");
        if (action.equals("FiatCodeSave")) {
            String gotCode = (String) fiatCodeInfo.get("FiatCodeValue");
            //we got the code, lets write it somewhere
            kitFirmware.optionFiatCode = gotCode;
            //save this action and program smartStartInit
            group.headerData = hideFiatCodeHeader();
            smartStartInit();
        }
    }

    /**
     * Seeds the code row with the kit's current code, so a rebuilt group shows the earlier entry.
     */
    Map[] prepareFiatCodeData() {
        ArrayList<Map> array = new ArrayList<Map>();
        LinkedHashMap<String, Object> dest = new LinkedHashMap<String, Object>();

        dest.put("CellIsSelected", "0");
        dest.put("FiatCodeValue", kitFirmware.optionFiatCode);

        array.add(dest);
        return array.toArray(new Map[array.size()]);
    }

    Map initFiatCodeHeader() {
        final LinkedHashMap<String, Object> d = new LinkedHashMap<String, Object>();
        d.put("KeyHeader0LabelLeft", "Fiat Code");
        d.put("KeyHeader0LabelRight", "");
        d.put("KeyHeaderShowItems", "1");
        d.put("KeyHeaderDisableTap", "1");
        d.put("KeyHeaderImageHideItems", "btn_edit");
        d.put("KeyHeaderImageShowItems", "");

        return d;
    }

    Map hideFiatCodeHeader() {
        final LinkedHashMap<String, Object> d = new LinkedHashMap<String, Object>();
        d.put("KeyHeader0LabelLeft", "Fiat Code");
        d.put("KeyHeaderShowItems", "0");
        d.put("KeyHeaderDisableTap", "0");
        d.put("KeyHeaderImageHideItems", "btn_edit");
        d.put("KeyHeaderImageShowItems", "");

        // The stored code itself becomes the right label, with no formatting.
        String str = kitFirmware.optionFiatCode;
        d.put("KeyHeader0LabelRight", str);

        return d;
    }

    // RF Brand Selection
    // ------------------
    void rfBrandInit() {
        // Without a kit, brands always load and a progress view covers the download until the
        // callback hides it.
        if (kitFirmware == null) {
            showProgressView("Loading RF brands");
            final Map rfBrandHeader = initRfBrandSelectionHeader();
            DmUserInput userInput = userInput();

            // On failure only an alert is shown and no group is added, so the chain stops here
            // until the screen is reopened.
            userInput.initializeBrandObjects(new DmUserInputCompletationHandler() {
                @Override
                public void onTaskCompleted(Object result) {
                    hideProgressView();

                    if (result instanceof Exception) {
                        showAlertError(result);
                    } else {
                        Map[] rfBrandData = prepareRfBrandData((DmRFBrand[]) result);
                        if (rfBrandData != null) {
                            // The flat brand list is regrouped so each child map holds up to three
                            // brand maps under image_1, image_2 and image_3; a row with a single
                            // brand yields a map holding only image_1.
                            Map[][] arrMap = Util.divideArrayMapArr(rfBrandData, 3);
                            int wCount = 0;
                            int count = arrMap.length;

                            Map[] rfBrandDataChild = new Map[count];

                            // rfBrandDataChild has one slot per row from the helper, and wCount
                            // advances once per row, so every slot is filled.
                            for (int h = 0, j = count; h < j; h++) {

                                final Map o = new LinkedHashMap<Object, Object>();
                                final int c = arrMap[h].length;

                                for (int y = 0, z = c; y < z; y++) {
                                    if (y == 0)
                                        o.put("image_1", (Map<String, Object>) arrMap[h][y]);
                                    if (y == 1)
                                        o.put("image_2", (Map<String, Object>) arrMap[h][y]);
                                    if (y == 2)
                                        o.put("image_3", (Map<String, Object>) arrMap[h][y]);
                                }
                                rfBrandDataChild[wCount++] = (Map) o;
                            }

                            FirmwareOptionGroup rfBrandGroup = new FirmwareOptionGroup();
                            rfBrandGroup.GroupItemChildArray = rfBrandDataChild;
                            rfBrandGroup.setheaderType(FirmwareOptionGroup.HEADER_TYPE.RF_BRAND);
                            rfBrandGroup.headerData = rfBrandHeader;
                            rfBrandGroup.headerID = "HeaderRFBrand";

                            mGroupCollection.add(rfBrandGroup);
                            mExpandableListView.expandGroup(mGroupCollection.size() - 1, true);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            });
        } else if (kitFirmware.productObject.rfKitPlatform.toLowerCase().equals("true")) {
            // Kits whose product is an RF kit platform skip brand selection and go straight to
            // transmitters.
            rfTransmitterInit();
        } else {
            // Remote starter products with no brand chosen yet set requestBrandConfigure and then
            // fall through to the brand list below.
            if (kitFirmware.productObject.remoteStarterPlatform.toLowerCase().equals("true") && userInput().brandObject() == null) {
                requestBrandConfigure = true;
            }

            // A remote starter product that already has a brand goes on to transmitters without
            // asking again.
            if (kitFirmware.productObject.remoteStarterPlatform.toLowerCase().equals("true") && userInput().brandObject() != null) {
                rfTransmitterInit();
            } else {
                // Unlike the kit-less path no progress view is shown here, although the callback
                // still calls hideProgressView.
                final Map rfBrandHeader = initRfBrandSelectionHeader();

                userInput().initializeBrandObjects(new DmUserInputCompletationHandler() {
                    @Override
                    public void onTaskCompleted(Object result) {
                        hideProgressView();

                        if (result instanceof Exception) {
                            showAlertError(result);
                        } else {
                            Map[] rfBrandData = prepareRfBrandData((DmRFBrand[]) result);
                            if (rfBrandData != null) {
                                Map[][] arrMap = Util.divideArrayMapArr(rfBrandData, 3);
                                int wCount = 0;
                                int count = arrMap.length;

                                Map[] rfBrandDataChild = new Map[count];

                                for (int h = 0, j = count; h < j; h++) {

                                    final Map o = new LinkedHashMap<Object, Object>();
                                    final int c = arrMap[h].length;

                                    for (int y = 0, z = c; y < z; y++) {
                                        if (y == 0)
                                            o.put("image_1", (Map<String, Object>) arrMap[h][y]);
                                        if (y == 1)
                                            o.put("image_2", (Map<String, Object>) arrMap[h][y]);
                                        if (y == 2)
                                            o.put("image_3", (Map<String, Object>) arrMap[h][y]);
                                    }
                                    rfBrandDataChild[wCount++] = (Map) o;
                                }

                                FirmwareOptionGroup rfBrandGroup = new FirmwareOptionGroup();
                                rfBrandGroup.GroupItemChildArray = rfBrandDataChild;
                                rfBrandGroup.setheaderType(FirmwareOptionGroup.HEADER_TYPE.RF_BRAND);
                                rfBrandGroup.headerData = rfBrandHeader;
                                rfBrandGroup.headerID = "HeaderRFBrand";

                                mGroupCollection.add(rfBrandGroup);
                                mExpandableListView.expandGroup(mGroupCollection.size() - 1, true);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Stores the chosen brand name on the shared user input, then clears transmitter, RF firmware
     * and option groups so a changed brand rebuilds everything after it.
     */
    void rfBrandSelected(FirmwareOptionGroup group, Map make) {
        userInput().brand = (String) make.get("RFBrandName");

        removeOtherHeadersRfBrand();
        group.headerData = hideRfBrandSelectionHeader();

        rfTransmitterInit();
    }

    /**
     * Each brand map keeps the DmRFBrand object next to its name and image, and every cell starts
     * unselected.
     */
    Map[] prepareRfBrandData(DmRFBrand[] brands) {
        ArrayList<Map> array = new ArrayList<Map>();
        for (DmRFBrand b : brands) {
            LinkedHashMap<String, Object> dest = new LinkedHashMap<String, Object>();
            dest.put("RFBrandName", b.brandName);
            dest.put("RFBrandImage", b.brandImage);
            dest.put("RFBrandObject", b);
            dest.put("CellIsSelected", "0");
            array.add(dest);
        }
        return array.toArray(new Map[array.size()]);
    }

    Map initRfBrandSelectionHeader() {
        final LinkedHashMap<String, Object> d = new LinkedHashMap<String, Object>();
        d.put("KeyHeader0LabelLeft", "Select a RF brand");
        d.put("KeyHeader0LabelRight", "");
        d.put("KeyHeaderShowItems", "1");
        d.put("KeyHeaderDisableTap", "1");
        d.put("KeyHeaderImageHideItems", "btn_edit");
        d.put("KeyHeaderImageShowItems", "");

        return d;
    }

    Map hideRfBrandSelectionHeader() {
        final LinkedHashMap<String, Object> d = new LinkedHashMap<String, Object>();
        d.put("KeyHeader0LabelLeft", "RF Brand");
        d.put("KeyHeaderShowItems", "0");
        d.put("KeyHeaderDisableTap", "0");
        d.put("KeyHeaderImageHideItems", "btn_edit");
        d.put("KeyHeaderImageShowItems", "");
        // The right label shows the brand name just stored by rfBrandSelected.
        d.put("KeyHeader0LabelRight", userInput().brand);
        return d;
    }

    /**
     * Removing the option groups also resets firmwareOptionsStarted, so firmwareOptionsInit will
     * build them again later.
     */
    private void removeOtherHeadersRfBrand() {
        String[] Headers = new String[]{"HeaderRFTransmitter", "HeaderRfFirmware", "HeaderFirmwareOptions",
                "HeaderFirmwareOptions00", "HeaderFirmwareOptions01", "HeaderFirmwareOptions02", "HeaderFirmwareOptions03",
                "HeaderFirmwareOptions04", "HeaderFirmwareOptions05", "HeaderFirmwareOptions06", "HeaderFirmwareOptions07",
                "HeaderFirmwareOptions08", "HeaderFirmwareOptions09", "HeaderFirmwareOptions10", "HeaderFirmwareOptions11",
                "HeaderFirmwareOptions12", "HeaderFirmwareOptions13", "HeaderFirmwareOptions14", "HeaderComplete"};
        firmwareOptionsStarted = false;    //reset this flag
        removeHeaders(Headers);
    }

    // RF Transmitter selection
    // ------------------------
    private void rfTransmitterInit() {
        // Remotes are fetched for the user input as it stands, so the brand must be stored before
        // this runs; a failure shows an alert and adds no group.
        final Map rfTransmitterHeader = initRfTransmitterSelectionHeader();

        userInput().initializeRemotes(new DmUserInputCompletationHandler() {
            @Override
            public void onTaskCompleted(Object result) {
                hideProgressView();

                if (result instanceof Exception) {
                    showAlertError(result);
                } else {
                    Map[] rfTransmitterData = prepareRfTransmitterData((DmRFRemote[]) result);
                    if (rfTransmitterData != null) {
                        Map[][] arrMap = Util.divideArrayMapArr(rfTransmitterData, 3);
                        int wCount = 0;
                        int count = arrMap.length;

                        Map[] rfTransmitDataChild = new Map[count];
                        for (int h = 0, j = count; h < j; h++) {
                            final Map o = new LinkedHashMap<Object, Object>();
                            final int c = arrMap[h].length;

                            for (int y = 0, z = c; y < z; y++) {
                                if (y == 0)
                                    o.put("image_1", (Map<String, Object>) arrMap[h][y]);
                                if (y == 1)
                                    o.put("image_2", (Map<String, Object>) arrMap[h][y]);
                                if (y == 2)
                                    o.put("image_3", (Map<String, Object>) arrMap[h][y]);
                            }
                            rfTransmitDataChild[wCount++] = (Map) o;
                        }

                        FirmwareOptionGroup rfTransmitterGroup = new FirmwareOptionGroup();
                        rfTransmitterGroup.GroupItemChildArray = rfTransmitDataChild;
                        rfTransmitterGroup.setheaderType(FirmwareOptionGroup.HEADER_TYPE.RF_TRANSMITTER);
                        rfTransmitterGroup.headerData = rfTransmitterHeader;
                        rfTransmitterGroup.headerID = "HeaderRFTransmitter";

                        mGroupCollection.add(rfTransmitterGroup);
                        mExpandableListView.expandGroup(mGroupCollection.size() - 1, true);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * The remote name is stored before the header is built, because
     * hideRfTransmitterSelectionHeader reads it back from the user input.
     */
    private void rfTransmitterSelected(FirmwareOptionGroup group, Map make) {
        userInput().remote = (String) make.get("RFTransmitterName");

        removeOtherHeadersRfTransmitter();
        group.headerData = hideRfTransmitterSelectionHeader();

        startNextOptionFromTransmitter();
    }

    /**
     * Without a kit, and for STANDARD, RXT and RSR installs, an RF firmware must be picked next;
     * COMBO and RS go straight to option sections.
     */
    private void startNextOptionFromTransmitter() {
        if (kitFirmware == null) {
            rfFirmwareInit();
        } else {
            switch (kitFirmware.installSelected.install) {
                case STANDARD:
                    rfFirmwareInit();
                    break;

                case RXT:
                case RSR:
                    rfFirmwareInit();
                    break;

                case COMBO:
                case RS:
                    firmwareOptionsInit();
                    break;
            }
        }
    }

    /**
     * Each remote map keeps the DmRFRemote object along with its name and image name.
     */
    private Map[] prepareRfTransmitterData(DmRFRemote[] remotes) {
        ArrayList<Map> array = new ArrayList<Map>();
        for (DmRFRemote r : remotes) {
            LinkedHashMap<String, Object> dest = new LinkedHashMap<String, Object>();
            dest.put("RFTransmitterName", r.remoteName);
            dest.put("RFTransmitterImage", r.remoteImageName);
            dest.put("CellIsSelected", "0");
            dest.put("RFTransmitterObject", r);
            array.add(dest);

        }
        return array.toArray(new Map[array.size()]);
    }

    Map initRfTransmitterSelectionHeader() {
        final LinkedHashMap<String, Object> d = new LinkedHashMap<String, Object>();
        d.put("KeyHeader0LabelLeft", "Select RF Transmitter");
        d.put("KeyHeader0LabelRight", "");
        d.put("KeyHeaderShowItems", "1");
        d.put("KeyHeaderDisableTap", "1");
        d.put("KeyHeaderImageHideItems", "btn_edit");
        d.put("KeyHeaderImageShowItems", "");

        return d;
    }

    Map hideRfTransmitterSelectionHeader() {
        final LinkedHashMap<String, Object> d = new LinkedHashMap<String, Object>();
        d.put("KeyHeader0LabelLeft", "RF Transmitter");
        d.put("KeyHeaderShowItems", "0");
        d.put("KeyHeaderDisableTap", "0");
        d.put("KeyHeaderImageHideItems", "btn_edit");
        d.put("KeyHeaderImageShowItems", "");
        // The right label is the remote name stored by rfTransmitterSelected.
        d.put("KeyHeader0LabelRight", userInput().remote);
        return d;
    }

    /**
     * Leaves the brand and transmitter groups in place and clears only what follows them.
     */
    private void removeOtherHeadersRfTransmitter() {
        String[] Headers = new String[]{"HeaderRfFirmware", "HeaderFirmwareOptions",
                "HeaderFirmwareOptions00", "HeaderFirmwareOptions01", "HeaderFirmwareOptions02", "HeaderFirmwareOptions03",
                "HeaderFirmwareOptions04", "HeaderFirmwareOptions05", "HeaderFirmwareOptions06", "HeaderFirmwareOptions07",
                "HeaderFirmwareOptions08", "HeaderFirmwareOptions09", "HeaderFirmwareOptions10", "HeaderFirmwareOptions11",
                "HeaderFirmwareOptions12", "HeaderFirmwareOptions13", "HeaderFirmwareOptions14", "HeaderComplete"};
        firmwareOptionsStarted = false;    //reset this flag
        removeHeaders(Headers);
    }

    // RF Firmware Selection
    // ---------------------
    private void rfFirmwareInit() {
        // The firmware list is built from the user input's brand and remote; on failure only an
        // alert is shown.
        showProgressView("Loading RF firmware list");
        final Map rfFirmwareInitHeader = initRfFirmwareSelectionHeader();

        DmRFFirmware.createFirmwareList(userInput(), new DmRFFirmwareCompletationHandler() {
            @Override
            public void onTaskCompleted(Object result) {
                hideProgressView();
                if (result instanceof Exception) {
                    showAlertError(result);
                } else {
                    Map[] rfFirmwareInitData = prepareRFFirmwareData((DmRFFirmware[]) result);
                    if (rfFirmwareInitData != null) {
                        FirmwareOptionGroup rfFirmwareInitGroup = new FirmwareOptionGroup();
                        rfFirmwareInitGroup.GroupItemChildArray = rfFirmwareInitData;
                        rfFirmwareInitGroup.setheaderType(FirmwareOptionGroup.HEADER_TYPE.RF_FIRMWARE);
                        rfFirmwareInitGroup.headerData = rfFirmwareInitHeader;
                        rfFirmwareInitGroup.headerID = "HeaderRfFirmware";

                        mGroupCollection.add(rfFirmwareInitGroup);
                        mExpandableListView.expandGroup(mGroupCollection.size() - 1, true);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });

    }

    /**
     * rfFirmware must be set before the header is collapsed, since hideRfFirmwareSelectionHeader
     * reads its name and version.
     */
    private void rfFirmwareSelected(FirmwareOptionGroup group, Map firmware) {
        this.rfFirmware = (DmRFFirmware) firmware.get("KitFirmwareObject");
        removeOtherHeadersRfFirmware();

        group.headerData = hideRfFirmwareSelectionHeader();
        startNextOptionFromRFFirmware();
    }

    /**
     * Without a kit, picking an RF firmware ends this screen by opening the flash screen; STANDARD
     * installs stop here, and the other install types continue with option sections.
     */
    private void startNextOptionFromRFFirmware() {
        if (kitFirmware == null) {
            gotoDmFlashViewController();
        } else {
            switch (kitFirmware.installSelected.install) {
                case STANDARD:
                    break;

                case RXT:
                case RSR:
                case COMBO:
                case RS:
                    firmwareOptionsInit();
                    break;
            }
        }
    }

    /**
     * The firmware object travels in the row under KitFirmwareObject, which is the key
     * rfFirmwareSelected reads back.
     */
    private Map[] prepareRFFirmwareData(DmRFFirmware[] firmwares) {
        ArrayList<Map> array = new ArrayList<Map>();
        for (DmRFFirmware f : firmwares) {
            LinkedHashMap<String, Object> dest = new LinkedHashMap<String, Object>();
            dest.put("KitFirmwareName", f.firmwareNameAndVersion);
            dest.put("CellIsSelected", "0");
            dest.put("KitFirmwareImage", "img_update1");
            dest.put("KitFirmwareType", f.firmwareStateDescription());
            dest.put("KitFirmwareObject", f);

            array.add(dest);
        }
        return array.toArray(new Map[array.size()]);
    }

    // RF Firmware selection
    Map initRfFirmwareSelectionHeader() {
        final LinkedHashMap<String, Object> d = new LinkedHashMap<String, Object>();
        d.put("KeyHeader0LabelLeft", "Select RF firmware");
        d.put("KeyHeader0LabelRight", "");
        d.put("KeyHeaderShowItems", "1");
        d.put("KeyHeaderDisableTap", "1");
        d.put("KeyHeaderImageHideItems", "btn_edit");
        d.put("KeyHeaderImageShowItems", "");

        return d;
    }

    Map hideRfFirmwareSelectionHeader() {
        final LinkedHashMap<String, Object> d = new LinkedHashMap<String, Object>();
        d.put("KeyHeader0LabelLeft", "RF firmware");
        d.put("KeyHeaderShowItems", "0");
        d.put("KeyHeaderDisableTap", "0");
        d.put("KeyHeaderImageHideItems", "btn_edit");
        d.put("KeyHeaderImageShowItems", "");
        // Reads rfFirmware, so this may only run after a firmware has been picked.
        d.put("KeyHeader0LabelRight", rfFirmware.firmwareNameAndVersion);
        return d;
    }

    /**
     * Keeps every RF group and removes only the option sections and the final save group.
     */
    private void removeOtherHeadersRfFirmware() {
        String[] Headers = new String[]{"HeaderFirmwareOptions", "HeaderFirmwareOptions00",
                "HeaderFirmwareOptions01", "HeaderFirmwareOptions02", "HeaderFirmwareOptions03",
                "HeaderFirmwareOptions04", "HeaderFirmwareOptions05", "HeaderFirmwareOptions06",
                "HeaderFirmwareOptions07", "HeaderFirmwareOptions08", "HeaderFirmwareOptions09",
                "HeaderFirmwareOptions10", "HeaderFirmwareOptions11", "HeaderFirmwareOptions12",
                "HeaderFirmwareOptions13", "HeaderFirmwareOptions14", "HeaderComplete"};
        firmwareOptionsStarted = false;    //reset this flag
        removeHeaders(Headers);
    }

    // Firmware Options "Program substructures"
    private void firmwareOptionsInit() {
        // Both helpers call their callbacks before returning, so the whole build finishes in this
        // call and the started flag is already set when it returns; further calls do nothing until
        // a removal resets it.
        if (!firmwareOptionsStarted) {
            initFirmwareOptionsHeaders(new UpdateCompleteWithParam() {
                @Override
                public void completeWithParam(Object... param) {
                    // The header pass returns parallel lists: one header map per kept section in
                    // datas, and the same IDs plus a final "HeaderComplete" in IDS, so IDS is
                    // always one entry longer.
                    ArrayList<Map> datas = (ArrayList<Map>) param[0];
                    ArrayList<String> IDS = (ArrayList<String>) param[1];
                    ArrayList<String> classes = (ArrayList<String>) param[2];

                    //Will hold all the groups
                    ArrayList<FirmwareOptionGroup> optionHeaders = new ArrayList<FirmwareOptionGroup>();
                    // HeaderComplete becomes the save group with no header map; every other ID
                    // becomes a programmable-function group.
                    for (int i = 0, a = datas.size(), j = IDS.size(); i < j; i++) {
                        if (IDS.get(i).equals("HeaderComplete")) {
                            FirmwareOptionGroup header = new FirmwareOptionGroup();
                            header.setheaderType(FirmwareOptionGroup.HEADER_TYPE.FINAL_GROUP_SAVE);
                            header.headerID = IDS.get(i);
                            optionHeaders.add(header);
                        } else {
                            FirmwareOptionGroup header = new FirmwareOptionGroup();
                            header.setheaderType(FirmwareOptionGroup.HEADER_TYPE.PROGRAMAMBLE_FUNCTION);
                            header.headerID = IDS.get(i);

                            // Guards the extra HeaderComplete index; for two kept sections datas
                            // has two maps and IDS has three IDs.
                            if (i < a)
                                header.headerData = datas.get(i);
                            optionHeaders.add(header);
                        }
                    }

                    // The data pass returns one entry per cell, with IDs repeated for each cell of
                    // a section, so several entries can point at the same group.
                    initFirmwareOptionsData(kitFirmware, new UpdateCompleteWithParam() {
                        @Override
                        public void completeWithParam(Object... param) {
                            ArrayList<Map> datas = (ArrayList<Map>) param[0];
                            ArrayList<String> IDS = (ArrayList<String>) param[1];
                            ArrayList<String> classes = (ArrayList<String>) param[2];

                            //Firmware options have been created
                            firmwareOptionsStarted = true;

                            // classes is one entry longer than datas because the final save entry
                            // carries no map, so each add checks the index first.
                            int data_lenght = datas.size();
                            for (int i = 0, j = classes.size(); i < j; i++) {
                                // Entries whose ID matches no group from the header pass are
                                // skipped.
                                FirmwareOptionGroup header = getGroupByID(optionHeaders, IDS.get(i));
                                if (header == null)
                                    continue;
                                // Entries are processed in list order, so a group ends with the
                                // type set by its last entry. For example an "Aux 2 Options"
                                // section with one feature first becomes
                                // PROGRAMAMBLE_FUNCTION_AUX, then PROGRAMAMBLE_FUNCTION again when
                                // its feature row follows.
                                if (classes.get(i).equals("DmCollectionViewCellSave")) {
                                    if (header.headerID.equals(IDS.get(i))) {
                                        header.setheaderType(FirmwareOptionGroup.HEADER_TYPE.FINAL_GROUP_SAVE);
                                    }
                                } else if (classes.get(i).equals("DmCollectionViewFirmwareOptionsCell")) {
                                    if (header.headerID.equals(IDS.get(i))) {
                                        header.setheaderType(FirmwareOptionGroup.HEADER_TYPE.PROGRAMAMBLE_FUNCTION);
                                        if (i < data_lenght) {
                                            header.GroupItemCollection.add(datas.get(i));
                                        }
                                    }
                                } else if (classes.get(i).equals("DmCollectionViewFirmwareAuxCell")) {
                                    if (header.headerID.equals(IDS.get(i))) {
                                        header.setheaderType(FirmwareOptionGroup.HEADER_TYPE.PROGRAMAMBLE_FUNCTION_AUX);
                                        //determine which aux it is;
                                        header.headerID = IDS.get(i);
                                        if (i < data_lenght) {
                                            header.GroupItemCollection.add(datas.get(i));
                                        }
                                    }

                                }
                            }

                            // The adapter reads GroupItemChildArray, so each collected list is
                            // copied into it before the groups are shown.
                            for (FirmwareOptionGroup h : optionHeaders) {
                                h.GroupItemChildArray = h.GroupItemCollection.toArray(new Map[h.GroupItemCollection.size()]);
                            }

                            //Add all headers and their data
                            mGroupCollection.addAll(optionHeaders);
                            // The option groups are appended after the existing steps; no group is
                            // expanded here, matching the collapsed ShowItems "0" headers.
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            });
        }
    }

    /**
     * Linear search that returns the first group with the ID, or null; each group in the list
     * needs a non-null headerID, since equals is called on it.
     */
    private FirmwareOptionGroup getGroupByID(ArrayList<FirmwareOptionGroup> list, String headerID) {
        FirmwareOptionGroup group = null;
        for (FirmwareOptionGroup group_ : list) {
            if (group_.headerID.equals(headerID)) {
                group = group_;
                break;
            }
        }
        return group;
    }

    /**
     * Only editable items open an editor: ARRAY and SLIDER items pass their option object on to
     * their screen, and other types do nothing. reloadTableData makes onResume redraw the edited
     * row.
     */
    private void firmwareOptionsSelected(FirmwareOptionGroup group, Map firmwareInfo) {
        String actions = (String) firmwareInfo.get("FirmwareOptionsUserActions");
        FeatureItem selectedItem = (FeatureItem) firmwareInfo.get("FirmwareOptionsFeatureItem");

        if (selectedItem != null && selectedItem.editable) {
            switch (selectedItem.type()) {

                case ARRAY:
                    reloadTableData = true;
                    gotoDmFeatureArrayViewController(selectedItem.optionObject);
                    break;
                case SLIDER:
                    reloadTableData = true;
                    gotoDmFeatureSliderViewController(selectedItem.optionObject);
                    break;
                default:
                    //Nothing for now
                    break;

            }
        }
    }

    //use this to init headers for firmware options
    private void initFirmwareOptionsHeaders(UpdateCompleteWithParam complete) {

        // Builds collapsed, orange section headers for the kit's visible sections, followed by a
        // bare HeaderComplete entry.
        ArrayList<Map> datas = new ArrayList<Map>();
        ArrayList<String> IDS = new ArrayList<String>();
        ArrayList<String> classes = new ArrayList<String>();

        // Indices are visible-section indices, so the numbers in the IDs follow the kit's visible
        // order, not the raw section list.
        int sections = kitFirmware.getNumberOfVisibleSections();
        for (int i = 0; i < sections; i++) {
            int items = kitFirmware.getNumberOfFeaturesFromVisibleSection(i);
            String headerName = kitFirmware.getSectionDescriptionForVisibleSection(i);

            // An empty section is dropped unless it is section 0, and an empty section 0 is
            // dropped too when named "Security Features". For example sections 0 "Security
            // Features" with 0 items, 1 with 4 items and 2 with 0 items give only
            // HeaderFirmwareOptions01.
            if (items <= 0 && (i != 0 || headerName.equals("Security Features")))
                continue;

            final LinkedHashMap<String, Object> d = new LinkedHashMap<String, Object>();
            d.put("KeyHeader0LabelLeft", headerName);
            d.put("KeyHeader0LabelRight", "");
            d.put("KeyHeaderShowItems", "0");
            d.put("KeyHeaderDisableTap", "0");
            d.put("KeyHeaderImageHideItems", "btn_edit");
            d.put("KeyHeaderImageShowItems", "");
            //set header background colour
            d.put("KeyHeaderBaackgroundColor", String.valueOf(DmColor.lightOrangeColor()));

            // The ID carries the visible-section index padded to two digits, so section 3 gives
            // "HeaderFirmwareOptions03". The removal lists and didSelectItem name 00 to 14
            // explicitly. removeHeaders takes an index such as 15 by its prefix, and it reaches
            // didSelectItem only through its fallback on the PROGRAMAMBLE_FUNCTION type.
            String headerID = String.format("%s%02d", "HeaderFirmwareOptions", i);
            datas.add(d);
            IDS.add(headerID);
            classes.add("DmCollectionViewHeader0");
        }

        // The save group gets an ID but no header map, which is why firmwareOptionsInit checks the
        // index against datas.
        IDS.add("HeaderComplete");
        classes.add("DmCollectionViewHeader0");

        if (complete != null) {
            complete.completeWithParam(datas, IDS, classes);
        }
    }

    //builds the cell data for each visible section
    private void initFirmwareOptionsData(Feature feature, UpdateCompleteWithParam complete) {
        // Counts come from the passed feature while names come from kitFirmware; both are the kit
        // in the only call shown. Empty sections other than 0 are skipped, so an empty aux section
        // gets no aux cell.
        int sections = feature.getNumberOfVisibleSections();
        ArrayList<Map> datas = new ArrayList<Map>();
        ArrayList<String> IDS = new ArrayList<String>();
        ArrayList<String> classes = new ArrayList<String>();
        Map itemData = null;

        for (int i = 0; i < sections; i++) {

            int items = feature.getNumberOfFeaturesFromVisibleSection(i);

            if (items <= 0 && i != 0) {
                continue;
            }

            String headerID = String.format("%s%02d", "HeaderFirmwareOptions", i);
            String headerName = kitFirmware.getSectionDescriptionForVisibleSection(i);

            // An aux section gets one aux cell ahead of its feature rows. For example sections 0
            // with two features and 1 "Aux 2 Options" with one feature give IDS 00, 00, 01, 01,
            // HeaderComplete.
            if (headerName.equals("Aux 1 Options")) {
                itemData = prepareDataForAux("aux1");
                datas.add(itemData);
                IDS.add(headerID);
                classes.add("DmCollectionViewFirmwareAuxCell");
            }

            if (headerName.equals("Aux 2 Options")) {
                itemData = prepareDataForAux("aux2");
                datas.add(itemData);
                IDS.add(headerID);
                classes.add("DmCollectionViewFirmwareAuxCell");
            }

            if (headerName.equals("Aux 3 Options")) {
                itemData = prepareDataForAux("aux3");
                datas.add(itemData);
                IDS.add(headerID);
                classes.add("DmCollectionViewFirmwareAuxCell");
            }


            if (headerName.equals("Aux 4 Options")) {
                itemData = prepareDataForAux("aux4");
                datas.add(itemData);
                IDS.add(headerID);
                classes.add("DmCollectionViewFirmwareAuxCell");
            }

            // One row per feature, each tagged with its section's ID so firmwareOptionsInit can
            // attach it to that group.
            for (int j = 0; j < items; j++) {
                itemData = prepareFirmwareOptionsData(feature, i, j);
                datas.add(itemData);
                IDS.add(headerID);
                classes.add("DmCollectionViewFirmwareOptionsCell");
            }
        }

        // The save entry has an ID and a class but no data map.
        IDS.add("HeaderComplete");
        classes.add("DmCollectionViewCellSave");

        if (complete != null) {
            complete.completeWithParam(datas, IDS, classes);
        }
    }

    /**
     * Each feature row carries the FeatureItem itself, which firmwareOptionsSelected reads back to
     * decide which editor to open.
     */
    private Map prepareFirmwareOptionsData(Feature feature, int section, int row) {
        LinkedHashMap<String, Object> dest = new LinkedHashMap<String, Object>();
        FeatureItem item = feature.getFeatureItemForVisibleSection(section, row);

        dest.put("CellIsSelected", "0");
        dest.put("FirmwareOptionsFeatureItem", item);
        return dest;
    }

    /**
     * Aux cells receive the whole kit plus the aux name, "aux1" to "aux4", and read their own
     * settings from it.
     */
    private Map prepareDataForAux(String aux) {
        LinkedHashMap<String, Object> dest = new LinkedHashMap<String, Object>();
        dest.put("CellIsSelected", "0");
        dest.put("FirmwareAuxFeatureItem", kitFirmware);
        dest.put("FirmwareAuxType", aux);
        return dest;
    }

    /**
     * Passes the header ID back along with an expanded, tappable header map titled "Firmware
     * options", through the callback only.
     */
    private void hideFirmwareOptionsHeader(String headerID, UpdateCompleteWithParam complete) {
        final LinkedHashMap<String, Object> d = new LinkedHashMap<String, Object>();
        d.put("KeyHeader0LabelLeft", "Firmware options");
        d.put("KeyHeader0LabelRight", "");
        d.put("KeyHeaderShowItems", "1");
        d.put("KeyHeaderDisableTap", "0");
        d.put("KeyHeaderImageHideItems", "btn_edit");
        d.put("KeyHeaderImageShowItems", "");

        if (complete != null) {
            complete.completeWithParam(headerID, d);
        }
    }

    //in case you want to hide some sections or headers
    private void hideIrelevantSections() {
        int sections = kitFirmware.getNumberOfVisibleSections();
        for (int i = 0; i < sections; i++) {
            int items = kitFirmware.getNumberOfFeaturesFromVisibleSection(i);
            String headerName;

            if (items <= 0 && i != 0)
                continue;

            headerName = kitFirmware.getSectionDescriptionForVisibleSection(i);

            //now create Header

            final LinkedHashMap<String, Object> d = new LinkedHashMap<String, Object>();
            d.put("KeyHeader0LabelLeft", headerName);
            d.put("KeyHeader0LabelRight", "");
            d.put("KeyHeaderShowItems", "1");
            d.put("KeyHeaderDisableTap", "0");
            d.put("KeyHeaderImageHideItems", "btn_edit");
            d.put("KeyHeaderImageShowItems", "");
            //set header background colour
            d.put("KeyHeaderBaackgroundColor", String.valueOf(DmColor.lightOrangeColor()));

            String headerID = String.format("%s%02d", "HeaderFirmwareOptions", i);

            if (!checkIfHeaderShouldBeVisible(headerName)) {
            }
        }

    }

    /**
     * Exact, case-sensitive match against the two listed names; any other name returns false.
     */
    private boolean checkIfHeaderShouldBeVisible(String name) {
        //set these headers as visible, everything else is hidden
        String[] stringArray = {"Data Feature Configuration", "RS Options"};
        boolean result = false;
        for (String s : stringArray) {
            if (name.equals(s)) {
                result = true;
                break;
            }
        }
        return result;
    }

    private void removeOtherHeadersFirmwareOptions() {
        String[] Headers = new String[]{"dummy"};
        removeHeaders(Headers);
    }

    // update install types
    private void installInit(final DmKitFirmwareCompletationHandler handler) {
        // With at least one install type, the new group goes back to the caller and the chain
        // waits for a pick. With none, options are downloaded and EIPS starts at once; after a
        // failed download the alert is shown and the merge and EIPS steps still run.
        kitFirmware.downloadInstallTypes(new DmKitFirmwareCompletationHandler() {
            @Override
            public void onTaskCompleted(Object result) {
                if (result instanceof Exception) {
                    showAlertError(result);
                } else {
                    //read install data from kitFirmware and write it to table
                    Map[] installsData = prepareInstallsData();
                    if (installsData != null) {
                        FirmwareOptionGroup installGroup = new FirmwareOptionGroup();
                        installGroup.GroupItemChildArray = installsData;
                        installGroup.setheaderType(FirmwareOptionGroup.HEADER_TYPE.INSTALL_TYPE);
                        installGroup.headerData = initInstallsSelectionHeader();
                        installGroup.headerID = "InstallType";

                        //pass the installGroup back!
                        if (handler != null) {
                            handler.onTaskCompleted(installGroup);
                        }
                    } else {
                        showProgressView("Loading options");
                        kitFirmware.downloadFirmwareOptions(new DmKitFirmwareCompletationHandler() {
                            @Override
                            public void onTaskCompleted(Object result) {
                                hideProgressView();

                                if (result instanceof Exception) {
                                    showAlertError(result);
                                }

                                if (doMerge)
                                    kitFirmware.mergeOptions();
                                eipsInit();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Picking an install type again resets every later step: the removal clears all groups after
     * the install group and all started flags, and the chain restarts at EIPS once options are
     * downloaded.
     */
    public void installSelected(FirmwareOptionGroup group, Map installType) {
        String name = (String) installType.get("InstallsName");
        kitFirmware.setInstallSelectedName(name);
        DmCollectionViewCell.setCellIsSelected(installType, true);
        // Must run before the download, since eipsInit and the steps after it skip any step whose
        // started flag is still set.
        removeOtherHadersInstalls();    //get items ready for next step

        group.headerData = hideInstallSelectionHeader();

        showProgressView("Loading options");
        // Both outcomes merge when doMerge is set and then start EIPS; a failure only adds the
        // alert.
        kitFirmware.downloadFirmwareOptions(new DmKitFirmwareCompletationHandler() {
            @Override
            public void onTaskCompleted(Object result) {
                hideProgressView();

                if (result instanceof Exception) {
                    showAlertError(result);
                    if (doMerge)
                        kitFirmware.mergeOptions();
                } else {
                    if (doMerge)
                        kitFirmware.mergeOptions();
                }
                eipsInit();
            }
        });
    }

    /**
     * Returns null, not an empty array, when the kit lists no install types; installInit treats
     * that null as the signal to skip the install picker.
     */
    private Map[] prepareInstallsData() {
        ArrayList<Map> data = new ArrayList<Map>();
        Map[] maps = null;

        if (kitFirmware.installList.length >= 1) {
            for (DmInstallType d : kitFirmware.installList) {
                LinkedHashMap<String, Object> k = new LinkedHashMap<String, Object>();
                k.put("InstallsImage0", d.image0);
                k.put("InstallsImage1", d.image1);
                k.put("InstallsName", d.name);
                k.put("CellIsSelected", "0");
                data.add(k);
            }
            maps = data.toArray(new Map[data.size()]);
        }

        return maps;
    }

    // Installs Selection
    // ------------------

    public Map<String, String> initInstallsSelectionHeader() {
        final LinkedHashMap<String, String> d = new LinkedHashMap<String, String>();
        d.put("KeyHeader0LabelLeft", "Select an install type");
        d.put("KeyHeader0LabelRight", "");
        d.put("KeyHeaderShowItems", "1");
        d.put("KeyHeaderDisableTap", "1");
        d.put("KeyHeaderImageHideItems", "btn_edit");
        d.put("KeyHeaderImageShowItems", "");

        return d;
    }

    public Map<String, String> hideInstallSelectionHeader() {
        final LinkedHashMap<String, String> d = new LinkedHashMap<String, String>();
        d.put("KeyHeader0LabelLeft", "Install type");
        d.put("KeyHeaderShowItems", "0");
        d.put("KeyHeaderDisableTap", "0");
        d.put("KeyHeaderImageHideItems", "btn_edit");
        d.put("KeyHeaderImageShowItems", "");
        // Shows the name of the install type recorded by setInstallSelectedName.
        d.put("KeyHeader0LabelRight", kitFirmware.installSelected.name);
        return d;
    }

    /**
     * The widest reset: everything except the install group is removed, all started flags are
     * cleared, and rfFirmware is dropped.
     */
    private void removeOtherHadersInstalls() {
        String[] Headers = new String[]{"SmartStart", "Eips", "HeaderLockStart", "HeaderKey2GO",
                "HeaderFiatCode", "HeaderRFBrand", "HeaderRFTransmitter", "HeaderRfFirmware",
                "HeaderFirmwareOptions", "HeaderFirmwareOptions00", "HeaderFirmwareOptions01",
                "HeaderFirmwareOptions02", "HeaderFirmwareOptions03", "HeaderFirmwareOptions04",
                "HeaderFirmwareOptions05", "HeaderFirmwareOptions06", "HeaderFirmwareOptions07",
                "HeaderFirmwareOptions08", "HeaderFirmwareOptions09", "HeaderFirmwareOptions10",
                "HeaderFirmwareOptions11", "HeaderFirmwareOptions12", "HeaderFirmwareOptions13",
                "HeaderFirmwareOptions14", "HeaderComplete"};
        lockStartStarted = false;
        eipsStarted = false;
        smartStartStarted = false;
        key2GoStarted = false;
        fiatCodeStarted = false;
        firmwareOptionsStarted = false;
        rfFirmware = null;
        removeHeaders(Headers);
    }

    //Sliders
    void gotoDmFeatureSliderViewController(Object optionObject) {
        // The option object goes through DataHolder slot 1, replacing the kit there; this screen
        // keeps its own kitFirmware reference, read in onCreate. A failure to start the activity
        // is only logged.
        DataHolder.getInstance().setData1(optionObject);
        try {
            Intent mIntent = new Intent(this, DmFeatureSliderViewController.class);
            startActivity(mIntent);
        } catch (Exception e) {
            Log.d("in gotoDmFeatureSliderViewController", e.toString());
        }
    }

    //Aux & CheckBoxes
    void gotoDmFeatureArrayViewController(Object optionObject) {
        // Same hand-off as the slider screen, through DataHolder slot 1; a failure is only logged.
        DataHolder.getInstance().setData1(optionObject);
        try {
            Intent mIntent = new Intent(this, DmFeatureArrayViewController.class);
            startActivity(mIntent);
        } catch (Exception e) {
            Log.d("in gotoDmFeatureArrayViewController", e.toString());
        }
    }

    //Final Saving
    void gotoDmFlashViewController() {
        Log.d(TAG, "in launch gotoDmFlashViewController");
        // Slot 1 carries the kit, which is null in the RF-only flow, and slot 2 carries the chosen
        // RF firmware; doMerge goes along as an intent extra.
        DataHolder.getInstance().setData1(kitFirmware);
        DataHolder.getInstance().setData2(rfFirmware);

        try {
            Intent mIntent = new Intent(this, DmFlashViewController.class);
            Bundle mBundle = new Bundle();
            mBundle.putBoolean(DO_MERGE, doMerge);
            mIntent.putExtras(mBundle);
            startActivity(mIntent);
        } catch (Exception ex) {
            Log.d("in launch DmFlashViewController", ex.toString());
        }
    }

    /**
     * Handles selections for the install type, the RF brand, transmitter and firmware groups, and
     * the option sections. EIPS, lock start, Key2GO, Fiat code and SmartStart groups are not
     * matched here; their actions arrive through didChangeItem.
     */
    public void didSelectItem(FirmwareOptionGroup group, Map changeInfo) {
        if ("HeaderRFBrand".equals(group.headerID)) {
            rfBrandSelected(group, changeInfo);
        } else if ("HeaderRFTransmitter".equals(group.headerID)) {
            rfTransmitterSelected(group, changeInfo);
        } else if ("HeaderRfFirmware".equals(group.headerID)) {
            rfFirmwareSelected(group, changeInfo);
        } else if ("HeaderFirmwareOptions".equals(group.headerID)) {
            firmwareOptionsSelected(group, changeInfo);
        } else if ("HeaderFirmwareOptions00".equals(group.headerID)) {
            firmwareOptionsSelected(group, changeInfo);
        } else if ("HeaderFirmwareOptions01".equals(group.headerID)) {
            firmwareOptionsSelected(group, changeInfo);
        } else if ("HeaderFirmwareOptions02".equals(group.headerID)) {
            firmwareOptionsSelected(group, changeInfo);
        } else if ("HeaderFirmwareOptions03".equals(group.headerID)) {
            firmwareOptionsSelected(group, changeInfo);
        } else if ("HeaderFirmwareOptions04".equals(group.headerID)) {
            firmwareOptionsSelected(group, changeInfo);
        } else if ("HeaderFirmwareOptions05".equals(group.headerID)) {
            firmwareOptionsSelected(group, changeInfo);
        } else if ("HeaderFirmwareOptions06".equals(group.headerID)) {
            firmwareOptionsSelected(group, changeInfo);
        } else if ("HeaderFirmwareOptions07".equals(group.headerID)) {
            firmwareOptionsSelected(group, changeInfo);
        } else if ("HeaderFirmwareOptions08".equals(group.headerID)) {
            firmwareOptionsSelected(group, changeInfo);
        } else if ("HeaderFirmwareOptions09".equals(group.headerID)) {
            firmwareOptionsSelected(group, changeInfo);
        } else if ("HeaderFirmwareOptions10".equals(group.headerID)) {
            firmwareOptionsSelected(group, changeInfo);
        } else if ("HeaderFirmwareOptions11".equals(group.headerID)) {
            firmwareOptionsSelected(group, changeInfo);
        } else if ("HeaderFirmwareOptions12".equals(group.headerID)) {
            firmwareOptionsSelected(group, changeInfo);
        } else if ("HeaderFirmwareOptions13".equals(group.headerID)) {
            firmwareOptionsSelected(group, changeInfo);
        } else if ("HeaderFirmwareOptions14".equals(group.headerID)) {
            firmwareOptionsSelected(group, changeInfo);
        } else if ("InstallType".equals(group.headerID)) {
            installSelected(group, changeInfo);
        } else if (group.headerType().equals(FirmwareOptionGroup.HEADER_TYPE.PROGRAMAMBLE_FUNCTION)) {
            firmwareOptionsSelected(group, changeInfo);
        }
    }

    /**
     * Routes value changes and save actions by group ID; the ID alone decides the handler, and
     * group types are not checked here.
     */
    public void didChangeItem(FirmwareOptionGroup group, Map changeInfo) {
        if ("SmartStart".equals(group.headerID)){
            smartStartSelected(group, changeInfo);
        } else if ("HeaderLockStart".equals(group.headerID)) {
            lockStartSelected(group, changeInfo);
        } else if ("Eips".equals(group.headerID)) {
            eipsSelected(group, changeInfo);
        } else if ("HeaderKey2GO".equals(group.headerID)) {
            key2GoSelected(group, changeInfo);
        } else if ("HeaderFiatCode".equals(group.headerID)) {
            fiatCodeSelected(group, changeInfo);
        }else if ("HeaderFirmwareOptions".equals(group.headerID)) {
            firmwareOptionsSelected(group, changeInfo);
        }else if ("HeaderComplete".equals(group.headerID)){
            firmwareOptionsSelected(group, changeInfo);
        }
    }

    /**
     * For every requested ID, each group with that exact ID is removed, and the bare
     * "HeaderFirmwareOptions" entry also removes every group whose ID starts with it.
     */
    private void removeHeaders(String[] IDs) {
        for (String ID : IDs) {
            for (int i = 0; i < mGroupCollection.size(); i++) {
                if (mGroupCollection.get(i).headerID.equals(ID)
                        || ("HeaderFirmwareOptions".equals(ID) && mGroupCollection.get(i).headerID.startsWith(ID))) {
                    mGroupCollection.remove(i);
                    // Stepping back after a removal keeps the scan on the element that moved into
                    // the freed slot, so two matching groups in a row are both removed.
                    i--;
                }
            }
        }
    }

    /**
     * Leaves this screen with the normal back action, after setting the flag that tells
     * DmKitFirmwareViewController to go back as well when it starts again.
     */
    private void undo() {
        toVehiclelookUp = false;
        DmKitFirmwareViewController.toVehiclelookUp = true;
        super.onBackPressed();
    }
}
