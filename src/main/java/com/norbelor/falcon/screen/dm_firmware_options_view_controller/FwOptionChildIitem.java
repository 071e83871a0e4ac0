package com.norbelor.falcon.screen.dm_firmware_options_view_controller;

/**
 * This class declares no fields or methods.
 */
public class FwOptionChildIitem 
{
	
}// ENDs class FwOptionChildIitem
