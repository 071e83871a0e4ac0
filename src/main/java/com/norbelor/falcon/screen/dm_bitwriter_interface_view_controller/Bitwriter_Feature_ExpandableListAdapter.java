/*
 * Feeds the bitwriter option groups into an ExpandableListView and keeps each group's dataVisible
 * flag in step with its expanded state. The constructor stores the list and the group collection
 * and installs expand, collapse, group-click and child-click listeners. Group headers are inflated
 * from one of two layouts depending on the header text. Each child row is handed to a new
 * BitwriterChildProgramambleFunction, which handles selection and reports taps to the activity.
 * The group list is held by reference, so addGroup and any other change to that list are seen by
 * the adapter.
 */
package com.norbelor.falcon.screen.dm_bitwriter_interface_view_controller;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbelor.falcon.R;
import com.norbelor.falcon.bitwriter_models.DeiBitwriterItem;
import com.norbelor.falcon.screen.dm_firmware_options_view_controller.DmCollectionViewCell;
import com.norbelor.falcon.screen.dm_firmware_options_view_controller.FirmwareOptionGroup;
import com.norbelor.falcon.utils.FontLoader;

import java.util.List;
import java.util.Map;

public class Bitwriter_Feature_ExpandableListAdapter extends BaseExpandableListAdapter
{

	private List<BitwriterOptionGroup> mGroupCollection;
	private Context mContext;
	private int[] groupStatus;
	private int lastExpandedPosition = -1;
	private ExpandableListView mExpandableListView;

	private static final String TAG = "Bitwriter_Feature_ExpandableListAdapter";
	private static final boolean D = false;

	/**
	 * setListEvent replaces any listeners already set on pExpandableListView.
	 */
	public Bitwriter_Feature_ExpandableListAdapter(Context pContext, ExpandableListView pExpandableListView, List<BitwriterOptionGroup> pGroupCollection)
	{
		mContext = pContext;
		mGroupCollection = pGroupCollection;
		mExpandableListView = pExpandableListView;
		groupStatus = new int[mGroupCollection.size()] ;
		setListEvent();
	}


	public void addGroup(BitwriterOptionGroup group)
	{
		mGroupCollection.add(group);
		notifyDataSetChanged();
	}


	private void setListEvent()
	{
		mExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener()
		{
			// Expanding sets dataVisible and requests a redraw, so getGroupView then hides the
			// edit image for this header.
			public void onGroupExpand(int groupPosition)
			{
				BitwriterOptionGroup group = mGroupCollection.get(groupPosition);
				group.dataVisible = true;

				notifyDataSetChanged();
			}
		});

		mExpandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener()
		{
			public void onGroupCollapse(int groupPosition)
			{
				BitwriterOptionGroup group = mGroupCollection.get(groupPosition);
				group.dataVisible = false;

				notifyDataSetChanged();
			}
		});


		mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
		{
			// Only logs the position; returning false leaves the click unconsumed.
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
			{
				Log.i("click at child", String.valueOf(childPosition));

				return false;
			}
		});


		mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
		{
			// Returning true consumes the click, so the list's default toggle does not also run;
			// the toggle here fires the expand or collapse listener above.
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
			{
				BitwriterOptionGroup group = mGroupCollection.get(groupPosition);


				if(parent.isGroupExpanded(groupPosition))
				{
					parent.collapseGroup(groupPosition);
				}
				else
				{
					parent.expandGroup(groupPosition);
				}

				return true;
			}
		});



	}


	public Object getChild(int groupPosition, int childPosition)
	{
		return mGroupCollection.get(groupPosition).GroupItemChildArray[childPosition];
	}

	/**
	 * Delegating to the base class keeps a single child view type.
	 */
	@Override
	public int getChildType(int groupPosition, int childPosition)
	{
		return super.getChildType(groupPosition, childPosition);
	}

	@Override
	public int getChildTypeCount()
	{
		return super.getChildTypeCount();
	}

	public long getChildId(int groupPosition, int childPosition)
	{
		return childPosition;
	}


	public View getChildView(int groupPosition, final int childPosition,
							 boolean isLastChild, View convertView,
							 ViewGroup parent)
	{
		BitwriterOptionGroup group = mGroupCollection.get(groupPosition);

		if(group == null)
		{
			return convertView;
		}

		// GroupItemChildArray must be set and childPosition must be within it; a null group, child
		// map or FirmwareOptionsFeatureItem entry returns convertView unchanged, which may be
		// null.
		Map child = group.GroupItemChildArray[childPosition];

		if(child == null)
		{
			return convertView;
		}

		DeiBitwriterItem item = (DeiBitwriterItem) child.get("FirmwareOptionsFeatureItem");

		if(item == null)
		{
			return convertView;
		}


		// A new helper and a freshly inflated row are made for every child, so convertView is
		// never reused.
		BitwriterChildProgramambleFunction programambleFunction_view_oject = new BitwriterChildProgramambleFunction();

		convertView = programambleFunction_view_oject.getChildView_programableFunction(groupPosition, childPosition, isLastChild, convertView, parent, mContext,
				group, child, mExpandableListView, this);

		return convertView;
	}

	/**
	 * Counts the whole GroupItemChildArray, null entries included; -1 is returned when the stored
	 * group is null.
	 */
	public int getChildrenCount(int groupPosition)
	{
		BitwriterOptionGroup group = mGroupCollection.get(groupPosition);

		if(group != null)
		{
			return group.GroupItemChildArray.length;
		}

		return -1;
	}

	public Object getGroup(int groupPosition)
	{
		return mGroupCollection.get(groupPosition);
	}

	public int getGroupCount()
	{
		return mGroupCollection.size();
	}

	/**
	 * Group and child ids are simply their positions.
	 */
	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		Log.d("Bitwriter Feature Adapter, getGroupView()", "groupPosition= "+groupPosition+", isExpanded= "+isExpanded);


		BitwriterOptionGroup group = mGroupCollection.get(groupPosition);

		if(group == null)
		{
			return convertView;
		}


		LayoutInflater inflater = LayoutInflater.from(mContext);

		// Both sides are lower-cased, so a header of "system options" or "SYSTEM OPTIONS" also
		// gets the first-group layout.
		if(group.header_text.toLowerCase().equals("System Options".toLowerCase()))
		{
			convertView = inflater.inflate(R.layout.bitwriter_option_group_first, null);
		}
		else
		{
			convertView = inflater.inflate(R.layout.bitwriter_option_group, null);
		}

		TextView left_txt = (TextView) convertView.findViewById(R.id.txt_left);
		ImageView etig_img = (ImageView) convertView.findViewById(R.id.edit_group_img);

		// left_txt and etig_img must exist in both layouts, since they are used here without a
		// null check.
		left_txt.setText(group.header_text);

		Log.d("Bitwriter Feature Adapter,left_txt.setText(i.header_text)= ",group.header_text);

		Typeface tf = FontLoader.getTypeFace(mContext, "CopperPlateBold");

		if(tf != null && left_txt !=  null)
		{
			left_txt.setTypeface(tf);
		}

		// The header also forces the list to match dataVisible. Example: after onGroupExpand sets
		// dataVisible to true, the else branch hides the edit image and expands the group if the
		// list shows it collapsed; with dataVisible false and isExpanded false, the image shows
		// and any expansion is undone.
		if(!group.dataVisible && !isExpanded)
		{
			etig_img.setVisibility(View.VISIBLE);

			if (mExpandableListView.isGroupExpanded(groupPosition))
				mExpandableListView.collapseGroup(groupPosition);
		}
		else
		{
			etig_img.setVisibility(View.INVISIBLE);
			if (!mExpandableListView.isGroupExpanded(groupPosition))
				mExpandableListView.expandGroup(groupPosition, true);
		}

		return convertView;
	}

	public boolean hasStableIds()
	{
		return true;
	}


	public boolean isChildSelectable(int arg0, int arg1)
	{
		return true;
	}

	private void deselctAllCellInGroup(FirmwareOptionGroup i)
	{
		for (Map ch : i.GroupItemChildArray)
		{
			DmCollectionViewCell.setCellIsSelected(ch, false);
		}
	}
}
