package com.norbelor.falcon.HardwareUtils;

/** A CAN identifier with its frame flags. */
public class CAN_ID {
	public int cid;
	public boolean is_ext;
	public boolean is_rtr;
}
