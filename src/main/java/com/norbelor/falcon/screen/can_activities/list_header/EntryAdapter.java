package com.norbelor.falcon.screen.can_activities.list_header;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norbelor.falcon.R;
import com.norbelor.falcon.utils.DmColor;

import java.util.ArrayList;

/**
 * Adapter for the CAN device list: a SectionItem shows as a header row, an EntryItem as a
 * title and subtitle row, highlighted while its position is checked.
 */
public class EntryAdapter extends ArrayAdapter<Item> {

    private ArrayList<Item> items;
    private LayoutInflater vi;
    private SparseBooleanArray checked = new SparseBooleanArray();

    public EntryAdapter(Context context, ArrayList<Item> items) {
        super(context, 0, items);
        this.items = items;
        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Keeps the caller's array itself, not a copy, and then redraws the list.
     */
    public void setChecked(SparseBooleanArray ch) {
        checked = ch;
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).isSection() ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Item i = items.get(position);
        if (i.isSection()) {
            if (convertView == null) {
                convertView = vi.inflate(R.layout.list_item_can_section, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.list_item_section_text)).setText(((SectionItem) i).getTitle());
            return convertView;
        }
        if (convertView == null) {
            convertView = vi.inflate(R.layout.list_item_can_entry, parent, false);
        }
        EntryItem ei = (EntryItem) i;
        TextView title = (TextView) convertView.findViewById(R.id.list_item_entry_title);
        TextView subtitle = (TextView) convertView.findViewById(R.id.list_item_entry_summary);
        title.setText(ei.title);
        subtitle.setText(ei.subtitle);
        // Both branches set every colour, because a recycled row keeps those of the row it showed.
        boolean isChecked = checked.get(position);
        convertView.setBackgroundColor(isChecked ? DmColor.directedBlueColor() : Color.TRANSPARENT);
        title.setTextColor(isChecked ? Color.WHITE : DmColor.directedBlueColor());
        subtitle.setTextColor(isChecked ? Color.WHITE : DmColor.darkGrayColor());
        return convertView;
    }
}
