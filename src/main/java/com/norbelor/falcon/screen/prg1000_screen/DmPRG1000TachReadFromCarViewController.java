/*
 * Shows a live tachometer reading obtained through a shared interface object that another screen
 * stores in DataHolder. onStart attaches mHandler to that object and asks it to start reading.
 * Each message the object posts is mapped by mHandler to one guiState_ method, which reconfigures
 * the title, info text, support image, analog panel and the single action button. The action
 * button carries an OPERATIONS tag that onSaveAction reads, so every state that shows the button
 * also sets its tag. returnFromFirmwareUpgrade makes onStart skip the read so that onResume
 * restarts it after the firmware screen.
 */
package com.norbelor.falcon.screen.prg1000_screen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.norbelor.falcon.DmServer.CompletationHandler;
import com.norbelor.falcon.R;
import com.norbelor.falcon.prg1000_models.DmPRG1000Interface;
import com.norbelor.falcon.screen.about.DmAboutVerViewController;
import com.norbelor.falcon.screen.main.BaseActivity;
import com.norbelor.falcon.screen.main.DmMainMenuViewController;
import com.norbelor.falcon.utils.AutoResizeTextView_Fast;
import com.norbelor.falcon.utils.DataHolder;
import com.norbelor.falcon.utils.FontLoader;
import com.norbelor.falcon.utils.ImageProcess;
import com.norbelor.falcon.volley_network.DmVolley;

// @formatter:off

public class DmPRG1000TachReadFromCarViewController extends BaseActivity {

	/**
	 * Compile-time switch for the verbose lifecycle and message logging below.
	 */
	private static final boolean D = true;
	final private static String TAG = "DmPRG1000TachReadFromCarViewController";

	// /////////////////////////////////////////////////////////////////////////////////
	// GUI
	private ImageView imageSupportView;
	/**
	 * Bottom info text; onCreate caps its maximum text size at the size the layout gave it.
	 */
	private AutoResizeTextView_Fast labelInfo;

	/**
	 * The only action button in most states; its tag holds the OPERATIONS value that onSaveAction
	 * acts on.
	 */
	private Button buttonSave;
	private Button buttonCancel;

	private TextView labelTachValid;
	private TextView labelTitle;
	private TextView labelTach;
	private TextView labelAnalogTach;
	private LinearLayout llTachAnalog;
	private FrameLayout frameTach;
	
	// /////////////////////////////////////////////////////////////////////////////////
	// VARS
	private boolean returnFromFirmwareUpgrade;
	
	/**
	 * Frame animation of the hardware-initializing image; removeAnimator stops it and clears this
	 * field.
	 */
	private AnimationDrawable animator;
	/**
	 * Count animation created by startCountAnimation; removeValueAnimator ends it and clears this
	 * field.
	 */
	private ValueAnimator valueAnimator;
	private boolean analogTach;

	/**
	 * Set to true by guiState_RPMMeter so that the first update after a (re)start applies the
	 * valid or invalid styling whatever lastValidStatus held before.
	 */
	private boolean firstTachStatus;
	/**
	 * Validity that the panel is currently styled for; guiState_UpdateRPM restyles only when the
	 * reported validity differs from it.
	 */
	private boolean lastValidStatus;

	/**
	 * Actions the action button can trigger, stored as its view tag.
	 */
	private static enum OPERATIONS {
		OPERATION_CANCEL, OPERATION_UPDATE, OPERATION_RETRY
	}
	
	///////////////////////////////////////////////////////////////////////////////////
	// PRG1000 INTERFACE
	DmPRG1000Interface prg1000Interface;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window flag keeps the display on for as long as this screen shows the live reading.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dm_prg1000_tach_read_from_car_view_controller);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Every lifecycle and click path dereferences this object, so DataHolder's third slot must
		// hold the interface before this activity starts.
		prg1000Interface = (DmPRG1000Interface) DataHolder.getInstance().getData3();

		if (D)
			Log.v(TAG, "+++ ON CREATE +++ ");

		GoogleAnalytics.getInstance(this).reportActivityStart(this);
		Typeface typeFace = FontLoader.getTypeFace(this, "CopperPlateBold");
		Typeface typeFaceDigital = FontLoader.getTypeFace(this, "digital7");

		labelInfo = (AutoResizeTextView_Fast) findViewById(R.id.tvBotomInfo);
		// Using the layout's own size as the maximum keeps the resizing label from growing past
		// its designed size.
		float firstLineDefaultSize = labelInfo.getTextSize();
		labelInfo.setMaxTextSize(firstLineDefaultSize);

		labelTachValid = (TextView) findViewById(R.id.labelTachValid);
		labelTitle = (TextView) findViewById(R.id.tvTitle);
		labelTach = (TextView) findViewById(R.id.labelTach);
		labelAnalogTach = (TextView) findViewById(R.id.labelAnalogTach);
		imageSupportView = (ImageView) findViewById(R.id.imageSupportView);

		buttonSave = (Button) findViewById(R.id.Button_save);
		// Starting in cancel mode means a press before any state message arrives returns to the
		// main menu.
		buttonSave.setTag(OPERATIONS.OPERATION_CANCEL);
		buttonSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				onSaveAction((OPERATIONS) v.getTag());

			}

		});

		buttonCancel = (Button) findViewById(R.id.Button_Cancel);

		// The cancel button is shown only in the error states; it stops the pending command and
		// detaches the handler before leaving, so no message reaches this screen afterwards.
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// / Cancel READ TACH

				prg1000Interface.cancelLastCommand();
				prg1000Interface.setHandler(null);
				gotoPRG1000MainViewController();

			}

		});
		
		buttonSave.setTag(OPERATIONS.OPERATION_CANCEL);

		frameTach = (FrameLayout) findViewById(R.id.frameTach);
		llTachAnalog = (LinearLayout) findViewById(R.id.llLabelAnalogTach);

		// Fonts are applied only when they loaded and only to views found in the layout.
		if (typeFace != null) {
			if (labelInfo != null)
				labelInfo.setTypeface(typeFace);
			if (labelTachValid != null)
				labelTachValid.setTypeface(typeFace);
			if (labelTitle != null)
				labelTitle.setTypeface(typeFace);
			if (buttonSave != null)
				buttonSave.setTypeface(typeFace);
			if (buttonCancel != null)
				buttonCancel.setTypeface(typeFace);
		}

		if (typeFaceDigital != null) {
			if (labelTach != null)
				labelTach.setTypeface(typeFaceDigital);

			if (labelAnalogTach != null)
				labelAnalogTach.setTypeface(typeFaceDigital);
		}

		// Scales the support image to this screen before the first state message arrives.
		updateImageSize();
		imageSupportView.setPadding(ImageProcess.dpToPx(7), ImageProcess.dpToPx(7), ImageProcess.dpToPx(7), ImageProcess.dpToPx(7));

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_dm_prg1000_tach_read_from_car_view_controller, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int itemId = item.getItemId();

		// The settings item stops the reading on the device; the handler is detached later by
		// onStop.
		if (itemId == R.id.action_settings) {

			prg1000Interface.readTachFromCarStop();
			gotoPRG1000MainViewController();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		if (D)
			Log.v(TAG, " ++ ON START ++ ");

		// The handler is attached here and detached in onStop, so state messages reach this screen
		// only while it is started.
		prg1000Interface.setHandler(mHandler);
		// After the firmware screen the read is restarted by onResume instead, which also clears
		// the flag.
		if (!returnFromFirmwareUpgrade)
			prg1000Interface.readTachFromCar();

	}

	// / Check Are we returning from Firmware Update Controller
	@Override
	public synchronized void onResume() {
		super.onResume();

		if (D)
			Log.v(TAG, "+ ON RESUME +");

		// / IS FIRMWARE UPGRADE
		if (returnFromFirmwareUpgrade) {
			returnFromFirmwareUpgrade = false;

			// / Retry READ TACH
			prg1000Interface.readTachFromCar();
		}
	}

	@Override
	public synchronized void onPause() {
		super.onPause();
		if (D)
			Log.v(TAG, "- ON PAUSE - ");
	}

	@Override
	public void onStop() {
		super.onStop();

		if (D)
			Log.v(TAG, "-- ON STOP --");

		// Stopping the screen also stops the device command, so a reading does not keep running in
		// the background.
		prg1000Interface.cancelLastCommand();
		prg1000Interface.setHandler(null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (D)
			Log.v(TAG, "--- ON DESTROY --- ");

		GoogleAnalytics.getInstance(this).reportActivityStop(this);

		// Drops every pending request in the shared Volley queue, not only requests made here.
		DmVolley.sharedInstance().cancelAllRequest();

	}

	@Override
	public void onBackPressed() {

		// / Cancel READ TACH

		prg1000Interface.cancelLastCommand();
		prg1000Interface.setHandler(null);
		super.onBackPressed();
	}

	private void gotoPRG1000MainViewController() {

		Log.d(TAG, "  in gotoPRG1000MainViewController()  ");
		try {

			// FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing main menu instance,
			// this one included, rather than stacking a second copy.
			Intent mIntent = new Intent(this, PRG1000_MainMenuActivity.class);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(mIntent);

		} catch (Exception e) {
			Log.d("in launch DmMainMenuViewController", e.toString());
		}

	}

	private void gotoDmAboutVerViewController() {

		// Set before the launch so that onStart will not start a read when this screen returns to
		// the front, and onResume will.
		returnFromFirmwareUpgrade = true;
		
		
		try {

			Intent mIntent = new Intent(this, DmAboutVerViewController.class);
			Bundle mBundle = new Bundle();
			// Asks the about screen to go straight to its upgrade flow.
			mBundle.putBoolean("doUpgradeKey", true);
			mIntent.putExtras(mBundle);
			startActivityForResult(mIntent, DmAboutVerViewController.REQUEST_START_DM_ABOUT_ACTIVITY);

		} catch (Exception e) {
			Log.d("in startAboutActivity", e.toString());
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Whatever resultCode the about screen returns, this screen goes to the main menu.
		Log.e(TAG, "onActivityResult " + requestCode + "resultCode:" + resultCode);

		switch (requestCode) {
		case DmAboutVerViewController.REQUEST_START_DM_ABOUT_ACTIVITY:

			////////////////////////////////////////////////
			// RETURN TO MAIN MENU
			try {
				Intent mIntent = new Intent(this, DmMainMenuViewController.class);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mIntent);

			} catch (Exception e) {
				Log.d("in startAboutActivity", e.toString());
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Dispatches on the button tag that the current guiState_ method set.
	 */
	private void onSaveAction(OPERATIONS tag) {
		switch (tag) {
		case OPERATION_CANCEL:

			prg1000Interface.cancelLastCommand();
			prg1000Interface.setHandler(null);
			gotoPRG1000MainViewController();
			

			break;
		// Retry reissues the read; the handler is still attached, so its messages rebuild the
		// screen from the initializing state.
		case OPERATION_RETRY:

			// / Retry READ TACH
			prg1000Interface.readTachFromCar();
			break;
		case OPERATION_UPDATE:
			// Skips a second launch while the about screen is already showing; the flag makes the
			// next onStart skip the read and the next onResume restart it.
			if (!DmAboutVerViewController.isAboutVisible()) {
				returnFromFirmwareUpgrade = true;
				DmAboutVerViewController.launchControllerForFirmwareUpgrade(false);
			}
		    break;
		}

	}

	/**
	 * The three present methods share one pattern: message text, a status icon and a shake to draw
	 * attention.
	 */
	private void presentViewForStateWarning(String message) {
		labelInfo.setText(message);
		imageSupportView.setImageResource(R.drawable.img_warning);
		imageSupportView.setVisibility(View.VISIBLE);
		shakeView(imageSupportView);
	}

	private void presentViewForStateError(String message) {
		labelInfo.setText(message);
		imageSupportView.setImageResource(R.drawable.img_error);
		imageSupportView.setVisibility(View.VISIBLE);
		shakeView(imageSupportView);
	}

	@SuppressWarnings("unused")
	private void presentViewForStateComplete(String message) {
		labelInfo.setText(message);
		imageSupportView.setImageResource(R.drawable.img_ok);
		imageSupportView.setVisibility(View.VISIBLE);
		shakeView(imageSupportView);

	}

	/**
	 * Clearing to transparent before loading the animation resource makes the view take the new
	 * drawable; the cast requires that resource to be an animation list.
	 */
	@SuppressWarnings("deprecation")
	private void presentViewForStateInitializingHardware(String message) {
		labelInfo.setText(message);
		imageSupportView.setVisibility(View.VISIBLE);

		imageSupportView.setImageResource(android.R.color.transparent);
		imageSupportView.setImageResource(R.drawable.init_xkl3_animator);
		animator = (AnimationDrawable) imageSupportView.getDrawable();
		// Stop and then start restarts the frames from the first one even when the animation was
		// already running.
		animator.stop();
		animator.start();

	}

	@SuppressWarnings("deprecation")
	private void presentViewForStateRPMMeter(String message, boolean analogTach) {
		llTachAnalog.setVisibility(View.VISIBLE);

		setAnalogTach(analogTach);

		// setBackground exists from API level 16; older levels use the deprecated
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= 16)
			llTachAnalog.setBackground(getResources().getDrawable(R.drawable.rounded_view_tach_orange));
		else
			llTachAnalog.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_view_tach_orange));

		labelAnalogTach.setTextColor(getResources().getColor(R.color.orangeColorX));

		labelTach.setTextColor(getResources().getColor(R.color.orangeColorX));

		labelInfo.setText(message);
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////
	// DISCONNECTED
	@SuppressWarnings("deprecation")
	private void guiState_NorbeLorDisconnected() {

		// Disconnected state leaves a single button, labelled cancel, which returns to the main
		// menu.
		labelTitle.setText(getString(R.string.NorbeLor3_Disconnected));

		if (Build.VERSION.SDK_INT >= 16)
			frameTach.setBackground(getResources().getDrawable(R.color.transparent));
		else
			frameTach.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));

		labelInfo.setVisibility(View.VISIBLE);
		buttonSave.setVisibility(View.VISIBLE);

		buttonCancel.setVisibility(View.GONE);

		buttonSave.setText(getString(R.string.cancel));
		buttonSave.setTag(OPERATIONS.OPERATION_CANCEL);

		llTachAnalog.setVisibility(View.GONE);
		labelTachValid.setVisibility(View.GONE);

		presentViewForStateWarning(getString(R.string.Please_connect_NorbeLor3_to_continue));

		updateImageSize();
		imageSupportView.setPadding(ImageProcess.dpToPx(7), ImageProcess.dpToPx(7), ImageProcess.dpToPx(7), ImageProcess.dpToPx(7));
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////
	// ERROR
	@SuppressWarnings("deprecation")
	private void guiState_ErrorCustom(String errorDescription) {

		labelTitle.setText(getString(R.string.error));
		// The message is three paragraphs: the failure line, the description taken from the
		// message object, and a retry prompt.
		final String msg = String.format("%s\n\n%s\n\n%s", getString(R.string.The_current_operation_could_not_be_completeted), errorDescription,
				getString(R.string.please_try_again));

		if (Build.VERSION.SDK_INT >= 16)
			frameTach.setBackground(getResources().getDrawable(R.color.transparent));
		else
			frameTach.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
		// /////////////////////////////////////////////////////////

		buttonSave.setText(getString(R.string.Try_again));
		// In this state the action button retries the read, while the separate cancel button
		// leaves.
		buttonSave.setTag(OPERATIONS.OPERATION_RETRY);

		buttonSave.setVisibility(View.VISIBLE);
		buttonCancel.setVisibility(View.VISIBLE);

		labelInfo.setVisibility(View.VISIBLE);
		buttonSave.setVisibility(View.VISIBLE);

		llTachAnalog.setVisibility(View.GONE);
		labelTachValid.setVisibility(View.GONE);

		presentViewForStateError(msg);

		updateImageSize();
		imageSupportView.setPadding(ImageProcess.dpToPx(7), ImageProcess.dpToPx(7), ImageProcess.dpToPx(7), ImageProcess.dpToPx(7));
	}

	@SuppressWarnings("deprecation")
	private void guiState_ErrorFirmware() {

		labelTitle.setText(getString(R.string.Firmware_upgrade_required));
		final String msg = String.format("%s\n\n%s", getString(R.string.your_xk3_not_support_prg1000_functionality),
				getString(R.string.please_upgrade_your_firmware_to_continue));

		
		if (Build.VERSION.SDK_INT >= 16)
			frameTach.setBackground(getResources().getDrawable(R.color.transparent));
		else
			frameTach.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));

		// /////////////////////////////////////////////////////////

		buttonSave.setText(getString(R.string.upgrade));
		// In this state the action button opens the firmware upgrade through onSaveAction.
		buttonSave.setTag(OPERATIONS.OPERATION_UPDATE);

		buttonSave.setVisibility(View.VISIBLE);
		buttonCancel.setVisibility(View.VISIBLE);

		labelInfo.setVisibility(View.VISIBLE);
		buttonSave.setVisibility(View.VISIBLE);

		llTachAnalog.setVisibility(View.GONE);
		labelTachValid.setVisibility(View.GONE);

		presentViewForStateError(msg);

		updateImageSize();
		imageSupportView.setPadding(ImageProcess.dpToPx(7), ImageProcess.dpToPx(7), ImageProcess.dpToPx(7), ImageProcess.dpToPx(7));
	}

	// ////////////////////////////////////////////////////////////////////
	// RPM METER

	@SuppressWarnings("deprecation")
	private void guiState_RPMMeter(boolean analogTach) {
		// Entered when the device reports that the reading started; the panel stays hidden until
		// presentViewForStateRPMMeter shows it.
		labelTitle.setText(getString(R.string.Reading_Tach));

		if (Build.VERSION.SDK_INT >= 16)
			frameTach.setBackground(getResources().getDrawable(R.color.transparent));
		else
			frameTach.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));

		labelInfo.setVisibility(View.VISIBLE);

		buttonSave.setVisibility(View.VISIBLE);

		llTachAnalog.setVisibility(View.GONE);
		labelTachValid.setVisibility(View.GONE);
		
		// Forces the next guiState_UpdateRPM to apply styling even if the validity did not change
		// since an earlier session.
		firstTachStatus = true;
		
		 
		// Cancel is the action here; the button text says done because leaving is how the user
		// ends a successful reading.
		buttonSave.setTag(OPERATIONS.OPERATION_CANCEL);
		buttonSave.setText(getString(R.string.im_done));
		buttonSave.setVisibility(View.VISIBLE);
		buttonCancel.setVisibility(View.GONE);
		labelInfo.setText(getString(R.string.Waiting_for_tach_signal));
		presentViewForStateRPMMeter("", analogTach);

		updateImageSize();
		imageSupportView.setPadding(ImageProcess.dpToPx(7), ImageProcess.dpToPx(7), ImageProcess.dpToPx(7), ImageProcess.dpToPx(7));
	}

	// ////////////////////////////////////////////////////////////////////
	// InitializingHardware
	@SuppressWarnings("deprecation")
	private void guiState_InitializingHardware() {

		// Shows the animated initializing image while the device is configured for reading.
		labelTitle.setText(getString(R.string.initializing_xk3));
		final String msg = String.format("%s\n\n%s", getString(R.string.Configuring_NorbeLor3_for_tach_reading), getString(R.string.please_wait));

		if (Build.VERSION.SDK_INT >= 16)
			frameTach.setBackground(getResources().getDrawable(R.color.transparent));
		else
			frameTach.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));

		// /////////////////////////////////////////////////////////

		labelInfo.setVisibility(View.VISIBLE);
		buttonSave.setVisibility(View.VISIBLE);
		buttonSave.setTag(OPERATIONS.OPERATION_CANCEL);
		buttonSave.setText(getString(R.string.cancel));
		buttonCancel.setVisibility(View.GONE);
		

		llTachAnalog.setVisibility(View.GONE);
		labelTachValid.setVisibility(View.GONE);

		presentViewForStateInitializingHardware(msg);

		updateImageSize();
		// No padding here, unlike the other states, so the animation fills the scaled frame.
		imageSupportView.setPadding(0, 0, 0, 0);
	}

	// //////////////////////////////////////////////////////////////////////////////////////////////
	// PROGRESS TACH

	@SuppressWarnings("deprecation")
	private void guiState_UpdateRPM(int rpm, final CompletationHandler completation) {

		// Styles and fills the panel from the interface's validCarTach flag and the given rpm,
		// then runs completation.
		labelTachValid.setVisibility(View.VISIBLE);
		labelInfo.setVisibility(View.VISIBLE);
		labelInfo.setText("");

		// /// UPDATE TACH
		
		if (!prg1000Interface.validCarTach) {
			// First update invalid: firstTachStatus sets lastValidStatus to true, so the branch
			// below runs at once, flips it to false and applies the grey styling; later invalid
			// updates skip that branch.
			if (firstTachStatus) {
				firstTachStatus = false;
				lastValidStatus = true;
			}
			
			if (lastValidStatus) {
				lastValidStatus = false;
				/// update status
				
				 if (Build.VERSION.SDK_INT >= 16)
				        llTachAnalog.setBackground(getResources().getDrawable(R.drawable.rounded_view_tach_darck_grey));
				    else
				    	llTachAnalog.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_view_tach_darck_grey));
				 labelAnalogTach.setTextColor(getResources().getColor(R.color.blackColorX));
				 labelTach.setTextColor(getResources().getColor(R.color.blackColorX));
				 labelTachValid.setTextColor(getResources().getColor(R.color.darck_graySectionAX));
				 buttonSave.setText(getString(R.string.im_done));
					buttonSave.setTag(OPERATIONS.OPERATION_CANCEL);
					labelTachValid.setText(getResources().getString(R.string.Invalid_tach));
					Animation shake = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
					labelTachValid.startAnimation(shake);
					labelTachValid.setVisibility(View.GONE);
			}
			

			// While the tach is invalid the display shows 0 whatever rpm was passed.
			updateRPMValue(0, completation);

		}

		else {
			// First update valid: lastValidStatus is set to false, so the branch below applies the
			// orange styling once and records true.
			if (firstTachStatus) {
			firstTachStatus = false;
			lastValidStatus = false;
			}
			
			if (!lastValidStatus) {
				lastValidStatus = true;
				/// update status
				
				 if (Build.VERSION.SDK_INT >= 16)
				        llTachAnalog.setBackground(getResources().getDrawable(R.drawable.rounded_view_tach_orange));
				    else
				    	llTachAnalog.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_view_tach_orange));
				 labelAnalogTach.setTextColor(getResources().getColor(R.color.orangeColorX));
				 labelTach.setTextColor(getResources().getColor(R.color.orangeColorX));
				 labelTachValid.setTextColor(getResources().getColor(R.color.orangeColorX));
				 labelTachValid.setText(getResources().getString(R.string.Valid_tach));
					Animation shake = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
					labelTachValid.startAnimation(shake);
					labelTachValid.setVisibility(View.GONE);
					buttonSave.setText(getString(R.string.im_done));
					buttonSave.setTag(OPERATIONS.OPERATION_CANCEL);
			}

			// Only a valid tach shows the reported rpm.
			updateRPMValue(rpm, completation);
		}

	}

	private void resetAnalogTach(CompletationHandler completation) {

		// Counts the label from 0 to 8888 over 1000 ms; with the repeat count of 1 set in
		// startCountAnimation the count plays twice, so completation runs after about 2000 ms.
		startCountAnimation(0, 8888, 1000, labelTach, completation);
	}

	private void updateRPMValue(final int rpm, CompletationHandler completation) {

		// Writes the number directly and runs completation synchronously, before returning.
		labelTach.setText(String.valueOf(rpm));

		if (completation != null)
			completation.onTaskCompleted(null);

	}

	private void setAnalogTach(boolean analogTach) {
		// Stores the flag and shows the analog panel.
		this.analogTach = analogTach;

		llTachAnalog.setVisibility(View.VISIBLE);

	}

	/**
	 * Any failure to load or start the shake is logged and ignored, so a status change never
	 * throws from here.
	 */
	private void shakeView(View view) {
		if (view != null)
			try {

				Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
				view.startAnimation(shake);
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	/**
	 * Hides the panel and validity label and clears the support image.
	 */
	private void removeAllStateViews() {
		llTachAnalog.setVisibility(View.GONE);

		imageSupportView.setImageResource(R.drawable.transparent);
		labelTachValid.setVisibility(View.GONE);

	}

	/**
	 * Posts one delayed Runnable per integer between the two values; the delay is
	 * round(interpolation(count/difference)*100)*count ms. Example 0 to 10: count 5 gives
	 * 1-0.5^1.6≈0.67, so 67*5=335 ms; count 10 gives 100*10=1000 ms.
	 */
	public void animateTextView(final int initialValue, final int finalValue, final TextView textview) {
		DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator(0.8f);
		int start = Math.min(initialValue, finalValue);
		int end = Math.max(initialValue, finalValue);
		int difference = Math.abs(finalValue - initialValue);

		Handler handler = new Handler();
		for (int count = start; count <= end; count++) {
			int time = Math.round(decelerateInterpolator.getInterpolation((float) count / difference) * 100) * count;

			// When counting down the value is mirrored, so 10 to 0 shows 10 at count 0 with no
			// delay and 0 last.
			final int finalCount = ((initialValue > finalValue) ? initialValue + finalValue - count : count);

			handler.postDelayed(new Runnable() {
				public void run() {
					textview.setText("" + finalCount);
				}
			}, time);

		}

	}

	private void startCountAnimation(final int initialValue, final int finalValue, int durationInMs, final TextView textview,
			final CompletationHandler completation) {
		
		// The target label may be hidden or still running a view animation, so it is shown and its
		// animation cleared before counting.
		textview.setVisibility(View.VISIBLE);
		textview.clearAnimation();

		Log.d(TAG, "in startCountAnimation(), initialValue= " + initialValue + ", finalValue= " + finalValue + ", durationInMs= " + durationInMs
				+ " ,textview.getVisibility()= " + textview.getVisibility());
		// A new animator replaces the field each time, so removeValueAnimator can only end the
		// latest count.
		valueAnimator = new ValueAnimator();
		valueAnimator.setRepeatCount(1);
		valueAnimator.setObjectValues(initialValue, finalValue);
		valueAnimator.setDuration(durationInMs);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Each frame writes the current animated value as text.
				textview.setText("" + animation.getAnimatedValue());

			}
		});

		valueAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				Log.w(TAG +", startCountAnimation()", "onAnimationEnd()=  done ");
				// completation runs on both a natural end and an end() call from
				// removeValueAnimator.
				if (completation != null)
					completation.onTaskCompleted(null);
			}
		});

		valueAnimator.start();

	}

	/**
	 * Created with no Looper, so it is bound to the thread that builds the activity and every
	 * guiState_ call below runs on that thread. msg.what is mapped to a message kind through
	 * forValue.
	 */
	final private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (D)
				Log.i(TAG, "MESSAGE " + DmPRG1000Interface.PRG1000_INTERFACE_MESSAGE_DELEGATES.forValue(msg.what));

			Object object = msg.obj;

			switch (DmPRG1000Interface.PRG1000_INTERFACE_MESSAGE_DELEGATES.forValue(msg.what)) {

			case MESSAGE_INITIALIZING_HARDWARE:
				guiState_InitializingHardware();
				break;
			case MESSAGE_XK3_IS_NOT_CONNECTED:
				
				//// CLEAR INTERFACE
				
				removeAnimator();
				guiState_NorbeLorDisconnected();

				break;
			case MESSAGE_FIRMWARE_DOSENT_SUPPORT_PRG1000:
				
				//// CLEAR INTERFACE
				
				removeAnimator();
				guiState_ErrorFirmware();

				break;
			// Starter attachment needs no change on this screen.
			case MESSAGE_STARTER_WAS_ATTACHED:
				break;
			case MESSAGE_TACH_FROM_CAR_STARTED:
				//// CLEAR INTERFACE
				
				removeAnimator();
				
				
				//// SETUP NEW INTERFACE
				guiState_RPMMeter(prg1000Interface.analogTach);
				
				// The count animation plays first; its completion then shows the tachValue held at
				// that moment, not the value at start.
				resetTach(new CompletationHandler() {
				
				
				
				@Override
				public void onTaskCompleted(Object result) {
					//// START UPDATE
					guiState_UpdateRPM(prg1000Interface.tachValue, null);
					
				}

				});
				
				break;
				
			case MESSAGE_TACH_FROM_CAR_UPDATED:
				
				// An update that arrives during the reset count ends it: end() fires
				// onAnimationEnd, so the reset's own guiState_UpdateRPM runs first, then this one.
				Log.d(TAG, "(prg1000Interface.tachValue = " + prg1000Interface.tachValue);
				//// CLEAR INTERFACE
				
				removeValueAnimator();
				
				
				//// UPDATE VALUE
				guiState_UpdateRPM(prg1000Interface.tachValue, null);

				break;
	
			case MESSAGE_NOTIFY_FAIL_WITH_ERROR:
				
				removeAnimator();
				// For this message the object must be the error description string.
				guiState_ErrorCustom((String) object);
				
				break;
			
			default:
				Log.i(TAG, "default: " + msg.what);

				break;

			}

		}

	};

	// /////////////
	private void resetTach(final CompletationHandler completation) {
		resetAnalogTach(completation);
		
	}

	/**
	 * Stops and releases the frame animation and hides the support image; the next present method
	 * makes it visible again.
	 */
	private void removeAnimator() {

		if (animator != null)
			animator.stop();
		animator = null;
		imageSupportView.setBackgroundResource(R.color.transparent);
		imageSupportView.setVisibility(View.GONE);

	}

	/**
	 * end() moves the count to its final value and fires the end listener before the field is
	 * cleared.
	 */
	private void removeValueAnimator() {

		if (valueAnimator != null)
			valueAnimator.end();
		valueAnimator= null;;

	
	}

	
	
	private void updateImageSize() {

		// The layout is designed for a 1060 by 1655 canvas and is scaled by the smaller of the
		// width and height ratios so that it fits both ways.
		final float designedWidth = 1060f;
		final float designedHeight = 1655f;
		float curentWidth = ImageProcess.getWidth(this);
		float currentHeight = getCurrentHeightWOactionBar();

		double ratioWidth = curentWidth / designedWidth;
		double ratioHeight = currentHeight / designedHeight;
		double ratioMin = Math.min(ratioHeight, ratioWidth);
		double offsetX = (curentWidth - designedWidth * ratioMin) / 2.0;
		double offsetY = (currentHeight - designedHeight * ratioMin) / 2.0;

		Log.d(TAG, "designedWidth : " + designedWidth);
		Log.d(TAG, "designedHeight: " + designedHeight);
		Log.d(TAG, "curentWidth   : " + curentWidth);
		Log.d(TAG, "currentHeight :" + currentHeight);
		Log.d(TAG, "ratioWidth    :" + ratioWidth);
		Log.d(TAG, "ratioHeight   :" + ratioHeight);
		Log.d(TAG, "ratioMin      :" + ratioMin);
		Log.d(TAG, "offsetX       :" + offsetX);
		Log.d(TAG, "offsetY       :" + offsetY);

		// The image takes the full scaled width but only a 600-unit scaled height. Example: 1080
		// by 1700 gives ratios 1.019 and 1.027, so min 1.019, size 1080 by 611.
		int newimageWidth = (int) (designedWidth * ratioMin);
		int newimageHeight = (int) (600d * ratioMin);

		Log.d(TAG, "newimageWidth       :" + newimageWidth);
		Log.d(TAG, "newimageHeight       :" + newimageHeight);

		FrameLayout.LayoutParams imageViewIconFramaParams = new FrameLayout.LayoutParams(newimageWidth, newimageHeight);
		imageViewIconFramaParams.gravity = Gravity.CENTER;

		// isShown is false until the view and its parents are visible and attached to a window, so
		// calls made before that leave the image size unchanged; the guiState_ methods run the
		// present methods first so the image is visible here.
		if (imageSupportView != null && imageSupportView.isShown()) {

			imageSupportView.setLayoutParams(imageViewIconFramaParams);
			imageSupportView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageSupportView.invalidate();

		}
		getWindow().getDecorView().findViewById(android.R.id.content).invalidate();
		
		if (labelInfo != null){
			labelInfo.invalidate();
		}
	}

}
