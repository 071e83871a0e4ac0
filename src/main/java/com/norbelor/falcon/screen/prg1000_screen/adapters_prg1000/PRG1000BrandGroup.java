package com.norbelor.falcon.screen.prg1000_screen.adapters_prg1000;

import com.norbelor.falcon.prg1000_models.DmPRG1000Manager;

/**
 * One brand heading with its starter products. GroupItemChildArray stays null unless the
 * two-argument constructor is used.
 */
public class PRG1000BrandGroup {


//The group name.
public String header_text = "left";
//The group child items.
public DmPRG1000Manager.DmPRG1000StarterInfo[] GroupItemChildArray;
public boolean dataVisible;


//Used for adding data later.
public PRG1000BrandGroup() {
	header_text="";
}


//Create the group with only a name.
public PRG1000BrandGroup(String header_text) {
	this.header_text = header_text;
	
}

//Create the group with a name and its child items.
public PRG1000BrandGroup(String header_text, DmPRG1000Manager.DmPRG1000StarterInfo[] mItemListArray) {
	this.GroupItemChildArray = mItemListArray;
	this.header_text = header_text;
	
}

}
