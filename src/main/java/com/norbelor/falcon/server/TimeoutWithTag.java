/*
 * One-shot Handler timer like Timeout that also keeps a tag or a user object from start, for the
 * timeoutExpired callback to read.
 */
package com.norbelor.falcon.server;

import android.os.Handler;

public abstract class TimeoutWithTag {
	
	private boolean mIsExpired = true;
	private Handler mHandler = new Handler();
	
	private String mTag; 
	private Object userInfo; 

	public void start (final long delayMillis, final String tag){
		this.stop();
		mIsExpired = false;
		mTag = tag;
		mHandler.postDelayed (mTimeoutTsk, delayMillis);
	}
	
	/**
	 * Each start overload sets only its own field, so the tag or user object from an earlier start
	 * is still returned afterwards.
	 */
	public void start (final long delayMillis, final Object userInfo){
		this.stop();
		mIsExpired = false;
		this.userInfo = userInfo;
		mHandler.postDelayed (mTimeoutTsk, delayMillis);
	}
	
	public String getTag(){
		return mTag;
	}
	
	public Object getUserInfo(){
		return userInfo;
	}
	
	public void stop (){
		mHandler.removeCallbacks(mTimeoutTsk);
		mIsExpired = true;
	}
	
	public boolean isExpired(){
		return (mIsExpired);
	}
	
	private Runnable mTimeoutTsk = new Runnable(){
		@Override
		public void run() {
			mIsExpired = true;
			timeoutExpired();
		}
	};

	public abstract void timeoutExpired();

}
