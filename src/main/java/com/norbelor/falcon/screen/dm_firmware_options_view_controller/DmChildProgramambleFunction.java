/*
 * Builds a tappable expandable-list row for one firmware feature item. The item map holds a
 * FeatureItem under "FirmwareOptionsFeatureItem" and a selected flag kept by DmCollectionViewCell.
 * On render, updateObject fills the labels and background without notifying anyone. A tap first
 * deselects every cell in the group and marks this one selected. The repaint then calls
 * didChangeItem for an editable item, and only after that does the handler call didSelectItem.
 */
package com.norbelor.falcon.screen.dm_firmware_options_view_controller;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbelor.falcon.Feature.FeatureItem;
import com.norbelor.falcon.R;
import com.norbelor.falcon.utils.DmColor;
import com.norbelor.falcon.utils.FontLoader;

import java.util.LinkedHashMap;
import java.util.Map;

class DmChildProgramambleFunction
{
	private static final String TAG = "DmChildProgramambleFunction";

	private static final boolean D = false;

	
	
	private Context mContext;
	private FwExpandableListAdapter adapter;
	private TextView labelMainInfo;
	private TextView labelSecondInfo;
	private TextView labelDefaultInfo;
	private RelativeLayout layer;
	private Map data;
	/**
	 * Needed by the tap handler to deselect the sibling cells, and by didChangeItem.
	 */
	private FirmwareOptionGroup group;

	public View getChildView_programableFunction(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent,
			Context mContext, FirmwareOptionGroup group, Map itemData, ExpandableListView mExpandableListView, FwExpandableListAdapter adapter)
	{
		this.mContext = mContext;
		this.adapter = adapter;
		this.group = group;

		// A null map is replaced by a new map marked unselected; later code reads the field, not
		// itemData.
		intitData(itemData);
		View v = LayoutInflater.from(mContext).inflate(R.layout.opt_fw_aux, null);

		layer = (RelativeLayout) v.findViewById(R.id.opt_fw_child_aux_relative);

		labelMainInfo = (TextView) v.findViewById(R.id.text_aux_title);
		labelSecondInfo = (TextView) v.findViewById(R.id.text_aux_description);
		labelDefaultInfo = (TextView) v.findViewById(R.id.text_aux_default);

		final Typeface font = FontLoader.getTypeFace(mContext, "CopperPlateBold");

		if (font != null)
		{
			if (labelMainInfo != null)
				labelMainInfo.setTypeface(font);

			if (labelSecondInfo != null)
				labelSecondInfo.setTypeface(font);

			if (labelDefaultInfo != null)
				labelDefaultInfo.setTypeface(font);
		}

		// The tag carries the group, the item map and the group position for the click handler.
		v.setTag(new ObjectHolderGroupAndChild(group, data, groupPosition));
		v.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Deselects the whole group first, so that this cell is the only one left
				// selected.
				DmCollectionViewCell.deselectAllCell(DmChildProgramambleFunction.this.group);

				// This repaints with notify set to true, so for an editable item didChangeItem
				// runs before the didSelectItem call below.
				setItemSelected(true);

				ObjectHolderGroupAndChild holder = (ObjectHolderGroupAndChild) v.getTag();
				((DmFirmwareOptionsViewController) mContext).didSelectItem(holder.group, holder.child);
			}
		});

		setData(data);

		return v;
	}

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

		// Passing false repaints the row with no call to the activity, which is what a plain
		// render needs.
		updateObject(false);
	}

	private void setItemSelected(boolean selected)
	{
		DmCollectionViewCell.setCellIsSelected(this.data, selected);

		updateObject(selected);
	}

	private void updateObject(boolean notify)
	{
		// The map must hold a FeatureItem under this key; the code reads its fields without a null
		// check.
		FeatureItem item = (FeatureItem) data.get("FirmwareOptionsFeatureItem");

		// An editable item shows its name, its selected option and its default option. An item
		// that cannot be edited shows its name and its alternate text in light gray, with a blank
		// default.
		if (item.editable)
		{
			labelSecondInfo.setTextColor(DmColor.darkGrayColor());
			labelMainInfo.setTextColor(DmColor.blackColor());

			labelMainInfo.setText(item.name);

			labelSecondInfo.setText(item.selectedOption());
			labelDefaultInfo.setText(item.defaultOption());
		}
		else
		{
			labelMainInfo.setText(item.name);

			labelSecondInfo.setText(item.textWhenItemIsNotEditable);
			labelDefaultInfo.setText("");

			labelMainInfo.setTextColor(DmColor.lightGrayColor());
			labelSecondInfo.setTextColor(DmColor.lightGrayColor());
		}

		// Only a row that is both selected and editable gets the orange outline; every other row
		// gets the plain rounded background.
		if (DmCollectionViewCell.getCellIsSelected(data))
		{
			if (item.editable)
			{

				// setBackground exists only from API 16, so older devices use the deprecated
				// setBackgroundDrawable.
				if (android.os.Build.VERSION.SDK_INT < 16)
				{
					layer.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.rounded_view_orange_stroke));
				}
				else
				{
					layer.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_view_orange_stroke));

				}
			}
			else
			{
				if (android.os.Build.VERSION.SDK_INT < 16)
				{
					layer.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.rounded_view));
				}
				else
				{
					layer.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_view));
				}
			}
		}
		else
		{
			if (android.os.Build.VERSION.SDK_INT < 16)
			{
				layer.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.rounded_view));
			}
			else
			{
				layer.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_view));
			}
		}

		// Only an editable item reports a change, and only when the call comes from a selection.
		if (notify)
		{
			if (item.editable)
			{
				((DmFirmwareOptionsViewController) mContext).didChangeItem(group, data);
			}
		}
	}
}
