package com.norbelor.falcon.server;

import java.util.Timer;
import java.util.TimerTask;

/**
 * timeoutExpired runs on a java.util.Timer background thread, not on a Looper thread.
 */
public abstract class TimeoutLooper	{
	
	private Timer mTimer1;
	private TimerTask mTt1;

	public void stopTimer(){
		if (mTimer1 != null){
			mTimer1.cancel();
			mTimer1.purge();
		}        	
	}
	
	public void startTimer (final long delayMillis){
		 // A cancelled Timer cannot be scheduled again, so each start makes a new one. Call
		 // stopTimer first, otherwise the earlier timer keeps firing.
		 mTimer1 = new Timer();
        mTt1 = new TimerTask() {
            public void run() {         
            	timeoutExpired();
            }
        };
        mTimer1.schedule(mTt1, delayMillis);
	}
	
	public void startTimer (final long delayMillis, final long intervalMillis){
		 mTimer1 = new Timer();
       mTt1 = new TimerTask() {
           public void run() {         
           	timeoutExpired();
           }
       };
       // Repeats with a fixed delay of intervalMillis after each run until stopTimer.
       mTimer1.schedule(mTt1, delayMillis, intervalMillis);
	}

	public abstract void timeoutExpired();

}
