/*
 * Runs the PRG1000 main menu: tiles start module-programming detection, open the tach, diagnostic
 * and supported-starter screens, open help, and switch the app between English and French.
 * Programming goes through a DmPRG1000Interface kept in a static field. Its progress and error
 * messages arrive on mHandler, which switches an AlertFragment overlay to the matching view
 * content. The overlay's button presses come back through onPress into userAction, which cancels
 * the pending command and then hides the overlay, retries, navigates or installs updates. Child
 * screens are handed the interface through DataHolder slot 3. The flags returnFromFirmwareUpgrade,
 * isFromBrandSelection and isProgramamblePressed, set on launch and in onActivityResult, decide in
 * onResume whether detection restarts or the last command is retried.
 */
package com.norbelor.falcon.screen.prg1000_screen;

import android.app.ActionBar;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.norbelor.falcon.DmModels.DmHelpManager;
import com.norbelor.falcon.DmModels.UserWantsHelp_Callback;
import com.norbelor.falcon.DmServer.CompletationHandler;
import com.norbelor.falcon.DmServer.dm_user_settings.DmUserSettings;
import com.norbelor.falcon.FileLog.EventLog;
import com.norbelor.falcon.R;
import com.norbelor.falcon.UncaughtExceptionHandler.DirectechsMobile;
import com.norbelor.falcon.events.kEVENT;
import com.norbelor.falcon.google_analytics.DmGA;
import com.norbelor.falcon.prg1000_models.CheckForUpdatesHandler;
import com.norbelor.falcon.prg1000_models.DmPRG1000Interface;
import com.norbelor.falcon.prg1000_models.DmPRG1000Manager;
import com.norbelor.falcon.prg1000_models.InstallUpdatesHandler;
import com.norbelor.falcon.screen.AlertUtil.AlertDialogManager;
import com.norbelor.falcon.screen.AlertUtil.AlertFragment;
import com.norbelor.falcon.screen.TestActivity.TestGUIActivity;
import com.norbelor.falcon.screen.about.DmAboutVerViewController;
import com.norbelor.falcon.screen.dm_help.DmHelpPRG1000ViewController;
import com.norbelor.falcon.screen.main.BaseActivity;
import com.norbelor.falcon.utils.DataHolder;
import com.norbelor.falcon.utils.FontLoader;
import com.norbelor.falcon.volley_network.DmVolley;

/**
 * The controller that manages the main menu in PRG1000.
 */

public class PRG1000_MainMenuActivity extends BaseActivity implements  UserWantsHelp_Callback , AlertFragment.ButtonPressHandler {

	/**
	 * Tag passed to every Log call in this class.
	 */
	private static final String TAG = "PRG1000_MainMenuActivity";
	/**
	 * Gates only the ON DESTROY log line in onDestroy.
	 */
	private static final boolean D = true;

	/**
	 * Request code shared by the supported-starters, tach and diagnostic screens; a result with
	 * this code sets isFromBrandSelection in onActivityResult, which stops the retry in onResume.
	 */
	public static final int REQUEST_START_GENERIC_ACTIVITY = 3650;
	/**
	 * Request code for brand selection; onActivityResult has no case for it, so it falls into the
	 * default branch, which reloads prg1000Interface from DataHolder slot 3.
	 */
	public static final int REQUEST_START_BRAND_SELECTION_ACTIVITY = 36582;

	private RelativeLayout btnModuleProgramming, rlTach, rlDiagnostic, rlSupportedSystems;
	private Button btnHelp;

	/**
	 * Static, so it is shared by every instance of this activity; onCreate replaces it, and
	 * onBackPressed and onDestroy set it to null, so any code that runs after them sees null.
	 */
	private static DmPRG1000Interface prg1000Interface;

	/**
	 * Set only by the Check Updates button of the starter-not-supported alert; it is passed to the
	 * supported-starters screen as an extra and then reset, so it affects one launch.
	 */
	private boolean runCheckForUpdates;
	/**
	 * Set when the about screen is opened for a firmware upgrade; onResume clears it and restarts
	 * detection.
	 */
	private boolean returnFromFirmwareUpgrade;
	/**
	 * True only between onCreate and the first onResume, so the update check runs once per
	 * creation.
	 */
	private boolean prg1000Starts;
	private boolean islunchBrandsOneTime = true;
	private boolean controllerInForegound;
	private boolean paused = true;
	/**
	 * Read in onResume together with isFromBrandSelection and cleared there when the last command
	 * is retried.
	 */
	private boolean isProgramamblePressed; //this property is used to remember if the programmable button is pressed.
	/**
	 * Set before brand selection is launched and on any REQUEST_START_GENERIC_ACTIVITY result; it
	 * goes back to false only when launching brand selection throws.
	 */
	private boolean isFromBrandSelection = false; //when this property is true we must not retry the last command
	/**
	 * Created in onCreate with the tag "Help PRG1000" and this activity as its callback.
	 */
	DmHelpManager helpManager;
	/**
	 * Check marks showing which language is active; exactly one is visible after onCreate or
	 * onResume when the stored language is 0 or 1.
	 */
	private ImageView en_check, fr_check;
	private LinearLayout llLanguage_En, llLanguage_Fr;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {

		// Sets the layout, the alert overlay, the menu tile listeners, the language toggle, the
		// fonts and the help manager, then marks the first start for onResume.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prg1000__main_menu);

		Log.v(TAG, "+++ ON CREATE +++ ");
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
		Typeface font = FontLoader.getTypeFace(this, "CopperPlateBold");
		// On a fresh start a new AlertFragment is added over the content view under a fixed tag;
		// when state is restored, initFragment is called instead of adding a second copy.
		if (savedInstanceState == null) {
			fragment = new AlertFragment();
			addFragment(android.R.id.content, fragment, "com.norbelor.falcon.ALERT_FRAGMENT_TAG");
		}
		else {
			initFragment();
		}

		// create an instance of the interface and get its current state
		prg1000Interface = new DmPRG1000Interface(null);
		// Tapping the programming tile starts starter detection; its results arrive as messages on
		// mHandler.
		btnModuleProgramming = (RelativeLayout) findViewById(R.id.rlModuleProgramming);
		btnModuleProgramming.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Remembered so that onResume can retry the last command if the user comes back
				// without going through brand selection.
				isProgramamblePressed = true;
				// The handler must be attached before startDetection so that the first progress
				// message reaches this screen.
				prg1000Interface.setHandler(mHandler);

				// Cleared so the detection is treated as automatic rather than a manual starter
				// choice.
				prg1000Interface.starterWasSelectedByUsermanually = false;
				prg1000Interface.startDetection();

			}
		});
		// Tach, diagnostic and supported-starter tiles each publish the interface in DataHolder
		// and open their screen for a result.
		rlTach = (RelativeLayout) findViewById(R.id.rlTach);
		rlTach.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				gotoDmPRG1000TachMainViewController(null);
			}
		});
		rlDiagnostic = (RelativeLayout) findViewById(R.id.rlDiagnostic);
		rlDiagnostic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				gotoDmPRG1000DiagnosticMainViewController(null);
			}
		});
		rlSupportedSystems = (RelativeLayout) findViewById(R.id.rlSupportedPlatforms);
		rlSupportedSystems.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				gotoDmPRG1000SupportedStartersViewController(null);
			}
		});
		// Help opens the PRG1000 help screen and records an analytics event.
		btnHelp = (Button) findViewById(R.id.btn_help);
		btnHelp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				gotoDmHelpPRG1000ViewController();
				DmGA.trackPRGUserEvent("help_action");
			}
		});
		// The ids are looked up with the spelling used in the layout.
		en_check = (ImageView) findViewById(R.id.en_chcek);
		fr_check = (ImageView) findViewById(R.id.fr_chcek);
		llLanguage_En = (LinearLayout) findViewById(R.id.linear11);
		llLanguage_En.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "onClick: llen_check");
				en_check.setVisibility(View.VISIBLE);
				fr_check.setVisibility(View.INVISIBLE);
				// The choice is stored in user settings, and the enum's name is inserted into the
				// analytics event, giving for example a language_ENGLISH_action string if the enum
				// prints its constant name.
				DmUserSettings.sharedInstance().setApplicationLanguage(DmUserSettings.APP_LANGUAGE.ENGLISH);
				DmGA.trackPRGUserEvent(String.format("language_%s_action", DmUserSettings.APP_LANGUAGE.ENGLISH));

			}
		});
		llLanguage_Fr = (LinearLayout) findViewById(R.id.linear12);
		llLanguage_Fr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "onClick: llfr_check");
				en_check.setVisibility(View.INVISIBLE);
				fr_check.setVisibility(View.VISIBLE);
				DmUserSettings.sharedInstance().setApplicationLanguage(DmUserSettings.APP_LANGUAGE.FRENCH);
				DmGA.trackPRGUserEvent( String.format("language_%s_action", DmUserSettings.APP_LANGUAGE.FRENCH));
			}
		});
		// 0 = English, 1 = French
		if (DmUserSettings.sharedInstance().applicationLanguageInt() == 0) {
			// The same check is repeated in onResume so that the marks follow a language change
			// made on another screen.
			en_check.setVisibility(View.VISIBLE);
			fr_check.setVisibility(View.INVISIBLE);
		} else if (DmUserSettings.sharedInstance().applicationLanguageInt() == 1) {
			fr_check.setVisibility(View.VISIBLE);
			en_check.setVisibility(View.INVISIBLE);
		}
		TextView txtModulePrograming = (TextView) findViewById(R.id.tvModuleProgramming);
		TextView txtTach = (TextView) findViewById(R.id.tvTach);
		TextView txtDiagnostic = (TextView) findViewById(R.id.tvDiagnostic);
		TextView txtSupported = (TextView) findViewById(R.id.tvSupportedPlatforms);
		TextView txtHelp = (TextView) findViewById(R.id.tvPRG1000Help);
		TextView txtCountryLanguage = (TextView) findViewById(R.id.label_country);
		TextView en_label = (TextView) findViewById(R.id.en_label);
		TextView fr_label = (TextView) findViewById(R.id.fr_label);

		// The font may be null, in which case labels keep their default typeface; each view is
		// also null-checked so that an id missing from the layout does not throw.
		if (font != null) {
			if (txtModulePrograming != null) {
				txtModulePrograming.setTypeface(font);
			}
			if (txtTach != null) {
				txtTach.setTypeface(font);
			}
			if (txtDiagnostic != null) {
				txtDiagnostic.setTypeface(font);
			}
			if (txtSupported != null) {
				txtSupported.setTypeface(font);
			}
			if (txtHelp != null) {
				txtHelp.setTypeface(font);
			}
			if (txtCountryLanguage != null) {
				txtCountryLanguage.setTypeface(font);
			}

			if (en_label != null) {
				en_label.setTypeface(font);
			}

			if (fr_label != null) {
				fr_label.setTypeface(font);
			}
		}
		//create and start the help manager
		helpManager = new DmHelpManager().initWithTag("Help PRG1000", this, this);
		// The help manager reports the user's answer through userWantsHelp, which does nothing
		// here.
		helpManager.startMangerinView(this);
		// Consumed by the first onResume to run the one-time update check.
		prg1000Starts = true;
	}

	/**
	 * Get called from  DmHelpManager to notify the user if wants to start the help or not
	 *
	 * @param userWantsHelp
	 */
	@Override
	public void userWantsHelp(boolean userWantsHelp) {
	}

	@Override
	public void onStart() {
		// Runs each time the screen becomes visible: it resets the manager's starter functions and
		// the manual-selection flag, turns event logging off and hides any overlay left from
		// earlier.
		super.onStart();
		Log.v(TAG, " ++ ON START ++ ");

		//resets the prg1000Manager starter functions
		DmPRG1000Manager.sharedInstance().resetStarterFunctions();
		prg1000Interface.starterWasSelectedByUsermanually = false;
		// make sure that logging is disabled
		EventLog.sharedInstance().setLogEnabled(false);
		controllerInForegound = false;
		hideFragment(fragment);

	}

	@Override
	public synchronized void onResume() {
		// Checks the manager, then handles a return from firmware upgrade or the first start,
		// refreshes the language marks and may retry the last command, in that order.
		super.onResume();
		Log.v(TAG, "+ ON RESUME + returnFromFirmwareUpgrade =" + returnFromFirmwareUpgrade);
		controllerInForegound = true;
		// If the manager is not initialized or has no supported-starter list, an alert with only
		// Ok leaves the screen through onBackPressed; the rest of onResume still runs meanwhile.
		if (!DmPRG1000Manager.sharedInstance().isPRG1000MonagerProperInitialized() || DmPRG1000Manager.sharedInstance().supportedStarters() == null) {
			AlertDialogManager.showAlert(DirectechsMobile.getInstance().getCurrentActivity(), "Error",
					"PRG-1000 Supported Starters are not initialized. \n Please restart application", "Ok",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							onBackPressed();
						}
					});
		}

		// The flag is cleared first so that a later resume does not repeat this. The handler is
		// reattached because onStop and the Update button detach it. Then the overlay is hidden,
		// reshown with the initializing view, and detection restarts only once both steps have
		// completed.
		if (returnFromFirmwareUpgrade) {
			returnFromFirmwareUpgrade = false;
			prg1000Interface.setHandler(mHandler);
			hideFragment(fragment, new CompletationHandler() {
				@Override
				public void onTaskCompleted(Object data) {
					showFragmentViewWithCompletationHandler(PRG1000_MainMenuActivity.this, fragment, new CompletationHandler() {
						@Override
						public void onTaskCompleted(Object data) {
							fragment.reloadViewContent(AlertFragment.PRG1000_VIEW_CONTENT.PRG1000_PROGRESS_NORBELOR3_INITIALIZING);
							prg1000Interface.starterWasSelectedByUsermanually = false;
							prg1000Interface.startDetection();
						}
					});
				}
			});
		}
		else if (prg1000Starts) {
			prg1000Starts = false;
			//check for available update
			if (Boolean.parseBoolean(DmUserSettings.sharedInstance().prg1000WarningUpdate())) {
				DmPRG1000Manager.sharedInstance().checkForUpdates(new CheckForUpdatesHandler() {
					@Override
					public void OnTaskCompleted(boolean updateAvaiable, Exception error) {
						// The update-required prompt appears only when the check succeeds and an
						// update exists; an error or no update shows nothing.
						if ((error == null) && updateAvaiable) {
							showFragmentViewWithCompletationHandler(PRG1000_MainMenuActivity.this, fragment, new CompletationHandler() {
								@Override
								public void onTaskCompleted(Object data) {
									fragment.reloadViewContent(AlertFragment.PRG1000_VIEW_CONTENT.PRG1000_STATE_PACKAGE_UPDATE_REQUIRED1);
								}
							});
						}
					}
				});
			}
		}

		if (DmUserSettings.sharedInstance().applicationLanguageInt() == 0) {
			en_check.setVisibility(View.VISIBLE);
			fr_check.setVisibility(View.INVISIBLE);
		} else if (DmUserSettings.sharedInstance().applicationLanguageInt() == 1) {
			fr_check.setVisibility(View.VISIBLE);
			en_check.setVisibility(View.INVISIBLE);
		}

		// The last command is retried only after the programming tile was tapped and no
		// brand-selection launch or generic result has set isFromBrandSelection.
		if(isProgramamblePressed && !isFromBrandSelection)
		{
			Log.v(TAG, "isProgramamblePressed && !isFromBrandSelection");
			isProgramamblePressed = false;
			// The handler is reattached before retrying because onStop set it to null.
			prg1000Interface.setHandler(mHandler);
			prg1000Interface.retryLastCommand();//programming button was selected
		}
	}

	@Override
	public synchronized void onPause() {
		super.onPause();
		Log.v(TAG, "- ON PAUSE - ");
	}

	@Override
	public void onStop() {
		// Detaches the handler so that interface messages sent while the screen is stopped are not
		// delivered to it; the null-check covers the interface already cleared by onBackPressed.
		super.onStop();
		Log.v(TAG, "-- ON STOP --");
		if (prg1000Interface != null) {
			prg1000Interface.setHandler(null);
		}
		EventLog.sharedInstance().setLogEnabled(false);
		controllerInForegound = false;
	}

	@Override
	public void onDestroy() {
		// Repeats the onBackPressed cleanup. The null-check skips closing the interface a second
		// time when back was pressed, because onBackPressed already set the field to null.
		super.onDestroy();
		if (prg1000Interface != null) {
			prg1000Interface.closeInterface();
		}
		// make sure to disable logging on exit of MainMenu
		EventLog.sharedInstance().setLogEnabled(false);
		// Cancel all outstanding requests
		DmVolley.sharedInstance().cancelAllRequest();
		// Clear the local data
		DataHolder.getInstance().setData1(null);
		// DataHolder slots 1 to 3 are cleared, so the interface reference passed to child screens
		// is dropped.
		DataHolder.getInstance().setData2(null);
		DataHolder.getInstance().setData3(null);
		// Stops any update download or install started from the update prompt.
		DmPRG1000Manager.sharedInstance().cancelUpdates();
		prg1000Interface = null;

		if (D) {Log.v(TAG, "--- ON DESTROY --- ");}
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	private final void setStatus(CharSequence subTitle) {
		final ActionBar actionBar = getActionBar();
		actionBar.setSubtitle(subTitle);
	}

	@Override
	public void onBackPressed() {
		// Closes the interface, turns off logging, cancels network requests and clears shared data
		// before super finishes the activity; the field is nulled only after super returns.
		prg1000Interface.closeInterface();
		// make sure to disable logging on exit of MainMenu
		EventLog.sharedInstance().setLogEnabled(false);
		// Cancel all outstanding requests
		DmVolley.sharedInstance().cancelAllRequest();
		// Clear the local data
		DataHolder.getInstance().setData1(null);
		DataHolder.getInstance().setData2(null);
		DataHolder.getInstance().setData3(null);
		DmPRG1000Manager.sharedInstance().cancelUpdates();
		super.onBackPressed();
		prg1000Interface = null;
	}

	private boolean navigationShouldPopOnBackButton() {
		EventLog.sharedInstance().setLogEnabled(false);
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_prg1000__main_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		final int id = item.getItemId();
		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			gotoTestGUIActivity(null);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void gotoDmPRG1000SupportedStartersViewController(String sender)
	{
		// Stores the current interface in DataHolder slot 3 before launching, so it is available
		// to the launched screen.
		DataHolder.getInstance().setData3(this.prg1000Interface);

		Intent mIntent = null;
		try {	   
			mIntent = new Intent(this, DmPRG1000SupportedStartersViewController.class);
			Bundle mBundle = new Bundle();
			// Passes the pending update-check request to the supported-starters screen and then
			// resets it, so the next plain tile tap does not repeat it.
			mBundle.putBoolean("DmPRG1000SupportedStartersViewController_runCheckForUpdates", runCheckForUpdates);
			mIntent.putExtras(mBundle);
			runCheckForUpdates=false;
			startActivityForResult(mIntent,REQUEST_START_GENERIC_ACTIVITY);

		} catch (Exception e) {
			// A failed launch is only logged, and the user stays on the menu.
			Log.d("in launch DmPRG1000SupportedStartersViewController", e.toString());
		}    
	}

	private void gotoDmPRG1000TachMainViewController(String sender)
	{
		DataHolder.getInstance().setData3(this.prg1000Interface);

		Intent mIntent = null;
		try {	
			mIntent = new Intent(this, DmPRG1000TachMainViewController.class);
			startActivityForResult(mIntent,REQUEST_START_GENERIC_ACTIVITY); 		      

		} catch (Exception e) {
			Log.d("in launch gotoDmPRG1000TachMainViewController", e.toString());
		}    
	}

	//Start TestGUIActivity
	private void gotoTestGUIActivity(String sender)
	{
		Intent mIntent = null;
		try {	     
			mIntent = new Intent(this, TestGUIActivity.class);
			startActivity(mIntent);
		} catch (Exception e) {
			Log.d("in launch gotoTestGUIActivity", e.toString());
		}    
	}

	private void gotoDmPRG1000DiagnosticMainViewController(String sender)
	{
		DataHolder.getInstance().setData3(this.prg1000Interface);

		Intent mIntent = null;
		try {	
			mIntent = new Intent(this,DmPRG1000DiagnosticMainViewController.class);
			startActivityForResult(mIntent,REQUEST_START_GENERIC_ACTIVITY); 
		} catch (Exception e) {
			Log.d("in launch gotoDmPRG1000DiagnosticMainViewController", e.toString());
		}    
	}

	private void gotoDmPRG1000BrandSelectionViewController(String sender) {
		// Called when the starter is attached; it hands the interface to brand selection through
		// DataHolder slot 3.
		DataHolder.getInstance().setData3(this.prg1000Interface);

		Intent mIntent = null;
		try {	
			// Set before starting, so the onResume that follows the return skips the retry; it is
			// reset below if the launch throws.
			isFromBrandSelection = true;
			mIntent = new Intent(this,DmPRG1000BrandSelectionViewController.class);
			// CLEAR_TOP makes Android reuse an existing brand-selection activity in the task and
			// close the activities above it.
			mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Uses its own request code, so onActivityResult's default branch picks up whatever
			// interface brand selection leaves in DataHolder slot 3.
			startActivityForResult(mIntent,REQUEST_START_BRAND_SELECTION_ACTIVITY);
		} catch (Exception e) {
			Log.d("in launch gotoDmPRG1000DiagnosticMainViewController", e.toString());

			isFromBrandSelection = false;
		}
	}

	private void gotoDmHelpPRG1000ViewController()
	{
		Intent mIntent = null;
		try {
			mIntent = new Intent(this,DmHelpPRG1000ViewController.class);
			startActivity(mIntent);
		} catch (Exception e) {
			Log.d("in launch gotoDmHelpPRG1000ViewController", e.toString());
		}
	}

	@Override
	public void onPress(int action, AlertFragment.PRG1000_VIEW_CONTENT state) {
		// Called by AlertFragment when one of its buttons is pressed, with the button index and
		// the view content that was showing.
		userAction(action, state);
	}

	private void userAction(int actionIndex, final AlertFragment.PRG1000_VIEW_CONTENT state) {
		//cancel any progress not finished
		prg1000Interface.cancelLastCommand();

		// A press with no state simply hides the overlay.
		if (state == null) {

			hideFragment(fragment);

		} else {
			switch (state) {
				case PRG1000_ERROR_INVALID_NORBELOR3_FIRMWARE:
					switch (actionIndex) {
						case 0://Cancel

							hideFragment(fragment);

							break;

						case 1://Update
							// Update opens the about screen for an upgrade only if it is not
							// already visible, and first detaches the handler so that interface
							// messages during the upgrade do not drive this overlay.
							if (!DmAboutVerViewController.isAboutVisible()) {
								prg1000Interface.setHandler(null);
								gotoDmAboutVerViewController();
							}
							break;
					}
					break;

				case PRG1000_ERROR_INVALID_NORBELOR3_HARDWARE:
					switch (actionIndex) {
						case 0://Cancel
							hideFragment(fragment);

							break;

						case 1://HELP
							hideFragment(fragment);
							gotoDmHelpPRG1000ViewController();
							break;
					}
					break;

				case PRG1000_ERROR_STARTER_NOT_SUPPORTED:
					switch (actionIndex) {
						case 0://Cancel
							hideFragment(fragment);
							break;
						case 1://Check Updates
							// Check Updates hides the alert and opens the supported-starters
							// screen, which receives the flag as its update-check extra.
							runCheckForUpdates = true;
							hideFragment(fragment);
							gotoDmPRG1000SupportedStartersViewController(null);

							break;
					}
					break;

				case  PRG1000_STATE_PACKAGE_UPDATE_REQUIRED1:
					// For the update prompt, 0 hides it, 1 installs, and 2 and 3 store the
					// reminder setting and relabel the checkbox without hiding the prompt.
					switch (actionIndex) {

						case 0:
							hideFragment(fragment);
							break;
						case 1:
							// The overlay switches to the updating view, and installation starts
							// right away; its callbacks then drive the progress bar and the final
							// view.
							showFragmentViewWithCompletationHandler(PRG1000_MainMenuActivity.this, fragment, new CompletationHandler() {
								@Override
								public void onTaskCompleted(Object data) {
									fragment.reloadViewContent(AlertFragment.PRG1000_VIEW_CONTENT.PRG1000_STATE_PACKAGE_UPDATING);
								}
							});
							DmPRG1000Manager.sharedInstance().installUpdates(new InstallUpdatesHandler() {

								@Override
								public void OnTaskCompleted(DmPRG1000Manager.INSTALL_STATES state, Object argv) {
									String string;

									switch (state) {
										case INSTALL_PROGRESS:
											// For INSTALL_PROGRESS the argument is cast to
											// Integer; other states may carry other types, so the
											// cast stays inside this case.
											int progress = (Integer) argv;
											fragment.updateProgressValue(progress);
											break;
										case INSTALL_ERROR:
											// On error, the overlay shows the update-error view
											// and an operation-complete event is fired with this
											// activity's toString text.
											showFragmentViewWithCompletationHandler(PRG1000_MainMenuActivity.this, fragment, new CompletationHandler() {
												@Override
												public void onTaskCompleted(Object data) {
													fragment.reloadViewContent(AlertFragment.PRG1000_VIEW_CONTENT.PRG1000_STATE_PACKAGE_UPDATE_ERROR);
												}
											});

											//update log that the operation is complete
											mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_OPERATION_COMPLETE, toString());
											break;
										case INSTALL_COMPLETE:
											// Builds the second line from the localized version
											// label and the manager's local version, joined by one
											// space; it is copied into a final variable so the
											// callback can use it.
											string = String.format("%s %s", getResources().getString(R.string.prg1000_version), DmPRG1000Manager.sharedInstance().getLocalVersion());
											final String secondLine = string;
											showFragmentViewWithCompletationHandler(PRG1000_MainMenuActivity.this, fragment, new CompletationHandler() {
												@Override
												public void onTaskCompleted(Object data) {
													fragment.reloadViewContentSecondLine(AlertFragment.PRG1000_VIEW_CONTENT.PRG1000_STATE_PACKAGE_UP_TO_DATE, secondLine);
												}
											});
											//update log that the operation is complete
											mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_OPERATION_COMPLETE, toString());

											break;
										default:
											break;
									}
								}
							});
							break;

						case 2://ask me later
							// Stores "False", which parseBoolean reads as false, so the update
							// check in onResume is skipped on later starts.
							DmUserSettings.sharedInstance().setPrg1000WarningUpdate("False");
							String label = getResources().getString(R.string.You_can_manually_check_for_updates_later_from_);
							fragment.setLabelCheckbox(label);
							break;

						case 3://never show
							// Stores "True", which parseBoolean reads as true, so the update check
							// in onResume still runs on later starts.
							DmUserSettings.sharedInstance().setPrg1000WarningUpdate("True");
							String label2 = getResources().getString(R.string.dont_show_me_this_message_again);
							fragment.setLabelCheckbox(label2);
							break;


					}
					break;

				case PRG1000_TIMEOUT_STARTER_NOT_FOUND:
					switch (actionIndex) {
						case 0: // Cancel

							hideFragment(fragment);

							break;
						case 1: // Retry

							// Retry reissues the command cancelled at the top of userAction; the
							// overlay stays up so that the next handler message replaces its
							// content.
							prg1000Interface.retryLastCommand();//retry btn selected
							break;
					}
					break;


				case PRG1000_ERROR_STARTER_NOT_DISARMED:
					switch (actionIndex) {
						case 0: // Cancel
							hideFragment(fragment);
							break;
						case 1: // Retry
							prg1000Interface.retryLastCommand();//retry btn selected

							break;
					}
					break;

				default:
					// Any other state, including informational views, is dismissed on any button.
					hideFragment(fragment);
					break;
			}
		}
	}

	private void gotoDmAboutVerViewController()
	{
		// Set before launching; onActivityResult sets it again for the about request code, so
		// onResume restarts detection even if the launch flag was lost.
		returnFromFirmwareUpgrade = true;

		Intent mIntent = null;
		try 
		{
			mIntent = new Intent(this, DmAboutVerViewController.class);
			Bundle mBundle = new Bundle();
			// Asks the about screen to perform the upgrade rather than only showing version
			// information.
			mBundle.putBoolean("doUpgradeKey", true);
			mIntent.putExtras(mBundle);
			startActivityForResult(mIntent, DmAboutVerViewController.REQUEST_START_DM_ABOUT_ACTIVITY);
		}
		catch (Exception e) 
		{
			Log.d("in startAboutActivity", e.toString());
		}    
	}



	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e(TAG, "onActivityResult " + requestCode + "resultCode:"+resultCode);
		// The request code decides which onResume path the return takes.
		switch (requestCode)
		{
			// The request code used when the about screen is launched for a firmware upgrade.
			case DmAboutVerViewController.REQUEST_START_DM_ABOUT_ACTIVITY: // about screen
				returnFromFirmwareUpgrade = true;
				break;
			case REQUEST_START_GENERIC_ACTIVITY:
				Log.w(TAG, "onActivityResult " + " REQUEST_START_GENERIC_ACTIVITY  isFromBrandSelection = true");
				// Any return from the supported-starters, tach or diagnostic screens blocks the
				// programming retry in onResume.
				isFromBrandSelection = true;
				break;
			default:
				Log.e(TAG, "onActivityResult " + requestCode + "resultCode:"+resultCode + ", prg1000Interface = (DmPRG1000Interface) DataHolder.getInstance().getData3()");
				// Reached for brand selection; if slot 3 is empty, prg1000Interface becomes null.
				prg1000Interface = (DmPRG1000Interface) DataHolder.getInstance().getData3();
				break;
		}
	}


	/************************************
	 * HANDLER
	 ************************************/

	private final Handler mHandler = new Handler()
	{
		// Each interface message is mapped to an enum with forValue. Most cases show the overlay
		// and change its content only in the completion callback, so the content changes once the
		// fragment is visible.
		@Override
		public void handleMessage(final Message msg)
		{
			Log.i(TAG, "MESSAGE " + DmPRG1000Interface.PRG1000_INTERFACE_MESSAGE_DELEGATES.forValue(msg.what));

			// Captured as final for use in the callbacks; only the fail-with-error case reads it,
			// and it casts it to Exception.
			final   Object object=msg.obj;

			switch (DmPRG1000Interface.PRG1000_INTERFACE_MESSAGE_DELEGATES.forValue(msg.what))
			{

				case MESSAGE_XK3_IS_NOT_CONNECTED:
					showFragmentViewWithCompletationHandler(PRG1000_MainMenuActivity.this, fragment, new CompletationHandler() {
						@Override
						public void onTaskCompleted(Object data) {
							fragment.reloadViewContent(AlertFragment.PRG1000_VIEW_CONTENT.PRG1000_WARNING_BLUETOOTH_OFF);

						}
					});
					break;

				case MESSAGE_NOTIFY_FAIL_WITH_ERROR:
					showFragmentViewWithCompletationHandler(PRG1000_MainMenuActivity.this, fragment, new CompletationHandler() {
						@Override
						public void onTaskCompleted(Object data) {
							fragment.reloadViewContentForErrorFromPRG1000Interface((Exception) object);

						}
					});
					break;

				case MESSAGE_STARTER_NOT_SUPPORTED:
					showFragmentViewWithCompletationHandler(PRG1000_MainMenuActivity.this, fragment, new CompletationHandler() {
						@Override
						public void onTaskCompleted(Object data) {
							fragment.reloadViewContent(AlertFragment.PRG1000_VIEW_CONTENT.PRG1000_ERROR_STARTER_NOT_SUPPORTED);

						}
					});
					break;

				case MESSAGE_STARTER_NOT_DISARMED:
					showFragmentViewWithCompletationHandler(PRG1000_MainMenuActivity.this, fragment, new CompletationHandler() {
						@Override
						public void onTaskCompleted(Object data) {
							fragment.reloadViewContent(AlertFragment.PRG1000_VIEW_CONTENT.PRG1000_ERROR_STARTER_NOT_DISARMED);

						}
					});
					break;

				case MESSAGE_FIRMWARE_DOSENT_SUPPORT_PRG1000:
					showFragmentViewWithCompletationHandler(PRG1000_MainMenuActivity.this, fragment, new CompletationHandler() {
						@Override
						public void onTaskCompleted(Object data) {
							fragment.reloadViewContent(AlertFragment.PRG1000_VIEW_CONTENT.PRG1000_ERROR_INVALID_NORBELOR3_FIRMWARE);

						}
					});
					break;

				case MESSAGE_HARDWARE_DOSENT_SUPPORT_PRG1000:
					showFragmentViewWithCompletationHandler(PRG1000_MainMenuActivity.this, fragment, new CompletationHandler() {
						@Override
						public void onTaskCompleted(Object data) {
							fragment.reloadViewContent(AlertFragment.PRG1000_VIEW_CONTENT.PRG1000_ERROR_INVALID_NORBELOR3_HARDWARE);

						}
					});
					break;

				case MESSAGE_INITIALIZING_HARDWARE:
					showFragmentViewWithCompletationHandler(PRG1000_MainMenuActivity.this, fragment, new CompletationHandler() {
						@Override
						public void onTaskCompleted(Object data) {
							fragment.reloadViewContent(AlertFragment.PRG1000_VIEW_CONTENT.PRG1000_PROGRESS_NORBELOR3_INITIALIZING);

						}
					});
					break;

				case MESSAGE_DETECTING_STARTER:
					showFragmentViewWithCompletationHandler(PRG1000_MainMenuActivity.this, fragment, new CompletationHandler() {
						@Override
						public void onTaskCompleted(Object data) {
							fragment.reloadViewContent(AlertFragment.PRG1000_VIEW_CONTENT.PRG1000_PROGRESS_STARTER_DETECTING);

						}
					});
					break;

				// Detection finished with a starter present: the overlay is hidden and brand
				// selection opens.
				case MESSAGE_STARTER_WAS_ATTACHED://detection was finished
					hideFragment(fragment);
					gotoDmPRG1000BrandSelectionViewController(null);
					break;

				// A detached starter sends the overlay back to the detecting view, so the user can
				// reconnect without restarting.
				case MESSAGE_STARTER_WAS_DETACHED:
					showFragmentViewWithCompletationHandler(PRG1000_MainMenuActivity.this, fragment, new CompletationHandler() {
						@Override
						public void onTaskCompleted(Object data) {
							fragment.reloadViewContent(AlertFragment.PRG1000_VIEW_CONTENT.PRG1000_PROGRESS_STARTER_DETECTING);

						}
					});
					break;

				case MESSAGE_STARTER_NOT_DETECTED_AFTER_TIMEOUT:
					showFragmentViewWithCompletationHandler(PRG1000_MainMenuActivity.this, fragment, new CompletationHandler() {
						@Override
						public void onTaskCompleted(Object data) {

							//this condition prevents it from updating after the view has been detached.
							if(!fragment.isDetached())
							{
								fragment.reloadViewContent(AlertFragment.PRG1000_VIEW_CONTENT.PRG1000_TIMEOUT_STARTER_NOT_FOUND);
							}

						}
					});
					break;

				case MESSAGE_TACH_LEARNING_CANCELED:
					showFragmentViewWithCompletationHandler(PRG1000_MainMenuActivity.this, fragment, new CompletationHandler() {
						@Override
						public void onTaskCompleted(Object data) {
							fragment.reloadViewContent(AlertFragment.PRG1000_VIEW_CONTENT.PRG1000_TACH_LEARNING_CANCELLED);
						}
					});
					break;

				case MESSAGE_TACH_LEARNING_NOT_FINISED:
					showFragmentViewWithCompletationHandler(PRG1000_MainMenuActivity.this, fragment, new CompletationHandler() {
						@Override
						public void onTaskCompleted(Object data) {
							fragment.reloadViewContent(AlertFragment.PRG1000_VIEW_CONTENT.PRG1000_TACH_LEARNING_NOT_FINISHED);

						}
					});
					break;

				default:
					// Unmapped message codes are only logged.
					Log.i(TAG, "default: " +msg.what );
					break;
			}
		}
	};

}
