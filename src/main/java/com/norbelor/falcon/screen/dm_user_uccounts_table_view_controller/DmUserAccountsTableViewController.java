/*
 * Builds an account settings screen where the user picks one of three regions, opens account,
 * terms-of-use and help screens, and may see a developer entry. onCreate inflates the layout,
 * hides all three check marks, attaches a click handler to each row, and applies a bold typeface
 * to the labels when the font loads. onResume then reads the stored country code from the shared
 * settings object and calls the matching select method. That method moves the check mark and
 * writes the code back to settings. Because the marks start hidden, a stored code other than the
 * three known ones leaves no region marked.
 */
package com.norbelor.falcon.screen.dm_user_uccounts_table_view_controller;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbelor.falcon.DmModels.DmHelpManager;
import com.norbelor.falcon.DmServer.dm_user_settings.DmUserSettings;
import com.norbelor.falcon.R;
import com.norbelor.falcon.screen.dm_user_account_directed_view_controller.DmUserAccountDirectedViewController;
import com.norbelor.falcon.screen.dm_user_account_smart_start_view_controller.DmUserAccountSmartStartViewController;
import com.norbelor.falcon.screen.dm_user_account_xpress_kit_view_controller.DmUserAccountXpressKitViewController;
import com.norbelor.falcon.screen.main.BaseActivity;
import com.norbelor.falcon.screen.terms_of_use_activity.TermOfUseActivity;
import com.norbelor.falcon.utils.FontLoader;

public class DmUserAccountsTableViewController extends BaseActivity {
    private final static boolean D = false;
	private static final String TAG =  DmUserAccountsTableViewController.class.getSimpleName();
	/**
	 * Check marks for the three region rows; the select methods make exactly one visible, and
	 * onResume restores that choice from settings.
	 */
	ImageView usCheck, caCheck, euCheck;
	LinearLayout usLinear, caLinear, euLinear, xpressKistAccount;
	/**
	 * Shared settings object, assigned in onCreate before onResume reads it; the select methods
	 * save the chosen code through it.
	 */
	DmUserSettings us;
	/**
	 * Row that opens the event log; kept as a field because onResume sets its visibility on every
	 * return to this screen.
	 */
	private LinearLayout developer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_dm_user_accounts_table_view_controller);
		
		// Must be assigned here, because onResume and the region click handlers all dereference
		// it.
		us = DmUserSettings.sharedInstance();

		// May return null; the null check below then leaves every label with the layout's default
		// typeface.
		Typeface typeFace = FontLoader.getTypeFace(this, "CopperPlateBold");
   	
    	usCheck = (ImageView) findViewById(R.id.us_chcek);
    	// All three marks start hidden; onResume shows the one that matches the saved country.
    	usCheck.setVisibility(View.INVISIBLE);
    	
    	caCheck = (ImageView) findViewById(R.id.ca_chcek);
    	caCheck.setVisibility(View.INVISIBLE);
    	
    	euCheck = (ImageView) findViewById(R.id.eu_chcek);
    	euCheck.setVisibility(View.INVISIBLE);
    	
    	
    	TextView usLabel = (TextView) findViewById(R.id.us_label);
    	TextView caLabel = (TextView) findViewById(R.id.ca_label);
    	TextView euLabel = (TextView) findViewById(R.id.eu_label);
    	
    	
    	usLinear = (LinearLayout) findViewById(R.id.linear11);
    	// Tapping a region row selects and saves that region at once, with no confirmation step.
    	usLinear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				selectUSCountry();
			}
		});
    	

    	caLinear = (LinearLayout) findViewById(R.id.linear12);
    	caLinear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				selectCACountry();
			}
		});
    	
    	euLinear = (LinearLayout) findViewById(R.id.linear13);
    	euLinear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				selectEUCountry();
			}
		});
    	
		developer = (LinearLayout) findViewById(R.id.linear38);
		// Hidden from the start so it never appears before onResume decides whether this user may
		// see it.
		developer.setVisibility(View.GONE); 	
		developer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoEventLogActivity();
			}
		});		
       
		xpressKistAccount = (LinearLayout) findViewById(R.id.linear31);
		xpressKistAccount.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {


				gotoDmUserAccountXpressKitViewController();

			}
		});
		
		LinearLayout smartStartAccount = (LinearLayout) findViewById(R.id.linear33);
		smartStartAccount.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				gotoDmUserAccountSmartStartViewController();
			}
		});
		
		
		LinearLayout termsOfuse = (LinearLayout) findViewById(R.id.linear34);
		termsOfuse.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				// A failed launch is only logged, so a tap that cannot start the screen has no
				// visible effect.
				try {
					Intent mIntent = new Intent(DmUserAccountsTableViewController.this, TermOfUseActivity.class);
					startActivity(mIntent);
				} catch (Exception e) {
					Log.d("in launch TermOfUseActivity",e.toString());
				}
				
				
			}
		});
		
		LinearLayout prg1000Help = (LinearLayout) findViewById(R.id.linear35prg100);
		prg1000Help.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Each help row hands off to DmHelpManager and passes this activity as the context
				// to launch from.
				DmHelpManager.launchPRG1000HelpFromViewController(DmUserAccountsTableViewController.this);
			}
		});
		
		
		LinearLayout bitwriterHelp = (LinearLayout) findViewById(R.id.linear35);
		bitwriterHelp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				DmHelpManager.launchBitwriterHelpFromViewController(DmUserAccountsTableViewController.this);
			}
		});
		
		LinearLayout d2dLoggerHelp = (LinearLayout) findViewById(R.id.linear36);
		d2dLoggerHelp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				DmHelpManager.launchD2DHelpFromViewController(DmUserAccountsTableViewController.this);
			}
		});
		

		LinearLayout flashHelp = (LinearLayout) findViewById(R.id.linear37);
		flashHelp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				DmHelpManager.launchFlashHelpFromViewController(DmUserAccountsTableViewController.this);
			}
		});
		
    	TextView label_xpressKistAccount = (TextView) findViewById(R.id.label_xpress_kit_account);
    	TextView label_developer = (TextView) findViewById(R.id.label_developer);
    	TextView label_smart_start = (TextView) findViewById(R.id.label_smart_start_account);
    	TextView label_terms_of_use = (TextView) findViewById(R.id.label_terms_of_use_account);
    	TextView label_bitwriter_help = (TextView) findViewById(R.id.label_bitwriter_help);
    	TextView label_d2d_logger_help = (TextView) findViewById(R.id.label_d2d_logger_help);
    	TextView label_flash_help = (TextView) findViewById(R.id.label_flash_help);
    	TextView label_prg1000_help = (TextView) findViewById(R.id.label_prg1000_help);
		
		
		// Sets the font on all eleven labels only when it loaded; otherwise none of them change.
		if(typeFace != null) {
	    	usLabel.setTypeface(typeFace);
	    	caLabel.setTypeface(typeFace);
	    	euLabel.setTypeface(typeFace);
	    	label_xpressKistAccount.setTypeface(typeFace);
	    	label_developer.setTypeface(typeFace);
	    	label_smart_start.setTypeface(typeFace);
	    	label_terms_of_use.setTypeface(typeFace);
	    	label_bitwriter_help.setTypeface(typeFace);
	    	label_d2d_logger_help.setTypeface(typeFace);
	    	label_flash_help.setTypeface(typeFace);
	    	label_prg1000_help.setTypeface(typeFace);

		}
	}
	
		

    // Called At the start of the full lifetime.
    @Override
    public void onStart() {
        super.onStart();
    }

    // Called At the start of the visible lifetime.
    @Override
    public synchronized void onResume() {
        super.onResume();
        
        // Three independent string comparisons against the stored code, so "223" matches but
        // "0223" would match none. Calling the select method here also writes the same code back
        // to settings.
        if (us.userCountry().equals("223")) {
        	selectUSCountry();
        } 
        
        if (us.userCountry().equals("38")) {
        	selectCACountry();
        }
        
        if (us.userCountry().equals("240")) {
        	selectEUCountry();
        }
        // Recomputed on every resume, so a change to the alpha flag or the friendly name between
        // visits takes effect. The entry is visible only when the alpha flag is true and the name
        // equals one fixed string; every other combination hides it.
        if (DmUserSettings.sharedInstance().userAlphaDowgs()) {
        	// The developer entry is shown only to one specific alpha user
        	if (DmUserSettings.sharedInstance().userFriendlyName().equals("Sample Tester")) {
        		developer.setVisibility(View.VISIBLE); 	
        	} else
        		developer.setVisibility(View.GONE); 
        	
        } else {
        	developer.setVisibility(View.GONE); 	
        }
    }

    // Called At the end of the visible lifetime.
    @Override
    public synchronized void onPause() {
        super.onPause();
    }

    // Called at the end of the full lifetime.
    @Override
    public void onStop() {
        super.onStop();
    }
    
    // The final call you receive before your activity is destroyed.
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Each select method shows one mark and hides the other two, which keeps the display
     * single-choice. It then saves that region's code: "223" here, "38" for CA and "240" for EU.
     */
    private void selectUSCountry() {
    	usCheck.setVisibility(ImageView.VISIBLE);
    	caCheck.setVisibility(ImageView.INVISIBLE);
    	euCheck.setVisibility(ImageView.INVISIBLE);
    	us.setUserCountry("223");
    }
    
    private void selectCACountry() {
    	usCheck.setVisibility(ImageView.INVISIBLE);
    	caCheck.setVisibility(ImageView.VISIBLE);
    	euCheck.setVisibility(ImageView.INVISIBLE);
    	us.setUserCountry("38");
    }
    
    private void selectEUCountry() {
    	usCheck.setVisibility(ImageView.INVISIBLE);
    	caCheck.setVisibility(ImageView.INVISIBLE);
    	euCheck.setVisibility(ImageView.VISIBLE);
    	us.setUserCountry("240");
    }    
    
	private void gotoDmUserAccountXpressKitViewController() {
		
		try {
			Intent mIntent = new Intent(this, DmUserAccountXpressKitViewController.class);
        	// The target screen receives the exitAfterLogin extra as false when it is opened from
        	// this list.
        	mIntent.putExtra("exitAfterLogin", false);
			startActivity(mIntent);
		} catch (Exception e) {
			Log.d("in launch DmFirmwareOptionsViewController",e.toString());
		}
	}
    
private void gotoEventLogActivity() {
		
		try {
			// Launches by an action string rather than a class, so it relies on some activity
			// declaring this action. If none does, startActivity throws ActivityNotFoundException,
			// which the catch below logs.
			Intent mIntent = new Intent("com.norbelor.falcon.screen.LunchEVENTLOG");
			startActivity(mIntent);
		} catch (Exception e) {
			Log.d("in startEventLogActivity",e.toString());
		} 
}
	
	private void gotoDmUserAccountDirectedViewController() {
		
		try {
			Intent mIntent = new Intent(this, DmUserAccountDirectedViewController.class);
			startActivity(mIntent);
		} catch (Exception e) {
			Log.d("in launch DmUserAccountDirectedViewController",e.toString());
		}
	}
	
	private void gotoDmUserAccountSmartStartViewController() {	
		try {
			// Like the other launchers, it starts the screen without extras and logs a launch
			// failure instead of passing it on.
			Intent mIntent = new Intent(this, DmUserAccountSmartStartViewController.class);
			startActivity(mIntent);
		} catch (Exception e) {
			Log.d("in launch DmUserAccountSmartStartViewController",e.toString());
		}
	}

}
