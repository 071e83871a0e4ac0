/*
 * Feeds a list of FirmwareOptionGroup objects to an ExpandableListView: each group becomes a
 * header row, and its child maps are drawn by helper classes chosen by the group's headerID string
 * or header type. The constructor binds the adapter to the list view by installing its expand,
 * collapse, click and group-click listeners. On expand or collapse, if the connection check
 * passes, the group's headerData is replaced with a map built by the hosting
 * DmFirmwareOptionsViewController, and the list is redrawn. getGroupView then reads that
 * headerData to fill the header row. The context must be that controller, because listeners, the
 * save button and child helpers cast it.
 */
package com.norbelor.falcon.screen.dm_firmware_options_view_controller;

import android.annotation.SuppressLint;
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
import com.norbelor.falcon.UncaughtExceptionHandler.DirectechsMobile;
import com.norbelor.falcon.utils.FontLoader;
import com.norbelor.falcon.utils.Reachability;

import java.util.List;
import java.util.Map;

public class FwExpandableListAdapter extends BaseExpandableListAdapter
{
	
	private static final String TAG = "FwExpandableListAdapter";
    private static final boolean D       = false;
    
    private  Context 		    mContext;
    /**
     * Keeps the caller's list reference rather than a copy, so addGroup appends to the caller's
     * list. Group positions everywhere in the adapter index into this list.
     */
    private  List<FirmwareOptionGroup>  mGroupCollection;
    private  ExpandableListView mExpandableListView;
    private  int[]              groupStatus;
    
    private int lastExpandedPosition = -1;
    
    /**
     * Any expand, collapse, child-click or group-click listener already on the list view is
     * replaced here, since each setter holds a single listener.
     */
    public FwExpandableListAdapter(final Context context , ExpandableListView expandableListView, final List<FirmwareOptionGroup> groupCollection)
    {
        this.mContext         = context;
        this.mGroupCollection = groupCollection;
        this.mExpandableListView = expandableListView;
        this.groupStatus = new int[mGroupCollection.size()];
        
        // Runs during construction, so the listeners are in place before the list view can expand
        // any group.
        setListEvent();
        
    }// end FwExpandableListAdapter.
    
    
    /**
     * notifyDataSetChanged makes the list view query getGroupCount and redraw. Without it the new
     * group would not appear until some other refresh.
     */
    public void addGroup(final FirmwareOptionGroup group)
    {
    	mGroupCollection.add(group);
    	notifyDataSetChanged();
    }
    
    
    // Registers the expand, collapse and click listeners on the list view.
    private void setListEvent ()
    {
    	
    	// The expand listener rebuilds the header data for the group. Matching uses exact headerID
    	// strings. A group with an unmatched ID, such as a programmable-function group, keeps its
    	// headerData, but the list is still refreshed.
    	this.mExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() 
    	{	
			@Override
			public void onGroupExpand(int groupPosition) 
			{
				// The list view calls this only after the group has already opened. When offline,
				// only the alert is shown, so the group stays open with its old header data.
				if  (!Reachability.checkInternetConnection())
				{
					Reachability.NoInternetConectionAlert(DirectechsMobile.getInstance().getCurrentActivity());
					
				}
				else
				{	
					FirmwareOptionGroup g = mGroupCollection.get(groupPosition);

					if  (g.headerID.equals("InstallType"))
					{
						g.headerData = ((DmFirmwareOptionsViewController)mContext).initInstallsSelectionHeader();
					
					}else if  (g.headerID.equals("Eips"))
					{
						g.headerData = ((DmFirmwareOptionsViewController)mContext).initEipsHeader();
					}
					else if  (g.headerID.equals("HeaderKey2GO"))
					{
						g.headerData = ((DmFirmwareOptionsViewController)mContext).initKey2GoHeader();
					}
					else if  (g.headerID.equals("HeaderLockStart"))
					{
						// The static counter on DmChild_3LockStart is set back to 0 every time
						// this group opens, before its header map is rebuilt.
						DmChild_3LockStart.counter = 0;
						g.headerData = ((DmFirmwareOptionsViewController)mContext).initLockStartHeader();
					}
					else if  (g.headerID.equals("HeaderFiatCode"))
					{
						g.headerData = ((DmFirmwareOptionsViewController)mContext).initFiatCodeHeader();
					}
					else if  (g.headerID.equals("SmartStart"))
					{
						g.headerData = ((DmFirmwareOptionsViewController)mContext).initSmartStartHeader();
					}
					else if  (g.headerID.equals("HeaderRFTransmitter"))
					{
						g.headerData = ((DmFirmwareOptionsViewController)mContext).initRfTransmitterSelectionHeader();
					}	
					else if  (g.headerID.equals("HeaderRFBrand"))
					{
						g.headerData = ((DmFirmwareOptionsViewController)mContext).initRfBrandSelectionHeader();
					}
					else if  (g.headerID.equals("HeaderRfFirmware"))
					{
						g.headerData = ((DmFirmwareOptionsViewController)mContext).initRfFirmwareSelectionHeader();
					}	
					
					// Forces getGroupView to run again so the header row shows the new headerData.
					FwExpandableListAdapter.this.notifyDataSetChanged();
			        
				}// else

			}// onGroupExpand
		});
    	
    	// Mirrors the expand listener, calling the controller's hide methods for the same set of
    	// headerIDs, with one extra step for Eips.
    	this.mExpandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() 
    	{
			
			@Override
			public void onGroupCollapse(int groupPosition) 
			{
				if  (!Reachability.checkInternetConnection())
				{
					Reachability.NoInternetConectionAlert(DirectechsMobile.getInstance().getCurrentActivity());
					
				}
				else
				{	
					FirmwareOptionGroup g = mGroupCollection.get(groupPosition);
					if  (g.headerID.equals("InstallType"))
					{
						
						g.headerData = ((DmFirmwareOptionsViewController)mContext).hideInstallSelectionHeader();
						
					}else if  (g.headerID.equals("Eips"))
					{
						
						// Before the Eips header is replaced, four values from the first child map
						// are copied into the controller's kitFirmware. This needs at least one
						// child map, and each of those entries must be a String or null, or the
						// cast throws.
						String status = (String)g.GroupItemChildArray[0].get("EipsEnabled"); 
						String shutdown = (String)g.GroupItemChildArray[0].get("EipsShutdown");
						String alertM = (String)g.GroupItemChildArray[0].get("EipsAlertMinutes");
						String alertS = (String)g.GroupItemChildArray[0].get("EipsAlertSeconds");
						
						((DmFirmwareOptionsViewController)mContext).kitFirmware.optionEIPSEnabled = status;
						((DmFirmwareOptionsViewController)mContext).kitFirmware.optionEIPSTimeoutShutdown=shutdown;
						((DmFirmwareOptionsViewController)mContext).kitFirmware.optionEIPSTimeoutAlertMinutes=alertM;
						((DmFirmwareOptionsViewController)mContext).kitFirmware.optionEIPSTimeoutAlertSeconds=alertS;
						
						// The header is swapped only after the copy, so kitFirmware holds the
						// values present at the moment of collapse.
						g.headerData = ((DmFirmwareOptionsViewController)mContext).hideEipsHeader();
						
					}

					else if  (g.headerID.equals("HeaderKey2GO"))
					{
						
						g.headerData = ((DmFirmwareOptionsViewController)mContext).hideKey2GoHeader();
						
					}
					else if  (g.headerID.equals("HeaderLockStart"))
					{
						
						g.headerData = ((DmFirmwareOptionsViewController)mContext).hideLockStartHeader();
						
					}
					
					

					else if  (g.headerID.equals("HeaderFiatCode"))
					{
						
						g.headerData = ((DmFirmwareOptionsViewController)mContext).hideFiatCodeHeader();
						
					}
					else if  (g.headerID.equals("SmartStart"))
					{
						
						g.headerData = ((DmFirmwareOptionsViewController)mContext).hideSmartStartHeader();
						
					}
					
					else if  (g.headerID.equals("HeaderRFTransmitter"))
					{
						
						g.headerData = ((DmFirmwareOptionsViewController)mContext).hideRfTransmitterSelectionHeader();
						
					}
					else if  (g.headerID.equals("HeaderRFBrand"))
					{
						
						g.headerData = ((DmFirmwareOptionsViewController)mContext).hideRfBrandSelectionHeader();
						
					}
					else if  (g.headerID.equals("HeaderRfFirmware"))
					{
						
						g.headerData = ((DmFirmwareOptionsViewController)mContext).hideRfFirmwareSelectionHeader();
						
					}
					
					FwExpandableListAdapter.this.notifyDataSetChanged();
					
				}// else

			}// onGroupCollapse
			
		});
    	    	
    	
    	// Returning false leaves the click unhandled, so the list view carries on with its default
    	// child-click handling.
    	this.mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() 
    	{
			@Override
			public boolean onChildClick(	ExpandableListView parent, 
											View v, 
        									int groupPosition, 
        									int childPosition, 
        									long id)
			{
				Log.i("click at child", String.valueOf(childPosition) );
				
				return false;
				
			}// onChildClick
			
		});// setOnChildClickListener
    	
		// Returning false lets ExpandableListView toggle the group itself, and that toggle is what
		// fires the expand and collapse listeners above.
		this.mExpandableListView.setOnGroupClickListener( new ExpandableListView.OnGroupClickListener() 
		{
			@Override
			public boolean onGroupClick(ExpandableListView parent, 
                    					View v, 
                    					final int groupPosition, 
                    					long id) 
			{
				
				return false;
				
			}// onGroupClick
			
		});//setOnGroupClickListener.
        
    }
    
    
    /**
     * Returns the raw child Map with no bounds check, so childPosition must be below the group's
     * child array length.
     */
    @Override
    public Object getChild(final int groupPosition, final int childPosition)
    {
        // Here we get the children based on the parent
    	return this.mGroupCollection.get(groupPosition).GroupItemChildArray[childPosition];
    	
    }
    
    
    /**
     * Falls back to the base class, which gives every child the same view type. A recycled
     * convertView passed to a helper may therefore come from any group's child.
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

	/**
	 * The id is just the position within the group, so the third child of any group has id 2.
	 */
	@Override
    public long getChildId(int groupPosition, int childPosition)
    {
        return childPosition;
    }

	
	@SuppressWarnings("deprecation")
	@Override
	public View getChildView(int groupPosition,
							 int childPosition, 
							 boolean isLastChild, 
							 View convertView,
							 ViewGroup parent) 
	{
       
		
		// A new helper object is created on every call, and the view it returns replaces
		// convertView. The Installs helper is the only one not given this adapter.
		FirmwareOptionGroup group =  this.mGroupCollection.get(groupPosition);
		
       if(group != null)
       {
          final Map child         = group.GroupItemChildArray[childPosition];
          
          // Branches are tested in order, and the first headerID match wins.
          if (group.headerID.equals("InstallType"))
          {
        	  DmChild_Installs installs_view_oject = new DmChild_Installs();
        	  convertView = installs_view_oject.getChildView_Intaslls(	groupPosition,childPosition,isLastChild,convertView,parent,mContext,group,child,mExpandableListView);
          }
          else if (group.headerID.equals("Eips"))
          {
        	  DmChild_Eips eips_view_oject = new DmChild_Eips();
        	  convertView = eips_view_oject.getChildView_Eips(groupPosition,childPosition,isLastChild,convertView,parent,mContext,group,child,mExpandableListView,this); 
          }
          else if (group.headerID.equals("HeaderLockStart"))
          {
        	  DmChild_3LockStart lockStart_view_oject = new DmChild_3LockStart();
        	  convertView = lockStart_view_oject.getChildView_3xLockStart(groupPosition,childPosition,isLastChild,convertView,parent,mContext,group,child,mExpandableListView,this); 
          }
          
          else if (group.headerID.equals("HeaderKey2GO"))
          {
        	  DmChild_Key2Go kew2go_view_oject = new DmChild_Key2Go();
        	  convertView = kew2go_view_oject.getChildView_key2Go(groupPosition,childPosition,isLastChild,convertView,parent,mContext,group,child,mExpandableListView,this); 
          }
          else if (group.headerID.equals("HeaderFiatCode"))
          {
        	  DmChildFiatCode fiatCode_view_oject = new DmChildFiatCode();
        	  convertView = fiatCode_view_oject.getChildView_fiatCode(groupPosition,childPosition,isLastChild,convertView,parent,mContext,group,child,mExpandableListView,this); 
          }
          else if (group.headerID.equals("SmartStart"))
          {
        	  DmChildSmartStart smartStart_view_oject = new DmChildSmartStart();
        	  convertView = smartStart_view_oject.getChildView_smartStart(groupPosition,childPosition,isLastChild,convertView,parent,mContext,group,child,mExpandableListView,this); 
        	  
          }
          
          else if (group.headerID.equals("HeaderRFTransmitter"))
          {
        	  DmChildRfTransmitters rfTrnsmitters_view_oject = new DmChildRfTransmitters();
        	  convertView = rfTrnsmitters_view_oject.getChildView_rfTransmitters(groupPosition,childPosition,isLastChild,convertView,parent,mContext,group,child,mExpandableListView,this); 
        	 
          }
          else if (group.headerID.equals("HeaderRFBrand"))
          {
        	  DmChildRfBrand rfBrands_view_oject = new DmChildRfBrand();
        	  convertView = rfBrands_view_oject.getChildView_rfBrands(groupPosition,childPosition,isLastChild,convertView,parent,mContext,group,child,mExpandableListView,this); 
        	 
          }
          else if (group.headerID.equals("HeaderComplete"))
          {
        	  // the complete group has no child views
        	 
          }
          else if (group.headerID.equals("HeaderRfFirmware"))
          {
        	  DmChildRfFirmware rfFirmware_view_oject = new DmChildRfFirmware();
        	  convertView = rfFirmware_view_oject.getChildView_RfFirmware(groupPosition,childPosition,isLastChild,convertView,parent,mContext,group,child,mExpandableListView,this); 
        	 
          }
          else if (FirmwareOptionGroup.HEADER_TYPE.PROGRAMAMBLE_FUNCTION.equals(group.headerType()))
          {
        	  // Programmable-function groups are matched by headerType() and only after every
        	  // headerID test fails. Inside them, a child whose FirmwareAuxType is absent or null
        	  // gets the plain view, and any other child gets the Aux view.
        	  if( child.get("FirmwareAuxType") == null )
        	  {
	        	  DmChildProgramambleFunction programambleFunction_view_oject = new DmChildProgramambleFunction();
	        	  convertView = programambleFunction_view_oject.getChildView_programableFunction(groupPosition,childPosition,isLastChild,convertView,parent,mContext,group,child,mExpandableListView,this); 
        	  }
        	  else
        	  {
        		  DmChildProgramambleFunction_Aux programableFuction_AUX_view_oject = new DmChildProgramambleFunction_Aux();
        		  convertView = programableFuction_AUX_view_oject.getChildView_programableFunction_AUX(groupPosition,childPosition,isLastChild,convertView,parent,mContext,group,child,mExpandableListView,this); 
        	  }
        	 
          }

          
        } // END if (group != null)
       
        // When no branch matches, for example the complete group, the incoming convertView is
        // returned untouched, whether it is null or a recycled view.
        return convertView;
        
    }// END getChildView


	@Override
	public int getChildrenCount(final int groupPosition)
	{
		
      // The count is the length of the group's child array, so four child maps give 4. rc stays -1
      // only when the list holds null at that position.
      int rc = -1;
      FirmwareOptionGroup group =  this.mGroupCollection.get(groupPosition);
      if(group != null)
      {
    	  rc = group.GroupItemChildArray.length;
      }
      return rc;
      
	}// END getChildernCount
    
    

	@Override
	public Object getGroup(final int groupPosition) 
	{
		return this.mGroupCollection.get(groupPosition);

	}


	@Override
	public int getGroupCount() 
	{
		// Reads the live list size, so groups added through addGroup are counted after the next
		// notify.
		return this.mGroupCollection.size();
		
	}// END getGroupCount
    
    
    @Override
    public long getGroupId(final int groupPosition)
    {
        // The group id equals its position, so the first group has id 0.
        return groupPosition;
        
    }// END getGroupId


	@SuppressLint("InflateParams")
	@Override
	public View getGroupView(final int groupPosition,
							 final boolean isExpanded,
	                         		  View convertView, 
	                         		  ViewGroup parent)
	{
        // A fresh layout is inflated on every call and convertView is never reused. Each header
        // therefore starts with default listeners and visibility.
        FirmwareOptionGroup group = (FirmwareOptionGroup) this.mGroupCollection.get(groupPosition);
        
        if (group != null)
        {
			// Groups of the final-save type get a layout with a save button. Click and long-click
			// handling on the row itself is cleared so only the button responds.
			if (FirmwareOptionGroup.HEADER_TYPE.FINAL_GROUP_SAVE.equals(group.headerType()))
			{
		        convertView = LayoutInflater.from(this.mContext).inflate(R.layout.opt_fw_final_group_save, null);
		        convertView.setOnClickListener(null);
		        convertView.setOnLongClickListener(null);
		        convertView.setLongClickable(false); // avoidi long-click-event
		        
		        // ui components
				Button btn_save = (Button) convertView.findViewById(R.id.btn_save_final_group);
				// FontLoader may return null, in which case the layout's default font is kept.
				Typeface typeFace =  FontLoader.getTypeFace( mContext ,  "CopperPlateBold"); 
				if(typeFace!=null && btn_save!=null)
				{
					btn_save.setTypeface(typeFace);
				}
				
				// The save button hands control to the controller's gotoDmFlashViewController.
				btn_save.setOnClickListener(
											new View.OnClickListener() 
											{
												public void onClick(View v) {
													((DmFirmwareOptionsViewController)mContext).gotoDmFlashViewController();
													
												}// onClick
											});
			}else
			{
		        convertView = LayoutInflater.from(this.mContext).inflate(R.layout.option_fw_group, null);
		        
		        TextView left_txt 	= (TextView) convertView.findViewById(R.id.txt_left);
		        TextView right_txt 	= (TextView) convertView.findViewById(R.id.txt_right);
		        
		        ImageView etig_img 	= (ImageView) convertView.findViewById(R.id.edit_group_img);
		       
		        // headerData values are Strings, as setText and parseInt here require. The two
		        // label keys fill the left and right texts.
		        left_txt.setText(group.headerData.get("KeyHeader0LabelLeft"));
		        right_txt.setText(group.headerData.get("KeyHeader0LabelRight"));
		        
		        

		        Typeface typeFace =  FontLoader.getTypeFace( mContext ,  "CopperPlateBold"); 
				if(typeFace!=null)
				{
					if(left_txt!=null)
					{
						left_txt.setTypeface(typeFace);
					}
					if(right_txt!=null)
					{
						right_txt.setTypeface(typeFace);
					}
				}

		      
		        // KeyHeaderShowItems must be present and numeric, or parseInt throws
		        // NumberFormatException. The value "1" hides the edit icon while keeping its
		        // space, and "0" or any other number shows it.
		        if ( Integer.parseInt(group.headerData.get("KeyHeaderShowItems")) == 1 )
		        {
		        	etig_img.setVisibility(View.INVISIBLE);
		        }else
		        {
		        	etig_img.setVisibility(View.VISIBLE);
		        }
		        
		        // Programmable-function headers only get an orange background. Otherwise, the last
		        // group (position 5 when there are 6) has its row clicks cleared, so a
		        // programmable-function group in last place keeps them.
		        if ( FirmwareOptionGroup.HEADER_TYPE.PROGRAMAMBLE_FUNCTION.equals(group.headerType()))
		        {
		        	convertView.setBackgroundColor(mContext.getResources().getColor(R.color.lightOrangeColorX));
		        }else if (groupPosition == this.mGroupCollection.size()-1)
		        {
		        	 //to disable touch  on selected row
		        	convertView.setOnClickListener(null);
		        	convertView.setOnLongClickListener(null);
		        	convertView.setLongClickable(false); // avoidi long-click-event
		        	
		        }// ENDs ifs.
		        
		       
		        // KeyHeaderDisableTap must also parse as an integer, or building the header row
		        // throws.
		        int isTapEnabel = Integer.parseInt(group.headerData.get("KeyHeaderDisableTap"));

		        if (isTapEnabel == 1)
		        {
		      
		        }

	        }// ENDs else. find group type

        }// group != null
        
        // Return the Group View
        return convertView;
        
    }// getGroupView -> END.


    
    @Override
    public boolean hasStableIds()
    {
        // Tells the list view that ids from getGroupId and getChildId identify items across data
        // changes.
        return true;
        
    }// END hasStableIds


    @SuppressWarnings("deprecation")
	@Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
    	// Every child is reported selectable, which allows the child-click listener to receive
    	// clicks.
    	return true;
        
    }// END isChildSelectable
    
    
    /**
     * Clears the selected flag on each child map of the group through DmCollectionViewCell.
     */
    private void deselctAllCellInGroup(FirmwareOptionGroup group)
    {
    	for (Map ch : group.GroupItemChildArray)
    	{
    		// de-select all group cells.
    		DmCollectionViewCell.setCellIsSelected(ch, false); 
    		
    	}
    	
    }// deselctAllCellInGroup 
    
    
}// END FwExpandableListAdapter
