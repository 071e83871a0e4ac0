package com.norbelor.falcon.HardwareUtils;

/** One CAN frame as received from or sent to the interface. */
public class CAN_MSG {
	public long cid;
	public boolean is_ext;
	public byte length;
	public byte[] data = new byte[8];
	public int timestamp;
	public int interval_timestamp;
	public String stringTimeStamp;
}
