/*
 * Draws a flat firmware list whose rows all come from a DmKitFirmwareCategory. The category
 * supplies the row count, each row's object and its type, and also tells whether a product can
 * expand and whether it is showing its best firmware. Type 0 rows are category header strings,
 * type 1 rows are product name strings and type 2 rows are DmKitFirmware entries, each with its
 * own layout. A recycled view is reused only when its tag holds the same position; otherwise a
 * fresh layout is inflated. Tapping a firmware row's info button stores that firmware and passes
 * it to the BtnInfoCallBack given to the constructor.
 */
package com.norbelor.falcon.screen.dm_kit_firmware_view_controller;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbelor.falcon.DmServer.DmKitFirmware.DmKitFirmware;
import com.norbelor.falcon.DmServer.DmKitFirmwareCategory.DmKitFirmwareCategory;
import com.norbelor.falcon.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class FwListAdapter extends BaseAdapter {

	public static String TAG = "FwListAdapter";
	private ArrayList<Object> mData = new ArrayList<Object>();
	private TreeSet<Integer> sectionCategory = new TreeSet<Integer>();

	private LayoutInflater mInflater;
	private DmKitFirmwareCategory firmwareCategory;
	/**
	 * Receives the firmware whose info button was tapped.
	 */
	private BtnInfoCallBack btnInfoCallBack;

	private Context mContext;
	/**
	 * Starts as the constructor's value and is replaced by the firmware of each info-button tap.
	 */
	private DmKitFirmware selectedFirmware;
	private List<ItemF> mGroupCollection;
	private int[] groupStatus;
	
	
	public FwListAdapter(Context context, DmKitFirmwareCategory firmwareCategory, DmKitFirmware selectedFirmware, BtnInfoCallBack btnInfoCallBack) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = context;
		this.firmwareCategory = firmwareCategory;
		this.selectedFirmware = selectedFirmware;
		this.btnInfoCallBack = btnInfoCallBack;
	}

	public void addItem(final Object item) {
		mData.add(item);
		notifyDataSetChanged();
	}
	
	public void updateList(List<ItemF> pGroupCollection) {
		mGroupCollection = pGroupCollection;
		notifyDataSetChanged();
	}

	/**
	 * Records the header's index in mData within sectionCategory; with two items already added,
	 * the header lands at index 2.
	 */
	public void addSectionHeaderItem(final String item) {
		mData.add(item);
		sectionCategory.add(mData.size() - 1);
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		// Types come from the category and must fall in the range 0 to 2 to match
		// getViewTypeCount.
		return firmwareCategory.getItemObjectType(position);
	}

	@Override
	public int getViewTypeCount() {
		// Three row layouts, for header, product and firmware rows, matching the types handled in
		// getView.
		return 3;
	}

	@Override
	public int getCount() {
		return firmwareCategory.getCount();
	}

	@Override
	public Object getItem(int position) {
		return firmwareCategory.getObjectData(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int rowType = -1;

		// When the category has no object here, the recycled view is handed back without any
		// binding.
		Object i = getItem(position);

		if (i == null)
			return convertView;

		rowType = getItemViewType(position);

		// Header rows cast the object to String, so the category must hold a string at every type
		// 0 position.
		if (rowType == 0) {

			String description = (String) i;

			if (convertView == null) {
				
				convertView = LayoutInflater.from(this.mContext).inflate(
						R.layout.fw_list_category, null);
				convertView.setTag(position);

			} else {

				// The tag holds the position the view was last bound to, and a view from another
				// position is replaced by a new inflation rather than rebound. For example, a
				// header view tagged 4 that is offered for position 9 is dropped, and a new one
				// tagged 9 is made.
				int tag = (Integer) convertView.getTag();

				if (tag != position) {
					convertView = LayoutInflater.from(this.mContext).inflate(
							R.layout.fw_list_category, null);
					convertView.setTag(position);
				}
			}

			// Extract the textview
			TextView title = (TextView) convertView
					.findViewById(R.id.txtFwListCategory);

			 // Header rows clear their listeners and long-click so they act as plain labels.
			 convertView.setOnClickListener(null);
			 convertView.setOnLongClickListener(null);
			 convertView.setLongClickable(false); 
			
			 // set data
			if (title != null) {
				title.setText(description);
			}

		} else if (rowType == 1) {

			// Product rows likewise carry the product name as a String.
			String product_Name = (String) i;

			if (convertView == null) {

				convertView = LayoutInflater.from(this.mContext).inflate(
						R.layout.fw_listrow_group1, null);

				convertView.setTag(position);

			} else {

				int tag = (Integer) convertView.getTag();

				if (tag != position) {

					convertView = LayoutInflater.from(this.mContext).inflate(
							R.layout.fw_listrow_group1, null);

					convertView.setTag(position);
				}
			}

			ImageView img = (ImageView) convertView
					.findViewById(R.id.expand_img);

			TextView product_name = (TextView) convertView
					.findViewById(R.id.group_product_name);

			TextView best_fw_text = (TextView) convertView
					.findViewById(R.id.group_betst_fw_txt);

			// Expandable products show the arrow and a label chosen by isBestFirmware; other
			// products show only their name.
			if (this.firmwareCategory.isProductExpandable(position) == true) {

				if (product_name != null) {
					product_name.setText(product_Name);
				}

				// A best-firmware row shows the down arrow and offers all solutions. Otherwise the
				// product is showing all solutions, so the row shows the up arrow and offers to go
				// back to the best firmware.
				// A recycled row may have been made clickable by the branch below, which would
				// keep the tap from the list.
				convertView.setClickable(false);
				if (img != null)
					img.setVisibility(View.VISIBLE);

				if (this.firmwareCategory.isBestFirmware(position) == true) {

					if (img != null)
						img.setImageResource(R.drawable.derulare_down);
					if (best_fw_text != null)
						best_fw_text.setText("VIEW ALL SOLUTIONS +");

				} else {

					if (img != null)
						img.setImageResource(R.drawable.derulare_up);

					if (best_fw_text != null)
						best_fw_text.setText("VIEW BEST FIRMWARE -");

				}

			} else {

				// A product that cannot expand drops its listeners, hides the arrow and blanks the
				// label.
				convertView.setOnClickListener(null);
				convertView.setOnLongClickListener(null);
				convertView.setLongClickable(false);

				if (product_name != null) {
					product_name.setText(product_Name);
				}

				if (img != null)
					img.setVisibility(View.GONE);

				if (best_fw_text != null)
					best_fw_text.setText("");
			}

		} else if (rowType == 2) {

			// Firmware rows look up every view again on each bind, because these rows keep only a
			// position tag and no holder.
			final DmKitFirmware f = (DmKitFirmware) i;

			if (convertView == null) {

				convertView = LayoutInflater.from(this.mContext).inflate(
						R.layout.fw_view_item, null);

				convertView.setTag(position);

			} else {
				int tag = (Integer) convertView.getTag();
				if (tag != position) {
					convertView = LayoutInflater.from(this.mContext).inflate(
							R.layout.fw_view_item, null);
					convertView.setTag(position);
				}
			}

			ImageView imageView_img_prog = (ImageView) convertView
					.findViewById(R.id.imageView_img_prog_g);

			TextView textProg = (TextView) convertView
					.findViewById(R.id.textProg);

			ImageView imageView_img_start = (ImageView) convertView
					.findViewById(R.id.imageView_img_start_d);

			TextView textStart = (TextView) convertView
					.findViewById(R.id.textStart);

			TextView txtFwNameAndVersion = (TextView) convertView
					.findViewById(R.id.txtFwNameAndVersion);

			TextView txtFirmwareState = (TextView) convertView
					.findViewById(R.id.txtFirmwareState);

			ImageView imgView_img_eips_d = (ImageView) convertView
					.findViewById(R.id.imgView_img_eips_d);
			
			TextView textAnalogCore = (TextView) convertView
					.findViewById(R.id.textAnalogCore);

			ImageView imgView_img_key2go_d = (ImageView) convertView
					.findViewById(R.id.imgView_img_key2go_d);

			ImageView imgView_img_rsr_d = (ImageView) convertView
					.findViewById(R.id.imgView_img_rsr_d);

			ImageView imgView_img_rxt_d = (ImageView) convertView
					.findViewById(R.id.imgView_img_rxt_d);

			ImageView imgView_img_smart_start_d = (ImageView) convertView
					.findViewById(R.id.imgView_img_smart_start_d);

			ImageView imgView_img_lock_start_d = (ImageView) convertView
					.findViewById(R.id.imgView_img_lock_start_d);

			final Button imageButton = (Button) convertView
					.findViewById(R.id.imageBtnFwInfo);

			// The button's tag carries this row's firmware, so the click handler reads the
			// firmware from the tapped button.
			imageButton.setTag(f);

			imageButton.setOnClickListener(
		  		   new View.OnClickListener() {
		  			   @Override
		  			   public void onClick(View v) {
		  				   // Each tap overwrites the adapter-wide selectedFirmware before the
		  				   // callback runs.
		  				   selectedFirmware 	         = (DmKitFirmware)v.getTag();
		  				   
		  				 Log.d("FwAdapter Btn_onClick: ", "selectedFirmware = " + String.valueOf(selectedFirmware)
		  						 + " , f.webInfoFirmwareNV= " + selectedFirmware.webInfoFirmwareNV);
		  				 
		  				if (selectedFirmware != null){
		  					btnInfoCallBack.onBtnClick(selectedFirmware);
						}
		  			   }
		  		   });

			String webInfoLockStopCompatible = f.webInfoLockStopCompatible;
			String webInfoLockStartCompatible = f.webInfoLockStartCompatible;
			String webInfoEipsCompatible 	= f.webInfoEipsCompatible.toLowerCase();;
			String webInfoKey2GoCompatible 	= f.webInfoKey2GoCompatible;
			String numberOfKeysForProgram 	= f.webInfoKeysToProgram;
			String numberOfKeysForStart 	= f.webInfoKeysAfterProgram;
			String webInfoSmartStartCompatible = f.webInfoSmartStartCompatible;
			String webInfoRSRCompatible 	= f.webInfoRSRCompatible;
			String webInfoRXTCompatible 	= f.webInfoRXTCompatible;
			String firmwareName 			= f.webInfoFirmwareNV;

			String firmwareState 			= f.firmwareStateDescription()
					.toUpperCase();
			
			String analogcalCore = f.webInfoIsAnalogicalCore;

			textProg.setText(numberOfKeysForProgram);
			textStart.setText(numberOfKeysForStart);
			txtFwNameAndVersion.setText(firmwareName);
			txtFirmwareState.setText(firmwareState);
			
			// All six option slots and the analog-core label start hidden, so only what this
			// firmware supports becomes visible below.
			imgView_img_eips_d.setVisibility(View.GONE);
			imgView_img_key2go_d.setVisibility(View.GONE);
			imgView_img_rsr_d.setVisibility(View.GONE);
			imgView_img_rxt_d.setVisibility(View.GONE);
			imgView_img_smart_start_d.setVisibility(View.GONE);
			imgView_img_lock_start_d.setVisibility(View.GONE);
			textAnalogCore.setVisibility(View.GONE);

			// An analog-core firmware shows only the analog-core label and no option icons;
			// Boolean.parseBoolean accepts true in any letter case.
			if (Boolean.parseBoolean(analogcalCore.toLowerCase()) == true) {
				//Analog core true
				imgView_img_eips_d.setVisibility(View.GONE);
				imgView_img_key2go_d.setVisibility(View.GONE);
				imgView_img_rsr_d.setVisibility(View.GONE);
				imgView_img_rxt_d.setVisibility(View.GONE);
				imgView_img_smart_start_d.setVisibility(View.GONE);
				imgView_img_lock_start_d.setVisibility(View.GONE);
				textAnalogCore.setVisibility(View.VISIBLE);
				
			} else {
				
				textAnalogCore.setVisibility(View.GONE);
				imgView_img_eips_d.setVisibility(View.GONE);
				imgView_img_key2go_d.setVisibility(View.GONE);
				imgView_img_rsr_d.setVisibility(View.GONE);
				imgView_img_rxt_d.setVisibility(View.GONE);
				imgView_img_smart_start_d.setVisibility(View.GONE);
				imgView_img_lock_start_d.setVisibility(View.GONE);

				// Supported options are collected in a fixed order: EIPS, KEY2GO, RSR, RXT, smart
				// start, then lock start.
				ArrayList<img_option> imgOptionsList = new ArrayList<img_option>();

				
				  if (Boolean.parseBoolean(webInfoEipsCompatible.toLowerCase()) ==
				  true)
				 imgOptionsList.add(img_option.EIPS);
				  if (Boolean.parseBoolean(webInfoKey2GoCompatible.toLowerCase())
				  == true) imgOptionsList.add(img_option.KEY2GO);
				  
				  if(Boolean.parseBoolean(webInfoRSRCompatible.toLowerCase()) == true)
				  imgOptionsList.add(img_option.RSR);
				  
				  if(Boolean.parseBoolean(webInfoRXTCompatible.toLowerCase()) == true)
				  imgOptionsList.add(img_option.RXT);
				  
				  if(Boolean.parseBoolean(webInfoSmartStartCompatible.toLowerCase()) ==true)
				  imgOptionsList.add(img_option.SMAERSTART); 
				
				 if (Boolean.parseBoolean(webInfoLockStartCompatible.toLowerCase()) == true)
				  imgOptionsList.add(img_option.LOCK3X);
				 
				 
				
				// fill the image slots in order with the supported options
				for (int j = 0; j < imgOptionsList.size(); j++) {

					// Slots are chosen by list index, not by option, so an icon can land in a slot
					// named for another option. With only RSR and lock start supported, the EIPS
					// slot shows the RSR drawable, the KEY2GO slot shows the lock-start drawable,
					// and the other four stay hidden.
					switch (j) {
					
					case 0:
						
						imgView_img_eips_d.setVisibility(View.VISIBLE);
						imgView_img_eips_d.setImageResource(getImageReseurce(imgOptionsList.get(j)));

						break;
						
					case 1:
						
						imgView_img_key2go_d.setVisibility(View.VISIBLE);
						imgView_img_key2go_d.setImageResource(getImageReseurce(imgOptionsList.get(j)));

						break;
						
					case 2:
						
						imgView_img_rsr_d.setVisibility(View.VISIBLE);
						imgView_img_rsr_d.setImageResource(getImageReseurce(imgOptionsList.get(j)));

						break;
						
					case 3:
						
						imgView_img_rxt_d.setVisibility(View.VISIBLE);
						imgView_img_rxt_d.setImageResource(getImageReseurce(imgOptionsList.get(j)));

						break;
						
					case 4:
						
						imgView_img_smart_start_d.setVisibility(View.VISIBLE);
						imgView_img_smart_start_d.setImageResource(getImageReseurce(imgOptionsList.get(j)));

						break;
						
					case 5:
						
						imgView_img_lock_start_d.setVisibility(View.VISIBLE);
						imgView_img_lock_start_d.setImageResource(getImageReseurce(imgOptionsList.get(j)));

						break;
					}
				}

			}

		}

		return convertView;

	}
	
	/**
	 * Options a firmware may support, listed in the order their icons fill the slots.
	 */
	enum img_option {
		EIPS,
		KEY2GO,
		RSR,
		RXT,
		SMAERSTART,
		LOCK3X
	}
	
	/**
	 * Maps each of the six options to its drawable for the slot loop in getView.
	 */
	private int getImageReseurce(img_option img) {
		if(img.equals(img_option.EIPS)) 
			return R.drawable.img_eips_d;
		else if(img.equals(img_option.KEY2GO)) 
			return R.drawable.img_key2go_d;
		
		else if(img.equals(img_option.RSR))
			return R.drawable.img_rsr_d;
		
			else if(img.equals(img_option.RXT))
			return R.drawable.img_rxt_d;
		
			else if(img.equals(img_option.SMAERSTART))
			return R.drawable.img_smart_start_d;
			
			else if(img.equals(img_option.LOCK3X))
			return R.drawable.img_lock_start_d;
			
		
			return -1;
	}
}
