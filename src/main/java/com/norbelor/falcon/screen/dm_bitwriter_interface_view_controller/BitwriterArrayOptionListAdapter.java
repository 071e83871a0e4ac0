/*
 * Shows the string choices of a FeatureArrayOption as a tappable list and records the user's pick.
 * The constructor wires a click listener onto the given ListView. getCount limits the rows to the
 * entries before the first null, and getView draws a row with an orange stroke when its position
 * equals the option's selected index. A tap paints that row, stores its position through
 * setSelectedIndex and then closes the hosting screen with onBackPressed, so the context passed in
 * must be a DmBitwriterFeatureArrayViewController.
 */
package com.norbelor.falcon.screen.dm_bitwriter_interface_view_controller;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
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

class BitwriterArrayOptionListAdapter extends BaseAdapter
{
	private ArrayList<Object> mData = new ArrayList<Object>();

	private LayoutInflater mInflater;
	private ListView mListView;
	private Context mContext;


	private FeatureArrayOption option;
	private String[] childArray;

	/**
	 * Because the listener is bound here, creating the adapter replaces any item click listener
	 * already set on pListView.
	 */
	public BitwriterArrayOptionListAdapter(Context context, String[] pChildArray, FeatureArrayOption pOption, ListView pListView)
	{
		mContext = context;
		mListView = pListView;
		childArray = pChildArray;
		option = pOption;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setListEvent();
	}




	private void setListEvent()
	{
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> mAdapterView, View mView, int position, long id)
			{
				// Only the tapped row is repainted here; the row of the previous selection keeps
				// its stroke, and the screen is closed right after.
				RelativeLayout child_parent = (RelativeLayout) mView.findViewById(R.id.opt_fw_child_array_relative);

				// setBackground exists only from API 16, so older devices use the deprecated
				// setBackgroundDrawable.
				if(android.os.Build.VERSION.SDK_INT < 16)
				{
					child_parent.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.rounded_view_orange_stroke));

				}
				else
				{
					child_parent.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_view_orange_stroke));
				}

				option.setSelectedIndex(position);

				// The cast throws ClassCastException if the adapter was built with any other
				// context.
				DmBitwriterFeatureArrayViewController activity = (DmBitwriterFeatureArrayViewController) mContext;
				activity.onBackPressed();
			}
		});
	}

	@Override
	public int getCount()
	{
		// the list ends at the first null entry
		int amount = childArray.length;

		// Example: entries {"A", "B", null, "C"} give a count of 2, so "C" is never shown; with no
		// null the full length is used.
		for(int k =0 ; k < childArray.length;k++)
		{
			String str = childArray[k];

			if(str == null)
			{
				amount = k;
				break;
			}
		}

		return amount;
	}

	@Override
	public Object getItem(int position)
	{
		return childArray[position];
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Rows are recycled: a new view is inflated and its holder stored as the tag only when
		// convertView is null; otherwise the holder is read back from the tag.
		ViewHolderItem holder = null;
		String itemText = childArray[position];


		if (convertView == null)
		{
			holder = new ViewHolderItem();
			convertView = mInflater.inflate(R.layout.opt_fw_array_list_child, null);
			holder.textViewItem = (TextView) convertView.findViewById(R.id.label_opt_fw_text_child_array_list);
			holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.opt_fw_child_array_relative);

			Typeface tf = FontLoader.getTypeFace(mContext, "CopperPlateBold");

			if (tf != null && holder.textViewItem != null)
			{
				holder.textViewItem.setTypeface(tf);
			}

			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolderItem) convertView.getTag();
		}

		// A null entry would leave a recycled row showing its previous text and background;
		// getCount keeps null positions out of range.
		if (itemText != null)
		{


			if(holder.textViewItem != null)
			{
				holder.textViewItem.setText(itemText);
			}

			if(holder.relativeLayout != null)
			{
				// Both branches set a background because a recycled row may still carry the stroke
				// it had at another position.
				if(option.getSelectedIndex() == position)
				{
					if(Build.VERSION.SDK_INT < 16)
					{
						holder.relativeLayout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.rounded_view_orange_stroke));
					}
					else
					{
						holder.relativeLayout.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_view_orange_stroke));
					}
				}
				else
				{
					if(Build.VERSION.SDK_INT < 16)
					{
						holder.relativeLayout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.rounded_view));
                    }
					else
					{
						holder.relativeLayout.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_view));
                    }
				}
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
