/*
 * Builds one child row of the firmware-options expandable list for an editable feature. Each call
 * inflates a new row and renders the FeatureItem stored under "FirmwareOptionsFeatureItem" in the
 * cell map: its name, selected option and default option. The text is greyed when the item is not
 * editable. The instance keeps the last row's views, map, group and context in fields, which the
 * click handler and updateObject use. A click deselects every cell in the group, marks this cell
 * selected, repaints, and passes the group and cell map to the hosting
 * DmKitConfigureFirmwareViewController.
 */
package com.norbelor.falcon.screen.dm_kit_flash_view_controller;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbelor.falcon.Feature.FeatureItem;
import com.norbelor.falcon.R;
import com.norbelor.falcon.screen.dm_firmware_options_view_controller.DmCollectionViewCell;
import com.norbelor.falcon.screen.dm_firmware_options_view_controller.FirmwareOptionGroup;
import com.norbelor.falcon.screen.dm_firmware_options_view_controller.ObjectHolderGroupAndChild;
import com.norbelor.falcon.utils.DmColor;
import com.norbelor.falcon.utils.FontLoader;

import java.util.LinkedHashMap;
import java.util.Map;

class DmChildProgramambleFunction {

	private static final String TAG = "DmChildProgramambleFunction";
	private static final boolean D = false;

	private FirmwareOptionGroup group;
	private Map data;
	private Context mContext;
	TextView labelMainInfo;
	TextView labelSecondInfo;
	TextView labelDefaultInfo;

	RelativeLayout layer;
	private Fw_Feature_ExpandableListAdapter adapter;

	/**
	 * Stores the context, adapter and group in fields before anything else, because intitData, the
	 * click listener and updateObject read them. A second call on the same instance overwrites
	 * them and the label fields.
	 */
	public View getChildView_programableFunction(int groupPosition, int childPosition, boolean isLastChild,
									  View convertView, ViewGroup parent, Context mContext, FirmwareOptionGroup firmwareOptionGroup, Map cellData ,
									  ExpandableListView mExpandableListView, Fw_Feature_ExpandableListAdapter adapter) {
		View v = null;

		this.mContext = mContext;
		this.adapter = adapter;
		this.group = firmwareOptionGroup;

		// A null cell map is replaced by a new map that is marked unselected, so the selection
		// lookups in updateObject have a map to read.
		this.intitData(cellData);

		LayoutInflater inflater = LayoutInflater.from(mContext);
		// convertView is ignored and a new row is inflated each time, with no parent.
		v = inflater.inflate(R.layout.opt_fw_aux , null);

		layer = (RelativeLayout) v.findViewById(R.id.opt_fw_child_aux_relative);
		labelMainInfo = (TextView) v.findViewById(R.id.text_aux_title);
		labelSecondInfo = (TextView) v.findViewById(R.id.text_aux_description);
		labelDefaultInfo = (TextView) v.findViewById(R.id.text_aux_default);

		Typeface typeFace = FontLoader.getTypeFace(mContext,"CopperPlateBold");
		if (typeFace != null) {
			if (labelMainInfo != null) {
				labelMainInfo.setTypeface(typeFace);
			}
			if (labelSecondInfo != null) {
				labelSecondInfo.setTypeface(typeFace);
			}
			if (labelDefaultInfo != null) {
				labelDefaultInfo.setTypeface(typeFace);
			}
		}

		// The tag carries the group, cell map and group position so onClick can recover them from
		// the clicked view.
		v.setTag(new ObjectHolderGroupAndChild(group, data ,groupPosition ));
		v.setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Clearing every cell in the group first keeps at most one cell selected
					// before this one is marked.
					DmCollectionViewCell.deselectAllCell(group);
					setItemSelected(true);
					// mContext must be a DmKitConfigureFirmwareViewController, or this cast
					// throws.
					ObjectHolderGroupAndChild o = (ObjectHolderGroupAndChild) view.getTag();
					((DmKitConfigureFirmwareViewController)mContext).firmwareOptionsSelected(o.group, o.child);
			}
		});


		// Reassigns the same map and paints the row with notify false.
		this.setData(data);
		return v;

	}

	private void intitData(Map newData) {
		this.data = newData;
		if (this.data == null) {
			this.data = new LinkedHashMap();
			DmCollectionViewCell.setCellIsSelected(this.data, false);
		}
	}

	private void setData(Map data) {
		this.data = data;
		this.updateObject(false);
	}

	/**
	 * Records the selection flag in the cell map, then repaints using the label and layer fields,
	 * which hold the views from the most recent getChildView call.
	 */
	private void setItemSelected(boolean isSelected) {
		DmCollectionViewCell.setCellIsSelected(data, isSelected);
		this.updateObject(isSelected);
	}

	/**
	 * Text and colours come from the item's editable flag. The background comes from both flags:
	 * orange stroke only when the cell is selected and editable, plain rounded_view in every other
	 * case.
	 */
	private void updateObject(boolean notify) {
		FeatureItem item = (FeatureItem)this.data.get("FirmwareOptionsFeatureItem");
		if(item.editable == true){

			labelSecondInfo.setTextColor(DmColor.darkGrayColor());
			labelMainInfo.setTextColor(DmColor.blackColor());
			labelMainInfo.setText(item.name);
			labelSecondInfo.setText(item.selectedOption());
			labelDefaultInfo.setText(item.defaultOption());

		}else{

			labelMainInfo.setText(item.name);
			labelSecondInfo.setText(item.textWhenItemIsNotEditable);
			labelDefaultInfo.setText("");
			labelMainInfo.setTextColor(DmColor.lightGrayColor());
			labelSecondInfo.setTextColor(DmColor.lightGrayColor());

		}

		if(DmCollectionViewCell.getCellIsSelected(data) == true){

			if (item.editable == true) {
				// setBackground exists only from API 16 (JELLY_BEAN), so older devices use
				// setBackgroundDrawable.
				int sdk = Build.VERSION.SDK_INT;
				if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
					layer.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.rounded_view_orange_stroke));
				} else {
					layer.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_view_orange_stroke));
				}
			}else{
				int sdk = Build.VERSION.SDK_INT;
				if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
					layer.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.rounded_view));
				} else {
					layer.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_view));
				}
			}

		}else{

			int sdk = Build.VERSION.SDK_INT;
			if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
				layer.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.rounded_view));
			} else {
				layer.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_view));
			}

		}

		if(notify){
			if(item.editable == true) {
			}
		}
	}
}
