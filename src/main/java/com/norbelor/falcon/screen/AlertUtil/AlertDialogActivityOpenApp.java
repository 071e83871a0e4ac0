package com.norbelor.falcon.screen.AlertUtil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.norbelor.falcon.R;

/**
 * Started when the interface module has just been paired while the app is in the background:
 * asks whether to open the app. Open starts the app as its launcher icon does; either answer,
 * or dismissing the alert, closes this screen.
 */
public class AlertDialogActivityOpenApp extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AlertDialog alert = UITool.createDialogWith2Buttons(this, getString(R.string.open_app_title),
				getString(R.string.open_app_message), getString(R.string.open_app_open),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
						if (launch != null) {
							startActivity(launch);
						}
					}
				}, getString(R.string.open_app_cancel), null);
		alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		});
		alert.show();
	}
}
