/*
 * Reacts to Bluetooth broadcasts for the app. When the adapter turns on or off while
 * NorbelorService runs, it starts or closes the shared main Sio link. When a device whose address
 * contains a fixed prefix becomes bonded, it opens an alert activity unless the app is already in
 * the foreground, which isAppForground decides. Unbonded devices with that prefix found during a
 * scan are only logged. The adapter reference is fetched lazily and kept per receiver instance.
 */
package com.norbelor.falcon.service;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.norbelor.falcon.screen.AlertUtil.AlertDialogActivityOpenApp;
import com.norbelor.falcon.server.Timeout;
import com.norbelor.falcon.sio.Sio;
import com.norbelor.falcon.sio.SioBT;
import com.norbelor.falcon.sio.SioFactory;

import java.util.List;

public class NorbelorReceiver extends BroadcastReceiver {

  
  private static final String TAG = "NorbelorReceiver";
  private Sio mSio;
  public SioFactory mSioFactory;
  /**
   * Gates every Log call in this receiver; it is true, so all of them print.
   */
  private Boolean D = true;
  
  /**
   * Filled on first use by getLocalBluetoothName or the timer, and replaced on each adapter state
   * change.
   */
  private BluetoothAdapter mBluetoothAdapter;
  private SioFactory.SIO_TYPE mSioType;

  
  public static final String NOTIFICATON_TOUCH_INTENT="com.norbelor.falcon.intent.notification";
  private void startService(Context context) {
    // setClass makes this an explicit intent, so it reaches NorbelorService whatever the action
    // string is.
    Intent service = new Intent("com.norbelor.service.FOREGROUND");
    service.setClass(context, NorbelorService.class);
    context.startService(service);
  }
  

  
  /**
   * Returns the adapter's friendly name, or its hardware address when the name comes back null.
   */
  public String getLocalBluetoothName(){

      if(mBluetoothAdapter == null){
          mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
      }
      String name = mBluetoothAdapter.getName();
      if(name == null){
          System.out.println("Name is null!");
          name = mBluetoothAdapter.getAddress();
      }
      return name;
  }
  
  /**
   * On expiry a running scan is cancelled first, so the startDiscovery call after it begins a new
   * scan.
   */
  private Timeout timeout = new Timeout() {
	    
		@Override
		public void timeoutExpired() {
			
			if(mBluetoothAdapter == null){
				mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			}

			if(mBluetoothAdapter.isDiscovering()){
				mBluetoothAdapter.cancelDiscovery();
			}
			mBluetoothAdapter.startDiscovery();
			
		}
  };

  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    if (D) Log.i(TAG, "intent.getAction()= " +action);

    if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
      
      // The Sio link comes from the shared SioFactory and is only touched while the service is
      // running.
      if (NorbelorService.checkRunningService()) {
        mSio = SioFactory.getSharedInstance().getMainSio();
        if(mSio != null){
	        mBluetoothAdapter =  BluetoothAdapter.getDefaultAdapter();
	        if(mBluetoothAdapter.isEnabled()){
	        	// Only a link in STATE_NONE is started, so a link that is already active is not
	        	// restarted.
	        	if(mSio.getState().equals(SioBT.CONNECTION_STATE.STATE_NONE) ){
	        		mSio.start();
	        	}
	        }else{
	        	// isEnabled is true only in the ON state, so turning-on and turning-off broadcasts
	        	// also reach this close.
	        	mSio.close();
	        }
        }
      }
    } else if (NOTIFICATON_TOUCH_INTENT.equals(action)) {
    	

   
    
    } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
    	BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
	    // Already bonded devices are ignored here; only unpaired ones are checked against the
	    // address prefix.
	    if(device.getBondState() != BluetoothDevice.BOND_BONDED){
	    	// device found that is not paired yet
	    	if(D)
	    		Log.d(TAG, "ACTION_FOUND PAIRED, first pairing: "+device.getName());
		    
		    if(device.getAddress() != null){
			    if(D)Log.d(TAG, "device.getAddress()= "+device.getAddress());
			    String xkLoade3Adress= device.getAddress();
			    if (xkLoade3Adress != null && xkLoade3Adress.contains("B0:69:71")){
				    if (Build.VERSION.SDK_INT >= 19 ){
				    }
				    if(D)Log.d(TAG, "founded device is NorbeLor3, start bonding " +device.getAddress());
			    }
		    }
	    }
    } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
      
      BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
      // A missing extra reads as BOND_NONE for both the new and the previous state.
      int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
      int previousBondState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_NONE);
      if(D)Log.d(TAG, " ACTION_BOND_STATE_CHANGED, device.getAddress()= " +device.getAddress()+", bondState= "+bondState+", previousBondState= "+previousBondState);
      String xkLoade3Adress= device.getAddress();
      // Fires only on a move into BOND_BONDED, for example BONDING to BONDED; a BONDED to BONDED
      // broadcast, or a bond to a device without the prefix, does nothing.
      if ( xkLoade3Adress != null && xkLoade3Adress.contains("B0:69:71") && bondState == BluetoothDevice.BOND_BONDED && (previousBondState == BluetoothDevice.BOND_BONDING ||previousBondState == BluetoothDevice.BOND_NONE)  ){
    	  
    	  /** the device has just been paired */
      	  if(D)Log.i(TAG, " REQUEST TO START DIRECTECHS APP");
      	  
      	  if (isAppForground(context)){
      		  if(D)Log.i(TAG, " DIRECTECH APP IS IN FOREGROUND");
      	  }else{
          		  if(D)Log.i(TAG, " DIRECTECH APP IS IN BACKGROUND");
		          // NEW_TASK is required because a receiver's Context is not an Activity;
		          // REORDER_TO_FRONT brings an existing instance of the alert forward instead of
		          // stacking a new one.
		          Intent i = new Intent(context, AlertDialogActivityOpenApp.class);
		          i.setAction(Intent.ACTION_VIEW);
				  i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				  i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				  context.startActivity(i);
				  
				  if(D)Log.i(TAG, "STARTING APP");
      	  }
      	  
      	  
      	};
    } else if (BluetoothDevice.ACTION_UUID.equals(action)){
    	BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
    	
    } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)){
    	
    } 
    
  }
  
  /**
   *  checks if the Directech APP is running in foregroud
   * @param mContext it's the context passed as input param
   * @return true is already running in foreground
   */
  public boolean isAppForground(Context mContext) 
  {
      ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        
      // From Lollipop on, the task query returns only this app's own tasks, so the importance of
      // this app's process shows whether it is in the foreground.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
          List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
          // A missing or empty process list counts as foreground. Otherwise only this package's
          // process at foreground importance returns true.
          if(processes != null && !processes.isEmpty()){
    	      for (ActivityManager.RunningAppProcessInfo process : processes) {
    	          if (mContext.getPackageName().equals(process.processName)) {
    	              // The first process named like this package decides; any importance other
    	              // than IMPORTANCE_FOREGROUND, such as VISIBLE, returns false.
    	              return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    	          }
    	      }
    	      return false;
          }
          return true;
      }
      // The first in the list of RunningTasks is always the foreground task.
      List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
      // An empty task list counts as foreground; only a top activity from another package returns
      // false.
      if(!tasks.isEmpty()){
	      ComponentName topActivity = tasks.get(0).topActivity; 
	      if (!topActivity.getPackageName().equals(mContext.getPackageName())) {
	          return false;
	      }
      }
      return true;
  }

}
