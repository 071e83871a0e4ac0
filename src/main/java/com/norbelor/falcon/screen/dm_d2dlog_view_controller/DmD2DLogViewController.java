/*
 * Activity screen that lists a fixed set of device-to-device commands, sends the chosen command's
 * byte code through a D2DLogger and shows that logger's log in a second list. A tap checks the
 * shared SioFactory connection, then d2dCommandPlayRequest either sends at once or, for commands
 * in a warning list, shows a DmWarningView whose confirm button sends the stored lastD2DCommand.
 * userWantsHelp downloads a description map, hands it to the logger, registers for connect and
 * disconnect events and only then opens the logger. LogHasUpdated refreshes the log list, and
 * leaving the screen removes the listener, closes the logger and cancels pending network requests.
 */
package com.norbelor.falcon.screen.dm_d2dlog_view_controller;

import android.support.v7.app.ActionBar;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norbelor.falcon.DmModels.DmHelpManager;
import com.norbelor.falcon.DmModels.UserWantsHelp_Callback;
import com.norbelor.falcon.DmServer.DmKitFirmware.DmKitFirmware;
import com.norbelor.falcon.DmServer.DmKitFirmware.DmKitFirmwareCompletationHandler;
import com.norbelor.falcon.R;
import com.norbelor.falcon.dm_d2d_logger.D2DLogger;
import com.norbelor.falcon.dm_view.DmProgressView;
import com.norbelor.falcon.dm_view.DmWarningView;
import com.norbelor.falcon.events.kEVENT;
import com.norbelor.falcon.google_analytics.DmGA;
import com.norbelor.falcon.screen.AlertUtil.AlertDialogManager;
import com.norbelor.falcon.screen.main.BaseActivity;
import com.norbelor.falcon.server.Event;
import com.norbelor.falcon.server.ServerListener;
import com.norbelor.falcon.server.ServerNotification;
import com.norbelor.falcon.server.TimeoutWithTag;
import com.norbelor.falcon.sio.SioFactory;
import com.norbelor.falcon.volley_network.DmVolley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DmD2DLogViewController extends BaseActivity implements
		AdapterView.OnItemClickListener, BufferUpdateCallBack, UserWantsHelp_Callback {

	private static final String TAG = "DmD2DLogViewController";
	private final static boolean D = false;

	/**
	 * Row order of the command list; onItemClick indexes this array by the tapped position, so it
	 * must stay in the same order the adapter shows.
	 */
	static D2D_CMD_INFO[] cmd_info = {
			new D2D_CMD_INFO(D2D_CMD.D2D_CMD_LOCK, true, "Lock"),
			new D2D_CMD_INFO(D2D_CMD.D2D_CMD_UNLOCK, true, "Unlock"),
			new D2D_CMD_INFO(D2D_CMD.D2D_CMD_TRUNK, true, "Trunk"),
			new D2D_CMD_INFO(D2D_CMD.D2D_CMD_AUX1, true, "Aux1"),
			new D2D_CMD_INFO(D2D_CMD.D2D_CMD_AUX2, true, "Aux2"),
			new D2D_CMD_INFO(D2D_CMD.D2D_CMD_AUX3, true, "Aux3"),
			new D2D_CMD_INFO(D2D_CMD.D2D_CMD_LIGHT_ON, true, "Light On"),
			new D2D_CMD_INFO(D2D_CMD.D2D_CMD_LIGHT_OFF, true, "Light Off"),
			new D2D_CMD_INFO(D2D_CMD.D2D_CMD_SMART_START, true, "Start/Stop"),
			new D2D_CMD_INFO(D2D_CMD.D2D_CMD_GWR_ON, true, "GWR On"),
			new D2D_CMD_INFO(D2D_CMD.D2D_CMD_ACC_ON, true, "ACC On"),
			new D2D_CMD_INFO(D2D_CMD.D2D_CMD_IGN_ON, true, "IGN On"),
			new D2D_CMD_INFO(D2D_CMD.D2D_CMD_START_ON, true, "START On"),
			new D2D_CMD_INFO(D2D_CMD.D2D_CMD_START_OFF, true, "START Off"),
			new D2D_CMD_INFO(D2D_CMD.D2D_CMD_IGN_OFF, true, "IGN Off"),
			new D2D_CMD_INFO(D2D_CMD.D2D_CMD_ACC_OFF, true, "ACC Off"),
			new D2D_CMD_INFO(D2D_CMD.D2D_CMD_GWR_OFF, true, "GWR Off") };

	/**
	 * Each constant carries its one-byte command code; forValue maps a code back to its constant
	 * through a static map.
	 */
	public enum D2D_CMD {
		D2D_CMD_LOCK(0x91), D2D_CMD_UNLOCK(0x9A), D2D_CMD_TRUNK(0x94), D2D_CMD_AUX1(
				0x93), D2D_CMD_AUX2(0x95), D2D_CMD_AUX3(0x96),
		D2D_CMD_LIGHT_ON(0xC8), D2D_CMD_LIGHT_OFF(0x48),
		D2D_CMD_GWR_ON(0x88), D2D_CMD_ACC_ON(0xC1), D2D_CMD_IGN_ON(0xC2), D2D_CMD_START_ON(
				0xC4), D2D_CMD_START_OFF(0x44), D2D_CMD_IGN_OFF(0x42), D2D_CMD_ACC_OFF(
				0x41), D2D_CMD_GWR_OFF(0x08), D2D_CMD_SMART_START(0x99),

		// not an enum
		D2D_CMD_UNKNOWN(-1);

		private int value;

		/**
		 * Holder class for the auto-numbering counter: enum constructors may not touch the enum's
		 * own static fields, but a nested class's static field is allowed.
		 */
		private static class Counter {
			private static int nextValue = 0;
		}

		D2D_CMD() {
			this(Counter.nextValue);
		}

		D2D_CMD(int value) {
			this.value = value;
			// Records value + 1 so a constant declared without a value would follow the previous
			// one; after D2D_CMD_GWR_OFF(0x08) the counter is 9.
			Counter.nextValue = value + 1;
		}

		public int getValue() {
			return value;
		}

		/**
		 * Lookup through the map: forValue(0x91) gives D2D_CMD_LOCK, while a code not in the
		 * table, such as 0x00, falls back to D2D_CMD_UNKNOWN.
		 */
		public static D2D_CMD forValue(int value) {
			D2D_CMD type = d2dCmdTypesByValue.get(value);
			if (type == null) {
				type = D2D_CMD_UNKNOWN;
			}
			return type;
		}

		/**
		 * Prints the code in decimal, so D2D_CMD_LOCK shows as "D2D_CMD_LOCK(145)".
		 */
		public String toString() {
			return this.name() + "(" + this.value + ")";
		}

		/**
		 * Enum static initializers run after all constants exist, so the block below sees every
		 * value; if two constants shared a code, the later one would win.
		 */
		private static final Map<Integer, D2D_CMD> d2dCmdTypesByValue = new HashMap<Integer, D2D_CMD>();

		static {
			for (D2D_CMD type : values()) {
				d2dCmdTypesByValue.put(type.value, type);
			}
		}

	}

	private D2d_CMD_Adapter adapterCMD;
	private D2d_Log_Adapter adapterLogData;

	private ListView listviewD2dCmd = null;
	private ListView listViewD2dLog = null;

	private D2DLogger logger;

	private DmProgressView progressView;
	private DmHelpManager helpManager;
	private TimeoutWithTag timeout;
	private DmWarningView alertView;
	/**
	 * Command waiting for confirmation in the warning dialog; set only just before the dialog is
	 * shown.
	 */
	private D2D_CMD lastD2DCommand;

	/**
	 * When true, the next back press skips the teardown in navigationShouldPopOnBackButton and
	 * clears the flag.
	 */
	private boolean doBackPressOnly = false;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dm_d2_dlog_view_controller);

		progressView = new DmProgressView(this);

		// The activity is passed twice, as context and as the object that receives log updates.
		logger = new D2DLogger(this, this);
		helpManager = new DmHelpManager().initWithTag("Help D2D", this, this);

		listviewD2dCmd = (ListView) findViewById(R.id.d2d_cmd_list);
		listViewD2dLog = (ListView) findViewById(R.id.d2d_log_ListView);
		adapterCMD = new D2d_CMD_Adapter(this, cmd_info);
		listviewD2dCmd.setAdapter(adapterCMD);
		listviewD2dCmd.setOnItemClickListener(this);

		// The adapter is built on the list from logger.ddLog(); logDidUpdated only notifies it, so
		// new entries appear only while that is the list the logger fills.
		adapterLogData = new D2d_Log_Adapter(this, logger.ddLog());
		listViewD2dLog.setAdapter(adapterLogData);

		helpManager.startMangerinView(this);

		// Expiry does nothing; the timer is only stopped in onPause.
		timeout = new TimeoutWithTag() {
			@Override
			public void timeoutExpired() {
			}
		};

		// DmWarningView
		alertView = new DmWarningView(this,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						// The cast keeps the low eight bits: 0x91 (145) becomes the signed byte
						// -111, with the same bit pattern sent.
						logger.sendCode((byte) lastD2DCommand.getValue());
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
	}

	public void onItemClick(AdapterView av, View v, int pos, long id) {
		// pos comes straight from the list view, which relies on the adapter rows matching
		// cmd_info one to one.
		D2D_CMD_INFO entry = (D2D_CMD_INFO) cmd_info[pos];

		// send an event
		if (entry != null) {
			int data = entry.cmd.getValue();
			String info = String.format("send - %s", entry.cmd);
			// The analytics event is recorded before the connection check, so it is logged even
			// when nothing is sent.
			DmGA.trackD2DUserEvent(info);

			// Without a connection only an alert is shown and the command is dropped.
			if (SioFactory.getSharedInstance().isConected() == false) {
				AlertDialogManager.showAlert(this, "Warning!!",
						"No Bluetooth Connection!!!", "Ok");
			} else {
				d2dCommandPlayRequest(entry.cmd);
			}

		}

	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public synchronized void onResume() {
		super.onResume();
	}

	@Override
	public synchronized void onPause() {
		super.onPause();

		// Stops the timer so it cannot fire while the screen is in the background.
		timeout.stop();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Same teardown as the back-button path, for when the activity is destroyed without a back
		// press.
		ServerNotification.getInstance().removeListener(mServerListener);
		logger.close();
		DmVolley.sharedInstance().cancelAllRequest();
	}

	private final void setStatus(CharSequence status) {
		ActionBar bar = getSupportActionBar();
		bar.setSubtitle(status);
	}

	@Override
	public void onBackPressed() {
		if (doBackPressOnly == true) {
			doBackPressOnly = false;
			super.onBackPressed();
		} else {
			if (navigationShouldPopOnBackButton()) {
				super.onBackPressed();
			}
		}
	}

	/**
	 * Does the teardown before the activity closes and always returns true, so back always
	 * finishes the screen.
	 */
	private boolean navigationShouldPopOnBackButton() {
		ServerNotification.getInstance().removeListener(mServerListener);
		logger.close();
		dismissProgress();

		// cancel all the request
		DmVolley.sharedInstance().cancelAllRequest();

		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	// updates to the log change to the UI
	public void LogHasUpdated() {
		logDidUpdated();
	}

	// listener for sio events
	private ServerListener mServerListener = new ServerListener() {
		public void eventOccured(Event evt) {
			switch (evt.event) {
			// Closes the "Waiting for NorbeLor3..." progress view shown in userWantsHelp once the
			// link comes up.
			case EVT_SIO_CONNECTED:
				dismissProgress();
				break;
			case EVT_SIO_DISCONNECTED:
				break;
			}
		}
	};

	// helper data to put in listview
	private List dataArray() {
		// Built once and cached in _dataArray; each entry is a two-item list of the command code
		// and its label, e.g. [145, "Lock"].
		if (_dataArray == null) {
			_dataArray = new ArrayList();

			// array for list view
			int size = cmd_info.length;

			for (int i = 0; i < size; i++) {

				List h = new ArrayList();
				// populate data
				D2D_CMD_INFO ci = (D2D_CMD_INFO) cmd_info[i];
				int cmd = (int) ci.cmd.getValue();

				String info = ci.info;
				h.add((Integer) cmd);
				h.add((String) info);
				_dataArray.add(h);
			}
		}

		return _dataArray;
	}

	private List<Object> _dataArray;

	// menu binding
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Rebuilt on every display so the pause item's label follows the logger state: a running
		// logger offers "Pause", a stopped one shows "Running".
		menu.clear();
		menu.add(Menu.NONE, R.id.action_clear_log, 0, "Clear Log");
		if (logger.logRunning()) {
			menu.add(Menu.NONE, R.id.action_pause_log, 1, "D2D Logger(Pause)");
		} else {
			menu.add(Menu.NONE, R.id.action_pause_log, 1,
					"D2D Logger(Running)");
		}
		menu.add(Menu.NONE, R.id.action_email_log_to_tech, 2,
				"Email to Technical Support");
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.dm_d2_dlog_view_controller, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		boolean result = true;

		if (id == R.id.action_clear_log) {
			logger.clearLog();

		} else if (id == R.id.action_pause_log) {

			// The same menu item toggles the logger between running and stopped.
			if (logger.logRunning()) {
				logger.stopLog();
			} else {
				logger.startLog();
			}

		} else if (id == R.id.action_email_log_to_tech) {
			logger.sendEmail();
		} else {

			// Anything not handled here, such as Home/Up, goes to the base class.
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	// sends a command, showing a warning prompt first where needed
	public void d2dCommandPlayRequest(D2D_CMD cmd) {

		// Warns only for commands in the warning list while the dialog's "don't show again" option
		// is not set; e.g. IGN_ON (0xC2) opens the dialog, while LOCK (0x91) is sent at once.
		if (needsWarningForD2DCommand(cmd) == true
				&& alertView.getDontShowTheMessageAgain() == false) {

			// Stored so the dialog's confirm button knows which command to send.
			lastD2DCommand = cmd;
			alertView.xkShow();
		}

		else {
			logger.sendCode((byte) cmd.getValue());
		}
	}

	// update to the log when it changes. fills up the listview
	private void logDidUpdated() {
		// Refreshes the log list after the logger reports new data.
		adapterLogData.notifyDataSetChanged();
		if (logger.ddLog().size() > 0) {
		}
	}

	public void userWantsHelp(boolean wantsHelp) {
		DmKitFirmware.downloadD2DDescription(new DmKitFirmwareCompletationHandler() {
			@Override
			public void onTaskCompleted(Object data) {

				// update the d2d map in memory
				if (data instanceof Map<?, ?>) {
					// The description map is passed to the logger before it is opened below, so
					// decoding can use it from the first entry.
					logger.updateWebDictionary((Map) data);
				}

				// Shows a progress view only when not yet connected; the EVT_SIO_CONNECTED
				// listener registered next dismisses it.
				if (SioFactory.getSharedInstance().isConected() == false) {
					showProgress("Waiting for NorbeLor3...");
				}

				ServerNotification
						.getInstance()
						.addEventListener(
								kEVENT.eEVENTS.EVT_SIO_CONNECTED,
								mServerListener);
				ServerNotification
						.getInstance()
						.addEventListener(
								kEVENT.eEVENTS.EVT_SIO_DISCONNECTED,
								mServerListener);

				// this one will open the logger
				logger.open();
			}
		});
	}

	// M: showProgress()
	// P: To display the Prograss bar.
	// A: -- Display message; String
	// R: null
	private void showProgress(String message) {
		progressView.showProgressViewWoTitle(message);
	}

	// M: dismissProgress()
	// P: To remove the Prograssbar.
	// A: --
	// R: null
	private void dismissProgress() {
		progressView.dismissProgressView();
	}

	/**
	 * Linear scan of nine engine and ignition related commands; any other command, including
	 * D2D_CMD_UNKNOWN, returns false.
	 */
	private boolean needsWarningForD2DCommand(D2D_CMD cmd) {
		boolean needsWarning = false;
		D2D_CMD[] needsWarningEnums = { D2D_CMD.D2D_CMD_GWR_ON,
				D2D_CMD.D2D_CMD_ACC_ON, D2D_CMD.D2D_CMD_IGN_ON,
				D2D_CMD.D2D_CMD_START_ON, D2D_CMD.D2D_CMD_START_OFF,
				D2D_CMD.D2D_CMD_IGN_OFF, D2D_CMD.D2D_CMD_ACC_OFF,
				D2D_CMD.D2D_CMD_GWR_OFF, D2D_CMD.D2D_CMD_SMART_START };
		for (D2D_CMD needsWarn : needsWarningEnums) {
			if (needsWarn == cmd) {
				needsWarning = true;
				break;
			}
		}

		return needsWarning;
	}

}
