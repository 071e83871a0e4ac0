/*
 * Backs a list of arbitrary objects, each shown as its toString text in one text row. addItem
 * appends and clearAdaper empties the list, and both notify the attached list so it redraws.
 * getView keeps the row's text view in a holder stored as the row's tag, so findViewById runs only
 * when a row is first inflated and not each time it is recycled.
 */
package com.norbelor.falcon.screen.can_activities.list_can_log;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbelor.falcon.R;

import java.util.ArrayList;

public class EficientMsgAdaper extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Items stay in insertion order, since addItem only appends; null items are accepted.
     */
    private ArrayList<Object> mData = new ArrayList<Object>();

    public void addItem(final Object item) {
        mData.add(item);
        notifyDataSetChanged();
    }

    public void clearAdaper() {
        mData.clear();
        notifyDataSetChanged();

    }

    public EficientMsgAdaper(Context context) {

        mContext = context;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolderItem holder = null;
        Object i = mData.get(position);
        if (convertView == null) {

            holder = new ViewHolderItem();

            convertView = mInflater.inflate(R.layout.list_item_can_log, null);

            holder.textViewItem = ((TextView) convertView
                    .findViewById(R.id.list_item_entry_message));

            convertView.setTag(holder);
            convertView.setOnClickListener(null);
            convertView.setOnLongClickListener(null);
            convertView.setLongClickable(false);
        } else {
            holder = (ViewHolderItem) convertView.getTag();
        }

        // For a null item setText is skipped, so a recycled row keeps the text of whatever it last
        // showed.
        if (i != null && holder.textViewItem != null)
            holder.textViewItem.setText(i.toString());

        return convertView;
    }

    public static class ViewHolderItem {
        public TextView textViewItem;
    }
}
