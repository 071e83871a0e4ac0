/*
 * Wraps a CompletationHandler in a Runnable, keeping the handler in a field.
 */
package com.norbelor.falcon.utils;

import com.norbelor.falcon.DmServer.CompletationHandler;

public class CallBackRunnuble implements Runnable {
	private CompletationHandler handler;

	public CallBackRunnuble(CompletationHandler mHandler) {
		handler = mHandler;
	}

	@Override
	public void run() {
	}

}
