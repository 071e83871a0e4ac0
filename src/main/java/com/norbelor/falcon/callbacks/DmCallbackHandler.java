package com.norbelor.falcon.callbacks;

/**
 * A single-method callback; the type of the response is set by each caller.
 */
public interface DmCallbackHandler 
{
	/**
	 * Called when a task is completed
	 */
	public void onTskCompletion(Object response);
}
