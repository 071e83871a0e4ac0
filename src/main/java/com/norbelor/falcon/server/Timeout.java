/*
 * One-shot timer on an Android Handler. start posts a delayed task that marks the timer expired
 * and calls timeoutExpired on the Handler's thread. stop removes that task, and restart reuses the
 * last delay, which is 100 ms before any start.
 */
package com.norbelor.falcon.server;

import android.os.Handler;

public abstract class Timeout {
	
	private boolean mIsExpired = true;
	private Handler mHandler = new Handler();
	private long delayMil = 100;
	
	public void start (final long delayMillis){
		delayMil = delayMillis;
		this.stop();
		mIsExpired = false;
		mHandler.postDelayed (mTimeoutTsk, delayMillis);
	}
	public void stop (){
		mHandler.removeCallbacks(mTimeoutTsk);
		mIsExpired = true;
	}
	public boolean isExpired(){
		return (mIsExpired);
	}
	public void restart(){
		start(delayMil);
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
