/*
 * Turns an array of feeds into list rows, each inflated from rss_feed_item and showing the feed's
 * date and its title in a custom font. The adapter keeps its own reference to the array and reads
 * rows from it by position.
 */
package com.norbelor.falcon.screen.rss_feeds_view_controller;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbelor.falcon.DmServer.dm_rss_feeds.DmRSSFeeds;
import com.norbelor.falcon.R;
import com.norbelor.falcon.UncaughtExceptionHandler.DirectechsMobile;
import com.norbelor.falcon.utils.FontLoader;

public class RssFeed_Adapter extends ArrayAdapter<DmRSSFeeds> {
	
	private DmRSSFeeds[] items;
	private Context context;
	private LayoutInflater vi;
	
	public RssFeed_Adapter(Context context, DmRSSFeeds[] items) {
		super(context, 0, items);
		this.context = context;
		this.items = items;
		this.vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
	}
	
	@Override 
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// The row's feed is read straight from the array handed to the constructor.
		DmRSSFeeds item = items[position];
		
		// For a null entry the recycled view is returned as it is, which is null when no view is
		// being reused.
		if (item != null) {
			Typeface typeFace = FontLoader.getTypeFace(DirectechsMobile.getInstance(), "CopperPlateBold");
			// A new row is inflated on every call instead of reusing convertView, and the null
			// parent means layout params from the XML root are not applied.
			v = vi.inflate(R.layout.rss_feed_item, null);
			TextView date = (TextView)v.findViewById(R.id.text_date);
			TextView title = (TextView)v.findViewById(R.id.text_title);
			ImageView image = (ImageView)v.findViewById(R.id.imageViewNext);
			
			// The null checks let a layout without these ids still produce a row.
			if(date != null) {
				date.setText(item.date);
			}
			
			if(title != null) {
				title.setText(item.title);
			}
			
			if(typeFace != null && title != null) {
				title.setTypeface(typeFace);
			}
		}
		
		return v;
	}
}
