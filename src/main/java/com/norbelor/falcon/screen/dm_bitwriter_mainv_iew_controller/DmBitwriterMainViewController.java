/*
 * Runs the bitwriter start screen: it detects an attached remote starter, reads its software
 * version and IC part number, and offers a chooser of supported system types. Each button
 * registers mServerListener with the ServerNotification singleton and then starts a request on
 * bitwriterInterface. The result comes back as an event that re-enables the buttons, fills a
 * label, shows an alert or opens the next screen. The interface is opened in onCreate and onStart
 * and closed in onStop, onDestroy and on back. dismissRemoteStarterDetectingDialog removes the
 * listener and stops the Timeout that animates the detecting dialog.
 */
package com.norbelor.falcon.screen.dm_bitwriter_mainv_iew_controller;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.norbelor.falcon.DmModels.DmHelpManager;
import com.norbelor.falcon.DmModels.UserWantsHelp_Callback;
import com.norbelor.falcon.FileLog.EventLog;
import com.norbelor.falcon.R;
import com.norbelor.falcon.bitwriter_models.DmBitwriterInterface;
import com.norbelor.falcon.bitwriter_models.DmBitwriterUpgrade;
import com.norbelor.falcon.dm_view.DmProgressView;
import com.norbelor.falcon.events.kEVENT;
import com.norbelor.falcon.screen.AlertUtil.AlertDialogManager;
import com.norbelor.falcon.screen.dm_bitwriter_interface_view_controller.DmBitwriterInterfaceViewController;
import com.norbelor.falcon.screen.dm_bitwriter_supported_systems_view_controller.DmBitwriterSupportedSystemsViewController;
import com.norbelor.falcon.screen.main.BaseActivity;
import com.norbelor.falcon.server.Event;
import com.norbelor.falcon.server.ServerListener;
import com.norbelor.falcon.server.ServerNotification;
import com.norbelor.falcon.server.Timeout;
import com.norbelor.falcon.utils.DataHolder;
import com.norbelor.falcon.utils.DmColor;
import com.norbelor.falcon.utils.FontLoader;
import com.norbelor.falcon.volley_network.DmVolley;

public class DmBitwriterMainViewController extends BaseActivity implements UserWantsHelp_Callback{

	//! Tag Name
	private static final String TAG ="DmBitwriterMainViewController";
	private static final boolean D = false;

	//static field to pass "product" param
	public static String SYSTEM_TYPE = "systemType";

	//interface to bitwriter  
	private DmBitwriterInterface bitwriterInterface;
	private DmBitwriterUpgrade upgrade;

	//manage help panel
	private DmHelpManager helpManager;
	private DmProgressView progressAlertView;
	/**
	 * Text of the detecting dialog: a row of underscores that grows by one on each timeout tick
	 * and falls back to one after reaching 30.
	 */
	private StringBuilder progressMessage;

	//buttons
	private Button sowftVersion,systemICnumber;
	//label
	private TextView labelIC,labelSv;
	private Button help_i;
	//progress indicator
	private ProgressBar aiSV,aiIC;

	//action alert
	private AlertDialog detectAlert;
	/**
	 * Kept so that picking an item can dismiss the chooser before it navigates away.
	 */
	private AlertDialog supportedSystemsAlert ;

	//timeout
	private Timeout timeout;
	/**
	 * Tappable layouts rather than buttons: the first starts platform detection, the second opens
	 * the supported-systems chooser.
	 */
	private RelativeLayout buttonDetect, buttonCheck;
	private boolean doBackPressOnly = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dm_bitwriter_main_view_controller);
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
		
		
		
		//get text typeface to style
		Typeface typeFace = FontLoader.getTypeFace(this, "CopperPlateBold");
				
		buttonDetect =  (RelativeLayout)findViewById(R.id.relativeDetect);
	    buttonDetect.setOnClickListener(new View.OnClickListener(){
	    	
            @Override
            public void onClick(View arg0) {
            	showRemoteStarterDetectingDialog();   
            	
            }
        });
	    
	    buttonCheck =  (RelativeLayout)findViewById(R.id.relativeViewSupportSystem);
	    buttonCheck.setOnClickListener(new View.OnClickListener(){
	    	
            @Override
            public void onClick(View arg0) {
            	supportedSystemsDialog();
            	
                
            }
        });

		//initialize button
		sowftVersion = (Button)findViewById(R.id.btn_read_software_version);
		systemICnumber = (Button)findViewById(R.id.btn_read_system_ic_part_number);
	
		sowftVersion.setOnClickListener(new View.OnClickListener() {

			//readSoftwareVesrion 
			@Override
			public void onClick(View v) {
				// Registered before the read starts so the result event reaches mServerListener;
				// the handlers that call dismissRemoteStarterDetectingDialog remove the listener
				// again.
				registerBitwriterEvents();
				
				//disabilito buttoni durante la lettura
				sowftVersion.setEnabled(false);
				systemICnumber.setEnabled(false);
				
				// The value label is hidden behind the spinner until the matching SV event
				// arrives.
				labelSv.setVisibility(View.INVISIBLE);
				aiSV.setVisibility(View.VISIBLE);
				
				bitwriterInterface.readSystemSoftwareVersion();
				
			}
		});

		systemICnumber.setOnClickListener(new View.OnClickListener() {

			//readSystemICPartNumber
			@Override
			public void onClick(View v) {
				registerBitwriterEvents();
				
				//disabilito buttoni durante la lettura
				sowftVersion.setEnabled(false);
				systemICnumber.setEnabled(false);
				
				// Same pattern as the software version read, applied to the IC row and its
				// spinner.
				labelIC.setVisibility(View.INVISIBLE);
				aiIC.setVisibility(View.VISIBLE);
				
				bitwriterInterface.readSystemICPartNumber();
				
			}
		});
		//initialize help button
		help_i = (Button)findViewById(R.id.btn_help);
		help_i.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DmHelpManager.launchBitwriterHelpFromViewController(DmBitwriterMainViewController.this);
			}
		});

	

		//initialize lable
		
		
		TextView readPlatform=(TextView)findViewById(R.id.text_read_platform);
		TextView text_readSoftware=(TextView)findViewById(R.id.text_software_version);
		TextView text_IcPartNumber=(TextView)findViewById(R.id.text_software_ic);
		TextView text_help=(TextView)findViewById(R.id.text_bitwriter_help);
		TextView text_view_supported=(TextView)findViewById(R.id.text_view_supported_systems);
		labelSv=(TextView)findViewById(R.id.label_software_version);
		labelIC=(TextView)findViewById(R.id.label_software_ic);
		
		//initialize activity indicator
		aiSV=(ProgressBar)findViewById(R.id.progtress_software_version);
		aiIC=(ProgressBar)findViewById(R.id.progress_software_ic);


		//setting all other font
		if(typeFace!=null){
			if (sowftVersion != null) {
				sowftVersion.setTypeface(typeFace);
			}
			
			if (systemICnumber != null) {
				systemICnumber.setTypeface(typeFace);
			}
			
			if(readPlatform!=null){
				readPlatform.setTypeface(typeFace);
			}
			
			if (text_readSoftware != null) {
				text_readSoftware.setTypeface(typeFace);
			}
			
			if (text_IcPartNumber != null) {
				text_IcPartNumber.setTypeface(typeFace);
			}
			
			if (text_help != null) {
				text_help.setTypeface(typeFace);
			}
			
			if (text_view_supported != null) {
				text_view_supported.setTypeface(typeFace);
			}
			
			if (labelSv != null) {
				labelSv.setTypeface(typeFace);
			}
			
			if (labelIC != null) {
				labelIC.setTypeface(typeFace);
			}
			
			
		}
		bitwriterInterface = new DmBitwriterInterface();
		helpManager = new DmHelpManager().initWithTag("Help Bitwriter", this, this);
		upgrade = new DmBitwriterUpgrade();
		progressMessage = new StringBuilder();
		// Each expiry stops the timer and calls timeoutProgressExpired, which advances the dialog
		// text and starts it again. This gives a repeating tick until the cancel path or
		// dismissRemoteStarterDetectingDialog stops it.
		timeout = new Timeout()
		{
			@Override
			public void timeoutExpired()
			{
				timeout.stop();
				timeoutProgressExpired();
			}
		};

		// Hides both spinners and turns event logging off before the first read, so each label
		// starts visible.
		initView();
		//help panel manager
		helpManager.startMangerinView(this);
		//open interface
		bitwriterInterface.openInterface();
	}

	/**
	 * Required by UserWantsHelp_Callback; the help manager gets this activity as its callback in
	 * onCreate, and the answer is ignored here.
	 */
	@Override
	public void userWantsHelp(boolean wantsHelp) {
	}

	@Override
	public void onStart() {
		super.onStart();
		// onStop closes the interface, so it is opened again each time the screen comes back.
		bitwriterInterface.openInterface();
	}

	public synchronized void onResume() {
		super.onResume();
	}

	public synchronized void onPause() {
		super.onPause();
	}

	/**
	 * Dismissing the detect dialog also removes the listener and stops the timer, so events and
	 * ticks stop reaching the screen once it is hidden.
	 */
	public void onStop() {
		super.onStop();
		dismissRemoteStarterDetectingDialog();
		
		//close interface
		bitwriterInterface.closeInterface();

		EventLog.sharedInstance().setLogEnabled(false);
		
	}

	@Override
	public void onDestroy() {
		// Repeats the onStop cleanup and also cancels every pending network request queued through
		// DmVolley.
		super.onDestroy();
		
		 GoogleAnalytics.getInstance(this).reportActivityStop(this);
		dismissRemoteStarterDetectingDialog();
		//close interface
		bitwriterInterface.closeInterface();

		EventLog.sharedInstance().setLogEnabled(false);

		//cancel all request
		DmVolley.sharedInstance().cancelAllRequest();
	}

	/**
	 * Assumes the theme provides an action bar; getActionBar returns null when there is none.
	 */
	private final void setStatus(CharSequence subTitle) {
		final ActionBar actionBar = getActionBar();
		actionBar.setSubtitle(subTitle);
	}

	/**
	 * When doBackPressOnly is set, one press skips the cleanup and clears the flag. Otherwise the
	 * cleanup in navigationShouldPopOnBackButton runs, and because it returns true the activity is
	 * popped.
	 */
	public void onBackPressed() {
		if(doBackPressOnly)
		{
			doBackPressOnly = false;
			super.onBackPressed();
		}
		else if (navigationShouldPopOnBackButton()) {
			super.onBackPressed();
		}

	}

	/**
	 * Closes the detect dialog, the interface and the event log as a side effect, then allows the
	 * pop.
	 */
	private boolean navigationShouldPopOnBackButton() {
		dismissRemoteStarterDetectingDialog();
		//close interface
		bitwriterInterface.closeInterface();

		EventLog.sharedInstance().setLogEnabled(false);
		return true;
	}


	private void initView() {
		EventLog.sharedInstance().setLogEnabled(false);
		aiIC.setVisibility(View.INVISIBLE);
		aiSV.setVisibility(View.INVISIBLE);
	}

	private void gotoDmBitwriterPlatformViewController() {

	}

	/**
	 * The live interface object goes to the next screen through the DataHolder singleton
	 * (setData3) rather than the intent. A failing startActivity is only logged.
	 */
	private void gotoDmBitwriterInterfaceViewController() {
		//pass instance of bitwriter interface
		DataHolder.getInstance().setData3(bitwriterInterface);

		try {
			Intent mIntent = new Intent(this, DmBitwriterInterfaceViewController.class);
			startActivity(mIntent);
		} catch (Exception e) {
			Log.d("in launch DmBitwriterInterfaceViewController", e.toString());
		}
	}

	/**
	 * Passes the interface through setData1 and the chosen system label under the SYSTEM_TYPE
	 * extra, e.g. "Remote Start/Security" for the first item.
	 */
	private void gotoDmBitwriterSupportedSystemsViewController(String sender) {
		//pass instance of bitwriter

		DataHolder.getInstance().setData1(bitwriterInterface);

		try {
			Intent mIntent = new Intent(this,DmBitwriterSupportedSystemsViewController.class);
			Bundle mBundle = new Bundle();
			mBundle.putString(SYSTEM_TYPE, sender);
			mIntent.putExtras(mBundle);
			startActivity(mIntent);
		} catch (Exception e) {
			Log.d("in launch DmBitwriterSupportedSystemsViewController",e.toString());
		}
	}


	//DIALOG

	private void supportedSystemsDialog()
	{
		// Order matters: supportedSystemsDialogAnswer maps index 0, 1 and 2 to these same strings,
		// so the two lists must change together.
		String[] supportedSyst = new String[]
				{ 
					"Remote Start/Security", 
					"Remote Start/Keyless Entry", 
					"Security/Keyless Entry"

				};
		String titleText="Supported systems:\nPlease select the system type or check if an update is available";
		TextView title = new TextView(this);
		title.setText(titleText);
		title.setPadding(10, 10, 10, 10);
		title.setTextColor(Color.BLACK);
		title.setTextSize(20);
		title.setGravity(Gravity.CENTER);
		title.setSingleLine(false);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCustomTitle(title);
		
		builder.setItems(supportedSyst, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int index) {
				dismissProductDialog();
				supportedSystemsDialogAnswer(index);
			}
		});
		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		supportedSystemsAlert = builder.create();
		supportedSystemsAlert.show();
		// getButton returns the button only after show() has built the dialog, so this lookup must
		// follow show().
		Button negativeButton = supportedSystemsAlert
				.getButton(DialogInterface.BUTTON_NEGATIVE);
		if (negativeButton != null) {
			Drawable positiveButtonDrawable = getResources().getDrawable(android.R.drawable.btn_default);
			negativeButton.setBackground(positiveButtonDrawable);
		}
	}

	private void supportedSystemsDialogAnswer(int buttonIndex)
	{
		// An index outside 0 to 2 matches no case and does nothing.
		switch (buttonIndex) {

		case 0:
			gotoDmBitwriterSupportedSystemsViewController("Remote Start/Security");
			break;
		case 1:
			gotoDmBitwriterSupportedSystemsViewController("Remote Start/Keyless Entry");
			break;
		case 2:
			gotoDmBitwriterSupportedSystemsViewController("Security/Keyless Entry");
			break;
		}
	}

	private void dismissProductDialog()
	{
		if (supportedSystemsAlert != null && supportedSystemsAlert.isShowing()) {
			supportedSystemsAlert.dismiss();
		}
	}

	private void showPlatformNotSupported(String platform)
	{
		// For a description of "ABC" the message reads "The detected platform(ABC)" and then, on
		// the next line, "is not supported by application".
		String message = String.format("The detected platform(%s)\nis not supported by application", platform);

		AlertDialogManager.showAlert(this, "Platform error", message,
				"Update", "Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int index) {
				dialogInterface.dismiss();
				platformNotSupportedDialogAnswer(0);
			}
		}, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int index) {
				dialogInterface.dismiss();
			}
		});
	}

	private void platformNotSupportedDialogAnswer(int buttonIndex)
	{
		switch (buttonIndex) {

		case 0:
			break;
		}
	}

	private void showErrorDialog(String error)
	{
		// An event description of "7" is shown as "(error code:7)" between the two fixed lines.
		String message = String.format("An error occured\n(error code:%s)\nPlease try again", error);

		AlertDialogManager.showAlert(this, "Error", message, "Ok");
	}

	private void showRemoteStarterDetectingDialog()
	{
		// Resets the progress row to a single underscore each time the dialog opens, so an earlier
		// run's length is not carried over.
		progressMessage.delete(0, progressMessage.length());
		progressMessage.append("_");
		TextView title = new TextView(this);
		title.setText("Detecting platform...");
		title.setPadding(10, 10, 10, 10);
		title.setGravity(Gravity.CENTER);
		title.setTextColor(Color.BLACK);
		title.setTextSize(20);

		AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
		builder2.setCustomTitle(title);
		builder2.setMessage(progressMessage.toString());
		builder2.setCancelable(false);
		builder2.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				remoteStarterDetectingDialogAnswer();
			}
		});
		// The listener is registered before detectRemoteStarter so an ATTACHED, NOT_SUPPORTED or
		// ERROR event from it reaches mServerListener. The timer start begins the underscore
		// animation.
		registerBitwriterEvents();
		bitwriterInterface.detectRemoteStarter();
		timeout.start(100);

		detectAlert = builder2.create();
		detectAlert.show();

		// The message TextView exists only after show(); it is centered when found and left as is
		// otherwise.
		TextView messageText=(TextView) detectAlert.findViewById (android.R.id.message);
		if (messageText!=null) {
			messageText.setGravity(Gravity.CENTER); 
		}
	}

	/**
	 * Trace: the text starts as "_" (length 1), and each tick appends one. When an append makes it
	 * 30 long, it resets to "_". The displayed length therefore runs 2, 3, ..., 29, 1, 2, and so
	 * on, a 29-tick cycle.
	 */
	private void timeoutProgressExpired()
	{
		progressMessage.append("_");
		if (progressMessage.length() == 30) {
			progressMessage.delete(0, progressMessage.length());
			progressMessage.append("_");
		}

		updateProgressRemoteStarterDetecting(progressMessage.toString());

		timeout.start(100);
	}

	/**
	 * Ticks that arrive after the dialog has closed change nothing on screen.
	 */
	private void updateProgressRemoteStarterDetecting(String message)
	{
		if (detectAlert != null && detectAlert.isShowing()) {
			detectAlert.setMessage(message);
		}
	}

	/**
	 * performClick runs the Cancel handler, which cancels the dialog and calls
	 * remoteStarterDetectingDialogAnswer. After that the listener is removed and the timer
	 * stopped.
	 */
	private void dismissRemoteStarterDetectingDialog()
	{
		if (detectAlert != null)
		{
			Button okButton = detectAlert.getButton(DialogInterface.BUTTON_NEGATIVE);
			okButton.performClick();
		}

		unregisterBitwriterEvents();
		timeout.stop();
	}

	/**
	 * The cancel path resets the interface by closing and reopening it, so the detection request
	 * is discarded.
	 */
	private void remoteStarterDetectingDialogAnswer()
	{
		unregisterBitwriterEvents();

		bitwriterInterface.closeInterface();
		bitwriterInterface.openInterface();
		timeout.stop();
	}

	/**
	 * A single instance is registered for every bitwriter event, so unregisterBitwriterEvents can
	 * remove it with one call.
	 */
	private ServerListener mServerListener = new ServerListener() {
		@Override
		public void eventOccured(Event evt) {
			switch (evt.event) {

			// Dismissing first runs the Cancel path, which closes and reopens the interface. Then
			// the reopened interface is handed to the next screen.
			case EVT_BW_RS_ATTACHED:
				dismissRemoteStarterDetectingDialog();				
				gotoDmBitwriterInterfaceViewController();
				break;
			case EVT_BW_RS_NOT_SUPPORTED:
				dismissRemoteStarterDetectingDialog();
				showPlatformNotSupported(evt.description);
				break;
			// The error handling does not tell which read was pending, so both rows are reset:
			// spinners hidden, labels shown with "---", buttons re-enabled.
			case EVT_BW_ERROR:
				

				dismissRemoteStarterDetectingDialog();
				
				aiSV.setVisibility(View.INVISIBLE);
				aiIC.setVisibility(View.INVISIBLE);
				labelSv.setVisibility(View.VISIBLE);
				labelIC.setVisibility(View.VISIBLE);
				sowftVersion.setEnabled(true);
				systemICnumber.setEnabled(true);
				
				labelIC.setText("---");
				labelSv.setText("---");
				showErrorDialog(evt.description);
				break;
			// Shows the IC part number from the event description in dark gray, replacing any
			// earlier red "Not supported".
			case EVT_BW_SYS_IC_COMPLETE:				
				dismissRemoteStarterDetectingDialog();
				
				aiIC.setVisibility(View.INVISIBLE);
				labelIC.setVisibility(View.VISIBLE);
				
				//abilito buttoni al termine della lettura
				sowftVersion.setEnabled(true);
				systemICnumber.setEnabled(true);
				
				labelIC.setTextColor(DmColor.darkGrayColor());
				labelIC.setText(evt.description);
				
				break;
			
			case EVT_BW_SYS_SV_COMPLETE:
				dismissRemoteStarterDetectingDialog();
				
				labelSv.setVisibility(View.VISIBLE);
				
				//abilito buttoni al termine della lettura
				sowftVersion.setEnabled(true);
				systemICnumber.setEnabled(true);
				
				aiSV.setVisibility(View.INVISIBLE);		
				labelSv.setTextColor(DmColor.darkGrayColor());
				labelSv.setText(evt.description);
				
				break;
			
			// Unlike the other result cases, this one leaves the listener and the detect dialog as
			// they are; it only restores the row and marks it red.
			case EVT_BW_SYS_SV_NOT_SUPPORTED:
				
				labelSv.setVisibility(View.VISIBLE);
				
				//abilito buttoni al termine della lettura
				sowftVersion.setEnabled(true);
				systemICnumber.setEnabled(true);
				
				aiSV.setVisibility(View.INVISIBLE);		
				labelSv.setTextColor(DmColor.redColor());
				labelSv.setText("Not supported");
				
				break;
			
			// The IC row is marked red; control then falls into default, which only breaks.
			case EVT_BW_SYS_IC_NOT_SUPPORTED:
				dismissRemoteStarterDetectingDialog();
				
				aiIC.setVisibility(View.INVISIBLE);
				labelIC.setVisibility(View.VISIBLE);
				
				//abilito buttoni al termine della lettura
				sowftVersion.setEnabled(true);
				systemICnumber.setEnabled(true);
				
				labelIC.setTextColor(DmColor.redColor());
				labelIC.setText("Not supported");
			default:
				break;
			}
		}
	};

	private void registerBitwriterEvents() {
		// DETACHED and PROGRESS events are also subscribed, but the switch has no case for them,
		// so they reach default and are ignored.
		ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_BW_RS_ATTACHED, mServerListener);
		ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_BW_RS_DETACHED, mServerListener);
		ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_BW_RS_NOT_SUPPORTED, mServerListener);
		ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_BW_PROGRESS, mServerListener);
		ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_BW_ERROR, mServerListener);
		ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_BW_SYS_SV_COMPLETE, mServerListener);
		ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_BW_SYS_IC_COMPLETE, mServerListener);
		ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_BW_SYS_SV_NOT_SUPPORTED, mServerListener);
		ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_BW_SYS_IC_NOT_SUPPORTED, mServerListener);
		
	}

	private void unregisterBitwriterEvents() {
		ServerNotification.getInstance().removeListener(mServerListener);
	}
}
