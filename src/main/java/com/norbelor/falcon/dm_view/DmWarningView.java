/*
 * Builds, once in the constructor, a confirmation AlertDialog with a bold centred custom title, a
 * fixed HTML warning and a "don't show again" checkbox. Callers can then swap the title or message
 * and show it. The checkbox state is mirrored into a field that callers read through
 * getDontShowTheMessageAgain.
 */
package com.norbelor.falcon.dm_view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.norbelor.falcon.DmModels.UserWantsHelp_Callback;
import com.norbelor.falcon.R;

public class DmWarningView
{
	private Activity mActivity;
	/**
	 * Follows the checkbox and starts false; it is not persisted here, so it resets with each new
	 * instance.
	 */
	private boolean dontShowTheMessageAgain = false;
	private UserWantsHelp_Callback userWantsHelpCallback;
	private String title;
	private String message;

	private AlertDialog.Builder builder;
	private AlertDialog alert;
	/**
	 * Kept so that setTitle can change the title after the dialog has already been created.
	 */
	private TextView titleView;
	public final static String ALERT_BUTTON_YES = "Yes";
	public final static String ALERT_BUTTON_NO = "No";
	
	public DmWarningView(Activity activity, DialogInterface.OnClickListener yesClicked,  DialogInterface.OnClickListener noClicked)
	{
		mActivity = activity;
		
		View checkBoxView = View.inflate(mActivity, R.layout.checkbox, null);
	    CheckBox checkBox = (CheckBox) checkBoxView.findViewById(R.id.checkbox);
	    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	         public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	             setDontShowTheMessageAgain(isChecked);
	         }
	    });
	    
	    checkBox.setText("I understand the risk and I don't want to see this message again.");
	    
		builder = new AlertDialog.Builder(mActivity);
		
		TextView title = new TextView(activity);
		titleView = title;
		title.setText("Warning");
		title.setPadding(10, 10, 10, 10);
	    title.setGravity(Gravity.CENTER);
	    title.setTextColor(Color.BLACK);
	    title.setTextSize(25);
	    title.setTypeface(Typeface.DEFAULT_BOLD);

	    builder.setCustomTitle(title);
	    
	    // Html.fromHtml turns br tags into line breaks and applies the b and font styling to the
	    // central warning.
	    builder.setMessage(Html.fromHtml(
	    		"Using this D2D commnad , the bypass module will be activated and may start your car."+
	    		"<b><br />" +
	    		"<br />" +
	    		"<font size=\"3\" face=\"Impact\" color=\"red\"> BE ABSOLUTLY SURE THAT VEHICLE IS IN PARK OR NEUTRAL POSITION AND THE HANDBRAKE IS ENGAGED ! </font>" +
	    		"</b>" +
	    		"<br />" +
	    		"<br />" +
	    		"Do you want to continue ? <br />"
	    		));
		
		// Because the dialog is not cancelable, the back key and outside touches do nothing, so
		// only a button closes it.
		builder.setView(checkBoxView)
		       .setCancelable(false);
		
		// A null listener leaves that button out entirely.
		if(noClicked!=null)
		{
			builder.setNegativeButton("No", noClicked);
		}
		
		if(yesClicked != null)
		{
			builder.setPositiveButton("Yes",yesClicked);
		}
		
		// The dialog is created here, so later builder changes would not reach it; setTitle and
		// setMessage therefore change titleView and alert directly.
		alert = builder.create();
	    
	}
	

	private void setDontShowTheMessageAgain(boolean value) {
		dontShowTheMessageAgain = value;
	}
	
	public boolean getDontShowTheMessageAgain() {
		return dontShowTheMessageAgain;
	}
	
	public void setTitle(String s) {
		title = s;
		titleView.setText(title);
	}
	
	public void setMessage(String s) {
		message = s;
		// Replaces the styled HTML warning with plain text.
		alert.setMessage(message);

	}
	
	private void  onDontShowMeThisMessageAgainTouch() {
	    dontShowTheMessageAgain = !dontShowTheMessageAgain;
	}
	
	/**
	 * Centring comes after show because the message TextView is looked up in the dialog's content.
	 */
	public void xkShow(){
		if(mActivity != null && !mActivity.isFinishing() && alert != null){
            alert.show();
		}
		
		// Center the message text
		TextView messageText = (TextView)alert.findViewById(android.R.id.message);
		if(messageText != null){
			messageText.setGravity(Gravity.CENTER);
		}
	}
}
