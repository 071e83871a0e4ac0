/*
 * Shows BitwriterData records as rows with an info text and a timestamp. ArrayAdapter keeps the
 * same array for counting and lookup, while getView reads records through its own reference to it
 * and fills a holder cached in each view's tag.
 */
package com.norbelor.falcon.screen.prg1000_screen.adapters_prg1000;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norbelor.falcon.Database.BitwriterData;
import com.norbelor.falcon.R;

public class PRG1000FileAdapter extends ArrayAdapter<BitwriterData> {
	private BitwriterData[] items;
	private LayoutInflater vi;
	private Context context;

	public PRG1000FileAdapter(Context context, BitwriterData[] itemModels) {
		// The resource id 0 is never inflated by the base class because getView is overridden and
		// builds rows from bitwriter_file_data_item.
		super(context, 0, itemModels);
		this.context = context;
		items = itemModels;
		vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final BitwriterData item = items[position];
		View v = convertView;
		ViewHolder holder;
		if (v == null) {
			v = vi.inflate(R.layout.bitwriter_file_data_item, null);
			holder = new ViewHolder();
			holder.filename = (TextView) v.findViewById(R.id.file_name);
			holder.timeStamp = (TextView) v.findViewById(R.id.list_timestamp);

			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		// A null record leaves a recycled row showing its previous values.
		if (item != null) {

			if (holder.filename != null) {
				holder.filename.setText(item.getInfo());
			}
			
			if (holder.timeStamp != null) {
				holder.timeStamp.setText(item.getTimestamp());
			}

		}
		return v;
	}

	/*
	 * @data_class ViewHolder
	 * 
	 * @description
	 * 
	 * Very simple, variable definition holder for our requirements.
	 */
	private static class ViewHolder {
		public TextView filename;
		public TextView timeStamp;

	}

}
