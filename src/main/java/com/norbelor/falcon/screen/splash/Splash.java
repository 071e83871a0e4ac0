/*
 * Shows a full-screen, portrait launch screen, starts the DmPRG1000Manager, and then moves to the
 * next screen. SPLASH_TIME_OUT is counted from the moment the manager reports completion, not from
 * launch. After that delay the legal screen opens if the user has not accepted the legal terms,
 * otherwise the main menu opens. The splash activity then finishes.
 */
package com.norbelor.falcon.screen.splash;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.norbelor.falcon.DmServer.CompletationHandler;
import com.norbelor.falcon.DmServer.dm_user_settings.DmUserSettings;
import com.norbelor.falcon.R;
import com.norbelor.falcon.prg1000_models.DmPRG1000Manager;
import com.norbelor.falcon.screen.first_login.DmLegalViewController;
import com.norbelor.falcon.screen.main.DmMainMenuViewController;

/** Splash screen of the application */

public class Splash extends Activity {
	/**
	 * At 2000 ms the splash stays two seconds past the manager's completion, so the total time on
	 * screen also includes how long startup takes.
	 */
	private static int SPLASH_TIME_OUT = 2000; // time to display the splash screen in ms
    //--------------------------------------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        // Window features must be requested before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);  
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
        this.getWindow().setFlags(  WindowManager.LayoutParams.FLAG_FULLSCREEN,   
                              WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		//----------------------------------------------
		setContentView(R.layout.activity_splash);
		//------------ delay --------------
		Handler handler = new Handler();
		// Posting defers the manager start to a later pass of the main thread's message loop,
		// after onCreate has returned.
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				DmPRG1000Manager.sharedInstance().startManager(new CompletationHandler() {

					@Override
					public void onTaskCompleted(Object result) {
						// The manager's result is ignored, so the same delay and choice of screen
						// follow whatever it reports.
						new Handler().postDelayed(new Runnable() {
							 
				            /*
				             * Showing splash screen with a timer.
				             */
							@Override
							public void run() {
				            // This method will be executed once the timer is over
				            // Start the legal screen or the main menu
								if(!Boolean.parseBoolean(DmUserSettings.sharedInstance().userAcceptLegal())) {
									Intent gotoMainActivity = new Intent(Splash.this, DmLegalViewController.class);
									startActivity(gotoMainActivity);
								} else {
									Intent gotoMainActivity = new Intent(Splash.this, DmMainMenuViewController.class);
									startActivity(gotoMainActivity);
								}

	        					// close this activity
				            	finish();
				            }
						}, SPLASH_TIME_OUT);
					}
				});
			}
		});
		//----------------------------
	}
}
