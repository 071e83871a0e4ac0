/*
 * Receives the downloaded logo bitmap, or null if the request fails.
 */
package com.norbelor.falcon.DmServer.dm_rf_brands;

import android.graphics.Bitmap;

public interface  DmRFBrandImageDownloadHandler {
    void onTaskCompleted(Bitmap bitmap);
}
