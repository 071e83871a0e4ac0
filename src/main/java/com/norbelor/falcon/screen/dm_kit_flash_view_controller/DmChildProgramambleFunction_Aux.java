/*
 * Builds a read-only child row that shows one AUX output of a firmware. The cell map supplies the
 * firmware under "FirmwareAuxFeatureItem" and an aux type string under "FirmwareAuxType".
 * updateObject maps the type to a title and the matching retriever. Clicks and long-click
 * listeners are cleared, so the row starts no action.
 */
package com.norbelor.falcon.screen.dm_kit_flash_view_controller;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.norbelor.falcon.DmServer.DmKitFirmware.DmKitFirmware;
import com.norbelor.falcon.R;
import com.norbelor.falcon.screen.dm_firmware_options_view_controller.DmCollectionViewCell;
import com.norbelor.falcon.screen.dm_firmware_options_view_controller.FirmwareOptionGroup;
import com.norbelor.falcon.utils.FontLoader;

import java.util.LinkedHashMap;
import java.util.Map;

class DmChildProgramambleFunction_Aux {

	private static final String TAG = "DmChildProgramambleFunction_Aux";
	private static final boolean D = false;

	private FirmwareOptionGroup group;
	private Map data;
	private Context mContext;
	TextView labelMainInfo;
	TextView labelSecondInfo;

	private Fw_Feature_ExpandableListAdapter adapter;

	/**
	 * Stores context, adapter and group, fixes the cell map, then inflates a new not-selectable
	 * row each call and ignores convertView.
	 */
	public View getChildView_programableFunction_AUX(int groupPosition, int childPosition, boolean isLastChild,
												 View convertView, ViewGroup parent, Context mContext, FirmwareOptionGroup firmwareOptionGroup, Map cellData ,
												 ExpandableListView mExpandableListView, Fw_Feature_ExpandableListAdapter adapter) {
		View v = null;

		this.mContext = mContext;
		this.adapter = adapter;
		this.group = firmwareOptionGroup;

		this.intitData(cellData);

		LayoutInflater inflater = LayoutInflater.from(mContext);
		v = inflater.inflate(R.layout.opt_fw_child_aux_not_selectable , null);
		// Clearing both listeners keeps the row from acting on taps, though it stays
		// long-clickable.
		v.setOnClickListener(null);
		v.setOnLongClickListener(null);
		v.setLongClickable(true);

		labelMainInfo = (TextView) v.findViewById(R.id.label_opt_fw_text_child_aux_not_selectable_name_1);
		labelSecondInfo = (TextView) v.findViewById(R.id.label_opt_fw_text_child_aux_not_selectable_name_2);

		Typeface typeFace = FontLoader.getTypeFace(mContext,"CopperPlateBold");
		if (typeFace != null) {
			if (labelMainInfo != null) {
				labelMainInfo.setTypeface(typeFace);
			}
			if (labelSecondInfo != null) {
				labelSecondInfo.setTypeface(typeFace);
			}
		}

		this.setData(data);
		return v;

	}

	/**
	 * A null cell map becomes a new map marked unselected.
	 */
	private void intitData(Map newData) {
		this.data = newData;
		if (this.data == null) {
			this.data = new LinkedHashMap();
			DmCollectionViewCell.setCellIsSelected(this.data, false);
		}
	}

	private void setData(Map data) {
		this.data = data;
		this.updateObject();
	}

	private void setItemSelected(boolean isSelected) {

	}

	/**
	 * Each of "aux1" to "aux4" picks its own title and retriever. For example, "aux3" sets "AUX3
	 * Output" and the text of f.retriveAux3Output(). Any other type matches no branch and leaves
	 * both labels as the layout defines them.
	 */
	private void updateObject() {
		DmKitFirmware f = (DmKitFirmware)this.data.get("FirmwareAuxFeatureItem");
		String auxType = (String)this.data.get("FirmwareAuxType");

		if(auxType.equals("aux1")){
			labelMainInfo.setText("AUX1 Output");
			labelSecondInfo.setText(f.retriveAux1Output());
		}
		if(auxType.equals("aux2")){
			labelMainInfo.setText("AUX2 Output");
			labelSecondInfo.setText(f.retriveAux2Output());
		}
		if(auxType.equals("aux3")){
			labelMainInfo.setText("AUX3 Output");
			labelSecondInfo.setText(f.retriveAux3Output());
		}
		if(auxType.equals("aux4")){
			labelMainInfo.setText("AUX4 Output");
			labelSecondInfo.setText(f.retriveAux4Output());
		}

	}
}
