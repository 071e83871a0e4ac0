/*
 * Drives one firmware-flashing session: it downloads the kit and/or RF firmware handed over
 * through DataHolder, opens the Flash interface, and reacts to detection, NVFS and flash events
 * from mServerNotification by updating four tag-routed buttons, a status label and an animation. A
 * flash runs as resetNVFS, then NVFS_RESET_DONE writes the option entries, then NVFS_WRITE_DONE
 * calls flashFirmware, then UPGRADE_DONE or ERROR. A second listener runs the Key2GO job, whose
 * secret key is written to NVFS. State is shared between the two listeners through flags such as
 * key2GoUserRequest, flashPending and the per-target done flags, and one tagged timer starts the
 * follow-up prompts. Teardown goes through destroyAllObjects, which must run before leaving so
 * that listeners, timers and downloads are released.
 */
package com.norbelor.falcon.screen.dm_flash_view_controller;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.norbelor.falcon.DmModels.DmKey2GO.DmKey2GoDescriptor;
import com.norbelor.falcon.DmModels.DmKey2GO.DmKey2GoInterface;
import com.norbelor.falcon.DmServer.DmKitDocumentManager.DmKitDocumentCompletationHandler;
import com.norbelor.falcon.DmServer.DmKitDocumentManager.DmKitDocumentManager;
import com.norbelor.falcon.DmServer.DmKitFirmware.DmKitFirmware;
import com.norbelor.falcon.DmServer.DmKitFirmware.DmKitFirmwareCompletationHandler;
import com.norbelor.falcon.DmServer.dm_rf_firmware.DmDownloadHandler;
import com.norbelor.falcon.DmServer.dm_rf_firmware.DmRFFirmware;
import com.norbelor.falcon.FlashGroup.BootInfo.DmKitInfo;
import com.norbelor.falcon.FlashGroup.Flash.Flash;
import com.norbelor.falcon.HardwareUtils.HardwareUtils;
import com.norbelor.falcon.R;
import com.norbelor.falcon.dm_view.DmProgressView;
import com.norbelor.falcon.events.kEVENT;
import com.norbelor.falcon.screen.AlertUtil.AlertDialogManager;
import com.norbelor.falcon.screen.dm_firmware_options_view_controller.DmFirmwareOptionsViewController;
import com.norbelor.falcon.screen.dm_kit_documents_view_vontroller.DmKitDocumentsViewController;
import com.norbelor.falcon.screen.dm_smart_start_view_controller.DmSmartStartViewController;
import com.norbelor.falcon.screen.main.BaseActivity;
import com.norbelor.falcon.screen.main.DmMainMenuViewController;
import com.norbelor.falcon.server.Event;
import com.norbelor.falcon.server.ServerListener;
import com.norbelor.falcon.server.Timeout;
import com.norbelor.falcon.server.TimeoutWithTag;
import com.norbelor.falcon.sio.SioFactory;
import com.norbelor.falcon.utils.DataHolder;
import com.norbelor.falcon.utils.DmColor;
import com.norbelor.falcon.utils.DmFileDownload;
import com.norbelor.falcon.utils.FontLoader;
import com.norbelor.falcon.utils.Reachability;
import com.norbelor.falcon.volley_network.DmVolley;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DmFlashViewController extends BaseActivity {

    /**
     * Log tag used by every Log call in this activity.
     */
    private static final String TAG = "DmFlashViewController";
    /**
     * Guards flashInit so that download and setup run only once per instance, even though onStart
     * can run many times.
     */
    private boolean flashWasInit = false;

    /**
     * The four buttons are routed by their Integer tag, not by identity: initButtonsFunction
     * retags them so that any button can carry any ACTION_* function.
     */
    private Button     button1;
    private Button     button2;
    private Button     button3;
    private Button     button4;
    /**
     * Tag values stored on the buttons and dispatched by butonAction; BUTTON_DISABLED (4) matches
     * no action, so a button tagged with it ignores clicks and is never matched by
     * enable/disableButtonForFunction.
     */
    private final int  ACTION_FLASH                  = 0;
    private final int  ACTION_KEY2GO                 = 1;
    private final int  ACTION_SMART_START            = 2;
    private final int  ACTION_INSTALLER_GUIDE        = 3;
    private final int  BUTTON_DISABLED               = 4;

    private ScrollView     scrollView;
    private LinearLayout   linearLayout;
    private DmProgressView progressView;
    
    private ImageView imageViewSignBluetooth;
    private ImageView imageViewSignCable;
    private ImageView imageViewSignProduct;
    private TextView  detailsTextLabel;

    /**
     * Set when an XL202 (RF) flash finished in a job that may still have to flash the kit
     * interface; read by messageFlashWaiting so that finished targets drop out of the "Please plug
     * in" prompt.
     */
    private boolean flashXL202Done;
    /**
     * True from startUpdatingProcess until UPGRADE_DONE, ERROR or SIO_DISCONNECTED; while set,
     * back and home ask for confirmation instead of leaving.
     */
    private boolean flashPending;
    /**
     * Counterpart of flashXL202Done for the kit interface; EVT_KIT_FLASH_NOT_DETECTED clears both
     * flags once the job is complete or only one firmware exists.
     */
    private boolean flashInterfaceDone;
    /**
     * Marks a flash in progress so that EVT_KIT_FLASH_ERROR uploads failure statistics only once
     * per started flash.
     */
    private boolean flashStarted;

    private ImageView         imageViewScene;
    private AnimationDrawable frameAnimation;
    private AnimationFlashView animationView;

    private DmKitFirmware     kitFirmware;
    
    private DmRFFirmware      rfFirmware;
    /**
     * Set by the "Yes" branch of the leave dialog so that the following onBackPressed pops at once
     * instead of asking again.
     */
    private boolean           doBackPressOnly= false ;
    private ProgressDialog    mProgressDialog;
    /**
     * Taken from the launching Intent and passed to createNVFSEntriesForAllFirmwareOptions when
     * the feature entries are written.
     */
    private boolean           doMerge =false;

    /**
     * key2GoUserRequest means a Key2GO job is wanted for the attached device; while it is true,
     * NVFS_WRITE_DONE does not start flashing and flash errors and not-detected events leave the
     * UI alone.
     */
    private boolean key2GoDataAvailable;
    private boolean flashInterfaceIsOpen;
    private boolean key2GoUserRequest;
    /**
     * hardwareID of the device flashed with Key2GO enabled; a later GOOD_DETECTED with the same ID
     * requests the Key2GO job automatically.
     */
    private String  hardwareSerial;
    /**
     * flashAfterDownload makes a finished download go straight into startUpdatingProcess when
     * Flash was pressed before firmwareDownloaded became true.
     */
    private boolean flashAfterDownload;
    private boolean firmwareDownloaded;

    private Flash             flashInterface;
    public static final int   UNDO_RESULT                        = 18;

    private DmKitDocumentManager docManager;

    private Timeout            timeoutScroll;
    private TimeoutWithTag     timeout;

    /**
     * Receives every flash, SIO and Key2GO-complete event registered in
     * registerEventsForFlashInterface and passes it to handlerFlashInterface.
     */
    private ServerListener mServerListener = new ServerListener() {

	@Override
	public void eventOccured (Event evt) {
	    Log.i(TAG, "in DmFlashViewController()-> handlerFlashInterface(evt), eventOccured(" + evt.event + ")");
	    handlerFlashInterface(evt);
	}
    };

    /**
     * Key2GO listener, registered by openKey2GoInterface only when a Key2GO button is set up; it
     * also receives EVT_KEY2GO_COMPLETE, which mServerListener handles separately.
     */
    private ServerListener mServerListenerKey2Go  = new ServerListener() {

	@Override
	public void eventOccured (Event evt) {
	    Log.i(TAG, "in DmFlashViewController()-> Key2Go listener, eventOccured(" + evt.event+ ")");
	    switch (evt.event) {

	    // The server job has started: Flash and Key2GO are locked until it completes, fails or
	    // warns.
	    case EVT_KEY2GO_BEGIN:
		key2GoDataAvailable = true ;
		disableButtonForFunction(ACTION_FLASH);
		disableButtonForFunction(ACTION_KEY2GO);
		animKey2GoServer();
	    	messageKey2GoInfo("\n\nStarting Key2GO job");
		break ;

	    // Warnings reach the UI and re-enable the buttons only for a job the user asked for;
	    // otherwise they are dropped silently.
	    case EVT_KEY2GO_WARNING: 
		if (key2GoUserRequest) {
		    Exception exp = (Exception)evt.exception;
		    String errorMessage = exp.getLocalizedMessage();
		    messageKey2GoError(errorMessage);
		    animKey2GoData();
		    enableButtonForFunction(ACTION_FLASH);
		    enableButtonForFunction(ACTION_KEY2GO);
		}
		break ;

	    // Errors are always shown, and they end the request so that later NVFS and flash events
	    // are treated as a normal flash again.
	    case EVT_KEY2GO_ERROR:
		Exception exp = (Exception)evt.exception;
		key2GoUserRequest = false;
		animKey2GoServerError();
		enableButtonForFunction(ACTION_KEY2GO);
		enableButtonForFunction(ACTION_FLASH);
		String errorMessage = exp.getLocalizedMessage();
		messageKey2GoError(errorMessage);;
		break ;

	    // The two entry-write results matter only while a Key2GO request is active, so writes from
	    // a plain flash do not show Key2GO messages.
	    case EVT_FLASH_ENTRY_NVFS_WR_COMPLETE:
		if (key2GoUserRequest){
		    messageKey2GoComplete();
		    animFlashOk();
		}
		break;

	    case EVT_FLASH_ENTRY_NVFS_WR_ERROR:
		if (key2GoUserRequest) {
		    messageFlashError("Key2GO error\nFailed to write the secret key");
		    animFlashError();
		    enableButtonForFunction(ACTION_FLASH);
		    enableButtonForFunction(ACTION_KEY2GO);
		}
		break ;

	    // Wraps the single descriptor entry (ISK name to ISK bytes) in a one-element list, because
	    // writeNVFS takes a list of maps.
	    case EVT_KEY2GO_COMPLETE:
		@SuppressWarnings("static-access")
		DmKey2GoDescriptor descriptor = (DmKey2GoDescriptor)evt.data;
		String  key = descriptor.nvfsNameIsk;
		byte[] val = descriptor.nvfsDataIsk();
		Map<String, byte[]> entryMap = new LinkedHashMap<String, byte[]>();
		entryMap.put(key, val);
		List<Map<String,byte[]>> temp = new  ArrayList<Map<String,byte[]>>();
		temp.add(entryMap);
		flashInterface.writeNVFS(temp);
		messageKey2GoInfo("\nFound the secret key\nSaving data...");
		disableButtonForFunction(ACTION_KEY2GO);
		disableButtonForFunction(ACTION_FLASH);
		// Clearing the serial stops the next GOOD_DETECTED from requesting the Key2GO job again
		// for the same device.
		hardwareSerial=null;
		break ;

	    // Progress text from the job replaces the status label as it arrives.
	    case EVT_KEY2GO_PROGRESS:
		String message = (String)evt.data;
		messageKey2GoInfo(message);
		break;

	    default:
		break ;
	    }

	}
    };

    // ---------------------------------------- //
    // ================= LIFE CYCLE ============ //
    @Override
    protected void onCreate (Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_dm_flash_view_controller);
	Log.v(TAG, "+++ ON CREATE +++ ");
        // The screen stays on so that a long download or flash is not cut off when the display
        // sleeps.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

	GoogleAnalytics.getInstance(this).reportActivityStart(this);

	flashWasInit =  false;
	// The firmware objects come from DataHolder slots 1 and 2; either may be null, and which ones
	// are non-null decides the downloads, the detectable platforms and the button set.
	this.kitFirmware = (DmKitFirmware) DataHolder.getInstance().getData1();
	this.rfFirmware  = (DmRFFirmware)  DataHolder.getInstance().getData2();
	Log.d(TAG, "kitFirmware = "+ this.kitFirmware+ " , rfFirmware= " + rfFirmware);

	//get intent data
	Intent startini = getIntent() ;
	if (startini != null){
	    Bundle  bb = startini.getExtras() ;
	    if (bb != null){
		// merge value
		doMerge = bb.getBoolean(DmFirmwareOptionsViewController.DO_MERGE, false);
	    }
	}
	// doMerge stays false when the Intent or its extras are missing.
	Log.d(TAG, "doMerge = "+ doMerge);

	progressView = new DmProgressView(this);
	
	// The document manager is filled during flashInit; initButtonsFunction later reads its list
	// size to decide whether the install guide button appears.
	docManager = new  DmKitDocumentManager();

	Typeface typeFace = FontLoader.getTypeFace(this, "CopperPlateBold");

	//animations
	imageViewScene = (ImageView)findViewById(R.id.anim_image);
	// Animation and sign views stay hidden until initializeViews shows them after a download
	// finishes or fails.
	imageViewScene.setVisibility(View.INVISIBLE);
	imageViewScene.setScaleType(ImageView.ScaleType.FIT_CENTER);

	imageViewSignBluetooth = (ImageView)findViewById(R.id.imageViewSignBluetooth);
	imageViewSignCable = (ImageView)findViewById(R.id.imageViewSignCable);
	imageViewSignProduct = (ImageView)findViewById(R.id.imageViewSignProduct);
	imageViewSignBluetooth.setVisibility(View.INVISIBLE);
	imageViewSignCable.setVisibility(View.INVISIBLE);
	imageViewSignProduct.setVisibility(View.INVISIBLE);
	detailsTextLabel = (TextView)findViewById(R.id.label_text_flashing_status);

	linearLayout = (LinearLayout)findViewById(R.id.image_anim_linear_1);
	scrollView = (ScrollView)findViewById(R.id.ScrollView02);

	//buttons
	button1 = (Button) findViewById(R.id.btn_flash);
	// Flash stays disabled until a download completes and initButtonsFunction re-enables it.
	button1.setEnabled(false);
	button1.setTag(new Integer(ACTION_FLASH));
	button1.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v){
		HardwareUtils.stringToBoolean("true");
		butonAction((Button)v);
	    }
	});

	// Key2GO and SmartStart start hidden; initButtonsFunction shows them only when the firmware
	// options enable them.
	button2 = (Button) findViewById(R.id.btn_key2go);
	button2.setVisibility(View.GONE);
	button2.setTag(new Integer(ACTION_KEY2GO));
	button2.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v){
		butonAction((Button)v);
	    }
	});

	button3 = (Button) findViewById(R.id.btn_smart_start);
	button3.setVisibility(View.GONE);
	button3.setTag(new Integer(ACTION_SMART_START));
	button3.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v){
		butonAction((Button)v);
	    }
	});

	button4 = (Button) findViewById(R.id.btn_install_guide);
	button4.setTag(new Integer(ACTION_INSTALLER_GUIDE));
	button4.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v){
		butonAction((Button)v);
	    }
	});

	// animationView is a shared singleton; initializeViews binds it to this activity's views
	// before any anim* helper is used.
	animationView = AnimationFlashView.getInstance();

	// apply copper plate font
	if (typeFace != null)
	{
	    if (button1 != null) {
		button1.setTypeface(typeFace);
	    }
	    if (button2 != null) {
		button2.setTypeface(typeFace);
	    }
	    if (button3 != null) {
		button3.setTypeface(typeFace);
	    }
	    if (button4 != null) {
		button4.setTypeface(typeFace);
	    }
	    if (detailsTextLabel != null) {
		detailsTextLabel.setTypeface(typeFace);
	    }
	}

	// One timer serves three follow-ups, chosen by the tag passed to start(); after the handler
	// runs the timer is stopped, so each start fires at most once.
	timeout = new TimeoutWithTag() {
	    @Override
	    public void timeoutExpired(){
		if (getTag().equals("timeoutKey2GoExpired")) {
		    timeoutKey2GoExpired();
		}
		if (getTag().equals("timeoutFlashXL202")) {
		    timeoutFlashXL202();
		}
		if (getTag().equals("timeoutFlashInterface")) {
		    timeoutFlashInterface();
		}
		timeout.stop();
	    }
	}; 

	// The scroll timer only stops itself when it expires.
	timeoutScroll = new Timeout() {
	    @Override
	    public void timeoutExpired(){
		timeoutScroll.stop();
	    }
	};

	// ---- loading flash interface----
	flashInterface = new Flash(this);
    }

    // -------------------------- // 

    @Override
    public void onStart(){
	super.onStart();
	Log.v(TAG, " ++ ON START ++ ");
	// flashInit runs from onStart, but its flashWasInit guard limits the work to the first start.
	flashInit();
    }

    // -------------------------- // 

    @Override
    public synchronized void onResume(){
	super.onResume();
	Log.v(TAG, "+ ON RESUME +");
    }
    
    // -------------------------- // 

    @Override
    public synchronized void onPause(){
	super.onPause();
	Log.v(TAG, "- ON PAUSE - ");
    }

    // -------------------------- // 

    @Override
    public void onStop(){
	super.onStop();
	Log.v(TAG, "-- ON STOP --");
    }

    // -------------------------- // 

    @Override
    public void onDestroy(){  
	super.onDestroy();
	Log.v(TAG, "--- ON DESTROY --- ");
	GoogleAnalytics.getInstance(this).reportActivityStop(this);
	// destroyAllObjects may already have run from back or home, so a second pass inside onDestroy
	// is wrapped to keep a thrown exception from escaping the lifecycle call.
	try {
	    destroyAllObjects();
	}
	catch (Exception e) {
	    Log.e(TAG, "onStop() Exception:"+e);
	}
	// Pending Volley requests are cancelled on every destroy, even when destroyAllObjects threw.
	DmVolley.sharedInstance().cancelAllRequest();
    }

    @SuppressWarnings("unused")
    private final void setStatus(CharSequence title){
	ActionBar ab = getActionBar();
	ab.setSubtitle(title);
    }

    // ====================================================== //
    // ------ ACTION ITENS BAR --------------------------------- //
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
	getMenuInflater().inflate(R.menu.dm_flash_view_controller, menu);

	return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
	// The settings item acts as a home button: during a pending flash it asks first (homeButton
	// true), otherwise it tears down and returns through undo.
	int id = item.getItemId();

	if (id == R.id.action_settings) {
	    if (this.flashPending){
		doBackPressOnly = false;
		showAlertFlashing(true);
	    }
	    else {
		destroyAllObjects();
		undo();
	    }
	    return true;
	}
	else {
	    return super.onOptionsItemSelected(item);
	}

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState){
	super.onSaveInstanceState(savedInstanceState);
	//do nothing
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState){
	super.onRestoreInstanceState(savedInstanceState);
	//do nothing
    }


    // ---------------// touch event
    @Override
    public void onBackPressed(){
	// doBackPressOnly is a one-shot bypass set after the user confirmed leaving, so the dialog is
	// not shown twice.
	if (doBackPressOnly){
	    doBackPressOnly = false;
	    super.onBackPressed();
	}
	else if (navigationShouldPopOnBackButton()){
	    super.onBackPressed();
	}
    }

    private void undo(){
	// Sets a static flag on the options screen and then calls the base onBackPressed directly,
	// skipping this class's flashPending check.
	DmFirmwareOptionsViewController.toVehiclelookUp = true;
	super.onBackPressed();
    }

    // ------------ some action handle------------ // 

    boolean navigationShouldPopOnBackButton(){
	// Returns true only after tearing everything down; with a pending flash it returns false and
	// leaves the decision to the dialog.
	boolean ex = false;
	if (this.flashPending){
	    showAlertFlashing(false);
	}
	else {
	    destroyAllObjects();
	    ex = true;
	}
	return ex;
    }

    // -------------------------- // 

    private void finishActivity(){ finish();} 

    // ---------------------------- //
    // --------- some function ------//


    // -------------------------- // 

    private void flashInit(){

	// Runs at most once per instance because onStart can repeat after the activity returns to the
	// foreground.
	if (!this.flashWasInit) {
	    flashWasInit = true;

	    // Without a connection nothing is downloaded, and the alert's OK finishes the activity.
	    if (!Reachability.isOnline()) {
		// show an alert dialog indicating we need internet connection
		AlertDialogManager.showAlert(this, "Error", "No internet Connection !", "Ok", new  DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialogInterface,	int i) {
			finishActivity();
		    }
		});
	    }
	    else {

		// Kit firmware comes first: the document list is built before the download so the install
		// guide button can be decided afterwards; with only RF firmware the download starts at
		// once, and with neither nothing happens.
		if (this.kitFirmware != null) {

		    // show progress view
		    showProgressView("Loading document list");

		    // The progress view is hidden and the download starts only from the completion
		    // callback, so the two steps run one after the other.
		    this.docManager.createDocumentListForConfiguratedFirmware(kitFirmware, new DmKitDocumentCompletationHandler() {
			@Override
			public void onTaskCompleted(Object responseArray) {
			    hideProgressView();
			    downloadKitFirmware();

			}
		    });
		}
		else if (this.rfFirmware  != null){
		    downloadRFFirmware();
		}
	    }
	}
    }

    // -------------------------- // 

    private void downloadKitFirmware (){
	// firmwareDownloaded is reset so that Flash presses made during the download go through the
	// download-first path in actionFlashInterface.
	this.firmwareDownloaded = false;
	Log.e(TAG, "downloadKitFirmware()  ");
	this.startDownloadProgress("Downloading kit firmware...");
	this.kitFirmware.downnloadFirmwareFile(new DmDownloadHandler() {

	    @Override
	    public void onTaskCompleted(DmFileDownload.DOWNLOAD_EVENT dw_event, Object object) {

		switch (dw_event) {
		    case COMPLETE: 
		    {
			Log.d(TAG, "COMPLETE1: " + object);
			
			// With both firmwares, the kit download chains into the RF download, and only the RF
			// completion enables the UI; with kit firmware only, this completion does it.
			if (rfFirmware != null ){
			    
			    // download rfFirmware
			    dismissProgress();
			    downloadRFFirmware();
			}
			else {
			   
			    firmwareDownloaded = true;
			    initializeViews(true);
			    dismissProgress();

			    // continue the flashing process
			    if(flashAfterDownload){
				flashAfterDownload = false ;
				startUpdatingProcess();
			    }
			}
		    }
			break;

		    // On failure the views are still set up and the flash interface is opened, but
		    // initializeViews(false) leaves Flash disabled, so the user can press it to retry the
		    // download.
		    case ERROR: {
			Log.d(TAG, "ERROR1: " + object);
			dismissProgress();
			showAlertError(object);

			initializeViews(false);
		    }
			break;

		    // Progress values are Integer percentages (0 to 100) that are passed as a string to
		    // updateProgress, which parses them back.
		    case PROGRESS: {
			int progress = ((Integer)object).intValue();
			String out = String.format("Downloading Kit fimware\n(%s %%)", object);
			updateProgress(String.valueOf(progress));
		    }
			break;

		    default: 
			break;
		}


	    }
	});
    }

    // -------------------------- // 

    private void downloadRFFirmware (){
	Log.i(TAG, "downloadRFFirmware() in rfFirmware");

	// This is the last download in every job, so its COMPLETE case is the one that marks the
	// firmware ready.
	this.firmwareDownloaded = false;
	this.startDownloadProgress("Downloading RF firmware...");

	this.rfFirmware.downnloadFirmwareFile(new DmDownloadHandler() {

	    @Override
	    public void onTaskCompleted(DmFileDownload.DOWNLOAD_EVENT dw_event, Object object) {

		switch (dw_event) {
		    case COMPLETE:
		    {
			firmwareDownloaded = true;
			initializeViews(true);
			dismissProgress();
			// continue the flashing process
			if(flashAfterDownload){
			    flashAfterDownload = false ;
			    startUpdatingProcess();
			}
		    }
			break;

		    // Same failure handling as the kit download: show the error, then open the interface
		    // with Flash left disabled.
		    case ERROR: {
			dismissProgress();
			showAlertError(object);

			initializeViews(false);
		    }
			break;

		    case PROGRESS: {
			int progress = ((Integer)object).intValue();
			String out = String.format("Downloading RF fimware\n(%s %%)", object);
			updateProgress(String.valueOf(progress));
		    }
			break;

		    default: 
			break;
		}


	    }
	});

    }

    // ---------------------------- // 

    private void initializeViews(boolean fromCompleteEvent){

	// Only a completed download enables Flash and lays out the buttons; the animation and
	// interface setup below run in both cases.
	if (fromCompleteEvent){
	    button1.setEnabled(true);
	    initButtonsFunction();
	}
	// loading firmware animation

	try {
	    imageViewScene.setVisibility(View.VISIBLE);
	    imageViewSignBluetooth.setVisibility(View.VISIBLE);
	    imageViewSignCable.setVisibility(View.VISIBLE);
	    imageViewSignProduct.setVisibility(View.VISIBLE);

	    // The shared animation object must be bound to this activity's views before the default
	    // state is set and before any event handler animates.
	    animationView.init(this, imageViewScene, imageViewSignBluetooth,imageViewSignCable, imageViewSignProduct);

	    // --- set default mode
	    animationView.setBluetoothStatus(AnimationFlashView.BT_DISCONNECTED);
	    animationView.setProductStatus(AnimationFlashView.PRODUCT_STATUS_UNKNOWN);
	    animationView.setCableStatus(AnimationFlashView.CABLE_STATUS_STOP);
	    animationView.setScene(AnimationFlashView.SCENE_DBALL);

	    // ==> open kit flash interface
	    this.openFlashInterface();

	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    // -------------------------- // 

    private void destroyAllObjects(){
	// Listeners are removed and the interface closed before animationView and flashInterface are
	// dropped, so no event handler runs against them afterwards.
	closeFlashInterface(); 
	closeKey2GoInterface();

	// Stops any pending tagged prompt so it cannot fire after teardown.
	this.timeout.stop();

	this.animationView = null ;
	this.flashInterface = null ;

	this.key2GoUserRequest = false;

	// clear the status label
	this.detailsTextLabel.setText("");

	// Cancels any download still running for either firmware.
	if (this.kitFirmware != null)
	    this.kitFirmware.downloadFirmwareCancel();
	if (this.rfFirmware != null)
	    this.rfFirmware.downnLoadFirmwareCancel();


	DmVolley.sharedInstance().cancelAllRequest() ;
    }

    // ------------------------- // 

    private void showAlertFlashing(final boolean homeButton) {

	// Shared by back and home: "Yes" tears down, then leaves through undo (home) or through a
	// bypassed onBackPressed (back); "No" only closes the dialog.
	AlertDialogManager.showAlert(DmFlashViewController.this,"Flashing not complete", "Are you sure you want to navigate away from this page ?", "Yes", "No", 
		new DialogInterface.OnClickListener() {
	    @Override
	    public void onClick(DialogInterface dialogInterface,	int i) {
		destroyAllObjects();
		if (homeButton){
		    undo();
		}
		else {
		    // doBackPressOnly must be set before onBackPressed so that the re-entry pops instead
		    // of showing the dialog again.
		    doBackPressOnly = true;
		    onBackPressed(); 
		}
		dialogInterface.dismiss();
	    }
	} ,new DialogInterface.OnClickListener() {
	    @Override
	    public void onClick(DialogInterface dialogInterface,	int i) {
		Log.d(TAG, "Warning Cancel");
		dialogInterface.dismiss();
	    }
	} );
    }

    // ------------------------- // 

    private void startFlashingProcess(){
	// get firmware details
	Map<String , String> fwInfo  = new LinkedHashMap<String , String>();
	// The platform reported by bootInfo chooses the firmware: "xl202" (any case) takes the RF
	// firmware, anything else the kit firmware.
	String jobTarget = flashInterface.bootInfo().getPlatformName().toLowerCase();

	String fwName= "";
	String fwVers= "";
	String fwFile= "";

	if (jobTarget.equals("xl202")){
	    fwName = this.rfFirmware.firmwareName();
	    fwVers = this.rfFirmware.firmwareVersion();
	    fwFile = this.rfFirmware.filePath ;
	}
	else {
	    fwName = this.kitFirmware.firmwareName();
	    fwVers = this.kitFirmware.firmwareVersion();
	    fwFile = this.kitFirmware.firmwareFilePath ;
	    
	    // remember the Key2GO request for this firmware
    	    if (HardwareUtils.stringToBoolean(this.kitFirmware.optionKey2GoEnabled())){	
    		// When the kit firmware enables Key2GO, the request is saved for that firmware before
    		// flashing starts.
    		DmKey2GoInterface.getInstance().saveKey2GoUserRequestForFirmware(this.kitFirmware);
    	    }
	}

	// The flash interface receives the firmware as a string map with the keys firmware_file,
	// firmware_name and firmware_version.
	fwInfo.put("firmware_file", fwFile);
	fwInfo.put("firmware_name", fwName);
	fwInfo.put("firmware_version", fwVers);

	flashInterface.flashFirmware(fwInfo);
	animFlashing(jobTarget);
	messageFlashProgress("\n\nFlashing firmware");



	// A real flash replaces any Key2GO request, and the buttons stay locked until an upgrade or
	// error event frees them.
	this.key2GoUserRequest = false;
	disableButtonForFunction(ACTION_FLASH);
	disableButtonForFunction(ACTION_KEY2GO);
    }

    // ------------------------- // 

    private void startUpdatingProcess() {
	// First step of a flash: devices that support NVFS are reset first, and the flash itself
	// starts later from the NVFS_WRITE_DONE event; other devices flash at once.
	DmKitInfo ki =  flashInterface.bootInfo();

	// flashStarted is set before either branch so that an error at any step uploads failure
	// statistics.
	this.flashStarted = true;

	if (ki.nvfsSupported) {
	    this.key2GoUserRequest = false;
	    disableButtonForFunction(ACTION_FLASH);
	    disableButtonForFunction(ACTION_KEY2GO);
	    messageFlashProgress("\n\nReseting features");
	    // reset the NVFS flash memory
	    flashInterface.resetNVFS();
	}
	else { // feature not supported
	    startFlashingProcess();
	}
	// flashPending is set only after the request is issued and makes back and home ask for
	// confirmation.
	this.flashPending = true;
    }

    // ------------------------ //

    private void openFlashInterface(){

	// The open flag prevents a second initializeViews from registering the listener twice or
	// opening the interface again.
	if (!flashInterfaceIsOpen){
	    registerEventsForFlashInterface();
	    flashInterface.openFlashInterface(availablePlatformsForDetection());
	    flashInterfaceIsOpen = true;

	    // The first animation and message follow the current SIO connection, because no connect
	    // event may come if it is already up.
	    if(SioFactory.getSharedInstance().isConected()){
		animBluetoothConnected(retriveDesiredPlatform());

		messageFlashWaiting();
	    }
	    else {
		animBluetoothDisconnected(retriveDesiredPlatform());
		messageFlashProgress("\n\nNorbeLor3 disconnected");

	    }
	    // Flash and Key2GO stay disabled until a GOOD_DETECTED or BAD_DETECTED event reports a
	    // device.
	    disableButtonForFunction(ACTION_FLASH);
	    disableButtonForFunction(ACTION_KEY2GO);
	}
    }

    // ----------------------------- //

    private void closeFlashInterface(){

	if (flashInterfaceIsOpen){
	    // clean pending events
	    mServerNotification.removeListener(mServerListener);
	    // The listener is removed before closing, so events raised while closing are not handled.
	    flashInterface.closeFlashInterface();
	    flashInterfaceIsOpen = false ;
	}
    }

    // ------------------------ //


    private void handlerFlashInterface(Event evt){
	Log.i(TAG, " eventOccured(" + evt.event+ ")");
	// Central state machine for flash, NVFS and SIO events; it runs on whatever thread
	// mServerNotification delivers on and changes the shared flags and the UI directly.
	switch (evt.event) {

	// A device was found that does not match the expected product.
	case EVT_KIT_FLASH_BAD_DETECTED: {
	    DmKitInfo kitInfo = (DmKitInfo)evt.data;

	    // Flash stays usable when firmware exists for the detected platform: for example, XL202
	    // detected with rfFirmware set enables it, while XL202 detected with only kit firmware
	    // disables it.
	    boolean detectedXL202 = flashInterface.bootInfo().getPlatformName().toLowerCase().equals("xl202");
	    if ((detectedXL202 && (rfFirmware == null)) || (!detectedXL202 && (kitFirmware == null))){
		disableButtonForFunction(ACTION_FLASH);
	    }
	    else {
		enableButtonForFunction(ACTION_FLASH);

		// Key2GO is offered only when the kit firmware enables it and the detected device supports
		// NVFS.
		if ((kitFirmware != null) && HardwareUtils.stringToBoolean(kitFirmware.optionKey2GoEnabled()) && kitInfo.nvfsSupported){
		    // enable this button
		    enableButtonForFunction(ACTION_KEY2GO);
		}
	    }
	    // A wrong device cancels any automatic Key2GO request and any flash in progress.
	    key2GoUserRequest = false;
	    animWrongPlatformDetected(kitInfo.getPlatformName());
	    messageFlashImvalidPlatform(kitInfo.getPlatformName());
	    flashStarted = false;

	}
	break;
	
	// The product is recognised but not supported: alert, then go back to waiting for a device.
	case EVT_KIT_FLASH_NOT_SUPPORTED: {
	    DmKitInfo kInfo = (DmKitInfo)evt.data;
	    String warning = String.format("The detected product %s \nis not supported by application", kInfo.getPlatformName());
	    AlertDialogManager.showAlert(this, "Error", warning, "Ok");

	    messageFlashWaiting();
	    animPlatformDisconnected(retriveDesiredPlatform());
	}
	break;

	// Expected device detected; next comes either the Key2GO job or the ready prompt.
	case EVT_KIT_FLASH_GOOD_DETECTED: {
	    final DmKitInfo kitInfo = (DmKitInfo)evt.data;

	    if (kitInfo.nvfsSupported) {
		// Key2GO is requested automatically only for the device flashed earlier: for example,
		// hardwareSerial "A1" matching hardwareID() "A1" sets the request, and null or a different
		// ID clears it.
		if (this.hardwareSerial  == null) {
		    this.key2GoUserRequest = false;
		}
		else {
		    this.key2GoUserRequest = this.hardwareSerial.equals(kitInfo.hardwareID());
		}
		if (this.key2GoUserRequest)
		    enableButtonForFunction(ACTION_KEY2GO);
	    }
	    else {
		this.key2GoUserRequest = false;
		disableButtonForFunction(ACTION_KEY2GO);
	    }

	    // The attached device info is stored on the kit firmware before the system type check,
	    // which runs only for NVFS devices.
	    if (kitFirmware != null){
		kitFirmware.productAttachedInfo = kitInfo ;
		if (kitInfo.nvfsSupported){
		    kitFirmware.productAttachedInfo = kitInfo;

		    showProgressView("\n\nVerifying platform");
		    // Asynchronous check: a non-null Exception in the callback means a system mismatch and
		    // Flash stays disabled; null enables Flash.
		    kitFirmware.hardwareSystemTypeCheck(new DmKitFirmwareCompletationHandler() {

			@Override
			public void onTaskCompleted(Object object) {
			    Exception exp = (Exception)object;
			    hideProgressView();
			    if (exp != null){
				// warning info
				showAlertError(exp);
				animFlashError();
				messageFlashInvalidSystem(exp);
			    }
			    else {
				// After a passing check, either the saved Key2GO request starts the server job or
				// the user is told the device is ready.
				enableButtonForFunction(ACTION_FLASH); 		
				//check if REQUEST_KEY2GO, then request secret key
				if (key2GoUserRequest){
				    DmKey2GoInterface.getInstance().requestJob();
				}
				else {
				    animGoodPlatformDetected(kitInfo.getPlatformName()); 
				    messageFlashReady();
				}		    
			    }
			}
		    });	
		}
		else {
		    // Kit firmware present but no NVFS: no check is needed and the device is ready at
		    // once.
		    enableButtonForFunction(ACTION_FLASH);

		    //check if REQUEST_KEY2GO, then request secret key
		    if (key2GoUserRequest){
			DmKey2GoInterface.getInstance().requestJob();
		    }
		    else {
			animGoodPlatformDetected(kitInfo.getPlatformName());
			messageFlashReady();
		    }		    
		}
	    }
	    else {
		// RF-only job: nothing to check, so Flash is enabled straight away.
		enableButtonForFunction(ACTION_FLASH);

		//check if REQUEST_KEY2GO, then request secret key
		if (key2GoUserRequest){
		    DmKey2GoInterface.getInstance().requestJob();
		}
		else {
		    animGoodPlatformDetected(kitInfo.getPlatformName());
		    messageFlashReady();
		}		    
	    }
	}
	break;

	// After a Key2GO key arrives, the XL202 prompt is scheduled if the RF part is not done yet;
	// otherwise both done flags are cleared because the job is complete.
	case EVT_KEY2GO_COMPLETE:
	    if (!this.flashXL202Done){
		this.timeout.start(7500, "timeoutFlashXL202");
	    }
	    else {
		this.flashXL202Done = false;
		this.flashInterfaceDone = false;
	    }
	    break ;
	    
	// Flash progress text goes straight to the label without changing colours.
	case EVT_KIT_FLASH_PROGRESS:
	    detailsTextLabel.setText(evt.description);
	    break;

	// Flash errors during a Key2GO request are absorbed; otherwise statistics are uploaded once
	// and the error is shown.
	case EVT_KIT_FLASH_ERROR: {
	    Log.i(TAG, "key2GoUserRequest = "+ this.key2GoUserRequest);
	    if (!this.key2GoUserRequest){
		if (this.flashStarted){
		    if (this.kitFirmware != null) {
			this.kitFirmware.uploadStatistics(false);
		    }
		    this.flashStarted = false;
		}
		animFlashError();
		// show the error message
		String message = evt.description ;
		messageFlashError(message);
		
		// Flash is re-enabled for a retry, except for a disconnect, where SIO_DISCONNECTED
		// controls the buttons.
		if (!message.equals("NorbeLor3 disconnected")) {
		    enableButtonForFunction(ACTION_FLASH);
		}
		
	    }
	    // Any flash error ends the Key2GO request and the pending flash, so back no longer asks
	    // for confirmation.
	    this.key2GoUserRequest = false;
	    this.flashPending = false;
	}
	break;

	case EVT_KIT_FLASH_UPGRADE_BEGIN: {
	    // A long Toast with the event name marks the start of the upgrade.
	    Toast.makeText(this, "EVT_KIT_FLASH_UPGRADE_BEGIN", Toast.LENGTH_LONG).show();
	}
	break;

	// Second step for NVFS devices: once the reset is done, all firmware option entries (merged
	// when doMerge is set) are written, which leads to NVFS_WRITE_DONE.
	case EVT_KIT_FLASH_NVFS_RESET_DONE: {
	    messageFlashProgress("\n\nSaving features");

	    // write the new features to the device
	    List<Map<String, byte[]>> temp = new ArrayList<Map<String, byte[]>>();

	    Map<String, byte[]> [] nvfsEntries = kitFirmware.createNVFSEntriesForAllFirmwareOptions(doMerge);
	    for (Map<String, byte[]> item: nvfsEntries) {
		temp.add(item);
	    }

	    // The resulting write completion triggers the actual flash in NVFS_WRITE_DONE.
	    flashInterface.writeNVFS(temp);
	}
	break;

	// Device unplugged; ignored while a Key2GO request waits for the device to come back.
	case EVT_KIT_FLASH_NOT_DETECTED: {
	    if (!this.key2GoUserRequest) {
		// Done flags survive an unplug only in a two-firmware job with one target left, so the
		// prompt can name the remaining target; for example, kit done and XL202 not done keeps
		// flashInterfaceDone true.
		if ((this.flashInterfaceDone == true) && (this.flashXL202Done == true)) {
		    this.flashXL202Done     = false;
		    this.flashInterfaceDone = false;
		}
		else {
		    if (this.rfFirmware == null) {
			this.flashInterfaceDone = false;
			this.flashXL202Done = false;
		    }
		    if (this.kitFirmware == null){
			this.flashInterfaceDone = false;
			this.flashXL202Done = false;
		    }
		}
		
		// The waiting prompt reads the done flags above, so it must run after they are updated.
		messageFlashWaiting();
		animPlatformDisconnected(retriveDesiredPlatform());
		disableButtonForFunction(ACTION_FLASH);
		disableButtonForFunction(ACTION_KEY2GO);

	    }
	}
	break;

	// Success handling picks the next step from the Key2GO option, NVFS support and which
	// firmwares exist, then always shows success and clears the pending flags.
	case EVT_KIT_FLASH_UPGRADE_DONE:
	    DmKitInfo kitInfo = (DmKitInfo)evt.data;
	    
	    // Without kit firmware the option string stays "false", so the Key2GO branch is skipped.
	    String key2GoOption = "false";
    	    if (this.kitFirmware != null){	
    		key2GoOption = this.kitFirmware.optionKey2GoEnabled();
    	    }
	    
	    if (HardwareUtils.stringToBoolean(key2GoOption)){

		if (kitInfo.nvfsSupported){
		    // signal done
		    this.timeout.start(1500, "timeoutKey2GoExpired");
		    // Key2GO path: the tagged prompt asks the user to program the interface in the car,
		    // and the saved ID and set request make the next matching GOOD_DETECTED request the
		    // job.
		    this.hardwareSerial = kitInfo.hardwareID();
		    this.flashInterfaceDone = true;
		    this.key2GoUserRequest = true;
		}
		else if (this.rfFirmware != null){
		    // just flash XL202
		    this.flashXL202Done = true;
		    // XL202 flashed: if the kit interface is still due, the 2500 timer prompts the user to
		    // plug it in.
		    if (this.flashInterfaceDone == false && this.kitFirmware != null) {
			this.timeout.start(2500, "timeoutFlashInterface");
		    }
		}
	    }
	    else if (kitInfo.nvfsSupported){
		// Kit interface flashed without Key2GO: if the XL202 is still due, the 7500 timer prompts
		// for it; timeoutFlashXL202 itself does nothing without RF firmware.
		this.flashInterfaceDone = true;
		if (this.flashXL202Done == false) {
		    this.timeout.start(7500, "timeoutFlashXL202");
		}
	    }

	    else if (this.rfFirmware != null){
		// just flash XL202
		if (this.flashInterfaceDone == false && this.kitFirmware != null) {
		    // Same follow-up as the Key2GO branch, for the case where Key2GO is off and the device
		    // has no NVFS.
		    this.timeout.start(2500, "timeoutFlashInterface");
		}
		this.flashXL202Done = true;
	    }
	    // Success is shown and statistics are uploaded in every branch, before the pending flags
	    // are cleared.
	    animFlashOk();
	    messageFlashSuccess();
	    if (this.kitFirmware != null){
		this.kitFirmware.uploadStatistics(true);
	    }
	    flashStarted = false;
	    flashPending = false;
	    break;
	    
	case EVT_KIT_FLASH_NVFS_WRITE_DONE:
	    //check if need to do other job
	    if (!this.key2GoUserRequest) {
		// Third step: NVFS writes from the option reset continue into the flash, while writes made
		// for a Key2GO request stop here.
		startFlashingProcess();
	    }
	    this.key2GoUserRequest = false;
	    break;

	// A new SIO connection cancels any started flash and returns to waiting.
	case EVT_SIO_CONNECTED:
	    animBluetoothConnected(retriveDesiredPlatform());
	    messageFlashWaiting();
	    flashStarted = false ;
	    
	    // imageButton, when set, switches to the connected icon.
	    if (imageButton != null) {
		imageButton.setImageResource(R.drawable.ic_action_bluetooth_connected);
	    }
	    
	    break;

	// A lost SIO link locks both buttons and ends any pending flash, so leaving no longer needs
	// confirmation.
	case EVT_SIO_DISCONNECTED:
	    animBluetoothDisconnected(retriveDesiredPlatform());
	    messageFlashProgress("\n\nNorbeLor3 disconnected");

	    disableButtonForFunction(ACTION_FLASH);
	    disableButtonForFunction(ACTION_KEY2GO);
	    
	    flashStarted = false;
	    flashPending = false;
	    
	    if (imageButton != null) {
		imageButton.setImageResource(R.drawable.ic_action_bluetooth);
	    }
	    
	    break;
	default:
	    break;
	}
    }

    // -------------------------- // 

    private void registerEventsForFlashInterface(){

	// Every event handled by handlerFlashInterface is subscribed to the same listener, so
	// closeFlashInterface can remove them all with one call.
	mServerNotification.addEventListener(kEVENT.eEVENTS.EVT_KIT_FLASH_GOOD_DETECTED,		mServerListener); 
	mServerNotification.addEventListener(kEVENT.eEVENTS.EVT_KIT_FLASH_BAD_DETECTED,		mServerListener);
	mServerNotification.addEventListener(kEVENT.eEVENTS.EVT_KIT_FLASH_NOT_DETECTED,		mServerListener);
	mServerNotification.addEventListener(kEVENT.eEVENTS.EVT_KIT_FLASH_NOT_SUPPORTED, 		mServerListener);

	mServerNotification.addEventListener(kEVENT.eEVENTS.EVT_KIT_FLASH_PROGRESS,			mServerListener);
	mServerNotification.addEventListener(kEVENT.eEVENTS.EVT_KIT_FLASH_PROGRESS1,		mServerListener);
	mServerNotification.addEventListener(kEVENT.eEVENTS.EVT_KIT_FLASH_ERROR,				mServerListener);
	mServerNotification.addEventListener(kEVENT.eEVENTS.EVT_KIT_FLASH_UPGRADE_DONE, 		mServerListener);

	mServerNotification.addEventListener(kEVENT.eEVENTS.EVT_KIT_FLASH_NVFS_WRITE_DONE, 		mServerListener);
	mServerNotification.addEventListener(kEVENT.eEVENTS.EVT_KIT_FLASH_NVFS_RESET_DONE, 		mServerListener);

	mServerNotification.addEventListener(kEVENT.eEVENTS.EVT_SIO_CONNECTED, 			 		mServerListener);
	mServerNotification.addEventListener(kEVENT.eEVENTS.EVT_SIO_DISCONNECTED, 				mServerListener);

	// Also subscribed here, so the flash handler schedules the XL202 follow-up while the Key2GO
	// listener writes the key.
	mServerNotification.addEventListener(kEVENT.eEVENTS.EVT_KEY2GO_COMPLETE, 				mServerListener);


    }

    // -------------------------- // 

    private void timeoutKey2GoExpired (){
	// Fired by the 1500 tag after a Key2GO-enabled upgrade; it shows the in-car programming
	// instructions.
	animKey2GoData();
	messageKey2GoInfo("Key2GO Step1\nPlease program your interface in car\nPlease follow the instructions in the manual for more details");
    }

    // -------------------------- // 

    private void timeoutFlashXL202 (){
	// Prompts for the XL202 only when RF firmware is part of the job; otherwise the timer expires
	// without effect.
	if (this.rfFirmware != null){
	    messageFlashWaitingPlatform("XL202");

	    animPlatformDisconnected("XL202");
	    disableButtonForFunction(ACTION_FLASH);
	    disableButtonForFunction(ACTION_KEY2GO);
	}
    }

    // -------------------------- // 

    private void timeoutFlashInterface(){
	// Prompts for whichever targets are still due and locks the buttons until one is detected.
	messageFlashWaiting();

	animPlatformDisconnected(retriveDesiredPlatform());
	disableButtonForFunction(ACTION_FLASH);
	disableButtonForFunction(ACTION_KEY2GO);
    }

    //--------------------- //

    String retriveDesiredPlatform(){
	String desiredPlatform ;
	// With both firmwares the kit product name wins, RF-only gives "XL202", and kit-only gives the
	// kit product name; this name selects the animation scene.
	if (rfFirmware != null) {
	    if (kitFirmware != null)
	    {
		desiredPlatform = kitFirmware.productObject.name ;
	    }
	    else {
		desiredPlatform = "XL202";
	    }
	}
	else {
	    desiredPlatform = kitFirmware.productObject.name;
	}

	return desiredPlatform ;
    }

    // -------------------------- // 

    private String[] availablePlatformsForDetection(){
	// The detectable platforms follow the firmwares present: for example, both give ["XL202", kit
	// product name] and RF only gives ["XL202"].
	List<String> ar = new ArrayList<String>();
	if (rfFirmware != null){
	    ar.add("XL202");
	}
	if (kitFirmware != null){
	    ar.add(kitFirmware.productObject.name);
	}

	return ar.toArray(new String[ar.size()]);
    }

    // -------------------------- //

    private void initButtonsFunction (){
	// count is the next free button slot; functions are placed in a fixed order (Flash, Key2GO,
	// install guide, SmartStart) and the remaining slots are hidden.
	int count =0;
	// verify if any firmware is available
	final boolean firmwareSupport = Boolean.parseBoolean((kitFirmware != null) ? "true": "false") || Boolean.parseBoolean((rfFirmware != null) ? "true" : "false");

	// verify if Key2GO is supported
	final boolean key2Go = HardwareUtils.stringToBoolean((kitFirmware == null) ? "false" : kitFirmware.optionKey2GoEnabled()) ;

	// verify if support Smart-Start option
	final boolean smartStart = HardwareUtils.stringToBoolean((kitFirmware == null) ? "false" : kitFirmware.optionSmartStartEnabled());

	// enable the buttons needed
	if (firmwareSupport)
	    setButton(count++, ACTION_FLASH);
	// Placing Key2GO also subscribes the Key2GO listener through setButton.
	if (key2Go)
	    setButton(count++, ACTION_KEY2GO);

	// The install guide appears only when the document list built in flashInit is non-empty.
	final boolean hasDocument = HardwareUtils.stringToBoolean((this.docManager.getMutableDocList().size()>0) ? "true": "false");
	if (hasDocument)
	    setButton(count++, ACTION_INSTALLER_GUIDE);

	if (smartStart)
	    setButton(count++, ACTION_SMART_START);

	// disable the last buttons
	if (count < 4) {
	    // Worked case: kit firmware with Key2GO off, documents present and SmartStart on fills
	    // slots 0 to 2, and slot 3 (button4) is hidden.
	    for (int i=count; i< 4; i++) {
		setButton(i, BUTTON_DISABLED);
	    }
	}

	// set border color and bg of scrollview
	scrollView.setBackgroundColor(DmColor.orangeColor());

	// Below JELLY_BEAN the deprecated setBackgroundDrawable is used, because setBackground is not
	// available there.
	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
	    linearLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_orange_stroke));
	}
	else {
	    linearLayout.setBackground(getResources().getDrawable(R.drawable.rectangle_orange_stroke));
	}

    }

    // -------------------// 

    private void butonAction(Button button){

	// The tag, not the button, decides the action, so retagging in setButton changes what a click
	// does.
	int index  =((Integer)button.getTag()).intValue();

	switch (index) {
	    case ACTION_FLASH:
		actionFlashInterface();
		break;

	    case ACTION_KEY2GO:
		actionKey2Go();
		break;

	    case ACTION_INSTALLER_GUIDE:
		actionInstallerGuide();
		break;

	    case ACTION_SMART_START:
		actionSmartStart();
		break;

	    default:
		break;
	}
    }

    // ---------------------- // 

    private void setButton(int index, int function){
	// index must be 0 to 3; the slot is shown, enabled and labelled for its new function before
	// the switch applies per-function extras.
	final Button[] buttonsArray  = {button1, button2, button3, button4};
	Button button = buttonsArray[index];
	// Retagging here is what enableButtonForFunction and disableButtonForFunction later match on.
	button.setTag(new Integer(function));
	button.setVisibility(View.VISIBLE);
	button.setEnabled(true);
	button.setTextColor(DmColor.grayColor());

	switch (function) {
	    case ACTION_FLASH:
		button.setText("Flash");
		break;

	    case ACTION_KEY2GO:
		button.setText("Key2GO");

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
		    button.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector_flash_green));
		}
		else {
		    button.setBackground( getResources().getDrawable(R.drawable.btn_selector_flash_green));
		}

		// The Key2GO listener is subscribed only when a Key2GO button exists.
		openKey2GoInterface();
		break;

	    case ACTION_INSTALLER_GUIDE:
		button.setText("View install guide");
		break;

	    case ACTION_SMART_START:
		button.setText("Activate SmartStart");
		break;

	    // Disabled slots are hidden and left inert with tag 4.
	    case BUTTON_DISABLED:
		button.setVisibility(View.GONE);
		button.setEnabled(false);
		break;

	    default:
		break;
	}
    }

    // -------------------------------------------- // 

    private void enableButtonForFunction(int function){
	// Enables every button whose tag matches the function and resets its label; when no button
	// carries that function nothing happens, so calls for hidden functions are harmless.
	final Button[] buttonsArray  = {button1, button2, button3, button4};
	for (Button btn : buttonsArray){
	    // The cast requires each button's tag to be an Integer, which onCreate and setButton
	    // provide.
	    if (((Integer)btn.getTag()).intValue() == function){
		btn.setEnabled(true);
		btn.setTextColor(DmColor.grayColor());
		switch (function) {
		    case ACTION_FLASH:
			btn.setText("Flash");
			break;

		    case ACTION_KEY2GO:
			btn.setText("Key2GO");
			break;

		    case ACTION_INSTALLER_GUIDE:
			btn.setText("View install guide");
			break;

		    case ACTION_SMART_START:
			btn.setText("Activate SmartStart");
			break;

		    default:
			break;

		}

	    }
	}
    }

    // ----------------------- //

    private void dissableAllVisibleButtons(){
	// Only buttons currently shown are greyed and disabled.
	final Button[] buttonsArray  = {button1, button2, button3, button4};
	for (Button btn : buttonsArray){
	    if (btn.isShown()) {
		btn.setEnabled(false);
		btn.setTextColor(DmColor.lightGrayColor());
	    }        	
	}
    }

    // --------------------------

    private void enableAllVisibleButtons(){
	// Checks the buttons that are not shown, then enables them with the normal text colour.
	final Button[] buttonsArray  = {button1, button2, button3, button4};
	for (Button btn : buttonsArray){
	    if (!btn.isShown()) {
		btn.setEnabled(true);
		btn.setTextColor(DmColor.grayColor());
	    }        	
	}
    }

    // ----------------------------------------- //

    private void disableButtonForFunction(int function){
	// Mirror of enableButtonForFunction: every button with a matching tag is disabled and greyed,
	// and its label is rewritten.
	final Button[] buttonsArray  = {button1, button2, button3, button4};
	for (Button btn : buttonsArray){
	    if (((Integer)btn.getTag()).intValue() == function){
		btn.setEnabled(false);
		btn.setTextColor(DmColor.lightGrayColor());
		switch (function) {
		    case ACTION_FLASH:
			btn.setText("Flash");
			break;

		    case ACTION_KEY2GO:
			btn.setText("Key2GO");
			break;

		    case ACTION_INSTALLER_GUIDE:
			btn.setText("View install guide");
			break;

		    case ACTION_SMART_START:
			btn.setText("Activate SmartStart");
			break;

		    default:
			break;

		}
	    }
	}
    }

    // ------------------//

    private void actionSmartStart(){
	// Opens the SmartStart screen on top of this one.
	gotoDmSmartStartViewController();
    }

    // -----------------// 

    private void actionInstallerGuide() {
	// Hands the document categories to the documents screen.
	gotoDmKitDocumentsViewController();

    }

    // -------------------------------------------// 

    private void actionFlashInterface(){

	// With firmware ready the flash starts at once; otherwise the press is remembered and the
	// download is repeated, kit first when present.
	if (this.firmwareDownloaded) {
	    startUpdatingProcess();
	}
	else { //firmware not download, download first
	    // The flag is consumed by the COMPLETE case of the last download, which then calls
	    // startUpdatingProcess.
	    this.flashAfterDownload = true ;
	    disableButtonForFunction(ACTION_FLASH);
	    disableButtonForFunction(ACTION_KEY2GO);
	    if (this.kitFirmware != null)
		downloadKitFirmware();
	    else
		downloadRFFirmware();
	}
    }

    // -------------------------------------------// 

    private void actionKey2Go(){
	startKey2GoProcess();
    }

    // ---------------------------//

    private void startKey2GoProcess(){

	// The request flag must be set before requestJob so that the job's warnings and NVFS results
	// are shown to the user.
	this.key2GoUserRequest = true;
	DmKey2GoInterface.getInstance().requestJob(); 

    }

    // ---------------------------------//

    private void openKey2GoInterface(){
	// Subscribes the Key2GO listener to the job events and to the NVFS entry-write results.
	mServerNotification.addEventListener(kEVENT.eEVENTS.EVT_KEY2GO_BEGIN,		mServerListenerKey2Go);
	mServerNotification.addEventListener(kEVENT.eEVENTS.EVT_KEY2GO_ERROR,		mServerListenerKey2Go);
	mServerNotification.addEventListener(kEVENT.eEVENTS.EVT_KEY2GO_WARNING,	mServerListenerKey2Go);
	mServerNotification.addEventListener(kEVENT.eEVENTS.EVT_KEY2GO_PROGRESS,	mServerListenerKey2Go);
	mServerNotification.addEventListener(kEVENT.eEVENTS.EVT_KEY2GO_COMPLETE,	mServerListenerKey2Go);

	mServerNotification.addEventListener(kEVENT.eEVENTS.EVT_FLASH_ENTRY_NVFS_WR_COMPLETE, 	mServerListenerKey2Go);
	mServerNotification.addEventListener(kEVENT.eEVENTS.EVT_FLASH_ENTRY_NVFS_WR_ERROR,	mServerListenerKey2Go);
    }

    // ------------------------------ //

    private void closeKey2GoInterface(){
	// Removes every subscription of the Key2GO listener with one call.
	mServerNotification.removeListener(mServerListenerKey2Go);
    }

    //-------------//  Message

    private void messageFlashImvalidPlatform(String message){
	// The expected product in the text follows which firmwares exist, and the detected name is
	// shown as given.
	boolean bxl202 =   false ;
	boolean bKit =    false;

	if ( rfFirmware != null)
	    bxl202 = true ;
	if (kitFirmware != null)
	    bKit = true;

	String product     =  "";

	if (kitFirmware != null)
	    product = kitFirmware.productObject.name;

	String body = ""; 
	// A null detected name is shown as "unknown platform".
	if (message == null)
	    message = "unknown platform";

	// With both firmwares the text lists both targets; with neither, body stays empty and the
	// label is cleared.
	if (bKit && bxl202) {
	    body = String.format("\nInvalid platform detected\n Expected %s or XL202 \nDetected %s", product, message);
	}
	else if (bKit) {
	    body = String.format("\nInvalid platform detected\n Expected %s \nDetected %s", product, message);
	}
	else if (bxl202){
	    body = String.format("\nInvalid platform detected\n Expected %s \nDetected %s", "XL202", message);
	}

	this.detailsTextLabel.setText(body);

	// The exact string "XL202" turns the panel red with white text; any other detected name turns
	// it yellow with black text.
	if (message.equals("XL202")){
	    this.detailsTextLabel.setTextColor(DmColor.whiteColor());
	    scrollView.setBackgroundColor(DmColor.redColor());

	    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
		linearLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_red_stroke));
	    }
	    else {
		linearLayout.setBackground( getResources().getDrawable(R.drawable.rectangle_red_stroke));
	    }
	}
	else {
	    this.detailsTextLabel.setTextColor(DmColor.blackColor());
	    scrollView.setBackgroundColor(DmColor.yellowColor());

	    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
		linearLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_yellow_stroke));
	    }
	    else {
		linearLayout.setBackground(getResources().getDrawable(R.drawable.rectangle_yellow_stroke));
	    }
	}
    }

    private void messageFlashInvalidSystem(Exception  exception){
	// Shows the message of the Exception returned by the system type check on an orange panel.
	String body =  exception.getMessage() ;
	this.detailsTextLabel.setText(body);
	this.detailsTextLabel.setTextColor(DmColor.whiteColor());
	scrollView.setBackgroundColor(DmColor.orangeColor());

	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
	    linearLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_orange_stroke));
	}
	else {
	    linearLayout.setBackground(getResources().getDrawable(R.drawable.rectangle_orange_stroke));
	}

    }

    private void messageFlashReady(){
	// Orange panel meaning the device is ready to flash.
	this.detailsTextLabel.setText("\n\nReady to Flash module");
	this.detailsTextLabel.setTextColor(DmColor.whiteColor());
	scrollView.setBackgroundColor(DmColor.orangeColor());

	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
	    linearLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_orange_stroke));
	}
	else {
	    linearLayout.setBackground(getResources().getDrawable(R.drawable.rectangle_orange_stroke));
	}
    }

    /**
     * Neutral Key2GO status on orange, also used for job progress text.
     */
    private void messageKey2GoInfo(String message) {
	detailsTextLabel.setText(message);
	detailsTextLabel.setTextColor(DmColor.whiteColor());
	scrollView.setBackgroundColor(DmColor.orangeColor());

	// set border
	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
	    linearLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_orange_stroke));
	}
	else {
	    linearLayout.setBackground(getResources().getDrawable(R.drawable.rectangle_orange_stroke));
	}
    }

    /**
     * Key2GO failure on red.
     */
    private void messageKey2GoError(String message) {

	detailsTextLabel.setText(message);
	detailsTextLabel.setTextColor(DmColor.whiteColor());
	scrollView.setBackgroundColor(DmColor.redColor());

	// set border
	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
	    linearLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_red_stroke));
	}
	else {
	    linearLayout.setBackground(getResources().getDrawable(R.drawable.rectangle_red_stroke));
	}
    }

    /**
     * Key2GO success on green.
     */
    private void messageKey2GoComplete(){
	detailsTextLabel.setText("\n\nKey2GO Complete");
	detailsTextLabel.setTextColor(DmColor.whiteColor());
	scrollView.setBackgroundColor(DmColor.greenColor());

	// set border
	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
	    linearLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_green_stroke));
	}
	else {
	    linearLayout.setBackground(getResources().getDrawable(R.drawable.rectangle_green_stroke));
	}
    }


    /**
     * Prompts for one named target, used by timeoutFlashXL202.
     */
    private void messageFlashWaitingPlatform(String message){
	String body = String.format("\nDetection in progress...\nPlease plug in %s to flash.", message);
	detailsTextLabel.setText(body);
	detailsTextLabel.setTextColor(DmColor.whiteColor());
	scrollView.setBackgroundColor(DmColor.orangeColor());

	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
	    linearLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_orange_stroke));
	}
	else {
	    linearLayout.setBackground(getResources().getDrawable(R.drawable.rectangle_orange_stroke));
	}
    }

    /**
     * Generic orange status line used for flash steps and disconnects.
     */
    public void messageFlashProgress (String message) {
	detailsTextLabel.setText(message);
	detailsTextLabel.setTextColor(DmColor.whiteColor());
	scrollView.setBackgroundColor(DmColor.orangeColor());

	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
	    linearLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_orange_stroke));
	}
	else {
	    linearLayout.setBackground(getResources().getDrawable(R.drawable.rectangle_orange_stroke));
	}
    }

    /**
     * Lists only the targets still due: for example, both firmwares with flashXL202Done true
     * prompts for the kit product only.
     */
    public void messageFlashWaiting () {
	boolean bxl202 =   false ;
	boolean bKit =    false;

	// A target counts as due when its firmware exists and its done flag is false.
	if ( rfFirmware != null && !this.flashXL202Done)
	    bxl202 = true ;
	if (kitFirmware != null && !this.flashInterfaceDone)
	    bKit = true;

	String product     =  "";

	if (kitFirmware != null)
	    product = kitFirmware.productObject.name;

	String body = ""; 
	if (bKit && bxl202) {
	    body = String.format("\nDetection in progress...\nPlease plug in %s or XL202 to flash.", product);
	}
	else if (bKit) {
	    body = String.format("\nDetection in progress...\nPlease plug in %s to flash.", product);
	}
	else if (bxl202){
	    body = String.format("\nDetection in progress...\nPlease plug in XL202 to flash.");
	}

	detailsTextLabel.setTextColor(DmColor.whiteColor());
	scrollView.setBackgroundColor(DmColor.orangeColor());
	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
	    linearLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_orange_stroke));
	}
	else {
	    linearLayout.setBackground(getResources().getDrawable(R.drawable.rectangle_orange_stroke));
	}

	// Text is set after the colours; with nothing due the label becomes empty.
	detailsTextLabel.setText(body);

    }

    /**
     * Failure text on red; the disconnect message drops "Please try again", because reconnecting
     * comes first.
     */
    public void messageFlashError (String message){
	String format 	= "\nFailed to flash module\n\nPlease try again\n\n\n%s" ;
	String body = String.format(format, message);
	// The comparison is exact, so the error description has to match this string word for word to
	// get the short form.
	if (message.equals("NorbeLor3 disconnected")) {
	    format 	= "\nFailed to flash module\n\n%s";
	    body = String.format(format, message);
	}

	detailsTextLabel.setText(body);
	detailsTextLabel.setTextColor(DmColor.whiteColor());
	scrollView.setBackgroundColor(DmColor.redColor());

	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
	    linearLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_red_stroke));
	}
	else {
	    linearLayout.setBackground( getResources().getDrawable(R.drawable.rectangle_red_stroke));
	}
    }

    /**
     * Green success panel shown on every UPGRADE_DONE.
     */
    public void messageFlashSuccess () {
	detailsTextLabel.setTextColor(DmColor.whiteColor());
	scrollView.setBackgroundColor(DmColor.greenColor());
	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
	    linearLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_green_stroke));
	}
	else {
	    linearLayout.setBackground(getResources().getDrawable(R.drawable.rectangle_green_stroke));
	}
	detailsTextLabel.setText("\nSuccessfully \nFlashed \nmodule");
    }

    //-- Animations

    private void animBluetoothDisconnected(String desiredPlatform){
	// Each anim* helper picks the scene from the platform name, lowercased: "xl202" gives the
	// XL202 scene, "dball2pro" the CM800 scene, and anything else DBALL; the helpers differ only
	// in the Bluetooth, cable and product states.
	String platorm = desiredPlatform.toLowerCase();
	if (platorm.equals("xl202")) {
	    animationView.setScene(AnimationFlashView.SCENE_XL202);
	}
	else if (platorm.equals("dball2pro")) {
	    animationView.setScene(AnimationFlashView.SCENE_CM800);
	}
	else {
	    animationView.setScene(AnimationFlashView.SCENE_DBALL);
	}

	animationView.setBluetoothStatus(AnimationFlashView.BT_DISCONNECTED);
	animationView.setCableStatus(AnimationFlashView.CABLE_STATUS_STOP);
	animationView.setProductStatus(AnimationFlashView.PRODUCT_STATUS_UNKNOWN);
    }

    private void animBluetoothConnected(String desiredPlatform){
	String platorm = desiredPlatform.toLowerCase();
	if (platorm.equals("xl202")) {
	    animationView.setScene(AnimationFlashView.SCENE_XL202);
	}
	else if (platorm.equals("dball2pro")) {
	    animationView.setScene(AnimationFlashView.SCENE_CM800);
	}
	else {
	    animationView.setScene(AnimationFlashView.SCENE_DBALL);
	}
	animationView.setBluetoothStatus(AnimationFlashView.BT_CONNECTED);
	animationView.setCableStatus(AnimationFlashView.CABLE_STATUS_STOP);
	animationView.setProductStatus(AnimationFlashView.PRODUCT_STATUS_UNKNOWN);
    }

    private void animPlatformBeingDetected(String desiredPlatform){

	String platorm = desiredPlatform.toLowerCase();
	if (platorm.equals("xl202")) {
	    animationView.setScene(AnimationFlashView.SCENE_XL202);
	}
	else if (platorm.equals("dball2pro")) {
	    animationView.setScene(AnimationFlashView.SCENE_CM800);
	}
	else {
	    animationView.setScene(AnimationFlashView.SCENE_DBALL);
	}
	// Connected with the cable in slow mode and the product unknown.
	animationView.setBluetoothStatus(AnimationFlashView.BT_CONNECTED);
	animationView.setCableStatus(AnimationFlashView.CABLE_STATUS_SLOW);
	animationView.setProductStatus(AnimationFlashView.PRODUCT_STATUS_UNKNOWN);
    }

    private void animPlatformDisconnected(String desiredPlatform){
	String platorm = desiredPlatform.toLowerCase();
	if (platorm.equals("xl202")) {
	    animationView.setScene(AnimationFlashView.SCENE_XL202);
	}
	else if (platorm.equals("dball2pro")) {
	    animationView.setScene(AnimationFlashView.SCENE_CM800);
	}
	else {
	    animationView.setScene(AnimationFlashView.SCENE_DBALL);
	}
	// Connected, but the cable is in the error state while waiting for a device.
	animationView.setBluetoothStatus(AnimationFlashView.BT_CONNECTED);
	animationView.setCableStatus(AnimationFlashView.CABLE_STATUS_ERROR);
	animationView.setProductStatus(AnimationFlashView.PRODUCT_STATUS_UNKNOWN);
    }

    private void animGoodPlatformDetected(String detectedPlatform){
	String platorm = detectedPlatform.toLowerCase();
	if (platorm.equals("xl202")) {
	    animationView.setScene(AnimationFlashView.SCENE_XL202);
	}
	else if (platorm.equals("dball2pro")) {
	    animationView.setScene(AnimationFlashView.SCENE_CM800);
	}
	else {
	    animationView.setScene(AnimationFlashView.SCENE_DBALL);
	}
	// A good device uses the same states as detection in progress: slow cable, product unknown.
	animationView.setBluetoothStatus(AnimationFlashView.BT_CONNECTED);
	animationView.setCableStatus(AnimationFlashView.CABLE_STATUS_SLOW);
	animationView.setProductStatus(AnimationFlashView.PRODUCT_STATUS_UNKNOWN);

    }

    private void animWrongPlatformDetected(String detectedPlatform){
	String platorm = detectedPlatform.toLowerCase();
	if (platorm.equals("xl202")) {
	    animationView.setScene(AnimationFlashView.SCENE_XL202);
	}
	else if (platorm.equals("dball2pro")) {
	    animationView.setScene(AnimationFlashView.SCENE_CM800);
	}
	else {
	    animationView.setScene(AnimationFlashView.SCENE_DBALL);
	}
	// A wrong device adds a warning product state.
	animationView.setBluetoothStatus(AnimationFlashView.BT_CONNECTED);
	animationView.setCableStatus(AnimationFlashView.CABLE_STATUS_SLOW);
	animationView.setProductStatus(AnimationFlashView.PRODUCT_STATUS_WARNING);
    }

    private void animFlashing(String detectedPlatform){
	String platorm = detectedPlatform.toLowerCase();
	if (platorm.equals("xl202")) {
	    animationView.setScene(AnimationFlashView.SCENE_XL202);
	}
	else if (platorm.equals("dball2pro")) {
	    animationView.setScene(AnimationFlashView.SCENE_CM800);
	}
	else {
	    animationView.setScene(AnimationFlashView.SCENE_DBALL);
	}
	animationView.setBluetoothStatus(AnimationFlashView.BT_CONNECTED);
	// The fast cable state marks an active flash.
	animationView.setCableStatus(AnimationFlashView.CABLE_STATUS_FAST);
	animationView.setProductStatus(AnimationFlashView.PRODUCT_STATUS_UNKNOWN);
    }

    /**
     * Success shows the OK product state, then stops the frame animation.
     */
    private void animFlashOk(){
	animationView.setBluetoothStatus(AnimationFlashView.BT_CONNECTED);
	animationView.setCableStatus(AnimationFlashView.CABLE_STATUS_STOP);
	animationView.setProductStatus(AnimationFlashView.PRODUCT_STATUS_OK);
	animationView.anim().stop();
	Log.i(TAG, " animationView.anim().stop(), isRuning= " + animationView.anim().isRunning())  ;
    }

    /**
     * Failure keeps the current scene and shows the error product state.
     */
    private void animFlashError(){
	animationView.setBluetoothStatus(AnimationFlashView.BT_CONNECTED);
	animationView.setCableStatus(AnimationFlashView.CABLE_STATUS_STOP);
	animationView.setProductStatus(AnimationFlashView.PRODUCT_STATUS_ERROR);
    }
    /**
     * The Key2GO scenes replace the flashing scene: waiting for data, server job running, or
     * server error.
     */
    private void animKey2GoData(){
	animationView.setScene(AnimationFlashView.SCENE_KEY2GO_DATA);
    }
    private  void animKey2GoServer(){
	animationView.setScene(AnimationFlashView.SCENE_KEY2GO_SERVER);
    }
    
    private void animKey2GoServerError(){
	animationView.setScene(AnimationFlashView.SCENE_KEY2GO_SERVER_ERR);
    }
    

    //-----------------------//-- Progress 

    private void startDownloadProgress (String title) {
	// One ProgressDialog is created once and reused for every download; each call resets it to 0
	// of 100.
	if (mProgressDialog == null) {
	    mProgressDialog = new ProgressDialog(this);
	}
	mProgressDialog.setTitle(title);
	mProgressDialog.setMessage("Please wait...");
	mProgressDialog.setIndeterminate(false);
	mProgressDialog.setCancelable(false);
	// Horizontal, determinate and not cancelable by back, so only the Cancel button can stop it.
	mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	mProgressDialog.setProgress(0);
	mProgressDialog.setMax(100);

	// Cancel stops both the kit and the RF downloads, because either may be the one running.
	mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {

	    @Override
	    public void onClick(DialogInterface dialog, int which) {

		// The cancel button cancels the kit and RF downloads.
		if (kitFirmware != null)
		    kitFirmware.download().cancelDownload();
		// After the downloads are cancelled the dialog is closed; the Flash press stays pending in
		// flashAfterDownload.
		if (rfFirmware != null)
		    rfFirmware.downnLoadFirmwareCancel();
		// dimiss dialog
		mProgressDialog.cancel();
	    }
	});
	mProgressDialog.show();
    }

    //-----------------------// 

    private void updateProgress (String percent) {
	// Progress is applied only while the dialog is showing, so late progress after cancel has no
	// effect; the string must parse as an int.
	if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
	    mProgressDialog.setProgress(Integer.parseInt(percent));
	}
    }

    //-----------------------// 

    private void dismissProgress () {
	// Closing is guarded the same way, so a second call is harmless.
	if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
	    mProgressDialog.cancel();
	}
    }

    //-----------------------//-- Progress View 

    private void showProgressView(String message){
	// The title-less progress view, shared by the document load and the system type check.
	progressView.showProgressViewWoTitle(message);
    }

    private void hideProgressView(){
	progressView.dismissProgressView();
    }

    //-----------------------//-- Show error 

    private void showAlertError(Object object){
	// Any progress view is hidden first so the alert is not covered.
	hideProgressView();
	String error_description = "";
	// Exceptions are shown as their toString() under "An error occured"; any type other than
	// Exception or String gets a generic warning.
	if (object  instanceof Exception){
	    Exception exp = (Exception)object ;
	    try { error_description = exp.toString(); } catch (Exception e) {}

	    if (error_description == null){
		error_description = "unknown error";
	    }
	    error_description = String.format("An error occured\n\n%s", error_description);
	}
	else if (object instanceof String){
	    // A String is shown exactly as given.
	    error_description = (String)object;
	}
	else {
	    error_description = "Warning !!\nInvalid argument";
	}
	// show alert 
	AlertDialogManager.showAlert(this, "Error", error_description, "Ok");
    }

    //-----------------------//-- Move to smart start view controller

    private void gotoDmSmartStartViewController(){
	// Failures to start the screen are only logged.
	try {
	    Intent mIntent = new Intent(this, DmSmartStartViewController.class);
	    startActivity(mIntent);

	} catch (Exception e) {
	    Log.d("in launch gotoDmSmartStartViewController", e.toString());
	}
    }

    //-----------------------//-- Move to kit documents view controller

    private void gotoDmKitDocumentsViewController(){

	// The category list goes into DataHolder slot 2, which onCreate read rfFirmware from; the
	// field keeps its own reference.
	Log.d(TAG, "  in gotoDmKitDocumentsViewController(),  docManager.getCategoryList() ="+ docManager.getCategoryList()  );

	// save data
	DataHolder.getInstance().setData2(docManager.getCategoryList()) ;

	// Same launch-and-log pattern as the SmartStart screen.
	try {
	    Intent mIntent = new Intent(this, DmKitDocumentsViewController.class);
	    startActivity(mIntent);

	} catch (Exception e) {
	    Log.d("in launch DmKitDocumentsViewController", e.toString());
	}
    }

    //-----------------------//-- Move to vehicle look up

    private void gotoVehicleLookUpController () {
	Log.d(TAG, "  in gotoVehicleLookUpController()  " );
	try {
	    // CLEAR_TOP returns to an existing main menu instance and removes the activities above it.
	    Intent mIntent = new Intent(this, DmMainMenuViewController.class);
	    mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    startActivity(mIntent);

	} catch (Exception e) {
	    Log.d("in launch DmMainMenuViewController", e.toString());
	}
    }
    
    
}
