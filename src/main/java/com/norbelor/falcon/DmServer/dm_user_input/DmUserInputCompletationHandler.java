/*
 * Callback whose single Object result carries either a data array or an Exception.
 */
package com.norbelor.falcon.DmServer.dm_user_input;

public interface DmUserInputCompletationHandler {
   void onTaskCompleted(Object result);
}
