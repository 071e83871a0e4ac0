/*
 * Shows CAN id entries as uppercase hexadecimal text in a list and highlights the selected ones.
 * getView reuses recycled rows through a holder stored in the row's tag. It repaints the text,
 * background and text color on every call, since a recycled row still carries the previous entry's
 * look.
 */
package com.norbelor.falcon.screen.can_activities.list_can_log;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norbelor.falcon.R;
import com.norbelor.falcon.conversion.DataConversion;
import com.norbelor.falcon.packet.ackcan.CanIdEntry;

import java.util.ArrayList;

public class EntryAdapterLogId extends ArrayAdapter<CanIdEntry>{

	private Context context;
	private ArrayList	<CanIdEntry> items;
	private LayoutInflater vi;

	public EntryAdapterLogId(Context context,ArrayList<CanIdEntry> items) {
		super(context, 0, items);
		this.context = context;
		this.items = items;
		vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;

		CanIdEntry i = items.get(position);
		if (i != null) {
	
			ViewHolder holder = null;
			if (v == null) {
				holder = new ViewHolder();
				v = vi.inflate(R.layout.list_item_can_log, null);
				holder.text = (TextView) v.findViewById(R.id.list_item_entry_message);
				
				v.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) v.getTag();
			}

			if (holder.text != null)
			{
				// Standard ids are padded with fill3 and extended ids with fill7; for example
				// can_msg_id 0x7df becomes "7DF" before padding.
				if(!i.is_ext)
					holder.text.setText(DataConversion.fill3(Long.toHexString(i.can_msg_id).toUpperCase()));
				else
					holder.text.setText(DataConversion.fill7(Long.toHexString(i.can_msg_id).toUpperCase()));
			}
			
			// Selected rows get the blue background with white text; other rows get a clear
			// background with blue text and are also marked not selected.
			if(i.is_selected){
				v.setBackgroundColor(context.getResources().getColor(R.color.directedBlueColorX));
				holder.text.setTextColor(Color.WHITE);
			}
			else
			{
				v.setSelected(false);
				v.setBackgroundColor(context.getResources().getColor(R.color.clearColorX));
				holder.text.setTextColor(context.getResources().getColor(R.color.directedBlueColorX));
			}
		}

		return v;
	}
	private static class ViewHolder {
		public TextView text;
	}
}
