/*
 * Holds one header group for the firmware options list: its left and right texts, header id and
 * data, its child item maps as an array and as a list, and a HEADER_TYPE that it reports through
 * FwOptHeaderType.
 */
package com.norbelor.falcon.screen.dm_firmware_options_view_controller;

import java.util.ArrayList;
import java.util.Map;

public class FirmwareOptionGroup implements FwOptHeaderType { 
	public String left_text  = "left";
    public String right_text = "right";  
    public String headerID = "";
    public Map<String, String> headerData;
    /**
     * DmCollectionViewCell's deselect helpers walk this array, so it must be set before they are
     * called.
     */
    public Map[] GroupItemChildArray;
    public ArrayList<Map> GroupItemCollection = new ArrayList<Map>();
	
	public FirmwareOptionGroup(){left_text = "";right_text = "";}
	public FirmwareOptionGroup(String left, String right){left_text = left; right_text = right;} 
	/**
	 * The list passed in is kept as given rather than copied.
	 */
	public FirmwareOptionGroup(String left, String right, ArrayList<Map> mItemListArray){
		GroupItemCollection = mItemListArray;
		left_text = left; right_text = right; 
	} 
	
	private HEADER_TYPE headerType;
	
	public void setheaderType(HEADER_TYPE header_Type){
		headerType = header_Type;
	}

	@Override
	public HEADER_TYPE headerType() {
		return headerType;
	}	

	public enum HEADER_TYPE {
		INSTALL_TYPE,
		LOCK_3X_START,
		SMART_START,
		KEY_2_GO,
		EIPS,
		FIAT_BYPASS_CODE,
		RF_BRAND,
		RF_TRANSMITTER,
		RF_FIRMWARE,
		PROGRAMAMBLE_FUNCTION,
		PROGRAMAMBLE_FUNCTION_AUX,
		FINAL_GROUP_SAVE
	}
}
