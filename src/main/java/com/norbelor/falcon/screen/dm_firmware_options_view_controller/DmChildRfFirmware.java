/*
 * Builds the expandable-list child row for one RF firmware entry: a name label, a type label
 * coloured by release type, and a background that shows selection. getChildView_RfFirmware adopts
 * the entry map, or a placeholder when it is null, inflates the row, wires a tap handler and
 * paints the row through setDataForItem and updateObject. A tap clears the group's selection,
 * marks this entry selected, reports it to DmFirmwareOptionsViewController through didSelectItem
 * and collapses the group.
 */
package com.norbelor.falcon.screen.dm_firmware_options_view_controller;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbelor.falcon.R;
import com.norbelor.falcon.utils.DmColor;
import com.norbelor.falcon.utils.FontLoader;

import java.util.LinkedHashMap;
import java.util.Map;

public class DmChildRfFirmware {
	
	private static final String TAG = "DmChildRfFirmware";
	private static final boolean D = false;

	private Context mContext; 
	private FwExpandableListAdapter adapter;
	private Map data;
	private FirmwareOptionGroup group;
	private TextView labelFirmwareName;
	private TextView labelFirmwareType;
	private LinearLayout linearLayout;
	
    /**
     * Inflates a new row on each call without reusing convertView; the fields set here are what
     * the tap handler and updateObject read later.
     */
    public View getChildView_RfFirmware(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent,Context mContext,FirmwareOptionGroup optionGroup,Map itemData,final ExpandableListView mExpandableListView,FwExpandableListAdapter adapter) {

    	this.mContext = mContext;
    	this.adapter = adapter;
    	
    	group = optionGroup;
    	// setData and intitData both assign itemData; intitData also swaps a null map for a
    	// placeholder and must run before the tag and setDataForItem below read data.
    	setData(itemData);
		intitData(itemData);

		
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View rl = inflater.inflate(R.layout.opt_fw_child_rf_firmware, null);
		
		linearLayout = (LinearLayout)rl.findViewById(R.id.opt_fw_child_rf_firmware_linear_0);

		labelFirmwareName = (TextView) rl.findViewById(R.id.label_opt_fw_text_child_rf_firmware_title);
		labelFirmwareType = (TextView) rl.findViewById(R.id.label_opt_fw_text_child_rf_firmware_status);
		
	    final String fontFamilyName = "CopperPlateBold";
		   
	    Typeface typeFace = FontLoader.getTypeFace(mContext, fontFamilyName);

	    if (typeFace != null) {
	    	if (labelFirmwareName!=null) {
	    		labelFirmwareName.setTypeface(typeFace);
	    	}
	    	if (labelFirmwareType!=null) {
	    		labelFirmwareType.setTypeface(typeFace);
	    	}
	    }

	    // The handler reads only groupPosition back from this tag.
	    rl.setTag(new ObjectHolderGroupAndChild(optionGroup,data,groupPosition));
	    
	    rl.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Deselect the rest of the group before marking this entry; setItemSelected then
			// repaints with the orange stroke and reports the pick.
			DmCollectionViewCell.deselectAllCell(group);
			setItemSelected (true);
			ObjectHolderGroupAndChild o = (ObjectHolderGroupAndChild)v.getTag();
            (mExpandableListView).collapseGroup(o.groupPosition);
		  	}
	     });
	    

	    //Set Data To Row
	    setDataForItem(data);
		
	    return rl;
    }
    
    
	/**
	 * The placeholder has name, info and image "0", duration "1.00" and is unselected; it has no
	 * KitFirmwareType, so the type label ends up empty and uncoloured.
	 */
	private void intitData (Map itemData) {
		data = itemData;
    	
            if (data==null) {
            	data = new LinkedHashMap();
            	
            	data.put("KitFirmwareName","0");
		        data.put("KitFirmwareInfo","0");
		        data.put("KitFirmwareImage","0");
	            data.put("KitFirmwareAnimDuration","1.00");
	            
        	    DmCollectionViewCell.setCellIsSelected(data, false);
            }
    }
    
    private void setData(Map data) {
    	this.data = data;
    }
    
	private void setDataForItem (Map itemData) {
		this.data = itemData;
		
		updateObject(false);
	}
	
    /**
     * Stores the flag in data, then passes the same flag to updateObject, so selecting also
     * notifies the controller while deselecting only repaints.
     */
    private void setItemSelected (boolean selected) {
    	DmCollectionViewCell.setCellIsSelected(data, selected);
		updateObject(selected);
    }
    
	/**
	 * Needs the views looked up in getChildView_RfFirmware. Type colours: Release green, Beta dark
	 * gray, Alpha orange, Internal black; any other text leaves the label's colour unchanged.
	 */
	private void updateObject (boolean action) {
		labelFirmwareName.setText((String)data.get("KitFirmwareName"));
		labelFirmwareType.setText((String)data.get("KitFirmwareType"));

		if (labelFirmwareType.getText().toString().equals("Release")) {
			labelFirmwareType.setTextColor(DmColor.greenColor());
		}
		
		if (labelFirmwareType.getText().toString().equals("Beta")) {
			labelFirmwareType.setTextColor(DmColor.darkGrayColor());
		}
		
		if (labelFirmwareType.getText().toString().equals("Alpha")) {
			labelFirmwareType.setTextColor(DmColor.orangeColor());
		}
		
		if (labelFirmwareType.getText().toString().equals("Internal")) {
			labelFirmwareType.setTextColor(DmColor.blackColor());
		}
		
		
		if (DmCollectionViewCell.getCellIsSelected(data)==true) {
			// firmware selected
			{
				final int mSdkVersion = Build.VERSION.SDK_INT;
				// setBackground needs API 16; older versions use setBackgroundDrawable for the
				// same drawable.
				if (mSdkVersion < Build.VERSION_CODES.JELLY_BEAN){
					linearLayout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.rounded_view_orange_stroke));
				} else{

					linearLayout.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_view_orange_stroke));
				}
			}
		} else {
			// firmware not selected
			final int mSdkVersion = Build.VERSION.SDK_INT;
			if (mSdkVersion < Build.VERSION_CODES.JELLY_BEAN){
				linearLayout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.rounded_view));
			} else{

				linearLayout.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_view));
			}
		}
	
		// The cast requires the context to be a DmFirmwareOptionsViewController.
		if (action) {
			((DmFirmwareOptionsViewController) mContext).didSelectItem(this.group, data);

		}
	}
	
}
