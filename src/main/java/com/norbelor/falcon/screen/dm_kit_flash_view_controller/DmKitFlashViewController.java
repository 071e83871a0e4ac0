/*
 * Drives the kit-flash screen. It waits for a hardware kit to be detected through the Flash
 * interface, shows the kit's boot information, fetches a configured firmware for it, and then
 * reveals the configuration options that the firmware and the user's account allow. Detection
 * results arrive as server events on mServerListener, which updates the static boot-info and
 * firmware fields and mirrors them into the DataHolder singleton. Once
 * DmKitFirmware.createKitFirmware completes, buildTableData turns the firmware's flags into
 * visible option rows. Each row click hands flash and firmware over through DataHolder slots
 * before starting another activity. The Flash interface opens right after the help prompt is
 * declined, or on the next onResume when enableFlash is set, and closes on back, on leaving for
 * the main menu and in onDestroy.
 */
package com.norbelor.falcon.screen.dm_kit_flash_view_controller;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.norbelor.falcon.DmModels.DmHelpManager;
import com.norbelor.falcon.DmModels.UserWantsHelp_Callback;
import com.norbelor.falcon.DmServer.DmInstallType.DmInstallType;
import com.norbelor.falcon.DmServer.DmKitFirmware.DmKitFirmware;
import com.norbelor.falcon.DmServer.DmKitFirmware.DmKitFirmwareCompletationHandler;
import com.norbelor.falcon.DmServer.dm_user_settings.DmUserSettings;
import com.norbelor.falcon.FlashGroup.BootInfo.DmKitInfo;
import com.norbelor.falcon.FlashGroup.Flash.Flash;
import com.norbelor.falcon.HardwareUtils.HardwareUtils;
import com.norbelor.falcon.R;
import com.norbelor.falcon.UncaughtExceptionHandler.DirectechsMobile;
import com.norbelor.falcon.dm_view.DmProgressView;
import com.norbelor.falcon.events.kEVENT;
import com.norbelor.falcon.screen.AlertUtil.AlertDialogManager;
import com.norbelor.falcon.screen.main.BaseActivity;
import com.norbelor.falcon.screen.main.DmMainMenuViewController;
import com.norbelor.falcon.server.Event;
import com.norbelor.falcon.server.ServerListener;
import com.norbelor.falcon.server.ServerNotification;
import com.norbelor.falcon.utils.DataHolder;
import com.norbelor.falcon.utils.FontLoader;
import com.norbelor.falcon.utils.Reachability;
import com.norbelor.falcon.volley_network.DmVolley;

/**
 * Implements UserWantsHelp_Callback, whose userWantsHelp method decides whether the Flash
 * interface opens at once or waits for the next onResume.
 */
public class DmKitFlashViewController extends BaseActivity implements UserWantsHelp_Callback {

    private static final String TAG = "DmKitFlashViewController";
    private static final boolean DEBUG = false;

    private static final String BOOT_INFO_RESTORE_KEY = "boot_info_restore_key";

    /**
     * When true, the next back press skips navigationShouldPopOnBackButton and only pops; that
     * same press resets it to false.
     */
    private boolean doBackPressOnly = false;

    /**
     * Identifiers compared in kitOptionSelected. Each row's click listener passes one, and since
     * all eight strings differ, at most one branch runs per click.
     */
    private static final String OPTION_CONFIGURE_NVFS               = "NVFS Editor";
    private static final String OPTION_FLASH_NEW_FIRMWARE           = "Flash new firmware";
    private static final String OPTION_CONFIGURE_FIAT_CODE          = "Configure Fiat bypass code";
    private static final String OPTION_CONFIGURE_EIPS               = "Configure EIPS";
    private static final String OPTION_CONFIGURE_LOCK_START         = "Configure 3xLock Start";
    private static final String OPTION_CONFIGURE_D2D                = "Configure D2D";
    private static final String OPTION_CONFIGURE_FIRMWARE           = "Configure firmware";
    private static final String OPTION_CONFIGURE_KEY2GO             = "Configure Key2Go";

    private DmKitFirmware firmware_DmKitOptionsViewController;
    private AnimationDrawable frameAnimation;
    private LinearLayout containerOptions;

    private TextView labelFirmwareName;
    private TextView labelFirmwareVersion;
    private TextView labelProgressStatus;
    private TextView labelPlatformName;

    private TextView hardwareID;
    private TextView hardwareBrand;
    private TextView hardwareInstallType;
    private TextView hardwareSystemType;

    private LinearLayout flashNewFirmware;
    private LinearLayout configureFiatBypassCode;

    private LinearLayout configureKey2Go;
    private LinearLayout configureEIPS;
    private LinearLayout configureLockStart;
    private LinearLayout configureD2D;

    private LinearLayout configureFirmware;
    private LinearLayout NVFSEditor;
    private ImageView imageViewHardware;

    /**
     * Marks that the Flash interface should be opened on the next onResume; onResume clears it
     * unconditionally after checking it.
     */
    private boolean enableFlash;
    private DmHelpManager helpManager;

    /**
     * These three are static, so the current Flash, firmware and boot info are shared by every
     * instance of this activity; onDestroy sets all three to null.
     */
    protected static Flash flash;
    protected static DmKitFirmware firmware;
    protected static  DmKitInfo bootInfo_ForDmKitInfoViewController;
    private DmProgressView progressView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set content view
        setContentView(R.layout.activity_dm_kit_flash_view_controller);

        // Create progress view
        progressView = new DmProgressView(this);
        // Instantiate flash object
        flash = new Flash(this);

        helpManager = new DmHelpManager().initWithTag("Help Flash", this, this);

        // Initialize font
        Typeface typeFace = FontLoader.getTypeFace(this, "CopperPlateBold");

        // Get View obect
        imageViewHardware = (ImageView) findViewById(R.id.anim_image);
        imageViewHardware.setScaleType(ImageView.ScaleType.FIT_CENTER);
        labelProgressStatus = (TextView) findViewById(R.id.label_text_detectingKit);
        // Get the options view
        containerOptions          = (LinearLayout) findViewById(R.id.linear3);
        // Get the flash view
        flashNewFirmware          = (LinearLayout) findViewById(R.id.linear31);
        // Flash new firmware is the only option row visible before any kit is detected. The other
        // seven start GONE and are revealed only by the build methods called from buildTableData.
        flashNewFirmware.setVisibility(View.VISIBLE);

        flashNewFirmware.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                kitOptionSelected(OPTION_FLASH_NEW_FIRMWARE);
            }
        });

        // Get the EIPS view
        configureEIPS              = (LinearLayout) findViewById(R.id.linear34);
        configureEIPS.setVisibility(View.GONE);
        configureEIPS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                kitOptionSelected(OPTION_CONFIGURE_EIPS);
            }
        });

        // Get the LockStart view
        configureLockStart         = (LinearLayout) findViewById(R.id.linear33);
        configureLockStart.setVisibility(View.GONE);
        configureLockStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                kitOptionSelected(OPTION_CONFIGURE_LOCK_START);
            }
        });

        // Get the Key2Go view
        configureKey2Go          = (LinearLayout) findViewById(R.id.linear36);
        configureKey2Go.setVisibility(View.GONE);
        configureKey2Go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                kitOptionSelected(OPTION_CONFIGURE_KEY2GO);
            }
        });

        // Get the Firmware view
        configureFirmware        = (LinearLayout) findViewById(R.id.linear37);
        configureFirmware.setVisibility(View.GONE);
        configureFirmware.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                kitOptionSelected(OPTION_CONFIGURE_FIRMWARE);
            }
        });

        // Get the NVFS Editor view
        NVFSEditor               = (LinearLayout) findViewById(R.id.linear38);
        NVFSEditor.setVisibility(View.GONE);
        NVFSEditor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                kitOptionSelected(OPTION_CONFIGURE_NVFS);
            }
        });

        // Get the D2D view
        configureD2D                  = (LinearLayout) findViewById(R.id.linear32);
        configureD2D.setVisibility(View.GONE);
        configureD2D.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                kitOptionSelected(OPTION_CONFIGURE_D2D);
            }
        });

        // Get the Fiat Bypass View
        configureFiatBypassCode = (LinearLayout) findViewById(R.id.linear35);
        configureFiatBypassCode.setVisibility(View.GONE);
        configureFiatBypassCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delegate actions
                kitOptionSelected(OPTION_CONFIGURE_FIAT_CODE);
            }
        });


        // Get labels
        labelFirmwareName    = (TextView) findViewById(R.id.labelFirmwareName);
        labelFirmwareVersion = (TextView) findViewById(R.id.labelFirmwareVersion);
        labelPlatformName    = (TextView) findViewById(R.id.labelPlatformName);

        hardwareID            = (TextView) findViewById(R.id.hardwareID);
        hardwareBrand         = (TextView) findViewById(R.id.hardwareBrand);
        hardwareInstallType   = (TextView) findViewById(R.id.hardwareInstallType);
        hardwareSystemType    = (TextView) findViewById(R.id.hardwareSystemType);

        // Apply font for each elements
        if(typeFace != null) {
            labelProgressStatus.setTypeface(typeFace);
            labelFirmwareName.setTypeface(typeFace);
            labelFirmwareVersion.setTypeface(typeFace);
            labelPlatformName.setTypeface(typeFace);

            hardwareID.setTypeface(typeFace);
            hardwareBrand.setTypeface(typeFace);
            hardwareInstallType.setTypeface(typeFace);
            hardwareSystemType.setTypeface(typeFace);
        }

        // Starts with no pending open; the help manager started on the next line reports through
        // userWantsHelp whether the interface should open now or on the next onResume.
        enableFlash = false;
        helpManager.startMangerinView(this);
    }
    private void hideAllFeature(){
        // Despite the method name, the flash row stays VISIBLE. The seven option rows go GONE so
        // that buildTableData can re-show only what the newly detected firmware supports, since
        // the build methods only ever set VISIBLE.
        flashNewFirmware        .setVisibility(View.VISIBLE);
        configureEIPS           .setVisibility(View.GONE);
        configureLockStart      .setVisibility(View.GONE);
        configureKey2Go         .setVisibility(View.GONE);
        configureFirmware       .setVisibility(View.GONE);
        NVFSEditor              .setVisibility(View.GONE);
        configureD2D            .setVisibility(View.GONE);
        configureFiatBypassCode .setVisibility(View.GONE);

    }
    @Override
    public void onStart() {
        // Only EVT_KIT_FLASH_ERROR is registered here, on mServerNotification, for the whole
        // started period. The detection events are registered separately by eventRegister each
        // time the Flash interface opens.
        super.onStart();
        // Event to register
        mServerNotification.addEventListener(kEVENT.eEVENTS.EVT_KIT_FLASH_ERROR, mServerListener);

        // Log in with the user settings
        DmUserSettings.sharedInstance().loginToXpressKit(this, null);
    }

    @Override
    public synchronized void onResume() {
        super.onResume();
        // Runs only after userWantsHelp(true) or gotoDmProductViewController set enableFlash. It
        // drops the firmware reference and shared slot 1 so an earlier kit's firmware is not
        // reused, then reopens the interface and shows the detecting animation.
        if (enableFlash) {
            firmware_DmKitOptionsViewController = null;
            DataHolder.getInstance().setData1(null);
            openFlashInterface();
            startAnimatingImageView();
        }

        // Cleared on every resume, so each request opens the interface at most once.
        enableFlash = false;
    }

    @Override
    public synchronized void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        // Removes only the error listener added in onStart; the detection listeners stay
        // registered until closeFlashInterface runs.
        super.onStop();
        // Unregister event server
        mServerNotification.removeEventListener(kEVENT.eEVENTS.EVT_KIT_FLASH_ERROR, mServerListener);
    }

    @Override
    public void onDestroy() {
        // The interface is closed and its listeners removed before the static fields are set to
        // null, and pending requests are cancelled through DmVolley.
        super.onDestroy();
        // Close Flash interface
        closeFlashInterface();
        // Clean object
        flash = null;
        firmware = null;
        bootInfo_ForDmKitInfoViewController = null;
        DmVolley.sharedInstance().cancelAllRequest();
    }




    ///// Action bar
    /**
     * Set hint on action bar
     */
    private final void setStatus(CharSequence subTitle) {
        final ActionBar actionBar = getActionBar();
        actionBar.setSubtitle(subTitle);
    }

    ///// Listeners
    /**
     * ServerListener
     */
    private ServerListener mServerListener = new ServerListener() {
        @Override
        public void eventOccured(Event evt) {
            // Only four events have cases here. EVT_KIT_FLASH_PROGRESS and EVT_SIO_CONNECTED are
            // registered by eventRegister but fall to default and change nothing.
            switch (evt.event) {

                case EVT_SIO_DISCONNECTED: {
                    // A lost connection clears the boot info, shared slot 2 and both firmware
                    // references. updateFirmwareInfo then shows "---" in every label, and the
                    // detecting animation returns, which also hides the option container.
                    bootInfo_ForDmKitInfoViewController = null;
                    DataHolder.getInstance().setData2(null);
                    // Update boot info
                    updateFirmwareInfo(bootInfo_ForDmKitInfoViewController);
                    firmware_DmKitOptionsViewController = null;
                    // clear data shared
                    DataHolder.getInstance().setData2(null);
                    firmware = null;

                    // show wait view
                    startAnimatingImageView();

                    break;
                }

                case EVT_KIT_FLASH_NOT_DETECTED: {
                    // Same reset as a disconnect, except that DataHolder is left untouched, so
                    // slot 2 can still hold the previously detected boot info.
                    bootInfo_ForDmKitInfoViewController = null;

                    // Update boot info
                    updateFirmwareInfo(bootInfo_ForDmKitInfoViewController);

                    // set firmware to null
                    firmware_DmKitOptionsViewController = null;
                    firmware = null;

                    // show wait view
                    startAnimatingImageView();

                    break;
                }


                case EVT_KIT_FLASH_NOT_SUPPORTED:{
                    // evt.data is cast to DmKitInfo for its platform name. The alert goes to
                    // whichever activity DirectechsMobile reports as current, not necessarily this
                    // one.
                    DmKitInfo kInfo = (DmKitInfo) evt.data;

                    String warning = String.format("The detected product %s \nis not supported by application", kInfo.getPlatformName());
                    AlertDialogManager.showAlert(DirectechsMobile.getInstance().getCurrentActivity(), "Error", warning, "Ok");

                    break;
                }


                case EVT_KIT_FLASH_GOOD_DETECTED: {
                    // Get the boot info object
                    bootInfo_ForDmKitInfoViewController = (DmKitInfo) evt.data;
                    DataHolder.getInstance().setData2(bootInfo_ForDmKitInfoViewController);
                    updateFirmwareInfo(bootInfo_ForDmKitInfoViewController);
                    showProgressView("Loading firmware options");
                    stopAnimatingImageView();
                    hideAllFeature() ;

                    // Without connectivity no firmware is requested. The progress view is
                    // dismissed, and the screen keeps only the flash row, which
                    // stopAnimatingImageView has just made visible.
                    if (!Reachability.checkInternetConnection()) {
                        hideProgressView();
                        Reachability.NoInternetConectionAlert(DmKitFlashViewController.this);
                        break;
                    }

                    // Create a configured firmware
                    DmKitFirmware.createKitFirmware(bootInfo_ForDmKitInfoViewController, new DmKitFirmwareCompletationHandler() {
                        @Override
                        public void onTaskCompleted(Object object) {
                            // Check for error message
                            if (object instanceof Exception || object instanceof VolleyError) {
                                hideProgressView();
                                showAlertError(object);
                                return;
                            }

                            // Cast the response
                            DmKitFirmware f = (DmKitFirmware) object;
                            // Hide progress wiew
                            hideProgressView();
                            // Merge firmware options
                            try {
                                // Options are merged only when the kit reports NVFS support. Any
                                // exception is printed and swallowed, so the unmerged firmware is
                                // still saved and its rows are still built.
                                if(bootInfo_ForDmKitInfoViewController.nvfsSupported) {
                                    f.mergeOptions();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Save firmware
                            firmware = f;

                            // The firmware goes both to the static field, which buildTableData and
                            // the goto methods read, and to shared slot 1 for other screens.
                            DataHolder.getInstance().setData1(firmware);
                            buildTableData();
                        }

                    });

                    break;
                }

                default:
                    break;
            }
        }
    };

    /**
     * Handle back action
     */
    @Override
    public void onBackPressed() {
        // Otherwise back runs the cleanup in navigationShouldPopOnBackButton first. Because that
        // method returns true in every case, the activity pops on both paths.
        if (doBackPressOnly) {
            doBackPressOnly = false;

            // Perform back operation
            super.onBackPressed();
        } else {
            if (navigationShouldPopOnBackButton()) {
                // Perform back operation
                super.onBackPressed();
            }
        }
    }

    /**
     * Closes the interface and cancels all pending requests, then returns true in every case, so
     * every back press that reaches it also pops the activity.
     */
    private boolean navigationShouldPopOnBackButton() {
        // Close Flash interface
        closeFlashInterface();
        // Cancel all request
        DmVolley.sharedInstance().cancelAllRequest();

        // Ok: pop on back
        return true;
    }

    /**
     * Open the Flash interface
     */
    private void openFlashInterface() {
        // Listeners are registered before the interface opens, so detection events emitted once it
        // is open find mServerListener already in place.
        eventRegister();
        flash.openFlashInterface(null);
    }

    /**
     * Close the Flash interface
     */
    private void closeFlashInterface() {
        // Listeners are removed before the interface closes, so events raised while closing no
        // longer reach this screen's handler.
        eventUnregister();
        flash.closeFlashInterface();
    }

    @Override
    public void userWantsHelp(boolean wantsHelp) {
        // A yes only sets enableFlash, so the interface opens on the next onResume. A no starts
        // the detecting animation and opens the interface immediately.
        if (wantsHelp) {
            enableFlash = true;
        } else {
            startAnimatingImageView();
            openFlashInterface();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Start detect kit
     */
    private void startAnimatingImageView() {
        // Each call reloads kit_detect_anim and casts the ImageView's drawable to
        // AnimationDrawable, so that resource must be a frame animation. The option container
        // becomes INVISIBLE rather than GONE, so it keeps its layout space.
        labelProgressStatus.setText("Detecting kit");
        containerOptions.setVisibility(View.INVISIBLE);
        imageViewHardware.setVisibility(View.VISIBLE);
        labelProgressStatus.setVisibility(View.VISIBLE);
        imageViewHardware.setImageResource(R.drawable.kit_detect_anim);
        frameAnimation = (AnimationDrawable) imageViewHardware.getDrawable();
        frameAnimation.start();
    }

    /**
     * Stop detect kit
     */
    private void stopAnimatingImageView() {
        // frameAnimation stays null until the first startAnimatingImageView call, so stopping
        // before then only swaps the visibilities.
        if (frameAnimation != null) {
            frameAnimation.stop();
        }
        containerOptions.setVisibility(View.VISIBLE);
        imageViewHardware.setVisibility(View.INVISIBLE);
        labelProgressStatus.setVisibility(View.GONE);

    }

    // Table options : Handle launch for each options
    /**
     * At this point, the program set which action to trigger for each options
     * @param optionIdentifier
     */
    private void kitOptionSelected(String optionIdentifier) {
        // Independent ifs rather than else-if, but because the identifiers are distinct only one
        // goto runs. An unknown identifier does nothing.
        if (optionIdentifier.equals(OPTION_CONFIGURE_NVFS)) {
            gotoDmKitConfigureNVFSViewController();
        }

        if (optionIdentifier.equals(OPTION_FLASH_NEW_FIRMWARE)) {
            gotoDmProductViewController();
        }

        if (optionIdentifier.equals(OPTION_CONFIGURE_FIAT_CODE)) {
            gotoDmKitConfigureFiatCodeViewControllerv();
        }

        if (optionIdentifier.equals(OPTION_CONFIGURE_EIPS)) {
            gotoDmKitConfigureEIPSViewController();
        }

        if (optionIdentifier.equals(OPTION_CONFIGURE_LOCK_START)) {
            gotoDmKitConfigureLockStartViewController();
        }


        if (optionIdentifier.equals(OPTION_CONFIGURE_D2D)) {
            gotoDmKitConfigureD2DViewController();
        }


        if (optionIdentifier.equals(OPTION_CONFIGURE_FIRMWARE)) {
            gotoDmKitConfigureFirmwareViewController();
        }

        if (optionIdentifier.equals(OPTION_CONFIGURE_KEY2GO)) {
            gotoDmKitConfigureKey2GoViewController();
        }
    }


    // Active goto Activities
    /**
     * Goto to NVFS Editor Controller
     */
    private void gotoDmKitConfigureNVFSViewController() {
        // Only the Flash object is handed over, in slot 1; slot 2 is left with whatever it last
        // held.
        DataHolder.getInstance().setData1(flash);
        try {
            Intent mIntent = new Intent(this, DmKitConfigureNVFSViewController.class);
            startActivity(mIntent);

        } catch (Exception e) {
            Log.d("in launch DmKitConfigureNVFSViewController", e.toString());
        }
    }

    /**
     * Goto to Flash Firmware interface
     */
    private void gotoDmProductViewController() {
        // Reads the static boot info directly, so it depends on a kit having been detected.
        // doMerge is set on it, TAB_VEHICLE_LOOK_UP is flagged through setPressAndButton, and the
        // boot info is placed in slot 1 for the main menu.
        bootInfo_ForDmKitInfoViewController.doMerge=true;
        DataHolder.getInstance().setPressAndButton(true, "TAB_VEHICLE_LOOK_UP");
        DataHolder.getInstance().setData1(bootInfo_ForDmKitInfoViewController);
        // The flag is set and the interface is closed before DmMainMenuViewController starts and
        // this activity finishes.
        enableFlash = true;
        closeFlashInterface();
        try {
            Intent mIntent = new Intent(this, DmMainMenuViewController.class);
            startActivity(mIntent);
            finish();

        } catch (Exception e) {
            Log.d("in launch DmMainMenuViewController", e.toString());
        }
    }

    /**
     * Goto to Configure Fiat code bypass interface
     */
    private void gotoDmKitConfigureFiatCodeViewControllerv() {
        // Flash goes to slot 1 and the firmware to slot 2, the same pairing used for the EIPS,
        // Lock Start, D2D and firmware screens.
        DataHolder.getInstance().setData1(flash);
        DataHolder.getInstance().setData2(firmware);
        try {
            Intent mIntent = new Intent(this, DmKitConfigureFiatCodeViewControllerv.class);
            startActivity(mIntent);
        } catch (Exception e) {
            Log.d("in launch DmKitConfigureFiatCodeViewControllerv", e.toString());
        }
    }

    /**
     * Goto to Configure EIPS interface
     */
    private void gotoDmKitConfigureEIPSViewController() {
        // Same slot pairing as the Fiat screen: Flash in slot 1, firmware in slot 2.
        DataHolder.getInstance().setData1(flash);
        DataHolder.getInstance().setData2(firmware);
        try {
            Intent mIntent = new Intent(this, DmKitConfigureEIPSViewController.class);
            startActivity(mIntent);

        } catch (Exception e) {
            Log.d("in launch DmKitConfigureEIPSViewController", e.toString());
        }
    }

    /**
     * Goto to Configure Lock Start interface
     */
    private void gotoDmKitConfigureLockStartViewController() {
        // Same slot pairing: Flash in slot 1, firmware in slot 2.
        DataHolder.getInstance().setData1(flash);
        DataHolder.getInstance().setData2(firmware);
        try {
            Intent mIntent = new Intent(this, DmKitConfigureLockStartViewController.class);
            startActivity(mIntent);

        } catch (Exception e) {
            Log.d("in launch DmKitConfigureLockStartViewController", e.toString());
        }
    }

    /**
     * Goto to Configure D2D interface
     */
    private void gotoDmKitConfigureD2DViewController() {
        // Same slot pairing: Flash in slot 1, firmware in slot 2.
        DataHolder.getInstance().setData1(flash);
        DataHolder.getInstance().setData2(firmware);
        try {
            Intent mIntent = new Intent(this, DmKitConfigureD2DViewController.class);
            startActivity(mIntent);

        } catch (Exception e) {
            Log.d("in launch DmKitConfigureD2DViewController", e.toString());
        }
    }

    /**
     * Goto to Options Firmwares
     */
    private void gotoDmKitConfigureFirmwareViewController() {
        // Same slot pairing: Flash in slot 1, firmware in slot 2.
        DataHolder.getInstance().setData1(flash);
        DataHolder.getInstance().setData2(firmware);
        try {
            Intent mIntent = new Intent(this, DmKitConfigureFirmwareViewController.class);
            startActivity(mIntent);

        } catch (Exception e) {
            Log.d("in launch DmKitConfigureFirmwareViewController", e.toString());
        }
    }

    /**
     * Goto options Key2Go
     */
    private void gotoDmKitConfigureKey2GoViewController() {
        // Like the NVFS editor, Key2Go receives only the Flash object, and slot 2 is left
        // unchanged.
        DataHolder.getInstance().setData1(flash);
        try {

            Intent mIntent = new Intent(this, DmKitConfigureKey2GoViewController.class);
            startActivity(mIntent);
        } catch (Exception e) {
            Log.d("in launch DmKitConfigureKey2GoViewController", e.toString());
        }
    }


    ///// UI
    /**
     * Show progressView
     * @param message
     */
    private void showProgressView(String message) {
        progressView.showProgressViewWoTitle(message);
    }

    /**
     * Dismiss progressView
     */
    private void hideProgressView() {

        progressView.dismissProgressView();
    }

    /**
     * Show alert
     */
    private void showAlertError(Object errorOrString) {
        // The progress view is dismissed here too, so callers do not have to. Because VolleyError
        // extends Exception, it takes the first branch. An exception with a null message yields
        // "An error occured\n\nunknown error", a String is shown as given, and any other object
        // produces the invalid-argument warning.
        hideProgressView();
        String message;

        if (errorOrString instanceof Exception) {
            Exception error = (Exception) errorOrString;
            String errorDescription = error.getMessage();
            if (errorDescription == null) {
                errorDescription = "unknown error";
            }
            message = String.format("An error occured\n\n%s", errorDescription);
        } else if (errorOrString instanceof String) {
            message = (String) errorOrString;
        } else {
            message = "Warning !!\nInvalid argument";
        }

        AlertDialogManager.showAlert(this, "Error", message, "Ok");

    }

    /**
     * Register all event
     */
    private void eventRegister() {
        // Event: we want to track
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_KIT_FLASH_NOT_DETECTED, mServerListener);
        // Together with the line above, six events are registered on
        // ServerNotification.getInstance() each time openFlashInterface runs. eventUnregister,
        // called from closeFlashInterface, removes mServerListener with a single removeListener
        // call.
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_KIT_FLASH_GOOD_DETECTED, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_KIT_FLASH_PROGRESS, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_SIO_CONNECTED, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_SIO_DISCONNECTED, mServerListener);
        ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_KIT_FLASH_NOT_SUPPORTED, mServerListener);

    }

    /**
     * Unregister all event
     */
    private void eventUnregister() {
        // Remove all registered event
        ServerNotification.getInstance().removeListener(mServerListener);
    }
    private void setBootInfo(DmKitInfo bootInfo) {
        // The field is assigned first because updateFirmwareInfo reads the field rather than its
        // argument.
        bootInfo_ForDmKitInfoViewController = bootInfo;
        updateFirmwareInfo(bootInfo);
    }

    /**
     * Reset the kit info
     */
    private void initKitInfoListVew() {
        bootInfo_ForDmKitInfoViewController = null;
    }

    /**
     * Update firmware information on UI: label
     * @param bootInfo
     */
    private void updateFirmwareInfo(DmKitInfo bootInfo) {
        // Branches on the static field, not on the bootInfo parameter; every shown caller passes
        // that same field, so the two agree. A null field puts "---" in all seven labels.
        if (bootInfo_ForDmKitInfoViewController == null) {
            labelFirmwareName.setText("---");
            labelFirmwareVersion.setText("---");
            labelPlatformName.setText("---");

            hardwareID.setText("---");
            hardwareBrand.setText("---");
            hardwareInstallType.setText("---");
            hardwareSystemType.setText("---");
        } else {
            labelFirmwareName.setText(bootInfo_ForDmKitInfoViewController.getfirmwareName());
            labelFirmwareVersion.setText(bootInfo_ForDmKitInfoViewController.getfirmwareVersion());
            labelPlatformName.setText(bootInfo_ForDmKitInfoViewController.getPlatformName());

            hardwareID.setText(bootInfo_ForDmKitInfoViewController.hardwareID());
            hardwareBrand.setText(bootInfo_ForDmKitInfoViewController.hardwareBrandDescription());
            hardwareInstallType.setText(bootInfo_ForDmKitInfoViewController.hardwareInstallDescription());
            hardwareSystemType.setText(bootInfo_ForDmKitInfoViewController.hardwareSystemTypeDescription());
        }
    }

    /**
     * Show not implemented dialog
     */
    private void showNotImplementedDialog() {
        AlertDialogManager.showAlert(this, "Feature not implemented", "The feature is not implemented yet", "Ok");
    }



    /**
     * Build section for auto detect options
     * Build the table
     */
    private void buildTableData() {
        // The flash row is shown in every case. Feature rows need productAttachedInfo to be
        // present and to report nvfsSupported; otherwise only the flash row remains.
        if (firmware != null) {
            buildFlashNewFirmware();
            // Check if the NVFS is supported
            if (firmware.productAttachedInfo != null && firmware.productAttachedInfo.nvfsSupported) {

                // A firmware name of "N/A" suppresses the six feature rows but still lets the NVFS
                // editor row appear, subject to the account check in buildNVFSEditor.
                if (!firmware.productAttachedInfo.getfirmwareName().equals("N/A")) {
                    buildConfigureD2D();
                    buildConfigureEIPS();
                    buildConfigureKey2Go();
                    buildConfigureLockStart();
                    buildConfigureFirmwareOptions();
                    buildConfigureFiatCode();

                }
                buildNVFSEditor();
            }
        } else {
            buildFlashNewFirmware();
        }
    }


    private void buildFlashNewFirmware () {
        flashNewFirmware.setVisibility(View.VISIBLE);
    }


    /**
     * Build section: configure D2D
     */
    private void buildConfigureD2D() {
        // D2D needs all of the following: a product object whose remoteStarterPlatform string
        // converts to false, an optionD2D with at least one user group, and a STANDARD install.
        // For example, an RS install or an empty userGroups array leaves the row GONE.
        if (firmware != null && firmware.productObject != null &&
                HardwareUtils.stringToBoolean(firmware.productObject.remoteStarterPlatform) == false &&
                firmware.optionD2D != null &&
                firmware.optionD2D.userGroups().length > 0 &&
                firmware.installSelected.install == (DmInstallType.INSTALL_TYPE.STANDARD)) {
            configureD2D.setVisibility(View.VISIBLE);
        }
    }

    private void buildConfigureEIPS() {
        // webInfoEipsCompatible is a string, converted to a boolean by
        // HardwareUtils.stringToBoolean.
        if (firmware != null &&  HardwareUtils.stringToBoolean(firmware.webInfoEipsCompatible)){
            configureEIPS.setVisibility(View.VISIBLE);
        }
    }

    private void buildConfigureLockStart() {
        // Lock Start needs the compatibility flag plus an install type of RSR, RS or COMBO; a
        // STANDARD install never shows it.
        if (firmware != null && HardwareUtils.stringToBoolean(firmware.webInfoLockStartCompatible) &&
                ((firmware.installSelected.install == DmInstallType.INSTALL_TYPE.RSR) || (firmware.installSelected.install == DmInstallType.INSTALL_TYPE.RS) || (firmware.installSelected.install == DmInstallType.INSTALL_TYPE.COMBO))) {
            configureLockStart.setVisibility(View.VISIBLE);
        }
    }

    private void buildConfigureKey2Go() {
        // The Key2Go flag comes from optionKey2GoEnabled() and is converted from a string like the
        // other web flags.
        if (firmware != null && HardwareUtils.stringToBoolean(firmware.optionKey2GoEnabled())) {
            configureKey2Go.setVisibility(View.VISIBLE);
        }

    }

    private void buildConfigureFirmwareOptions() {
        // Shown without further checks whenever buildTableData reaches it, meaning an NVFS-capable
        // kit whose firmware name is not "N/A".
        configureFirmware.setVisibility(View.VISIBLE);
    }

    private void buildConfigureFiatCode() {
        // Fiat bypass follows webInfoCodeEntryCompatible, converted from a string.
        if (firmware != null && HardwareUtils.stringToBoolean(firmware.webInfoCodeEntryCompatible)) {
            configureFiatBypassCode.setVisibility(View.VISIBLE);
        }
    }

    private void buildNVFSEditor() {
        // Show NVFS Editor only for some user account types
        boolean compileFlag = true;
        if (compileFlag) {
            // The editor row appears only when DmUserSettings reports account type "1", "2" or
            // "3"; for any other type it stays GONE from hideAllFeature.
            DmUserSettings ua = DmUserSettings.sharedInstance();
            if (ua.userAccountType().equals("1") || ua.userAccountType().equals("2")|| ua.userAccountType().equals("3") )
                NVFSEditor.setVisibility(View.VISIBLE);
        }
        else
            NVFSEditor.setVisibility(View.VISIBLE);

    }

}
