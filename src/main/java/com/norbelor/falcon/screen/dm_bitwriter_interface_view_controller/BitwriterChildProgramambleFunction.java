/*
 * Builds one row of the bitwriter options list for a child map and lets the user select it. Each
 * call stores the context, adapter and group, inflates a fresh opt_fw_aux row, applies the font,
 * tags the row with a BitwriterObjectHolderGroupAndChild and fills it through setData and
 * updateObject. A tap clears the selection flag on every child map of the same group, marks this
 * row's map selected, repaints the row and reports the choice to the hosting
 * DmBitwriterInterfaceViewController, so the context must be that activity. Selection lives in the
 * child maps through DmCollectionViewCell, not in the views.
 */
package com.norbelor.falcon.screen.dm_bitwriter_interface_view_controller;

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
import com.norbelor.falcon.utils.DmColor;
import com.norbelor.falcon.utils.FontLoader;

import java.util.LinkedHashMap;
import java.util.Map;

class BitwriterChildProgramambleFunction
{
	private RelativeLayout layer;
	private Map data;
	private TextView labelMainInfo;
	private TextView labelSecondInfo;
	private TextView labelDefaultInfo;
	private Context mContext;
	private Bitwriter_Feature_ExpandableListAdapter adapter;
	private BitwriterOptionGroup group;


	private static final String TAG = "BitwriterChildProgramambleFunction";
	private static final boolean D = false;

	public View getChildView_programableFunction(int groupPosition, final int childPosition,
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
		// convertView is ignored and a new row is inflated every time, so nothing from a recycled
		// row carries over.
		convertView = inflater.inflate(R.layout.opt_fw_aux, null);

		layer = (RelativeLayout) convertView.findViewById(R.id.opt_fw_child_aux_relative);
		labelMainInfo = (TextView) convertView.findViewById(R.id.text_aux_title);
		labelSecondInfo = (TextView) convertView.findViewById(R.id.text_aux_description);
		labelDefaultInfo = (TextView) convertView.findViewById(R.id.text_aux_default);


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

			if(labelDefaultInfo != null)
			{
				labelDefaultInfo.setTypeface(tf);
			}
		}

        // The tag carries the group, child map and positions that the click handler reads back.
        convertView.setTag(new BitwriterObjectHolderGroupAndChild(optionGroup, data, groupPosition, childPosition));

		convertView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// Order matters: clearing the group first and then flagging this row leaves this
				// map as the only selected child in the group's array; other rows' views are not
				// touched here.
				deselectAllCell(BitwriterChildProgramambleFunction.this.group);
				setItemSelected(true);

				BitwriterObjectHolderGroupAndChild holder = (BitwriterObjectHolderGroupAndChild) arg0.getTag();

				((DmBitwriterInterfaceViewController)mContext).bitwriterOptionsSelected(holder.group,holder.child,holder.groupPosition, holder.childPosition);
			}
		});

		setData(data);

		return convertView;
	}

	/**
	 * A null child is replaced with a new LinkedHashMap flagged as unselected.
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

	/**
	 * Requires group.GroupItemChildArray to be set; each of its maps gets its selected flag
	 * cleared.
	 */
	private void deselectAllCell(BitwriterOptionGroup group)
	{
		int j = group.GroupItemChildArray.length;
		for(int k = 0 ; k < j ; k ++)
		{
			Map ch =  group.GroupItemChildArray[k];
			DmCollectionViewCell.setCellIsSelected(ch, false);
		}
	}


	private void setData(Map data)
	{
		this.data = data;
		updateObject(false);
	}


	/**
	 * The flag is written into the map before repainting because updateObject reads the selection
	 * back from the map.
	 */
	private void setItemSelected(boolean selected)
	{
		DmCollectionViewCell.setCellIsSelected(data, selected);
		updateObject(selected);
	}


	private void updateObject(boolean notify)
	{
		// The map must hold a FeatureItem under this key; its editable flag picks the texts and
		// colours below.
		FeatureItem item = (FeatureItem) data.get("FirmwareOptionsFeatureItem");

		// Editable items show the selected and default option in dark text; others show
		// textWhenItemIsNotEditable in light gray with an empty default label.
		if(item.editable)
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
			labelSecondInfo.setTextColor(DmColor.lightGrayColor());
			labelMainInfo.setTextColor(DmColor.lightGrayColor());
		}

		// The orange stroke appears only when the map is flagged selected and the item is
		// editable. Example: a selected row whose item is not editable still gets the plain
		// rounded_view background.
		if (DmCollectionViewCell.getCellIsSelected(data))
		{
			if(item.editable)
			{
				if(android.os.Build.VERSION.SDK_INT < 16)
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
				if(android.os.Build.VERSION.SDK_INT < 16)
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
			if(android.os.Build.VERSION.SDK_INT < 16)
			{
				layer.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.rounded_view));
			}
			else
			{
				layer.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_view));
			}
		}




		if (notify)
		{
			if(item.editable)
			{
			}
		}
	}



}
