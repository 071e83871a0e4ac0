package com.norbelor.falcon.screen.AlertUtil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Shows an alert. Each button text goes with the listener in the same place (first button,
 * first listener); a null listener only closes the dialog. A null title shows none, a null
 * first button text shows R.string.ok, and a null second or third button text shows no button.
 * Nothing is shown when there is no activity or it is finishing.
 */
public class AlertDialogManager {

	public static void showAlert(Context context, String message, DialogInterface.OnClickListener listener) {
		showAlert(context, null, message, null, null, null, listener, null, null);
	}

	public static void showAlert(Context context, String title, String message, String button) {
		showAlert(context, title, message, button, null, null, null, null, null);
	}

	public static void showAlert(Context context, String title, String message, String button, DialogInterface.OnClickListener listener) {
		showAlert(context, title, message, button, null, null, listener, null, null);
	}

	public static void showAlert(Context context, String title, String message, String button1, String button2,
			DialogInterface.OnClickListener listener1, DialogInterface.OnClickListener listener2) {
		showAlert(context, title, message, button1, button2, null, listener1, listener2, null);
	}

	public static void showAlertWOtitle(Context context, String message, String button1, String button2,
			DialogInterface.OnClickListener listener1, DialogInterface.OnClickListener listener2) {
		showAlert(context, null, message, button1, button2, null, listener1, listener2, null);
	}

	public static void showAlert(Context context, String title, String message, String button1, String button2, String button3,
			DialogInterface.OnClickListener listener1, DialogInterface.OnClickListener listener2, DialogInterface.OnClickListener listener3) {
		if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
			return;
		}
		AlertDialog alert = UITool.createDialogWith2Buttons(context, title, message, button1, listener1, button2, listener2);
		if (button3 != null) {
			alert.setButton(DialogInterface.BUTTON_NEUTRAL, button3, listener3);
		}
		alert.show();
	}
}
