/*
 * Shows log lines as plain text rows in a list. Each item must be an EntryItemLog, because getView
 * casts it to read dataText, and any other ItemLog type throws ClassCastException. Rows are
 * recycled through a holder stored in the view tag, so the text view is looked up once per
 * inflated row. setChecked swaps in a new set of position flags and redraws the list.
 */
package com.norbelor.falcon.screen.can_activities.list_can_log;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norbelor.falcon.R;

import java.util.ArrayList;

public class EntryAdapterLogMsg extends ArrayAdapter<ItemLog> {

    private Context context;
    private ArrayList<ItemLog> items;
    private LayoutInflater vi;
    private SparseBooleanArray checked = new SparseBooleanArray();

    public EntryAdapterLogMsg(Context context, ArrayList<ItemLog> items) {
        super(context, 0, items);
        this.context = context;
        this.items = items;
        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public void setChecked(SparseBooleanArray ch) {
        // Keeps the caller's array object itself, not a copy, so changes the caller makes later
        // show through this field.
        checked = ch;
       
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ItemLog i = items.get(position);
        if (i != null) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = vi.inflate(R.layout.list_item_can_log, null);
                convertView.setOnClickListener(null);
                convertView.setOnLongClickListener(null);
                convertView.setLongClickable(false);
				
                holder = new ViewHolder();

                holder.message = (TextView) convertView.findViewById(R.id.list_item_entry_message);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            EntryItemLog ei = (EntryItemLog) i;
            if (ei != null) {

                if (holder.message != null)
                    holder.message.setText(String.valueOf(ei.dataText));
            }

            if (i.isChecked()) {
            }
        }
        return convertView;
    }

    private static class ViewHolder {
        public TextView message;
    }

}
