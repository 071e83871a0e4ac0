package com.norbelor.falcon.screen.flash;

import android.support.v7.app.ActionBar;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.norbelor.falcon.FlashGroup.Flash.Flash;
import com.norbelor.falcon.R;
import com.norbelor.falcon.dm_view.DmProgressView;
import com.norbelor.falcon.events.kEVENT;
import com.norbelor.falcon.screen.dm_flash_view_controller.FlashMessages;
import com.norbelor.falcon.screen.main.BaseActivity;
import com.norbelor.falcon.server.Event;
import com.norbelor.falcon.server.ServerListener;
import com.norbelor.falcon.server.Timeout;
import com.norbelor.falcon.sio.SioFactory;
import com.norbelor.falcon.sio.XTSioPacketCmdFactory;

/**
 * Screen that flashes firmware through Flash. It receives server events only while the flash
 * interface is open, from openFlashInterface until closeFlashInterface.
 */
public class FlashViewController extends BaseActivity {

	private static final String TAG = "FlashViewController";

	private static final boolean D = true;

	private TextView labelprogressText;
	private TextView labelProgress;
	private TextView labelTextWarning;

	private Flash flashInterface;
	private FlashMessages mFlashMessages;

	private DmProgressView progressDialog;
	private boolean flashInterfaceIsOpen;
	private boolean flashStarted;
	private String hardwareSerial;
	private Timeout timeout;

	/**
	 * One listener instance is registered for every event, so a single removeListener call in
	 * closeFlashInterface detaches it from all of them.
	 */
	private ServerListener mServerListener = new ServerListener() {

		@Override
		public void eventOccured(Event evt) {
			handlerFlashInterface(evt);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (D)
			Log.e(TAG, "+ ON CREATE +");

		progressDialog  = new DmProgressView(this);
		flashInterface = new Flash(this);
		// The NVFS flag is set on the boot info before openFlashInterface runs at the end of
		// onCreate.
		flashInterface.bootInfo().nvfsSupported = true;

		setContentView(R.layout.activity_flash_view_controller);
		labelprogressText = (TextView) findViewById(R.id.flashProgressTextLabel);
		labelProgress = (TextView) findViewById(R.id.flashProgressLabel);
		labelTextWarning = (TextView) findViewById(R.id.flashTextLabel);

		labelTextWarning.setMovementMethod(new ScrollingMovementMethod());
		mFlashMessages = new FlashMessages(labelTextWarning, null, null, null);

		timeout = new Timeout() {
			@Override
			public void timeoutExpired() {
				timeout.stop();
			}
		};
		openFlashInterface();
	}

	private final void setStatus(CharSequence subTitle) {
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setSubtitle(subTitle);
	}

	@Override
	public void onStart() {
		super.onStart();
		if (D)
			Log.e(TAG, "++ ON START ++");
		openFlashInterface();

	}

	@Override
	public void onResume() {
		super.onResume();
		if (D)
			Log.e(TAG, "+++ ON RESUME +++");

		// super.onResume() reloads mSio from SioFactory first, so the subtitle shows the current
		// main Sio's state.
		setStatus(mSio.getState().toString());
	}

	@Override
	public void onPause() {
		super.onPause();
		if (D)
			Log.e(TAG, "- ON PAUSE -");
	}

	@Override
	public void onStop() {
		super.onStop();
		if (D)
			Log.e(TAG, "-- ON STOP --");
		// Closing is guarded by flashInterfaceIsOpen, so repeated stops do nothing. Exceptions are
		// only logged, so a failed close cannot abort onStop.
		try {
			closeFlashInterface();
		} catch (Exception e) {
			Log.e(TAG, "onStop() Exception:" + e);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (D)
			Log.e(TAG, "--- ON DESTROY ---");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.flash_view_controller, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void showAlertError(Object obj) {
	}

	private void showProgressView(String message) {
		progressDialog.showProgressViewWoTitle(message);
	}

	private void hideProgressView() {
		progressDialog.dismissProgressView();
	}

	/**
	 * The LPC reset is sent only when a main Sio exists and is connected. Flashing still starts
	 * 2500 ms later either way. The Handler binds to the calling thread's Looper, which is the UI
	 * thread here.
	 */
	private void startFlashingProcess() {
		mFlashMessages.messageFlashProgress("\n\nFlashing firmware");
		if (SioFactory.getSharedInstance().getMainSio() != null
				&& SioFactory.getSharedInstance().isConected()) {
			SioFactory.getSharedInstance()
					.getMainSio()
					.sendDataPacket(
							XTSioPacketCmdFactory.lpcReset("FlashViewController"));
		}

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				if (flashInterfaceIsOpen) {
					flashInterface.flashFirmware(null);
				}
			}
		}, 2500);
	}

	private void startUpdatingProcess() {

	}

	private void openFlashInterface() {
		if (true != flashInterfaceIsOpen) {
			// Listeners are registered before the open call, so events fired while opening reach
			// this screen.
			registerEventsForFlashInterface();
			flashInterface.openFlashInterface(null);
			flashInterfaceIsOpen = true;

			if (SioFactory.getSharedInstance().isConected()) {
				mFlashMessages.messageFlashWaiting();
			} else {
				mFlashMessages
						.messageFlashProgress("\n\nNorbeLor3 disconnected");
			}
		}
	}

	private void closeFlashInterface() {

		// The listener is removed first, so no event reaches handlerFlashInterface after the
		// interface is closed. Clearing the flag lets a later open register again.
		if (true == flashInterfaceIsOpen) {
			mServerNotification.removeListener(mServerListener);
			flashInterface.closeFlashInterface();
			progressDialog.dismissProgressView();
			flashInterfaceIsOpen = false;
		}

	}

	/**
	 * Public with a View parameter, the signature a layout android:onClick attribute needs.
	 */
	public void startFlashing(View v) {
		this.startFlashingProcess();
	}

	/**
	 * Registered events with no case here, such as the detected and NVFS events, fall through to
	 * default and are ignored. Connect, disconnect, error and done all clear flashStarted.
	 */
	private void handlerFlashInterface(Event evt) {

		if (D)
			Log.i(TAG, " eventOccured(" + evt.event + ")");
		switch (evt.event) {
		case EVT_SIO_CONNECTED:
			setStatus(mSio.getState().toString());
			mFlashMessages.messageFlashWaiting();
			flashStarted = false;
			break;

		case EVT_SIO_DISCONNECTED:
			setStatus(mSio.getState().toString());
			mFlashMessages.messageFlashProgress("\n\nNorbeLor3 disconnected");
			flashStarted = false;
			break;

		case EVT_KIT_FLASH_UPGRADE_BEGIN:
			Toast.makeText(FlashViewController.this,
					"EVT_KIT_FLASH_UPGRADE_BEGIN", Toast.LENGTH_LONG).show();
			break;
		case EVT_KIT_FLASH_ERROR:
			if (flashStarted) {
				flashStarted = false;
			}
			mFlashMessages.messageFlashError(evt.description);
			break;

		case EVT_KIT_FLASH_UPGRADE_DONE:
			mFlashMessages.messageFlashSuccess();
			flashStarted = false;
			break;

		case EVT_KIT_FLASH_PROGRESS:
			mFlashMessages.messageFlashProgress(evt.description);
			break;

		// PROGRESS1 updates the short progress label, while PROGRESS appends to the message area.
		case EVT_KIT_FLASH_PROGRESS1:
			labelProgress.setText(evt.description);
			break;
		default:
			break;
		}
	}

	/**
	 * Twelve events share mServerListener. This runs only from openFlashInterface behind its open
	 * flag, so each event is registered once per open.
	 */
	private void registerEventsForFlashInterface() {
		mServerNotification.addEventListener(
				kEVENT.eEVENTS.EVT_KIT_FLASH_GOOD_DETECTED, mServerListener);
		mServerNotification.addEventListener(
				kEVENT.eEVENTS.EVT_KIT_FLASH_BAD_DETECTED, mServerListener);
		mServerNotification.addEventListener(
				kEVENT.eEVENTS.EVT_KIT_FLASH_NOT_DETECTED, mServerListener);
		mServerNotification.addEventListener(
				kEVENT.eEVENTS.EVT_KIT_FLASH_PROGRESS,
				mServerListener);
		mServerNotification.addEventListener(
				kEVENT.eEVENTS.EVT_KIT_FLASH_PROGRESS1,
				mServerListener);
		mServerNotification.addEventListener(
				kEVENT.eEVENTS.EVT_KIT_FLASH_ERROR, mServerListener);
		mServerNotification.addEventListener(
				kEVENT.eEVENTS.EVT_KIT_FLASH_UPGRADE_DONE,
				mServerListener);
		mServerNotification.addEventListener(
				kEVENT.eEVENTS.EVT_KIT_FLASH_NVFS_WRITE_DONE,
				mServerListener);
		mServerNotification.addEventListener(
				kEVENT.eEVENTS.EVT_KIT_FLASH_NVFS_RESET_DONE,
				mServerListener);
		mServerNotification.addEventListener(
				kEVENT.eEVENTS.EVT_SIO_CONNECTED, mServerListener);
		mServerNotification.addEventListener(
				kEVENT.eEVENTS.EVT_SIO_DISCONNECTED, mServerListener);
		mServerNotification.addEventListener(
				kEVENT.eEVENTS.EVT_KIT_FLASH_UPGRADE_BEGIN,
				mServerListener);
	}

}
