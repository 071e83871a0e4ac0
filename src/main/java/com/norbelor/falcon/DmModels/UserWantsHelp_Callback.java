/*
 * Reports to the caller whether the user accepted DmHelpManager's help prompt.
 */
package com.norbelor.falcon.DmModels;

public interface UserWantsHelp_Callback
{
	public void userWantsHelp(boolean wantsHelp);
}
