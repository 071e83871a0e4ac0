/*
 * Data for one section of the bitwriter options list: its header text, its child maps and whether
 * the list shows it expanded.
 */
package com.norbelor.falcon.screen.dm_bitwriter_interface_view_controller;

import java.util.ArrayList;
import java.util.Map;

public class BitwriterOptionGroup
{
	/**
	 * Every shown constructor overwrites this initial value.
	 */
	public String header_text = "left";
	public String headerID = "";
	public Map<String,String> headerData;
	public boolean dataVisible;
	public Map[] GroupItemChildArray;
	public ArrayList<Map> GroupItemCollection = new ArrayList<Map>();


	public BitwriterOptionGroup()
	{
		header_text = "";
	}

	public BitwriterOptionGroup(String text)
	{
		header_text = text;
	}

	public BitwriterOptionGroup(String text,ArrayList<Map> plainGroupItems)
	{
        GroupItemCollection = plainGroupItems;
		header_text = text;
	}
}
