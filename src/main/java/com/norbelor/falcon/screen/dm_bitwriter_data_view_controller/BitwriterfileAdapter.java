/*
 * Supplies list rows for an array of saved bitwriter records, showing each record's info text as
 * the file name and its timestamp. Rows are inflated once and then recycled, and a holder stored
 * in each row's tag keeps its two text views.
 */
package com.norbelor.falcon.screen.dm_bitwriter_data_view_controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norbelor.falcon.Database.BitwriterData;
import com.norbelor.falcon.R;

public class BitwriterfileAdapter extends ArrayAdapter<BitwriterData> {

	private LayoutInflater vi;
	private Context context;
	/**
	 * getView reads rows straight from this array, so every position the list asks for must fall
	 * inside the array given to the constructor.
	 */
	private BitwriterData[] items;

	public BitwriterfileAdapter(Context context, BitwriterData[] items) {
		super(context, 0, items);

		this.context = context;
		this.items = items;
		vi = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final BitwriterData i = items[position];
		ViewHolder holder;

		// With no recycled row, a new one is inflated and its text views are looked up once into a
		// new holder. Otherwise the holder saved in the tag is reused, which avoids repeated
		// findViewById calls.
		if (convertView == null) {
			convertView = vi.inflate(R.layout.bitwriter_file_data_item, null);
			holder = new ViewHolder();

			holder.filename = (TextView) convertView
					.findViewById(R.id.file_name);
			holder.timeStamp = (TextView) convertView
					.findViewById(R.id.list_timestamp);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (i != null) {

			if (holder.filename != null) {
				holder.filename.setText(i.getInfo());
			}

			if (holder.timeStamp != null) {
				holder.timeStamp.setText(i.getTimestamp());
			}
		}

		return convertView;
	}

	private static class ViewHolder {
		public TextView filename;
		public TextView timeStamp;
	}

}
