/*
 * Static helpers for showing an alert dialog or a toast from any Context. Neither method keeps
 * state, so they can be called in any order.
 */
package com.norbelor.falcon.screen.AlertUtil;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.norbelor.falcon.R;

public class UITool {
	public static AlertDialog createDialogWith2Buttons(Context context, String title, String message, String buttonName, DialogInterface.OnClickListener buttonListener,String buttonName2, DialogInterface.OnClickListener buttonListener2) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// A null title or message becomes an empty string, and a null first button name falls back
		// to the R.string.ok text. The first button is always added as the positive button.
		builder.setTitle(title==null?"":title).setMessage(message==null?"":message).setPositiveButton(buttonName==null?context.getString(R.string.ok):buttonName, buttonListener);	
		// The negative button is added only when a second name is given. A null buttonName2 gives
		// a one-button dialog, and buttonListener2 is then ignored.
		if(buttonName2 != null){
			builder.setNegativeButton(buttonName2, buttonListener2);
		}
		AlertDialog alert = builder.create();
		return alert;
	}
	
	public static void makeToast(Context context, String message, int time){
		int newTime = Toast.LENGTH_SHORT;
		
		// Values below 1 map to Toast.LENGTH_SHORT and 1 to 999 map to Toast.LENGTH_LONG. For
		// example, 5 gives LENGTH_LONG, while 1500 is passed to makeText unchanged as the
		// duration.
		if (time < 0) { newTime = Toast.LENGTH_SHORT; }
		else if (time == 0) { newTime = Toast.LENGTH_SHORT; }
		else if (time == 1) { newTime = Toast.LENGTH_LONG; }
		else if (time > 1 && time < 1000) { newTime = Toast.LENGTH_LONG; }
		else{ newTime = time; }
		
		Toast toastMessage = Toast.makeText(context, message, newTime);
		toastMessage.show();
	}
}
