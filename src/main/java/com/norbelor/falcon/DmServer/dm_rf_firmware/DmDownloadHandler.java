/*
 * Receives progress, completion or error events, each with its own payload.
 */
package com.norbelor.falcon.DmServer.dm_rf_firmware;

import com.norbelor.falcon.utils.DmFileDownload;

public interface DmDownloadHandler {
    void onTaskCompleted(DmFileDownload.DOWNLOAD_EVENT event, Object object);
}
