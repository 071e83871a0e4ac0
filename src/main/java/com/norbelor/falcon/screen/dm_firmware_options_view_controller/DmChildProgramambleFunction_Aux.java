/*
 * Builds a read-only expandable-list row that shows one auxiliary output of a firmware object. The
 * item map supplies a DmKitFirmware under "FirmwareAuxFeatureItem" and a type string under
 * "FirmwareAuxType". updateObject matches that string against "aux1" to "aux4" and shows the
 * matching title and retrieved output text. The row clears its click handlers, and setItemSelected
 * does nothing, so a tap never changes this item.
 */
package com.norbelor.falcon.screen.dm_firmware_options_view_controller;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.norbelor.falcon.DmServer.DmKitFirmware.DmKitFirmware;
import com.norbelor.falcon.R;
import com.norbelor.falcon.utils.FontLoader;

import java.util.LinkedHashMap;
import java.util.Map;

class DmChildProgramambleFunction_Aux
{
	private static final String TAG = "DmChildProgramambleFunction_Aux";

	private static final boolean D = false;

	
	private Map data;
	private Context mContext;
	private FwExpandableListAdapter adapter;
	private TextView labelMainInfo;
	private TextView labelSecondInfo;

	private FirmwareOptionGroup group;

	public View getChildView_programableFunction_AUX(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent,
			Context mContext, FirmwareOptionGroup group, Map itemData, ExpandableListView mExpandableListView, FwExpandableListAdapter adapter)
	{
		this.mContext = mContext;
		this.adapter = adapter;
		this.group = group;

		intitData(itemData);

		View v = LayoutInflater.from(mContext).inflate(R.layout.opt_fw_child_aux_not_selectable, null);

		// Both handlers are cleared, so this view makes no callback to the activity.
		v.setOnClickListener(null);
		v.setOnLongClickListener(null);

		v.setLongClickable(true);

		labelMainInfo = (TextView) v.findViewById(R.id.label_opt_fw_text_child_aux_not_selectable_name_1);
		labelSecondInfo = (TextView) v.findViewById(R.id.label_opt_fw_text_child_aux_not_selectable_name_2);

		final Typeface font = FontLoader.getTypeFace(mContext, "CopperPlateBold");

		if (font != null)
		{
			if (labelMainInfo != null)
				labelMainInfo.setTypeface(font);

			if (labelSecondInfo != null)
				labelSecondInfo.setTypeface(font);
		}

		setData(data);

		return v;
	}

	/**
	 * A null map is replaced by a new map marked unselected.
	 */
	private void intitData(Map data)
	{
		this.data = data;

		if (this.data == null)
		{
			this.data = new LinkedHashMap();
			DmCollectionViewCell.setCellIsSelected(this.data, false);
		}

	}

	private void setData(Map data)
	{
		this.data = data;

		updateObject();
	}

	private void setItemSelected(boolean selected)
	{
	}

	private void updateObject()
	{
		DmKitFirmware firmware = (DmKitFirmware) data.get("FirmwareAuxFeatureItem");

		// The type must be present, because each check below calls equals on it.
		String FirmwareAuxType = (String) data.get("FirmwareAuxType");

		// For example, "aux3" shows "AUX3 Output" with retriveAux3Output(). A value matching none
		// of the four leaves both labels as they came from the layout.
		if (FirmwareAuxType.equals("aux1"))
		{
			labelMainInfo.setText("AUX1 Output");
			labelSecondInfo.setText(firmware.retriveAux1Output());
		}

		if (FirmwareAuxType.equals("aux2"))
		{
			labelMainInfo.setText("AUX2 Output");
			labelSecondInfo.setText(firmware.retriveAux2Output());
		}

		if (FirmwareAuxType.equals("aux3"))
		{			
			labelMainInfo.setText("AUX3 Output");
			labelSecondInfo.setText(firmware.retriveAux3Output());
		}

		if (FirmwareAuxType.equals("aux4"))
		{
			labelMainInfo.setText("AUX4 Output");
			labelSecondInfo.setText(firmware.retriveAux4Output());
		}


	}

}
