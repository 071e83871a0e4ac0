/*
 * Builds the expanded child row for a Key2Go firmware option inside an expandable list and keeps
 * that row's choice in the item's string map. getChildView_key2Go stores the context, adapter and
 * map, inflates the row, wires a two-segment on/off toggle, a login/validate button and a continue
 * button, then calls setData, which runs updateLayout. updateLayout picks one of three states from
 * DmUserSettings and restores the toggle from the map's "Key2GoStatus" entry. The toggle writes
 * that entry back through setBoolValue. Continue marks the cell selected, reports the group and
 * map to the hosting activity and collapses the group.
 */
package com.norbelor.falcon.screen.dm_firmware_options_view_controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norbelor.falcon.DmServer.dm_user_settings.DmUserSettings;
import com.norbelor.falcon.HardwareUtils.HardwareUtils;
import com.norbelor.falcon.R;
import com.norbelor.falcon.screen.dm_user_account_web_wiew_controller.DmUserAccountWebViewController;
import com.norbelor.falcon.screen.dm_user_account_xpress_kit_view_controller.DmUserAccountXpressKitViewController;
import com.norbelor.falcon.utils.DmColor;
import com.norbelor.falcon.utils.FontLoader;
import com.norbelor.falcon.utils.ImageProcess;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.Map;

public class DmChild_Key2Go {
	private static final boolean D = false;
	@SuppressWarnings("unused")
	private static final String TAG = DmChild_Key2Go.class.getSimpleName();
	private FirmwareOptionGroup group;
	private Context mContext;
	@SuppressWarnings("rawtypes")
	private Map data;
	private FwExpandableListAdapter adapter;
	private SegmentedGroup segmentControlKey2Go;
	private TextView labelKey2GoInfo;
	private Button buttonLogin;
	private Button buttonSave;
	private ImageView imageViewKey2Go;

	private boolean status;

	/**
	 * Mirrors the toggle: updateLayout first sets it from the account state, then the stored
	 * status or the change listener overwrites it.
	 */
	private boolean key2GoEnabled;

	@SuppressWarnings("rawtypes")
	public View getChildView_key2Go(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent, Context mContext, FirmwareOptionGroup i, Map c, ExpandableListView mExpandableListView, FwExpandableListAdapter adapter) {
		
		// mContext is kept in a field because the click handlers and setKey2GoEnabled use it after
		// this method returns.
		this.mContext = mContext;
		this.adapter = adapter;
		// The map has to be stored before the deselect call below, which works on the data field
		// rather than on the parameter.
		setDataForItem(c);
		// set group
		group = i;
		
		// deselect this cell
		DmCollectionViewCell.setCellIsSelected(data, false);

		LayoutInflater mInflater = LayoutInflater.from(mContext);
		// A fresh view is inflated on every call and convertView is not reused, so every view
		// field below is repointed at the newest row.
		View view = mInflater.inflate(R.layout.opt_fw_key2go_child, null);

		// disable long click on view
		view.setOnClickListener(null);
		view.setOnLongClickListener(null);
		view.setLongClickable(false);

		segmentControlKey2Go = (SegmentedGroup) view.findViewById(R.id.segmented_key2go);
		segmentControlKey2Go.setTintColor(DmColor.grayColor());

		// RadioGroup also fires this when check() changes the checked button, so updateLayout's
		// check calls end up here and write "Key2GoStatus" too.
		segmentControlKey2Go.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// Only the "flash without" segment turns Key2Go off; any other checked id counts
				// as on.
				if (checkedId == R.id.button_flashWith_Out_key2go) {
					key2GoEnabled = false;
					segmentControlKey2Go.setTintColor(ImageProcess.OFF_COLOR());
					setKey2GoEnabled(false);

				}
				else {
					key2GoEnabled = true;
					segmentControlKey2Go.setTintColor(ImageProcess.ON_COLOR());
					setKey2GoEnabled(true);
				}

			}
		});

		labelKey2GoInfo = (TextView) view.findViewById(R.id.label_opt_fw_text_child_key2go_1);
		imageViewKey2Go = (ImageView) view.findViewById(R.id.opt_fw_child_key2go_imgView_img_key2go);

		Typeface typeFace = FontLoader.getTypeFace(mContext, "CopperPlateBold");

		buttonLogin = (Button) view.findViewById(R.id.btn_key2go_button_login);
		buttonLogin.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				data.remove("Key2GoUserAction");// remove and recreate
				data.put("Key2GoUserAction", "Key2GoSave");

				// The tag is the Integer 0 or 1 that updateLayout sets: 0 when the user has not
				// logged in, 1 when the account is not yet validated.
				int t = (Integer) v.getTag();
				
				// deselect pressed item
				setItemSelected(false);

				if (t == 0) {
					gotoDmUserAccountXpressKitViewController();
				}

				if (t == 1) {
					gotoDmUserAccountWebViewController();
				}

			}
		});
		buttonSave = (Button) view.findViewById(R.id.btn_text_key2go_button_save);
		// The holder carries the group, the child map and the group position, so the save handler
		// can report the item and collapse the right group.
		buttonSave.setTag(new ObjectHolderGroupAndChild(i, c, groupPosition));

		if (typeFace != null) {
			if (buttonLogin != null) {
				buttonLogin.setTypeface(typeFace);
			}
			if (buttonSave != null) {
				buttonSave.setTypeface(typeFace);
			}
			if (labelKey2GoInfo != null) {
				labelKey2GoInfo.setTypeface(typeFace);
			}

		}

		// Both buttons replace "Key2GoUserAction" with "Key2GoSave"; setData clears it again the
		// next time the row is built.
		buttonSave.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				data.remove("Key2GoUserAction");// remove and recreate
				data.put("Key2GoUserAction", "Key2GoSave");

				// select pressed item
				setItemSelected(true);
				
				ObjectHolderGroupAndChild o2 = (ObjectHolderGroupAndChild) v.getTag();

				// The cast only works when the row is shown inside
				// DmFirmwareOptionsViewController; any other host context throws
				// ClassCastException.
				DmFirmwareOptionsViewController option_controller = (DmFirmwareOptionsViewController) mContext;
				option_controller.didChangeItem(o2.group, o2.child);
				
				mExpandableListView.collapseGroup(o2.groupPosition);
				
			}
		});

		// Runs last because updateLayout reads the views, the button tags and the data map, which
		// are all set above.
		setData(c);
		return view;
	}

	private void gotoDmUserAccountXpressKitViewController() {

		try {
			Intent mIntent = new Intent(mContext, DmUserAccountXpressKitViewController.class);
			// The flag goes to the login screen as an Intent extra; an exception while starting
			// the activity is only logged.
			mIntent.putExtra("exitAfterLogin", true);
			mContext.startActivity(mIntent);
		}
		catch (Exception e) {
			Log.d("in launch DmFirmwareOptionsViewController", e.toString());
		}

	}

	private void gotoDmUserAccountWebViewController() {

		try {
			Intent mIntent = new Intent(mContext, DmUserAccountWebViewController.class);
			mContext.startActivity(mIntent);
		}
		catch (Exception e) {
			Log.d("in launch DmUserAccountWebViewController", e.toString());
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void setData(Map data) {
		// Drops any pending user action each time the row is rebuilt.
		data.remove("Key2GoUserAction");
		updateLayout();
	}

	@SuppressWarnings("unchecked")
	private void setKey2GoEnabled(boolean status) {
		key2GoEnabled = status;
		BitmapFactory.decodeResource(mContext.getResources(), R.drawable.img_key2go);

		// The status is stored as "1" or "0", and updateLayout reads it back through
		// HardwareUtils.stringToBoolean.
		DmCollectionViewCell.setBoolValue(data, "Key2GoStatus", status);

	}

	@SuppressWarnings("rawtypes")
	private void setDataForItem(Map data) {
		this.data = data;
	}

	private void setItemSelected(boolean isSelected){
		DmCollectionViewCell.setCellIsSelected(data, isSelected);
	}
	

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void updateLayout() {

		DmUserSettings userAccount = DmUserSettings.sharedInstance();

		// change continue button text
		buttonSave.setText("Continue");

		// The three states are checked in order: not logged in, then logged in without Key2Go
		// access, then full access. Only the last state enables the segments and hides the login
		// button.
		if (!(HardwareUtils.stringToBoolean(userAccount.userHasLoggedToXpressKit()))) {
			segmentControlKey2Go.setTintColor(ImageProcess.OFF_COLOR());
			// disable key2go segment control
			for (int i = 0; i < segmentControlKey2Go.getChildCount(); i++) {
				segmentControlKey2Go.getChildAt(i).setEnabled(false);
			}

			labelKey2GoInfo.setText("Key2GO is supported on this firmware!\n\nTo use Key2GO feature you need to login with your user name and passowrd");
			buttonLogin.setVisibility(View.VISIBLE);
			buttonLogin.setText("Login");
			buttonLogin.setTag(new Integer(0));
			key2GoEnabled = false;

		}
		else if (!Boolean.parseBoolean(userAccount.userHasAccessToKey2Go())) {
			// disable key2go segment control
			segmentControlKey2Go.setTintColor(ImageProcess.OFF_COLOR());
			for (int i = 0; i < segmentControlKey2Go.getChildCount(); i++) {
				segmentControlKey2Go.getChildAt(i).setEnabled(false);
			}

			labelKey2GoInfo.setText("Key2GO is supported on this firmware!\n\nTo use Key2GO feature you must validate your account");
			buttonLogin.setVisibility(View.VISIBLE);
			buttonLogin.setText("Validate account");
			buttonLogin.setTag(new Integer(1));
			key2GoEnabled = false;

		}
		else {
			// enable key2go segment control
			segmentControlKey2Go.setTintColor(ImageProcess.ON_COLOR());
			for (int i = 0; i < segmentControlKey2Go.getChildCount(); i++) {
				segmentControlKey2Go.getChildAt(i).setEnabled(true);
			}
			labelKey2GoInfo.setText("Key2GO is supported on this firmware!\n\nPlease select if you want to use Key2GO or if you want to Flash without Override Option.");
			buttonLogin.setVisibility(View.INVISIBLE);
			key2GoEnabled = true;
		}

		// With no stored choice, the default comes from the account state: child 1 (on) with
		// access, child 0 (off) without. Through the listener, that check stores the default in
		// the map.
		if (data.get("Key2GoStatus") == null) {
			if (key2GoEnabled) {
				segmentControlKey2Go.setTintColor(ImageProcess.ON_COLOR());
				segmentControlKey2Go.check((segmentControlKey2Go.getChildAt(1)).getId());

			}
			else {
				segmentControlKey2Go.setTintColor(ImageProcess.OFF_COLOR());
				segmentControlKey2Go.check((segmentControlKey2Go.getChildAt(0)).getId());
			}

		}
		else {
			// A stored choice wins over the account default. It is checked again and written back
			// through setKey2GoEnabled, so the map holds "1" or "0".
			if (HardwareUtils.stringToBoolean((String) data.get("Key2GoStatus"))) {
				segmentControlKey2Go.setTintColor(ImageProcess.ON_COLOR());
				segmentControlKey2Go.check((segmentControlKey2Go.getChildAt(1)).getId());
				key2GoEnabled = true;
				setKey2GoEnabled(true);

			}
			else {
				segmentControlKey2Go.setTintColor(ImageProcess.OFF_COLOR());
				segmentControlKey2Go.check((segmentControlKey2Go.getChildAt(0)).getId());
				key2GoEnabled = false;
				setKey2GoEnabled(false);
			}
		}
	}

}
