/*
 * Callback contract that hands back a task's result as one untyped object.
 */
package com.norbelor.falcon.DmServer.dm_user_settings;

public interface ExternalIPHandler {
	void onTaskCompleted(Object result);
}
