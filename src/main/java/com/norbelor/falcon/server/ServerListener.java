/*
 * Handler base class that takes each message's obj as an Event and hands it to eventOccured.
 */
package com.norbelor.falcon.server;

import android.os.Handler;
import android.os.Message;

public abstract class ServerListener extends Handler {
	
	@Override
	public void handleMessage(Message msg) {
       eventOccured((Event)msg.obj);
   }
	
	public abstract void eventOccured(Event msg);
}
