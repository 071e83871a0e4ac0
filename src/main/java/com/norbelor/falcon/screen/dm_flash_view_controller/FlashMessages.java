/*
 * Writes flash-progress text to one label given at construction, and picks the waiting message
 * from which firmware objects were supplied. Only messageFlashWaiting sets colours, so the
 * white-on-orange it applies stays in place for later messages.
 */
package com.norbelor.falcon.screen.dm_flash_view_controller;

import android.os.Build;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbelor.falcon.DmServer.DmKitFirmware.DmKitFirmware;
import com.norbelor.falcon.DmServer.dm_rf_firmware.DmRFFirmware;
import com.norbelor.falcon.utils.DmColor;

public class FlashMessages 
{
	private TextView detailsTextLabel;
	private DmRFFirmware rfFirmware;
	private DmKitFirmware kitFirmware;
	private LinearLayout animationView;
	
	/**
	 * Either firmware argument may be null; messageFlashWaiting uses that to decide which devices
	 * to ask the user to plug in.
	 */
	public FlashMessages(TextView textLabel, LinearLayout linearAnim, DmRFFirmware rfFirmware, DmKitFirmware kitFirmware) 
	{
		this.detailsTextLabel  = textLabel;
		this.rfFirmware = rfFirmware;
		this.kitFirmware = kitFirmware;
		this.animationView = linearAnim;
	}
	
	public void messageFlashProgress(String message)
	{
		detailsTextLabel.setText(message);
	}
	
	public void messageFlashWaiting()
	{
		boolean kitFW, rfFW;
		String productName;
		
		if (this.rfFirmware != null)
			rfFW = true;
		else 
			rfFW = false;
		
		if (this.kitFirmware != null)
			kitFW = true;
		else	
			kitFW = false;	
		
		// The product name comes only from the kit firmware; the XL202 name is fixed text.
		if (this.kitFirmware != null)
			productName = kitFirmware.productObject.name;
		else
			productName = "";
		// With neither firmware present the message stays empty, yet the colours below are still
		// applied.
		String message = "";
		if (kitFW && rfFW)
			message = String.format("\nDetection in progress...\nPlease plug in %s or XL202 to flash." , productName);
		else
		if (kitFW) 
			message = String.format("\nDetection in progress...\nPlease plug in %s to flash." , productName);
		else
		if (rfFW)
			message = String.format("\nDetection in progress...\nPlease plug in XL202 to flash.");
		
		detailsTextLabel.setTextColor(DmColor.whiteColor());
		detailsTextLabel.setBackgroundColor(DmColor.orangeColor());
		detailsTextLabel.setText(message);
		if (Build.VERSION.SDK_INT < 16) 
		{
			
		} 
	}
	
	public void messageFlashError(String msg)
	{
		// A null msg appears as the text "null", since String.format renders it that way.
		String message = String.format("\nFailed to flash module\n\nPlease try again\n\n\n%s" , msg);
		detailsTextLabel.setText(message);
	}
	
	public void messageFlashSuccess()
	{
		String message = String.format("\nSuccessfully \nFlashed \nmodule");
		detailsTextLabel.setText(message);

	}
	
	
	

}
