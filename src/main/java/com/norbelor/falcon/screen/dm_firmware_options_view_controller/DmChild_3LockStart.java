/*
 * Builds the expanded child row for the lock-start option and ties its controls to the
 * DmLockStartOption stored in the item map under "LockStartObject". getChildView_3xLockStart
 * stores the map, clears its selected flag, reads the option and inflates the layout. It then
 * wires a segmented enable/disable control, a horizontal wheel of timeouts and a save button.
 * Finally it sets fromView so that the radio check made inside setLockStartOption is not handled
 * as a user change. Enabling while lockStopAvailable is not true shows a warning once, guarded by
 * the static counter, which disabling resets. Save marks the map, selects the cell, notifies the
 * hosting controller and collapses the group.
 */
package com.norbelor.falcon.screen.dm_firmware_options_view_controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

import com.norbelor.falcon.DmServer.dm_lock_start_option.DmLockStartOption;
import com.norbelor.falcon.R;
import com.norbelor.falcon.screen.AlertUtil.AlertDialogManager;
import com.norbelor.falcon.utils.DmColor;
import com.norbelor.falcon.utils.ImageProcess;
import com.norbelor.falcon.utils.Util;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.Map;

import kankan.wheel.widget.WheelView;

public class DmChild_3LockStart {


	private static final String TAG = DmChild_3LockStart.class.getSimpleName();
	private static final boolean D = false;

	/**
	 * Shared by every instance because it is static. 0 means the lock-stop warning has not been
	 * shown since the last disable.
	 */
	static public int counter = 0;
	private Context mContext;

	private Map data;

	private Button buttonSave;
	private AbstractWheel horisontal_seconds;
	private WheelView picker;
	private TextView labelTimeout;
	private SegmentedGroup segmentControlLockStart;

	private DmLockStartOption lockStartOption;

	private FwExpandableListAdapter adapter;
	private FirmwareOptionGroup group;

	/**
	 * True only while the row populates itself. The checked-change listener consumes it, so the
	 * first check event neither redraws the row again nor triggers the warning.
	 */
	private boolean fromView;

	private boolean key2GoEnabled;

	public DmChild_3LockStart() {
	}


	public View getChildView_3xLockStart(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent, final Context mContext, FirmwareOptionGroup group, Map item, final ExpandableListView mExpandableListView
			, FwExpandableListAdapter adapter) {

		this.mContext = mContext;
		this.adapter = adapter;

		// Must run before setCellIsSelected, which works on the data field that this call assigns.
		setDataForItem(item);

		// deselect this cell
		DmCollectionViewCell.setCellIsSelected(data, false);

		// set data from set
		setData(item);

		// set view
		LayoutInflater mInflater = LayoutInflater.from(mContext);

		// create new instance
		convertView = mInflater.inflate(R.layout.opt_fw_3xlockstart_child, null);

		convertView.setOnClickListener(null);
		convertView.setOnLongClickListener(null);
		convertView.setLongClickable(true);

		labelTimeout = (TextView)convertView.findViewById(R.id.labelTimeout);

		segmentControlLockStart =
				(SegmentedGroup) convertView.findViewById(R.id.segmented_3xlockstart);
		segmentControlLockStart.setTintColor(DmColor.grayColor());
		segmentControlLockStart.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
				switch (checkedId) {
				case R.id.button_lock_start_disable:

					lockStartOption.selectedStatus = "false";

					counter = 0;
					
					// The event came from setLockStartOption's own check call during setup, so
					// only the flag is cleared and the row is not redrawn.
					if(fromView){
						fromView = false;
						break;
					
					}else{
						
						// Passing false and leaving fromView false means setLockStartOption will
						// not call check again, which would re-enter this listener.
						setLockStartOption(lockStartOption, false);
						
						break;
					}
					
				case R.id.button_lock_start_ebable:

					lockStartOption.selectedStatus = "true";

					if(fromView){
						fromView = false;
						break;
					
					}else{
					
					setLockStartOption(lockStartOption, false);
					
					// Both fields are strings, so anything but "true" (ignoring case), including
					// null, counts as false. Since selectedStatus was just set to "true", this
					// tests only that lock stop is unavailable.
					if (!Boolean.parseBoolean(lockStartOption.lockStopAvailable)
							&& Boolean.parseBoolean(lockStartOption.selectedStatus)) {
						warningAlert();
					}
					break;
					}
				default:
					break;
				}

			}
		});

		// init
		horisontal_seconds = (AbstractWheel) convertView.findViewById(R.id.lock3start_horizontal_wheel);
		// Wheel positions map one to one onto availableTimeouts indices.
		horisontal_seconds.setViewAdapter(new SecondsArrayAdapter(mContext, lockStartOption.availableTimeouts));
		horisontal_seconds.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {

				// For example, newValue 2 stores availableTimeouts[2]. Only the option object
				// changes; nothing is reported until Save is pressed.
				lockStartOption.selectedTimeout = lockStartOption.availableTimeouts[newValue];

			}
		});

		Button buttonSave = (Button)convertView.findViewById(R.id.btn_select_save_3xlockstart_child);
		// The tag carries group, item and position so that the click handler can report them
		// without capturing locals.
		buttonSave.setTag(new ObjectHolderGroupAndChild(group, item, groupPosition));

		buttonSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// This marker stays in the map until setDataForItem removes it the next time the
				// row is built.
				data.put("LockStartUserAction", "LockStartSave");

				// get object
				ObjectHolderGroupAndChild objAtch = (ObjectHolderGroupAndChild) v.getTag();

				// setting select for this cell
				setItemSelected(true);

				((DmFirmwareOptionsViewController) mContext).didChangeItem(objAtch.group, objAtch.child);

				mExpandableListView.collapseGroup(objAtch.groupPosition);


			}
		});

		// Set just before the call so that the listener recognises the programmatic radio check
		// that follows.
		fromView = true;
		
		setLockStartOption(lockStartOption, true);

		return convertView;
	}

	private void setData(Map data) {

		lockStartOption = (DmLockStartOption)data.get("LockStartObject");
	}

	/**
	 * When the status is enabled, the wheel is active and opaque and the label is black. When
	 * disabled, the wheel is inactive at 25% alpha and the label uses the off colour. Both
	 * branches put the wheel on selectedTimeout, or on index 0 when the lookup returns -1. The
	 * radio button is set only while fromView is true.
	 */
	private void setLockStartOption(DmLockStartOption lockStartOption, boolean doCheck) {

		this.lockStartOption = lockStartOption;
		
		if (lockStartOption != null) {

			if (Boolean.parseBoolean(lockStartOption.selectedStatus)) {

				horisontal_seconds.setEnabled(true);
				horisontal_seconds.setAlpha(1.0f);

				int index = Util.findIndexIn_StringArray(lockStartOption.availableTimeouts, lockStartOption.selectedTimeout);

				if (index != -1)
					horisontal_seconds.setCurrentItem(index);
				else
					horisontal_seconds.setCurrentItem(0);

				labelTimeout.setTextColor(DmColor.blackColor());

				// Relies on the enable button being the segment's second child; the disable button
				// is index 0.
				if(fromView)
					segmentControlLockStart.check(segmentControlLockStart.getChildAt(1).getId()); // select ENABLE radio button
				
			} else {

				horisontal_seconds.setEnabled(false);
				horisontal_seconds.setAlpha(0.25f);

				labelTimeout.setTextColor(ImageProcess.OFF_COLOR());

				int index = Util.findIndexIn_StringArray(lockStartOption.availableTimeouts, lockStartOption.selectedTimeout);

				if (index != -1)
					horisontal_seconds.setCurrentItem(index);
				else
					horisontal_seconds.setCurrentItem(0);

				if(fromView)
					segmentControlLockStart.check(segmentControlLockStart.getChildAt(0).getId()); // select DISABLED radio button
			}
		}

	}

	/**
	 * Serves the timeout strings straight from the array it was given; currentItem records the
	 * last index requested for drawing.
	 */
	private class SecondsArrayAdapter extends ArrayWheelAdapter<String> {

		private String[] textArray;
		int currentItem;


		public SecondsArrayAdapter(Context context, String[] items) {
			super(context, items);
			setTextSize(18);
			textArray = items;
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {

			currentItem = index;

			return super.getItem(index, cachedView, parent);
		}

		@Override
		public int getItemsCount() {
			return textArray.length;
		}

		@Override
		public CharSequence getItemText(int index) {
			return textArray[index];
		}


	}


	/**
	 * The alert shows only when counter is 0, and the counter is then incremented. Repeated
	 * enables in any instance therefore warn once until a disable resets it.
	 */
	private void warningAlert() {

		if (counter == 0) {
			counter++;
			AlertDialogManager.showAlert((DmFirmwareOptionsViewController)mContext, "Warning",
					"On this firmware, " +
							"the default value of the 3x OEM Lock Remote Start Activation feature is disabled. " +
							"The reason is that on this vehicle the factory keyless is disabled when the ignition is ON, " +
							"therefore you will not be able to unlock doors when the engine is " +
							"running or shut down the vehicle using the OEM fob. When enabling the 3x OEM Lock Remote " +
							"Start Activation feature, you must inform the user of this limitation or add a " +
							"SmartStart, PKE (2102T), or XpressStart kit to allow door unlocking when the engine is running", "Ok");
		}
	}

	/**
	 * Dropping any earlier "LockStartUserAction" means a rebuilt row starts with no pending save.
	 */
	private void setDataForItem(Map data) {

		// set data
		this.data = data;

		// remove "user action"
		data.remove("LockStartUserAction");
	}

	private void setItemSelected(boolean selected) {

		DmCollectionViewCell.setCellIsSelected(data, selected);

	}
}
