/*
 * Array adapter that turns each SearchHistoryData into a row showing platform name, "model make",
 * year and timestamp. Recycled row views are reused through a ViewHolder kept in the view's tag.
 */
package com.norbelor.falcon.screen.dm_kit_firmware_search_view_controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norbelor.falcon.Database.SearchHistoryData;
import com.norbelor.falcon.R;

public class EntryAdapterFw_Search extends ArrayAdapter<SearchHistoryData> {

	private Context context;
	private SearchHistoryData[] items;
	private LayoutInflater vi;

	public EntryAdapterFw_Search(Context context,SearchHistoryData[] items) {
		// Resource ID 0 is passed because getView inflates its own row layout; the superclass
		// still supplies the item count from items.
		super(context,0,items);
		this.context = context;
		this.items = items;
		vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder = null;
		
		final SearchHistoryData i = items[position];

		// A new row is inflated and its TextViews are cached in the holder once. Recycled rows get
		// the holder back from the tag instead of searching the layout again.
		if(v == null) {

				v  = vi.inflate(R.layout.search_history_item, null);
				holder = new ViewHolder();
				holder.platformName = (TextView) v.findViewById(R.id.list_platform_name);
				holder.model_and_make = (TextView) v.findViewById(R.id.list_model_plus_make);
				holder.year = (TextView) v.findViewById(R.id.list_year);
				holder.timeStamp = (TextView) v.findViewById(R.id.list_timestamp);
				
				v.setTag(holder);
				
		}else{
			holder = (ViewHolder) v.getTag();
		}

		// A null entry skips every setText call. Each view is also checked because the layout may
		// lack it.
		if(i != null)
		{
			if (holder.platformName != null)
			{
				holder.platformName.setText(i.getPlatformName());
			}
			if(holder.model_and_make != null)
			{
				// Model comes before make, separated by a space; for example, model "M" and make
				// "K" give "M K".
				holder.model_and_make.setText(i.getModel() + " " + i.getMake());
			}
			if(holder.year != null)
			{
				holder.year.setText(i.getYear());

			}
			if (holder.timeStamp != null)
			{
				holder.timeStamp.setText(i.getTimestamp());
			}
		}
		return v;
	}

	

	private static class ViewHolder {
		public TextView model_and_make;
		public TextView platformName, year, timeStamp;
	}
}
