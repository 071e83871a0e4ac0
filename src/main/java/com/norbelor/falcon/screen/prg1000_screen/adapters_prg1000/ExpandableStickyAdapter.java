/*
 * Adapts function groups for a FloatingGroupExpandableListView, where each child is a map whose
 * "FirmwareOptionsFeatureItem" entry is a PRG1000Item. Headers are inflated here with one
 * LayoutInflater fetched in the constructor. Child rows are built by
 * Prg1000ChildProgramambleFunction using that same inflater and the list. The constructor hooks
 * listeners onto the list: group clicks toggle expansion by hand, and each expand or collapse
 * calls notifyDataSetChanged so the header arrow is redrawn. Here getGroupView only reflects
 * isExpanded in the icon and never drives the list's expansion itself.
 */
package com.norbelor.falcon.screen.prg1000_screen.adapters_prg1000;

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
import com.norbelor.falcon.fgelv.lib.FloatingGroupExpandableListView;
import com.norbelor.falcon.prg1000_models.PRG1000Item;
import com.norbelor.falcon.utils.FontLoader;

import java.util.List;
import java.util.Map;

/**
 * The Adapter for ExpandableListView
 */
public class ExpandableStickyAdapter extends BaseExpandableListAdapter {
    private static final boolean D = false;
	private static final String TAG = "ExpandableStickyAdapter";

	private Context mContext;
	private List<PRG1000FunctionsGroup> mGroupCollection;
	private FloatingGroupExpandableListView mExpandableListView;
	private final LayoutInflater mLayoutInflater;

	public ExpandableStickyAdapter(Context context, FloatingGroupExpandableListView pExpandableListView, List<PRG1000FunctionsGroup> pGroupCollection){
		this.mContext = context;
		this.mGroupCollection = pGroupCollection;
		mExpandableListView = pExpandableListView;
		// Fetched once, then used for every header and passed to the child builder for every row.
		mLayoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setListEvent();
	}

	private void setListEvent(){
		mExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(final int groupPosition) {
				notifyDataSetChanged();
            }
        });

		mExpandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
			@Override
			public void onGroupCollapse(final int groupPosition) {
				notifyDataSetChanged();
            }
        });

		// Returns true so the list does not run its default toggle after this manual one.
		mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,final int groupPosition,
					long id) {
				PRG1000FunctionsGroup pre_i = mGroupCollection.get(groupPosition);
				if (parent.isGroupExpanded(groupPosition)) {
					parent.collapseGroup(groupPosition);
				}else{
					parent.expandGroup(groupPosition);
				}
				return (true);
			}
        });
    }

	@Override
	public int getGroupCount() {
		return mGroupCollection.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mGroupCollection.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		Log.d("ExpandableStickyFunction Adapter, getGroupView()","groupPosition= "+groupPosition+", isExpanded= "+isExpanded);
		PRG1000FunctionsGroup pre_i = mGroupCollection.get(groupPosition);
		if(pre_i != null){
			if(groupPosition == 0){
				// Inflating against parent with attachToRoot false applies the parent's layout
				// params without adding the view; group 0 gets the first-group layout.
				convertView = mLayoutInflater.inflate(R.layout.prg1000_feature_group_first, parent, false);
			}else{
				convertView = mLayoutInflater.inflate(R.layout.prg1000_feature_group_blue, parent, false);
			}
			TextView left_txt = (TextView)convertView.findViewById(R.id.txt_left);
			ImageView etig_img = (ImageView) convertView.findViewById(R.id.edit_group_img);
			left_txt.setText(pre_i.header_text);

			Log.d("PRG1000 Supported Products,left_txt.setText(i.header_text)= ",pre_i.header_text);
			// set custom font
			Typeface typeFace = FontLoader.getTypeFace(mContext, "CopperPlateBold");
			if(typeFace!=null && left_txt != null){
				left_txt.setTypeface(typeFace);
			}

			// Only the arrow icon follows isExpanded; below Jelly Bean setBackgroundDrawable is
			// used because setBackground needs that API level.
			final int sdk = android.os.Build.VERSION.SDK_INT;
			if(isExpanded){
			    if(sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
	                            if(etig_img!=null)etig_img.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.img_expand_up));
			    } else {
			        if(etig_img!=null)etig_img.setBackground(mContext.getResources().getDrawable(R.drawable.img_expand_up));
			    }
			}else{
			    if(sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
	                            if(etig_img!=null)etig_img.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.img_expand_down));
			    } else {
			        if(etig_img!=null)etig_img.setBackground(mContext.getResources().getDrawable(R.drawable.img_expand_down));
			    }
			}
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		PRG1000FunctionsGroup pre_i = mGroupCollection.get(groupPosition);
		// A null group reports -1 children instead of throwing.
		return pre_i!=null?pre_i.GroupItemChildArray.length:-1;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mGroupCollection.get(groupPosition).GroupItemChildArray[childPosition];
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Every child id is 0, which matches hasStableIds returning false.
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final PRG1000FunctionsGroup pre_i = mGroupCollection.get(groupPosition);

		// A row is built only when the group, the child map and its PRG1000Item are all non-null;
		// otherwise convertView passes through unchanged.
		if(pre_i != null){
			final Map<String,Object> pre_child_i = pre_i.GroupItemChildArray[childPosition];
			if(pre_child_i != null){
				final PRG1000Item i = (PRG1000Item) pre_child_i.get("FirmwareOptionsFeatureItem");

				if(i != null){
					Prg1000ChildProgramambleFunction programambleFunction_view_oject  = new Prg1000ChildProgramambleFunction();
					convertView = programambleFunction_view_oject.getChildView_programableFunction(groupPosition, childPosition, isLastChild, convertView, parent, mContext, pre_i, pre_child_i, mExpandableListView, mLayoutInflater);
				}
			}
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}
}
