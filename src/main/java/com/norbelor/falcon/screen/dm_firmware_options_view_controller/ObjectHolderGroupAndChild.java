/*
 * Bundles a firmware option group, one of its child maps and that group's list position in one
 * object with public, mutable fields.
 */
package com.norbelor.falcon.screen.dm_firmware_options_view_controller;

import java.util.Map;

public class ObjectHolderGroupAndChild 
{
	
	/**
	 * The no-argument constructor leaves these fields at null, null and 0.
	 */
	public FirmwareOptionGroup 	group 		= null;
	public Map 		 			child 		= null;
	public int 					groupPosition = 0;
	
	
	public ObjectHolderGroupAndChild ()
	{
		// default constructor
		
	}// ENDs ObjectHolderGroupAndChild
	
	public ObjectHolderGroupAndChild (FirmwareOptionGroup g,
									  Map c,
									  int groupPosition)
	{
		this.group 	 = g;
		this.child   = c;
		this.groupPosition = groupPosition;
		
		
	}// ENDs ObjectHolderGroupAndChild
	
}// ENDs class ObjectHolderGroupAndChild
