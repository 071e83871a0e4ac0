/*
 * Single-method callback that takes no arguments and returns nothing.
 */
package com.norbelor.falcon.screen.dm_firmware_options_view_controller;

public interface UpdateComplete
{
	public void complete();
}
