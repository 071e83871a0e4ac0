package com.norbelor.falcon.screen.prg1000_screen.adapters_prg1000;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbelor.falcon.R;
import com.norbelor.falcon.prg1000_models.PRG1000Item;
import com.norbelor.falcon.screen.dm_firmware_options_view_controller.DmCollectionViewCell;
import com.norbelor.falcon.utils.FontLoader;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the child row for one programmable function, showing the item's name, its selected option
 * and its default option.
 */
public class Prg1000ChildProgramambleFunction {


	//Log tag.
	private static final String TAG = "Prg1000ChildProgramambleFunction";

	//Enable logs while developing.
	private final static boolean D = false;

	private ExpListView_PRG1000_Functions adapter;

	private PRG1000FunctionsGroup group;

	private Map data;
	
	private Context mContext;
	
	/**
	 * Each call overwrites mContext, group and data, so these fields hold only the last row's
	 * values.
	 */
	public  View getChildView_programableFunction(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent, Context context, PRG1000FunctionsGroup mtFunctionsGroup, Map mData, ExpandableListView adapter ,LayoutInflater inflater) {
		
		mContext = context;							
		group = mtFunctionsGroup;

		intitData(mData);		
		
		ViewHolderItem viewHolder;
		//Check to see if the view needs setup.
		if (convertView == null) {
			viewHolder = new Prg1000ChildProgramambleFunction.ViewHolderItem();
			
		//Didn't find a view that matches so needs all the properties.
		   convertView = inflater.inflate(R.layout.prg1000_opt_feature, parent,false); 		 
		   viewHolder.layer = (RelativeLayout) convertView.findViewById(R.id.opt_fw_child_aux_relative);
		   viewHolder.labelMainInfo = (TextView) convertView.findViewById(R.id.text_aux_title);
		   viewHolder.labelSecondInfo = (TextView) convertView.findViewById(R.id.text_aux_description);
		   viewHolder.labelDefaultInfo = (TextView) convertView.findViewById(R.id.text_aux_default);
		   
		    //Set font.
			Typeface fontHeader = FontLoader.getTypeFace(mContext, "CopperPlateBold");
			 Typeface fontContentFont = FontLoader.getTypeFace(mContext, "CopperPlate");
			// The main and default labels use the bold face and the description uses the regular
			// one. Each is set only if that font loaded.
			if( fontHeader != null ){//We catch if label exists to add safety.
				if(viewHolder.labelMainInfo != null){
					viewHolder.labelMainInfo.setTypeface(fontHeader);
				}
				if(viewHolder.labelDefaultInfo != null){
					viewHolder.labelDefaultInfo.setTypeface(fontHeader);
				}
			}
			if(fontContentFont != null && viewHolder.labelSecondInfo != null){
				viewHolder.labelSecondInfo.setTypeface(fontContentFont);		
			}
			
			convertView.setTag(viewHolder);
		} else {

			viewHolder = (Prg1000ChildProgramambleFunction.ViewHolderItem) convertView.getTag();
		}

		setData(data,viewHolder);
				return convertView;
	}

		
	/**
	 * init variables.
	 * @param mData
	 */
	private void intitData(Map mData) {
		// A null map is replaced by a new, empty map marked unselected.
		data = mData;
		if (data == null) {
			data = new LinkedHashMap();
			DmCollectionViewCell.setCellIsSelected(data, false);
		}

	}
	
	/**
	 * Deselect all entries, remove highlight.
	 */
	private void deselectAllCell(PRG1000FunctionsGroup mtGroup) {
		for(int k=0,j = mtGroup.GroupItemChildArray.length; k<j;k++){
			DmCollectionViewCell.setCellIsSelected( mtGroup.GroupItemChildArray[k], false);
		}
	}
	/**
	 * Fill up our layers with new map & labels
	 * @param mCellData
	 */
	private void setData(Map mCellData ,Prg1000ChildProgramambleFunction.ViewHolderItem holder) {
		data = mCellData;
		

		updateObject(false,holder);

	}
private void setItemSelected(boolean mIsSelected){

}
	private void updateObject(boolean mSelectRoot,Prg1000ChildProgramambleFunction.ViewHolderItem holder) {
		// data must map "FirmwareOptionsFeatureItem" to a PRG1000Item, or the cast or the name()
		// call fails.
		PRG1000Item prg1000Item = (PRG1000Item)data.get("FirmwareOptionsFeatureItem");
		holder.labelMainInfo.setText(prg1000Item.name());
		holder.labelSecondInfo.setText(prg1000Item.selectedOption());
		String defaultOption = prg1000Item.defaultOption();
		holder.labelDefaultInfo.setText(defaultOption);
		// The default label shows only for text longer than 5 characters, so a 5-character value
		// stays hidden, as does a slider on its default (null). INVISIBLE keeps its space, so the
		// row layout does not shift.
		if(defaultOption != null && defaultOption.length()>5)
		{
			holder.labelDefaultInfo.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.labelDefaultInfo.setVisibility(View.INVISIBLE);
		}
	}

	
	/*
	 * @data_class ViewHolder
	 * @description
	 * Very simple, variable definition holder for our requirements.
	 */
	public static class ViewHolderItem {
		
			public TextView labelMainInfo;
			public TextView labelSecondInfo;
			public TextView labelDefaultInfo;
//The layer that contains everything.
			public RelativeLayout layer;
		
		
		
		
	}


	
}
