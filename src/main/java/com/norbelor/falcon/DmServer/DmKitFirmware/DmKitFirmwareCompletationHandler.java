/*
 * Callback interface that receives one untyped object when a kit firmware task completes.
 */
package com.norbelor.falcon.DmServer.DmKitFirmware;

public interface DmKitFirmwareCompletationHandler {
    void onTaskCompleted(Object object);
}
