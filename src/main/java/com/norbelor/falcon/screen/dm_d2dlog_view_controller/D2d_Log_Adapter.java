/*
 * Backs a list view of logger entries. Each entry is expected to be a Map from which D2DLogger
 * reads a message type and a description, and getView shows the description in a colour chosen by
 * that type. The adapter keeps the very list passed to its constructor, so addItem and clearAdaper
 * also change the caller's list; both call notifyDataSetChanged so the view redraws. Row views are
 * recycled through a ViewHolderItem stored as each view's tag.
 */
package com.norbelor.falcon.screen.dm_d2dlog_view_controller;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbelor.falcon.R;
import com.norbelor.falcon.dm_d2d_logger.D2DLogger;
import com.norbelor.falcon.utils.DmColor;
import com.norbelor.falcon.utils.FontLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class D2d_Log_Adapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * This initial empty list is always replaced in the constructor.
     */
    private List<Object> mData = new ArrayList<Object>();
    
    public D2d_Log_Adapter(final Context context, final List<Object> ddData) {
        mContext = context;
        // Cache the LayoutInflate to avoid asking for a new one each time.
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);        
        // The caller's list is stored by reference, not copied; passing null leaves mData null,
        // and getCount then throws a NullPointerException.
        mData = ddData;
    }
    
    /**
     * The new entry goes at the end, so its position equals the list size before the call.
     */
    public void addItem(final Object item) {
        mData.add(item);
        notifyDataSetChanged();
    }
    /**
     * The number of items in the list is determined by the number of log
     * entries in our list.
     * 
     * @see android.widget.ListAdapter#getCount()
     */
    public int getCount() {
        return mData.size();
    }

    /**
     * Returns the log entry at the given position.
     * 
     * @see android.widget.ListAdapter#getItem(int)
     */
    public Object getItem(int position) {
        return mData.get(position);
    }

    /**
     * Use the list position as a unique id.
     * 
     * @see android.widget.ListAdapter#getItemId(int)
     */
    public long getItemId(int position) {
        // Ids equal positions, so after clearAdaper and new additions, id 0 refers to a different
        // entry than before.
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
    
        Object entry = mData.get(position);
        ViewHolderItem viewHolder;
        // A row is inflated and its TextView looked up only when no recycled view is offered;
        // later calls reuse the holder kept in the tag.
        if (convertView == null) {
            Typeface typeFace = FontLoader.getTypeFace(mContext, "CopperPlateBold");
            viewHolder = new ViewHolderItem();
            convertView = mInflater.inflate(R.layout.d2d_log_child, null);
            viewHolder.textViewItem = (TextView) convertView.findViewById(R.id.list_item_d2d_log);
            // If the font lookup returns null, the row keeps the layout's default typeface.
            if (typeFace != null && viewHolder.textViewItem != null) {
                viewHolder.textViewItem.setTypeface(typeFace);
            }
            convertView.setTag(viewHolder);
            // Rows created here get no click handlers and are not long-clickable.
            convertView.setOnClickListener(null);
            convertView.setOnLongClickListener(null);
            convertView.setLongClickable(false);
        } else {
            viewHolder = (ViewHolderItem) convertView.getTag();
        }
        // Only Map entries update the row; for a null or non-Map entry, a recycled view keeps its
        // previous text and colour.
        if (entry != null) {
            if (entry instanceof Map<?, ?>) {
                
                // The cast is unchecked, and keys and values are assumed to be Strings.
                final D2DLogger.D2D_LOG_MSG_TYPE type = D2DLogger.getEntryType((Map<String, String>) entry);
                final String description = D2DLogger.getEntryDescription((Map<String, String>) entry);
                // Every branch sets both text and colour because views are recycled; for example,
                // a row that last showed a red error turns black when reused for a received entry.
                switch (type) {
                    case D2D_LOG_MSG_ERROR:
                        if (viewHolder.textViewItem != null) {
                            viewHolder.textViewItem.setText(description);
                            viewHolder.textViewItem.setTextColor(DmColor.redColor());
                        }
                        break;
                    case D2D_LOG_MSG_TRANSMITTED:
                        if (viewHolder.textViewItem != null) {
                            viewHolder.textViewItem.setText(description);
                            viewHolder.textViewItem.setTextColor(DmColor.orangeColor());
                        }
                        break;
                    case D2D_LOG_MSG_RECEIVED:
                        if (viewHolder.textViewItem != null) {
                            viewHolder.textViewItem.setText(description);
                            viewHolder.textViewItem.setTextColor(DmColor.blackColor());
                        }
                        break;
                    // Status entries and any other type share the directed blue colour.
                    case D2D_LOG_MSG_STATUS:
                        if (viewHolder.textViewItem != null) {
                            viewHolder.textViewItem.setText(description);
                            viewHolder.textViewItem.setTextColor(DmColor.directedBlueColor());
                        }
                        break;
                    default:
                        if (viewHolder.textViewItem != null) {
                            viewHolder.textViewItem.setText(description);
                            viewHolder.textViewItem.setTextColor(DmColor.directedBlueColor());
                        }
                        break;
                }
            }
        }
        return convertView;
    }

    /**
     * Empties the caller's list too, since mData is that list.
     */
    public void clearAdaper() {
        mData.clear();
        notifyDataSetChanged();
    }

    /**
     * Caches the row's TextView so recycled rows skip findViewById.
     */
    public static class ViewHolderItem {
        public TextView textViewItem;
    }
}
