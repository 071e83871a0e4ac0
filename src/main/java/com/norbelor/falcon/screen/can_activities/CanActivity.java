/*
 * Shows the CAN interfaces reported by a connected adapter in a sectioned list, lets the user pick
 * one and a bus speed, and opens the logging screen with the chosen setup. Control is
 * event-driven: onStart and reconnects send an LPC reset, the reset-done event requests
 * capabilities while retriveInProgress is set, and the capabilities event fills the list. Logging
 * either runs autobaud (open, progress, complete, close, then launch) or builds the result from
 * the wheel's manual speed. All of this goes through mServerListener, which onStart and onResume
 * register and onPause removes. The selection, capability packets and autobaud flags are shared by
 * these handlers and are cleared on errors and disconnects.
 */
package com.norbelor.falcon.screen.can_activities;

import android.support.v7.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

import com.norbelor.falcon.DmServer.DmKitFirmwareCategory.NSIndexPath;
import com.norbelor.falcon.HardwareUtils.HardwareUtils.CAN_BAUD;
import com.norbelor.falcon.HardwareUtils.HardwareUtils.CAN_DEV_ID;
import com.norbelor.falcon.HardwareUtils.HardwareUtils.CAN_TRANSCEIVER;
import com.norbelor.falcon.R;
import com.norbelor.falcon.UncaughtExceptionHandler.DirectechsMobile;
import com.norbelor.falcon.dm_view.DmProgressView;
import com.norbelor.falcon.events.kEVENT.ERROR_TYPE;
import com.norbelor.falcon.events.kEVENT.eEVENTS;
import com.norbelor.falcon.packet.ackcan.AckPacketCanAbdDone;
import com.norbelor.falcon.packet.ackcan.AckPacketCanAbdProgress;
import com.norbelor.falcon.packet.ackcan.AckPacketCanCapabilities;
import com.norbelor.falcon.packet.ackcan.AckPacketCanCapabilities.CanObject;
import com.norbelor.falcon.packet.ackcan.AckPacketCanCapabilities1;
import com.norbelor.falcon.packet.ackcan.AckPacketCanError;
import com.norbelor.falcon.screen.can_activities.list_header.EntryAdapter;
import com.norbelor.falcon.screen.can_activities.list_header.EntryItem;
import com.norbelor.falcon.screen.can_activities.list_header.Item;
import com.norbelor.falcon.screen.can_activities.list_header.SectionItem;
import com.norbelor.falcon.screen.main.BaseActivity;
import com.norbelor.falcon.server.Event;
import com.norbelor.falcon.server.ServerListener;
import com.norbelor.falcon.sio.SioBT.CONNECTION_STATE;
import com.norbelor.falcon.sio.SioFactory;
import com.norbelor.falcon.sio.XTSioPacketCmdFactory;
import com.norbelor.falcon.utils.FontLoader;
import com.norbelor.falcon.utils.ImageProcess;

import java.util.ArrayList;

public class CanActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	/**
	 * Extras key for the AckPacketCanAbdDone that launchCanLogViewController passes to
	 * CanLogActivity; the receiving screen has to read it back with this same key.
	 */
	public static final String ABD_DONE = "AckPacketCanAbdDone";

	private static final boolean D = false;
	private static final String TAG = "CanActivity";
	/**
	 * Read by onStart and EVT_RESET_LPC_DONE. When true, onStart hides the button and sends no
	 * reset, and the next reset-done event clears it and shows the button again. This class only
	 * ever assigns it false.
	 */
	public static  boolean fromCanLogger = false;

	private String mConnectedDeviceName = null;
	private DmProgressView progressDialog;

	private Button buttonLogCan; 
	private AbstractWheel pickerViewSpeed;
	/**
	 * Typed packet from evt.data. It is used to map the selection to a CAN_DEV_ID for the close
	 * request and is kept across configuration changes.
	 */
	private AckPacketCanCapabilities1 canCapabilitiesPacket;
	/**
	 * Parsed from the raw evt.PacketObject; only its CanObject array is used, to build the list
	 * rows.
	 */
	private AckPacketCanCapabilities canCapabilitiesPacket_My;
	/**
	 * Result handed to the logging screen. It is filled either by EVT_CAN_AUTOBAUD_COMPLETE or by
	 * logCanBus for a manual speed.
	 */
	private AckPacketCanAbdDone canAutobaudComplete;
	/**
	 * Row, section index and section name of the selected entry. Null means nothing is usable, so
	 * logCanBus restarts the controller and onPause skips the autobaud close.
	 */
	private NSIndexPath selectedCanIndexPath;
	/**
	 * True from the autobaud open acknowledgement until the close acknowledgement; onPause uses it
	 * to close a session still running when the screen leaves.
	 */
	private boolean canAutobaudOpen;
	/**
	 * Chooses what EVT_RESET_LPC_DONE does: when true it requests capabilities, and when false it
	 * only dismisses the progress view. It is cleared once capabilities arrive.
	 */
	private boolean retriveInProgress;
	private EntryItem curentItem;
	private DmSavedInstancesReferences savedRefe;
	private TextView labelBusSpeed;

	/**
	 * Index 0 in each list is Autobaud, and each later index maps to CAN_BAUD.forValue(index - 1).
	 * For example, "500 kbps" at index 7 becomes forValue(6). The single-wire list stops at index
	 * 3.
	 */
	private String[] baudStringHS = {"Autobaud","33 kbps","50 kbps","83.3 kbps", "100 kbps", "125 kbps", "250 kbps", "500 kbps"};
	private String[] baudStringSW = {"Autobaud","33 kbps","50 kbps","83.3 kbps"};

	/**
	 * Holder for the state handed to the framework across a configuration change: the typed
	 * capabilities packet and the current selection.
	 */
	public class DmSavedInstancesReferences{
		public AckPacketCanCapabilities1 savedCanCapabilities;
		public NSIndexPath savedNSIndexPath;
	}

	@Override
	public DmSavedInstancesReferences onRetainCustomNonConfigurationInstance() {
		if (savedRefe != null) {
			savedRefe.savedCanCapabilities = canCapabilitiesPacket;
			savedRefe.savedNSIndexPath = selectedCanIndexPath;
		}else{
			savedRefe = new DmSavedInstancesReferences();
			savedRefe.savedCanCapabilities = canCapabilitiesPacket;
			savedRefe.savedNSIndexPath = selectedCanIndexPath;
		}
		return savedRefe;
	}

	/**
	 * Wheel adapter over a fixed string array drawn at text size 18. The count and the text come
	 * from the array it was built with, and currentItem records the last index rendered, not the
	 * user's choice.
	 */
	private class BaudArrayAdapter extends ArrayWheelAdapter<String>  {
		int currentItem;

		private String[] textArray;

		public BaudArrayAdapter(Context context, String[] items) {

			super(context, items);
			setTextSize(18);
			textArray = items;
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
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

	/**
	 * Row model for the list: a SectionItem header per CAN device followed by its EntryItem rows.
	 * The positions here are the same ones used by onItemClick and checked.
	 */
	private ArrayList <Item> items = new ArrayList<Item>();
	private EntryAdapter adapter;
	private ListView tableView = null;
	/**
	 * Holds at most one true position, because every selection clears it first.
	 */
	public SparseBooleanArray checked = new SparseBooleanArray(); // save selected item here

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_can);

		progressDialog = new DmProgressView(this);

		tableView = (ListView) findViewById(R.id.canListView);
		fromCanLogger = false;

		adapter = new EntryAdapter(this, items);
		tableView.setAdapter(adapter);
		tableView.setOnItemClickListener(this);

		Typeface typeFace = FontLoader.getTypeFace(this,"CopperPlateBold");
		buttonLogCan = (Button) findViewById(R.id.btn_log_can_bus);
		if (typeFace!=null){
			buttonLogCan.setTypeface(typeFace);
		}
		buttonLogCan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				logCanBus(v);
			}
		});

		this.labelBusSpeed = (TextView)findViewById(R.id.labelBusSpeed);
		if (typeFace!=null){
			this.labelBusSpeed.setTypeface(typeFace);
		}

		pickerViewSpeed = (AbstractWheel) findViewById(R.id.pickerViewSpeed);
		BaudArrayAdapter baudAdapter = new BaudArrayAdapter(this,baudStringHS);
		pickerViewSpeed.setViewAdapter(baudAdapter);
		// On tablets the height is read inside post() so that layout has measured it; the minimum
		// then becomes 1.5 times that, for example 200 px becomes 300.
		if (ImageProcess.isTabletDevice(this)) {
			pickerViewSpeed.post(new Runnable() {
				@Override
				public void run() {
					int height = pickerViewSpeed.getHeight();
					pickerViewSpeed.setMinimumHeight(((int)(height * 1.5)));
				}
			});
		}
		pickerViewSpeed.setVisibility(View.INVISIBLE);
		tableView.setVisibility(View.INVISIBLE);
		buttonLogCan.setVisibility(View.INVISIBLE);
		labelBusSpeed.setVisibility(View.INVISIBLE);
		pickerViewSpeed.setVisibility(View.INVISIBLE);
		selectedCanIndexPath = new NSIndexPath();

	}

	@Override
	public void onItemClick(AdapterView arg0, View clickedView, int position, long id) {

		Object o = this.items.get(position);

		if(o instanceof SectionItem){

			SectionItem si = (SectionItem)o;

		}else{
			EntryItem entry = (EntryItem)items.get(position);
			//clear previous selection
			checked.clear();
			checked.put(position, true);
			adapter.setChecked(checked);
			curentItem = (EntryItem)items.get(position);

			// Both branches reset the wheel to index 0 (Autobaud), so an index from the longer
			// high-speed list never points past the end of the four-entry single-wire list.
			if (entry.tranceiverType.equals(CAN_TRANSCEIVER.CAN_TRANSCEIVER_SW)) {
				BaudArrayAdapter baudAdapter = new BaudArrayAdapter(this, baudStringSW);
				pickerViewSpeed.setViewAdapter(baudAdapter);
				pickerViewSpeed.invalidate();
				pickerViewSpeed.setCurrentItem(0);
			} else {
				BaudArrayAdapter baudAdapter = new BaudArrayAdapter(this, baudStringHS);
				pickerViewSpeed.setViewAdapter(baudAdapter);
				pickerViewSpeed.invalidate();
				pickerViewSpeed.setCurrentItem(0);
			}

			selectedCanIndexPath = new NSIndexPath();
			selectedCanIndexPath.tableRow = position;
			selectedCanIndexPath.tableSectionInt = entry.sectionId;
			selectedCanIndexPath.tableSectionString = entry.sectionName;
		}
	}

	/**
	 * Event handler behind the whole flow. Each case updates the shared fields and the visibility
	 * of the controls, and some cases send the next command to the adapter.
	 */
	private ServerListener mServerListener = new ServerListener() {

		@Override
		public void eventOccured(Event evt) {
			switch (evt.event) {
			// Drops the capabilities and selection, hides the controls and waits for a reconnect;
			// the action bar subtitle shows the connection state.
			case EVT_SIO_DISCONNECTED:
			{
				canCapabilitiesPacket = null;
				selectedCanIndexPath = null;

				progressDialog.showProgressViewWoTitle("Waiting for NorbeLor3...");
				buttonLogCan.setVisibility(View.INVISIBLE);
				tableView.setVisibility(View.INVISIBLE);
				labelBusSpeed.setVisibility(View.INVISIBLE);
				pickerViewSpeed.setVisibility(View.INVISIBLE);
				canAutobaudOpen = false;

				setStatus(mSio.getState().toString());
			}
			break;
			case EVT_SIO_CONNECTED:
			{
				// Re-fetches the main SIO from the factory and sets retriveInProgress so that the
				// coming reset-done event requests capabilities. The reset is posted 300 ms later
				// on this thread's looper, and mSio is checked again when it runs.
				canCapabilitiesPacket = null;
				selectedCanIndexPath = null;
				retriveInProgress = true;

				progressDialog.showProgressViewWoTitle("Restarting CAN Controller...");
				mSio = SioFactory.getSharedInstance().getMainSio();
				Handler mHandler = new Handler();
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (mSio!=null) {
							mSio.sendDataPacket(XTSioPacketCmdFactory.lpcReset("EVT_SIO_CONNECTED"));
						}
					}
				}, 300);

				setStatus(mSio.getState().toString());
			}
			break;
			case EVT_CAN_CAPABILITIES_AKN:
			{
				// Stores both packet views, shows the controls and rebuilds the list. It then
				// sends another reset, and because retriveInProgress is now false, that reset's
				// done event only dismisses the progress view.
				canCapabilitiesPacket = (AckPacketCanCapabilities1)evt.data;
				canCapabilitiesPacket_My = new AckPacketCanCapabilities(evt.PacketObject);	
				selectedCanIndexPath = null;
				retriveInProgress = false;
				buttonLogCan.setVisibility(View.VISIBLE);
				tableView.setVisibility(View.VISIBLE);
				labelBusSpeed.setVisibility(View.VISIBLE);
				pickerViewSpeed.setVisibility(View.VISIBLE);
				reloadDataIntableView(canCapabilitiesPacket,canCapabilitiesPacket_My);
				mSio.sendDataPacket(XTSioPacketCmdFactory.lpcReset("EVT_CAN_CAPABILITIES_AKN"));
			}
			break;
			case EVT_RESET_LPC_DONE:
			{
				// A pending return from the logger shows the button again. The branch below either
				// continues the capabilities request or ends the current progress step.
				if (fromCanLogger == true) {
					fromCanLogger = false;
					buttonLogCan.setVisibility(View.VISIBLE);
				}
				if (retriveInProgress == true){
					progressDialog.showProgressViewWoTitle("Retriving CAN Capabilities...");
					mSio.sendDataPacket(XTSioPacketCmdFactory.canRequestCapabilities(true));
				}else{
					progressDialog.dismissProgressView();
				}
			}
			break;
			case EVT_CAN_AUTOBAUD_PROGRESS:
			{
				AckPacketCanAbdProgress abd = (AckPacketCanAbdProgress)evt.data;
				// Shows the progress packet's string form under the running message.
				progressDialog.updateProgressViewMessage(String.format("Running autobaud detection...\n\r %s", abd.toString()));
			}
			break;
			case EVT_CAN_AUTOBAUD_OPEN_AKN:
			{
				canAutobaudOpen = true;
				progressDialog.showProgressViewWoTitle("Running autobaud detection...");
			}
			break;
			case EVT_CAN_AUTOBAUD_COMPLETE:
			{
				// Autobaud found a speed: the result is kept and the port for the selected row is
				// closed, and the logging screen opens only on the close acknowledgement.
				progressDialog.showProgressViewWoTitle("Closing CAN port...");
				CAN_DEV_ID c = canCapabilitiesPacket.canDeviceIdForSelectedCan(selectedCanIndexPath);	
				mSio.sendDataPacket(XTSioPacketCmdFactory.canAbdClose(true, c));
				canAutobaudComplete = (AckPacketCanAbdDone)evt.data;
			}
			break;
			case EVT_CAN_AUTOBAUD_CLOSE_AKN:
			{
				// The port is closed, so onPause has nothing left to close.
				canAutobaudOpen = false;
				progressDialog.dismissProgressView();
				//get result and launch the logging controller
				launchCanLogViewController();
			}
			break;
			case EVT_CAN_ERROR:
			case EVT_BT_COM_ERROR:
			{
				canCapabilitiesPacket = null;
				selectedCanIndexPath = null;

				buttonLogCan.setVisibility(View.INVISIBLE);
				labelBusSpeed.setVisibility(View.INVISIBLE);
				pickerViewSpeed.setVisibility(View.INVISIBLE);
				tableView.setVisibility(View.INVISIBLE);
				if (evt.event.equals(eEVENTS.EVT_CAN_ERROR)) {
					AckPacketCanError can = (AckPacketCanError)evt.data;
					if (can.can_error.equals(ERROR_TYPE.ERROR_SIO_CAN_EVT_INVALID_OPEN_ABD_REQUEST)) {
					}
				}
				String errorString = String.format("An error occured\n\r(%s)\n\rWould you like to try again?",evt.description);
				progressDialog.dismissProgressView();
				alertView(DirectechsMobile.getInstance().getCurrentActivity(), "Error", errorString,
						"Try again", "Cancel");
			}
			break;

			default:
				break;
			}
		}
	};
	public void onBackPressed() {
		if (progressDialog!=null) {
			if (progressDialog.isShowing()) {
			}
		}
		super.onBackPressed();
	}

	/**
	 * With a live connection and a selection, wheel index 0 starts autobaud and any other index
	 * launches logging directly. A missing selection or capabilities restarts the controller to
	 * fetch them again, and no connection shows the waiting view.
	 */
	public void logCanBus(View v) {
		if ((mSio != null) && (mSio.getState().equals(CONNECTION_STATE.STATE_CONNECTED))) {
			if ((canCapabilitiesPacket != null)&& (selectedCanIndexPath != null)) {		

				// Every press starts without a result, so it comes either from a new autobaud run
				// or from the manual speed below.
				canAutobaudComplete = null;
				if (canAutobaudComplete != null) {
					launchCanLogViewController();
				}else if(testWheelValue(R.id.pickerViewSpeed, 0)){
					// Send open to autobaud 
					CAN_DEV_ID can_id = curentItem.canDevId;
					CAN_TRANSCEIVER tra_id = curentItem.tranceiverType;
					progressDialog.showProgressViewWoTitle("Opening CAN port...");
					// Only the open is sent here; the rest of the autobaud sequence continues in
					// mServerListener.
					mSio.sendDataPacket(XTSioPacketCmdFactory.canAbdOpen(true, can_id, tra_id));
				}else{
					// manual baud, populate as if autobaud had completed
					canAutobaudComplete = new AckPacketCanAbdDone();
					// curentItem is set by a row click or by reloadDataIntableView. Without it no
					// result is built and an error dialog is shown instead.
					if (curentItem!=null) {
						canAutobaudComplete.dev_id = curentItem.canDevId;
						canAutobaudComplete.transceiver = curentItem.tranceiverType;
						// wheel index 0 is "Autobaud", so the baud values are shifted by one
						canAutobaudComplete.baud = (CAN_BAUD.forValue(getWheel(R.id.pickerViewSpeed).getCurrentItem()-1));

						launchCanLogViewController();
					}else{
						alertView(DirectechsMobile.getInstance().getCurrentActivity(), "Error", "curentItem Error",
								"Try again", "Cancel");
					}
				}

			}else{
				// Capabilities or selection are missing: clear the state and reset, and
				// retriveInProgress makes the reset-done event request capabilities again.
				canCapabilitiesPacket = null;
				canAutobaudComplete = null;
				selectedCanIndexPath = null;

				buttonLogCan.setVisibility(View.INVISIBLE);
				retriveInProgress = true;
				progressDialog.showProgressViewWoTitle("Restarting CAN Controller...");	
				mSio.sendDataPacket(XTSioPacketCmdFactory.lpcReset("logCanBus"));
			}
		}else{
			// No usable connection: the controls are hidden and the screen waits. It is
			// EVT_SIO_CONNECTED that restarts retrieval.
			canCapabilitiesPacket = null;
			canAutobaudComplete = null;
			selectedCanIndexPath = null;
			buttonLogCan.setVisibility(View.INVISIBLE);
			labelBusSpeed.setVisibility(View.INVISIBLE);
			pickerViewSpeed.setVisibility(View.INVISIBLE);
			progressDialog.showProgressViewWoTitle("Waiting for NorbeLor3...");
		}
	}

	private void didReceiveMemoryWarning() {  

	}
	@Override
	public void onStart() {
		// Listeners are added on every start, before the reset is sent, and again on every resume.
		// onPause removes them all in one call.
		super.onStart();
		eventRegister();

		// Connected with a full result: either return from the logger without a reset, or clear
		// everything and reset. Connected without one: clear, mark retrieval and reset, unless
		// returning from the logger. Not connected: only mark retrieval and wait for the connect
		// event.
		if ((mSio != null) &&  (mSio.getState().equals(CONNECTION_STATE.STATE_CONNECTED))) {
			if ((canCapabilitiesPacket!=null)&&(canAutobaudComplete!=null)&&(selectedCanIndexPath!=null)) {
				progressDialog.showProgressViewWoTitle("Waiting for NorbeLor3...");
				if (fromCanLogger == true) {
					progressDialog.dismissProgressView();
					buttonLogCan.setVisibility(View.INVISIBLE);
				}else{
					canCapabilitiesPacket = null;
					canAutobaudComplete = null;
					selectedCanIndexPath = null;
					mSio.sendDataPacket(XTSioPacketCmdFactory.lpcReset("onStart"));	
				}
			}else {
				canCapabilitiesPacket = null;
				canAutobaudComplete = null;
				selectedCanIndexPath = null;

				retriveInProgress = true;
				progressDialog.showProgressViewWoTitle("Restarting CAN Controller...");
				if (fromCanLogger == true) {
					progressDialog.dismissProgressView();
					buttonLogCan.setVisibility(View.INVISIBLE);
				}else{
					mSio.sendDataPacket(XTSioPacketCmdFactory.lpcReset("onStart"));
				}
			}
		} else {
			retriveInProgress = true;
			progressDialog.showProgressViewWoTitle("Restarting CAN Controller...");	
		}
	}

	@Override
	public synchronized void onResume() {
		super.onResume();
		eventRegister();
	}

	/**
	 * Registers for the nine events that mServerListener's switch acts on; a case without a
	 * matching registration here is never delivered.
	 */
	private void eventRegister() {
		// Register for SIO and CAN events
		mServerNotification.addEventListener(eEVENTS.EVT_SIO_CONNECTED,mServerListener);
		mServerNotification.addEventListener(eEVENTS.EVT_SIO_DISCONNECTED,mServerListener);

		mServerNotification.addEventListener(eEVENTS.EVT_CAN_ERROR,mServerListener);
		mServerNotification.addEventListener(eEVENTS.EVT_CAN_CAPABILITIES_AKN,mServerListener);
		mServerNotification.addEventListener(eEVENTS.EVT_CAN_AUTOBAUD_COMPLETE,mServerListener);
		mServerNotification.addEventListener(eEVENTS.EVT_CAN_AUTOBAUD_OPEN_AKN,mServerListener);
		mServerNotification.addEventListener(eEVENTS.EVT_CAN_AUTOBAUD_CLOSE_AKN,mServerListener);
		mServerNotification.addEventListener(eEVENTS.EVT_CAN_AUTOBAUD_PROGRESS,mServerListener);
		mServerNotification.addEventListener(eEVENTS.EVT_RESET_LPC_DONE,mServerListener);
	}

	@Override
	public synchronized void onPause() {
		super.onPause();

		// Unregister from all events
		mServerNotification.removeListener(mServerListener);

		progressDialog.dismissProgressView();

		if (selectedCanIndexPath != null) { // connected, do close request
			if (canAutobaudOpen) { // still open
				CAN_DEV_ID c = canCapabilitiesPacket.canDeviceIdForSelectedCan(selectedCanIndexPath);	
				mSio.sendDataPacket(XTSioPacketCmdFactory.canAbdClose(true, c));
			}
		}
	}

	private final void setStatus(int resId) {
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setSubtitle(resId);
	}

	private final void setStatus(CharSequence subTitle) {
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setSubtitle(subTitle);
	}

	private AbstractWheel getWheel(int id) {
		return (AbstractWheel) findViewById(id);
	}

	/**
	 * Compares the wheel's current index with value; logCanBus passes 0 to detect the Autobaud
	 * entry.
	 */
	private boolean testWheelValue(int id, int value) {
		return getWheel(id).getCurrentItem() == value;
	}

	/**
	 * Packs the current result, which may be null, under ABD_DONE and starts the logging screen.
	 * Any exception is only logged at debug level.
	 */
	public void launchCanLogViewController() {
		try{

			Intent mIntent = new Intent(this, CanLogActivity.class);

			Bundle mBundle = new Bundle();
			mBundle.putSerializable(ABD_DONE,canAutobaudComplete);
			mIntent.putExtras(mBundle);

			startActivity(mIntent);

		}catch(Exception e){
			Log.d("in launchCanLogViewController",e.toString());
		}

	}
	/**
	 * Each CanObject at index i adds a header and then up to three rows in SW, FT, HS order, each
	 * tagged with CAN_DEV_ID.forValue(i) and section i. For example, device 0 with SW and HS gives
	 * [header0, SW0, HS0, header1, ...].
	 */
	private void  reloadDataIntableView(AckPacketCanCapabilities1 canCapabilitiesPacket, AckPacketCanCapabilities canCapabilitiesPacket_My){
		selectedCanIndexPath = new NSIndexPath();

		items.clear();
		CanObject[] canObjects = canCapabilitiesPacket_My.getCanDevIdArray();
		for (int i=0;i<canObjects.length;i++){
			CanObject can =  canObjects[i];
			items.add(new SectionItem(can.canName));
			if (can.sw_supported) {
				items.add(new EntryItem("Single Wire Network", new String(can.canSwDiscription),CAN_TRANSCEIVER.CAN_TRANSCEIVER_SW, CAN_DEV_ID.forValue(i),can.canName,i));
			}
			if (can.ft_supported) {
				items.add(new EntryItem("Fault Tolerant Network", new String(can.canFtDiscription),CAN_TRANSCEIVER.CAN_TRANSCEIVER_FT, CAN_DEV_ID.forValue(i),can.canName,i));
			}
			if (can.hs_supported) {
				items.add(new EntryItem("High Speed Network", new String(can.canHsDiscription),CAN_TRANSCEIVER.CAN_TRANSCEIVER_HS, CAN_DEV_ID.forValue(i),can.canName,i));
			}

		}
		// Position 1 is selected by default, which is the first row under the first header.
		// Casting it to EntryItem requires the first device to support at least one transceiver.
		adapter = new EntryAdapter(this, items);
		tableView.setAdapter(adapter);
		checked.clear();
		checked.put(1, true);
		adapter.setChecked(checked);
		curentItem = (EntryItem)items.get(1);
		tableView.setOnItemClickListener(this);

		// The selection path is set to match that default row: row 1 of section 0, named by the
		// first header.
		selectedCanIndexPath.tableRow = 1;
		selectedCanIndexPath.tableSectionInt = 0;
		SectionItem it = (SectionItem) items.get(0);
		selectedCanIndexPath.tableSectionString = it.getTitle();

		// The wheel starts on the speed list of the auto-selected row. A row click reloads it to match that
		// row's transceiver.
		BaudArrayAdapter baudAdapter = new BaudArrayAdapter(this,
				curentItem.tranceiverType.equals(CAN_TRANSCEIVER.CAN_TRANSCEIVER_SW) ? baudStringSW : baudStringHS);
		pickerViewSpeed.setViewAdapter(baudAdapter);

	}

	/**
	 * Shows a dialog with a centered black title at text size 20 that cannot be cancelled, so the
	 * user has to press one of the two buttons.
	 */
	public void alertView(Activity activity, String titleText, String message, String positiveButton, String negativeButton) {
		TextView title = new TextView(activity);
		title.setText(titleText);
		title.setPadding(10, 10, 10, 10);
		title.setGravity(Gravity.CENTER);
		title.setTextColor(Color.BLACK);
		title.setTextSize(20);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setCustomTitle(title);
		builder.setMessage(message);
		builder.setCancelable(false);
		// The positive button restarts the controller if still connected, or otherwise waits for a
		// reconnect.
		builder.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				if  ((mSio != null) && (mSio.getState().equals(CONNECTION_STATE.STATE_CONNECTED)))  {
					dialog.cancel();
					retriveInProgress = true;
					progressDialog.showProgressViewWoTitle("Restarting CAN Controller...");
					mSio.sendDataPacket(XTSioPacketCmdFactory.lpcReset("alertView"));
				} else { // no longer connected
					dialog.cancel();
					progressDialog.showProgressViewWoTitle("Waiting for NorbeLor3...");
				}
			}
		});     
		// The negative button only closes the dialog and leaves the screen in its cleared state.
		builder.setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});


		AlertDialog alert = builder.create();
		alert.show();
	}

}
