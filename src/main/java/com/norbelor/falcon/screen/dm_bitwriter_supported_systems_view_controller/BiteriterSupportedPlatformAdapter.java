/*
 * Supplies list rows from a map keyed by part number, where each value is a map read for its
 * "name" and "version" entries. getItem and getView each copy the key set into an array and sort
 * it, so a list position means the key at that index in ascending string order, not the map's
 * insertion order. getView inflates a row only when no recycled view is given, keeps its two text
 * views in a ViewHolderItem stored as the view's tag, and fills the left label with the part
 * number and the right one with name and version. setDataSource swaps the map and notifies the
 * list so it asks for rows again.
 */
package com.norbelor.falcon.screen.dm_bitwriter_supported_systems_view_controller;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbelor.falcon.R;
import com.norbelor.falcon.bitwriter_models.DmBitwriterInterface;
import com.norbelor.falcon.utils.FontLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class BiteriterSupportedPlatformAdapter extends BaseAdapter {
    private Context mContext;
    private DmBitwriterInterface bitwriter_interface;

    // provide a suitable constructor (depends on the kind of dataset)
    public BiteriterSupportedPlatformAdapter(Context context,LinkedHashMap dataSource) {
        mContext = context;
        this.dataSource = dataSource;
        bitwriter_interface = bitwriter_interface;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setListEvent();
    }

    @Override
    public int getCount() {
        // dataSource must already be set, since the count is read straight from the map.
        return dataSource.size();
    }

    // entries are listed by part number in sorted order
    @Override
    public Object getItem(int position) {
        // The sort is redone on every call; for keys inserted as "B2" then "A1", position 0
        // returns the map stored under "A1".
        Set<String> keys = dataSource.keySet();
        String[] sortedKeys = keys.toArray(new String[keys.size()]);
        Arrays.sort(sortedKeys);
        // position must be between 0 and getCount() - 1, or the array index throws.
        String partNumber = sortedKeys[position];
        Map d = (Map) dataSource.get(partNumber);
        return d;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids move whenever keys are added or removed.
        return position;
    }

    // create a new view if null convertView
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This is the same sorted lookup as getItem, so a row shows the entry that getItem returns
        // for that position.
        Set<String> keys = dataSource.keySet();
        String[] sortedKeys = keys.toArray(new String[keys.size()]);
        Arrays.sort(sortedKeys);
        String partNumber = sortedKeys[position];
        Map d = (Map) dataSource.get(partNumber);
        ViewHolderItem holderItem = null;
        // check if need to inflat a new view for us or we have one in convertView that we cane reuse

        if (convertView == null) {
            holderItem = new ViewHolderItem();
			
//define the cell type
            convertView = mInflater.inflate(R.layout.bitwirter_supported_child, null);
            // The labels are looked up once per inflated row; later reuses of the row read them
            // back from the tag instead.
            holderItem.textLabel = (TextView) convertView.findViewById(R.id.label_left) ;
            holderItem.detailTextLabel = (TextView) convertView.findViewById(R.id.label_right) ;
			
            // When the font cannot be loaded the labels keep their default typeface.
            Typeface typeFace = FontLoader.getTypeFace(mContext, "CopperPlateBold");
			
            if (typeFace != null) {
                if (holderItem.textLabel != null) {
                    holderItem.textLabel.setTypeface(typeFace);
                }
                if (holderItem.detailTextLabel != null) {
                    holderItem.detailTextLabel.setTypeface(typeFace);
                }
            }
            convertView.setTag(holderItem);
        } else {
            // A recycled view can only come from the branch above, so its tag is always a
            // ViewHolderItem.
            holderItem = (ViewHolderItem)convertView.getTag();
        }
		
        // When the key maps to null, nothing is set and a recycled row keeps the text of its
        // previous entry.
        if (d != null) {
            String bitwriterID = (String)d.get("name");
            String bitwriterVer = (String)d.get("version");
            if( (holderItem.textLabel != null) && (partNumber != null))
            {
                holderItem.textLabel.setText(partNumber);
            }
            if( holderItem.detailTextLabel != null){
                // Missing values print as "null"; name "X" with version "1.2" gives "X      1.2".
                String rigtLabel = String.format("%s      %s",bitwriterID,bitwriterVer);
                if( rigtLabel != null){
                    holderItem.detailTextLabel.setText(rigtLabel);
                }
            }
        }
        return convertView;
    }
    private LayoutInflater mInflater;
    public static class ViewHolderItem {
        public TextView textLabel;
        public TextView detailTextLabel;
    }
    private void setListEvent(){
		
    }
    private ArrayList<Object> mData = new ArrayList<Object>();
	
    /**
     * Replacing the map and notifying makes the ListView call getCount and getView again with the
     * new entries.
     */
    public void setDataSource(LinkedHashMap dataSource){
        this.dataSource = dataSource;
        this.notifyDataSetChanged();
    }
    private LinkedHashMap dataSource;
}
