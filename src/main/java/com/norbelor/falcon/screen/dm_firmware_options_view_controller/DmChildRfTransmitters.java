/*
 * Builds the expandable-list child row that offers up to three RF transmitter cells, each with a
 * label, a remote image and a loading spinner. getChildView_rfTransmitters inflates the row and
 * wires one click listener per cell. It then calls setDataForItem, which hides cells with no map
 * entry, shows cached images or starts downloads, and styles each cell through updateObject. Row
 * state (child map, option group, adapter, list view) lives in fields, so an instance reflects the
 * row it built last. A click leaves only that cell selected in the group, reports it to the
 * hosting controller and collapses the group.
 */
package com.norbelor.falcon.screen.dm_firmware_options_view_controller;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norbelor.falcon.DmServer.dm_rf_transmitter.DmRFRemote;
import com.norbelor.falcon.DmServer.dm_rf_transmitter.DmRFRemoteImageDownloadHandler;
import com.norbelor.falcon.R;
import com.norbelor.falcon.dm_view.DmProgressView;
import com.norbelor.falcon.utils.FontLoader;

import java.util.LinkedHashMap;
import java.util.Map;

public class DmChildRfTransmitters {

	private static final String TAG = "DmChildRfTransmitters";
	private static final boolean D = false;
	private TextView labelTransmitter_1;
	private TextView labelTransmitter_2;
	private TextView labelTransmitter_3;
	private LinearLayout linear_1;
	private LinearLayout linear_2;
	private LinearLayout linear_3;
	private ImageView imageViewTransmitter_1;
	private ImageView imageViewTransmitter_2;
	private ImageView imageViewTransmitter_3;
	private ImageView imageViewTransmitter;
	private ProgressBar progressBar_1, progressBar_2, progressBar_3;
	private Context mContext;
	private FwExpandableListAdapter adapter;
	private DmProgressView progressView;
	/**
	 * Child map for the row, with one entry per cell under the keys image_1, image_2 and image_3;
	 * each entry holds a name, a selection flag and the RFTransmitterObject remote.
	 */
	private Map data;
	private FirmwareOptionGroup group;
	private ExpandableListView mExpandableListView;
	/**
	 * Entry of the cell being handled in the current pass of a setDataForItem loop.
	 */
	Map dataId;
	/**
	 * Along with imageViewTransmitter, a scratch reference to the views of the cell that the
	 * second setDataForItem loop is on, reassigned on every pass.
	 */
	private ProgressBar progressBar;
	
	/**
	 * A new row is inflated on every call and convertView is not reused. mContext must be an
	 * Activity, and it must also be the DmFirmwareOptionsViewController, because updateObject
	 * casts it to that type on a click.
	 */
	public View getChildView_rfTransmitters(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent, Context mContext,FirmwareOptionGroup optionGroup, Map childData, final ExpandableListView mExpandableListView,FwExpandableListAdapter adapter){
		this.mContext = mContext;
		this.adapter = adapter;
		this.mExpandableListView = mExpandableListView;
		progressView = new DmProgressView((Activity)mContext);
		// This must run before setDataForItem at the end, which reads this.data. A null childData
		// gets a placeholder set of three unselected entries.
		intitData(childData);
		group = optionGroup;
		View view = LayoutInflater.from(mContext).inflate(R.layout.opt_fw_child_rf_transmitter, null);
		//remove click listener so it will not get complete view click event
		//performed.
		view.setOnClickListener(null);
		view.setOnLongClickListener(null);
		view.setLongClickable(true);

		imageViewTransmitter_1 = (ImageView) view.findViewById(R.id.opt_fw_child_rf_tramitter_imgView_1);
		labelTransmitter_1 = (TextView) view.findViewById(R.id.label_opt_fw_text_child_rftransmitter_name_1);
		linear_1 = (LinearLayout) view.findViewById(R.id.opt_fw_child_rf_transmitter_linear_2);
		progressBar_1 = (ProgressBar) view.findViewById(R.id.opt_fw_child_rf_tramitter_progress_bar_1);
		// The tag carries the group position, so the click can collapse the right group.
		linear_1.setTag(new ObjectHolderGroupAndChild(optionGroup, childData, groupPosition));
		linear_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ObjectHolderGroupAndChild o = (ObjectHolderGroupAndChild) view.getTag();
				// Every RF cell in the group is cleared first, so at most one stays selected.
				// Index 0 is then marked, and updateObject(0, true) restyles the cell and reports
				// it to the controller.
				DmCollectionViewCell.deselectAllCellRF(group);
				DmCollectionViewCell.setCellIsSelectedRF(data, true,0);
				updateObject(0, true);
				mExpandableListView.collapseGroup(o.groupPosition);
			}
		});
		imageViewTransmitter_2 = (ImageView) view.findViewById(R.id.opt_fw_child_rf_tramitter_imgView_2);
		labelTransmitter_2 = (TextView) view.findViewById(R.id.label_opt_fw_text_child_rftransmitter_name_2);
		linear_2 = (LinearLayout) view.findViewById(R.id.opt_fw_child_rf_transmitter_linear_3);
		progressBar_2 = (ProgressBar) view.findViewById(R.id.opt_fw_child_rf_tramitter_progress_bar_2);
		linear_2.setTag(new ObjectHolderGroupAndChild(optionGroup, childData, groupPosition));
		linear_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ObjectHolderGroupAndChild o = (ObjectHolderGroupAndChild) view.getTag();
				DmCollectionViewCell.deselectAllCellRF(group);
				DmCollectionViewCell.setCellIsSelectedRF(data, true,1);
				updateObject(1, true);
				mExpandableListView.collapseGroup(o.groupPosition);
			}
		});
		imageViewTransmitter_3 = (ImageView) view.findViewById(R.id.opt_fw_child_rf_tramitter_imgView_3);
		labelTransmitter_3 = (TextView) view.findViewById(R.id.label_opt_fw_text_child_rftransmitter_name_3);
		linear_3 = (LinearLayout) view.findViewById(R.id.opt_fw_child_rf_transmitter_linear_4);
		progressBar_3 = (ProgressBar) view.findViewById(R.id.opt_fw_child_rf_tramitter_progress_bar_3);
		linear_3.setTag(new ObjectHolderGroupAndChild(optionGroup, childData, groupPosition));
		linear_3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ObjectHolderGroupAndChild o = (ObjectHolderGroupAndChild) view.getTag();
				DmCollectionViewCell.deselectAllCellRF(group);
				DmCollectionViewCell.setCellIsSelectedRF(data, true,2);
				updateObject(2, true);
				mExpandableListView.collapseGroup(o.groupPosition);
			}
		});

		Typeface typeFace = FontLoader.getTypeFace(mContext, "CopperPlateBold");

		if(typeFace != null){
			if(labelTransmitter_1 != null){
				labelTransmitter_1.setTypeface(typeFace);
			}
			if(labelTransmitter_2 != null){
				labelTransmitter_2.setTypeface(typeFace);
			}
			if(labelTransmitter_3 != null){
				labelTransmitter_3.setTypeface(typeFace);
			}
		}

		setDataForItem(data);
	return view;
	}
	/**
	 * Keeps the given map. When it is null, a new LinkedHashMap is filled with three entries whose
	 * name and image are the indices 0, 1 and 2 as strings, with duration 1.00 and selection
	 * cleared.
	 */
	private void intitData(Map data2) {
		this.data = data2;
		if(this.data == null){
			this.data = new LinkedHashMap();
			for(int i = 0;i<3;i++){
				Map im = new LinkedHashMap();
				im.put("RFTransmitterName", String.valueOf(i));
				im.put("RFTransmitterImage", String.valueOf(i));
				im.put("RFTransmitterAnimDuration", "1.00");
				DmCollectionViewCell.setCellIsSelected(im, false);
				if(i== 0)
					this.data.put("image_1", im);
				if(i== 1)
					this.data.put("image_2", im);
				if(i== 2)
					this.data.put("image_3", im);
			}
		}
	}
	/**
	 * Works in two passes. The first switches every present cell to a visible spinner and hidden
	 * image, and hides cells that have no entry. The second styles each present cell and loads its
	 * picture. INVISIBLE cells still keep their space in the layout.
	 */
	private void setDataForItem(Map data2) {
		this.data = data2;
		
		// Hide the images and show the progress bars
		for(int i = 0;i<3;i++){
			
			 if(i ==0 ){
				dataId =(Map) this.data.get("image_1");
				if(dataId == null){
					linear_1.setVisibility(View.INVISIBLE);
					continue;
				}else{
					imageViewTransmitter_1.setVisibility(View.INVISIBLE);
					progressBar_1.setVisibility(View.VISIBLE);
				}
			}
			if(i ==1 ){
				dataId =(Map) this.data.get("image_2");
				if(dataId == null){
					linear_2.setVisibility(View.INVISIBLE);
					continue;
				}else{
					imageViewTransmitter_2.setVisibility(View.INVISIBLE);
					progressBar_2.setVisibility(View.VISIBLE);
				}
			}
			if(i ==2 ){
				dataId =(Map) this.data.get("image_3");
				if(dataId == null){
					linear_3.setVisibility(View.INVISIBLE);
				}else{
					imageViewTransmitter_3.setVisibility(View.INVISIBLE);
					progressBar_3.setVisibility(View.VISIBLE);
				}
				
			}
		}
		for(int i = 0;i<3;i++){
	
			
			if(i ==0 ){
				dataId =(Map) this.data.get("image_1");
				imageViewTransmitter = imageViewTransmitter_1;
				if(dataId == null){
					linear_1.setVisibility(View.INVISIBLE);
					continue;
				}else{
					progressBar = progressBar_1;
				}
			}
			if(i ==1 ){
				dataId =(Map) this.data.get("image_2");
				imageViewTransmitter = imageViewTransmitter_2;
				if(dataId == null){
					linear_2.setVisibility(View.INVISIBLE);
					continue;
				}else{
					progressBar = progressBar_2;
				}
			}
			if(i ==2 ){
				dataId =(Map) this.data.get("image_3");
				imageViewTransmitter = imageViewTransmitter_3;
				if(dataId == null){
					linear_3.setVisibility(View.INVISIBLE);
					continue;
				}else{
					progressBar = progressBar_3;
				}
			}
			

				
			// Sets the label and the selected or plain border without reporting a selection, since
			// this is not a click.
			updateObject(i, false);
			DmRFRemote remote = (DmRFRemote) dataId.get("RFTransmitterObject");
			// Final copies are needed because the download callback runs later, when the shared
			// fields may already point at another cell.
			final ImageView imageViewTransmitterFinal = imageViewTransmitter;
			final ProgressBar progressBarFinal = progressBar;
			// A remote whose image is not yet downloaded shows its spinner until the handler
			// fires. A null bitmap shows the fallback img_key2go_d drawable instead.
			if(!remote.isImageDownloaded){
					imageViewTransmitter.setVisibility(View.INVISIBLE);
					progressBar.setVisibility(View.VISIBLE);
				
				remote.downloadImage(new DmRFRemoteImageDownloadHandler() {
					
					@Override
					public void onTaskCompleted(Bitmap image) {
						progressBarFinal.setVisibility(View.INVISIBLE);
						if(image != null){
							imageViewTransmitterFinal.setImageBitmap(image);
						} else {
							imageViewTransmitterFinal.setImageResource(R.drawable.img_key2go_d);
						}
						imageViewTransmitterFinal.setVisibility(View.VISIBLE);
					}
				});
				
			}else{
				// The bitmap cached by an earlier download is shown at once.
				imageViewTransmitter.setVisibility(View.VISIBLE);
				imageViewTransmitter.setImageBitmap(remote.remoteImageObject);
				progressBar.setVisibility(View.INVISIBLE);
			}
		}
		
		// Tells the adapter the data changed once every cell has been set up.
		this.adapter.notifyDataSetChanged();
	}
	
 
	/**
	 * Shows the progress view built in getChildView_rfTransmitters, with a message and no title.
	 */
	private void showProgressView(String message) {
		progressView.showProgressViewWoTitle(message);
	}
	
	private void hideProgressView() {
		progressView.dismissProgressView();
	}
	/**
	 * Indexes 0 to 2 map to the keys image_1 to image_3; any other index, or a missing entry, does
	 * nothing. Selected cells get the orange-stroke rounded background and others the plain
	 * rounded one. When isFromClickAction is true, the entry is passed to the controller's
	 * didSelectItem.
	 */
	private void updateObject(int index,boolean isFromClickAction){
		
		switch(index){
		case 0:
			Map im = (Map) data.get("image_1");
			if(im != null){
				labelTransmitter_1.setText((String)im.get("RFTransmitterName"));
				if(DmCollectionViewCell.getCellIsSelected(im)){
					int sdk = android.os.Build.VERSION.SDK_INT;
					// setBackground exists only from API 16 (JELLY_BEAN), so older devices use
					// setBackgroundDrawable.
					if(sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
						linear_1.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.rounded_view_orange_stroke));
						
					} else {
						linear_1.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_view_orange_stroke));
					}
				}else{
					int sdk = android.os.Build.VERSION.SDK_INT;
					if(sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
						linear_1.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.rounded_view));
					} else {
						linear_1.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_view));
					}
				}
				if(isFromClickAction){
					((DmFirmwareOptionsViewController)mContext).didSelectItem(group,im);
				}
				
			}
			break;
		case 1:
			// Reuses the im variable declared under case 0, because all cases share the switch
			// scope.
			im = (Map) data.get("image_2");
			if(im != null){
				labelTransmitter_2.setText((String)im.get("RFTransmitterName"));
				if(DmCollectionViewCell.getCellIsSelected(im)){;
					int sdk = android.os.Build.VERSION.SDK_INT;
					if(sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
						linear_2.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.rounded_view_orange_stroke));
					} else {
						linear_2.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_view_orange_stroke));
					}
				}else{
					int sdk = android.os.Build.VERSION.SDK_INT;
					if(sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
						linear_2.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.rounded_view));
					} else {
						linear_2.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_view));
					}
				}
				if(isFromClickAction){
					((DmFirmwareOptionsViewController)mContext).didSelectItem(group,im);
				}
			}
			break;
		case 2:
			im = (Map) data.get("image_3");
			if(im != null){
				labelTransmitter_3.setText((String)im.get("RFTransmitterName"));
				if(DmCollectionViewCell.getCellIsSelected(im)){
					int sdk = android.os.Build.VERSION.SDK_INT;
					if(sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
						linear_3.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.rounded_view_orange_stroke));
					} else {
						linear_3.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_view_orange_stroke));
					}
				}else{
					int sdk = android.os.Build.VERSION.SDK_INT;
					if(sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
						linear_3.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.rounded_view));
					} else {
						linear_3.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_view));
					}
				}
				
				if(isFromClickAction){
					((DmFirmwareOptionsViewController)mContext).didSelectItem(group,im);
				}
			}
			break;
			default:
				break;
		
		}
		
	}
	
	
}
