/*
 * Single-method callback that receives any number of untyped arguments, including none.
 */
package com.norbelor.falcon.screen.dm_firmware_options_view_controller;

public interface UpdateCompleteWithParam
{
	public void completeWithParam( Object ... params );
}
