/*
 * Builds the Smart Start child row: a two-segment disable/enable control and two buttons. Their
 * visibility and labels depend on the Smart Start flag, the kit's platform and its lock-start
 * option. State lives in the row's child map. setData reads SmartStartStatus and the DmKitFirmware
 * object, and setSmartStartEnabled writes the flag back to the map on each change. A button press
 * marks the cell selected, stores an action chosen from the button's current label, reports the
 * change to the controller and collapses the group.
 */
package com.norbelor.falcon.screen.dm_firmware_options_view_controller;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.norbelor.falcon.DmServer.DmKitFirmware.DmKitFirmware;
import com.norbelor.falcon.HardwareUtils.HardwareUtils;
import com.norbelor.falcon.R;
import com.norbelor.falcon.utils.DmColor;
import com.norbelor.falcon.utils.FontLoader;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.Map;

public class DmChildSmartStart {

	private static final String TAG = "DmChildSmartStart";
	private static final boolean D = false;

	private SegmentedGroup segmentControlSmartStart;
	private Context mContext;
	private Map data;
	private Button button1;
	private Button button2;
	private ImageView imageViewSmartStart;
	private boolean smartStartEnabled;
	private DmKitFirmware kitFirmware;
	private FwExpandableListAdapter adapter;
	private FirmwareOptionGroup group;
	private ExpandableListView mExpandableListView;

	/**
	 * setDataForItem runs first so the selection flag can be cleared on the map. setData runs last
	 * because it lays out buttons that must already be found. mContext must be the
	 * DmFirmwareOptionsViewController.
	 */
	public View getChildView_smartStart(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent,
			Context mContext, final FirmwareOptionGroup optionGroup, Map childData, ExpandableListView mExpandableListView, FwExpandableListAdapter adapter) {
		this.mContext = mContext;
		this.adapter = adapter;
		this.mExpandableListView = mExpandableListView;
		setDataForItem(childData);
		group = optionGroup;
		// Every rebuild clears the cell's selection; only a button press sets it again.
		DmCollectionViewCell.setCellIsSelected(data, false);
		View view = LayoutInflater.from(mContext).inflate(R.layout.opt_fw_child_smart_start, null);
		//remove click listener so it will not get complete view click event
		//performed.
		view.setOnClickListener(null);
		view.setOnLongClickListener(null);
		view.setLongClickable(true);
		
		segmentControlSmartStart = (SegmentedGroup)view.findViewById(R.id.segmented_smartstart);
		segmentControlSmartStart.setTintColor(DmColor.grayColor());
		segmentControlSmartStart
		.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group,
					int checkedId) {
				switch(checkedId){
				case R.id.button_disable:
					smartStartEnabled = false;
					// Passing false skips re-checking a segment the user has just checked, so only
					// the buttons and the stored flag are updated.
					setSmartStartEnabled(smartStartEnabled, false);
					break;
				case R.id.button_ebable:
					smartStartEnabled = true;
					setSmartStartEnabled(smartStartEnabled, false);
					break;
				}
			}
		});
		
		Typeface typeFace = FontLoader.getTypeFace(mContext, "CopperPlateBold");
		
		button1 = (Button) view.findViewById(R.id.btn_smartstart_continue_withoutRF);
		// The tag lets buttonActionHandler recover the group, the child map and the group
		// position.
		button1.setTag(new ObjectHolderGroupAndChild(optionGroup, childData, groupPosition));
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setItemSelected(true);
				buttonActionHandler((Button)v);
			}
		});
		button2 = (Button) view.findViewById(R.id.btn_text_smartstart_configureRF);
		button2.setTag(new ObjectHolderGroupAndChild(optionGroup, childData, groupPosition));
		
		if(typeFace != null){
			if(button1 != null){
				button1.setTypeface(typeFace);
			}
			if(button2 != null){
				button2.setTypeface(typeFace);
			}
		}
		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setItemSelected(true);
				buttonActionHandler((Button)v);
			}
		});
		setData(childData);
		return view;
	}

	/**
	 * Drops any Key2GoUserAction left in the map. It then applies the stored flag with a segment
	 * check, so the control matches the map.
	 */
	private void setData(Map data2) {
		this.data = data2;
		smartStartEnabled = DmCollectionViewCell.retriveBool(data,"SmartStartStatus");
		this.kitFirmware =(DmKitFirmware) data.get("SmartStartObject");
		data.remove("Key2GoUserAction");
		// Set the enable state and perform selection
		setSmartStartEnabled(smartStartEnabled,true);
		updateButtonLayout();
	}

	/**
	 * Segment child 0 stands for disabled and child 1 for enabled; for example, enabled=true
	 * checks child 1. The flag is saved to the map under SmartStartStatus after the buttons are
	 * laid out.
	 */
	private void setSmartStartEnabled(boolean enabled,boolean performSegmentSelection) {
		smartStartEnabled = enabled;
		int index = 0;
		if (smartStartEnabled) {
			index = 1;
		}
		if(performSegmentSelection){
			// Change the segment selection.
			View button = segmentControlSmartStart
					.getChildAt(index);
			segmentControlSmartStart.check(button.getId());
		}
		updateButtonLayout();
		DmCollectionViewCell.setBoolValue(data, "SmartStartStatus", smartStartEnabled);
	}
	private void setDataForItem(Map data2) {
		this.data = data2;;
	}
	private void setItemSelected(boolean status) {
		DmCollectionViewCell.setCellIsSelected(data, status);
	}
    /**
     * The action follows the button's label, not which button was pressed, because the layout
     * methods swap labels. For example, with Smart Start disabled and lock start off, button1
     * reads Configure RF and yields SmartStartWithRF. The old action is removed first, so a label
     * that matches neither leaves no action.
     */
    private void buttonActionHandler(Button button) {
        ObjectHolderGroupAndChild o = (ObjectHolderGroupAndChild) button.getTag();
        data.remove("SmartStartUserAction");
        
        if (button.getText().toString().equals("Configure RF")) {
        	 data.put("SmartStartUserAction", "SmartStartWithRF");
        }
        if (button.getText().toString().equals("Continue without RF")) {
        	 data.put("SmartStartUserAction", "SmartStartWithoutRF");
        }
        ((DmFirmwareOptionsViewController)mContext).didChangeItem(o.group, o.child);
        mExpandableListView.collapseGroup(o.groupPosition);
}
    /**
     * remoteStarterPlatform goes through Boolean.parseBoolean, so only the text true, in any case,
     * picks the CM800 layout. Anything else, including null, picks the DBALL layout.
     */
    private void updateButtonLayout() {
    	// If it's a CM800 then we need to perform different layout.
	    if(Boolean.parseBoolean(this.kitFirmware.productObject.remoteStarterPlatform)){
	    	updateButtonLayout_CM800();
	    } else {
	    	updateButtonLayout_DBALL();
	    }
    }
    /**
     * Both buttons show when Smart Start is enabled, or when it is disabled but lock start is
     * selected. Otherwise only button1 shows, labelled Configure RF. A failure reading the
     * lock-start status counts as not selected.
     */
    private void updateButtonLayout_CM800() { 
    	 if (smartStartEnabled) {
    		 button1.setVisibility(View.VISIBLE);
    		 button2.setVisibility(View.VISIBLE);
    		 button1.setText("Continue without RF");
    		 button2.setText("Configure RF");
    	 } else {
    		 boolean status = false;
    		 try{
    			 status = HardwareUtils.stringToBoolean(this.kitFirmware.optionLockStart.selectedStatus);
    		 }catch(Exception e){
    			 e.printStackTrace();
    		 }
    		 if (status) {
    			 button1.setVisibility(View.VISIBLE);
    			 button2.setVisibility(View.VISIBLE);
    			 button1.setText("Continue without RF");
    			 button2.setText("Configure RF");
    		 } else {
    			 button1.setVisibility(View.VISIBLE);
    			 button2.setVisibility(View.INVISIBLE);
    			 button1.setText("Configure RF");
    		 }
    	 }
   }
    /**
     * When enabled, only Continue without RF shows. When disabled, only Configure RF shows, unless
     * lock start is selected, in which case both show; a failed read counts as not selected.
     */
    private void updateButtonLayout_DBALL() { 
    	 if (smartStartEnabled) {
    		 button1.setVisibility(View.VISIBLE);
    		 button2.setVisibility(View.INVISIBLE);
    		 button1.setText("Continue without RF");
    	 } else {
    		 boolean status = false;
    		 try{
    			 status = HardwareUtils.stringToBoolean(this.kitFirmware.optionLockStart.selectedStatus);
    		 }catch(Exception e){
    			 e.printStackTrace();
    		 }
    		 if (!status) {
    			 button1.setVisibility(View.VISIBLE);
    			 button2.setVisibility(View.INVISIBLE);
    			 button1.setText("Configure RF");
    		 } else {
    			 button1.setVisibility(View.VISIBLE);
    			 button2.setVisibility(View.VISIBLE);
    			 button1.setText("Continue without RF");
    			 button2.setText("Configure RF");
    		 }
    	 }
   }
}
