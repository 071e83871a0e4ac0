/*
 * Feeds an ExpandableListView with function groups whose children are maps, each expected to carry
 * a PRG1000Item under the key "FirmwareOptionsFeatureItem". Header rows are built here. Each child
 * row is handed to a new Prg1000ChildProgramambleFunction, which receives the group, the child map
 * and the list itself. The constructor installs click, expand and collapse listeners on the given
 * list. The click listener toggles groups by hand, and the other two call notifyDataSetChanged so
 * getGroupView redraws the arrow and keeps the list's expansion state matching isExpanded.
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
import com.norbelor.falcon.prg1000_models.PRG1000Item;
import com.norbelor.falcon.utils.FontLoader;

import java.util.List;
import java.util.Map;

public class ExpListView_PRG1000_Functions extends BaseExpandableListAdapter {

    private static final boolean D = false;
    private Context mContext;
    private List<PRG1000FunctionsGroup> mGroupCollection;
    private ExpandableListView mExpandableListView;
    private static final String TAG = "ExpListView_PRG1000_Functions";

    public ExpListView_PRG1000_Functions(Context pContext, ExpandableListView pExpandableListView, List<PRG1000FunctionsGroup> pGroupCollection) {
        super();
        this.mContext = pContext;
        this.mGroupCollection = pGroupCollection;
        this.mExpandableListView = pExpandableListView;
        // Must run after mExpandableListView is assigned, since the listeners are attached to it.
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
		
		// Returning true marks the click as handled, so the list's default toggle does not run on
		// top of this manual one.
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
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the whole child map, not the PRG1000Item inside it; an out-of-range
        // childPosition throws ArrayIndexOutOfBoundsException.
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
        // Ids repeat across groups because each group's children start at 0; with hasStableIds
        // true they stay valid only while child order is unchanged.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        // A row is built only when the group, the child map and its PRG1000Item are all non-null;
        // otherwise the incoming convertView is returned as is. The cast throws ClassCastException
        // if the key holds another type.
        final PRG1000FunctionsGroup pre_i = mGroupCollection.get(groupPosition);

        if (pre_i != null) {
            final Map<String, Object> pre_child_i = pre_i.GroupItemChildArray[childPosition];
            if (pre_child_i != null) {
                final PRG1000Item i = (PRG1000Item) pre_child_i.get("FirmwareOptionsFeatureItem");

                if (i != null) {
                    // A new builder is made per row and gets null as its inflater argument,
                    // whereas ExpandableStickyAdapter passes its own LayoutInflater.
                    Prg1000ChildProgramambleFunction programambleFunction_view_oject = new Prg1000ChildProgramambleFunction();
                    convertView = programambleFunction_view_oject.getChildView_programableFunction(groupPosition, childPosition, isLastChild, convertView, parent, mContext, pre_i, pre_child_i, mExpandableListView, null);
                }
            }
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        PRG1000FunctionsGroup pre_i = mGroupCollection.get(groupPosition);
        // A null group reports -1 children instead of throwing.
        return pre_i != null ? pre_i.GroupItemChildArray.length : -1;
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        Log.d("PRG1000 Supported Products Adapter, getGroupView()", "groupPosition= " + groupPosition + ", isExpanded= " + isExpanded);
        PRG1000FunctionsGroup pre_i = mGroupCollection.get(groupPosition);
        if (pre_i != null) {
            // Position 0 gets the first-group header layout; every other group gets the blue one.
            if (groupPosition == 0) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.prg1000_feature_group_first, null);
            } else {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.prg1000_feature_group_blue, null);
            }
            TextView left_txt = (TextView) convertView.findViewById(R.id.txt_left);
            ImageView etig_img = (ImageView) convertView.findViewById(R.id.edit_group_img);
            left_txt.setText(pre_i.header_text);

            Log.d("PRG1000 Supported Products,left_txt.setText(i.header_text)= ", pre_i.header_text);
            // set custom font
            Typeface typeFace = FontLoader.getTypeFace(mContext, "CopperPlateBold");
            if (typeFace != null && left_txt != null) {
                left_txt.setTypeface(typeFace);
            }

            // Below Jelly Bean the arrow is set with setBackgroundDrawable, since setBackground is
            // only available from that API level.
            final int sdk = android.os.Build.VERSION.SDK_INT;
            if (isExpanded) {
                if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    if (etig_img != null) {
                        etig_img.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.img_expand_up));
                    }
                } else {
                    if (etig_img != null) {
                        etig_img.setBackground(mContext.getResources().getDrawable(R.drawable.img_expand_up));
                    }
                }
                // Applies the expanded state to the list only when the list differs, animating
                // the expand.
                if (!this.mExpandableListView.isGroupExpanded(groupPosition)) {
                    this.mExpandableListView.expandGroup(groupPosition, true);
                }
            } else {
                if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    if (etig_img != null) {
                        etig_img.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.img_expand_down));
                    }
                } else {
                    if (etig_img != null) {
                        etig_img.setBackground(mContext.getResources().getDrawable(R.drawable.img_expand_down));
                    }
                }
                // Collapses only when the list still holds the group expanded, so a redraw does
                // not fire the collapse listener and its notifyDataSetChanged again.
                if (this.mExpandableListView.isGroupExpanded(groupPosition)) {
                    this.mExpandableListView.collapseGroup(groupPosition);
                }
            }
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int arg0, int arg1) {
        return true;
    }
}
