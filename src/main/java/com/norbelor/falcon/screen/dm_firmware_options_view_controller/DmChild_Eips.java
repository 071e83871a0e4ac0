/*
 * Builds the editable child row for the EIPS settings of an expandable firmware options list and
 * keeps a child map in step with it. getChildView_Eips loads five values from the map, inflates a
 * fresh row, and wires two switches and three segmented groups whose listeners update the fields
 * and write straight back into the same map. It then replays the stored values into the controls.
 * Picking a shutdown segment rebuilds the alert-minute segments, so shutdown must be applied
 * before minutes. Save writes every value and notifies the DmFirmwareOptionsViewController host
 * either at once or, when smart key is on and EIPS is off, only after the waiver dialog is
 * accepted.
 */
package com.norbelor.falcon.screen.dm_firmware_options_view_controller;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.norbelor.falcon.R;
import com.norbelor.falcon.screen.AlertUtil.AlertDialogManager;
import com.norbelor.falcon.utils.DmColor;
import com.norbelor.falcon.utils.FontLoader;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.Map;

/**
 * Fields are reassigned on every getChildView_Eips call, so if one instance binds again, the
 * listeners of an earlier row read and write the views and map of the latest binding.
 */
public class DmChild_Eips {
	
	private static final String TAG = "DmChild_Eips";
	private static final boolean D = false;
	
	private Context mContext=null;
	private Switch switchSmartKey, switchEnableEIPS;
	private boolean smartKey=false;
	/**
	 * The caller's child map itself, not a copy, so every setBoolValue, setIntegerValue and put
	 * here is visible to the adapter and host.
	 */
	private Map data;
	private FwExpandableListAdapter adapter;
	/**
	 * alertMinutes is a segment index, which equals whole minutes; alertSeconds is in seconds, in
	 * steps of 10; shutdown is the 1-based shutdown segment position, where -1 falls back to the
	 * third segment.
	 */
	private int alertMinutes,alertSeconds,shutdown;
	/**
	 * fromSetSmartKey is set just before the smart key switch is checked programmatically, so its
	 * listener takes the short path and skips the auto-enable side effects.
	 */
	private boolean 
			fromSetSmartKey=false,
			cellIsSelected=false,
			eipsEnabled;
	
	private TextView
			labelShutdownAfter,
			labelAlertEvery,
			labelAlertMinutes,
			labelAlertSeconds,
			labelShutdownMinutes;
	private SegmentedGroup
			segmentControlShutdown,
			segmentControlAlertMinutes,
			segmentControlAlertSeconds;
	/**
	 * Kept for the waiver dialog, whose callback has no view tag to read the group from.
	 */
	private FirmwareOptionGroup group;
	
	/**
	 * Every call inflates a new row and ignores convertView, so no control state carries over from
	 * a recycled view; all state comes from m_ChildData. The mContext cast in the listeners
	 * requires the context to be a DmFirmwareOptionsViewController.
	 */
	public View getChildView_Eips(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent, 
			Context m_Context,FirmwareOptionGroup m_Group, Map m_ChildData, final ExpandableListView m_ExpandableListView, FwExpandableListAdapter m_Adapter) {
		mContext=m_Context;
		adapter=m_Adapter;
		group=m_Group;
		setData(m_ChildData);
		// Clears any save or more-info marker left in the map, so the marker is present only after
		// an action taken on this row.
		setDataForItem(m_ChildData);
		LayoutInflater inflater=LayoutInflater.from(mContext);
		convertView=inflater.inflate(R.layout.opt_fw_eips_child,null);
		convertView.setOnClickListener(null);
		convertView.setOnLongClickListener(null);
		convertView.setLongClickable(true);
		labelShutdownAfter=(TextView) convertView.findViewById(R.id.label_opt_fw_text_child_eips_shut_down_after);
		labelAlertEvery=(TextView) convertView.findViewById(R.id.label_opt_fw_text_child_eips_alert_every);
		labelAlertMinutes=(TextView) convertView.findViewById(R.id.label_opt_fw_text_child_eips_minutes_alert);
		labelAlertSeconds=(TextView) convertView.findViewById(R.id.label_opt_fw_text_child_eips_seconds);
		labelShutdownMinutes=(TextView) convertView.findViewById(R.id.label_opt_fw_text_child_eips_minutes_shutdown);
		switchEnableEIPS=(Switch) convertView.findViewById(R.id.switch_enable_eips);
		// The field is updated before setEipsEnabled runs, which then recolours the controls and
		// stores the new state in the map.
		switchEnableEIPS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				eipsEnableAnswer(isChecked);
				if(isChecked){
					setEipsEnabled(true);
				}else{
					setEipsEnabled(false);
				}
			}
		});
		switchSmartKey=(Switch) convertView.findViewById(R.id.switch_vehicle);
		switchSmartKey.setTextColor(ON_COLOR());
		// smartKeyAnswer runs first, so a chained enable-switch event already sees the new
		// smartKey value.
		switchSmartKey.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				smartKeyAnswer(isChecked);
				if(isChecked){
					// A programmatic check from the initial replay only clears the flag and leaves
					// the enable switch and eipsEnabled untouched.
					if(fromSetSmartKey){
						fromSetSmartKey=false;
					}else{
						switchEnableEIPS.setVisibility(View.VISIBLE);
						// This setChecked fires the enable listener if the state changes; with
						// smartKey already true there, setEipsEnabled turns the settings on.
						// setSmartKey then also forces eipsEnabled to true.
						switchEnableEIPS.setChecked(true);
						setSmartKey(true,true);
					}
				}else{
					if(fromSetSmartKey){
						fromSetSmartKey=false;
					}else{
						// Turning smart key off hides and unchecks the enable switch, and
						// setSmartKey(false,true) forces eipsEnabled to false and greys out every
						// setting.
						switchEnableEIPS.setVisibility(View.GONE);
						switchEnableEIPS.setChecked(false);
						setSmartKey(false,true);
					}
				}
			}
		});
		segmentControlShutdown=(SegmentedGroup) convertView.findViewById(R.id.segmented_shut_down);
		segmentControlShutdown.setTintColor(DmColor.grayColor());
		segmentControlAlertMinutes=(SegmentedGroup) convertView.findViewById(R.id.segmented_aler_every);
		segmentControlAlertMinutes.setTintColor(DmColor.grayColor());
		segmentControlAlertSeconds=(SegmentedGroup) convertView.findViewById(R.id.segmented_seconds);
		segmentControlAlertSeconds.setTintColor(DmColor.grayColor());
		// Writes the loaded shutdown value back into the map unchanged.
		setShutdown(shutdown);
		if(shutdown==-1){
		}
		segmentControlShutdown.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The checked child's position is found by id; if none matches, the index stays -1
				// and shutdown becomes 0.
				int selectedIndex=-1;
				for(int i=0; i<segmentControlShutdown.getChildCount(); i++){
					if(segmentControlShutdown.getChildAt(i).getId()==checkedId){
						selectedIndex=i;
					}
				}
				shutdownAfterAnswer(selectedIndex);
				setShutdown(shutdown);
				// rebuild the alert-minutes segments to match the chosen shutdown time
				switch(checkedId){
				// Shrinks the minutes group to its first segment, removing from the end so lower
				// indices stay valid, then widens that segment to 180 dp and selects it.
				case R.id.button_sutdown_1:
					if(segmentControlAlertMinutes.getChildCount()>=1){
						if(segmentControlAlertMinutes.getChildCount()==1){
							break;
						}
						for(int i=segmentControlAlertMinutes.getChildCount()-1; i>0; i--){
							segmentControlAlertMinutes.removeViewAt(i);
							segmentControlAlertMinutes.updateBackground();
						}
						if(segmentControlAlertMinutes.getChildCount()>=1){
							int width=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180,mContext.getResources().getDisplayMetrics());
							RadioGroup.LayoutParams params=new RadioGroup.LayoutParams(width,RadioGroup.LayoutParams.WRAP_CONTENT);
							params.setMargins(0, 0, 0, 0);
							segmentControlAlertMinutes.getChildAt(segmentControlAlertMinutes.getChildCount()-1).setLayoutParams(params);
							segmentControlAlertMinutes.check(segmentControlAlertMinutes.getChildAt(0).getId());
						}
					}
					break;
				// When the count differs, all minute segments are replaced by two labelled "0" and
				// "1", sharing 181 dp by integer division; at density 2 that is 362 px, giving 181
				// px each.
				case R.id.button_sutdown_2:
					if(segmentControlAlertMinutes.getChildCount()>=1){
						if(segmentControlAlertMinutes.getChildCount()==2){
							break;
						}
						int width=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 181,mContext.getResources().getDisplayMetrics());
						for(int i=segmentControlAlertMinutes.getChildCount()-1; i>=0; i--){
							segmentControlAlertMinutes.removeViewAt(i);
						}
						segmentControlAlertMinutes.getChildCount();
						for(int i = 0; i < 2; i++){
							RadioButton button=(RadioButton) LayoutInflater.from(mContext).inflate(R.layout.radio_button_item, null);
							button.setText(""+i);
							button.setWidth(width/2);
							segmentControlAlertMinutes.addView(button);
						}
						segmentControlAlertMinutes.updateBackground();
						if(segmentControlAlertMinutes.getChildCount()>=1){
							int wdt_30=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,mContext.getResources().getDisplayMetrics());
							int wdt_10=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,mContext.getResources().getDisplayMetrics());
							RadioGroup.LayoutParams params=new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,RadioGroup.LayoutParams.WRAP_CONTENT);
							// Indents the whole minutes group 15 dp from the left and 5 dp from
							// the top; only the single-segment case skips this.
							params.setMargins(wdt_30, wdt_10, 0, 0);
							segmentControlAlertMinutes.setLayoutParams(params);
							// Selecting the first segment fires the minutes listener, so
							// alertMinutes becomes 0, and if alertSeconds is also 0 it is forced
							// to 10.
							segmentControlAlertMinutes.check(segmentControlAlertMinutes.getChildAt(0).getId());
						}
					}
					break;
				// Same rebuild with three segments, "0" to "2", over 182 dp; the four and five
				// cases below use 183 and 184 dp.
				case R.id.button_sutdown_3:
					if(segmentControlAlertMinutes.getChildCount()>=1){
						if(segmentControlAlertMinutes.getChildCount()==3){
							break;
						}
						int width=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 182,mContext.getResources().getDisplayMetrics());
						for(int i=segmentControlAlertMinutes.getChildCount()-1; i>=0; i--){
							segmentControlAlertMinutes.removeViewAt(i);
						}
						segmentControlAlertMinutes.getChildCount();
						for(int i = 0; i < 3; i++){
							RadioButton button=(RadioButton) LayoutInflater.from(mContext).inflate(R.layout.radio_button_item, null);
							button.setText(""+i);
							button.setWidth(width/3);
							segmentControlAlertMinutes.addView(button);
						}
						segmentControlAlertMinutes.updateBackground();
						if(segmentControlAlertMinutes.getChildCount()>=1){
							int wdt_30=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,mContext.getResources().getDisplayMetrics());
							int wdt_10=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,mContext.getResources().getDisplayMetrics());
							RadioGroup.LayoutParams params=new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,RadioGroup.LayoutParams.WRAP_CONTENT);
							params.setMargins(wdt_30, wdt_10, 0, 0);
							segmentControlAlertMinutes.setLayoutParams(params);
							segmentControlAlertMinutes.check(segmentControlAlertMinutes.getChildAt(0).getId());
						}
					}
					break;
				case R.id.button_sutdown_4:
					if(segmentControlAlertMinutes.getChildCount()>=1){
						if(segmentControlAlertMinutes.getChildCount()==4){
							break;
						}
						int width=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 183,mContext.getResources().getDisplayMetrics());
						for(int i=segmentControlAlertMinutes.getChildCount()-1; i>=0; i--){
							segmentControlAlertMinutes.removeViewAt(i);
						}
						segmentControlAlertMinutes.getChildCount();
						for(int i = 0; i < 4; i++){
							RadioButton button=(RadioButton) LayoutInflater.from(mContext).inflate(R.layout.radio_button_item, null);
							button.setText(""+i);
							button.setWidth(width/4);
							segmentControlAlertMinutes.addView(button);
						}
						segmentControlAlertMinutes.updateBackground();
						if(segmentControlAlertMinutes.getChildCount()>=1){
							int wdt_30=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,mContext.getResources().getDisplayMetrics());
							int wdt_10=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,mContext.getResources().getDisplayMetrics());
							RadioGroup.LayoutParams params=new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,RadioGroup.LayoutParams.WRAP_CONTENT);
							params.setMargins(wdt_30, wdt_10, 0, 0);
							segmentControlAlertMinutes.setLayoutParams(params);
							segmentControlAlertMinutes.check(segmentControlAlertMinutes.getChildAt(0).getId());
						}
					}
					break;
				case R.id.button_sutdown_5:
					if(segmentControlAlertMinutes.getChildCount()>=1){
						if(segmentControlAlertMinutes.getChildCount()==5){
							break;
						}
						int width=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 184,mContext.getResources().getDisplayMetrics());
						for(int i=segmentControlAlertMinutes.getChildCount()-1; i>=0; i--){
							segmentControlAlertMinutes.removeViewAt(i);
						}
						segmentControlAlertMinutes.getChildCount();
						for(int i = 0; i < 5; i++){
							RadioButton button=(RadioButton) LayoutInflater.from(mContext).inflate(R.layout.radio_button_item, null);
							button.setText(""+i);
							button.setWidth(width/5);
							segmentControlAlertMinutes.addView(button);
						}
						segmentControlAlertMinutes.updateBackground();
						if(segmentControlAlertMinutes.getChildCount()>=1){
							int wdt_30=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,mContext.getResources().getDisplayMetrics());
							int wdt_10=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,mContext.getResources().getDisplayMetrics());
							RadioGroup.LayoutParams params=new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,RadioGroup.LayoutParams.WRAP_CONTENT);
							params.setMargins(wdt_30, wdt_10, 0, 0);
							segmentControlAlertMinutes.setLayoutParams(params);
							segmentControlAlertMinutes.check(segmentControlAlertMinutes.getChildAt(0).getId());
						}
					}
					break;
				default:
					break;
				}
			}
		});
		// This runs before the minutes listener is attached and after the seconds group is found,
		// because a zero interval makes it check the second seconds segment.
		setAlertMinutes(alertMinutes);
		segmentControlAlertMinutes.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int selectedIndex=-1;
				for(int i=0; i<segmentControlAlertMinutes.getChildCount(); i++){
					if(segmentControlAlertMinutes.getChildAt(i).getId()==checkedId){
						selectedIndex=i;
					}
				}
				alertMinutesAnswer(selectedIndex);
				// selectedIndex is passed on directly, so a change to the field from the
				// zero-interval rule is not overwritten.
				setAlertMinutes(selectedIndex);
			}
		});
		// Stores alertSeconds in the map, including the 10 that setAlertMinutes may have just
		// forced.
		setAlertSeconds(alertSeconds);
		segmentControlAlertSeconds.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The seconds segments stand for 10-second steps, so index 3 becomes 30 seconds in
				// alertSecondsAnswer.
				int selectedIndex=-1;
				for(int i=0; i<segmentControlAlertSeconds.getChildCount(); i++){
					if(segmentControlAlertSeconds.getChildAt(i).getId()==checkedId){
						selectedIndex=i;
					}
				}
				alertSecondsAnswer(selectedIndex);
				setAlertSeconds(alertSeconds);
			}
		});
		// button save eips:
		Button btn=(Button) convertView.findViewById(R.id.btn_select_save_eips_child);
		// The typeface is applied only if FontLoader returns one; otherwise the layout's font
		// stays.
		Typeface typeFace = FontLoader.getTypeFace(mContext, "CopperPlateBold");
		if (typeFace != null) {
			if(btn!=null){
				btn.setTypeface(typeFace);
			}
		}
		// The tag carries the group, the child map and the group position, so the click handler
		// reads them from the clicked view.
		btn.setTag(new ObjectHolderGroupAndChild(m_Group,m_ChildData,groupPosition));
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final ObjectHolderGroupAndChild o=(ObjectHolderGroupAndChild)v.getTag();
				saveAction();
				// When smart key is on but EIPS is off, saveAction has shown the waiver dialog
				// instead, and the host is notified only if the waiver is accepted.
				if(!smartKey || eipsEnabled){
					((DmFirmwareOptionsViewController)mContext).didChangeItem(o.group,o.child);
				}
				// The group collapses right away, even while the waiver dialog is still open.
				m_ExpandableListView.collapseGroup(o.groupPosition);
			}
		});
		// The stored values are replayed into the switches after all listeners are attached, so
		// the listeners run as they would for a user change.
		if(smartKey){
			// If the switch is already checked, no event fires and the flag stays set until the
			// next check event.
			fromSetSmartKey=true;
			switchSmartKey.setChecked(true);
			DmCollectionViewCell.setBoolValue(data, "EipsSmartKey", smartKey);
		}else{
			// A stored smart key of false forces eipsEnabled off, whatever the map held.
			// setChecked(false) fires no event when the switch is already unchecked.
			fromSetSmartKey=false;
			switchEnableEIPS.setVisibility(View.GONE);
			switchSmartKey.setChecked(false);
			eipsEnabled=false;
			DmCollectionViewCell.setBoolValue(data, "EipsSmartKey", smartKey);
		}
		// Checking the enable switch may fire its listener, which also writes EipsEnabled; the
		// explicit calls that follow apply the colours even when no event fires.
		if(eipsEnabled){
			switchEnableEIPS.setChecked(true);
			eipsFeatureEnabled();
			DmCollectionViewCell.setBoolValue(data, "EipsEnabled", eipsEnabled);
		}else{
			switchEnableEIPS.setChecked(false);
			eipsFeatureDisabled();
			DmCollectionViewCell.setBoolValue(data, "EipsEnabled", eipsEnabled);
		}
		// Runs last because checking a shutdown segment rebuilds the minute segments and may
		// change the alert fields through the listeners.
		setInitView();
		return convertView;
	}
	
	/**
	 * A missing key reads as whatever retriveBool or retriveInteger return for it; -1 for the
	 * integers is handled later in setInitView.
	 */
	private void setData(Map m_ChildData){
		smartKey = DmCollectionViewCell.retriveBool(m_ChildData, "EipsSmartKey");
		eipsEnabled = DmCollectionViewCell.retriveBool(m_ChildData, "EipsEnabled");
		alertMinutes = DmCollectionViewCell.retriveInteger(m_ChildData, "EipsAlertMinutes");
		alertSeconds = DmCollectionViewCell.retriveInteger(m_ChildData, "EipsAlertSeconds");
		shutdown = DmCollectionViewCell.retriveInteger(m_ChildData, "EipsShutdown");
		data=m_ChildData;
	}
	
	/**
	 * With eipsFlags true, eipsEnabled follows smartKey, so switching smart key on also turns EIPS
	 * on.
	 */
	private void setSmartKey(boolean smartKey, boolean eipsFlags){
		this.smartKey = smartKey;
		if(smartKey){
			carWithSmartKey();
		}else{
			carWithoutSmartKey();
		}
		if(eipsFlags)
			eipsEnabled = smartKey;
		DmCollectionViewCell.setBoolValue(data, "EipsSmartKey", smartKey);
	}
	
	/**
	 * The settings become active only when both smartKey and eipsState are true, but eipsState is
	 * stored in the map in every case.
	 */
	private void setEipsEnabled(boolean eipsState){
		if(smartKey){
			if(eipsState){
				eipsFeatureEnabled();
			}else{
				eipsFeatureDisabled();
			}
		}else{
			eipsFeatureDisabled();
		}
		DmCollectionViewCell.setBoolValue(data, "EipsEnabled", eipsState);
	}
	
	/**
	 * Stores whatever it is given, including 0 when the shutdown listener found no matching
	 * segment.
	 */
	private void setShutdown(int shutdown){
		this.shutdown = shutdown;
		DmCollectionViewCell.setIntegerValue(data, "EipsShutdown", shutdown);
	}
	
	/**
	 * A zero interval is not allowed: minutes 0 with seconds 0 forces seconds to 10 and selects
	 * the second seconds segment. This needs at least two seconds segments, and once the seconds
	 * listener exists, that check also stores the 10.
	 */
	private void setAlertMinutes(int alertMinutes){
		this.alertMinutes = alertMinutes;
		if(alertMinutes==0 && alertSeconds==0){
			alertSeconds = 10;
			segmentControlAlertSeconds.check(segmentControlAlertSeconds.getChildAt(1).getId());
		}
		DmCollectionViewCell.setIntegerValue(data, "EipsAlertMinutes", alertMinutes);
	}
	
	/**
	 * Here the zero-interval rule raises minutes to 1 in the field only; the map and the minutes
	 * segments keep their old value until saveAction writes it.
	 */
	private void setAlertSeconds(int alertSeconds){
		this.alertSeconds = alertSeconds;
		if(alertSeconds==0 && alertMinutes==0){
			alertMinutes = 1;
		}
		DmCollectionViewCell.setIntegerValue(data, "EipsAlertSeconds", alertSeconds);
	}
	
	private void setInitView(){
		// Copies are taken first because checking the shutdown segment selects the first minute
		// segment through the listeners, which sets alertMinutes to 0 and may set alertSeconds to
		// 10.
		int storedMinutes=alertMinutes, storedSeconds=alertSeconds;
		// A shutdown of -1 selects the third segment; otherwise shutdown 1 to 5 maps to index 0 to
		// 4.
		if(shutdown==-1){
			segmentControlShutdown.check(segmentControlShutdown.getChildAt(2).getId());
		}else{
			segmentControlShutdown.check(segmentControlShutdown.getChildAt(shutdown-1).getId());
		}
		
		// Seconds map to index seconds/10, so 30 selects index 3; -1 selects index 1, which is 10
		// seconds.
		if(storedSeconds==-1){
			segmentControlAlertSeconds.check(segmentControlAlertSeconds.getChildAt(1).getId());
		}else{
			segmentControlAlertSeconds.check(segmentControlAlertSeconds.getChildAt(storedSeconds/10).getId());
		}
		
		if(storedMinutes==-1){
			segmentControlAlertMinutes.check(segmentControlAlertMinutes.getChildAt(1).getId());
		}else{
			// After the rebuild, the minutes group holds as many segments as the shutdown
			// position. A stored minute beyond that count, such as 3 with shutdown 2, finds no
			// child, and the exception is swallowed so the first segment stays selected.
			try{
				segmentControlAlertMinutes.check(segmentControlAlertMinutes.getChildAt(storedMinutes).getId());
			}catch(Exception ex){
			}
		}
	}
	
	private void setDataForItem(Map m_ChildData){
		data=m_ChildData;
		data.remove("EipsUserAction");
	}
	
	/**
	 * Marks the row as selected in the map through DmCollectionViewCell.
	 */
	private void setItemSelected(boolean selected){
		DmCollectionViewCell.setCellIsSelected(data, selected);
	}
	
	/**
	 * Sets the map's user action marker to the more-info value.
	 */
	private void moreInfoAction (){
		data.put("EipsUserAction", "EipsActionMoreInfo");
	}
	
	private void smartKeyAnswer(boolean value) {
		smartKey = value;
	}
	
	private void eipsEnableAnswer(boolean value) {
		eipsEnabled = value;
	}
	
	/**
	 * Converts the 0-based segment index to the 1-based shutdown value that setInitView reads back
	 * with shutdown-1.
	 */
	private void shutdownAfterAnswer(int value) {
		shutdown = value+1;
	}

	private void alertMinutesAnswer(int value) {
		alertMinutes = value;
	}
	
	private void alertSecondsAnswer(int value) {
		alertSeconds = value * 10;
	}
	
	/**
	 * All five values are written before the branch, so they reach the map even when the waiver
	 * dialog is later cancelled. Only the save marker and selection depend on the outcome.
	 */
	private void saveAction() {
		DmCollectionViewCell.setBoolValue(data, "EipsSmartKey", smartKey);
		DmCollectionViewCell.setBoolValue(data, "EipsEnabled", eipsEnabled);
		DmCollectionViewCell.setIntegerValue(data, "EipsShutdown", shutdown);
		// Same minimum interval as setAlertSeconds: both zero becomes one minute before storing.
		if(alertSeconds==0 && alertMinutes==0){
			alertMinutes = 1;
		}
		DmCollectionViewCell.setIntegerValue(data, "EipsAlertSeconds", alertSeconds);
		DmCollectionViewCell.setIntegerValue(data, "EipsAlertMinutes", alertMinutes);
		// Smart key on with EIPS off needs the waiver; every other combination is marked as saved
		// at once.
		if(smartKey && !eipsEnabled){
			showWarningEIPS();
		}else{
			data.put("EipsUserAction", "EipsActionSave");
			setItemSelected(true);
		}
	}
	
	/**
	 * The Accept Waiver action marks the save, selects the row and reports group and data to the
	 * host; Cancel only closes the dialog, so no save marker is set.
	 */
	private void showWarningEIPS(){
		AlertDialogManager.showAlert((DmFirmwareOptionsViewController)mContext, "Warning", 
				"You have chosen to disable EIPS. Note this is a safety feature and you must accept the waiver to continue", 
				"Accept Waiver", "Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				data.put("EipsUserAction", "EipsActionSave");
				setItemSelected(true);
				((DmFirmwareOptionsViewController)mContext).didChangeItem(group,data);
				dialog.dismiss();
			}
		}, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	}

	// set interface for objects item
	private void carWithSmartKey() {
		// Shows the enable switch and activates all three segment groups. Enabling reaches only
		// the segments present now, so minute segments added by a later rebuild keep their own
		// enabled state.
		switchEnableEIPS.setTextColor(ON_COLOR());
		labelShutdownAfter.setTextColor(ON_COLOR());
		labelAlertEvery.setTextColor(ON_COLOR());
		labelAlertMinutes.setTextColor(ON_COLOR());
		labelAlertSeconds.setTextColor(ON_COLOR());
		labelShutdownMinutes.setTextColor(ON_COLOR());
		segmentControlShutdown.setTintColor(ON_COLOR());
		segmentControlAlertMinutes.setTintColor(ON_COLOR());
		segmentControlAlertSeconds.setTintColor(ON_COLOR());
		switchEnableEIPS.setVisibility(View.VISIBLE);
		for(int i=0; i<segmentControlShutdown.getChildCount(); i++){
			segmentControlShutdown.getChildAt(i).setEnabled(true);
		}
		for(int i=0; i<segmentControlAlertMinutes.getChildCount(); i++){
			segmentControlAlertMinutes.getChildAt(i).setEnabled(true);
		}
		for(int i=0; i<segmentControlAlertSeconds.getChildCount(); i++){
			segmentControlAlertSeconds.getChildAt(i).setEnabled(true);
		}
	}
	
	/**
	 * Hides the enable switch and greys out and disables the present segments of all three groups.
	 */
	private void carWithoutSmartKey() {
		switchEnableEIPS.setTextColor(OFF_COLOR());
		labelShutdownAfter.setTextColor(OFF_COLOR());
		labelAlertEvery.setTextColor(OFF_COLOR());
		labelAlertMinutes.setTextColor(OFF_COLOR());
		labelAlertSeconds.setTextColor(OFF_COLOR());
		labelShutdownMinutes.setTextColor(OFF_COLOR());
		segmentControlShutdown.setTintColor(OFF_COLOR());
		segmentControlAlertMinutes.setTintColor(OFF_COLOR());
		segmentControlAlertSeconds.setTintColor(OFF_COLOR());
		switchEnableEIPS.setVisibility(View.GONE);
		for(int i=0; i<segmentControlShutdown.getChildCount(); i++){
			segmentControlShutdown.getChildAt(i).setEnabled(false);
		}
		for(int i=0; i<segmentControlAlertMinutes.getChildCount(); i++){
			segmentControlAlertMinutes.getChildAt(i).setEnabled(false);
		}
		for(int i=0; i<segmentControlAlertSeconds.getChildCount(); i++){
			segmentControlAlertSeconds.getChildAt(i).setEnabled(false);
		}
	}
	
	/**
	 * Same styling as carWithSmartKey, but leaves the enable switch's visibility as it is.
	 */
	private void eipsFeatureEnabled() {
		switchEnableEIPS.setTextColor(ON_COLOR());
		labelShutdownAfter.setTextColor(ON_COLOR());
		labelAlertEvery.setTextColor(ON_COLOR());
		labelAlertMinutes.setTextColor(ON_COLOR());
		labelAlertSeconds.setTextColor(ON_COLOR());
		labelShutdownMinutes.setTextColor(ON_COLOR());
		segmentControlShutdown.setTintColor(ON_COLOR());
		segmentControlAlertMinutes.setTintColor(ON_COLOR());
		segmentControlAlertSeconds.setTintColor(ON_COLOR());
		for(int i=0; i<segmentControlShutdown.getChildCount(); i++){
			segmentControlShutdown.getChildAt(i).setEnabled(true);
		}
		for(int i=0; i<segmentControlAlertMinutes.getChildCount(); i++){
			segmentControlAlertMinutes.getChildAt(i).setEnabled(true);
		}
		for(int i=0; i<segmentControlAlertSeconds.getChildCount(); i++){
			segmentControlAlertSeconds.getChildAt(i).setEnabled(true);
		}
	}
	
	/**
	 * Same greying as carWithoutSmartKey without hiding the enable switch, so it can still be
	 * switched back on.
	 */
	private void eipsFeatureDisabled() {
		switchEnableEIPS.setTextColor(OFF_COLOR());
		labelShutdownAfter.setTextColor(OFF_COLOR());
		labelAlertEvery.setTextColor(OFF_COLOR());
		labelAlertMinutes.setTextColor(OFF_COLOR());
		labelAlertSeconds.setTextColor(OFF_COLOR());
		labelShutdownMinutes.setTextColor(OFF_COLOR());
		segmentControlShutdown.setTintColor(OFF_COLOR());
		segmentControlAlertMinutes.setTintColor(OFF_COLOR());
		segmentControlAlertSeconds.setTintColor(OFF_COLOR());
		for(int i=0; i<segmentControlShutdown.getChildCount(); i++){
			segmentControlShutdown.getChildAt(i).setEnabled(false);
		}
		for(int i=0; i<segmentControlAlertMinutes.getChildCount(); i++){
			segmentControlAlertMinutes.getChildAt(i).setEnabled(false);
		}
		for(int i=0; i<segmentControlAlertSeconds.getChildCount(); i++){
			segmentControlAlertSeconds.getChildAt(i).setEnabled(false);
		}
	}
	
	/**
	 * With EIPS on, clamps the alert interval to at least one minute below shutdown and keeps only
	 * whole minutes in alertMinutes; for example shutdown 3 with alertMinutes 3 and alertSeconds 0
	 * gives 180 ≥ 180, then 120, so alertMinutes becomes 2.
	 */
	private void adjustAlertMinutesForShutdown(int shutdown){
		int totalSeconds, remainSeconds;
		if(eipsEnabled){
			shutdown = shutdown * 60;
			totalSeconds = alertMinutes * 60 + alertSeconds * 10;
			if(totalSeconds >= shutdown){
				totalSeconds = shutdown - 60;
			}
			alertMinutes = totalSeconds / 60;
			remainSeconds = totalSeconds % 60;
		}
	}
	
	/**
	 * Dark gray marks active settings; OFF_COLOR's plain gray marks inactive ones, and the same
	 * gray is the tint set on the segment groups before any state is applied.
	 */
	private int ON_COLOR(){
		return DmColor.darkGrayColor();
	}
	
	private int OFF_COLOR(){
		return DmColor.grayColor();
	}
	
	private void didChangeItem(Map childDataItem){
	}
}
