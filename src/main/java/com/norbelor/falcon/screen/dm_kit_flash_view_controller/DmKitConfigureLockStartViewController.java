/*
 * Shows a screen for switching a firmware's lock start option on or off and choosing its timeout,
 * then writes that setting to a flash device. onCreate takes the Flash and DmKitFirmware from
 * DataHolder's first and second data slots, and the toggle, wheel picker and save button all
 * change firmware.optionLockStart directly. onStart calls viewInit so the widgets match that
 * state. Save shows a progress view and asks the flash to write the lock start NVFS entry. The
 * listener is registered in onResume and removed in onPause or on back; it closes the screen when
 * the write is done or no flash is detected, and shows an alert on a flash error.
 */
package com.norbelor.falcon.screen.dm_kit_flash_view_controller;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norbelor.falcon.DmServer.DmKitFirmware.DmKitFirmware;
import com.norbelor.falcon.FlashGroup.Flash.Flash;
import com.norbelor.falcon.R;
import com.norbelor.falcon.dm_view.DmProgressView;
import com.norbelor.falcon.events.kEVENT;
import com.norbelor.falcon.screen.AlertUtil.AlertDialogManager;
import com.norbelor.falcon.screen.main.BaseActivity;
import com.norbelor.falcon.server.Event;
import com.norbelor.falcon.server.ServerListener;
import com.norbelor.falcon.server.ServerNotification;
import com.norbelor.falcon.utils.DataHolder;
import com.norbelor.falcon.utils.DmColor;
import com.norbelor.falcon.utils.FontLoader;
import com.norbelor.falcon.utils.ImageProcess;
import com.norbelor.falcon.utils.Util;
import com.norbelor.falcon.volley_network.DmVolley;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.Arrays;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class DmKitConfigureLockStartViewController extends BaseActivity {
    private static final boolean   debugEnabled 	= false;
  	private static final String    TAG 					= DmKitConfigureLockStartViewController.class.getSimpleName();
    /**
     * Static, so it outlives this activity instance: once the warning has been shown it stays
     * non-zero until the user picks disable again, which limits the warning to once per enable.
     */
    public static int counter = 0;
    
    private DmKitFirmware	firmware;
    private Flash 			flash;
    
    //views
    private SegmentedGroup segmentControlLockStart;
    private WheelView picker;
    private Button saveButton;
    private TextView labelTimeout;
    private DmProgressView progressView;
    
    //helpers
    private boolean fromView = true;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_dm_kit_configure_lock_start_view_controller);
		
		//get data to configure views and other activity data
		flash    = (Flash) DataHolder.getInstance().getData1();
		firmware = (DmKitFirmware) DataHolder.getInstance().getData2();

		progressView = new DmProgressView(this);
		
		Typeface typeFace = FontLoader.getTypeFace(this, "CopperPlateBold");
		
		labelTimeout = (TextView) findViewById(R.id.labelTimeout);
		
    	//segmentControlLockStart
		segmentControlLockStart = (SegmentedGroup) findViewById(R.id.segmented_3xlockstart);
		segmentControlLockStart.setTintColor(DmColor.grayColor());
		
        segmentControlLockStart.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
            	//check for what the user has selected
            	switch (checkedId) {
				// Status is kept as the strings "true" or "false" because viewInit reads it back
				// with Boolean.parseBoolean.
				case R.id.button_lock_start_disable:{
					firmware.optionLockStart.selectedStatus = "false";
					counter = 0;
					
					// fromView is true only for the first checked change after onCreate, which
					// comes from viewInit's own check call. That change is only consumed here, so
					// viewInit does not run twice and the warning is not shown for the stored
					// state.
					if(fromView){
						fromView = false;
					}else{
						viewInit();
					}
					break;
				}
				case R.id.button_lock_start_ebable:{
					firmware.optionLockStart.selectedStatus = "true";
					
					if(fromView){
						fromView = false;
					}else{
						// As in the options wizard, the warning is for a firmware without lock stop.
						if (!Boolean.parseBoolean(firmware.optionLockStart.lockStopAvailable))
							warningAlert();
						viewInit();
					}
					break;
				}
				default:
					break;
				}
            }
        });
		
        //picker
		picker = (WheelView) findViewById(R.id.wheel_pickerViewSpeed_seconds);
		picker.setViewAdapter(new SecondsArrayAdapter(this, firmware.optionLockStart.availableTimeouts));
		picker.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// newValue is the wheel index, so the timeout is saved as the string at that
				// position, for example index 2 of {"5","10","15"} stores "15".
				firmware.optionLockStart.selectedTimeout = firmware.optionLockStart.availableTimeouts[newValue]; 
			}
		});
		
		//Save button
		saveButton = (Button) findViewById(R.id.btn_save);
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showProgressView("Saving 3xLock start info...");
				// The write result arrives later as a server event handled by mServerListener; the
				// progress view stays up until then.
				flash.writeNVFS(new ArrayList<>(Arrays.asList(firmware.createNVFSEntryForLockStart())));
			}
		});
		if(typeFace != null){
			saveButton.setTypeface(typeFace);
		}
		
		// Set last so that viewInit in onStart sees it and checks the segment that matches the
		// loaded status.
		fromView = true;
	}

	@Override
	public void onStart() {
		super.onStart();
		
		//pick and update UI
		viewInit();
	}

	@Override
	public synchronized void onResume() {
		super.onResume();
		
		eventRegister();
	}

	@Override
	public synchronized void onPause() {
		super.onPause();
		
		eventUnregister();
	}

	@Override
	public void onStop() {
		super.onStop();

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	  	// Cancels every pending request on the shared DmVolley instance when the activity goes
	  	// away.
	  	DmVolley.sharedInstance().cancelAllRequest();
	}
	
	@Override
	public void onBackPressed() {
		// Unregisters before finishing so no flash events reach a screen that is closing; onPause
		// unregisters again afterwards.
		eventUnregister();
		super.onBackPressed();
	}

	//**** PRIVATE METHODS ****/
	
	//init or updates view as per user interaction
	private void viewInit(){
		//update UI
		if(Boolean.parseBoolean(firmware.optionLockStart.selectedStatus)){ //lock start enabled
			//picker settings
			picker.setEnabled(true);
			picker.setAlpha(1);
			// If the stored timeout is not in the list, findIndexIn_StringArray returns -1 and the
			// wheel falls back to the first entry.
			int index = Util.findIndexIn_StringArray(firmware.optionLockStart.availableTimeouts, firmware.optionLockStart.selectedTimeout);
			if (index != -1) {
				picker.setCurrentItem(index);
			} else {
				picker.setCurrentItem(0);
			}
			labelTimeout.setTextColor(DmColor.blackColor());
			if (fromView) {
				segmentControlLockStart.check(segmentControlLockStart.getChildAt(1).getId());
			}
		}else{ //lock start disable
			//picker settings
			picker.setEnabled(false);
			// The picker stays visible but dimmed and disabled while lock start is off, and its
			// position still follows the stored timeout.
			picker.setAlpha(0.45F);
			labelTimeout.setTextColor(ImageProcess.OFF_COLOR());
			int index = Util.findIndexIn_StringArray(firmware.optionLockStart.availableTimeouts, firmware.optionLockStart.selectedTimeout);
			if (index != -1) {
				picker.setCurrentItem(index);
			} else {
				picker.setCurrentItem(0);
			}
			if (fromView) {
				segmentControlLockStart.check(segmentControlLockStart.getChildAt(0).getId());
			}
		}
	}
	
	private void showProgressView(String title){
		progressView.showProgressViewWoTitle(title);
	}
	
	private void hideProgressView(){
		progressView.dismissProgressView();
	}
	
	/**
	 * Accepts any object: an Exception becomes "An error occured" plus its message, or "unknown
	 * error" when the message is null; a String is shown as is; anything else gives a generic
	 * invalid-argument warning. The progress view is hidden first in every case.
	 */
	private void showAlertError(Object item){
		hideProgressView();
		
		String message = "";
		if(item instanceof Exception){
			Exception error = (Exception) item;
			String description = error.getMessage();
			if(description == null){ description = "unknown error"; }
			message = String.format("An error occured\n\n%s", description);
		}else if (item instanceof String) {
			message = (String)item;
		}else{
			message = "Warning !!\nInvalid argument";
		}
		
		AlertDialogManager.showAlert(this, "Error", message, "Ok");
	}
	
	/**
	 * Registers the same listener for the three events it handles; removeListener in
	 * eventUnregister detaches it in a single call.
	 */
	private void eventRegister(){
		ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_KIT_FLASH_NVFS_WRITE_DONE,mServerListener);
		ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_KIT_FLASH_ERROR,mServerListener);
		ServerNotification.getInstance().addEventListener(kEVENT.eEVENTS.EVT_KIT_FLASH_NOT_DETECTED,mServerListener);
	}
	
	private void eventUnregister(){
		ServerNotification.getInstance().removeListener(mServerListener);
	}
	
	private void warningAlert(){
		// Only the first call after counter was reset shows the dialog; each later call does
		// nothing until disable is selected.
		if(counter == 0){
		    counter++;
			AlertDialogManager.showAlert(this,"Warning","On this firmware, the default value of the 3x OEM Lock Remote Start Activation feature is disabled. The reason is that on this vehicle the factory keyless is disabled when the ignition is ON, therefore you will not be able to unlock doors when the engine is running or shut down the vehicle using the OEM fob. When enabling the 3x OEM Lock Remote Start Activation feature, you must inform the user of this limitation or add a SmartStart, PKE (2102T), or XpressStart kit to allow door unlocking when the engine is running","Ok");
		}
	}
	
	/**** Class scoped services section ****/
	private class SecondsArrayAdapter extends ArrayWheelAdapter<String>{
		/**
		 * Keeps its own reference to the items so the item count and text come straight from the
		 * firmware's timeout array.
		 */
		private String[] textArray;
		int currentItem;
		public SecondsArrayAdapter(Context context, String[] items) {
			super(context, items);
			setTextSize(18);
			textArray = items;
		}
		
		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			// Records the index last rendered by the wheel; nothing else in this class reads it.
			currentItem = index;
			return super.getItem(index, cachedView, parent);
		}
		
		@Override
		public int getItemsCount() {
			return textArray.length;
		}
		
		@Override
		public CharSequence getItemText(int index) {
			return textArray[index];
		}
	}
	
	/**** Class scoped listener section ****/
	private ServerListener mServerListener = new ServerListener() {
		@Override
		public void eventOccured(Event evt) {
			switch (evt.event) {
			// With no flash device, the screen is closed without a message, and onBackPressed also
			// unregisters this listener.
			case EVT_KIT_FLASH_NOT_DETECTED:{
				//flash kit not found
				//clean up
				hideProgressView();
				onBackPressed();
				break;
			}
			case EVT_KIT_FLASH_NVFS_WRITE_DONE:{
				//nvfs write done
				hideProgressView();
				onBackPressed();
				break;
			}
			case EVT_KIT_FLASH_ERROR: {
				// Flash error occured
				//clean up
				hideProgressView();
				// The event's description goes to showAlertError, which turns it into alert text
				// according to its type.
				showAlertError(evt.description);
				break;
			}
			default:
				break;
			}
		}
	};
	
}
