/*
 * Android screen that flashes firmware from a file the activity was opened with. onCreate copies a
 * content URI into storage through DmFileDownload, or takes a plain URI path directly, and builds
 * the views and the Flash object. onStart then runs flashInit once, which sets up the animation
 * and opens the flash interface; opening it registers one listener for ten server event types.
 * Each event is routed to handlerFlashInterface, which updates the animation, the status label's
 * text and colours, the button and the flashPending flag. While flashPending is true, leaving
 * through Back or the menu item asks for confirmation first; destroyAllObjects closes the
 * interface before clearing the objects the handler uses.
 */
package com.norbelor.falcon.screen.dm_flash_email_view_controller;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norbelor.falcon.DmServer.dm_user_settings.DmUserSettings;
import com.norbelor.falcon.FlashGroup.Flash.Flash;
import com.norbelor.falcon.R;
import com.norbelor.falcon.dm_view.DmProgressView;
import com.norbelor.falcon.events.kEVENT;
import com.norbelor.falcon.screen.AlertUtil.AlertDialogManager;
import com.norbelor.falcon.screen.dm_flash_view_controller.AnimationFlashView;
import com.norbelor.falcon.screen.main.BaseActivity;
import com.norbelor.falcon.screen.main.DmMainMenuViewController;
import com.norbelor.falcon.server.Event;
import com.norbelor.falcon.server.ServerListener;
import com.norbelor.falcon.server.Timeout;
import com.norbelor.falcon.server.TimeoutWithTag;
import com.norbelor.falcon.service.NorbelorService;
import com.norbelor.falcon.sio.SioFactory;
import com.norbelor.falcon.utils.DataHolder;
import com.norbelor.falcon.utils.DmColor;
import com.norbelor.falcon.utils.DmFileDownload;
import com.norbelor.falcon.utils.FontLoader;
import com.norbelor.falcon.volley_network.DmVolley;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

public class DmFlashEmailViewController extends BaseActivity{
	
	private static final String TAG = "DmFlashEmailViewController";
	private static final boolean D = false;

	
	
	// Intent request codes
	private static final int REQUEST_ENABLE_BT = 1;


	
	private String hardwareSerial;
	private String fileName = "xxx";
	private String fileVersion = "xxx";

	/**
	 * Firmware path sent as "firmware_file" by startFlashingProcess; it stays null when the intent
	 * has no data or the content copy fails.
	 */
	private String fileNamePath;
	
	/**
	 * Stored as button1's tag in onCreate.
	 */
	private final int ACTION_FLASH = 0;
	private final int BUTTON_DISABLED = 4;

	
	private Flash flashInterface;
	
	/**
	 * Cleared in onCreate and set by flashInit, so initialization runs on the first onStart of
	 * each instance only.
	 */
	private boolean flashWasInit = false;

	
	private DmProgressView progressView;
	private ProgressDialog mProgressDialog;
	
	private AnimationDrawable frameAnimation;

	private AnimationFlashView animationView;
	
	// Widget variables
	private ImageView imageViewScene;
	private ImageView imageViewSignBluetooth;
	private ImageView imageViewSignCable;
	private ImageView imageViewSignProduct;
	private TextView detailsTextLabel;
	private Button button1;
	/**
	 * True from the moment flashing starts until the upgrade-done, error or SIO-disconnected
	 * event; while true, Back and the menu item show a confirmation dialog instead of leaving.
	 */
	private boolean flashPending;
	
	// Other variable
	private boolean flashStarted;
	/**
	 * Set only by the confirmation dialog's Yes path so that the following onBackPressed call
	 * leaves without asking again; onBackPressed clears it.
	 */
	private boolean doBackPressOnly=false;
	
	private ScrollView scrollView;
	private LinearLayout linearLayout;
    
	
	private boolean doOneTime =false;
	/**
	 * Keeps openFlashInterface and closeFlashInterface paired, so listeners are added once and the
	 * interface is closed only if it was opened.
	 */
	private boolean flashInterfaceIsOpen;

		  /**
		   * Both timeouts only stop themselves when they expire; destroyAllObjects also stops
		   * timeout.
		   */
		  private TimeoutWithTag timeout;
		  private Timeout timeoutScroll;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dm_flash_email_view_controller);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		DmUserSettings.sharedInstance();
		
		// Same check as in onActivityResult: the foreground service is started only when
		// checkRunningService reports it is not running.
		if(!NorbelorService.checkRunningService())
		{
			// Start the foreground service if it is not running yet
		      Intent service = new Intent("com.norbelor.service.FOREGROUND");
		      service.setClass(this, NorbelorService.class);
		      startService(service);
		}
		
		// Ask once to enable Bluetooth if it is off
        if(!doOneTime)
        {
        	// A null default adapter means the device has no Bluetooth, so no prompt is shown;
        	// doOneTime keeps this instance from prompting more than once.
        	if( BluetoothAdapter.getDefaultAdapter()!=null && !BluetoothAdapter.getDefaultAdapter().isEnabled())
        	{
        		doOneTime=true;
                Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
        	}
        }
		
		
		// Reset so that the first onStart calls downloadKitFirmware.
		flashWasInit = false;

		progressView = new DmProgressView(this);
		
		Typeface typeFace = FontLoader.getTypeFace(this, "CopperPlateBold");
		
		imageViewScene = (ImageView ) findViewById(R.id.anim_image);
		imageViewScene.setVisibility(View.INVISIBLE);
		imageViewScene.setScaleType(ImageView.ScaleType.FIT_CENTER);
		
		imageViewSignBluetooth = (ImageView) findViewById(R.id.imageViewSignBluetooth);
		imageViewSignCable = (ImageView) findViewById(R.id.imageViewSignCable);
		imageViewSignProduct = (ImageView) findViewById(R.id.imageViewSignProduct);
		
		imageViewSignBluetooth.setVisibility(View.INVISIBLE);
		imageViewSignCable.setVisibility(View.INVISIBLE);
		imageViewSignProduct.setVisibility(View.INVISIBLE);
		
		detailsTextLabel = (TextView) findViewById(R.id.label_text_flashing_status);
		linearLayout = (LinearLayout) findViewById(R.id.image_anim_linear_1);
		scrollView = (ScrollView) findViewById(R.id.ScrollView02);
		
		button1 = (Button) findViewById(R.id.btn_flash);
		// The button starts disabled; it becomes usable through enableButton, which runs on the
		// good-detected, upgrade-done and error events.
		button1.setEnabled(false);
		button1.setTag( Integer.valueOf( ACTION_FLASH ) );
		button1.setOnClickListener(new View.OnClickListener() {		 
			@Override
			public void onClick(View v) {
				// The button is greyed out before flashing starts, so a second tap cannot begin
				// another flash while this one runs.
				dissableButton();
				actionFlashInterface();
		    }
		});
		
		
		// The shared animation object is bound to this screen's image views later, in
		// initializeViews, so none of the anim methods may run before that.
		animationView = AnimationFlashView.getInstance();
		
		
		if(typeFace!=null){
			if(button1 !=null){
				button1.setTypeface(typeFace);
			}
			
			if(detailsTextLabel !=null){
				detailsTextLabel.setTypeface(typeFace);
			}
		}
		
		
		 timeout = new TimeoutWithTag(){
              @Override
              public void timeoutExpired() {
                 //Stop.
                 timeout.stop();
              }
         };
      
      timeoutScroll = new Timeout(){
	           @Override
	           public void timeoutExpired() {
	              timeoutScroll.stop();
	           }
	      };
	      
	      // Created before the intent is read; it is first opened in openFlashInterface during
	      // onStart.
	      flashInterface = new Flash(this);
	      
	      // Load the firmware file the activity was opened with
	      Intent intent = getIntent();
	      if (null != intent)
	      {
	    	  Uri data = intent.getData();
	    	  if (null != data)
	    	  {
	    		  String scheme = data.getScheme();
	    		  if (ContentResolver.SCHEME_CONTENT.equals(scheme))
	    		  {
	    			  try
	              {
	    				  ContentResolver resolver = getContentResolver();
	    				  // A content URI is read into a byte array, sized from its asset
	    				  // descriptor when the length is known, and saved under fileName; fileNamePath then holds the path
	    				  // DmFileDownload.saveData returns.
	    				  AssetFileDescriptor assetDescriptor = resolver.openAssetFileDescriptor(data, "r");
	    				  // The descriptor is used only for its length and is closed at once; the
	    				  // bytes come from a separate openInputStream. A negative length means
	    				  // the size is unknown.
	    				  long fileSize = assetDescriptor.getLength();
	    				  try
	    				  {
	    					  assetDescriptor.close();
	    				  }
	    				  catch (IOException ex)
	    				  {
	    					  ex.printStackTrace();
	    				  }
	    				  // Negative sizes give an empty array, which the buffered branch
	    				  // replaces. For example, a length of 10000 gives a 10000-byte array that
	    				  // the fixed-size loop fills.
	    				  byte[] fileData = new byte[fileSize < 0 ? 0 : (int)fileSize];
	    				  InputStream iStream = resolver.openInputStream(data);
	    				  
	    				  if (null != iStream)
	    				  {
	    					  int size = (int)fileSize;
	    					  try
	    					  {
	    						  if (size < 0)
	    						  {
	    							  ByteArrayOutputStream oStream = new ByteArrayOutputStream();
	    							  // With an unknown length the stream is copied in 4096-byte
	    							  // chunks until read returns -1. For instance, a 10000-byte
	    							  // stream may arrive as 4096, 4096 and 1808 bytes.
	    							  byte[] buffer = new byte[4096];
	    							  int count;
	    							  while ((count = iStream.read(buffer)) != -1)
	    							  {
	    								  oStream.write(buffer, 0, count);
	    							  }
	    							  fileData = oStream.toByteArray();
	    						  }
	    						  else
	    						  {
	    							  int offset = 0;
	    							  int count;
	    							  // read can return fewer bytes than asked for, so offset
	    							  // advances by count. The loop stops when the array is full
	    							  // or the stream ends; if it ends early, the rest of fileData
	    							  // stays zero.
	    							  while (offset < size && (count = iStream.read( fileData, offset, size - offset )) != -1)
	    							  {
	    								  offset += count;
	    							  }
	    						  }

	    						  // Reached only when reading did not throw; on an IOException,
	    						  // fileNamePath keeps its earlier value.
	    						  fileNamePath = DmFileDownload.saveData(fileData, fileName);
	    					  }
	    					  catch (IOException ex)
	    					  {
	    						  ex.printStackTrace();
	    					  }
	    					  finally
	    					  {
	    						  try
	    						  {
	    							  iStream.close();
	    						  }
	    						  catch (IOException ex)
	    						  {
	    							  ex.printStackTrace();
	    						  }
	    					  }
	    				  }
	              }
	              catch (FileNotFoundException ex)
	              {
	            	  ex.printStackTrace();
	              }
	    		  }
	    		  else
	    		  {
	    			  // Any other scheme uses the URI's decoded path directly, so escapes are
	    			  // resolved, e.g. "%20" reads as a space.
	    			  String path = data.getPath();
	    			  
	    			  if (null != path)
	    			  {
	    				  fileNamePath = path;
	    			  }
	    		  }
	    	  }
	      }
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.dm_flash_email_view_controller, menu);
		return true;
	}
	/**
	 * The settings item acts as a home action: it goes to the main menu, or asks for confirmation
	 * first if a flash is pending.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings)
		{
			if(flashPending){
				// Cleared so that a Back press after this dialog is still checked for a pending
				// flash.
				doBackPressOnly = false;
    			showAlertFlashing(true);
    		}else{
    			// destroy resource
    			destroyAllObjects();
    			
    			// Goto VehicleLookUp
    			DataHolder.getInstance().setPressAndButton(true,"TAB_VEHICLE_LOOK_UP");
    			gotoVehicleLookUpController();
    		}
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onStart() {
	    super.onStart();
	    
	    // flashInit runs before the connectivity check, so the listener is registered by the time
	    // the disconnected event is fired.
	    flashInit();
		 // Checked on every start, including returns from the background, so the screen shows the
		 // disconnected state whenever the SIO link is down.
		 if(!SioFactory.getSharedInstance().isConected()){
			// notify disconnect event.
			mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_SIO_DISCONNECTED );
		 }
	}

	@Override
    public synchronized void onResume() {
        super.onResume();
    }

    @Override
    public synchronized void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any exception from tearing down is swallowed, so the Volley requests below are still
        // cancelled.
        try{
        	destroyAllObjects();
     	}catch(Exception e){
     		// do nothing.
    	}
        DmVolley.sharedInstance().cancelAllRequest();
    }
    

      /**
       * Sets the status on the action bar.
       * @param subTitle: status
       */
      
      private final void setStatus(CharSequence subTitle) {
           ActionBar actionBar = getActionBar();
          actionBar.setSubtitle(subTitle);
      }
      
      @Override
      public void onSaveInstanceState(Bundle savedInstanceState) {
      	super.onSaveInstanceState(savedInstanceState);
      }
      
      @Override
      public void onRestoreInstanceState(Bundle savedInstanceState) {
      	super.onRestoreInstanceState(savedInstanceState);
      }
      
      @Override
 	 public void onBackPressed() {
 		 
	  		 // True only when the confirmation dialog's Yes path calls this method; resources are
	  		 // already destroyed then, so the normal check is skipped.
	  		 if(doBackPressOnly){
	  			doBackPressOnly = false;
	 			//back to previous page without alert.
	 			super.onBackPressed();
	 		 }else{
	 			 if (navigationShouldPopOnBackButton()) {
	 	            super.onBackPressed();
	 	          }
	 		 }
 	      
 	}
      
      /**
       * Returns false while a flash is pending and shows the confirmation dialog with homeButton
       * false. Otherwise it destroys resources and returns true so onBackPressed pops the screen.
       */
      boolean navigationShouldPopOnBackButton(){
 		boolean result = false;
         // Before moving user back to previous view. Check whether user flash in progress or not.
         // If user current is flashing do not navigate away from current page.
         if(flashPending){
         	showAlertFlashing(false);
         }else{
         	// destroy resource
         	destroyAllObjects();
         	result = true;
         }
       return result;
 	}
      /*----------------------------------------------------------------------------------------------*/
	 private void finishActivity(){
		finish();
	 }
	 
	 /**
	  * Guarded by flashWasInit, so repeated onStart calls neither rebind the animation nor reopen
	  * the interface.
	  */
	 private void flashInit() {
		 if( !flashWasInit ) {
			 flashWasInit = true;
			 downloadKitFirmware(); // flash platform module
		 }
	    }

	 
	 private void downloadKitFirmware() {
     	// Passes true so initializeViews enables the button and applies the orange styling.
     	initializeViews(true);
     }
	 
	 /**
	  * Changes the button only when it is shown. enableButton below has no such check; the two
	  * switch the text between light gray (disabled) and gray (enabled).
	  */
	 private void dissableButton(){
    	// Make sure that the button is shown.
    	if(button1.isShown()){
    		button1.setEnabled(false);
        	button1.setTextColor(DmColor.lightGrayColor());
    	}
	 }
	 
	 private void enableButton(){
    		button1.setEnabled(true);
        	button1.setTextColor(DmColor.grayColor());
	 }
	 
	 /**
	  * Order matters here: animationView.init binds the image views before any status is set, and
	  * openFlashInterface runs last. With fromCompleteEvent true, the button is enabled here, but
	  * a first openFlashInterface disables it again. It is therefore usable only after a
	  * good-detected event.
	  */
	 private void initializeViews(boolean fromCompleteEvent) {
			
			imageViewScene.setVisibility(View.VISIBLE);
			
			imageViewSignBluetooth.setVisibility(View.VISIBLE);
			imageViewSignCable.setVisibility(View.VISIBLE);
			imageViewSignProduct.setVisibility(View.VISIBLE);
			
			if (fromCompleteEvent) {
				// Only for the complete flash
				button1.setEnabled(true);
				initButtonsFunction();
			}

			animationView.init(this, imageViewScene, imageViewSignBluetooth,
					imageViewSignCable, imageViewSignProduct);
			
			animationView.setBluetoothStatus(AnimationFlashView.BT_DISCONNECTED);
			animationView.setProductStatus(AnimationFlashView.PRODUCT_STATUS_UNKNOWN);
			animationView.setCableStatus(AnimationFlashView.CABLE_STATUS_STOP);
			animationView.setScene(AnimationFlashView.SCENE_DBALL);
			openFlashInterface();
			
			
		}
	 
	 
	 /**
	  * closeFlashInterface runs first so the listener is removed while flashInterface still
	  * exists. After this method, animationView and flashInterface are null, so no anim or flash
	  * method may run.
	  */
	 private void destroyAllObjects(){
     	
     	closeFlashInterface();
     	timeout.stop();
     	
     	animationView = null;
     	flashInterface = null;
     	detailsTextLabel.setText("");
     	
     	DmVolley.sharedInstance().cancelAllRequest();
            
	 }
	 
	 /**
	  * homeButton selects the destination after Yes: true goes to the main menu, false goes back
	  * one screen. No only closes the dialog and leaves the flash running.
	  */
	 private void showAlertFlashing(final boolean homeButton){
	   	 AlertDialogManager.showAlert( this, "Flashing not complete", "Are you sure you want to navigate away from this page ?", "Yes", "No",
     			new DialogInterface.OnClickListener() {
     				@Override
     				public void onClick( DialogInterface dialogInterface, int index )
     				{
     					// destroy resources before leaving this page.
     					destroyAllObjects();
                    	
     					if(homeButton){
     						gotoVehicleLookUpController();
     					}else{
         					// back to previous page
         					doBackPressOnly = true;
         					// Re-enters onBackPressed with doBackPressOnly set, so
         					// super.onBackPressed runs without a second dialog.
         					onBackPressed();
     					}
     					dialogInterface.dismiss();
     				}
     			},
     			new DialogInterface.OnClickListener() {
     				@Override
     				public void onClick( DialogInterface dialogInterface, int index )
     				{
     					//No will do nothing.
     					// waiting to complete update process
     					dialogInterface.dismiss();
     				}
     			});
    }
	 
	 private void startFlashingProcess() {
		 // LinkedHashMap keeps the three keys in insertion order for flashFirmware: file path,
		 // name, then version.
		 Map<String, String> data = new LinkedHashMap<String, String>();
		 
		 data.put( "firmware_file", fileNamePath );
		 data.put( "firmware_name", fileName );
		 data.put( "firmware_version", fileVersion );
		 
		 flashInterface.flashFirmware( data );
	     // "dball" matches neither special name in animFlashing, so the DBALL scene is shown with
	     // the fast cable animation.
	     animFlashing("dball");
	     messageFlashProgress("\n\nFlashing firmware");
	     dissableButton();
	
     }
	 
	 /**
	  * Sets flashStarted, disables the button and calls flashFirmware. flashPending is set only
	  * after startFlashingProcess returns, and it stays true until an upgrade-done, error or
	  * disconnect event clears it.
	  */
	 private void startUpdatingProcess(){
	 		flashStarted = true;
	
			dissableButton();
			startFlashingProcess();
			flashPending = true;
		
		}
	 
	 private void openFlashInterface(){
		 if( !flashInterfaceIsOpen ) {
			 // Listeners are added before the interface is opened, and closeFlashInterface removes
			 // them, so registration follows the open state.
			 registerEventsForFlashInterface();
			 flashInterface.openFlashInterface(null);
			 flashInterfaceIsOpen = true;
			 // Check connectivity on openflash
			 if( SioFactory.getSharedInstance().isConected()){
				 animBluetoothConnected();
		    	 messageFlashWaiting();
		     }else{
		    	 animBluetoothDisconnected();
		    	 messageFlashProgress("\n\nNorbeLor3 disconnected");
		     }
			 // The button may not be shown yet on first open, so it is greyed out directly.
			 button1.setEnabled(false);
			 button1.setTextColor(DmColor.lightGrayColor());
		 }
	 }
	 
	 private void closeFlashInterface() {
			 if( flashInterfaceIsOpen ) {
				 // One removal call for mServerListener, the same object registered for all ten
				 // event types in registerEventsForFlashInterface.
				 mServerNotification.removeListener(mServerListener);
				 flashInterface.closeFlashInterface();
				 flashInterfaceIsOpen = false;
			}
	}

	 /**
	  * Maps each server event to UI and flag changes. BAD_DETECTED, NOT_SUPPORTED and PROGRESS1
	  * are registered but fall to default and change nothing. flashPending is cleared only by
	  * disconnect, upgrade-done and error, and only those three end the confirmation requirement.
	  */
	 private void handlerFlashInterface(Event evt){
		 
		 switch( evt.event ) {
			case EVT_SIO_CONNECTED:
		    	animBluetoothConnected();
		    	messageFlashWaiting();
		    	// A reconnect resets flashStarted but leaves flashPending and the button as they
		    	// were.
		    	flashStarted = false;
		    	break;
			case EVT_SIO_DISCONNECTED:
				animBluetoothDisconnected();
				messageFlashProgress("\n\nNorbeLor3 disconnected");
				// On disconnect both flags are cleared, so the user can leave without
				// confirmation, and the button is greyed out until a good module is detected
				// again.
				dissableButton();
				flashStarted = false;
				flashPending = false;
				break;
				
			case EVT_KIT_FLASH_NOT_DETECTED:
				messageFlashWaiting();
				animPlatformDisconnected();
				dissableButton();
				break;
			
			case EVT_KIT_FLASH_GOOD_DETECTED:
				enableButton();
				animGoodPlatformDetected();
				messageFlashReady();
				break;
				
				
			case EVT_KIT_FLASH_UPGRADE_DONE:
				animFlashOk();
				messageFlashSuccess();
				// The button is re-enabled after success and after an error, so another flash can
				// be started from the same screen.
				enableButton();
				flashStarted = false;
				flashPending = false;
				break;
				
				
			case EVT_KIT_FLASH_ERROR:

				animFlashError();
				// The event description goes into the error text. messageFlashError calls equals
				// on it, so it must not be null; "NorbeLor3 disconnected" gets the shorter layout.
				String message = evt.description;
				messageFlashError(message);
				enableButton();
				flashPending = false;

				break;
		
			case EVT_KIT_FLASH_PROGRESS:
				// Progress only replaces the label text, keeping the current colours and
				// animation.
				detailsTextLabel.setText(evt.description);
				break;

			default:
				break;
		 }
	}
	
	// register event.
	private void registerEventsForFlashInterface(){
		// Every event type uses the same mServerListener, which passes the event to
		// handlerFlashInterface.
		mServerNotification.addEventListener(kEVENT.eEVENTS.EVT_KIT_FLASH_GOOD_DETECTED, mServerListener);
		mServerNotification.addEventListener(kEVENT.eEVENTS.EVT_KIT_FLASH_BAD_DETECTED, mServerListener);
		mServerNotification.addEventListener(kEVENT.eEVENTS.EVT_KIT_FLASH_NOT_DETECTED, mServerListener);
		mServerNotification.addEventListener(kEVENT.eEVENTS.EVT_KIT_FLASH_NOT_SUPPORTED, mServerListener);	
		
		mServerNotification.addEventListener(kEVENT.eEVENTS.EVT_KIT_FLASH_PROGRESS , mServerListener);
		mServerNotification.addEventListener(kEVENT.eEVENTS.EVT_KIT_FLASH_PROGRESS1 , mServerListener);
		mServerNotification.addEventListener(kEVENT.eEVENTS.EVT_KIT_FLASH_ERROR , mServerListener);
		mServerNotification.addEventListener(kEVENT.eEVENTS.EVT_KIT_FLASH_UPGRADE_DONE , mServerListener);
		
		mServerNotification.addEventListener(kEVENT.eEVENTS.EVT_SIO_CONNECTED, mServerListener);
		mServerNotification.addEventListener(kEVENT.eEVENTS.EVT_SIO_DISCONNECTED, mServerListener);
	}
	
	/**
	 * A single listener instance, so closeFlashInterface can remove it with the same reference.
	 */
	private ServerListener mServerListener=  new ServerListener(){
		@Override
		public void eventOccured(Event evt) {
			handlerFlashInterface(evt);
		}

	};
	 private void actionFlashInterface(){
		 startUpdatingProcess();
	 }
	 private void initButtonsFunction()
	    {
	    	// Gives the status area the orange idle style. The message methods below repeat it,
	    	// with API levels below 16 using setBackgroundDrawable instead of setBackground.
	    	scrollView.setBackgroundColor(DmColor.orangeColor());
	    	
			if(Build.VERSION.SDK_INT < 16){
				linearLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_orange_stroke));
	        }else{
	        	linearLayout.setBackground(getResources().getDrawable(R.drawable.rectangle_orange_stroke));
	        }
	    }
	
	private void messageFlashInvalidSystem(Exception e){
		
		// Shows the exception's message as the status text in the orange style.
		String text = e.getMessage();
		detailsTextLabel.setText(text);
    	detailsTextLabel.setTextColor(DmColor.whiteColor());
    	
    	scrollView.setBackgroundColor(DmColor.orangeColor());
		if(Build.VERSION.SDK_INT < 16){
			linearLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_orange_stroke));
        }else{
        	linearLayout.setBackground(getResources().getDrawable(R.drawable.rectangle_orange_stroke));
        }
	}

	private void messageFlashReady(){
		final String text = "\n\nReady to Flash module";
		detailsTextLabel.setText(text);
    	detailsTextLabel.setTextColor(DmColor.whiteColor());
    	scrollView.setBackgroundColor(DmColor.orangeColor());
		if(Build.VERSION.SDK_INT < 16){
			linearLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_orange_stroke));
        }else{
        	linearLayout.setBackground(getResources().getDrawable(R.drawable.rectangle_orange_stroke));
        }
	}
	
	private void messageFlashWaitingPlatform(String platName){
		final String text = "\nDetection in progress...\nPlease plug in %s to flash.";
		// %s takes platName; for example, "XL202" gives "\nDetection in progress...\nPlease plug
		// in XL202 to flash.".
		final String msg = String.format(text, platName);
		
		detailsTextLabel.setText(msg);
		detailsTextLabel.setTextColor(DmColor.whiteColor());
		scrollView.setBackgroundColor(DmColor.orangeColor());
		if(Build.VERSION.SDK_INT < 16){
			linearLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_orange_stroke));
        }else{
        	linearLayout.setBackground(getResources().getDrawable(R.drawable.rectangle_orange_stroke));
        }
		
	}
	
	public void  messageFlashProgress(String text){
		detailsTextLabel.setText(text);
		detailsTextLabel.setTextColor(DmColor.whiteColor());
    	
    	scrollView.setBackgroundColor(DmColor.orangeColor());
    	if(Build.VERSION.SDK_INT < 16){
			linearLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_orange_stroke));
        }else{
        	linearLayout.setBackground(getResources().getDrawable(R.drawable.rectangle_orange_stroke));
        }
	}
	
	/**
	 * Same text as messageFlashWaitingPlatform but with the word "module" fixed, and the text is
	 * set after the styling.
	 */
	public void  messageFlashWaiting(){
		String text = "\nDetection in progress...\nPlease plug in module to flash.";
		detailsTextLabel.setTextColor(DmColor.whiteColor());
		scrollView.setBackgroundColor(DmColor.orangeColor());
		if(Build.VERSION.SDK_INT < 16){
			linearLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_orange_stroke));
        }else{
        	linearLayout.setBackground(getResources().getDrawable(R.drawable.rectangle_orange_stroke));
        }
		
		detailsTextLabel.setText(text);
	}
	
	
	
	

	/**
	 * Example: "timeout" gives "\nFailed to flash module\n\nPlease try again\n\n\ntimeout"; the
	 * exact text "NorbeLor3 disconnected" drops the retry line. message must not be null.
	 */
	public void  messageFlashError(String message){
	
		String text = "\nFailed to flash module\n\nPlease try again\n\n\n%s";
		String errorText = String.format(text, message);
		if(message.equals("NorbeLor3 disconnected")){
			text = "\nFailed to flash module\n\n%s";
			errorText = String.format(text, message);
		}
		detailsTextLabel.setText(errorText);
		detailsTextLabel.setTextColor(DmColor.whiteColor());
    	
    	// Errors are the only state that uses red, both for the scroll background and for the
    	// layout's stroke drawable.
    	scrollView.setBackgroundColor(DmColor.redColor());
    	if(Build.VERSION.SDK_INT < 16){
			linearLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_red_stroke));
        }else{
        	linearLayout.setBackground(getResources().getDrawable(R.drawable.rectangle_red_stroke));
        }
	}
	
	public void  messageFlashSuccess(){
		String text = "\nSuccessfully \nFlashed \nmodule";
		
		detailsTextLabel.setTextColor(DmColor.whiteColor());
    	
    	// Success switches both backgrounds to green; the text is set after the colours.
    	scrollView.setBackgroundColor(DmColor.greenColor());
    	if(Build.VERSION.SDK_INT < 16){
			linearLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_green_stroke));
        }else{
        	linearLayout.setBackground(getResources().getDrawable(R.drawable.rectangle_green_stroke));
        }
		detailsTextLabel.setText(text);
	}
	
	/**Animation View*/
	
	private void animBluetoothDisconnected() {
		
		// Resets every part of the animation to the disconnected state: DBALL scene, cable
		// stopped, product unknown.
		animationView.setScene(AnimationFlashView.SCENE_DBALL);
		animationView
				.setBluetoothStatus(AnimationFlashView.BT_DISCONNECTED);
		animationView.setCableStatus(AnimationFlashView.CABLE_STATUS_STOP);
		animationView
				.setProductStatus(AnimationFlashView.PRODUCT_STATUS_UNKNOWN);

	}
	
	private void animBluetoothConnected() {
		animationView.setScene(AnimationFlashView.SCENE_DBALL);
		
		animationView.setBluetoothStatus(AnimationFlashView.BT_CONNECTED);
		animationView.setCableStatus(AnimationFlashView.CABLE_STATUS_STOP);
		animationView
				.setProductStatus(AnimationFlashView.PRODUCT_STATUS_UNKNOWN);

	
	}
	
	private void animPlatformBeingDetected() {
		animationView.setScene(AnimationFlashView.SCENE_DBALL);
		animationView.setBluetoothStatus(AnimationFlashView.BT_CONNECTED);
		// Bluetooth connected with a slow cable shows detection in progress;
		// animGoodPlatformDetected below sets the same values.
		animationView.setCableStatus(AnimationFlashView.CABLE_STATUS_SLOW);
		animationView
				.setProductStatus(AnimationFlashView.PRODUCT_STATUS_UNKNOWN);

	}
	
	private void animPlatformDisconnected() {
		
		animationView.setScene(AnimationFlashView.SCENE_DBALL);
		animationView.setBluetoothStatus(AnimationFlashView.BT_CONNECTED);
		// The cable error state marks that no module was detected (the EVT_KIT_FLASH_NOT_DETECTED
		// case).
		animationView.setCableStatus(AnimationFlashView.CABLE_STATUS_ERROR);
		animationView
				.setProductStatus(AnimationFlashView.PRODUCT_STATUS_UNKNOWN);

	
	}

	private void animGoodPlatformDetected() {
		animationView.setScene(AnimationFlashView.SCENE_DBALL);
		animationView.setBluetoothStatus(AnimationFlashView.BT_CONNECTED);
		animationView.setCableStatus(AnimationFlashView.CABLE_STATUS_SLOW);
		animationView
				.setProductStatus(AnimationFlashView.PRODUCT_STATUS_UNKNOWN);

	
	}
	
	private void animWrongPlatformDetected(String platformName) {
		// Matching is case-insensitive, so "XL202" and "Dball2Pro" both match. "dball2pro" selects
		// the CM800 scene and any other name selects DBALL; platformName must not be null.
		String myString=  platformName.toLowerCase();
		if(myString.equals("xl202")){
			animationView.setScene(AnimationFlashView.SCENE_XL202);
		}else if(myString.equals("dball2pro")){
			animationView.setScene(AnimationFlashView.SCENE_CM800);
		}else{
			animationView.setScene(AnimationFlashView.SCENE_DBALL);
		}
		
		animationView.setBluetoothStatus(AnimationFlashView.BT_CONNECTED);
		animationView.setCableStatus(AnimationFlashView.CABLE_STATUS_SLOW);
		animationView.setProductStatus(AnimationFlashView.PRODUCT_STATUS_WARNING);

	}

	private void animFlashing(String platformName) {
				// Same name-to-scene mapping as animWrongPlatformDetected, but with the cable set
				// to fast and no product warning.
				String myString=  platformName.toLowerCase();
				if(myString.equals("xl202")){
					animationView.setScene(AnimationFlashView.SCENE_XL202);
				}else if(myString.equals("dball2pro")){
					animationView.setScene(AnimationFlashView.SCENE_CM800);
				}else{
					animationView.setScene(AnimationFlashView.SCENE_DBALL);
				}
		
		animationView.setBluetoothStatus(AnimationFlashView.BT_CONNECTED);
		animationView.setCableStatus(AnimationFlashView.CABLE_STATUS_FAST);
		animationView
				.setProductStatus(AnimationFlashView.PRODUCT_STATUS_UNKNOWN);

	}

	
	private void animFlashOk() {
	
		// No setScene here, so the scene from animFlashing stays; the product shows OK and the
		// frame animation is stopped.
		animationView.setBluetoothStatus(AnimationFlashView.BT_CONNECTED);
		animationView.setCableStatus(AnimationFlashView.CABLE_STATUS_STOP);
		animationView.setProductStatus(AnimationFlashView.PRODUCT_STATUS_OK);
		// Stop animation.
		animationView.anim().stop();
	
	}
	
	private void animFlashError() {
		
		// Unlike animFlashOk, the animation is left running; only the statuses change to error.
		animationView.setBluetoothStatus(AnimationFlashView.BT_CONNECTED);
		animationView.setCableStatus(AnimationFlashView.CABLE_STATUS_STOP);
		animationView.setProductStatus(AnimationFlashView.PRODUCT_STATUS_ERROR);
	}
	
	private void animKey2GoData() {
		
		animationView.setScene(AnimationFlashView.SCENE_KEY2GO_DATA);
		
	}
	
	private void animKey2GoServer() {
		
		animationView.setScene(AnimationFlashView.SCENE_KEY2GO_SERVER);
		
	}
	
	private void animKey2GoServerError() {
		
		animationView.setScene(AnimationFlashView.SCENE_KEY2GO_SERVER_ERR);
		
	}

	
	/*--------------------ProgressView--------------------*/
	
	private void startDownloadProgress(String strMessage)
	{
		// The dialog is created on first use and reused, so its settings are applied again on each
		// call.
		if (null == mProgressDialog)
		{
			mProgressDialog = new ProgressDialog(this);
		}
		
		mProgressDialog.setTitle(strMessage);
		mProgressDialog.setMessage("Please wait...");
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setProgress(0);
		// Max 100 makes the values passed to updateProgress percentages.
		mProgressDialog.setMax(100);
		mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						mProgressDialog.cancel();
					}
				});
		
		mProgressDialog.show();
	}
	
	private void updateProgress(String strMessage)
	{
		if (null != mProgressDialog)
		{
			if (mProgressDialog.isShowing())
			{
				// Integer.parseInt throws NumberFormatException on text that is not a number. For
				// example, "42" moves the bar to 42 of 100; nothing happens when the dialog is not
				// showing.
				mProgressDialog.setProgress(Integer.parseInt(strMessage));
			}
		}
	}
	
	private void dismissProgress()
	{
		if (null != mProgressDialog)
		{
			if (mProgressDialog.isShowing())
			{
				// cancel is called only while the dialog is showing, so repeated calls are
				// harmless.
				mProgressDialog.cancel();
			}
		}
	}

	private void showProgressView(String text){
	 	progressView.showProgressViewWoTitle(text);
	}
	
	private void hideProgressView(){
		progressView.dismissProgressView();
	 }
	
	/**
	 * An Exception becomes "An error occured" followed by its message, or "unknown error" when the
	 * message is null. A String is shown as is, and any other value, including null, shows the
	 * default warning.
	 */
	private void showAlertError(Object RequestOrMessage)
	{
		hideProgressView();
		String message = "Warning !!\nInvalid argument";

		if ( RequestOrMessage instanceof Exception )
		{
			Exception e = (Exception) RequestOrMessage;
			String description =  e.getMessage();
			if (description == null) description = "unknown error";
			message =  String.format("An error occured\n\n%s",description ); 
		}
		
		else if ( RequestOrMessage instanceof String )
		{
			message = (String) RequestOrMessage;
		}
		
		
		AlertDialogManager.showAlert( this, "Error", message, "Ok");
	}
	
	
	/*--------------------ViewController Movement--------------------*/
	private void gotoVehicleLookUpController() {
		try {
			Intent mIntent = new Intent( this,DmMainMenuViewController.class );
			// FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing
			// DmMainMenuViewController in the task, instead of stacking a new copy on top.
			mIntent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
			this.startActivity( mIntent );

		} catch (Exception e_launch) {
			// A failed launch is only logged, so the user stays on this screen.
			Log.d( "in launch DmMainMenuViewController", e_launch.toString() );
		}
	}
	
	private void gotoMainViewController(){
		
		try {
			Intent mIntent = new Intent( this,DmMainMenuViewController.class );
			mIntent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
			this.startActivity( mIntent );

		} catch (Exception e_launch) {
			Log.d( "in launch DmMainMenuViewController", e_launch.toString() );
		}
		
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The service is checked whatever resultCode the Bluetooth prompt returns, so it is
        // started even if the user declined.
        switch (requestCode) {
        case REQUEST_ENABLE_BT:
            // When the request to enable Bluetooth returns            
        	if(!NorbelorService.checkRunningService())
    		{
    			Intent service = new Intent("com.norbelor.service.FOREGROUND");
    	        service.setClass(this, NorbelorService.class);
    	        startService(service);
    		}
                
            break;

        default:
            break;
        }
    }
}
