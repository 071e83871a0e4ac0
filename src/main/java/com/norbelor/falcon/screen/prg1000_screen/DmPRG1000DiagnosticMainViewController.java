/*
 * Activity screen that runs six diagnostic actions on a shared DmPRG1000Interface object taken
 * from DataHolder, and shows every step and result in one AlertFragment. Row clicks either start
 * an interface command at once or first show a warning that must be confirmed. The interface
 * reports progress and results as Messages to mHandler1, which maps each message code to a content
 * of the fragment. The fragment's buttons come back through onPress and userAction, which cancel,
 * retry, confirm or leave for the help or About screen. On resume the handler is registered again,
 * and the last command is retried after returning from firmware upgrade or help, or after the
 * activity is recreated.
 */
package com.norbelor.falcon.screen.prg1000_screen;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.norbelor.falcon.DmModels.DmHelpManager;
import com.norbelor.falcon.DmServer.CompletationHandler;
import com.norbelor.falcon.R;
import com.norbelor.falcon.prg1000_models.DmPRG1000Interface;
import com.norbelor.falcon.prg1000_models.DmPRG1000Interface.PRG1000_INTERFACE_MESSAGE_DELEGATES;
import com.norbelor.falcon.screen.AlertUtil.AlertFragment;
import com.norbelor.falcon.screen.AlertUtil.AlertFragment.PRG1000_VIEW_CONTENT;
import com.norbelor.falcon.screen.about.DmAboutVerViewController;
import com.norbelor.falcon.screen.main.BaseActivity;
import com.norbelor.falcon.screen.main.DmMainMenuViewController;
import com.norbelor.falcon.utils.DataHolder;
import com.norbelor.falcon.utils.FontLoader;
import com.norbelor.falcon.volley_network.DmVolley;

/**
 * Implements AlertFragment.ButtonPressHandler so the fragment's buttons report here with the
 * button index and the content that was showing when the button was pressed.
 */
public class DmPRG1000DiagnosticMainViewController extends BaseActivity implements AlertFragment.ButtonPressHandler
{
	private static final String TAG = "DmPRG1000DiagnosticMainViewController";
	private static final boolean D = true;

	/**
	 * Row views are kept as fields, but they are only used in onCreate to attach click listeners.
	 */
	private RelativeLayout rlStartFailure;
	private RelativeLayout rlLastAlarm;
	private RelativeLayout rlReadNumberOfProgrammedRemotes;
	private RelativeLayout rlClearDTC;
	private RelativeLayout rlDeleteProgrammedRemotes;
	private RelativeLayout rlResetToFactoryDefaults;

	/**
	 * True only when onCreate restores from a saved state, so that the first onResume after
	 * recreation re-issues the interrupted command; onResume clears it, so the retry happens once.
	 */
	private boolean doRetryLastCommand = false;
	/**
	 * Receives progress and result messages from prg1000Interface. It is assigned late in
	 * onCreate, after the click listeners are built; that order works because the listeners only
	 * read it when clicked.
	 */
	private Handler mHandler1;
	DmPRG1000Interface prg1000Interface;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dm_prg1000_diagnostic_main_view_controller);
		
		// The interface is created and held elsewhere and must already be in DataHolder's third
		// slot, since this cast and the setHandler calls below need a DmPRG1000Interface instance.
		this.prg1000Interface = (DmPRG1000Interface) DataHolder.getInstance().getData3();
		// A null bundle means a fresh start, so a new AlertFragment is added over the whole
		// content area under a fixed tag. On restore, initFragment is called instead, so a second
		// fragment is not added, and onResume is asked to retry the last command.
		if (savedInstanceState == null)
		{
			// Add the fragment on initial activity setup
			this.fragment = new AlertFragment();
			this.addFragment(android.R.id.content, this.fragment,"com.norbelor.falcon.ALERT_FRAGMENT_TAG");
			doRetryLastCommand=false;
		} 
		else
		{
			this.initFragment();
			doRetryLastCommand=true;
		}
		
		Log.v(TAG, "+++ ON CREATE +++ ");

		// Paired with reportActivityStop in onDestroy.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);

		// The typeface may be null; the labels below are only changed when it loaded.
		Typeface typeFace = FontLoader.getTypeFace(this,"CopperPlateBold");
		
		
		rlStartFailure=(RelativeLayout)findViewById(R.id.rlStartFailure);
		// Each row's listener registers mHandler1 on the interface again before issuing its
		// action, so that the replies reach this screen's handler.
		rlStartFailure.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				prg1000Interface.setHandler(mHandler1);
				readStarterFailureInit();
			}
		});
		
		rlLastAlarm=(RelativeLayout)findViewById(R.id.rlLastAlarm);
		rlLastAlarm.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				prg1000Interface.setHandler(mHandler1);
				readAlarmFailureInit();
			}
		});
		
		rlReadNumberOfProgrammedRemotes=(RelativeLayout)findViewById(R.id.rlReadnumberOfProgrammedRemotes);
		rlReadNumberOfProgrammedRemotes.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				prg1000Interface.setHandler(mHandler1);
				readRemotesInit();
			}
		});
		
		// Clear DTC has no warning step. It shows the fragment, switches it to the initializing
		// content and only then calls scanForDTC inside the callback. The found and not-found
		// contents later offer clearDTC on button 1.
		rlClearDTC=(RelativeLayout)findViewById(R.id.rlClearDTC);
		rlClearDTC.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				prg1000Interface.setHandler(mHandler1);
				showFragmentViewWithCompletationHandler(DmPRG1000DiagnosticMainViewController.this,fragment, new CompletationHandler() 
				{
					@Override
					public void onTaskCompleted(Object res) 
					{
						fragment.reloadViewContent(PRG1000_VIEW_CONTENT.PRG1000_PROGRESS_NORBELOR3_INITIALIZING);
						prg1000Interface.scanForDTC();
					}
				});
			}
		});
		
		// Deleting remotes and resetting to defaults only show a warning here. The real command
		// runs from userAction when button 1 is pressed on that warning.
		rlDeleteProgrammedRemotes=(RelativeLayout)findViewById(R.id.rlDeleteProgrammedRemotes);
		rlDeleteProgrammedRemotes.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				prg1000Interface.setHandler(mHandler1);
				resetRemoteInit();
			}
		});
		
		rlResetToFactoryDefaults=(RelativeLayout)findViewById(R.id.rlResetToFactoryDefaults);
		rlResetToFactoryDefaults.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				prg1000Interface.setHandler(mHandler1);
				resetToDefaultsInit();
			}
		});

		TextView txtStartFailure = (TextView) findViewById(R.id.tvStartFailure);
		TextView txtLastAlarm = (TextView) findViewById(R.id.tvLastAlarm);
		TextView txtReadNumberOfRemortes = (TextView) findViewById(R.id.tvReadnumberOfProgrammedRemotes);
		TextView txtClearDTC= (TextView) findViewById(R.id.tvClearDTC);
		TextView txtDeleteProgrammedRemotes= (TextView) findViewById(R.id.tvDeleteProgrammedRemotes);
		TextView txtResetToFactoryDetails= (TextView) findViewById(R.id.tvResetToFactoryDefaults);
		
		// Each label is null-checked, so a missing view id leaves that label in the default font
		// instead of throwing.
		if (typeFace!=null)
		{
			if (txtStartFailure!=null)
				txtStartFailure.setTypeface(typeFace);
			if (txtLastAlarm!=null)
				txtLastAlarm.setTypeface(typeFace);
			if (txtReadNumberOfRemortes!=null)
				txtReadNumberOfRemortes.setTypeface(typeFace);
			if (txtClearDTC!=null)
				txtClearDTC.setTypeface(typeFace);
			if (txtDeleteProgrammedRemotes!=null)
				txtDeleteProgrammedRemotes.setTypeface(typeFace);
			if (txtResetToFactoryDetails!=null)
				txtResetToFactoryDetails.setTypeface(typeFace);
		}
		
		// The no-argument Handler binds to the looper of the thread running onCreate, the main
		// thread, so handleMessage may touch the UI. forValue turns msg.what into a
		// PRG1000_INTERFACE_MESSAGE_DELEGATES constant. Each case shows the fragment and loads the
		// matching content in its completion callback.
		mHandler1=new Handler()
		{
			public void handleMessage(Message msg)
			{
				Log.i(TAG, "MESSAGE " + PRG1000_INTERFACE_MESSAGE_DELEGATES.forValue(msg.what));
				// Captured as final for the error callback, the only case that reads the message
				// payload.
				final Object object = msg.obj;
				switch(PRG1000_INTERFACE_MESSAGE_DELEGATES.forValue(msg.what))
				{
						
					case MESSAGE_NOTIFY_FAIL_WITH_ERROR:
						showFragmentViewWithCompletationHandler(DmPRG1000DiagnosticMainViewController.this,fragment, new CompletationHandler() 
						{
							@Override
							public void onTaskCompleted(Object res) 
							{
								// The payload is cast to Exception inside the callback, so a fail
								// message must carry an Exception.
								fragment.reloadViewContentForErrorFromPRG1000Interface((Exception) object);
							}
						});
						break;
					case MESSAGE_STARTER_NOT_SUPPORTED:
						showFragmentViewWithCompletationHandler(DmPRG1000DiagnosticMainViewController.this,fragment, new CompletationHandler() 
						{
							@Override
							public void onTaskCompleted(Object res) 
							{
								fragment.reloadViewContent(PRG1000_VIEW_CONTENT.PRG1000_ERROR_STARTER_NOT_SUPPORTED);
							}
						});
						break;
					case MESSAGE_STARTER_NOT_DISARMED:
						showFragmentViewWithCompletationHandler(DmPRG1000DiagnosticMainViewController.this,fragment, new CompletationHandler() 
						{
							@Override
							public void onTaskCompleted(Object res) 
							{
								fragment.reloadViewContent(PRG1000_VIEW_CONTENT.PRG1000_ERROR_STARTER_NOT_DISARMED);
							}
						});
						break;
					case MESSAGE_FIRMWARE_DOSENT_SUPPORT_PRG1000:
						showFragmentViewWithCompletationHandler(DmPRG1000DiagnosticMainViewController.this,fragment, new CompletationHandler() 
						{
							@Override
							public void onTaskCompleted(Object res) 
							{
								fragment.reloadViewContent(PRG1000_VIEW_CONTENT.PRG1000_ERROR_INVALID_NORBELOR3_FIRMWARE);
							}
						});
						break;
					case MESSAGE_HARDWARE_DOSENT_SUPPORT_PRG1000:
						showFragmentViewWithCompletationHandler(DmPRG1000DiagnosticMainViewController.this,fragment, new CompletationHandler() 
						{
							@Override
							public void onTaskCompleted(Object res) 
							{
								fragment.reloadViewContent(PRG1000_VIEW_CONTENT.PRG1000_ERROR_INVALID_NORBELOR3_HARDWARE);
							}
						});
						break;
					case MESSAGE_INITIALIZING_HARDWARE:
						showFragmentViewWithCompletationHandler(DmPRG1000DiagnosticMainViewController.this,fragment, new CompletationHandler() 
						{
							@Override
							public void onTaskCompleted(Object res) 
							{
								fragment.reloadViewContent(PRG1000_VIEW_CONTENT.PRG1000_PROGRESS_NORBELOR3_INITIALIZING);
							}
						});
						
						break;
					// Detecting and detached both lead to the same starter-detecting content.
					case MESSAGE_DETECTING_STARTER:
						if(D) Log.i(TAG, "detectingStarter");
						showFragmentViewWithCompletationHandler(DmPRG1000DiagnosticMainViewController.this,fragment, new CompletationHandler() 
						{
							@Override
							public void onTaskCompleted(Object res) 
							{
								fragment.reloadViewContent(PRG1000_VIEW_CONTENT.PRG1000_PROGRESS_STARTER_DETECTING);
							}
						});
						break;
					case MESSAGE_XK3_IS_NOT_CONNECTED:
						showFragmentViewWithCompletationHandler(DmPRG1000DiagnosticMainViewController.this,fragment, new CompletationHandler() 
						{
							@Override
							public void onTaskCompleted(Object res) 
							{
								fragment.reloadViewContent(PRG1000_VIEW_CONTENT.PRG1000_WARNING_BLUETOOTH_OFF);
							}
						});
						break;
					case MESSAGE_TACH_LEARNING_NOT_FINISED:
						showFragmentViewWithCompletationHandler(DmPRG1000DiagnosticMainViewController.this,fragment, new CompletationHandler() 
						{
							@Override
							public void onTaskCompleted(Object res) 
							{
								fragment.reloadViewContent(PRG1000_VIEW_CONTENT.PRG1000_TACH_LEARNING_NOT_FINISHED);
							}
						});
						break;
					case MESSAGE_STARTER_WAS_DETACHED:
						if(D) Log.i(TAG, "starterWasDetached");
						showFragmentViewWithCompletationHandler(DmPRG1000DiagnosticMainViewController.this,fragment, new CompletationHandler() 
						{
							@Override
							public void onTaskCompleted(Object res) 
							{
								fragment.reloadViewContent(PRG1000_VIEW_CONTENT.PRG1000_PROGRESS_STARTER_DETECTING);
							}
						});
						break;
					// An attached starter changes nothing on screen; the next message decides what
					// is shown.
					case MESSAGE_STARTER_WAS_ATTACHED:
						break;
					case MESSAGE_RESET_TO_DEFAULTS_COMPLETE:
						showFragmentViewWithCompletationHandler(DmPRG1000DiagnosticMainViewController.this,fragment, new CompletationHandler() 
						{
							@Override
							public void onTaskCompleted(Object res) 
							{
								fragment.reloadViewContent(PRG1000_VIEW_CONTENT.PRG1000_RESET_TO_DEFAULTS_COMPLETE);
							}
						});
						break;
					case MESSAGE_RESET_REMOTES_COMPLETE:
						showFragmentViewWithCompletationHandler(DmPRG1000DiagnosticMainViewController.this,fragment, new CompletationHandler() 
						{
							@Override
							public void onTaskCompleted(Object res) 
							{
								fragment.reloadViewContent(PRG1000_VIEW_CONTENT.PRG1000_RESET_REMOTES_COMPLETE);
							}
						});
						break;
					case MESSAGE_READ_NUMBER_OF_REMOTES_COMPLETE:
						// The count is shown only when programmedRemotes is non-null and parses to
						// more than zero; null or "0" fall through to the plain completion content
						// below.
						if (prg1000Interface.programmedRemotes!=null && Integer.parseInt(prg1000Interface.programmedRemotes)>0)
						{
							String programedRemotes= getResources().getString(R.string.programmed_remotes);
							// For example, a resource text of "Remotes" and a value of "3" give
							// the first line "Remotes\n\n3": the label, a blank line, then the
							// count.
							final String firstLine=String.format("%s\n\n%s",programedRemotes,prg1000Interface.programmedRemotes);
							showFragmentViewWithCompletationHandler(DmPRG1000DiagnosticMainViewController.this,fragment, new CompletationHandler() 
							{
								@Override
								public void onTaskCompleted(Object res) 
								{
									fragment.reloadViewContentFirstLine(PRG1000_VIEW_CONTENT.PRG1000_READ_REMOTES_COMPLETE,firstLine);
								}
							});
							// This break ends the case, so the plain completion content below is
							// not also loaded over the count.
							break;
						}
						showFragmentViewWithCompletationHandler(DmPRG1000DiagnosticMainViewController.this,fragment, new CompletationHandler() 
						{
							@Override
							public void onTaskCompleted(Object res) 
							{
								fragment.reloadViewContent(PRG1000_VIEW_CONTENT.PRG1000_READ_REMOTES_COMPLETE);
							}
						});
						break;
					// The alarm and starter failure results are read from the interface's fields,
					// not from msg.obj, so those fields must be filled before the message is
					// posted.
					case MESSAGE_READ_ALARM_FAILURE_COMPLETE:
						showFragmentViewWithCompletationHandler(DmPRG1000DiagnosticMainViewController.this,fragment, new CompletationHandler() 
						{
							@Override
							public void onTaskCompleted(Object res) 
							{
								fragment.reloadViewContentForAlarmFailure(prg1000Interface.lastAlarmFailureEnum,prg1000Interface.lastAlarmFailure);
							}
						});
						break;
					case MESSAGE_READ_STARTER_FAILURE_COMPLETE:
						showFragmentViewWithCompletationHandler(DmPRG1000DiagnosticMainViewController.this,fragment, new CompletationHandler() 
						{
							@Override
							public void onTaskCompleted(Object res) 
							{
								fragment.reloadViewContentForStarterFailure(prg1000Interface.lastStarterFailureEnum,prg1000Interface.lastStarterFailure);
							}
						});
						break;
					case MESSAGE_DELETE_STARTER_FAILURE_COMPLETE:
						showFragmentViewWithCompletationHandler(DmPRG1000DiagnosticMainViewController.this,fragment, new CompletationHandler() 
						{
							@Override
							public void onTaskCompleted(Object res) 
							{
								fragment.reloadViewContent(PRG1000_VIEW_CONTENT.PRG1000_DELETE_STARTER_FAILURE_COMPLETE);
							}
						});
						break;
						
					case MESSAGE_SCANNING_CAN_BUSS:
						showFragmentViewWithCompletationHandler(DmPRG1000DiagnosticMainViewController.this,fragment, new CompletationHandler() 
						{
							@Override
							public void onTaskCompleted(Object res) 
							{
								fragment.reloadViewContent(PRG1000_VIEW_CONTENT.PRG1000_SCANNING_CAN_BUS);
							}
						});
						break;
					case MESSAGE_CLEAR_DTC_COMPLETE:
						showFragmentViewWithCompletationHandler(DmPRG1000DiagnosticMainViewController.this,fragment, new CompletationHandler() 
						{
							@Override
							public void onTaskCompleted(Object res) 
							{
								fragment.reloadViewContent(PRG1000_VIEW_CONTENT.PRG1000_CLEAR_DTC_COMPLETE);
							}
						});
						break;
					case MESSAGE_WAKING_CANBUS:
						showFragmentViewWithCompletationHandler(DmPRG1000DiagnosticMainViewController.this,fragment, new CompletationHandler() 
						{
							@Override
							public void onTaskCompleted(Object res) 
							{
								fragment.reloadViewContent(PRG1000_VIEW_CONTENT.PRG1000_WAKING_CAN_BUS);
							}
						});
						break;
					case MESSAGE_READING_DTC_ERRORS:
						showFragmentViewWithCompletationHandler(DmPRG1000DiagnosticMainViewController.this,fragment, new CompletationHandler() 
						{
							@Override
							public void onTaskCompleted(Object res) 
							{
								fragment.reloadViewContent(PRG1000_VIEW_CONTENT.PRG1000_READING_DTC);
							}
						});
						break;
					case MESSAGE_CLEAR_DTC_ERRORS:
						showFragmentViewWithCompletationHandler(DmPRG1000DiagnosticMainViewController.this,fragment, new CompletationHandler() 
						{
							@Override
							public void onTaskCompleted(Object res) 
							{
								fragment.reloadViewContent(PRG1000_VIEW_CONTENT.PRG1000_CLEARING_DTC);
							}
						});
						break;
					case MESSAGE_DTC_ERRORS_NOT_FOUND:
						showFragmentViewWithCompletationHandler(DmPRG1000DiagnosticMainViewController.this,fragment, new CompletationHandler() 
						{
							@Override
							public void onTaskCompleted(Object res) 
							{
								fragment.reloadViewContent(PRG1000_VIEW_CONTENT.PRG1000_NOT_DTC_FOUND);
							}
						});
						break;
					case MESSAGE_DTC_ERRORS_FOUND:
						showFragmentViewWithCompletationHandler(DmPRG1000DiagnosticMainViewController.this,fragment, new CompletationHandler() 
						{
							@Override
							public void onTaskCompleted(Object res) 
							{
								fragment.reloadViewContent(PRG1000_VIEW_CONTENT.PRG1000_DTC_FOUND);
							}
						});
						break;
					case MESSAGE_CAN_BUS_NOT_DETECTED:
						showFragmentViewWithCompletationHandler(DmPRG1000DiagnosticMainViewController.this,fragment, new CompletationHandler() 
						{
							@Override
							public void onTaskCompleted(Object res) 
							{
								fragment.reloadViewContent(PRG1000_VIEW_CONTENT.PRG1000_CAN_BUS_NOT_FOUND);
							}
						});
						break;
					case MESSAGE_STARTER_NOT_DETECTED_AFTER_TIMEOUT:
						showFragmentViewWithCompletationHandler(DmPRG1000DiagnosticMainViewController.this,fragment, new CompletationHandler() 
						{
							@Override
							public void onTaskCompleted(Object res) 
							{
								// Only these two timeout and cancel cases skip the reload when the
								// fragment is detached; the other cases reload it without this
								// check.
								if (fragment.isDetached())
									return;
								fragment.reloadViewContent(PRG1000_VIEW_CONTENT.PRG1000_TIMEOUT_STARTER_NOT_FOUND);
							}
						});
						break;
					case MESSAGE_TACH_LEARNING_CANCELED:
						showFragmentViewWithCompletationHandler(DmPRG1000DiagnosticMainViewController.this,fragment, new CompletationHandler() 
						{
							@Override
							public void onTaskCompleted(Object res) 
							{
								if (fragment.isDetached())
									return;
								fragment.reloadViewContent(PRG1000_VIEW_CONTENT.PRG1000_TACH_LEARNING_CANCELLED);
							}
						});
						break;
					// Message codes with no case here are only logged and leave the screen as it
					// is.
					default:
						Log.i(TAG, "default: " + msg.what);
						break;
				}
			}
		};

		// First point at which mHandler1 is non-null, so the handler is registered with the
		// interface here.
		prg1000Interface.setHandler(mHandler1);

	}


	@Override
	public void onStart() 
	{
		super.onStart();
		Log.v(TAG, " ++ ON START ++ ");
	}
	/**
	 * Set in userAction just before leaving for the About screen (firmware) or the help screen;
	 * each is consumed once by onResume.
	 */
	private boolean returnFromFirmwareUpgrade;
	private boolean returnFromHelpView;
	/**
	 * Registers the handler on every resume, because the firmware path set it to null before
	 * leaving. At most one of the three flags is handled per resume, in order. For example, if
	 * returnFromHelpView and doRetryLastCommand are both true, only the help flag is cleared and
	 * the retry runs once; doRetryLastCommand stays true and triggers another retry on the next
	 * resume.
	 */
	@Override
	public synchronized void onResume() 
	{
		super.onResume();
		Log.v(TAG, "+ ON RESUME +");
		prg1000Interface.setHandler(mHandler1);
		//if we go to UPGRADE FIRMWARE process.
		if (returnFromFirmwareUpgrade)
		{
			returnFromFirmwareUpgrade=false;
			prg1000Interface.setHandler(mHandler1);
			prg1000Interface.retryLastCommand();
		}
		else
		//if we go to the help view.
		if (returnFromHelpView)
		{
			returnFromHelpView=false;
			prg1000Interface.setHandler(mHandler1);
			prg1000Interface.retryLastCommand();
		}
		else
		//if the activity was recreated from a saved state
		if (doRetryLastCommand)
		{
			Log.d(TAG, "doRetryLastCommand= true");
			doRetryLastCommand=false;
			prg1000Interface.setHandler(mHandler1);
			prg1000Interface.retryLastCommand();
		}
	}

	@Override
	public synchronized void onPause() 
	{
		super.onPause();
		Log.v(TAG, "- ON PAUSE - ");
	}

	@Override
	public void onStop() 
	{
		super.onStop();
		Log.v(TAG, "-- ON STOP --");
	}

	/**
	 * Cancels the interface's last command and every queued Volley request. When the activity is
	 * recreated, the new instance restarts the cancelled command through doRetryLastCommand.
	 */
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		Log.v(TAG, "--- ON DESTROY --- ");
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
		prg1000Interface.cancelLastCommand();
		DmVolley.sharedInstance().cancelAllRequest();

	}
	
	/**
	 * Stops the running command before the default back handling closes the screen.
	 */
	@Override
	public void onBackPressed()
	{
		prg1000Interface.cancelLastCommand();
		super.onBackPressed();
	}

	/**
	 * Reading the starter failure, the alarm failure and the remotes starts at once with no
	 * warning; the results come back through mHandler1.
	 */
	private void readStarterFailureInit()
	{
		prg1000Interface.readStarterFailure();
		
	}
	private void readAlarmFailureInit()
	{
		prg1000Interface.readAlarmFailure();
	}

	/**
	 * Shows only the warning; resetToDefaultsExecute runs once button 1 confirms that content.
	 */
	private void resetToDefaultsInit()
	{
		showFragmentViewWithCompletationHandler(DmPRG1000DiagnosticMainViewController.this,fragment, new CompletationHandler() 
		{
			@Override
			public void onTaskCompleted(Object res) 
			{
				fragment.reloadViewContent(PRG1000_VIEW_CONTENT.PRG1000_RESET_TO_DEFAULTS_WARNING);
			}
		});
	}
	
	/**
	 * Called only from userAction after the reset-to-defaults warning is confirmed.
	 */
	private void resetToDefaultsExecute()
	{
		prg1000Interface.resetToDefaults();
	}
	
	private void readRemotesInit()
	{
		prg1000Interface.readRemotes();
		
	}

	private void resetRemoteInit()
	{
		showFragmentViewWithCompletationHandler(DmPRG1000DiagnosticMainViewController.this,fragment, new CompletationHandler() 
		{
			@Override
			public void onTaskCompleted(Object res) 
			{
				fragment.reloadViewContent(PRG1000_VIEW_CONTENT.PRG1000_RESET_REMOTES_WARNING);
			}
		});
		
	}
	/**
	 * Called only from userAction after the reset-remotes warning is confirmed.
	 */
	private void resetRemoteExecute()
	{
		prg1000Interface.resetRemotes();
	}

	/**
	 * Reached from button 1 on the starter failure result, after userAction has cancelled the last
	 * command. It shows the initializing content and then issues the delete inside the callback.
	 */
	private void deleteStarterFailureInit()
	{
		showFragmentViewWithCompletationHandler(DmPRG1000DiagnosticMainViewController.this,fragment, new CompletationHandler() 
		{
			@Override
			public void onTaskCompleted(Object res) 
			{
				fragment.reloadViewContent(PRG1000_VIEW_CONTENT.PRG1000_PROGRESS_NORBELOR3_INITIALIZING);
				prg1000Interface.deleteStarterFailure();
			}
		});
	}
   
    /**
     * Fragment button callback: forwards the button index and the content shown when pressed.
     */
    @Override
	public void onPress(int iButtonIndex, PRG1000_VIEW_CONTENT viewContent) 
    {
    	userAction(iButtonIndex,viewContent);
	}
	/**
	 * Every content except NOT_DTC_FOUND and DTC_FOUND cancels the last command first, whatever
	 * the button. Button 0 then closes or goes back, and button 1 runs the content's action, often
	 * retryLastCommand. Retry is called right after the cancel, so the interface must still be
	 * able to re-issue a command it has cancelled.
	 */
	private void userAction(int iButtonIndex, PRG1000_VIEW_CONTENT viewContent) 
	{
		switch (viewContent) 
		{
			case PRG1000_ERROR_INVALID_NORBELOR3_HARDWARE:
				prg1000Interface.cancelLastCommand();
				switch (iButtonIndex) 
				{
					case 0:
						//CANCEL
						hideFragment(fragment);
						break;
					case 1:
						//HELP
						hideFragment(fragment);
						// Setting returnFromHelpView makes onResume retry the last command when
						// the help screen returns.
						DmHelpManager.launchPRG1000HelpFromViewController(this);
						returnFromHelpView=true;
						break;
					default:
						break;
				}
				break;
				
			case PRG1000_ERROR_INVALID_NORBELOR3_FIRMWARE:
				prg1000Interface.cancelLastCommand();
				switch (iButtonIndex) 
				{
					case 0:
						//CANCEL
						hideFragment(fragment);
						break;
					case 1:
						hideFragment(fragment);
						// Opens About only if it is not already visible. Before leaving, it clears
						// the interface's handler; onResume registers mHandler1 again and, with
						// returnFromFirmwareUpgrade, retries the command.
						if (!DmAboutVerViewController.isAboutVisible())
						{
							prg1000Interface.setHandler(null);
							gotoDmAboutVerViewController();
							returnFromFirmwareUpgrade=true;
						}
						break;
					default:
						break;
				}
				break;
				
			case PRG1000_CAN_BUS_NOT_FOUND:
				prg1000Interface.cancelLastCommand();
				switch (iButtonIndex) 
				{
					case 0:
						//CANCEL
						hideFragment(fragment,new CompletationHandler() 
						{
							@Override
							public void onTaskCompleted(Object res) 
							{
								onBackPressed();
							}
						});
						
						break;
					case 1:
						//RETRY
						prg1000Interface.retryLastCommand();
						break;
					default:
						break;
				}
				break;
			case PRG1000_CLEAR_DTC_COMPLETE:
				prg1000Interface.cancelLastCommand();
				switch (iButtonIndex) 
				{
					case 0:
						//CANCEL
						hideFragment(fragment,new CompletationHandler() 
						{
							@Override
							public void onTaskCompleted(Object res) 
							{
								onBackPressed();
							}
						});
						
						break;
					case 1:
						//RETRY
						prg1000Interface.retryLastCommand();
						break;
					default:
						break;
				}
				break;
				
			// Neither DTC result cancels before the switch, so button 1 can call clearDTC on the
			// command still in progress; only button 0 cancels.
			case PRG1000_NOT_DTC_FOUND:
			case PRG1000_DTC_FOUND:
				switch (iButtonIndex) 
				{
					case 0:
						//CANCEL
						prg1000Interface.cancelLastCommand();
						hideFragment(fragment);
						break;
					case 1:
						prg1000Interface.clearDTC();
						break;
					default:
						break;
				}
				break;
				
			case PRG1000_TIMEOUT_STARTER_NOT_FOUND:
				prg1000Interface.cancelLastCommand();
				switch (iButtonIndex) 
				{
					case 0:
						//CANCEL
						hideFragment(fragment);
						break;
					case 1:
						//RETRY
						prg1000Interface.retryLastCommand();
						break;
					default:
						break;
				}
				break;
			case PRG1000_ERROR_STARTER_NOT_DISARMED:
				prg1000Interface.cancelLastCommand();
				switch (iButtonIndex) 
				{
					case 0:
						hideFragment(fragment,new CompletationHandler() 
						{
							@Override
							public void onTaskCompleted(Object res) 
							{
								onBackPressed();
							}
						});
						break;
					case 1:
						prg1000Interface.retryLastCommand();
					// Contents whose switch has no matching button index only cancel the command
					// and leave the fragment showing.
					default:
						break;
				}
				break;
				
			case PRG1000_RESET_TO_DEFAULTS_WARNING:
				prg1000Interface.cancelLastCommand();
				switch (iButtonIndex) 
				{
					case 0:
						//CANCEL
						hideFragment(fragment);
						break;
					case 1:
						resetToDefaultsExecute();
						break;
				}
				break;
			case PRG1000_RESET_REMOTES_WARNING:
				prg1000Interface.cancelLastCommand();
				switch (iButtonIndex) 
				{
					case 0:
						//CANCEL
						hideFragment(fragment);
						break;
					case 1:
						resetRemoteExecute();
						break;
				}
				break;
			case PRG1000_READ_STARTER_FAILURE_COMPLETE:
				prg1000Interface.cancelLastCommand();
				switch (iButtonIndex) 
				{
					case 0:
						//CANCEL
						hideFragment(fragment);
						break;
					case 1:
						deleteStarterFailureInit();
						break;
				}
				break;
				
			// Both tach contents ignore the button index: they cancel, hide the fragment, then
			// leave the screen.
			case PRG1000_TACH_LEARNING_CANCELLED:
			case PRG1000_TACH_LEARNING_NOT_FINISHED:
				
				prg1000Interface.cancelLastCommand();
				hideFragment(fragment,new CompletationHandler() 
				{
					@Override
					public void onTaskCompleted(Object res) 
					{
						onBackPressed();
					}
				});
				break;
				
			// Any other content, such as the completion results, cancels the command and hides the
			// fragment on any button.
			default:
				//cancel
				prg1000Interface.cancelLastCommand();
				hideFragment(fragment);
				break;
		}
		
	}
	 
	 /**
	  * Opens the About screen with doUpgradeKey set to true and the request code that
	  * onActivityResult matches. A failure to start it is only logged, and the flags set by the
	  * caller stay as they are.
	  */
	 private void gotoDmAboutVerViewController()
		{
			try {
		        Intent mIntent = new Intent(this, DmAboutVerViewController.class);
		        Bundle mBundle = new Bundle();
		        mBundle.putBoolean("doUpgradeKey", true);
		        mIntent.putExtras(mBundle);
		        // The request code must match the case in onActivityResult.
		        startActivityForResult(mIntent, DmAboutVerViewController.REQUEST_START_DM_ABOUT_ACTIVITY);
		    } catch (Exception e) {
		        Log.d("in startAboutActivity" , e.toString());
		    }
		} 
	 
	 /**
	  * On any result code from the About screen, this starts the main menu with
	  * FLAG_ACTIVITY_CLEAR_TOP. If the main menu is already in the task, this closes the
	  * activities above it, this screen included.
	  */
	 @Override
	 public void onActivityResult (int requestCode, int resultCode, Intent data) 
	 {
		 Log.e(TAG,"onActivityResult "+requestCode +"resultCode:"+resultCode);

	       switch(requestCode){

	           case DmAboutVerViewController.REQUEST_START_DM_ABOUT_ACTIVITY:

	               // Errors while starting the main menu are logged with the same tag as
	               // gotoDmAboutVerViewController.
	               try {
	                   Intent mIntent = new Intent(this, DmMainMenuViewController.class);
	                   mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	                   startActivity(mIntent);
	               } catch (Exception e) 
	               {
	                   Log.d("in startAboutActivity" , e.toString());
	               }

	           break;

	       }

	   }
}
