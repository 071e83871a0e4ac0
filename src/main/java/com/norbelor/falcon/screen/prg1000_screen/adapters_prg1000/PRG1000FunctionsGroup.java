package com.norbelor.falcon.screen.prg1000_screen.adapters_prg1000;

import java.util.ArrayList;
import java.util.Map;

/**
 * One heading of programmable functions. Children can sit in GroupItemCollection or
 * GroupItemChildArray, but the constructors fill only the list.
 */
public class PRG1000FunctionsGroup {

//For adding data to child.
public ArrayList<Map> GroupItemCollection;
//The group name.
public String header_text = "left";
//The group child items.
public Map[] GroupItemChildArray;
public Map<String, String> headerData;
//Tag number
public int tag;
public String headerID = "";
public boolean dataVisible;


//Used for adding data later.
public PRG1000FunctionsGroup() {
	GroupItemCollection = new ArrayList<Map>();
	
	header_text="";
	
}


//Create the group with a name and an empty child collection.
public PRG1000FunctionsGroup(String header_text) {
	GroupItemCollection = new ArrayList<Map>();
	this.header_text = header_text;
	
}


//Create the group with a name and the given child collection.
public PRG1000FunctionsGroup(String header_text, ArrayList<Map> mItemListArray) {
	// The caller's list is kept by reference, so later changes to it show in this group.
	GroupItemCollection = mItemListArray;
	this.header_text = header_text;
	
}

}
