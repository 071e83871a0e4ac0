/*
 * Keeps a count of the app's visible activities from EVT_ACTIVITY_FOREGROUND and
 * EVT_ACTIVITY_BACKGROUND events, which the singleton registers for when it is created. A
 * foreground event that raises the count to 1 updates the notification and may ask once to enable
 * Bluetooth, and every foreground event stops the power-down timer. When the count falls to 0, the
 * notification is updated with the event data and the timer starts. On expiry the main menu is
 * relaunched with a finalize flag and, 2000 ms later, the running NorbelorService is stopped.
 */
package com.norbelor.falcon.service;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.norbelor.falcon.LocalNotification.LocalNotifications;
import com.norbelor.falcon.UncaughtExceptionHandler.DirectechsMobile;
import com.norbelor.falcon.events.kEVENT;
import com.norbelor.falcon.screen.main.DmMainMenuViewController;
import com.norbelor.falcon.server.Event;
import com.norbelor.falcon.server.ServerListener;
import com.norbelor.falcon.server.ServerNotification;
import com.norbelor.falcon.server.Timeout;
import com.norbelor.falcon.sio.SioFactory;
import com.norbelor.falcon.utils.DataHolder;
import com.norbelor.falcon.utils.Util;

public class PowerDownManagement {

	private static final boolean D = false;
	private static final String TAG = "PowerDownManagement_CLASS";
	/**
	 * Created by the first getInstance call; that construction is what registers the event
	 * listener.
	 */
	private static PowerDownManagement ourInstance;
	private static boolean doOneTime = true;		// the Bluetooth enable request is shown once until the app goes to background
	private Context mContext;
	private ServerNotification mServerNotification;
	private ServerListener mServerListener = new ServerListener() {
		@Override
		public void eventOccured(Event evt) {

			switch (evt.event) {
			case EVT_ACTIVITY_FOREGROUND:

				// Foreground and background events move the counter in pairs, so a value of 1 here
				// means this is the first visible activity after none.
				activityCounter++;

				// Set Notification bar
				LocalNotifications.sharedInstance().updateNotificationForeground();

				// Turn on BT
				if (activityCounter == 1) {

					if (D)
						Log.d(TAG + "ACTION_FOREGROUND counter== 1", "BluetoothAdapter.getDefaultAdapter().isEnabled()");

					BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
					/** check if Bluetooth is disable */
					try {
						// After the main menu's own Bluetooth request, its flag is cleared once
						// Bluetooth is on (or on an emulator), so a denial is not asked again.
						if (DmMainMenuViewController.fromMenuActivityBluetoothRequest == false) {
							// The enable request is skipped on an emulator, and while doOneTime is
							// false it is not repeated.
							if (!Util.isAndroidEmulator() && !mBluetoothAdapter.isEnabled()) {
								if (doOneTime == true) {
									Context mActivity = DirectechsMobile.getInstance();
									Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
									enableIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									// The Context from DirectechsMobile.getInstance is not
									// necessarily an Activity, hence the NEW_TASK flag set above.
									mActivity.startActivity(enableIntent);
									if (D)
										Log.d(TAG + "ACTION_FOREGROUND counter== 1", "Bluetooth is disable");
									doOneTime = false;
								}
							}
						} else if (Util.isAndroidEmulator() || mBluetoothAdapter.isEnabled()) {
							DmMainMenuViewController.fromMenuActivityBluetoothRequest = false;
						}
					} catch (Exception e) {
						// A failure in the Bluetooth check is only printed, so the timer below is
						// still stopped.
						e.printStackTrace();
					}

				}

				// Each foreground event cancels a pending power-down, so returning before expiry
				// keeps the app running.
				timeout.stop();

				break;
			case EVT_ACTIVITY_BACKGROUND:
				activityCounter--;
				// si= =0 arrancar powerdown timer
				if (activityCounter == 0) {
					// Set Notification bar
					LocalNotifications.sharedInstance().updateNotification(evt.data);

					// The product passed to the timer is 900000.
					timeout.start(15*60000);
					 
					// Clearing the flag lets the Bluetooth enable request be shown again the next
					// time an activity comes to the foreground.
					doOneTime=true;
					}

				break;
			default:
				break;

			}

		}

	};

	public static PowerDownManagement getInstance() {
		if (ourInstance == null) {
			ourInstance = new PowerDownManagement();
		}
		return ourInstance;
	}

	/**
	 * Assigned in the constructor, so it exists before any event can reach the listener.
	 */
	Timeout timeout;

	private PowerDownManagement() {
		registerForEvents();
		timeout = new Timeout() {
			@Override
			public void timeoutExpired() {
				BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

				if (SioFactory.getSharedInstance().isConected()) {

				}
				if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {

				}
				// new Handler() binds to the Looper of the thread running timeoutExpired, and that
				// thread must have one.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {

						// Runs 2000 ms after expiry, after stopApplication below has already
						// started the main menu.
						if (NorbelorService.checkRunningService()) {
							Intent service = new Intent("com.norbelor.service.FOREGROUND");
							service.setClass(DirectechsMobile.getInstance(), NorbelorService.class);
							DirectechsMobile.getInstance().stopService(service);
						}

					}
				}, 2000);
				try {
					stopApplication();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

	private void stopApplication() {
		// Records true with "TAB_HOME" in the shared DataHolder before the menu is launched.
		DataHolder.getInstance().setPressAndButton(true,"TAB_HOME");
		try {
			Intent mIntent = new Intent(DirectechsMobile.getInstance(), DmMainMenuViewController.class);
			// CLEAR_TOP reuses the main menu if it is in the stack and finishes the activities
			// above it; finalize_key is passed along as true. NEW_TASK is required when an
			// activity is started from a Context that is not an Activity.
			mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			Bundle mBundle=new Bundle();
			// The main menu receives finalize_key as true in its extras.
			mBundle.putBoolean("finalize_key", true);
			mIntent.putExtras(mBundle);
			DirectechsMobile.getInstance().startActivity(mIntent);

		} catch (Exception e) {
			Log.d("in launch DmMainMenuViewController", e.toString());
		}
	}

	public int getActivityCounter() {
		return activityCounter;
	}

	/**
	 * Starts at 0 and changes only in the event listener.
	 */
	private int activityCounter = 0;

	private void registerForEvents() {
		mServerNotification = ServerNotification.getInstance();

		// The same listener handles both events, and its switch picks the branch.
		mServerNotification.addEventListener(kEVENT.eEVENTS.EVT_ACTIVITY_FOREGROUND, mServerListener);
		mServerNotification.addEventListener(kEVENT.eEVENTS.EVT_ACTIVITY_BACKGROUND, mServerListener);
	}

}
