/*
 * Feeds an ExpandableListView from a list of ItemF entries. An entry whose isCategory() is 0 is
 * drawn as a CategoryEntity header; any other entry is drawn as a GroupEntity product whose
 * children are its DmKitFirmware items. The constructor sizes groupStatus from the list and
 * installs listeners on the view, so expand and collapse events keep that array at 1 for open
 * groups and 0 for closed ones. getGroupView reads groupStatus, not its isExpanded argument, to
 * choose a product row's arrow and label. getChildView binds one firmware through a holder cached
 * in the row's tag.
 */
package com.norbelor.falcon.screen.dm_kit_firmware_view_controller;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ExpandableListView.OnGroupCollapseListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbelor.falcon.DmServer.DmKitFirmware.DmKitFirmware;
import com.norbelor.falcon.R;

import java.util.List;

public class FwExpandableListAdapter extends BaseExpandableListAdapter {
	private ExpandableListView mExpandableListView;
	private Context mContext;
	private List<ItemF> mGroupCollection;
	private int lastExpandedPosition = -1;
	/**
	 * Expansion state per group position, 1 while expanded and 0 otherwise, with one entry per
	 * group present when the adapter is built.
	 */
	private int[] groupStatus;

	public FwExpandableListAdapter(Context pContext,
			ExpandableListView pExpandableListView, List<ItemF> pGroupCollection) {
		this.mContext = pContext;
		this.mGroupCollection = pGroupCollection;
		this.mExpandableListView = pExpandableListView;
		// Sized before the listeners are installed, since they index it directly by group
		// position.
		groupStatus = new int[mGroupCollection.size()];
		setListEvent();
	}

	/**
	 * Registers four listeners on the view. The expand and collapse listeners keep groupStatus in
	 * step with what the view shows, and both click listeners return false so the view still runs
	 * its own click handling.
	 */
	private void setListEvent() {
		this.mExpandableListView
				.setOnGroupExpandListener(new OnGroupExpandListener() {
					public void onGroupExpand(int groupPosition) {
						
						groupStatus[groupPosition] = 1;
						
						// keep only one group expanded at a time
						int len = getGroupCount();
						// Each collapseGroup call also reaches the collapse listener below, which
						// zeroes that group's groupStatus entry. For example, with groups 0 to 4
						// and group 2 opened, groups 0, 1, 3 and 4 are collapsed.
						for (int i = 0; i < len; i++) {
							if (i != groupPosition) {
								mExpandableListView.collapseGroup(i);
							}
						}
					}
				});

		this.mExpandableListView.setOnGroupCollapseListener(new OnGroupCollapseListener() {
			public void onGroupCollapse(int groupPosition) {
				groupStatus[groupPosition] = 0;
			}
		});
		
		this.mExpandableListView.setOnChildClickListener(new OnChildClickListener() {
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				Log.i("click at child", String.valueOf(childPosition));
				// Expanding the tapped child's group again keeps it open, and returning false
				// leaves the rest of the tap to the view's default handling.
				parent.expandGroup(groupPosition);
				return false;
			}
		});
		
		this.mExpandableListView.setOnGroupClickListener(new OnGroupClickListener() {
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning false lets the view expand or collapse the group itself, which then
				// fires the expand and collapse listeners above.
				return false;
			}
		});
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// The entry at this position is cast to GroupEntity, so it must be a product entry and not
		// a category.
		List<DmKitFirmware> items = ((GroupEntity) mGroupCollection
				.get(groupPosition)).GroupItemCollection;
		return items.get(childPosition);
	}

	@Override
	public int getChildType(int groupPosition, int childPosition) {
		return super.getChildType(groupPosition, childPosition);
	}

	@Override
	public int getChildTypeCount() {
		return super.getChildTypeCount();
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
		ChildHolder childHolder;

		// Inflation and view lookups happen only for a new row; a recycled row already carries its
		// ChildHolder in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.fw_view_item, null);

			childHolder = new ChildHolder();

			childHolder.txtFwNameAndVersion = (TextView) convertView
					.findViewById(R.id.txtFwNameAndVersion);

			childHolder.txtFirmwareState = (TextView) convertView
					.findViewById(R.id.txtFirmwareState);

			childHolder.textAndImage_prog = (TextView) convertView
					.findViewById(R.id.textProg);

			childHolder.textAndImage_start = (TextView) convertView
					.findViewById(R.id.textStart);

			childHolder.imgView_img_eips_d = (ImageView) convertView
					.findViewById(R.id.imgView_img_eips_d);

			childHolder.imgView_img_key2go_d = (ImageView) convertView
					.findViewById(R.id.imgView_img_key2go_d);

			childHolder.imgView_img_rsr_d = (ImageView) convertView
					.findViewById(R.id.imgView_img_rsr_d);

			childHolder.imgView_img_rxt_d = (ImageView) convertView
					.findViewById(R.id.imgView_img_rxt_d);

			childHolder.imgView_img_smart_start_d = (ImageView) convertView
					.findViewById(R.id.imgView_img_smart_start_d);

			childHolder.imgView_img_lock_start_d = (ImageView) convertView
					.findViewById(R.id.imgView_img_lock_start_d);

			convertView.setTag(childHolder);

		} else {
			childHolder = (ChildHolder) convertView.getTag();
		}
		// Fetches the same firmware that getChild returns for these positions.
		DmKitFirmware f = ((GroupEntity) mGroupCollection.get(groupPosition))
				.GroupItemCollection.get(childPosition);

		String webInfoLockStopCompatible = f.webInfoLockStopCompatible;
		String webInfoLockStartCompatible = f.webInfoLockStartCompatible;

		String webInfoEipsCompatible = f.webInfoEipsCompatible;
		String webInfoKey2GoCompatible = f.webInfoKey2GoCompatible;
		String numberOfKeysForProgram = f.webInfoKeysToProgram;
		String numberOfKeysForStart = f.webInfoKeysAfterProgram;
		String webInfoSmartStartCompatible = f.webInfoSmartStartCompatible;
		String webInfoRSRCompatible = f.webInfoRSRCompatible;
		String webInfoRXTCompatible = f.webInfoRXTCompatible;
		String firmwareName = f.webInfoFirmwareNV;

		// The state text is shown upper-cased, whatever case firmwareStateDescription returns.
		String firmwareState = f.firmwareStateDescription().toUpperCase();
		String analogcalCore = f.webInfoIsAnalogicalCore;

		childHolder.textAndImage_prog.setText(numberOfKeysForProgram);

		childHolder.textAndImage_start.setText(numberOfKeysForStart);

		childHolder.txtFwNameAndVersion.setText(firmwareName);

		childHolder.txtFirmwareState.setText(firmwareState);

		// Boolean.parseBoolean yields true only for the text true in any letter case, so null or
		// any other value takes the else branch. An analog-core firmware gets the accept icon in
		// the EIPS slot, and the other five option icons are hidden.
		if (Boolean.parseBoolean(analogcalCore) == true) {

			childHolder.imgView_img_eips_d
					.setImageResource(R.drawable.ic_action_accept);

			childHolder.imgView_img_key2go_d.setVisibility(View.GONE);
			childHolder.imgView_img_rsr_d.setVisibility(View.GONE);
			childHolder.imgView_img_rxt_d.setVisibility(View.GONE);
			childHolder.imgView_img_smart_start_d.setVisibility(View.GONE);
			childHolder.imgView_img_lock_start_d.setVisibility(View.GONE);

		} else {

			childHolder.imgView_img_eips_d = (ImageView) convertView
					.findViewById(R.id.imgView_img_eips_d);

		}

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Returns -2 for a null entry and -1 for a category entry; only product entries report the
		// size of their firmware list.
		ItemF i = (ItemF) mGroupCollection.get(groupPosition);
		if(i == null)
			return -2;
		if(i.isCategory() == 0)
			return -1;
		
		return ((GroupEntity)mGroupCollection.get(groupPosition)).GroupItemCollection.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		Object group = mGroupCollection.get(groupPosition);
		return group;
	}

	@Override
	public int getGroupCount() {

		return mGroupCollection.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		
		GroupHolder groupHolder = null;
		CategoryHolder categoryHolder = null;
		
		ItemF i  = (ItemF) mGroupCollection.get(groupPosition);
		
		if(i == null)
			return convertView;
		
		// The row is inflated anew on every call and convertView is ignored, so a fresh holder is
		// built and stored in the tag each time.
		if (i.isCategory() == 0) {
			
			new CategoryHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.fw_list_category,null);
			
			categoryHolder = new CategoryHolder();
			categoryHolder.title = (TextView) convertView.findViewById(R.id.txtFwListCategory);

			convertView.setTag(categoryHolder);
			
		} 
		else {
			
			new GroupHolder();
			convertView  = LayoutInflater.from(mContext).inflate(R.layout.fw_listrow_group1,null);
			
			groupHolder = new GroupHolder();

			groupHolder.img = (ImageView) convertView.findViewById(R.id.expand_img);
			groupHolder.product_name = (TextView) convertView.findViewById(R.id.group_product_name);
			groupHolder.best_fw_text = (TextView) convertView.findViewById(R.id.group_betst_fw_txt);

			convertView.setTag(groupHolder);
		}
		
		
		if (i.isCategory() == 0) {
			
			if(categoryHolder.title != null) {
				categoryHolder.title.setText(((CategoryEntity)mGroupCollection.get(groupPosition)).getTitle());				
			}
			
		} else {
			
			// A product with more than one firmware shows the arrow and a label that follows
			// groupStatus, while a product with one firmware or none shows only its name. For
			// example, two firmwares with groupStatus 1 give the up arrow and the best-firmware
			// label.
			int currentGroupChildNumber = getChildrenCount(groupPosition);
			if(currentGroupChildNumber > 1) {
				
				if(groupHolder.product_name != null) {
					groupHolder.product_name.setText(((GroupEntity)mGroupCollection.get(groupPosition)).product_name);					
				}
				
				if(groupStatus[groupPosition] == 0) {
					//Close
					if(groupHolder.img != null)
						groupHolder.img.setImageResource(R.drawable.derulare_down);
					if(groupHolder.best_fw_text != null)
						groupHolder.best_fw_text.setText("VIEW ALL SOLUTIONS +");
				} else {
					//Open
					if(groupHolder.img != null)
						groupHolder.img.setImageResource(R.drawable.derulare_up);
					
					if(groupHolder.best_fw_text != null)
						groupHolder.best_fw_text.setText("VIEW BEST FIRMWARE -");
				}
			} else {
				// Single-firmware rows drop their click and long-click listeners, hide the arrow
				// and blank the label, as there is nothing more to expand.
				convertView.setOnClickListener(null);
				convertView.setOnLongClickListener(null);
				convertView.setLongClickable(false);
				
				if(groupHolder.product_name != null) {
					groupHolder.product_name.setText(((GroupEntity)mGroupCollection.get(groupPosition)).product_name);					
				}
				
				if(groupHolder.img != null)
					groupHolder.img.setVisibility(View.GONE);
				
				if(groupHolder.best_fw_text != null)
					groupHolder.best_fw_text.setText("");
			}
			
		}

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;

	}

	/**
	 * Holds a product row's arrow, name and label views, filled by getGroupView.
	 */
	public static class GroupHolder {
		public ImageView img;
		public TextView product_name;
		public TextView best_fw_text;
	}

	public static class CategoryHolder {
		public TextView title;
	}

	/**
	 * Cached in a child row's tag by getChildView, so a recycled row is rebound without new
	 * findViewById lookups.
	 */
	public static class ChildHolder {
		
		public TextView txtFwNameAndVersion;
		public TextView txtFirmwareState;
			
		
		public TextView textAndImage_prog;
		public TextView textAndImage_start;
		public ImageButton imageBtnFwInfo;

		public ImageView imgView_img_eips_d;
		public ImageView imgView_img_key2go_d;
		public ImageView imgView_img_rsr_d;
		public ImageView imgView_img_rxt_d;
		public ImageView imgView_img_smart_start_d;
		public ImageView imgView_img_lock_start_d;
	}
	
}
