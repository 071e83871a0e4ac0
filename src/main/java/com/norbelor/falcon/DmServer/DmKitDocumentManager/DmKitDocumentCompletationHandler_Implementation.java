/*
 * Base completion callback that cancels its progress dialog, if one was given, when a task
 * finishes. The manager's chained requests subclass it without a dialog and replace
 * onTaskCompleted entirely.
 */
package com.norbelor.falcon.DmServer.DmKitDocumentManager;

import android.app.ProgressDialog;

import com.android.volley.VolleyError;

public class DmKitDocumentCompletationHandler_Implementation implements DmKitDocumentCompletationHandler {
    ProgressDialog mPd = null;

    public DmKitDocumentCompletationHandler_Implementation(){
    }
    public DmKitDocumentCompletationHandler_Implementation(ProgressDialog pd){
        this.mPd = pd;
    }

    @Override
    public void onTaskCompleted(Object object) {
        if(mPd != null)
            mPd.cancel();

        if(object instanceof VolleyError || object instanceof Exception){
            Exception er = (Exception) object;
            String erString = er.getMessage();
        }
    }
}
