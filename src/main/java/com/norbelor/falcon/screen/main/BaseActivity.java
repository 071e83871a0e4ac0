package com.norbelor.falcon.screen.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.norbelor.falcon.DmServer.CompletationHandler;
import com.norbelor.falcon.R;
import com.norbelor.falcon.UncaughtExceptionHandler.DirectechsMobile;
import com.norbelor.falcon.events.kEVENT;
import com.norbelor.falcon.screen.AlertUtil.AlertFragment;
import com.norbelor.falcon.server.Event;
import com.norbelor.falcon.server.ServerListener;
import com.norbelor.falcon.server.ServerNotification;
import com.norbelor.falcon.service.NorbelorService;
import com.norbelor.falcon.sio.Sio;
import com.norbelor.falcon.sio.SioFactory;
import com.norbelor.falcon.utils.ImageProcess;

import java.lang.reflect.Field;

/**
 * Base for all screens. It installs a custom action bar with a Bluetooth icon, tracks the current
 * activity in DirectechsMobile, fires foreground and background events, and keeps NorbelorService
 * running.
 */
public abstract class BaseActivity extends ActionBarActivity
{

	private static final String TAG = "BaseActivity";
	private static final boolean D = true;

	// //////////////////////////////
	protected static boolean ActivityIsVisible = false;

	/** Static property seen by the basic activity */
	public static boolean ActivityIsVisible() {
		return ActivityIsVisible;
	}

	public static void setActivityIsState(boolean isVisible) {
		BaseActivity.ActivityIsVisible = isVisible;
	}

	protected DirectechsMobile mMyApp = null;
	protected ImageButton imageButton = null;
	protected TextView title_bar = null;
	protected RelativeLayout rl_img_bar = null;
	protected ServerNotification mServerNotification;
	protected AlertFragment fragment;

	protected Sio mSio;
	protected SioFactory mSioFactory;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().getDecorView().setBackgroundColor(
				getResources().getColor(R.color.whiteColorX));

		// Force the overflow menu even on devices with a hardware menu key
		try {
			// If the private field cannot be found or set, the exception is only logged and the
			// screen keeps the default menu behaviour.
			ViewConfiguration config = ViewConfiguration.get(this);
			Field menuKeyField = ViewConfiguration.class
					.getDeclaredField("sHasPermanentMenuKey");
			if (menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);
			}
		} catch (Exception e) {
			Log.e("DmActionBarPermanent", e.toString());
		}

		/**
		 * ===================================================================
		 * =========================== CUSTOM ACTION BAR
		 * ====================================
		 */
		ActionBar mActionBar = getSupportActionBar();

		// Home and title are hidden because the custom view below shows its own title.
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);

		LayoutInflater mInflater = LayoutInflater.from(this);

		View mCustomView = mInflater.inflate(R.layout.directed_action_bar, null);
		rl_img_bar = (RelativeLayout) mCustomView
				.findViewById(R.id.rl_action_bar_root);

		title_bar = (TextView) mCustomView.findViewById(R.id.title_text);
		// The title is copied once here. setTitle(String) updates it later.
		title_bar.setText(getTitle());
		imageButton = (ImageButton) mCustomView
				.findViewById(R.id.imageButton);
		if (imageButton != null) {
			// Opens the system Bluetooth settings by action string.
			imageButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intentOpenBluetoothSettings = new Intent();
					intentOpenBluetoothSettings.setAction("android.settings.BLUETOOTH_SETTINGS"); 
					startActivity(intentOpenBluetoothSettings);

				}
			});
		}

		mActionBar.setCustomView(mCustomView);
		mActionBar.setDisplayShowCustomEnabled(true);

		mMyApp = DirectechsMobile.getInstance();

		mServerNotification = ServerNotification.getInstance();
		mSioFactory = SioFactory.getSharedInstance();
		mSio = mSioFactory.getMainSio();

		ActivityIsVisible = false;

	}

	/**
	 * ActionBar parameter search
	 *
	 * */

	public int getActionBarHeight1() {

		int height = getSupportActionBar().getHeight();
		return height;
	}

	public int getActionBarHeight2() {

		View view = getWindow().getDecorView().findViewById(
				android.R.id.content);
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		int toolbarHeight = location[1];

		return toolbarHeight;

	}

	public int getActionBarHeight3() {
		int height = 0;

		TypedValue tv = new TypedValue();
		if (getTheme().resolveAttribute(R.attr.actionBarSize, tv, true)) {
			height = TypedValue.complexToDimensionPixelSize(tv.data,
					getResources().getDisplayMetrics());

		}

		return height;
	}

	public int getActionBarHeight() {
		int height = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			height = getActionBar().getHeight();
		} else {
			height = getSupportActionBar().getHeight();
		}

		return height;
	}

	public int getCurrentHeightWOactionBar() {
		int currentHeightWihtoutActionBar = 0;

		int totalHeight = ImageProcess.getHeight(this);
		currentHeightWihtoutActionBar = totalHeight - getActionBarHeight2();

		return currentHeightWihtoutActionBar;
	}

	@Override
	public void onStart() {
		super.onStart();

		// Runs on every start and launches the foreground service only if it is not already
		// running.
		if (!NorbelorService.checkRunningService()) {
			Intent service = new Intent("com.norbelor.service.FOREGROUND");
			service.setClass(this, NorbelorService.class);
			startService(service);
		}
	}

	@Override
	public synchronized void onResume() {
		super.onResume();

		mServerNotification = ServerNotification.getInstance();

		mServerNotification.fireEvent(
				kEVENT.eEVENTS.EVT_ACTIVITY_FOREGROUND, getClass());

		ActivityIsVisible = true;

		mMyApp.setCurrentActivity(this);
		mMyApp.setmCurrentActivityContext(this);

		DirectechsMobile.getInstance().setCurrentActivityName(
				this.getClass().getSimpleName());

		mSioFactory = SioFactory.getSharedInstance();
		mSio = mSioFactory.getMainSio();

		// The icon listener is added on every resume and removed on every pause, so it is attached
		// only while the screen is in front.
		mServerNotification
				.addEventListener(kEVENT.eEVENTS.EVT_SIO_CONNECTED,
						mServerListenerBTicon);
		mServerNotification
				.addEventListener(kEVENT.eEVENTS.EVT_SIO_DISCONNECTED,
						mServerListenerBTicon);

		Log.e("BASE_ACTIVITY, ", "imageButton= " + imageButton
				+ "isConnected = "
				+ SioFactory.getSharedInstance().isConected());

		// Connection events while paused were not received, so the icon is set from the current
		// state here.
		if (imageButton != null) {
			if (SioFactory.getSharedInstance().isConected()) {
				imageButton
						.setImageResource(R.drawable.ic_action_bluetooth_connected);

				imageButton.refreshDrawableState();
			} else {
				imageButton.setImageResource(R.drawable.ic_action_bluetooth);

				imageButton.refreshDrawableState();
			}
		}

	}

	public boolean isSendAvailable() {
		boolean sendAvailable = false;

		// Sending needs both a main Sio and a live connection. A null Sio gives false.
		sendAvailable = (SioFactory.getSharedInstance().getMainSio() != null && SioFactory
				.getSharedInstance().isConected());

		return sendAvailable;
	}

	@Override
	public void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	public synchronized void onPause() {

		super.onPause();

		ActivityIsVisible = false;

		mServerNotification.fireEvent(
				kEVENT.eEVENTS.EVT_ACTIVITY_BACKGROUND, getClass());

		// Cleared here as well as in onDestroy, so a paused screen no longer stands as current.
		clearReferences();

		mServerNotification.removeListener(mServerListenerBTicon);
	}

	@Override
	protected void onDestroy() {
		// always call super() method and keep it at the end
		clearReferences();

		super.onDestroy();
	}

	/**
	 * Clears each pointer only if it still refers to this activity. If B has already resumed when
	 * A is destroyed, A leaves B registered.
	 */
	private void clearReferences() {
		Activity currActivity = mMyApp.getCurrentActivity();
		if (currActivity != null)
			if (currActivity.equals(this))
				mMyApp.setCurrentActivity(null);

		Context currContext = mMyApp.getCurrentActivityContext();
		if (currContext != null)
			if (currContext.equals(this))
				mMyApp.setmCurrentActivityContext(null);
	}

	private ServerListener mServerListenerBTicon = new ServerListener() {

		@Override
		public void eventOccured(Event evt) {
			switch (evt.event) {
			case EVT_SIO_CONNECTED:

				if (imageButton != null)

					imageButton
							.setImageResource(R.drawable.ic_action_bluetooth_connected);

				break;

			case EVT_SIO_DISCONNECTED:

				if (imageButton != null)

					imageButton
							.setImageResource(R.drawable.ic_action_bluetooth);

				break;

			default:
				break;
			}

		}
	};

	@SuppressWarnings("unused")
	private void getOverflowMenu() {
		 
		try {
			ViewConfiguration config = ViewConfiguration.get(this);
			Field menuKeyField = ViewConfiguration.class
					.getDeclaredField("sHasPermanentMenuKey");
			if (menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 is handled, by restarting the service if it is not running. Other
		// codes are ignored.
		switch (requestCode) {
		case 1:
			if (!NorbelorService.checkRunningService()) {
				Intent service = new Intent("com.norbelor.service.FOREGROUND");
				service.setClass(this, NorbelorService.class);
				startService(service);
			}
		}
	}
	
	/**
	 * fragment handlers
	 */

	protected void addFragment(@IdRes int containerViewId,
			@NonNull Fragment fragment, @NonNull String fragmentTag) {
		// Added hidden and off the back stack. It is made visible later through
		// showFragmentViewWithCompletationHandler.
		getSupportFragmentManager().beginTransaction()
				.add(containerViewId, fragment, fragmentTag)
				.disallowAddToBackStack().hide(fragment).commit();
	}

	protected void replaceFragment(@IdRes int containerViewId,
			@NonNull Fragment fragment, @NonNull String fragmentTag,
			@Nullable String backStackStateName) {
		// On the back stack, so Back undoes the replacement.
		getSupportFragmentManager().beginTransaction()
				.replace(containerViewId, fragment, fragmentTag)
				.addToBackStack(backStackStateName).commit();
	}

	protected void removeFragment(@NonNull Fragment fragment) {
		// @NonNull is not enforced at runtime, hence the explicit null check.
		if (fragment != null)
			getSupportFragmentManager().beginTransaction().remove(fragment)
					.commit();
	}

	protected void setTitle(String title) {

		if (title_bar != null)

			title_bar.setText(title);

	}

	protected void setTitleBarColor(int color) {

		if (title_bar != null)

			title_bar.setTextColor(color);

	}

	protected void showFragmentViewWithCompletationHandler(final Context activity,
			@NonNull final Fragment fragment,
			final CompletationHandler handlerI) {

		Log.d(TAG, "in showFragmentViewWithCompletationHandler(), fragment = "
				+ fragment);

		try {
			// Detach then attach rebuilds the fragment's view. In both branches the handler runs
			// 250 ms after this call, even when the fragment was already visible.
			if (fragment.isHidden()) {
				try {

					FragmentTransaction ft = getSupportFragmentManager()
							.beginTransaction();

					ft.detach(fragment);

					ft.attach(fragment);

					// Custom animations apply only to operations added after this call, so here
					// they affect show.
					ft.setCustomAnimations(R.anim.slide_in_left,
							R.anim.slide_out_right);

					// Still true, because nothing is applied until the transaction commits.
					if (fragment.isHidden())
						ft.show(fragment);

					ft.commit();

					Handler delay = new Handler();
					delay.postDelayed(new Runnable() {
						public void run() {

							if (handlerI != null) {

								handlerI.onTaskCompleted(null);

							}

						}
					}, 250);

				} catch (Exception e) {
					Log.d("in showFragment", e.toString());
					if (handlerI != null) {
						handlerI.onTaskCompleted(null);
					}
				}
			} else {

				Handler delay = new Handler();
				delay.postDelayed(new Runnable() {
					public void run() {

						if (handlerI != null) {

							handlerI.onTaskCompleted(null);

						}

					}
				}, 250);

			}

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	protected void hideFragment(@NonNull Fragment fragment) {
		try {

			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();

			// The fragment registered under the same tag is hidden, not necessarily the instance
			// passed in.
			Fragment fragmentUnique = getSupportFragmentManager()
					.findFragmentByTag(fragment.getTag());

			Log.d(TAG, "fragment.isDetached()= " + fragment.isDetached()
					+ ",  fragment.isAdded()= " + fragment.isAdded() + " , "
					+ "fragment= " + fragment + "\n , fragmentUnique= "
					+ fragmentUnique);

			ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
			ft.hide(fragmentUnique);
			ft.commit();

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	protected void hideFragment(@NonNull Fragment fragment,
			CompletationHandler handler) {
		try {
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();

			ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
			ft.hide(fragment);
			ft.commit();

		} catch (Exception e) {
			e.printStackTrace();
			if (handler != null) {
				handler.onTaskCompleted(null);
			}
			return;
		}

		// commit() is asynchronous, so the handler runs before the hide has been applied.
		if (handler != null) {
			handler.onTaskCompleted(null);
		}
	}

	protected void initFragment() {
		FragmentManager fragMgr = getSupportFragmentManager();

		// Reusing an existing alert fragment by tag keeps a recreated activity from stacking a
		// second one.
		if (fragMgr.findFragmentByTag("com.norbelor.falcon.ALERT_FRAGMENT_TAG") != null) {

			fragment = (AlertFragment) fragMgr
					.findFragmentByTag("com.norbelor.falcon.ALERT_FRAGMENT_TAG");

		} else {
			fragment = new AlertFragment();
			// Place the alert fragment over the content view
			FragmentTransaction ft = fragMgr.beginTransaction();
			// Replace on android.R.id.content removes other fragments in that container before
			// adding the alert.
			ft.replace(android.R.id.content, fragment,
					"com.norbelor.falcon.ALERT_FRAGMENT_TAG");
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			ft.commit();
		}
	}

}
