/*
 * Runs timeoutExpired on a java.util.Timer background thread, either once after a delay or
 * repeatedly with a fixed delay between runs. Each start creates a new Timer, and stopTimer
 * cancels the most recent one.
 */
package com.norbelor.falcon.server;

import java.util.Timer;
import java.util.TimerTask;

public abstract class TimeoutLooper	{
	
	private Timer mTimer;
	private TimerTask mTimerTask;

	public void stopTimer(){
		if (mTimer != null){
			// A cancelled Timer cannot be scheduled again, so each start builds a fresh one.
			mTimer.cancel();
			mTimer.purge();
		}        	
	}
	
	public void startTimer (final long delayMillis){
		 mTimer = new Timer();
        mTimerTask = new TimerTask() {
            public void run() {         
            	timeoutExpired();
            }
        };
        mTimer.schedule(mTimerTask, delayMillis);
	}
	
	public void startTimer (final long delayMillis, final long intervalMillis){
		 mTimer = new Timer();
       mTimerTask = new TimerTask() {
           public void run() {         
           	timeoutExpired();
           }
       };
       mTimer.schedule(mTimerTask, delayMillis, intervalMillis);
	}

	public abstract void timeoutExpired();

}
