/*
 * Lists the brand names supplied by a DmPRG1000Interface, one text row each. Nothing is copied:
 * getCount, getItem and getView call availableBrands() every time, so the rows follow whatever
 * array the interface returns at that moment. The count stops at the first null entry, and rows
 * reuse their inflated views through a tagged holder.
 */
package com.norbelor.falcon.screen.prg1000_screen.adapters_prg1000;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbelor.falcon.R;
import com.norbelor.falcon.prg1000_models.DmPRG1000Interface;
import com.norbelor.falcon.utils.FontLoader;

public class PRG1000BrandSelectionListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	private DmPRG1000Interface prg1000Interface;
	public PRG1000BrandSelectionListAdapter(Context Context, DmPRG1000Interface prg1000Interface) {
		mContext = Context;
		this.prg1000Interface = prg1000Interface;
		this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	

	@Override
	public int getCount() {
		try {
			int length = prg1000Interface.availableBrands().length;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns the index of the first null, e.g. 3 for {"A", "B", "C", null}, or the whole
		// length when there is none.
		for(int i=0;i<prg1000Interface.availableBrands().length;i++){
			if(prg1000Interface.availableBrands()[i] == null){
				return i;
			}
		}
		return prg1000Interface.availableBrands().length ;
	}

	@Override
	public Object getItem(int position) {
		return prg1000Interface.availableBrands()[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

//I handle the layout changes here.
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String brandName = prg1000Interface.availableBrands()[position];
		ViewHolderItem viewHolder;
//Check to see if the view needs setup.
		if (convertView == null) {
			viewHolder = new ViewHolderItem();
			convertView = mInflater.inflate(R.layout.prg1000_brand_selection_list_child,null); 		 
			viewHolder.textViewItem = (TextView) convertView.findViewById(R.id.tvBrandName); 			
			Typeface font = FontLoader.getTypeFace(mContext, "CopperPlateBold"); 	
			if(font != null && viewHolder.textViewItem != null){			
				viewHolder.textViewItem.setTypeface(font);
			}
			// The holder is stored as the tag so later calls skip findViewById and the font setup.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolderItem) convertView.getTag();
		}
		// A recycled row whose brand is null keeps the text it showed before, since the text is
		// only set for non-null names.
		if (brandName != null && viewHolder.textViewItem != null) { 
			viewHolder.textViewItem.setText(brandName);
		}
		return convertView;
	}

//Caches the row's views.
	public static class ViewHolderItem {
		public TextView textViewItem;
	}
	
}
