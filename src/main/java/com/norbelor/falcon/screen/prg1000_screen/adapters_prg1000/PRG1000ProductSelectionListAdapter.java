/*
 * Lists the starter products from a DmPRG1000Interface, reading availableProducts() on every call
 * so nothing is cached. The count ends at the first null entry. getView inflates a fresh row each
 * time, ignoring any recycled view, and fullDetails, fixed at construction, picks between a
 * detailed layout with the hardware model and a short one showing the name and software version.
 */
package com.norbelor.falcon.screen.prg1000_screen.adapters_prg1000;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbelor.falcon.R;
import com.norbelor.falcon.prg1000_models.DmPRG1000Interface;
import com.norbelor.falcon.prg1000_models.DmPRG1000Manager;
import com.norbelor.falcon.utils.FontLoader;

public class PRG1000ProductSelectionListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	private DmPRG1000Interface prg1000Interface;
	/**
	 * True selects the detailed row layout for every row; it cannot change after construction.
	 */
	private boolean fullDetails;
	public PRG1000ProductSelectionListAdapter(Context Context, DmPRG1000Interface prg1000Interface, boolean fullDetailContent) {
		mContext = Context;
		this.prg1000Interface = prg1000Interface;
		this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		fullDetails = fullDetailContent;
		
	}

	@Override
	public int getCount() {
		// Same rule as the other lists: {p1, p2, null} gives 2, and a full array gives its length.
		for(int i=0;i<prg1000Interface.availableProducts().length;i++){
			if(prg1000Interface.availableProducts()[i] == null){
				return i;
			}
		}
		return prg1000Interface.availableProducts().length ;
	}

	@Override
	public Object getItem(int position) {
		return prg1000Interface.availableProducts()[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DmPRG1000Manager.DmPRG1000StarterInfo starterInfo = prg1000Interface.availableProducts()[position];
		
		// A null entry skips inflation, so the incoming convertView is returned unchanged,
		// whatever it is.
		if(starterInfo != null)
		{
			
			if(fullDetails)
			{	
				// A new view is inflated even when convertView could be reused, so the two layouts
				// never mix in one recycled row.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.prg1000_product_starter_child, null);
				RelativeLayout childLayout =  (RelativeLayout)convertView.findViewById(R.id.rlPrg1000StarterChild);
				TextView tvStarterName = (TextView)convertView.findViewById(R.id.tvStarterDisplayName);
				TextView tvHwModel = (TextView)convertView.findViewById(R.id.tvHwModel);
				TextView tvSwVesrion = (TextView)convertView.findViewById(R.id.tvSwVersion);
				tvStarterName.setText(starterInfo.productName);
				tvHwModel.setText(starterInfo.hardwareModel);
				// Shows software and pt version together, e.g. "1.2(3)" for softwareVersion 1.2
				// and ptVersion 3.
				String swVer = String.format("%s(%s)",starterInfo.softwareVersion,starterInfo.ptVersion);
				tvSwVesrion.setText(swVer);
				
				Typeface font = FontLoader.getTypeFace(mContext, "CopperPlateBold");
				
				// The font goes only on labels the layout actually contains.
				if( font != null){//We catch if label exists to add safety.
					if(tvStarterName != null)
					{
						tvStarterName.setTypeface(font);
					}
					
					if(tvHwModel != null)
					{
						tvHwModel.setTypeface(font);
					}
					
					if(tvSwVesrion != null)
					{
						tvSwVesrion.setTypeface(font);
					}
				}
				
			}
			else
			{
				convertView = LayoutInflater.from(mContext).inflate(R.layout.prg1000_product_starter_child_normal, null);
				RelativeLayout childLayout =  (RelativeLayout)convertView.findViewById(R.id.rlPrg1000StarterChild);
				TextView tvStarterName = (TextView)convertView.findViewById(R.id.tvStarterDisplayName);
				TextView tvSwVesrion = (TextView)convertView.findViewById(R.id.tvSWverion);
				tvStarterName.setText(starterInfo.productName);
				// Prefixes the localized software version label, separated by two spaces from the
				// version value.
				String swVer = String.format("%s  %s",mContext.getResources().getString(R.string.software_version),starterInfo.softwareVersion);
				tvSwVesrion.setText(swVer);
				Typeface font = FontLoader.getTypeFace(mContext, "CopperPlateBold");
				if( font != null){//We catch if label exists to add safety.
					if(tvStarterName != null)
					{
						tvStarterName.setTypeface(font);
					}
					if(tvSwVesrion != null)
					{
						tvSwVesrion.setTypeface(font);
					}
				}
				
			}
		}
					
		return convertView;
	}
	
}
