/*
 * Keeps one ProgressDialog spinner for an activity and replaces, updates or dismisses it on
 * request. Each show method dismisses any visible dialog and builds a fresh one. The exception is
 * the update variant, which reuses a dialog that is already showing. The update and dismiss
 * methods act only while isShowing reports true.
 */
package com.norbelor.falcon.dm_view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

public class DmProgressView
{
	private Activity mActivity;
	/**
	 * Only the latest dialog is held, which is why each builder dismisses a visible one before
	 * overwriting this field.
	 */
	private ProgressDialog progressDialog;
	private boolean isShowing = false;
	
	public DmProgressView(Activity activity) {
        this.mActivity = activity;
    }


	public void showProgressViewWoTitle(String message)
	{
	    // Dismissing first matters because once the field points at the new dialog, nothing could
	    // close the old one.
	    if (isShowing()) {
	    	progressDialog.dismiss();
	    }
	    
	    progressDialog = new ProgressDialog(mActivity);
	    
	    progressDialog.setMessage(message);
	    
	    // Cancelable lets the back key cancel the dialog and run the listener below, while touches
	    // outside it are ignored.
	    progressDialog.setCancelable(true);
	    progressDialog.setCanceledOnTouchOutside(false);
	    
	    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	    progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface arg0) {
				// Cancelling also forwards a back press to the activity, so the user leaves the
				// screen, not just the spinner.
				mActivity.onBackPressed();
			}
		});
	    // While the activity is finishing, the dialog is built but not shown, so isShowing stays
	    // false.
	    if(mActivity != null && !mActivity.isFinishing()){
	    	progressDialog.show();
	    }
	}


	public void showProgressViewWoTitleWithUpdate(String message)
	{
		// A visible dialog only has its message replaced; otherwise a new one is built as in
		// showProgressViewWoTitle.
		if (isShowing()) {
		    progressDialog.setMessage(message);
	    }else{

		    progressDialog = new ProgressDialog(mActivity);
		    
		    progressDialog.setMessage(message);
		    
		    progressDialog.setCancelable(true);
		    progressDialog.setCanceledOnTouchOutside(false);
		    
		    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		    progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface arg0) {
					mActivity.onBackPressed();
				}
			});
		    if(mActivity != null && !mActivity.isFinishing()){
		    	progressDialog.show();
		    }
	    }
	}
	
	public void showProgressViewWoTitleWoOnBackPressed(String message)
	{
	    if (isShowing()) {
	    	progressDialog.dismiss();
	    }
	    
	    progressDialog = new ProgressDialog(mActivity);
	    
	    progressDialog.setMessage(message);
	    
	    progressDialog.setCancelable(true);
	    progressDialog.setCanceledOnTouchOutside(false);
	    
	    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	    progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface arg0) {
				// Cancelling only closes the dialog; the activity is not left.
			}
		});
	    if(mActivity != null && !mActivity.isFinishing()){
	    	progressDialog.show();
	    }
	}

	/**
	 * Returns false before any dialog is built and after it is dismissed or cancelled; every
	 * update and dismiss call is guarded by this.
	 */
	public boolean isShowing(){
		return progressDialog != null && progressDialog.isShowing();
	}
	
	/**
	 * Unlike the untitled builders, this one makes no setCanceledOnTouchOutside call, so the
	 * ProgressDialog default applies.
	 */
	public void showProgressViewWithTitle(String title, String mesage)
	{
	    if (isShowing()) {
	    	progressDialog.dismiss();
	    }
	    
	    progressDialog = new ProgressDialog(mActivity);
	    
	    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	    
	    progressDialog.setTitle(title);
	    progressDialog.setMessage(mesage);
	    
	    progressDialog.setCancelable(true);
	    progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface arg0) {
				mActivity.onBackPressed();
			}
		});
	    if(mActivity != null && !mActivity.isFinishing()){
	    	progressDialog.show();
	    }
	}

	/**
	 * Does nothing when no dialog is visible; it never creates one.
	 */
	public void updateProgressView(String message, String title){
		if(isShowing()) {
			progressDialog.setTitle(title);
			progressDialog.setMessage(message);
		}
	}

	public void updateProgressViewMessage(String message){
		if(isShowing()) {
			progressDialog.setMessage(message);
		}
	}

	public void updateProgressViewTitle(String title){
		if(isShowing()) {
			progressDialog.setTitle(title);
		}
	}

	public void dismissProgressView()
	{
	    if (isShowing() && progressDialog != null) {
	        progressDialog.dismiss();
	    }
	}
}
