/*
 * Callback that receives a finished request's result: null on success, or an Exception.
 */
package com.norbelor.falcon.DmServer.DmKitDocumentManager;

public interface DmKitDocumentCompletationHandler {
    void onTaskCompleted(Object object);
}
