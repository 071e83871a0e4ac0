/*
 * Callback contract that receives a login task's result as one untyped object.
 */
package com.norbelor.falcon.DmServer.dm_user_settings;

public interface DmLoginCompletationHandler {
	void  onTaskCompleted(Object result);
}
