/*
 * Receives the brand array, an Exception, a VolleyError or null.
 */
package com.norbelor.falcon.DmServer.dm_rf_brands;

public interface  DmRFBrandCompletationHandler {
    void onTaskCompleted(Object object);
}
