/*
 * Process-wide singleton that owns the current serial I/O channel and its Android context.
 * setMainSio replaces the channel only when a different transport type is asked for, announces the
 * change through ServerNotification, and then records the new type. Callers read the channel
 * through getMainSio or isConected.
 */
package com.norbelor.falcon.sio;

import android.content.Context;

import com.norbelor.falcon.events.kEVENT;
import com.norbelor.falcon.server.ServerNotification;

public class SioFactory {

	private static final boolean D = false;
	private static final String TAG = "SioFactoryClass";

	public enum SIO_TYPE {
		BT, BLE, USB
	}
	private static final SioFactory INSTANCE = new SioFactory();
	private Sio mainSio = null;
	/**
	 * This is static, unlike the instance fields. It starts null, so the first setMainSio call
	 * always goes into the switch.
	 */
	private static SIO_TYPE		 _workingSioType = null;
	
	private Context mContext = null;
	private SioFactory() {
	}

	public static SioFactory getSharedInstance() {
		return INSTANCE;
	}
	public Sio getMainSio() {
		return mainSio;
	}
	
	/**
	 * Returns false when no channel has been created yet, instead of failing on null.
	 */
	public boolean isConected() {
		Sio sio = getMainSio();
		return sio == null ? false : sio.isConnected(); 
	}
	
	public Context getContext() {
		return mContext;
	}
	
	public Context setContext(Context ctx) {
		mContext = ctx;
		return ctx;
	}

	/**
	 * Synchronized so that two callers cannot interleave the type check and the swap. The event
	 * fires before _workingSioType and mContext are updated, so listeners still see the old type
	 * through getSioFactoryType.
	 */
	public synchronized void setMainSio(SIO_TYPE sioType, Context context) {
		if (!sioType.equals(_workingSioType)) {
			switch (sioType) {
			case BT:
				mainSio = new SioBT();
				break;
			case BLE:
				mainSio = null;
				break;
			case USB:
				mainSio = null;
				break;
			default:
				mainSio = null;
				break;
			}
			ServerNotification.getInstance().fireEvent(kEVENT.eEVENTS.EVT_SIO_SET_CHANGED, sioType);
			_workingSioType = sioType;
			mContext = context;
		}
	}

	public SIO_TYPE getSioFactoryType() {
		return _workingSioType;
	}
}
