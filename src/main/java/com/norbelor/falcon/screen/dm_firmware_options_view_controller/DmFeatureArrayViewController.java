/*
 * Shows a list-type firmware option. The FeatureArrayOption comes from the shared DataHolder
 * (getData1). The title and labels come from the option's parent group name, name and description,
 * and the option's names array fills a ListView through ArrayOptionListAdapter. The adapter also
 * gets the option and the ListView itself, so the chosen entry can be handled there.
 */
package com.norbelor.falcon.screen.dm_firmware_options_view_controller;

import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.norbelor.falcon.Feature.FeatureArrayOption;
import com.norbelor.falcon.R;
import com.norbelor.falcon.screen.main.BaseActivity;
import com.norbelor.falcon.utils.DataHolder;
import com.norbelor.falcon.utils.FontLoader;

public class DmFeatureArrayViewController extends BaseActivity {
	
	private static final boolean D = false;
	private static final String TAG = DmFeatureArrayViewController.class.getSimpleName();
	
	private FeatureArrayOption option;
	private ListView OptionListView;
	private ArrayOptionListAdapter adapterArray;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dm_feature_array_view_controller);
		
		// The caller must place a FeatureArrayOption in DataHolder before starting this activity;
		// any other object fails the cast.
		option = (FeatureArrayOption) DataHolder.getInstance().getData1();
		
		if (title_bar != null) {
			title_bar.setText(option.parent.groupName);
		}
		
		TextView lableName = (TextView) findViewById(R.id.label_opt_fw_array_option_name);
		lableName.setText(option.parent.name);
		
		TextView lableDescription = (TextView) findViewById(R.id.label_opt_fw_array_description_info);
		lableDescription.setText(option.parent.itemDescription);
		
		Typeface typeFace = FontLoader.getTypeFace(this, "CopperPlateBold");
		
		if (typeFace != null) {
			if (lableName != null) {
				lableName.setTypeface(typeFace);
			}
			
			if (lableDescription != null) {
				lableDescription.setTypeface(typeFace);			
			}
		}
		
		int length = option.names.length;
		
		OptionListView = (ListView) findViewById(R.id.ListView_arr_option);
		// The adapter gets the same option object that was read from DataHolder.
		adapterArray = new ArrayOptionListAdapter(DmFeatureArrayViewController.this, option.names, option, OptionListView);
		OptionListView.setAdapter(adapterArray);
		
	}
}
