/*
 * Shows one array-type bitwriter option on its own screen. The option object is read from slot 1
 * of the shared DataHolder, which DmBitwriterInterfaceViewController fills before starting this
 * activity. The title bar, name and description are taken from the option's parent item, and the
 * option's names go to a list adapter.
 */
package com.norbelor.falcon.screen.dm_bitwriter_interface_view_controller;

import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.norbelor.falcon.R;
import com.norbelor.falcon.bitwriter_models.DeiBitwriterArrayOption;
import com.norbelor.falcon.screen.main.BaseActivity;
import com.norbelor.falcon.utils.DataHolder;
import com.norbelor.falcon.utils.FontLoader;

public class DmBitwriterFeatureArrayViewController extends BaseActivity {

	private static final String TAG = "DmFeatureArrayViewController";
    private static final boolean D = false;
    
    private DeiBitwriterArrayOption option;
    private ListView OptionListView;
    
    private BitwriterArrayOptionListAdapter adapterArray;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dm_bitwriter_feature_array_view_controller);
        
        // Precondition: slot 1 must hold a DeiBitwriterArrayOption. Any other type throws
        // ClassCastException here, and null fails at the first use of option.parent.
        option = (DeiBitwriterArrayOption)DataHolder.getInstance().getData1();
        
        // title_bar comes from BaseActivity and may be null, so it is checked before use.
        if (title_bar != null) {
            title_bar.setText(option.parent.groupName);
        }
        
        TextView lableName = (TextView)findViewById(R.id.label_opt_fw_array_option_name);
        lableName.setText(option.parent.name);
        
        TextView lableDescription = (TextView)findViewById(R.id.label_opt_fw_array_description_info);
        lableDescription.setText(option.parent.itemDescription);

        Typeface typeFace = FontLoader.getTypeFace(this, "CopperPlateBold");
        // If the font can't be loaded the labels keep the default typeface.
        if (typeFace != null)
        {
        	if (lableName != null) {
                lableName.setTypeface(typeFace);
            }
        	if (lableDescription != null) {
                lableDescription.setTypeface(typeFace);
            }
        }
    	
        int length = option.names.length;
        
    	OptionListView = (ListView)findViewById(R.id.ListView_arr_option);
    	// The adapter gets both the names array and the whole option, plus the list view it fills.
    	adapterArray = new BitwriterArrayOptionListAdapter(this, option.names, option, OptionListView);
    	OptionListView.setAdapter(adapterArray);
    }
}
