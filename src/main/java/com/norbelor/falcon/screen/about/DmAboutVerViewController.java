/*
 * Shows app, Bluetooth accessory and CAN firmware version details, and drives an LPC firmware
 * upgrade: fetch upgrade info, get a firmware file (embedded resource or download), flash it, then
 * close the flasher and leave the screen. onStart registers mServerListener for SIO and LPC
 * events, fills the labels and opens the FlashLPC instance; onStop closes and exits it. When
 * launched with DO_UPGRADE_KEY true (also the default), the upgrade button is hidden and an
 * EVT_LPC_DETECTION_DONE event arms timeoutFlashingStart, which calls firmwareUpgrade; otherwise
 * the button starts it. Flashing outcomes arrive as events, and EVT_LPC_DID_CLOSE decides between
 * reopening the flasher for a retry and backing out through the doBackPressOnly path. fu is shared
 * state: updateUpgradeInfo rebuilds it, and updateCANInfo and the download methods read it.
 */
package com.norbelor.falcon.screen.about;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.norbelor.falcon.DmResources.DmResources_XK3Firmware;
import com.norbelor.falcon.DmServer.CompletationHandler;
import com.norbelor.falcon.DmServer.dm_rf_firmware.DmDownloadHandler;
import com.norbelor.falcon.DmServer.dm_user_settings.DmUserSettings;
import com.norbelor.falcon.FlashGroup.BootInfo.DmKitInfo;
import com.norbelor.falcon.FlashGroup.LpcFlash.FlashLPC;
import com.norbelor.falcon.FlashGroup.LpcFlash.XTFirmwareUpgrade;
import com.norbelor.falcon.R;
import com.norbelor.falcon.UncaughtExceptionHandler.DirectechsMobile;
import com.norbelor.falcon.dm_view.DmProgressView;
import com.norbelor.falcon.events.kEVENT;
import com.norbelor.falcon.screen.AlertUtil.AlertDialogManager;
import com.norbelor.falcon.screen.main.BaseActivity;
import com.norbelor.falcon.server.Event;
import com.norbelor.falcon.server.ServerListener;
import com.norbelor.falcon.server.Timeout;
import com.norbelor.falcon.sio.SioFactory;
import com.norbelor.falcon.sio.SioInfo;
import com.norbelor.falcon.utils.DmFileDownload;
import com.norbelor.falcon.utils.FontLoader;
import com.norbelor.falcon.utils.Reachability;
import com.norbelor.falcon.utils.Util;
import com.norbelor.falcon.volley_network.DmVolley;

/**
 * Event registration uses mServerNotification, which this class inherits rather than declares.
 */
public class DmAboutVerViewController extends BaseActivity {

    private static final String TAG = "DmAboutVerViewController";
    /**
     * Gates only the verbose lifecycle logs; the Log.d and Log.i calls elsewhere run regardless.
     */
    private static final boolean D = true;

    /*
     *  Request Start codes
     */
    public static final int REQUEST_START_DM_ABOUT_ACTIVITY = 3546;

    /**
     * Intent extra read in onCreate. launchControllerForFirmwareUpgrade sets it to true, and a
     * missing extra also counts as true, so only an explicit false shows the upgrade button.
     */
    public static final String DO_UPGRADE_KEY = "doUpgradeKey";
    /**
     * Static flag read through isAboutVisible; onCreate, onStop and onDestroy set it false,
     * onResume sets it true.
     */
    private static boolean isAboutActivityVisible = false;

    private final String UPGRADE_FILE_PATH = "upgrade/900.norbelor3.1_56_0_01.enc";

    /**
     * Horizontal download dialog, created lazily by startDownloadProgress and reused; progressView
     * is the separate overlay used for flashing steps.
     */
    private ProgressDialog mProgressDialog;
    private DmProgressView progressView;

    private TextView appName;
    private TextView accessoryName;
    private TextView accessorySerialNumber;
    private TextView accessoryFirmwareVersion;
    private TextView accessoryHardwareVersion;
    private TextView accessoryManufacturer;
    private TextView appVersion;
    private TextView canFirmwareVersion;
    private TextView canUpgradeFirmwareVersion;
    private Button buttonUpgrade;

    /**
     * Upgrade info shared by the label updates and the downloads. updateUpgradeInfo replaces it on
     * every onStart, so updateCANInfo with non-null data relies on onStart having run first.
     */
    private XTFirmwareUpgrade fu;

    /**
     * When true, onBackPressed really leaves the screen; otherwise a back press only calls close()
     * and the exit is left to later events.
     */
    private boolean doBackPressOnly = false;
    /**
     * Whether EVT_LPC_DETECTION_DONE should arm timeoutFlashingStart. It is cleared when
     * firmwareUpgrade starts and after EVT_LPC_FLASH_DONE, and set again once a firmware file is
     * handed to the flasher.
     */
    private boolean doFirmwareFlashing;
    private boolean doUpgrade;
    private String lpcUpgradePath;

    /**
     * Set on EVT_LPC_FLASH_DONE; makes EVT_LPC_DID_CLOSE request fresh LPC firmware info before
     * leaving.
     */
    private boolean upgradeComplete;
    private Timeout timeoutFlashingStart;
    private Timeout timeoutExit;
    /**
     * True after the user picks Try Again on a flashing error, so that EVT_LPC_DID_CLOSE reopens
     * the flasher instead of leaving.
     */
    private boolean flashingDone;

    private FlashLPC flash;

    /**
     * Chooses between the embedded firmware resource and a URL download in downloadLPCFirmware.
     */
    private boolean upgradeIsEmbedded = false;

    /**
     * Extra key written by launchControllerForFirmwareUpgrade alongside DO_UPGRADE_KEY.
     */
    public static final String UPGRADE_IS_EMBEDDED = "upgrade_is_embedded";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dm_about_ver_view_controller);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The button must be looked up before setDoUpgrade, which sets its visibility.
        buttonUpgrade = (Button) findViewById(R.id.btn_upgrade_firmware);
        // Default true: a launch without the extra behaves like an upgrade launch.
        setDoUpgrade(getIntent().getBooleanExtra(DO_UPGRADE_KEY, true));

        progressView = new DmProgressView(this);

        // One FlashLPC per activity. It is opened in onStart, closed and exited in onStop, and
        // torn down and reopened by EVT_LPC_DID_CLOSE on retry.
        flash = new FlashLPC(this);

        // The typeface may be null, in which case the labels keep the layout's font.
        Typeface typeFace = FontLoader.getTypeFace(this, "CopperPlateBold");

        accessoryName = (TextView) findViewById(R.id.labelAccessoryName);
        accessoryManufacturer = (TextView) findViewById(R.id.aacessoryManufacturer);
        accessoryHardwareVersion = (TextView) findViewById(R.id.hardware);
        accessoryFirmwareVersion = (TextView) findViewById(R.id.bt_firmware);
        accessorySerialNumber = (TextView) findViewById(R.id.serialNumber);
        canFirmwareVersion = (TextView) findViewById(R.id.can_firmware);
        canUpgradeFirmwareVersion = (TextView) findViewById(R.id.upgrade_info);

        appName = (TextView) findViewById(R.id.labelAppName);
        appVersion = (TextView) findViewById(R.id.labelAppVersion);

        buttonUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                firmwareUpgrade();
            }
        });

        if (typeFace != null)
        {
            accessoryName.setTypeface(typeFace);
            accessoryManufacturer.setTypeface(typeFace);
            accessoryHardwareVersion.setTypeface(typeFace);
            accessoryFirmwareVersion.setTypeface(typeFace);
            accessorySerialNumber.setTypeface(typeFace);
            canFirmwareVersion.setTypeface(typeFace);
            canUpgradeFirmwareVersion.setTypeface(typeFace);
            appName.setTypeface(typeFace);
            appVersion.setTypeface(typeFace);
            buttonUpgrade.setTypeface(typeFace);

        }

        // Fires after detection when doFirmwareFlashing is set; it stops itself, then starts the
        // download-and-flash sequence.
        timeoutFlashingStart = new Timeout() {
            @Override
            public void timeoutExpired() {
                timeoutFlashingStart.stop();
                firmwareUpgrade();
            }
        };
        // Started after the user acknowledges a finished upgrade. It sets doBackPressOnly so that
        // the following onBackPressed really leaves instead of calling close().
        timeoutExit = new Timeout() {
            @Override
            public void timeoutExpired() {
                doBackPressOnly = true;
                onBackPressed();
            }
        };

        // Both labels start as "---" until onStart or SIO events supply data. The null argument
        // keeps updateCANInfo away from fu, which is still null at this point.
        updateCANInfo(null);
        updateBluetoothInfo(null);

        isAboutActivityVisible = false;
    }

    public static boolean isAboutVisible()
    {
        return isAboutActivityVisible;
    }

    /**
     * Both flags follow the intent. An upgrade launch hides the button and lets detection start
     * flashing on its own; otherwise the button is the only trigger.
     */
    private void setDoUpgrade(boolean doUpgrade) {

        this.doUpgrade = doUpgrade;
        this.doFirmwareFlashing = doUpgrade;
        if (doUpgrade)
            buttonUpgrade.setVisibility(View.INVISIBLE);
        else
            buttonUpgrade.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStart() {

        super.onStart();
        if (D) Log.v(TAG, " ++ ON START ++ ");
        // Listeners are registered before flash.open() at the end of this method, so events raised
        // while opening can reach mServerListener.
        eventRegister();

        updateAppInfo();
        // Replaces fu with a fresh object before flash.open() runs.
        updateUpgradeInfo();

        // The Bluetooth labels are filled here only when an SIO link already exists; otherwise
        // EVT_SIO_CONNECTED fills them later.
        if (SioFactory.getSharedInstance().isConected())
        {
            SioInfo sioInfo = SioFactory.getSharedInstance().getMainSio().getSioInfo();
            updateBluetoothInfo(sioInfo);
        }

        flash.open();
    }

    @Override
    public synchronized void onResume() {
        super.onResume();
        if (D) Log.v(TAG, "+ ON RESUME +");

        isAboutActivityVisible = true;
    }

    @Override
    public synchronized void onPause() {
        super.onPause();
        if (D) Log.v(TAG, "- ON PAUSE - ");
        isAboutActivityVisible = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        if (D) Log.v(TAG, "-- ON STOP --");

        // Releases the flasher opened in onStart.
        flash.close();
        flash.exit();

        isAboutActivityVisible = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (D) Log.v(TAG, "--- ON DESTROY --- ");
        isAboutActivityVisible = false;

        DmVolley.sharedInstance().cancelAllRequest();
    }

    private final void setStatus(CharSequence subTitle) {
        final ActionBar actionBar = getActionBar();
        actionBar.setSubtitle(subTitle);
    }

    /**
     * Back works in two stages. A normal press calls close() through
     * navigationShouldPopOnBackButton and does not leave. Leaving happens once timeoutExit or
     * EVT_LPC_DID_CLOSE sets doBackPressOnly and calls this method again.
     */
    @Override
    public void onBackPressed() {

        Log.d(TAG, "onBackPressed()  , doBackPressOnly= " + doBackPressOnly);
        if (doBackPressOnly) {
            // Stops the exit timer, detaches the listeners and hides the overlay before the
            // activity finishes. The flag is reset so that the next press goes through close()
            // again.
            timeoutExit.stop();
            eventUnregister();
            hideProgressView();
            doBackPressOnly = false;
            super.onBackPressed();
        } else if (navigationShouldPopOnBackButton()) {
            super.onBackPressed();
        }
    }

    /**
     * Returns false, so the caller's branch never calls super from here; the real exit is left to
     * the doBackPressOnly path.
     */
    private boolean navigationShouldPopOnBackButton() {
        close();
        return false;
    }

    /**
     * A null argument resets every accessory label to "---".
     */
    public void updateBluetoothInfo(SioInfo sioInfo) {

        if (sioInfo != null) {

            accessoryName.setText(sioInfo.getName());
            accessoryFirmwareVersion.setText(String.format("%s", sioInfo.getFwVersion()));
            accessoryHardwareVersion.setText(String.format("%s", sioInfo.getHwVersion()));
            accessoryManufacturer.setText("Acme Devices");

            // A serial of five or more characters, such as "AB12345", is shown as reported. A null
            // or shorter one, such as "1234", falls back to the stored user device ID.
            if (sioInfo.getSerial() != null && sioInfo.getSerial().length() > 4) {
                accessorySerialNumber.setText(sioInfo.getSerial());
            } else {
                DmUserSettings us = DmUserSettings.sharedInstance();
                accessorySerialNumber.setText(us.userDeviceID());
            }

        } else {

            accessoryFirmwareVersion.setText("---");
            accessoryName.setText("---");
            accessoryHardwareVersion.setText("---");
            accessoryManufacturer.setText("---");
            accessorySerialNumber.setText("---");
        }
    }

    /**
     * Besides setting the label, copies the kit's firmware name and version into fu so the upgrade
     * object knows what is installed; a non-null argument needs fu to exist.
     */
    public void updateCANInfo(DmKitInfo canInfo) {

        if (canInfo != null) {

            String version = String.format("%s %s", canInfo.getfirmwareName(), canInfo.getfirmwareVersion());
            canFirmwareVersion.setText(version);
            fu.setCurrentFirmwareVersion(canInfo.getfirmwareVersion());
            fu.setCurrentFirmwareName(canInfo.getfirmwareName());

        } else {

            canFirmwareVersion.setText("---");
        }
    }

    /**
     * The label joins name and version with a space, e.g. name "X" and version "1.2" give "X 1.2";
     * the argument also becomes fu.
     */
    public void updateUpgradeInfoVer(XTFirmwareUpgrade upgradeInfo) {
        String version = String.format("%s %s", upgradeInfo.getupgradeFirmwareName(), upgradeInfo.getupgradeFirmwareVersion());
        canUpgradeFirmwareVersion.setText(version);
        
        fu = upgradeInfo;
    }

    public void updateUpgradeInfo() {

        // A fresh object each time. When offline, the label shows whatever this new object reports
        // without any load.
        fu = new XTFirmwareUpgrade();

        if (Reachability.checkInternetConnection()) {
            {
                // The label is refreshed in the callback whatever the result is, so a failed load
                // still shows fu's current values.
                fu.loadUpgradeInfoFromWebSite(new CompletationHandler() {
                    @Override
                    public void onTaskCompleted(Object result) {
                        Log.d(TAG, "updateUpgradeInfo() , result =" + result);
                        updateUpgradeInfoVer(fu);


                    }
                });
            }
        } else
            updateUpgradeInfoVer(fu);
    }

    /**
     * Starts the screen from the application instance; FLAG_ACTIVITY_NEW_TASK lets the start work
     * from a non-activity context. DO_UPGRADE_KEY is always true here, so the new screen hides its
     * button and flashes after detection.
     */
    public static void launchControllerForFirmwareUpgrade(boolean upgradeIsEmbedded) {
        Log.d(TAG," 11 in launch launchControllerForFirmwareUpgrade");
        try {
            Intent mIntent = new Intent(DirectechsMobile.getInstance(), DmAboutVerViewController.class);
            Bundle mBundle = new Bundle();
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mBundle.putBoolean(DO_UPGRADE_KEY, true);
            mBundle.putBoolean(UPGRADE_IS_EMBEDDED, upgradeIsEmbedded);
            mIntent.putExtras(mBundle);
            DirectechsMobile.getInstance().startActivity(mIntent);
        } catch(Exception e) {
            Log.d("in launch launchControllerForFirmwareUpgrade",e.toString());
        }
    }

    /**
     * Reloads the upgrade info, then picks the firmware source. A null result leads to
     * downloadFirmwareUpgradePrivate. With a non-null result, the embedded resource is used when
     * checkIfFirmwareSupportsPRG100 is false; otherwise the result goes to the handler as an
     * ERROR, whose message firmwareUpgrade shows.
     */
    private void downloadFirmwareUpgrade(final DmDownloadHandler handler) {

        fu.loadUpgradeInfoFromWebSite(new CompletationHandler()
        {
            @Override
            public void onTaskCompleted(Object result) {

                if (result != null) {
                    if (handler != null) {
                        if (!SioFactory.getSharedInstance().getMainSio().getUmgradeObject().getFirmwareUpgrade().checkIfFirmwareSupportsPRG100())
                        {
                            Log.d(TAG, "downloadFirmwareUpgradePrivate(), upgradeIsEmbedded = true");
                            // Also stores the path on flash, so the later flashing uses the same
                            // file.
                            String firmwareFilePath = DmResources_XK3Firmware.createXK3FirmwareResources().firmwarePath();
                            flash.filePath = firmwareFilePath;
                            if (handler != null) {
                                handler.onTaskCompleted(DmFileDownload.DOWNLOAD_EVENT.COMPLETE, firmwareFilePath);
                            }
                        }
                        else
                            handler.onTaskCompleted(DmFileDownload.DOWNLOAD_EVENT.ERROR, result);
                    }
                } else {
                    // do upgrade
                    downloadFirmwareUpgradePrivate(new DmDownloadHandler() {
                        @Override
                        public void onTaskCompleted(DmFileDownload.DOWNLOAD_EVENT dw_event, Object result) {
                            if (handler != null) {
                                handler.onTaskCompleted(dw_event, result);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * An embedded upgrade completes at once with the resource path. Otherwise the file is
     * downloaded from fu's URL; COMPLETE reports flash.filePath, while ERROR and PROGRESS pass
     * their result through unchanged.
     */
    private void downloadFirmwareUpgradePrivate(final DmDownloadHandler handler) {

        // Each link of the chain is null-checked, so a missing main SIO or upgrade object falls
        // through to the download branch.
        if (SioFactory.getSharedInstance().getMainSio() != null  && SioFactory.getSharedInstance().getMainSio().getUmgradeObject() != null  && SioFactory.getSharedInstance().getMainSio().getUmgradeObject().upgradeIsEmbedded()){
            Log.d(TAG, "downloadFirmwareUpgradePrivate(), upgradeIsEmbedded = true");
                    String firmwareFilePath = DmResources_XK3Firmware.createXK3FirmwareResources().firmwarePath();
                    flash.filePath = firmwareFilePath;
                    if (handler != null) {
                        handler.onTaskCompleted(DmFileDownload.DOWNLOAD_EVENT.COMPLETE, firmwareFilePath);
                    }
        } else {
                // Retitles the same dialog that firmwareUpgrade opened, because
                // startDownloadProgress reuses mProgressDialog.
                startDownloadProgress("Downloading NorbeLor3 firmware...");

                flash.downloadFromURL(fu.getUpgradeFirmware_URL(), new DmDownloadHandler()
                {
                    @Override
                    public void onTaskCompleted(DmFileDownload.DOWNLOAD_EVENT dw_event, Object result) {

                        switch (dw_event)
                        {
                            case COMPLETE:
                                // Reports flash.filePath rather than the callback's result.
                                String firmwareFilePath = flash.filePath;

                                if (handler != null)
                                    handler.onTaskCompleted(DmFileDownload.DOWNLOAD_EVENT.COMPLETE, firmwareFilePath);
                                break;

                            case ERROR:
                                if (handler != null)
                                    handler.onTaskCompleted(DmFileDownload.DOWNLOAD_EVENT.ERROR, result);
                                break;

                            case PROGRESS:

                                handler.onTaskCompleted(DmFileDownload.DOWNLOAD_EVENT.PROGRESS, result);
                                break;
                        }
                    }
                });
            }
    }

    /**
     * Called from the button, from the flashing-start timer and from the Try again alert. Clearing
     * doFirmwareFlashing first keeps a detection event during the download from arming the timer
     * again.
     */
    private void firmwareUpgrade() {

        Log.d(TAG,"Button click do uphrade, in firmwareUpgrade()");


        doFirmwareFlashing = false;

        startDownloadProgress("Connecting to server...");

        downloadFirmwareUpgrade(new DmDownloadHandler() {

            @Override
            public void onTaskCompleted(DmFileDownload.DOWNLOAD_EVENT dw_event, Object result) {

                switch (dw_event) {
                    case COMPLETE:
                        Log.d(TAG, "flashign upgrade file Path: " + result);
                        // doFirmwareFlashing is set again only after flashing has been started, so
                        // a later EVT_LPC_DETECTION_DONE arms the timer once more.
                        startFlashingProcess((String) result);
                        doFirmwareFlashing = true;
                        dismissProgress();
                        break;

                    case ERROR:
                        dismissProgress();
                        hideProgressView();

                        String message;
                        // An exception with no message reads "unknown error"; a string is shown as
                        // given, and anything else as a generic warning.
                        if (result instanceof Exception) {
                            Exception error = (Exception) result;
                            String errorDescription = error.getMessage();
                            if (errorDescription == null) {
                                errorDescription = "unknown error";
                            }
                            message = String.format("An error occured\n\n%s", errorDescription);

                        } else if (result instanceof String) {
                            message = (String) result;
                        } else {
                            message = "Warning !!\nInvalid argument";
                        }

                        // Cancel only dismisses the alert; Try again restarts the whole sequence,
                        // including the server lookup.
                        AlertDialogManager.showAlert(DmAboutVerViewController.this,
                                "Error",
                                message,
                                getResources().getString(R.string.cancel),
                                getResources().getString(R.string.Try_again),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        firmwareUpgrade();
                                    }
                                }
                        );
                        break;

                    case PROGRESS:

                        // result is the percentage; e.g. 37 becomes "37" and sets the bar to 37 of
                        // 100.
                        int percent = (Integer) result;
                        String message1 = String.format("Downloading NorbeLor3 fimware\n(%s %%)", percent);

                        updateProgress(String.valueOf((Integer) result));
                        break;
                }
            }
        });
    }

    /**
     * Stores the path on flash, then starts flashing; callers dismiss the download dialog
     * afterwards.
     */
    private void startFlashingProcess(String filePath) {

        flash.filePath = filePath;
        flash.flash();

    }

    /**
     * Flashes either the embedded resource or a file downloaded from url. Unlike firmwareUpgrade,
     * errors here end in a single Ok alert through showAlertError, with no retry.
     */
    private void downloadLPCFirmware(String url) {

        Log.i(TAG, "downloadLPCFirmware() in AboutVer");
        startDownloadProgress("Downloading NorbeLor3 firmware...");

        if (upgradeIsEmbedded)
        {
            flash.filePath = DmResources_XK3Firmware.createXK3FirmwareResources().firmwarePath();
            startFlashingProcess(flash.filePath);
                dismissProgress();
        }
        else
        {
            flash.downloadFromURL(url, new DmDownloadHandler()
            {
                @Override
                public void onTaskCompleted(DmFileDownload.DOWNLOAD_EVENT dw_event, Object result)
                {
                    switch (dw_event) {
                        case COMPLETE:
                            startFlashingProcess((String) result);
                            dismissProgress();
                            break;

                        case ERROR:
                            dismissProgress();
                            showAlertError(result);
                            break;

                        case PROGRESS:

                            int percent = (Integer) result;
                            String message = String.format("Downloading NorbeLor3 fimware\n(%s %%)", percent);

                            updateProgress(String.valueOf((Integer) result));
                            break;
                    }
                }
            });
        }
    }

    private Activity getThisActivity() {

        return this;
    }

    private void showProgress(String message) {

        progressView.showProgressViewWoTitle(message);
    }

    private void showProgressWithUpdate(String message) {
        progressView.showProgressViewWoTitleWithUpdate(message);
    }

    private void hideProgressView() {
        progressView.dismissProgressView();
    }

    /**
     * The version label combines name and code, e.g. "2.1" and 57 give "2.1 (57)".
     */
    private void updateAppInfo() {

        String appDisplayName = getResources().getString(R.string.app_name);
        String appVersionName = Util.getApplicationVersionName(this);
        int appVersionCode = Util.getApplicationVersionCode(this);

        appName.setText(appDisplayName);
        appVersion.setText(String.format("%s (%d)", appVersionName, appVersionCode));
    }

    /**
     * All events go to the same mServerListener, which switches on the type. Several registered
     * events, such as EVT_LPC_DUMP_DONE and the two EVT_APP_NVFS ones, have no case there and are
     * ignored.
     */
    private void eventRegister() {

        // SIO Connection
        mServerNotification.addEventListener(kEVENT.eEVENTS.EVT_SIO_CONNECTED, mServerListener);

        mServerNotification.addEventListener(kEVENT.eEVENTS.EVT_LPC_DETECTION_BEGIN, mServerListener);
        mServerNotification.addEventListener(kEVENT.eEVENTS.EVT_LPC_DETECTION_DONE, mServerListener);

        mServerNotification.addEventListener(kEVENT.eEVENTS.EVT_LPC_FLASH_BEGIN, mServerListener);
        mServerNotification.addEventListener(kEVENT.eEVENTS.EVT_LPC_FLASH_DONE, mServerListener);

        mServerNotification.addEventListener(kEVENT.eEVENTS.EVT_LPC_DUMP_BEGIN, mServerListener);
        mServerNotification.addEventListener(kEVENT.eEVENTS.EVT_LPC_DUMP_DONE, mServerListener);

        mServerNotification.addEventListener(kEVENT.eEVENTS.EVT_LPC_RD_NVFS_BEGIN, mServerListener);
        mServerNotification.addEventListener(kEVENT.eEVENTS.EVT_LPC_RD_NVFS_DONE, mServerListener);

        mServerNotification.addEventListener(kEVENT.eEVENTS.EVT_LPC_WR_NVFS_BEGIN, mServerListener);
        mServerNotification.addEventListener(kEVENT.eEVENTS.EVT_LPC_WR_NVFS_DONE, mServerListener);

        mServerNotification.addEventListener(kEVENT.eEVENTS.EVT_LPC_ATTR_WR_NVFS_BEGIN, mServerListener);
        mServerNotification.addEventListener(kEVENT.eEVENTS.EVT_LPC_ATTR_WR_NVFS_DONE, mServerListener);

        mServerNotification.addEventListener(kEVENT.eEVENTS.EVT_LPC_ATTR_RD_NVFS_BEGIN, mServerListener);
        mServerNotification.addEventListener(kEVENT.eEVENTS.EVT_LPC_ATTR_RD_NVFS_DONE, mServerListener);

        mServerNotification.addEventListener(kEVENT.eEVENTS.EVT_LPC_WILL_CLOSE, mServerListener);
        mServerNotification.addEventListener(kEVENT.eEVENTS.EVT_LPC_DID_CLOSE, mServerListener);

        mServerNotification.addEventListener(kEVENT.eEVENTS.EVT_LPC_FLASHING_PROGRESS, mServerListener);
        mServerNotification.addEventListener(kEVENT.eEVENTS.EVT_LPC_FLASHING_ERROR, mServerListener);

        mServerNotification.addEventListener(kEVENT.eEVENTS.EVT_APP_NVFS_RD_ERROR, mServerListener);
        mServerNotification.addEventListener(kEVENT.eEVENTS.EVT_APP_NVFS_RD_COMPLETE, mServerListener);
    }

    /**
     * Takes only the listener, not an event; close() calls it before re-adding three events.
     */
    private void eventUnregister() {

        mServerNotification.removeListener(mServerListener);
    }

    /**
     * Stops the auto-start timer and detaches from all events. It then re-adds only
     * EVT_LPC_DID_CLOSE, EVT_LPC_WILL_CLOSE and EVT_LPC_FLASHING_PROGRESS, so the flasher's
     * shutdown can still be followed. The re-add must come after eventUnregister, or it would be
     * undone; flash.close() runs last, with those listeners in place.
     */
    private void close()
    {
        timeoutFlashingStart.stop();
        eventUnregister();
        hideProgressView();

        mServerNotification.addEventListener(kEVENT.eEVENTS.EVT_LPC_DID_CLOSE, mServerListener);
        mServerNotification.addEventListener(kEVENT.eEVENTS.EVT_LPC_WILL_CLOSE, mServerListener);
        mServerNotification.addEventListener(kEVENT.eEVENTS.EVT_LPC_FLASHING_PROGRESS, mServerListener);

        flash.close();
    }

    public static boolean isVisibleToUser() {
        return Util.isActivityVisible(DirectechsMobile.getInstance().getCurrentActivity(), TAG);
    }

    private ServerListener mServerListener = new ServerListener() {

        @Override
        public void eventOccured(Event evt) {

            Log.i(TAG, "in DmAboutverViewController()->  listener, eventOccured(" + evt.event + ")" + "evt= " + evt);
            switch (evt.event) {
                case EVT_SIO_CONNECTED:
                    // A new connection refreshes the accessory labels and resets the CAN label to
                    // "---" until detection reports again.
                    SioInfo sioInfo = SioFactory.getSharedInstance().getMainSio().getSioInfo();
                    updateBluetoothInfo(sioInfo);
                    updateCANInfo(null);
                    break;

                case EVT_LPC_DETECTION_BEGIN:
                    showProgressWithUpdate(evt.description);
                    break;

                case EVT_LPC_DETECTION_DONE:
                    // evt.data carries the DmKitInfo. updateCANInfo writes into fu, which onStart
                    // has already created.
                    updateCANInfo((DmKitInfo) evt.data);
                    if (doFirmwareFlashing) {

                        // If flashing is wanted, the upgrade starts after the timeoutFlashingStart
                        // delay; otherwise detection just ends the overlay.
                        timeoutFlashingStart.start(1000);

                    } else {
                        hideProgressView();
                    }
                    break;

                case EVT_LPC_FLASH_BEGIN:
                    showProgressWithUpdate(evt.description);
                    break;

                case EVT_LPC_FLASH_DONE:

                    // Listeners are dropped before the alert, so nothing more is handled until
                    // close() re-adds the close events.
                    eventUnregister();
                    hideProgressView();
                    doFirmwareFlashing = false;
                    upgradeComplete = true;

                    // Shown on the application's current activity rather than on this one.
                    AlertDialogManager.showAlert(DirectechsMobile.getInstance().getCurrentActivity(),
                            "Done",
                            "Firmware upgrade complete\n\nPlease power OFF and ON the NorbeLor3",
                            "Ok",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Ok closes the flasher, clears any retry request and arms
                                    // timeoutExit with 2000, after which the screen leaves.
                                    dialogInterface.dismiss();
                                    close();
                                    flashingDone = false;
                                    timeoutExit.start(2000);
                                }
                            });
                    break;

                case EVT_LPC_DUMP_BEGIN:
                    showProgressWithUpdate(evt.description);
                    break;

                case EVT_LPC_RD_NVFS_BEGIN:
                    showProgressWithUpdate(evt.description);
                    break;

                case EVT_LPC_WR_NVFS_BEGIN:
                    showProgressWithUpdate(evt.description);
                    break;

                case EVT_LPC_ATTR_WR_NVFS_BEGIN:
                    showProgressWithUpdate(evt.description);
                    break;

                case EVT_LPC_ATTR_RD_NVFS_BEGIN:
                    showProgressWithUpdate(evt.description);
                    break;

                case EVT_LPC_FLASHING_PROGRESS:

                    Log.d(TAG, "evt : " + evt.event + ", description: " + evt.description);
                    showProgressWithUpdate(evt.description);
                    break;

                case EVT_LPC_FLASHING_ERROR:

                    eventUnregister();
                    hideProgressView();

                    // The first button, Try Again, sets flashingDone so that EVT_LPC_DID_CLOSE
                    // reopens the flasher. Cancel leaves flashingDone false, so that event backs
                    // out of the screen instead.
                    AlertDialogManager.showAlert(DirectechsMobile.getInstance().getCurrentActivity(),
                            "Error",
                            evt.description,
                            "Try Again",
                            "Cancel",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    flashingDone = true;
                                    showProgressWithUpdate("Will try again...");
                                    close();
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    flashingDone = false;
                                    close();
                                }
                            }
                    );
                    break;

                case EVT_LPC_WILL_CLOSE:
                    showProgressWithUpdate(evt.description);
                    break;

                case EVT_LPC_DID_CLOSE:

                    Log.d(TAG, "EVT_LPC_DID_CLOSE, flashingDone=" + flashingDone + ", doUpgrade=" + doUpgrade);

                    // Retry path: reset the flag, tear the flasher down and open it again with the
                    // listeners restored. Detection then runs again, and because
                    // doFirmwareFlashing is still set it leads to flashing again.
                    if (flashingDone) {

                        flashingDone = false;
                        flash.exit();
                        eventRegister();
                        flash.open();

                    } else
                    {
                        eventUnregister();
                        hideProgressView();
                        flash.exit();

                        // After a finished upgrade, the new LPC firmware info is requested before
                        // leaving.
                        if (upgradeComplete)
                        {
                            SioFactory.getSharedInstance().getMainSio().requestLPCFirmwareInfo();
                        }

                        // Both outcomes set doBackPressOnly, so onBackPressed really finishes the
                        // screen.
                        if (doUpgrade) {
                            doBackPressOnly = true;
                            onBackPressed();
                        } else {
                            doBackPressOnly = true;
                            onBackPressed();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Reuses one dialog: each call resets the title, message and progress to 0 of 100 before
     * showing it. Cancel stops the download through flash.download() and closes the dialog.
     */
    private void startDownloadProgress(String message) {

        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
        }
        mProgressDialog.setTitle(message);
        mProgressDialog.setMessage("Please wait...");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setProgress(0);
        mProgressDialog.setMax(100);

        mProgressDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        flash.download().cancelDownload();
                        mProgressDialog.cancel();
                    }
                });
        mProgressDialog.show();
    }

    /**
     * Ignored unless the dialog is showing. The string must parse as an integer; e.g. "42" sets
     * 42.
     */
    private void updateProgress(String progress)
    {
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.setProgress(Integer.parseInt(progress));
    }

    /**
     * Does nothing when no dialog exists or it is not showing.
     */
    private void dismissProgress() {

        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.cancel();
        }
    }

    private void showProgressView(String message) {

        progressView.showProgressViewWoTitle(message);
    }

    /**
     * Hides the overlay, builds the message the same way as firmwareUpgrade's ERROR case, and
     * shows a single Ok alert with no retry.
     */
    private void showAlertError(Object errorOrString) {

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
}
