/*
 * Manual test screen that steps through every AlertFragment.PRG1000_VIEW_CONTENT value and shows
 * each one in the alert fragment. onCreate adds the fragment and wires four test buttons. onResume
 * builds the list of contents and shows the one at the static contentIndex. The menu item moves
 * the index forward and but4 moves it back, and both call testGUISimulator. Button presses inside
 * the fragment come back through onPress, and userAction either hides the fragment or swaps in new
 * content. The hideFragment flag links these paths to onBackPressed.
 */
package com.norbelor.falcon.screen.TestActivity;

import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Toast;

import com.norbelor.falcon.DmServer.CompletationHandler;
import com.norbelor.falcon.R;
import com.norbelor.falcon.prg1000_models.DmPRG1000Interface;
import com.norbelor.falcon.prg1000_models.DmPRG1000Manager;
import com.norbelor.falcon.screen.AlertUtil.AlertFragment;
import com.norbelor.falcon.screen.main.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;

public class TestGUIActivity extends BaseActivity implements AlertFragment.ButtonPressHandler{

	
	// DEBUGGING
	private static final String TAG = "PRG1000_MainMenuActivity";
	/**
	 * When true, each lifecycle callback and each handled message is logged.
	 */
	private static final boolean D = true;
	
	/**
	 * The index is static, so it outlives this activity instance. A recreated activity resumes at
	 * the same content instead of at 0.
	 */
	private static int contentIndex = 0;
	
	
	
	// MEMBERS
	private ArrayList<AlertFragment.PRG1000_VIEW_CONTENT> contentViewList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_gui);
		if(D) Log.v(TAG, "+++ ON CREATE +++ ");
		
		// The fragment is stored in the inherited fragment field, which every button, handler and
		// userAction path below reuses.
		fragment = new AlertFragment();
		addFragment(android.R.id.content, fragment, "com.norbelor.falcon.ALERT_FRAGMENT_TAG");		
		
		
		// but1 to but3 each show the fragment and then, once it is shown, load a fixed sample
		// error, starter failure or alarm. Each one sets hideFragment first, so the next back
		// press hides the fragment.
		Button but1 = (Button)findViewById(R.id.but1);
		but1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideFragment = true;
				final Context c = TestGUIActivity.this;
				final AlertFragment fragment = TestGUIActivity.this.fragment;
				showFragmentViewWithCompletationHandler(c, fragment, new CompletationHandler() {
					
					@Override
					public void onTaskCompleted(Object result) {
						((AlertFragment)fragment).reloadViewContentForErrorFromPRG1000Interface(new Exception("DUMMMMMMMMMMMMMYYYYYY  Exceptionnnnnnn"));
					}
				});
			}
		});
		
		Button but2 = (Button)findViewById(R.id.but2);
		but2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideFragment = true;
				final Context c = TestGUIActivity.this;
				final AlertFragment fragment = TestGUIActivity.this.fragment;
				showFragmentViewWithCompletationHandler(c, fragment, new CompletationHandler() {
					
					@Override
					public void onTaskCompleted(Object result) {
						((AlertFragment)fragment).reloadViewContentForStarterFailure(DmPRG1000Interface.PRG1000_STARTER_FAILURE.EXTERNAL_TRAGGER, "DUMMMMMYYYYYYYYYYYYY TEXT");
					}
				});
			}
		});
		
		Button but3 = (Button)findViewById(R.id.but3);
		but3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideFragment = true;
				final Context c = TestGUIActivity.this;
				final AlertFragment fragment = TestGUIActivity.this.fragment;
				showFragmentViewWithCompletationHandler(c, fragment, new CompletationHandler() {
					
					@Override
					public void onTaskCompleted(Object result) {
						((AlertFragment)fragment).reloadViewContentForAlarmFailure(DmPRG1000Interface.PRG1000_TRIGGER.DOOR_INTRUSION, "DUMMMMMYYYYYYYYYYYYY TEXT");
					}
				});
			}
		});
		
		
		Button but4 = (Button)findViewById(R.id.but4);
		but4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Steps back one content but stops at 0. Pressing at index 0 just shows content 0
				// again.
				contentIndex--;
				if (contentIndex<0) contentIndex=0;
				testGUISimulator(contentIndex);
			}
		});
		
		
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_test_gui, menu);
		return true;
	}
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The settings item steps the GUI test forward, wrapping around at the end.
		boolean willReturn = false;
		if (item.getItemId() == R.id.action_settings){
			
			// Moves forward and wraps around. With N contents, index N-1 becomes N, which resets
			// to 0, and the finished message is logged.
			contentIndex++;
			if (contentIndex >= contentViewList.size()){
				contentIndex = 0;
				Log.e(TAG, "GUI TEST FINISHED, ");
			}
			
			testGUISimulator(contentIndex);
			
			willReturn = true;
		}
		else willReturn = super.onOptionsItemSelected(item);
		
		return willReturn;
	}
	
	
	@Override
    public void onStart() {
        super.onStart();
        if(D) Log.v(TAG, " ++ ON START ++ ");
    }
	
    @Override
    public synchronized void onResume() {
        super.onResume();
        if(D) Log.v(TAG, "+ ON RESUME +");
        
        // The list follows the enum's declaration order and is rebuilt on every resume.
        // testGUISimulator and the menu step both read it, so it must be built here before either
        // runs.
        contentViewList = new ArrayList<AlertFragment.PRG1000_VIEW_CONTENT>(Arrays.asList(AlertFragment.PRG1000_VIEW_CONTENT.values()));
	    // Shows the content at the current static index again, so returning to the screen restores
	    // the last test step.
	    testGUISimulator(contentIndex);
        
    }
    
    
    @Override
    public synchronized void onPause() {
        super.onPause();
        if(D) Log.v(TAG, "- ON PAUSE - ");
    }

    @Override
    public void onStop() {
        super.onStop();
        if(D) Log.v(TAG, "-- ON STOP --");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(D) Log.v(TAG, "--- ON DESTROY --- ");

    }
    
    
    private final void setStatus(CharSequence subTitle) {
        final ActionBar actionBar = getActionBar();
        actionBar.setSubtitle(subTitle);
    }
    
    /**
     * When true, the next back press hides the alert fragment and clears the flag instead of
     * leaving the activity. A second back press then reaches super.onBackPressed. Every path that
     * shows content sets the flag back to true.
     */
    private boolean hideFragment = true;
    
    @Override
    public void onBackPressed() {
    	if(hideFragment){
    		hideFragment(fragment);
    		hideFragment = false;
    	}
    	else{
    		super.onBackPressed();
    	}
    }
	
	
	/**
	 * msg.what is only logged. msg.obj must be a PRG1000_VIEW_CONTENT, or the cast throws
	 * ClassCastException. The content is loaded only after the fragment has been shown.
	 */
	private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(D) Log.i(TAG, "MESSAGE " + DmPRG1000Interface.PRG1000_INTERFACE_MESSAGE_DELEGATES.forValue(msg.what));
            final AlertFragment.PRG1000_VIEW_CONTENT  content = (AlertFragment.PRG1000_VIEW_CONTENT) msg.obj;
            
            
            final Context c = TestGUIActivity.this;
			final AlertFragment fragment = TestGUIActivity.this.fragment;
            showFragmentViewWithCompletationHandler(c, fragment, new CompletationHandler() {
				
				@Override
				public void onTaskCompleted(Object result) {
					((AlertFragment)fragment).reloadViewContent(content);
				}
			});

        }
    };
	
    /**
     * Precondition: index must be within contentViewList, or get throws IndexOutOfBoundsException.
     * The flag is set first so back hides whatever this call shows.
     */
    private void testGUISimulator(int index){
    	
    	hideFragment = true;
    	
    	if (index == 0){
    		Log.e(TAG, "Started GUI TEST, index = 0");
    	}
    	
    	
    	Log.i(TAG, "PRG1000_VIEW_CONTENT = " + contentViewList.get(index) + " , index= " + index);
    	// Every case listed falls through to one shared branch that toasts the value and shows it
    	// with the plain reloadViewContent. Any other value only gets the long "DEFAULT NOT SHOWN"
    	// toast from the default branch.
    	switch(contentViewList.get(index)){
	    	
    	
	    	case PRG1000_WARNING_BLUETOOTH_OFF:
	    	case PRG1000_PROGRESS_STARTER_DETECTING:
	    	case PRG1000_PROGRESS_READING_FUNCTIONS:
	    	case PRG1000_PROGRESS_WRITING_FUNCTIONS:
	    	case PRG1000_READ_FUNCTION_COMPLETE:
	    	case PRG1000_WRITE_FUNCTION_COMPLETE:
	    	case PRG1000_RESET_REMOTES_WARNING:
	    	case PRG1000_RESET_REMOTES_COMPLETE:
	    	case PRG1000_RESET_TO_DEFAULTS_COMPLETE:
	    	case PRG1000_RESET_TO_DEFAULTS_WARNING:
	    	case PRG1000_DELETE_STARTER_FAILURE_COMPLETE:
	    	case PRG1000_BRAND_SELECTION_REQUIRED:
	    	case PRG1000_TACH_LEARNING_NOT_FINISHED:
	    	case PRG1000_TACH_LEARNING_CANCELLED:
	    	case PRG1000_WAKING_CAN_BUS:
	    	case PRG1000_CAN_BUS_NOT_FOUND:
	    	case PRG1000_SCANNING_CAN_BUS:
	    	case PRG1000_READING_DTC:
	    	case PRG1000_CLEARING_DTC:
	    	case PRG1000_NOT_DTC_FOUND:
	    	case PRG1000_DTC_FOUND:
	    	case PRG1000_CLEAR_DTC_COMPLETE:
	    	case PRG1000_PROGRESS_NORBELOR3_INITIALIZING:
	    	case PRG1000_ERROR_INVALID_NORBELOR3_FIRMWARE:
	        case PRG1000_ERROR_INVALID_NORBELOR3_HARDWARE:
	        case PRG1000_ERROR_STARTER_NOT_SUPPORTED:
	        case PRG1000_ERROR_STARTER_NOT_DISARMED:
	        case PRG1000_ERROR_STARTER_NOT_VALID:
	        case PRG1000_TIMEOUT_STARTER_NOT_FOUND:
    			
	        case PRG1000_STATE_PACKAGE_UPDATE_CHECK:
    		case PRG1000_STATE_PACKAGE_UPDATE_ERROR:
    		case PRG1000_STATE_PACKAGE_UPDATE_REQUIRED:
    		case PRG1000_STATE_PACKAGE_UPDATE_REQUIRED1:
    		case PRG1000_STATE_PACKAGE_UPDATING:
    			
    			Toast.makeText(this, "PRG1000_VIEW_CONTENT = " + contentViewList.get(index) + " , index= " + index, Toast.LENGTH_SHORT).show();
    			
    			// The final copy is needed so the anonymous completion handler can read the chosen
    			// content after the fragment has been shown.
    			final AlertFragment.PRG1000_VIEW_CONTENT c = contentViewList.get(index);
    			showFragmentViewWithCompletationHandler(TestGUIActivity.this, fragment, new CompletationHandler() {
    				
    				@Override
    				public void onTaskCompleted(Object result) {
    					fragment.reloadViewContent(c);
    				}
    			});
        		break;
	        
    		default:
    			Toast.makeText(this, " DEFAULT NOT SHOWN----\nPRG1000_VIEW_CONTENT = " + contentViewList.get(index) + " , index= " + index, Toast.LENGTH_LONG).show();
                break;
                
    		
    	}
    	
    	
    	// READ_REMOTES_COMPLETE and STATE_PACKAGE_UP_TO_DATE are not listed in the switch, so each
    	// first gets the default toast and is then shown here with extra text.
    	if (contentViewList.get(index) == AlertFragment.PRG1000_VIEW_CONTENT.PRG1000_READ_REMOTES_COMPLETE){
    		final String programedRemotes = getResources().getString(R.string.programmed_remotes);
            // Builds the programmed-remotes label, a blank line, then the sample count 3. For
            // example, the result is the label text followed by "\n\n3".
            final String firstLine = String.format("%s\n\n%s", programedRemotes, 3);
            showFragmentViewWithCompletationHandler(TestGUIActivity.this, fragment, new CompletationHandler() {
				
				@Override
				public void onTaskCompleted(Object result) {
					fragment.reloadViewContentFirstLine(AlertFragment.PRG1000_VIEW_CONTENT.PRG1000_READ_REMOTES_COMPLETE, firstLine);
				}
			});
    	}
    	else if(contentViewList.get(index) == AlertFragment.PRG1000_VIEW_CONTENT.PRG1000_STATE_PACKAGE_UP_TO_DATE){
    		showFragmentViewWithCompletationHandler(TestGUIActivity.this, fragment, new CompletationHandler() {
				
				@Override
				public void onTaskCompleted(Object result) {
					// The version line is built inside the handler, so it shows the value of
					// DmPRG1000Manager's localVersion at the moment the fragment finishes showing.
					final String secondLine = String.format("%s %s", getResources().getString(R.string.prg1000_version), DmPRG1000Manager.sharedInstance().localVersion);
					
					fragment.reloadViewContentSecondLine(AlertFragment.PRG1000_VIEW_CONTENT.PRG1000_STATE_PACKAGE_UP_TO_DATE, secondLine);
				}
			});
        }
    	
    }
    
    /**
     * Called by AlertFragment with the index of the pressed button and the content on screen when
     * it was pressed.
     */
    @Override
	public void onPress(int buttonIndex, AlertFragment.PRG1000_VIEW_CONTENT tag) {
		userAction(buttonIndex, tag);
	}
	
	/**
	 * Most state and button pairs simply hide the fragment. A button index that no inner case
	 * matches does nothing, so the fragment stays up; for example, button 1 on the
	 * invalid-firmware alert does nothing. States without their own case fall to the default
	 * branch and always hide the fragment.
	 */
	private void userAction(int button, AlertFragment.PRG1000_VIEW_CONTENT state){
		
		 switch(state){
	        
	        case PRG1000_ERROR_INVALID_NORBELOR3_FIRMWARE:
	        	
	        	switch(button){
                
				case 0:
					hideFragment(fragment);
					break;
                }
	        	break;
	        
	        case PRG1000_ERROR_INVALID_NORBELOR3_HARDWARE:
	        	switch(button){
                
                case 0:
					hideFragment(fragment);
					
					
					break;
                case 1:
                	hideFragment(fragment);
                	break;
                }	
	        	break;
	        	
	        case PRG1000_ERROR_STARTER_NOT_SUPPORTED:
	        	
	        	switch(button){
                case 0:
                	hideFragment(fragment);
                	break;
                case 1:
                	hideFragment(fragment);
                	break;
	        	}
	        	break;
	        	
			case PRG1000_ERROR_STARTER_NOT_DISARMED:
				
				switch(button){
                case 0:
                	hideFragment(fragment);
                	break;
                }
				break;
				
	        case PRG1000_TIMEOUT_STARTER_NOT_FOUND:
	        	
	        	switch(button) {
                case 0:
                	hideFragment(fragment);
                	break;
                }
	        	break;
	        	
	        case PRG1000_STATE_PACKAGE_UPDATE_REQUIRED1:
	        	switch(button){
	        	
                case 0:
                	hideFragment(fragment);
                	break;
                	
                // Button 1 on the second update-required alert does not hide the fragment. It
                // replaces the alert with the updating progress content once the fragment is
                // shown.
                case 1:
                	showFragmentViewWithCompletationHandler(TestGUIActivity.this, fragment, new CompletationHandler() {
        				
        				@Override
        				public void onTaskCompleted(Object result) {
        					fragment.reloadViewContent(AlertFragment.PRG1000_VIEW_CONTENT.PRG1000_STATE_PACKAGE_UPDATING);
        				}
        			});
        			break;
                }
	        	break;
	        	
            default:
            	hideFragment(fragment);
            	break;
		 }
	}
}
