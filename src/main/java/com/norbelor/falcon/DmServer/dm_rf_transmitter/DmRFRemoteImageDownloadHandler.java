/*
 * Callback that receives a downloaded remote image, or null when the download failed.
 */
package com.norbelor.falcon.DmServer.dm_rf_transmitter;

import android.graphics.Bitmap;

public interface DmRFRemoteImageDownloadHandler {
    void onTaskCompleted(Bitmap image);
}
