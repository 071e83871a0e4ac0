/*
 * Lets a thread poll-wait until another thread sets a volatile flag, cancels, or a Timeout
 * expires. waitForSet checks all three every 10 ms, and a timeout of zero waits without limit.
 */
package com.norbelor.falcon.server;

public class Flag {
	
	private volatile boolean mFlag = false;
	private volatile boolean mCancel = false;
	private Timeout mTimeout =  new Timeout(){
												public void timeoutExpired(){
													mExpired = true;
													return;
												}
											};
	private volatile boolean mExpired;

	public void waitForSet(boolean clear, int timeout_MS){
		mTimeout.stop();
		mExpired = false;
				if (clear)
					mFlag = false;
				if (timeout_MS != 0){
					mTimeout.start((long)timeout_MS);
				}
				
				while (!mExpired && !mFlag && !mCancel){
										try {
											Thread.sleep(10);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
				}

	}
					
	public void doSet(){
		mFlag = true;
		return;
	}
	public void doClear(){
		mFlag = false;
		return;
	}
	public boolean getStatus(){
		return mFlag;
	}
	
	/**
	 * Nothing shown clears mCancel, so after this every later waitForSet returns at once.
	 */
	public void doCancel(){
		mCancel = true;
	}
	public boolean isCanceled(){
		return mCancel;
	}
		
}
