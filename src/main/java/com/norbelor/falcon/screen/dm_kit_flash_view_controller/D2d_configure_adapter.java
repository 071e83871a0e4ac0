/*
 * Backs a ListView with the D2D user groups of one firmware, giving one row per group: a switch
 * labelled with the group name and a description under it. Toggling a switch writes "true" or
 * "false" straight into that group object, recolours the row and asks the list to redraw. The
 * edits therefore live in the firmware's own group objects, which the D2D screen later turns into
 * an NVFS entry when it saves.
 */
package com.norbelor.falcon.screen.dm_kit_flash_view_controller;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.norbelor.falcon.DmServer.DmKitFirmware.DmKitFirmware;
import com.norbelor.falcon.DmServer.dm_d2d.DmD2DGroup;
import com.norbelor.falcon.HardwareUtils.HardwareUtils;
import com.norbelor.falcon.R;
import com.norbelor.falcon.utils.DmColor;
import com.norbelor.falcon.utils.FontLoader;

import java.util.Arrays;

public class D2d_configure_adapter extends BaseAdapter {

	private static final String TAG = "D2d_configure_adapter";
	private static final boolean D = true;

	private LayoutInflater mInflater;
	private DmD2DGroup[] d2d_option;
	private Context mContext;
	private DmKitFirmware firmware;
	private ListView mListView;
	public D2d_configure_adapter(Context aContext, DmKitFirmware firmware,ListView pListView) {
		mContext = aContext;
		mListView = pListView;
		// The group array is read once here; getCount and getItem index into this same array for
		// the life of the adapter.
		d2d_option = firmware.optionD2D.userGroups();
		this.firmware = firmware;
		mInflater = (LayoutInflater) aContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		setListEvent();

		if(D) Log.d(TAG, "d2d_option= " + Arrays.deepToString(d2d_option));
	}

	private void setListEvent() {

	}

	public int getCount() {
		return d2d_option.length;
	}

	public Object getItem(int position) {
		return d2d_option[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public static class ViewHolderItem {
		public Switch switch_d2d;
		public TextView label_description;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is returned unchanged only when the group at this position is null; every
		// other call inflates a new row, so rows are never recycled.
		View viewD2D = convertView;
		final DmD2DGroup d2d_child = d2d_option[position];
		if(d2d_child != null){
				 // Inflated with no parent, so the row is built without layout params from the
				 // list.
				 viewD2D = (View) mInflater.inflate(R.layout.d2d_config_child, null);
				viewD2D.setOnClickListener(null);
				viewD2D.setOnLongClickListener(null);
				viewD2D.setLongClickable(true);

				final Switch switch_d2d = (Switch) viewD2D.findViewById(R.id.switch_d2d_option);
				final TextView label_description = (TextView) viewD2D.findViewById(R.id.label_description);

				Typeface typeFace = FontLoader.getTypeFace(mContext,"CopperPlateBold");
				if (typeFace != null) {
					if (label_description != null) {
						label_description.setTypeface(typeFace);
					}
					if (switch_d2d != null) {
						switch_d2d.setTypeface(typeFace);
					}
				}

				// The listener is attached before setChecked below, so that call also fires it.
				// The guard compares the stored "true"/"false" string with the new state. When
				// they already match, as on that first setChecked, it returns without writing or
				// redrawing.
				switch_d2d.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						ViewHolderItem h = (ViewHolderItem) buttonView.getTag();
						if(d2d_child != null && HardwareUtils.stringToBoolean(d2d_child.getEnabled()) != isChecked){
							if(isChecked){
								d2d_child.setEnabled("true");
								switch_d2d.setTextColor(DmColor.ON_COLOR());
								label_description.setTextColor(DmColor.ON_COLOR());
							}else{
								d2d_child.setEnabled("false");
								switch_d2d.setTextColor(DmColor.OFF_COLOR());
								label_description.setTextColor(DmColor.OFF_COLOR());
							}
							// Redrawing makes getView rebuild every visible row from the updated
							// group objects.
							notifyDataSetChanged();
						}
					}
				});
				if(switch_d2d != null){
					switch_d2d.setText(d2d_child.getGroupName());
					// The switch state comes from parsing the group's enabled string through
					// HardwareUtils.stringToBoolean.
					switch_d2d.setChecked(HardwareUtils.stringToBoolean(d2d_child.getEnabled()));
					if(switch_d2d.isChecked()){
						switch_d2d.setTextColor(DmColor.ON_COLOR());
					}else{
						switch_d2d.setTextColor(DmColor.OFF_COLOR());
					}
				}
				if(label_description != null){
					label_description.setText(d2d_child.getGroupDescription());
					// The description colour follows the switch, which was just set from the
					// group, so both texts use ON_COLOR or both use OFF_COLOR.
					if(switch_d2d.isChecked()){
						label_description.setTextColor(DmColor.ON_COLOR());

					}else{
						label_description.setTextColor(DmColor.OFF_COLOR());
					}
				}
		}

		return viewD2D;
	}
}
