/*
 * Lets a type report its FirmwareOptionGroup header category via headerType().
 */
package com.norbelor.falcon.screen.dm_firmware_options_view_controller;

public interface FwOptHeaderType 
{
	public FirmwareOptionGroup.HEADER_TYPE headerType();
	
}// ENDs FwOptHeaderType
