package com.norbelor.falcon.screen.dm_d2dlog_view_controller;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbelor.falcon.R;
import com.norbelor.falcon.utils.FontLoader;

/**
 * Keeps the caller's array itself, not a copy, so edits to its elements show on the next redraw. A
 * null array makes getCount throw.
 */
public class D2d_CMD_Adapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private D2D_CMD_INFO[] cmd_info;
    
    public D2d_CMD_Adapter(final Context context, final D2D_CMD_INFO[] cmd_info) {
        mContext = context;
        // Cache the LayoutInflate to avoid asking for a new one each time.
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);        
        this.cmd_info = cmd_info;
    }
    
    
    
    /**
     * The number of items in the list is determined by the number of commands
     * in our array.
     * 
     * @see android.widget.ListAdapter#getCount()
     */
    public int getCount() {
        return cmd_info.length;
    }

    /**
     * Returns the command info at the given position.
     * 
     * @see android.widget.ListAdapter#getItem(int)
     */
    public Object getItem(int position) {
        return cmd_info[position];
    }

    /**
     * Use the array index as a unique id.
     * 
     * @see android.widget.ListAdapter#getItemId(int)
     */
    public long getItemId(int position) {
        // Positions serve as ids, so an id stays tied to the same command only while the array
        // keeps its order.
        return position;
    }

    /**
     * Make a view to hold each row.
     * 
     * @see android.widget.ListAdapter#getView(int, android.view.View,
     *      android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    
        D2D_CMD_INFO i = cmd_info[position];
        ViewHolderItem viewHolder;
        if (convertView == null) {
            // Font lookup and inflation happen only for new rows. Recycled rows get their TextView
            // back from the tag set below.
            Typeface typeFace = FontLoader.getTypeFace(mContext, "CopperPlateBold");
            viewHolder = new ViewHolderItem();
            convertView = mInflater.inflate(R.layout.d2d_cmd_child, null);
            viewHolder.textViewItem = (TextView) convertView.findViewById(R.id.list_item_d2d_cmd);
            // A missing font or TextView is tolerated, and the row then keeps the default
            // typeface.
            if (typeFace != null && viewHolder.textViewItem != null) {
                viewHolder.textViewItem.setTypeface(typeFace);
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolderItem) convertView.getTag();
        }
        // A null entry leaves the row untouched, so a recycled row keeps the text it last showed.
        if (i != null) {
            if(viewHolder.textViewItem != null){
                viewHolder.textViewItem.setText(i.info);
            }
        }
        return convertView;
    }

    public void addItem(final Object item) {
    }

    public void clearAdaper() {
        
    }

    public static class ViewHolderItem {
        public TextView textViewItem;
        
    }
}
