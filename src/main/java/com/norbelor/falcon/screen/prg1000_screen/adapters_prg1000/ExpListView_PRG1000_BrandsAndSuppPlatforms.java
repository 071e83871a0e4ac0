/*
 * Feeds an ExpandableListView with brand groups, each holding an array of starter entries,
 * building one header row per group and one row per starter. The constructor stores the list and
 * installs listeners on it, so the adapter must be built with the same ExpandableListView it is
 * later set on. Group clicks toggle expansion by hand, and every expand or collapse calls
 * notifyDataSetChanged. That redraws headers through getGroupView, which keeps the arrow icon and
 * the list's expanded state in step with isExpanded. Two flags fixed at construction choose which
 * child layout and which text fields are shown.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbelor.falcon.R;
import com.norbelor.falcon.prg1000_models.DmPRG1000Manager;
import com.norbelor.falcon.utils.FontLoader;

import java.util.List;

public class ExpListView_PRG1000_BrandsAndSuppPlatforms extends BaseExpandableListAdapter {	
    private static final boolean D = false;
	private Context mContext;
	private List<PRG1000BrandGroup> mGroupCollection;
	private ExpandableListView mExpandableListView;
	private static final String TAG = "ExpListView_PRG1000_BrandsAndSuppPlatforms";
	/**
	 * When true, children use the detailed layout with name, hardware model, and software version
	 * plus protocol version; when false, a shorter layout with name and a labelled software
	 * version.
	 */
	private boolean fullDetails;
	/**
	 * Read only when fullDetails is false: true selects the left/right variant of the short child
	 * layout.
	 */
	private boolean isForSupported;
        
        
        

	public ExpListView_PRG1000_BrandsAndSuppPlatforms(Context pContext, ExpandableListView pExpandableListView, List<PRG1000BrandGroup> pGroupCollection, boolean fuulDetails, boolean isForSupported) {
		super();
		this.mContext = pContext;
		this.mGroupCollection = pGroupCollection;
		this.mExpandableListView = pExpandableListView;
		this.fullDetails = fuulDetails;
		this.isForSupported = isForSupported;
		// Listeners go onto the passed list at once; the setters replace any listeners an earlier
		// adapter put on the same list.
		setListEvent();

	}

	/**
	 * The expand and collapse listeners refresh the adapter so getGroupView redraws the header
	 * arrow for the group's new state.
	 */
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
		
		// Toggles the clicked group itself and returns true, which tells the list the click is
		// handled so its default toggle does not also run and undo this one.
		mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,final int groupPosition, long id) {
				PRG1000BrandGroup prg1000BrandGroup = mGroupCollection.get(groupPosition);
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
		// Indexes the group's child array directly, so a childPosition past its length throws
		// ArrayIndexOutOfBoundsException.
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
		// Child ids are positions within the group, so with hasStableIds returning true they hold
		// only while each group's array keeps its order.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
		
		// A fresh view is inflated on every call rather than reusing convertView; if the group or
		// the starter entry is null, convertView is returned unchanged and may be null.
		PRG1000BrandGroup brands = mGroupCollection.get(groupPosition);
		if (brands != null) {
                    DmPRG1000Manager.DmPRG1000StarterInfo i = brands.GroupItemChildArray[childPosition];

                    if (i != null) {
                        // Detailed layout: for softwareVersion "1.2" and ptVersion "7" the version
                        // field reads "1.2(7)".
                        if (fullDetails == true) {
                            convertView = LayoutInflater.from(mContext).inflate(R.layout.prg1000_supported_starter_child, null);
                            RelativeLayout rlPrg1000StarterChild = (RelativeLayout) convertView.findViewById(R.id.rlPrg1000StarterChild);
                            TextView tvStarterName = (TextView) convertView.findViewById(R.id.tvStarterDisplayName);
                            TextView tvHwModel = (TextView) convertView.findViewById(R.id.tvHwModel);
                            TextView tvSwVesrion = (TextView) convertView.findViewById(R.id.tvSwVersion);							
                            tvStarterName.setText(i.productName);
                            tvHwModel.setText(i.hardwareModel);
                            String swVer = String.format("%s(%s)", i.softwareVersion, i.ptVersion);
                            tvSwVesrion.setText(swVer);
                            
                            // set custom font
                            Typeface typeFace = FontLoader.getTypeFace(mContext, "CopperPlateBold");
                            // A null typeface from FontLoader leaves the layout's default font in
                            // place.
                            if(typeFace!=null){
                                if(tvStarterName!=null){
                                    tvStarterName.setTypeface(typeFace);
                                }
                                if(tvHwModel!=null){
                                    tvHwModel.setTypeface(typeFace);
                                }
                                if(tvSwVesrion!=null){
                                    tvSwVesrion.setTypeface(typeFace);
                                }
                            }
                            // Tags the detailed row with its group, starter, and both positions
                            // for code that later reads the view's tag; the short layouts below
                            // get no tag.
                            PRG1000ObjectHolderGroupAndChild viewHolder = new PRG1000ObjectHolderGroupAndChild(brands, i, groupPosition, childPosition);
                            convertView.setTag(viewHolder);
                        } else {
                            if (isForSupported == true) {
                                convertView = LayoutInflater.from(mContext).inflate(R.layout.prg1000_product_starter_child_normal_left_right, null);
                            } else {
                                convertView = LayoutInflater.from(mContext).inflate(R.layout.prg1000_product_starter_child_normal, null);
                            }
                            RelativeLayout rlPrg1000StarterChild = (RelativeLayout) convertView.findViewById(R.id.rlPrg1000StarterChild);
                            TextView tvStarterName = (TextView) convertView.findViewById(R.id.tvStarterDisplayName);																		
                            TextView tvSwVesrion = (TextView) convertView.findViewById(R.id.tvSWverion);							
                            tvStarterName.setText(i.productName);
                            // Short layout: the version line is the localized software_version
                            // label, two spaces, then softwareVersion, e.g. the label followed by
                            // "  1.2".
                            String swVer = String.format("%s  %s", mContext.getResources().getString(R.string.software_version), i.softwareVersion);
                            tvSwVesrion.setText(swVer);							
                            // set custom font
                            Typeface typeFace = FontLoader.getTypeFace(mContext, "CopperPlateBold");
                            if(typeFace!=null){
                                if(tvStarterName!=null){
                                    tvStarterName.setTypeface(typeFace);
                                }								
                                if(tvSwVesrion!=null){
                                    tvSwVesrion.setTypeface(typeFace);
                                }
                            }
                        }
                    }
                }
		return convertView;
	}
	
	

	@Override
	public int getChildrenCount(int groupPosition) {
		PRG1000BrandGroup brands = mGroupCollection.get(groupPosition);
		// A null group reports -1 children instead of throwing.
		return brands!=null?brands.GroupItemChildArray.length:-1;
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
		Log.d("PRG1000 Supported Products Adapter, getGroupView()","groupPosition= "+groupPosition+", isExpanded= "+isExpanded);
		PRG1000BrandGroup brands = mGroupCollection.get(groupPosition);
		if(brands != null){
			// Group 0 uses its own first-group header layout; every later group uses the blue one.
			if(groupPosition == 0){
				convertView = LayoutInflater.from(mContext).inflate(R.layout.prg1000_feature_group_first, null);
			}else{
				convertView = LayoutInflater.from(mContext).inflate(R.layout.prg1000_feature_group_blue, null);
			}
			TextView left_txt = (TextView)convertView.findViewById(R.id.txt_left);
			ImageView etig_img = (ImageView) convertView.findViewById(R.id.edit_group_img);
			left_txt.setText(brands.header_text);
			
			Log.d("PRG1000 Supported Products,left_txt.setText(i.header_text)= ",brands.header_text);
			// set custom font
			Typeface typeFace = FontLoader.getTypeFace(mContext, "CopperPlateBold");
			if(typeFace!=null && left_txt != null){
				left_txt.setTypeface(typeFace);
			}
			
			final int sdk = android.os.Build.VERSION.SDK_INT;
			// The arrow shows up when expanded and down when collapsed; below Jelly Bean
			// setBackgroundDrawable is used because setBackground only exists from that API level.
			if(isExpanded){
			    if(sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
	                            if(etig_img!=null)etig_img.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.img_expand_up));
			    } else {
			        if(etig_img!=null)etig_img.setBackground(mContext.getResources().getDrawable(R.drawable.img_expand_up));
			    }
			    // Expands the group with animation only when the list does not already hold it
			    // expanded.
			    if(!this.mExpandableListView.isGroupExpanded(groupPosition)){
			        this.mExpandableListView.expandGroup(groupPosition,true);
			    }
			}else{
			    if(sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
	                            if(etig_img!=null)etig_img.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.img_expand_down));
			    } else {
			        if(etig_img!=null)etig_img.setBackground(mContext.getResources().getDrawable(R.drawable.img_expand_down));
			    }
			    // Mirrors the expand branch: the list is collapsed only if it still reports the
			    // group expanded, so a redraw does not call collapseGroup again and re-enter the
			    // collapse listener's notifyDataSetChanged.
			    if(this.mExpandableListView.isGroupExpanded(groupPosition)){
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
		// Every child row can be selected and clicked.
		return true;
	}
}
