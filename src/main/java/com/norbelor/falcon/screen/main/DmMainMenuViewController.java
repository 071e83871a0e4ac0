/*
 * Hosts a five-tab main menu in which every tab shares one content container, so switching tabs
 * replaces the fragment shown there. onCreate reads the logout and finalize extras and reports any
 * crash stored from an earlier run. It then builds the tabs, reselecting the saved tab after
 * recreation, and asks to enable Bluetooth at most once until the activity is destroyed. onStart,
 * onResume and the Bluetooth result each start NorbelorService if it is not running. onResume also
 * waits for the PRG1000 starter list and applies a pending tab request held in DataHolder. Back
 * returns any other tab to home, while back on home ends in an exit confirmation.
 */
package com.norbelor.falcon.screen.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.norbelor.falcon.DmServer.CompletationHandler;
import com.norbelor.falcon.DmServer.dm_user_settings.DmUserSettings;
import com.norbelor.falcon.R;
import com.norbelor.falcon.UncaughtExceptionHandler.DirectechsMobile;
import com.norbelor.falcon.dm_view.DmProgressView;
import com.norbelor.falcon.prg1000_models.DmPRG1000Manager;
import com.norbelor.falcon.screen.AlertUtil.AlertDialogManager;
import com.norbelor.falcon.screen.dm_chat_view_fragment.DmChatViewController;
import com.norbelor.falcon.screen.dm_direct_wire_view_fragment.DmDirectWireViewFragment;
import com.norbelor.falcon.screen.dm_resource_lookup_view_fragment.ResourceLookupViewFragment;
import com.norbelor.falcon.screen.vehicle_lookup_activity.VehicleLookUpFragment;
import com.norbelor.falcon.service.NorbelorService;
import com.norbelor.falcon.sio.SioFactory;
import com.norbelor.falcon.utils.DataHolder;
import com.norbelor.falcon.utils.Util;

import java.lang.reflect.Field;

public class DmMainMenuViewController extends BaseActivity {

	/**
	 * Request code for the Bluetooth enable prompt launched in onCreate; onActivityResult matches
	 * on it.
	 */
	public static final int REQUEST_ENABLE_BT = 1;
	private static final String TAG_LIST = "list";
	
	private TabHost mTabHost;
    /**
     * Bundle key under which onSaveInstanceState stores the selected tab tag, so onCreate can
     * reselect it after recreation.
     */
    public static final String M_CURRENT_TAB = "M_CURRENT_TAB";

    /**
     * Tab tags are registered in initializeTabs and mapped to fragments in listener. A tag taken
     * from DataHolder.buttonID is passed to setCurrentTabByTag, so it must equal one of these tags
     * to select anything.
     */
    public static final String TAB_HOME = "TAB_HOME";
    public static final String TAB_VEHICLE_LOOK_UP = "TAB_VEHICLE_LOOK_UP";
    public static final String TAB_RESOURCE_LOOK_UP = "TAB_RESOURCE_LOOK_UP";
    public static final String TAB_DIRECT_WIRE = "TAB_DIRECT_WIRE";
    public static final String TAB_CHAT = "TAB_CHAT";

    /**
     * Written by listener on each tab change and read with equals in onBackPressed and onKeyDown,
     * so it must be set before back is handled. A fresh start sets it when the first tab is added;
     * a restart takes it from the bundle.
     */
    private String mCurrentTab;
	
	// Local Bluetooth adapter
	private BluetoothAdapter mBluetoothAdapter = null;

	private static final boolean D = false;
	private static final String TAG = "DmMainMenuViewController";
	
	
	private DmProgressView progressDialog;
	/**
	 * Set to true when this activity launches the Bluetooth enable prompt; nothing in this class
	 * clears it.
	 */
	public static boolean fromMenuActivityBluetoothRequest = false;
	/**
	 * Static, so it is shared by every instance of the activity. It stops the Bluetooth prompt
	 * from repeating until onDestroy sets it back to true.
	 */
	private static boolean doOneTime = true;

	
	/**
	 * Intent boolean extra. When true, onCreate finishes the activity and ends the process with
	 * System.exit(0), while onResume only finishes.
	 */
	public static final String FINALIZE_KEY = "finalize_key";
	private boolean doFinalise = false;
	/**
	 * False when the intent carries LOGOUT, which skips the stored crash report check below.
	 */
	private boolean check;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dm_main_menu_view_controller);
		
		 check = true;
		 // finish() only schedules the close, so the rest of onCreate still runs for a LOGOUT
		 // intent.
		 if(getIntent().getBooleanExtra("LOGOUT", false))
		 {

			 Log.e(TAG, "LOGOUT");
			 check = false;
			 finish(); 
		 }
		 
		 try {
			doFinalise = getIntent().getBooleanExtra(FINALIZE_KEY, false);
			if(doFinalise)
			{
				Log.e(TAG, "LOGOUT");
				Log.e(TAG, "doFinalise: " + doFinalise);
				finish(); 
				System.exit(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		 if(check){
		// Report crashes stored from an earlier run
		DirectechsMobile.getInstance().checkIfCrashReportIsPresentPreferences(this);
		 }
		this.progressDialog = new DmProgressView(this);
		 
		
		try {
			// Sets the private sHasPermanentMenuKey field by reflection so ViewConfiguration
			// reports no hardware menu key, which makes the action bar show its overflow menu. If
			// the field is missing on a platform, the exception is only logged.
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

		// Get local Bluetooth adapter
		if (Util.isAndroidEmulator() == false)
			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		if (mBluetoothAdapter == null) {
			// Device does not support Bluetooth
		}
		
		mTabHost 				= (TabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup();
        
        // When restoring, the listener is attached only after the tabs are added and the saved tag
        // is reselected, so neither step calls pushFragments. On a fresh start the listener is
        // attached first, so adding the first tab selects home and pushes its fragment.
        if (savedInstanceState != null) {
            mCurrentTab = savedInstanceState.getString(M_CURRENT_TAB);
            initializeTabs();
            mTabHost.setCurrentTabByTag(mCurrentTab);

            mTabHost.setOnTabChangedListener(listener);
        } 
        else 
        {
            mTabHost.setOnTabChangedListener(listener);
            initializeTabs();
        }
		
		

		// The prompt is shown only on a real device that has an adapter which is currently off,
		// and only while doOneTime is still true.
		if ((Util.isAndroidEmulator() == false) && (doOneTime == true) && mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
			  Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			  startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
			  fromMenuActivityBluetoothRequest = true;
			  doOneTime = false;
		}

		getSupportActionBar().setHomeButtonEnabled(true);
		
		DmUserSettings.sharedInstance().loginToXpressKit(this, null);
	}

	public void onStart() {

		super.onStart();

		// Each start, the service is launched only if it is not already running, so repeated
		// starts do not create extra start requests.
		if (NorbelorService.checkRunningService() == false) {
			// The action string is paired with an explicit class, so the intent targets
			// NorbelorService directly.
			Intent service = new Intent("com.norbelor.service.FOREGROUND");
			service.setClass(this, NorbelorService.class);
			startService(service);
		}
	}
	
	public synchronized void onResume() {
		
		super.onResume();
		 // A null starter list means DmPRG1000Manager has not loaded yet. The activity shows a
		 // toast and starts the manager. If the list is still null when it completes, an alert
		 // appears whose Ok button opens the exit dialog. On this pass the finalize check and the
		 // pending tab request below are skipped.
		 if(DmPRG1000Manager.sharedInstance().supportedStarters() == null){
			 Toast.makeText(DmMainMenuViewController.this, "Please wait !!!",
			Toast.LENGTH_LONG).show();
			
			DmPRG1000Manager.sharedInstance().startManager(new CompletationHandler() {
				
				@Override
				public void onTaskCompleted(Object completedTask) {
					
					if(DmPRG1000Manager.sharedInstance().supportedStarters() == null){
						AlertDialogManager.showAlert(DmMainMenuViewController.this, "Error", "PRG1000 Supported Starters are not initialized. \n Please" +
								" restart application", "Ok", new DialogInterface.OnClickListener()
						{

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								doExit();
							}
					    });
					}
				}
			});
		}
		
		else // DETERMINE THE PROCESS TO DO
		{
			 try 
			    {
				    // Unlike onCreate, the finalize extra here only finishes the activity and does
				    // not end the process.
				    doFinalise = getIntent().getBooleanExtra(FINALIZE_KEY, false);
				    if(doFinalise)
				    {
					   Log.e(TAG, "LOGOUT");
					   Log.e(TAG, "doFinalise: " + doFinalise);
					   finish(); 
				    }
			    } 
		    catch (Exception e) 
		      {
			e.printStackTrace();
		      }
		
			if (NorbelorService.checkRunningService() == false) 
			{
				if (NorbelorService.checkRunningService() == false) 
				{
					Intent service = new Intent("com.norbelor.service.FOREGROUND");
					service.setClass(this, NorbelorService.class);
					startService(service);
				}
			}
			// switch to a pending requested tab
			if (DataHolder.getInstance().doPress() == true) 
			{
				DataHolder.getInstance().setDoPress(false);
				String TAG_ID = DataHolder.getInstance().buttonID();
				mTabHost.setCurrentTabByTag(TAG_ID);
			}
		
		}
	}

	public synchronized void onPause() {

		super.onPause();
	}

	public void onStop() {

		super.onStop();
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		
		GoogleAnalytics.getInstance(DmMainMenuViewController.this).reportActivityStop(DmMainMenuViewController.this);
		
		// Resets the static flag so the next created instance may ask for Bluetooth again. This
		// happens on every destroy, including recreation.
		DmMainMenuViewController.doOneTime = true;
	}
		
	
    /**
     * Inflates the tags_icon layout and fills its icon and label, producing the custom indicator
     * view for one tab.
     */
    private View createTabView(final int id, final String text) 
    {
        View view = LayoutInflater.from(this).inflate(R.layout.tags_icon, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.tab_icon);
        imageView.setImageDrawable(getResources().getDrawable(id));
        TextView textView = (TextView) view.findViewById(R.id.tab_text);
        textView.setText(text);
        return view;
    }
    
    /**
     * Each content factory returns the same realtabcontent view, so the tabs differ only in their
     * indicator. The visible content is put there by pushFragments. The order of addTab calls sets
     * the tab order, and home, added first, becomes the current tab.
     */
    public void initializeTabs() 
    {
        TabHost.TabSpec tab = mTabHost.newTabSpec(TAB_HOME);

        tab.setContent(new TabHost.TabContentFactory() 
           {
                public View createTabContent(String tag) 
                {
                    return findViewById(R.id.realtabcontent);
                }
            });
        tab.setIndicator(createTabView(R.drawable.tab_home ,getString(R.string.action_home) ));
        mTabHost.addTab(tab);

        tab = mTabHost.newTabSpec(TAB_VEHICLE_LOOK_UP);
        tab.setContent(new TabHost.TabContentFactory() 
        {
            public View createTabContent(String tag)
            {
                return findViewById(R.id.realtabcontent);
            }
        });
        tab.setIndicator(createTabView(R.drawable.tab_vehicle_lookup ,getString(R.string.action_vehicle_lookup)));
        mTabHost.addTab(tab);
        
        tab = mTabHost.newTabSpec(TAB_RESOURCE_LOOK_UP);
        tab.setContent(new TabHost.TabContentFactory() 
        {
            public View createTabContent(String tag) 
            {
                return findViewById(R.id.realtabcontent);
            }
        });
        tab.setIndicator(createTabView(R.drawable.tab_resource_lookup ,getString(R.string.action_resource)));
        mTabHost.addTab(tab);
        
        tab = mTabHost.newTabSpec(TAB_DIRECT_WIRE);
        tab.setContent(new TabHost.TabContentFactory() 
        {
            public View createTabContent(String tag) 
            {
                return findViewById(R.id.realtabcontent);
            }
        });
        tab.setIndicator(createTabView(R.drawable.tab_direct_wire ,getString(R.string.action_direct_wire)));
        mTabHost.addTab(tab);
        
        
        tab = mTabHost.newTabSpec(TAB_CHAT);
        tab.setContent(new TabHost.TabContentFactory() 
        {
            public View createTabContent(String tag) 
            {
                return findViewById(R.id.realtabcontent);
            }
        });
        tab.setIndicator(createTabView(R.drawable.tab_chat ,getString(R.string.action_chat)));
        mTabHost.addTab(tab);
        
        // Applies a tab request left in DataHolder before the activity was created, such as a tag
        // chosen elsewhere in the app.
        if(DataHolder.getInstance().doPress() == true)
        {
			DataHolder.getInstance().setDoPress(false);
			String TAG_ID = DataHolder.getInstance().buttonID();
			mTabHost.setCurrentTabByTag(TAG_ID);
        }
    }
    
    /**
     * Replaces whatever fragment is in realtabcontent. With shouldAdd the replacement joins the
     * back stack. Otherwise the whole back stack is popped: a null name with
     * POP_BACK_STACK_INCLUSIVE pops every entry. The pop is queued before this commit, so it runs
     * first. The listener always passes false, so each tab switch shows a new fragment over an
     * empty back stack.
     */
    public void pushFragments(Fragment fragment, boolean shouldAnimate, boolean shouldAdd, String tag) 
    {
        FragmentManager manager = getFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        if (shouldAnimate) 
        {
            ft.setCustomAnimations(R.animator.slide_in_left, R.animator.slide_out_left,
                    R.animator.slide_in_right, R.animator.slide_out_right);
        }
        ft.replace(R.id.realtabcontent, fragment, tag);
        if (shouldAdd) 
        {
            ft.addToBackStack(null);
        } else 
        {
            manager.popBackStack(null,
                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        ft.commit();
    }
    
    
    /**
     * Creates a new fragment instance on each switch, so a tab never keeps its previous fragment's
     * state. An unknown tag only updates mCurrentTab.
     */
    TabHost.OnTabChangeListener listener = new TabHost.OnTabChangeListener()
    {
        public void onTabChanged(String tabId) 
        {
            mCurrentTab = tabId;

            if (tabId.equals(TAB_HOME)) 
            {
                pushFragments(new HomeMenuListFragment(), false, false, null);
            } 
            else if (tabId.equals(TAB_VEHICLE_LOOK_UP)) 
            {
                pushFragments(new VehicleLookUpFragment(), false, false, null);
            } 
            else if (tabId.equals(TAB_RESOURCE_LOOK_UP)) 
            {
                pushFragments(new ResourceLookupViewFragment(), false, false, null);
            }
            else if (tabId.equals(TAB_DIRECT_WIRE)) 
            {
                pushFragments(new DmDirectWireViewFragment(), false, false, null);
            }
            else if (tabId.equals(TAB_CHAT)) 
            {
                pushFragments(new DmChatViewController(), false, false, null);
            }
        }

      
    };
    
    /**
     * Starts a new instance of this activity with FLAG_ACTIVITY_NEW_TASK, then finishes the
     * calling activity.
     */
    public static void startUrself( Activity context){   
		Intent newActivity = new Intent(context, DmMainMenuViewController.class); 
	    newActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
	    context.startActivity( newActivity);
	    context.finish();
	}
    
    @Override
    public void onSaveInstanceState(Bundle outState) 
    {
        outState.putString(M_CURRENT_TAB, mCurrentTab);
        super.onSaveInstanceState(outState);
    }
    
    /**
     * On home, back opens the exit confirmation; on any other known tab it only switches back to
     * home.
     */
    @Override
    public void onBackPressed() 
    {
        if (mCurrentTab.equals(TAB_HOME)) 
        {
        	doExit();
        } 
        else if (mCurrentTab.equals(TAB_VEHICLE_LOOK_UP)) 
        {
            mTabHost.setCurrentTabByTag(TAB_HOME);
        }
        else if (mCurrentTab.equals(TAB_RESOURCE_LOOK_UP)) 
        {
            mTabHost.setCurrentTabByTag(TAB_HOME);
        }
        else if (mCurrentTab.equals(TAB_DIRECT_WIRE)) 
        {
            mTabHost.setCurrentTabByTag(TAB_HOME);
        }
        else if (mCurrentTab.equals(TAB_CHAT)) 
        {
            mTabHost.setCurrentTabByTag(TAB_HOME);
        }
    }

    /**
     * Yes finishes the activity at once and posts a check to run 420000 ms (7 minutes) later. The
     * check stops NorbelorService only if it is still running and SioFactory reports no
     * connection. It uses the DirectechsMobile instance as the context because the activity is
     * gone by then. No has a null listener, so it just closes the dialog.
     */
    private void doExit()
	{
    	AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
	
		alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener()
										   {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													
													Handler handler = new Handler();

													// stop the service later if no device is connected
													handler.postDelayed(new Runnable() {
														@Override
														public void run() {
														
															if(NorbelorService.checkRunningService() == true)
															{
																if(SioFactory.getSharedInstance().isConected() == false)
																{
																	Intent service = new Intent("com.norbelor.service.FOREGROUND");
																	service.setClass(DirectechsMobile.getInstance(), NorbelorService.class);
																	DirectechsMobile.getInstance().stopService(service);
																}
															}
														}
													}, 420000);
												
													
													DmMainMenuViewController.this.finish();
												}
											}
								);
		
		alertDialog.setNegativeButton("No", null);
		alertDialog.setMessage("Do you want to exit?");
		// Setting Dialog Title
		alertDialog.setTitle("Directechs Mobile");
		alertDialog.show();
		
			
	}
    
	/**
	 * For back on a non-home tab, the tab switches to home and the key is reported as handled.
	 * Back on home passes to the default key handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)  
	{
		boolean flag = true;

		if (keyCode == KeyEvent.KEYCODE_BACK)   
		{
			if (mCurrentTab.equals(TAB_HOME)) 
	        {
				return super.onKeyDown(keyCode, event);
	        } 
	        else if (mCurrentTab.equals(TAB_VEHICLE_LOOK_UP)) 
	        {
	            mTabHost.setCurrentTabByTag(TAB_HOME);
	        }
	        else if (mCurrentTab.equals(TAB_RESOURCE_LOOK_UP)) 
	        {
	            mTabHost.setCurrentTabByTag(TAB_HOME);
	        }
	        else if (mCurrentTab.equals(TAB_DIRECT_WIRE)) 
	        {
	            mTabHost.setCurrentTabByTag(TAB_HOME);
	        }
	        else if (mCurrentTab.equals(TAB_CHAT)) 
	        {
	            mTabHost.setCurrentTabByTag(TAB_HOME);
	        }
		}

		// Back on the other tabs is reported as handled. Back on the home tab and every other key
		// go to the default handling.
		return (keyCode == KeyEvent.KEYCODE_BACK) ? flag : super.onKeyDown(keyCode, event);
	}
	

	  /**
	   * The service is started whether or not the user agreed to enable Bluetooth, because
	   * resultCode is not checked.
	   */
	  @Override
	  public void onActivityResult(int requestCode, int resultCode, Intent data) {
		  
		  
		    switch (requestCode) {
		    case REQUEST_ENABLE_BT:
		        // Bluetooth enable request returned
		  		if( NorbelorService.checkRunningService() == false  )
				{
					Intent service = new Intent("com.norbelor.service.FOREGROUND");
					service.setClass(this, NorbelorService.class);
					startService(service);
				}
		        break; 
		    // A result with request code 1222 deletes the stored exception file through
		    // DirectechsMobile.
		    case 1222:
				DirectechsMobile.getInstance().deleteExceptionFile();
				break;
		    default:
		        break;
		    }
		  }
	  
	  
	  
		/**
		 * Returning true marks the item as consumed. Only unhandled items reach the superclass.
		 */
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {

			boolean returnValue = true;

			switch (item.getItemId()) {

			case android.R.id.home:
				// app icon in action bar clicked; go home
				Intent intent = new Intent(this, DmMainMenuViewController.class);
				// CLEAR_TOP removes any activities above an existing instance of this activity in
				// the task.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				break;

			default:
				returnValue = super.onOptionsItemSelected(item);
				break;
			}

			return returnValue;
		}
	  
		/**
		 * Starts cls from the application context with CLEAR_TOP, so any activities above an
		 * existing instance of cls are removed.
		 */
		private void startActivityAfterCleanup(Class<?> cls) {

			Intent intent = new Intent(getApplicationContext(), cls);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}

}
