/*
 * Shows the strings of an array as rows in a ListView and outlines the row whose index equals the
 * option's selected index. The constructor attaches an item-click listener to the given list. A
 * tap outlines the tapped row, stores its position as the option's selected index, and calls
 * onBackPressed on the context. getView reuses recycled rows through a holder kept in each view's
 * tag. Trailing null entries in the array are never shown.
 */
package com.norbelor.falcon.screen.dm_firmware_options_view_controller;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbelor.falcon.Feature.FeatureArrayOption;
import com.norbelor.falcon.R;
import com.norbelor.falcon.utils.FontLoader;

import java.util.ArrayList;

public class ArrayOptionListAdapter extends BaseAdapter
{

	/**
	 * List whose item clicks this adapter handles; the listener is installed once, from the
	 * constructor.
	 */
	private ListView mListView;
	
	/**
	 * Used for resources and fonts, and cast to DmFeatureArrayViewController on a tap, so it must
	 * be that activity.
	 */
	private Context mContext;

	/**
	 * Row labels; only the entries before the first null are counted as rows.
	 */
	private String[] childArray;
	private ArrayList<Object> mData = new ArrayList<Object>();

	/**
	 * Its selected index decides which row is outlined, and a tap overwrites it.
	 */
	private FeatureArrayOption option;
	
	private LayoutInflater mInflater;

	public ArrayOptionListAdapter(Context context, String[] childArray, FeatureArrayOption o, ListView pListView)
	{
		mContext = context;
		mListView = pListView;

		this.childArray = childArray;

		this.option = o;

		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setListEvent();
	}

	private void setListEvent()
	{
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position, long id)
			{
				// Outlines the tapped row at once, before the screen is closed below.
				RelativeLayout relativeLayout = (RelativeLayout) v.findViewById(R.id.opt_fw_child_array_relative);

				// setBackground exists only from API 16, so older devices use the deprecated
				// setBackgroundDrawable.
				if (android.os.Build.VERSION.SDK_INT < 16)
					relativeLayout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.rounded_view_orange_stroke));
				else
					relativeLayout.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_view_orange_stroke));

				// The row position equals the array index, because getCount counts rows from index
				// 0 with no gaps.
				option.setSelectedIndex(position);

				// The cast throws ClassCastException if the context is any other kind of object.
				DmFeatureArrayViewController dm = (DmFeatureArrayViewController) mContext;
				dm.onBackPressed();
			}
		});
	}

	@Override
	public int getCount()
	{
		// the list ends at the first null entry
		int retval = childArray.length;
		
		// Example: {"A", "B", null, "C"} gives 2, so "C" is never shown; an array with no null
		// gives its full length.
		for (int i = 0, max = childArray.length; i < max; i++)
		{
			if (childArray[i] == null)
			{
				retval = i;
				break;
			}
		}
		
		return retval;
	}

	@Override
	public Object getItem(int position)
	{
		return childArray[position];
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		String feature = childArray[position];
		ViewHolderItem viewHolder = null;

		// Only a fresh view is inflated and looked up; a recycled view brings its holder back
		// through the tag.
		if (convertView == null)
		{
			viewHolder = new ViewHolderItem();
			convertView = mInflater.inflate(R.layout.opt_fw_array_list_child, null);

			viewHolder.textViewItem = ((TextView) convertView.findViewById(R.id.label_opt_fw_text_child_array_list));
			viewHolder.relativeLayout = ((RelativeLayout) convertView.findViewById(R.id.opt_fw_child_array_relative));

			// The font is applied once per inflated view; if it fails to load, the text keeps the
			// default typeface.
			final Typeface font = FontLoader.getTypeFace(mContext, "CopperPlateBold");

			if (font != null && viewHolder.textViewItem != null)
				viewHolder.textViewItem.setTypeface(font);

			convertView.setTag(viewHolder);

		}
		else
		{

			viewHolder = (ViewHolderItem) convertView.getTag();
		}

		if (feature != null)
		{
			if (viewHolder.textViewItem != null)
				viewHolder.textViewItem.setText(feature);

			// Both branches set a background, because a recycled view may still carry the outline
			// of another row.
			if (viewHolder.relativeLayout != null)
				if (option.getSelectedIndex() == position)
				{
					if (android.os.Build.VERSION.SDK_INT < 16)
						viewHolder.relativeLayout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.rounded_view_orange_stroke));
					else
						viewHolder.relativeLayout.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_view_orange_stroke));
				}
				else
				{
					if (android.os.Build.VERSION.SDK_INT < 16)
						viewHolder.relativeLayout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.rounded_view));
					else
						viewHolder.relativeLayout.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_view));
				}
		}

		return convertView;
	}

	public static class ViewHolderItem
	{
		public TextView textViewItem;
		public RelativeLayout relativeLayout;
	}

}
