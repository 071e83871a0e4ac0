/*
 * Receives the sorted firmware array, an Exception or a VolleyError.
 */
package com.norbelor.falcon.DmServer.dm_rf_firmware;

public interface  DmRFFirmwareCompletationHandler {
    void onTaskCompleted(Object object);
}
