/*
 * Builds a read-only row that shows one AUX output of a DmKitFirmware. The builder method inflates
 * the not-selectable layout, clears its click listeners, applies the font and then fills the two
 * labels through setData and updateObject. The child map supplies the firmware object under
 * FirmwareAuxFeatureItem and the output name under FirmwareAuxType.
 */
package com.norbelor.falcon.screen.dm_bitwriter_interface_view_controller;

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
import com.norbelor.falcon.utils.FontLoader;

import java.util.LinkedHashMap;
import java.util.Map;

class BitwriterChildProgramambleFunction_Aux
{
	private Map data;
	private TextView labelMainInfo;
	private TextView labelSecondInfo;
	private Context mContext;
	private Bitwriter_Feature_ExpandableListAdapter adapter;
	private BitwriterOptionGroup group;


	private static final String TAG = "BitwriterChildProgramambleFunction_Aux";
	private static final boolean D = false;

	public View getChildView_programableFunction_AUX(int groupPosition, final int childPosition,
													 boolean isLastChild, View convertView,
													 ViewGroup parent, final Context mContext,
													 BitwriterOptionGroup optionGroup, Map childData,
													 ExpandableListView mExpandableListView,
													 Bitwriter_Feature_ExpandableListAdapter adapter)
	{
		this.mContext = mContext;
		this.adapter = adapter;
		this.group = optionGroup;

		intitData(childData);

		LayoutInflater inflater = LayoutInflater.from(mContext);
		// A fresh view is inflated on each call; convertView is not reused.
		convertView = inflater.inflate(R.layout.opt_fw_child_aux_not_selectable, null);

		// Both listeners are cleared so tapping the row runs no handler from this class; the row
		// is still flagged long-clickable.
		convertView.setOnClickListener(null);
		convertView.setOnLongClickListener(null);
		convertView.setLongClickable(true);

		labelMainInfo = (TextView) convertView.findViewById(R.id.label_opt_fw_text_child_aux_not_selectable_name_1);
		labelSecondInfo = (TextView) convertView.findViewById(R.id.label_opt_fw_text_child_aux_not_selectable_name_2);


		android.graphics.Typeface tf = FontLoader.getTypeFace(mContext, "CopperPlateBold");

		if (tf != null )
		{
			if(labelMainInfo != null)
			{
				labelMainInfo.setTypeface(tf);
			}

			if(labelSecondInfo != null)
			{
				labelSecondInfo.setTypeface(tf);
			}
		}

		setData(data);

		return convertView;
	}

	/**
	 * A null child becomes an empty LinkedHashMap flagged unselected.
	 */
	private void intitData(Map datap)
	{
		data = datap;

		if(data == null)
		{
			data = new LinkedHashMap();
			DmCollectionViewCell.setCellIsSelected(data, false);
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
		// Both keys must be present: auxType is dereferenced directly, and f is used once a type
		// matches.
		DmKitFirmware f = (DmKitFirmware) data.get("FirmwareAuxFeatureItem");

		String auxType = (String) data.get("FirmwareAuxType");

		// The four checks are independent and case-sensitive; a type other than aux1 to aux4
		// leaves both labels with their layout text. Example: "aux2" sets the title to AUX2 Output
		// and the value from retriveAux2Output.
		if(auxType.equals("aux1"))
		{
			labelMainInfo.setText("AUX1 Output");
			labelSecondInfo.setText(f.retriveAux1Output());
		}
		if(auxType.equals("aux2"))
		{
			labelMainInfo.setText("AUX2 Output");
			labelSecondInfo.setText(f.retriveAux2Output());
		}
		if(auxType.equals("aux3"))
		{
			labelMainInfo.setText("AUX3 Output");
			labelSecondInfo.setText(f.retriveAux3Output());
		}
		if(auxType.equals("aux4"))
		{
			labelMainInfo.setText("AUX4 Output");
			labelSecondInfo.setText(f.retriveAux4Output());
		}
	}



}
