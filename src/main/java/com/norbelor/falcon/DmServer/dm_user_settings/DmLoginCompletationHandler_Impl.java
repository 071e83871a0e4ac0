/*
 * Ends a login task's progress display by dismissing the given progress view, then reopening it
 * with the error text when the result is an Exception, or only logging otherwise.
 */
package com.norbelor.falcon.DmServer.dm_user_settings;

import android.util.Log;

import com.norbelor.falcon.dm_view.DmProgressView;

public class DmLoginCompletationHandler_Impl implements DmLoginCompletationHandler {

	DmProgressView progressDialog;
	
	public DmLoginCompletationHandler_Impl(DmProgressView progressDialog){
		this.progressDialog = progressDialog;
	}
	
	@Override
	public void onTaskCompleted(Object result) {
		progressDialog.dismissProgressView();
		
		// Both branches call toString on result, so a null result is not expected here.
		if(result instanceof Exception) {
			progressDialog.showProgressViewWoTitle(result.toString());
			Log.d("DmLoginCompletationHandler_Impl->onTaskCompleted()", " is instanceof  Exception: " + result.toString());
		}
		else {
			Log.d("DmLoginCompletationHandler_Impl->onTaskCompleted()", " is Ok: " + result.toString());
		}
	}

}
