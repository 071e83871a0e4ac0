/*
 * Provides static helpers that switch the default Bluetooth adapter on or off and report its
 * state. Each call fetches the adapter afresh and only calls enable or disable when the current
 * state differs.
 */
package com.norbelor.falcon.action;

import android.bluetooth.BluetoothAdapter;

public class BluetoothAction
{
	
	public static void start()
	{
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (!mBluetoothAdapter.isEnabled()) 
		{
			mBluetoothAdapter.enable();
		}
		
	}
	
	public static void stop()
	{
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBluetoothAdapter.isEnabled())
		{
			mBluetoothAdapter.disable();
		}
		
	}
	
	public static boolean getBluetoothStatus()
	{	
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		boolean	btstatus = mBluetoothAdapter.isEnabled();
		return btstatus;
	}

}
