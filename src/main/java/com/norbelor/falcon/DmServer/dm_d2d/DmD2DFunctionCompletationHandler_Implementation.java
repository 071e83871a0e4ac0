/*
 * Completion callback that dismisses the progress dialog given to its constructor as soon as a D2D
 * task reports back, then checks whether the result is a Volley error or another exception.
 */
package com.norbelor.falcon.DmServer.dm_d2d;

import android.app.ProgressDialog;

import com.android.volley.VolleyError;

public class DmD2DFunctionCompletationHandler_Implementation implements DmD2DOptionCompletationHandler{
    ProgressDialog mPd;

    public DmD2DFunctionCompletationHandler_Implementation(ProgressDialog pd){
        this.mPd = pd;
    };

    @Override
    public void onTaskCompleted(Object result_data) {
        mPd.cancel();
        if(result_data instanceof VolleyError || result_data instanceof Exception){
            Exception er = (Exception) result_data;
            er.getMessage();
        }
    }
}
