/*
 * Shows an array option's string entries as a tappable list and records which one is picked. The
 * constructor attaches the click listener to the given list view, so the adapter handles both
 * drawing and selection. getView paints the row at the option's selected index light blue and
 * every other drawn row white. A tap stores the position in the option and closes the screen
 * through the hosting view controller.
 */
package com.norbelor.falcon.screen.prg1000_screen.adapters_prg1000;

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

import com.norbelor.falcon.R;
import com.norbelor.falcon.prg1000_models.PRG1000ArrayOption;
import com.norbelor.falcon.screen.prg1000_screen.DmPRG1000FunctionItemArrayViewController;
import com.norbelor.falcon.utils.FontLoader;

import java.util.ArrayList;

public class PRG1000ArrayOptionListAdapter extends BaseAdapter {
	private ArrayList<Object> mData = new ArrayList<Object>();
	
//The list view itself.
	private ListView mListView;
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Entries to show; a null marks the end of the usable part, and list positions index this
	 * array directly.
	 */
	private String[] childArray;
	private PRG1000ArrayOption option;




	/**
	 * pListView must be the list this adapter is set on, since the click listener is attached to
	 * it here rather than by the caller.
	 */
	public PRG1000ArrayOptionListAdapter(Context Context, String[] mChildArray, PRG1000ArrayOption mOption, ListView pListView) {
		mContext = Context;
		mListView = pListView;
		childArray = mChildArray;
		option = mOption;
//Creates the child layout interface.
		this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		setListEvent();
	}
	
	
	private void setListEvent() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    @Override
		    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
		    	RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.prg1000_opt_fw_child_array_relative);
			    // setBackground exists only from API 16 (JELLY_BEAN), so older devices use
			    // setBackgroundDrawable.
			    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			    	relativeLayout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.rounded_view_label_light_blue_solid));
			      } else {
			    	  relativeLayout.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_view_label_light_blue_solid));
			      }
			    // The stored index equals the childArray index, since rows map one to one onto the
			    // array from its start. mContext must be a
			    // DmPRG1000FunctionItemArrayViewController, or the cast that follows throws
			    // ClassCastException.
			    option.setSelectedIndex(position);
			    ((DmPRG1000FunctionItemArrayViewController)mContext).onBackPressed();
			    
		    }
		});
	}
	


	/**
	 * Counts entries up to the first null: for {"A", "B", null, "C"} it returns 2, so "C" is never
	 * shown; with no null it returns the full length.
	 */
	@Override
	public int getCount() {
		for(int i=0;i<childArray.length;i++){
			if(childArray[i] == null){
				return i;
			}
		}
		return childArray.length;
	}

	@Override
	public Object getItem(int position) {
		return childArray[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

//I handle the layout changes here.
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String item = childArray[position];
		ViewHolderItem viewHolder;
//Check to see if the view needs setup.
		if (convertView == null) {
			viewHolder = new ViewHolderItem();
//Didn't find a view that matches so needs all the properties.
			convertView = mInflater.inflate(R.layout.prg1000_opt_fw_array_list_child,null); 		 
			viewHolder.textViewItem = (TextView) convertView.findViewById(R.id.label_opt_fw_text_child_array_list); 			
			viewHolder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.prg1000_opt_fw_child_array_relative);
			
			// The font is applied only when a row is first inflated; recycled rows already carry
			// it.
			Typeface font = FontLoader.getTypeFace(mContext, "CopperPlateBold"); 	
			if(font != null && viewHolder.textViewItem != null){			
				viewHolder.textViewItem.setTypeface(font);
			}
			convertView.setTag(viewHolder); //Sets an object to return when called later.
		} else {
			viewHolder = (ViewHolderItem) convertView.getTag();
		}
		if (item != null) { 
			if(viewHolder.textViewItem != null){
				viewHolder.textViewItem.setText(item);

			}
			
			if(viewHolder.relativeLayout != null){
				// Both branches set a background because rows are recycled: a reused view that
				// once showed the selected entry must be reset to white.
				if(option.getSelectedIndex() == position){
						    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
						    	viewHolder.relativeLayout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.rounded_view_label_light_blue_solid));
						      } else {
						    	  viewHolder.relativeLayout.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_view_label_light_blue_solid));
						      }
					
				}else{
				    
				    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				    	viewHolder.relativeLayout.setBackgroundColor(mContext.getResources().getColor(R.color.whiteColorX));
				      } else {
				    	  viewHolder.relativeLayout.setBackgroundColor(mContext.getResources().getColor(R.color.whiteColorX));
				      }
				}
				
			}
			
		}
		return convertView;
	}

//Caches the row's views.
	public static class ViewHolderItem {
		public TextView textViewItem;
		public RelativeLayout relativeLayout;
	}
	
}
