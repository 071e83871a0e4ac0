/*
 * Builds one expandable-list child row that shows up to three RF brand slots, each a layout with
 * an image, a name label and a progress bar. getChildView_rfBrands stores the context, adapter and
 * list, fills in placeholder data when none is given, inflates the row and wires a tap handler to
 * each slot, then hands off to setDataForItem. setDataForItem hides slots that have no entry,
 * repaints the others through updateObject, and either shows a brand's cached image or starts its
 * download. A slot tap clears the group's RF selection, marks that slot, reports it to the
 * controller through updateObject and collapses the group. Slot index 0, 1 and 2 maps to the data
 * keys image_1, image_2 and image_3.
 */
package com.norbelor.falcon.screen.dm_firmware_options_view_controller;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norbelor.falcon.DmServer.dm_rf_brands.DmRFBrand;
import com.norbelor.falcon.DmServer.dm_rf_brands.DmRFBrandImageDownloadHandler;
import com.norbelor.falcon.R;
import com.norbelor.falcon.dm_view.DmProgressView;
import com.norbelor.falcon.utils.FontLoader;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * View and data fields are overwritten on every call to getChildView_rfBrands, so the slot tap
 * handlers of an instance act on the row and data of its most recent call.
 */
public class DmChildRfBrand {
	
	private static final String TAG = "DmChildRfTransmitters";
	private static final boolean D = false;
	
	private DmProgressView progressView;


	private Context mContext; 
	private FwExpandableListAdapter adapter;
	/**
	 * Row data: a map from image_1, image_2 and image_3 to per-slot brand maps; slot taps pass it
	 * to DmCollectionViewCell.setCellIsSelectedRF with the slot index.
	 */
	private Map data;
	private FirmwareOptionGroup group;
	private ExpandableListView mExpandableListView;
	/**
	 * Points at the current slot's image view while setDataForItem's second loop runs; later
	 * iterations replace it.
	 */
	private ImageView imageViewBrand;
	private ImageView imageViewBrand_1;
	private ImageView imageViewBrand_2;
	private ImageView imageViewBrand_3;
	private TextView labelBrand_1;
	private TextView labelBrand_2;
	private TextView labelBrand_3;
	private LinearLayout linear_1;
	private LinearLayout linear_2;
	private LinearLayout linear_3;
	/**
	 * Current slot's spinner during setDataForItem's second loop, replaced on each iteration like
	 * imageViewBrand.
	 */
	private ProgressBar progressBar;
	private ProgressBar progressBar_1;
	private ProgressBar progressBar_2;
	private ProgressBar progressBar_3;
	
	
	/**
	 * Inflates a new row on every call; convertView, parent, childPosition and isLastChild are not
	 * read, so rows are never recycled.
	 */
	public View getChildView_rfBrands(final int groupPosition, final int childPosition,
	        boolean isLastChild, View convertView, ViewGroup parent,Context mContext,FirmwareOptionGroup optionGroup, Map itemData,final ExpandableListView mExpandableListView,FwExpandableListAdapter adapter) {
		
		this.mContext = mContext;
		this.adapter = adapter;
		this.mExpandableListView  = mExpandableListView;
		// The context must be an Activity for this cast, and updateObject later casts it to
		// DmFirmwareOptionsViewController when a slot is picked.
		this.progressView = new DmProgressView((Activity) mContext);
		
		// Must run before the tap handlers and setDataForItem, which read this.data; a null
		// itemData becomes three placeholder slots here.
		intitData (itemData);
		
		this.group = optionGroup;
		
		LayoutInflater inflater = LayoutInflater.from(mContext);
		
		View rl = inflater.inflate(R.layout.opt_fw_child_rf_brand, null);
		// Setting these listeners, even to null, leaves the row itself clickable and
		// long-clickable; only the three slot layouts below act on taps.
		rl.setOnClickListener(null);
		rl.setOnLongClickListener(null);
	    rl.setLongClickable(true);
	    
	    imageViewBrand_1 = (ImageView) rl.findViewById(R.id.opt_fw_child_rf_brand_imgView_1);
	    labelBrand_1 = (TextView) rl.findViewById(R.id.label_opt_fw_text_child_brand_name_1);

	    linear_1 = (LinearLayout) rl.findViewById(R.id.opt_fw_child_rf_brand_linear_2);
	    progressBar_1 = (ProgressBar) rl.findViewById(R.id.opt_fw_child_rf_brand_progress_bar_1);

	    // The handler reads only groupPosition back from this tag; the selection itself uses the
	    // data and group fields.
	    linear_1.setTag(new ObjectHolderGroupAndChild(optionGroup, itemData, groupPosition));
	    linear_1.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ObjectHolderGroupAndChild o = (ObjectHolderGroupAndChild)v.getTag();
			
	        // Clear the group's RF selection before marking slot 0, so the new pick replaces the
	        // old one; updateObject with true then repaints slot 0 and reports it to the
	        // controller before the group collapses.
	        DmCollectionViewCell.deselectAllCellRF(group);
	        DmCollectionViewCell.setCellIsSelectedRF(data, true, 0);
	        updateObject (0,true);
            (mExpandableListView).collapseGroup(o.groupPosition);

		  	}
	     });
	   
	    imageViewBrand_2 = (ImageView) rl.findViewById(R.id.opt_fw_child_rf_brand_imgView_2);	   
	    labelBrand_2 = (TextView) rl.findViewById(R.id.label_opt_fw_text_child_brand_name_2);

	    linear_2 = (LinearLayout) rl.findViewById(R.id.opt_fw_child_rf_brand_linear_3);
	    progressBar_2 = (ProgressBar) rl.findViewById(R.id.opt_fw_child_rf_brand_progress_bar_2);

	    linear_2.setTag(new ObjectHolderGroupAndChild(optionGroup, itemData, groupPosition));
	    linear_2.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ObjectHolderGroupAndChild o = (ObjectHolderGroupAndChild)v.getTag();

	        DmCollectionViewCell.deselectAllCellRF(group);
	        // Same sequence as slot 0, with index 1, which updateObject resolves to key image_2.
	        DmCollectionViewCell.setCellIsSelectedRF(data, true, 1);
	        updateObject (1,true);
            (mExpandableListView).collapseGroup(o.groupPosition);

		  	}
	     });
	    
	    imageViewBrand_3 = (ImageView) rl.findViewById(R.id.opt_fw_child_rf_brand_imgView_3);	    
	    labelBrand_3 = (TextView) rl.findViewById(R.id.label_opt_fw_text_child_brand_name_3);

	    linear_3 = (LinearLayout) rl.findViewById(R.id.opt_fw_child_rf_brand_linear_4);
	    progressBar_3 = (ProgressBar) rl.findViewById(R.id.opt_fw_child_rf_brand_progress_bar_3);

	    linear_3.setTag(new ObjectHolderGroupAndChild(optionGroup, itemData, groupPosition));
	    linear_3.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ObjectHolderGroupAndChild o = (ObjectHolderGroupAndChild)v.getTag();
			
	        DmCollectionViewCell.deselectAllCellRF(group);
	        // Same sequence with index 2, key image_3.
	        DmCollectionViewCell.setCellIsSelectedRF(data, true, 2);
	        updateObject (2,true);
            (mExpandableListView).collapseGroup(o.groupPosition);

		  	}
	     });
	    
	    
	    //Default Font family
	    final String fontFamilyName = "CopperPlateBold";
	   
	    // FontLoader may return null; the labels then keep the font from the layout.
	    Typeface typeFace = FontLoader.getTypeFace(mContext, fontFamilyName);

	    if (typeFace != null) {
	    	if (labelBrand_1!=null) {
				labelBrand_1.setTypeface(typeFace);
	    	}
	    	if (labelBrand_2!=null) {
	    		labelBrand_2.setTypeface(typeFace);
	    	}
	    	if (labelBrand_3!=null) {
	            labelBrand_3.setTypeface(typeFace);
	    	}
	    }

		// Runs last because it needs every slot view looked up above.
		setDataForItem(data);
				
	    
	    return rl;
		
	  }
	
	
	/**
	 * Adopts itemData as the row data; only when it is null it builds three unselected placeholder
	 * slots, e.g. i = 1 gets name "1", image "1" and duration "1.00" under key image_2.
	 */
	private void intitData (Map itemData) {
	    	this.data = itemData;
	            if (this.data==null) {
	            	this.data = new LinkedHashMap();

	    		    for (int i = 0; i < 3; i++) { 
		            	Map im = new LinkedHashMap();
				        im.put("RFBrandName",String.valueOf(i));
				        im.put("RFBrandImage",String.valueOf(i));
					    im.put("RFBrandAnimDuration","1.00");
					    
					    DmCollectionViewCell.setCellIsSelected(im, false);
			      
						if (i==0) {
							this.data.put("image_1",im);
						}
						
						if (i==1) {
							this.data.put("image_2",im);
						}
						
						if (i==2) {
							this.data.put("image_3",im);
						}
	                }
	        }
	  }
	  
	  /**
	   * Slot map being handled by setDataForItem's loops, refetched for each slot.
	   */
	  Map dataId;

	  
	  /**
	   * Paints the three slots in two passes: visibility first, then labels, backgrounds and
	   * images.
	   */
	  private void setDataForItem(Map itemData) {
	    	this.data = itemData;
	    	
	            /* Prepare View Cell*/
				for (int i = 0; i < 3; i++) {						
					// First pass: a slot with no map is made invisible, which keeps its space in
					// the layout; a present slot starts with its image hidden and its spinner
					// shown.
					if (i==0) {
						this.dataId = (Map)this.data.get("image_1");
						if (this.dataId == null) {
							linear_1.setVisibility(View.INVISIBLE);	
						} else {	
							imageViewBrand_1.setVisibility(View.INVISIBLE);
							progressBar_1.setVisibility(View.VISIBLE);
						}						
					}
				
					if (i==1) {
						this.dataId = (Map)this.data.get("image_2");						
						if (this.dataId == null) {
							linear_2.setVisibility(View.INVISIBLE);	
						} else {
							imageViewBrand_2.setVisibility(View.INVISIBLE);
							progressBar_2.setVisibility(View.VISIBLE);
						}
					}
					
					if (i==2) {
						this.dataId = (Map)this.data.get("image_3");
						if (this.dataId == null) {
							linear_3.setVisibility(View.INVISIBLE);	
						} else {
							imageViewBrand_3.setVisibility(View.INVISIBLE);
							progressBar_3.setVisibility(View.VISIBLE);
						}
					}
	            }         
	            
		        /* Download Image and Set Cell Object*/
				for (int i = 0; i < 3; i++) {						
					// Second pass: bind the slot's views to the shared fields, skip missing slots
					// with continue, otherwise repaint with updateObject(i, false), which sets
					// label and background without notifying the controller.
					if (i==0) {
						this.dataId = (Map)this.data.get("image_1");
						this.imageViewBrand = imageViewBrand_1;	
						if(this.dataId == null){
							linear_1.setVisibility(View.INVISIBLE);	
							continue;
						}else{
							this.progressBar = progressBar_1;	
						}						
					}
					
					if (i==1) {
						this.dataId = (Map)this.data.get("image_2");
						this.imageViewBrand = imageViewBrand_2;
						if(this.dataId == null){
							linear_2.setVisibility(View.INVISIBLE);	
							continue;
						}else{
							this.progressBar = progressBar_2;
						}
					}
					
					if (i==2) {
						this.dataId = (Map)this.data.get("image_3");
						this.imageViewBrand = imageViewBrand_3;
						if(this.dataId == null){
							linear_3.setVisibility(View.INVISIBLE);	
							continue;
						}else{
							this.progressBar = progressBar_3;
						}
					}					
					updateObject (i,false);
					
				    // A present slot map is read as carrying a DmRFBrand under RFBrandObject; its
				    // isImageDownloaded flag chooses between the cached bitmap and a download.
				    final DmRFBrand brand = (DmRFBrand)this.dataId.get("RFBrandObject");
				    if (brand.isImageDownloaded==false) {
					    
				    	this.imageViewBrand.setVisibility(View.INVISIBLE);
				    	progressBar.setVisibility(View.VISIBLE);
				    	// keep this slot's views for the download callback
				    	final ProgressBar slotProgressBar = progressBar;
				    	final ImageView slotImageView = imageViewBrand;
				    	// The callback paints through the copies taken above, so it reaches this
				    	// slot even if it runs after the loop has moved the shared fields on; a
				    	// null bitmap shows img_key2go_d instead.
				    	brand.downloadImage( new DmRFBrandImageDownloadHandler() {
							
							@Override
							public void onTaskCompleted(Bitmap image) {
								slotProgressBar.setVisibility(View.INVISIBLE);
								if(image != null){
									slotImageView.setImageBitmap(image);
								}else{
									slotImageView.setImageResource(R.drawable.img_key2go_d);
								}
			        		    slotImageView.setVisibility(View.VISIBLE);
							}
						});
				    } else {
				    	// Already downloaded: show brandImageObject at once and hide the spinner.
				    	imageViewBrand.setVisibility(View.VISIBLE);
	        		    imageViewBrand.setImageBitmap(brand.brandImageObject);
	        		    progressBar.setVisibility(View.INVISIBLE);
				    }
			    }
			    // Runs once after all three slots are painted.
			    adapter.notifyDataSetChanged();
	    }

	  /**
	   * Thin wrappers over the DmProgressView created for this row.
	   */
	  private void showProgressView (String message) {
		  progressView.showProgressViewWoTitle(message);
	  }
	  private void hideProgressView () {
		  progressView.dismissProgressView();
	  }

	
	/**
	 * Repaints slot id 0 to 2 (key image_1 to image_3); any other id, or a slot with no map, does
	 * nothing. It sets the label from RFBrandName and uses the orange-stroke background when the
	 * slot map is marked selected, the plain rounded one otherwise. With action true it also
	 * passes the slot map to the controller's didSelectItem; setDataForItem passes false, so
	 * painting alone never reports a selection.
	 */
	private void updateObject (int id,boolean action) {
		switch (id) {
			case 0: {
				Map im = (Map)this.data.get("image_1");
				if (im!=null) {
				
					labelBrand_1.setText((String)im.get("RFBrandName"));
					if (DmCollectionViewCell.getCellIsSelected(im)==true) {
						// brand selected
						{
							final int mSdkVersion = Build.VERSION.SDK_INT;
							// setBackground exists only from API 16 (Jelly Bean); older devices
							// use setBackgroundDrawable, which sets the same drawable.
							if (mSdkVersion < Build.VERSION_CODES.JELLY_BEAN){
								linear_1.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.rounded_view_orange_stroke));
							} else{
		
								linear_1.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_view_orange_stroke));
							}
						}
					} else {
						// brand not selected
						final int mSdkVersion = Build.VERSION.SDK_INT;
						if (mSdkVersion < Build.VERSION_CODES.JELLY_BEAN){
							linear_1.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.rounded_view));
						} else{
	
							linear_1.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_view));
						}
					}
					// The cast requires the context to be a DmFirmwareOptionsViewController.
					if (action) {
						((DmFirmwareOptionsViewController) mContext).didSelectItem(this.group, im);

					}
				}
			}
				break;
			// Same as case 0 for key image_2 and the second slot's views.
			case 1: {
				Map im = (Map)this.data.get("image_2");
				if (im!=null) {
				
					labelBrand_2.setText((String)im.get("RFBrandName"));
					if (DmCollectionViewCell.getCellIsSelected(im)==true) {
						// brand selected
						{
							final int mSdkVersion = Build.VERSION.SDK_INT;
							if (mSdkVersion < Build.VERSION_CODES.JELLY_BEAN){
								linear_2.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.rounded_view_orange_stroke));
							} else{
		
								linear_2.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_view_orange_stroke));
							}
						}
					} else {
						// brand not selected
						final int mSdkVersion = Build.VERSION.SDK_INT;
						if (mSdkVersion < Build.VERSION_CODES.JELLY_BEAN){
							linear_2.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.rounded_view));
						} else{
	
							linear_2.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_view));
						}
					}
					if (action) {
						((DmFirmwareOptionsViewController) mContext).didSelectItem(this.group, im);
					}
				}
			}
				break;
			// Same as case 0 for key image_3 and the third slot's views.
			case 2: {
				Map im = (Map)this.data.get("image_3");
				if (im!=null) {
				
					labelBrand_3.setText((String)im.get("RFBrandName"));
					if (DmCollectionViewCell.getCellIsSelected(im)==true) {
						// brand selected
						{
							final int mSdkVersion = Build.VERSION.SDK_INT;
							if (mSdkVersion < Build.VERSION_CODES.JELLY_BEAN){
								linear_3.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.rounded_view_orange_stroke));
							} else{
		
								linear_3.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_view_orange_stroke));
							}
						}
					} else {
						// brand not selected
						final int mSdkVersion = Build.VERSION.SDK_INT;
						if (mSdkVersion < Build.VERSION_CODES.JELLY_BEAN){
							linear_3.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.rounded_view));
						} else{
	
							linear_3.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_view));
						}
					}
					if (action) {
						((DmFirmwareOptionsViewController) mContext).didSelectItem(this.group, im);

					}
				}
			}
				break;
				
			default: 
				break;
		}
		
	}
	
}
