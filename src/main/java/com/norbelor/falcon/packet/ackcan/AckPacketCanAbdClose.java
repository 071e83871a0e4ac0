/*
 * Wraps the acknowledgement for closing autobaud mode. The constructor reads the CAN device id
 * from payload byte 0, and toString turns it into a one-line log message.
 */
package com.norbelor.falcon.packet.ackcan;

import com.norbelor.falcon.HardwareUtils.HardwareUtils.CAN_DEV_ID;
import com.norbelor.falcon.sio.Packet;

public class AckPacketCanAbdClose
{
	//------------------------------------------------------
	public final CAN_DEV_ID dev_id;
	//------------------------------------------------------
	public AckPacketCanAbdClose(Packet mPacket)
	{
		// Only byte 0 is read, so an empty payload throws ArrayIndexOutOfBoundsException here.
		dev_id = CAN_DEV_ID.forValue(mPacket.getPacketContain()[0]);
	}
	//------------------------------------------------------
	public String toString()
	{
		StringBuilder b = new StringBuilder();
		b.append("[autobaud mode close (" + dev_id + ")]\n\r");
		return b.toString();
	}
	//------------------------------------------------------	
}
