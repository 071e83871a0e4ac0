/*
 * Single-method callback that receives a finished D2D task's result object or its error object.
 */
package com.norbelor.falcon.DmServer.dm_d2d;

public interface DmD2DOptionCompletationHandler {
    void onTaskCompleted(Object result_data);
}
