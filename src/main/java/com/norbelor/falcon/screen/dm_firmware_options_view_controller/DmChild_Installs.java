/*
 * Builds the child row for an install type chosen by the item's "InstallsName": Standard, RSR,
 * RXT, RS or Combo. Each branch inflates its own layout and shows a pressed state that mirrors the
 * cell's selected flag. On click, each branch clears the selected flag of every child in the group
 * and writes the matching INSTALL_TYPE into the controller's kitFirmware.installSelected.install.
 * It then notifies the controller and collapses the group. A name matching none of these returns
 * the passed-in convertView unchanged.
 */
package com.norbelor.falcon.screen.dm_firmware_options_view_controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.norbelor.falcon.DmServer.DmInstallType.DmInstallType;
import com.norbelor.falcon.R;

import java.util.Map;

public class DmChild_Installs {

	public DmChild_Installs() {
	}

	public View getChildView_Intaslls(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent, final Context mContext, FirmwareOptionGroup group, Map item, final ExpandableListView mExpandableListView) {


		// These are separate ifs, not else-ifs. The five names are distinct, so at most one branch
		// replaces convertView. A missing "InstallsName" throws a NullPointerException here.
		if (item.get("InstallsName").equals("Standard")) {

			// set view
			LayoutInflater mInflater_std = LayoutInflater.from(mContext);

			// create new instance
			convertView = mInflater_std.inflate(R.layout.opt_fw_btn_standard_inst_type, null);

			final RelativeLayout rel_std = (RelativeLayout)convertView.findViewById(R.id.relative_clickable_standard);		
			// The tag holds group, item and position for the click handler to read back.
			rel_std.setTag(new ObjectHolderGroupAndChild(group, item, groupPosition));

			// The pressed look is driven by the stored selected flag, so a rebuilt row keeps
			// showing the current choice.
			if (DmCollectionViewCell.getCellIsSelected(item))
				rel_std.setPressed(true);
			else
				rel_std.setPressed(false);

			rel_std.setOnClickListener( new View.OnClickListener() {

				@Override
				public void onClick(View v) {


					// get object
					ObjectHolderGroupAndChild objAtch =  (ObjectHolderGroupAndChild) v.getTag();

					//deselect all in group
					deselctAllCellInGroup(objAtch.group);

					((DmFirmwareOptionsViewController)mContext).kitFirmware.installSelected.install =
							DmInstallType.INSTALL_TYPE.STANDARD;

					((DmFirmwareOptionsViewController)mContext).didSelectItem(objAtch.group, objAtch.child);
					// Standard is the only type reported through didSelectItem; the other four go
					// through installSelected.
					mExpandableListView.collapseGroup(objAtch.groupPosition);


				}
			});

		}

		// Same pattern as Standard, with the RSR layout and type.
		if (item.get("InstallsName").equals("RSR")) {

			// set view
			LayoutInflater mInflater = LayoutInflater.from(mContext);

			// create new instance
			convertView = mInflater.inflate(R.layout.opt_fw_btn_rsr_inst_type, null);

			final RelativeLayout rel_rsr = (RelativeLayout)convertView.findViewById(R.id.relative_clickable_rsr);
			rel_rsr.setTag(new ObjectHolderGroupAndChild(group, item, groupPosition));

			if (DmCollectionViewCell.getCellIsSelected(item))
				rel_rsr.setPressed(true);
			else
				rel_rsr.setPressed(false);

			rel_rsr.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// get object
					ObjectHolderGroupAndChild objAtch =  (ObjectHolderGroupAndChild) v.getTag();

					deselctAllCellInGroup(objAtch.group);

					((DmFirmwareOptionsViewController)mContext).kitFirmware.installSelected.install =
							DmInstallType.INSTALL_TYPE.RSR;

					((DmFirmwareOptionsViewController)mContext).installSelected(objAtch.group, objAtch.child);
					mExpandableListView.collapseGroup(objAtch.groupPosition);
				}
			});
		}

		// Same pattern, with the RXT layout and type.
		if (item.get("InstallsName").equals("RXT")) {

			// set view
			LayoutInflater mInflater = LayoutInflater.from(mContext);

			// create new instance
			convertView = mInflater.inflate(R.layout.opt_fw_btn_rxt_inst_type, null);

			final RelativeLayout rel_rxt = (RelativeLayout)convertView.findViewById(R.id.relative_clickable_rxt);
			rel_rxt.setTag(new ObjectHolderGroupAndChild(group, item, groupPosition));

			if (DmCollectionViewCell.getCellIsSelected(item))
				rel_rxt.setPressed(true);
			else
				rel_rxt.setPressed(false);

			rel_rxt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// get object
					ObjectHolderGroupAndChild objAtch =  (ObjectHolderGroupAndChild) v.getTag();

					deselctAllCellInGroup(objAtch.group);

					((DmFirmwareOptionsViewController)mContext).kitFirmware.installSelected.install = 
							DmInstallType.INSTALL_TYPE.RXT;

					((DmFirmwareOptionsViewController)mContext).installSelected(objAtch.group, objAtch.child);
					mExpandableListView.collapseGroup(objAtch.groupPosition);

				}
			});
		}

		// Same pattern, with the RS layout and type.
		if (item.get("InstallsName").equals("RS")) {

			// set view
			LayoutInflater mInflater_ = LayoutInflater.from(mContext);

			// create new instance
			convertView = mInflater_.inflate(R.layout.opt_fw_btn_rs_inst_type, null);

			final RelativeLayout rel_rs = (RelativeLayout)convertView.findViewById(R.id.relative_clickable_rs);
			rel_rs.setTag(new ObjectHolderGroupAndChild(group, item, groupPosition));

			if (DmCollectionViewCell.getCellIsSelected(item))
				rel_rs.setPressed(true);
			else
				rel_rs.setPressed(false);

			rel_rs.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// get object
					ObjectHolderGroupAndChild objAtch =  (ObjectHolderGroupAndChild) v.getTag();

					deselctAllCellInGroup(objAtch.group);

					((DmFirmwareOptionsViewController)mContext).kitFirmware.installSelected.install =
							DmInstallType.INSTALL_TYPE.RS;

					((DmFirmwareOptionsViewController)mContext).installSelected(objAtch.group, objAtch.child);
					mExpandableListView.collapseGroup(objAtch.groupPosition);

				}
			});
		}

		// Same pattern, with the Combo layout and type.
		if (item.get("InstallsName").equals("Combo")) {

			// set view
			LayoutInflater mInflater_ = LayoutInflater.from(mContext);

			// create new instance
			convertView = mInflater_.inflate(R.layout.opt_fw_btn_combo_inst_type, null);

			final RelativeLayout rel_combo = (RelativeLayout)convertView.findViewById(R.id.relative_clickable_combo);
			rel_combo.setTag(new ObjectHolderGroupAndChild(group, item, groupPosition));

			if (DmCollectionViewCell.getCellIsSelected(item))
				rel_combo.setPressed(true);
			else
				rel_combo.setPressed(false);

			rel_combo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// get object
					ObjectHolderGroupAndChild objAtch =  (ObjectHolderGroupAndChild) v.getTag();

					
					deselctAllCellInGroup(objAtch.group);
					
					((DmFirmwareOptionsViewController)mContext).kitFirmware.installSelected.install = 
							DmInstallType.INSTALL_TYPE.COMBO;

					((DmFirmwareOptionsViewController)mContext).installSelected(objAtch.group, objAtch.child);
					mExpandableListView.collapseGroup(objAtch.groupPosition);
				}
			});
		}

		// This is the inflated row for a known name, or the caller's view when no name matched.
		return convertView;
	}

	/**
	 * Walks GroupItemChildArray and sets each selected flag to false; an empty group leaves
	 * nothing to do.
	 */
	private void deselctAllCellInGroup(FirmwareOptionGroup group) {

		for (Map ch : group.GroupItemChildArray) {
			DmCollectionViewCell.setCellIsSelected(ch, false);
		}
	}



}
