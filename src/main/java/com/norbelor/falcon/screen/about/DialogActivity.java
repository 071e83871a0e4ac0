package com.norbelor.falcon.screen.about;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.norbelor.falcon.R;
import com.norbelor.falcon.screen.AlertUtil.UITool;
import com.norbelor.falcon.screen.main.BaseActivity;

/**
 * Started by the firmware check over whatever screen is in front: tells that the interface
 * module's firmware is corrupted or needs an upgrade, and offers the upgrade, which the About
 * screen carries out. Either answer, or dismissing the alert, closes this screen.
 */
public class DialogActivity extends BaseActivity {

	public enum DialogTypeEnum {
		COMMUNICATION_ERROR, ASK_IF_WANT_UPGRADE
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		final boolean upgradeIsEmbedded = extras != null && extras.getBoolean("upgradeIsEmbedded");
		boolean communicationError = extras == null
				|| extras.getInt("dialogType") == DialogTypeEnum.COMMUNICATION_ERROR.ordinal();
		AlertDialog alert = UITool.createDialogWith2Buttons(this,
				getString(communicationError ? R.string.dialog_communication_error_title : R.string.dialog_upgrade_required_title),
				getString(communicationError ? R.string.dialog_communication_error_message : R.string.dialog_upgrade_required_message),
				getString(R.string.dialog_upgrade_now),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						DmAboutVerViewController.launchControllerForFirmwareUpgrade(upgradeIsEmbedded);
					}
				}, getString(R.string.dialog_upgrade_later), null);
		alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				setActivityIsState(false);
				finish();
			}
		});
		alert.show();
	}
}
