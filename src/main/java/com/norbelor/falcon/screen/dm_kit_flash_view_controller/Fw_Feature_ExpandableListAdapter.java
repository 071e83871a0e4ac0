/*
 * Feeds an ExpandableListView with FirmwareOptionGroup headers and the child maps inside each
 * group. Header rows come in two kinds: FINAL_GROUP_SAVE groups get a save-button layout, and
 * other groups get a two-label header whose edit icon is hidden while the group is expanded. Child
 * rows are built only for PROGRAMAMBLE_FUNCTION groups, by a helper chosen on whether the child
 * map has a FirmwareAuxType value. The constructor installs listeners on the list view that
 * refresh the adapter on every expand and collapse, so header rows are rebuilt with the new state.
 */
package com.norbelor.falcon.screen.dm_kit_flash_view_controller;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbelor.falcon.R;
import com.norbelor.falcon.screen.dm_firmware_options_view_controller.DmCollectionViewCell;
import com.norbelor.falcon.screen.dm_firmware_options_view_controller.FirmwareOptionGroup;
import com.norbelor.falcon.utils.FontLoader;

import java.util.List;
import java.util.Map;

public class Fw_Feature_ExpandableListAdapter extends BaseExpandableListAdapter {
    private static final String TAG = Fw_Feature_ExpandableListAdapter.class.getSimpleName();
    private static final boolean debugEnabled = false;
    private Context mContext;
    private List<FirmwareOptionGroup> mGroupCollection;
    private ExpandableListView mExpandableListView;
    private int lastExpandedPosition = -1;
    private int[] groupStatus;

    /**
     * Fw_Feature_ExpandableListAdapter
     * android.widget.ExpandableListAdapter
     * android.widget.BaseExpandableListAdapter
     * @param pContext Current App Context
     * @param pExpandableListView A view that shows items in a vertically scrolling two-level list.
     * @param pGroupCollection List of FirmwareOptionGroup
     */
    public Fw_Feature_ExpandableListAdapter(Context pContext, ExpandableListView pExpandableListView, List<FirmwareOptionGroup> pGroupCollection)
    {
        mContext = pContext;
        // The caller's list is kept by reference, not copied, so addGroup also changes the
        // caller's list.
        mGroupCollection = pGroupCollection; // store all dynamic data to local variable, so it can easily initialize notifyDataSetChanged()
        mExpandableListView = pExpandableListView;

        groupStatus = new int[mGroupCollection.size()];

        setListEvent();
    }
    public void addGroup(FirmwareOptionGroup group) {
        // Appends to the shared list and refreshes, so the new group appears at the end.
        this.mGroupCollection.add(group);
        notifyDataSetChanged();
    }
    /**
     * ExpandableListView Event
     * android.widget.ExpandableListView.OnGroupExpandListener
     * android.widget.ExpandableListView.OnGroupCollapseListener
     * android.widget.ExpandableListView.OnChildClickListener
     * setOnGroupClickListener
     */
    private void setListEvent(){
        // Expand and collapse both call notifyDataSetChanged, so getGroupView runs again with the
        // new isExpanded and shows or hides the edit icon.
        mExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                FirmwareOptionGroup group = mGroupCollection.get(groupPosition);
                notifyDataSetChanged();
            }
        });
        mExpandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                FirmwareOptionGroup group = mGroupCollection.get(groupPosition);
                notifyDataSetChanged();
            }
        });
        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Log.i("click at child", String.valueOf(childPosition));

                // Returning false leaves child clicks to the list's default handling after logging
                // the position.
                return false;
            }
        });
        // OnGroupClickListener
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning false lets the list expand or collapse the group on tap.
                return false;
            }
        });
    }
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the child's map itself, as stored in the group's GroupItemChildArray.
        return mGroupCollection.get(groupPosition).GroupItemChildArray[childPosition];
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
        // Child ids are positions inside the group, so they repeat across groups.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        FirmwareOptionGroup group = mGroupCollection.get(groupPosition);
        if (group != null) {
            Map childMap = group.GroupItemChildArray[childPosition];
            if(FirmwareOptionGroup.HEADER_TYPE.PROGRAMAMBLE_FUNCTION.equals(group.headerType()))
            {
                // A child map with no FirmwareAuxType value gets the plain programmable-function
                // row, and any other child map gets the aux row. A new helper object is created on
                // each call, and it receives this adapter and the list view.
                if ((childMap.get("FirmwareAuxType")) == null)
                {
                    DmChildProgramambleFunction programambleFunction_view_oject = new DmChildProgramambleFunction();
                    convertView = programambleFunction_view_oject.getChildView_programableFunction(groupPosition, childPosition, isLastChild, convertView, parent, mContext, group, childMap, mExpandableListView, this);
                }
                else
                {
                    DmChildProgramambleFunction_Aux programableFuction_AUX_view_oject = new DmChildProgramambleFunction_Aux();
                    convertView = programableFuction_AUX_view_oject.getChildView_programableFunction_AUX(groupPosition, childPosition, isLastChild, convertView, parent, mContext, group, childMap, mExpandableListView, this);
                }
            }
        }
        // For non-programmable groups, or a null group, the incoming convertView is returned
        // unchanged, which may be null.
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        FirmwareOptionGroup group = mGroupCollection.get(groupPosition);
        // A null group reports -1 children instead of throwing.
        return group != null ? group.GroupItemChildArray.length : -1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroupCollection.get(groupPosition);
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
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final FirmwareOptionGroup group = mGroupCollection.get(groupPosition);
        if (group != null) {

            // A fresh layout is inflated on every call, and convertView is never reused. Switching
            // between the save row and the header layouts therefore cannot show a recycled row of
            // the wrong kind.
            if (FirmwareOptionGroup.HEADER_TYPE.FINAL_GROUP_SAVE.equals(group.headerType()))
            {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.opt_fw_final_group_save, null);

                // Clear click event and longClickable
                convertView.setOnClickListener(null);
                // Clearing the click and long-click handlers keeps the save row from reacting to
                // presses on the row itself.
                convertView.setOnLongClickListener(null);
                convertView.setLongClickable(false);
                Button btn_save = (Button) convertView.findViewById(R.id.btn_save_final_group);
                Typeface typeFace = FontLoader.getTypeFace(mContext, "CopperPlateBold");
                if ((null != typeFace) && (null != btn_save)) {
                    btn_save.setTypeface(typeFace);
                }
                btn_save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            } else {
                // Position 0 uses its own header layout; every other header uses the common one.
                if (0 == groupPosition) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.kit_option_fw_group_first, null);
                } else {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.kit_option_fw_group, null);
                }

                TextView left_txt = (TextView) convertView.findViewById(R.id.txt_left);
                TextView right_txt = (TextView) convertView.findViewById(R.id.txt_right);

                ImageView etig_img = (ImageView) convertView.findViewById(R.id.edit_group_img);


                // The header texts come from headerData under KeyHeader0LabelLeft and
                // KeyHeader0LabelRight.
                left_txt.setText(group.headerData.get("KeyHeader0LabelLeft"));
                right_txt.setText(group.headerData.get("KeyHeader0LabelRight"));

                Typeface typeFace = FontLoader.getTypeFace(mContext, "CopperPlateBold");
                if (null != typeFace) {
                    if (null != left_txt) {
                        left_txt.setTypeface(typeFace);
                    }
                    if (null != right_txt) {
                        right_txt.setTypeface(typeFace);
                    }
                }
                // Hide the edit icon while the group is expanded.
                if (isExpanded) {
                    // INVISIBLE, unlike GONE, keeps the icon's space, so the header layout does
                    // not shift on expand.
                    etig_img.setVisibility(View.INVISIBLE);
                } else {
                    etig_img.setVisibility(View.VISIBLE);
                }
                if (FirmwareOptionGroup.HEADER_TYPE.PROGRAMAMBLE_FUNCTION.equals(group.headerType())) {
                }
                //Disable taps, 0/1
                if (Integer.parseInt(group.headerData.get("KeyHeaderDisableTap")) == 1) {
                }
            }
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, and the adapter reports them as stable.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child is selectable, so the child click listener receives taps.
        return true;
    }

    /**
     * Deselect All Cell in this group.
     * Sets every child cell of the group to not selected.
     * @param group FirmwareOptionGroup Object
     */
    private void deselctAllCellInGroup(FirmwareOptionGroup group)
    {
        for (Map ch :  group.GroupItemChildArray)
        {
            DmCollectionViewCell.setCellIsSelected(ch, false);
        }
    }
}
