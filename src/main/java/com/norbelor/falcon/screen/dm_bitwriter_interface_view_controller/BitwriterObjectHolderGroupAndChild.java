/*
 * Holder stored as a row's view tag, so a click handler can recover the group, child map and
 * positions the row was built for.
 */
package com.norbelor.falcon.screen.dm_bitwriter_interface_view_controller;

import java.util.Map;

public class BitwriterObjectHolderGroupAndChild
{
    public BitwriterOptionGroup group;
	public Map child;
    public int groupPosition;
    public  int childPosition;

	public BitwriterObjectHolderGroupAndChild()
	{
		 group = null;
		 child = null;
		 groupPosition = 0;
	}

    public BitwriterObjectHolderGroupAndChild(BitwriterOptionGroup g, Map c, int groupPosition, int childPosition)
	{
		group = g;
		child = c;
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
	}
	
}
