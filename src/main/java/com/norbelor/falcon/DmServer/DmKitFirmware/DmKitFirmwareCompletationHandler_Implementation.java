/*
 * Completion callback that cancels the progress dialog it was given at construction. Each
 * completion cancels it, whether the object passed in is a result or an error.
 */
package com.norbelor.falcon.DmServer.DmKitFirmware;

import android.app.ProgressDialog;

import com.android.volley.VolleyError;

public class DmKitFirmwareCompletationHandler_Implementation implements DmKitFirmwareCompletationHandler{

    ProgressDialog mPd;

    public DmKitFirmwareCompletationHandler_Implementation(ProgressDialog pd){
        mPd = pd;
    }

    @Override
    public void onTaskCompleted(Object object)  {
        mPd.cancel();

        if(object instanceof VolleyError || object instanceof Exception){
            ((Exception) object).getMessage();
        }
    }
}
