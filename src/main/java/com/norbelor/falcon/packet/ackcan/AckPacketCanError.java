/*
 * Wraps a CAN error acknowledgement. The device id comes from payload byte 0, while the error type
 * comes from the packet itself through getErrorType rather than from the payload bytes.
 */
package com.norbelor.falcon.packet.ackcan;

import com.norbelor.falcon.HardwareUtils.HardwareUtils.CAN_DEV_ID;
import com.norbelor.falcon.events.kEVENT.ERROR_TYPE;
import com.norbelor.falcon.sio.Packet;

public class AckPacketCanError
{
	//------------------------------------------------------
	public final byte[] dataContain;
	public final CAN_DEV_ID dev_id;
	public final ERROR_TYPE can_error;
	//------------------------------------------------------
	public AckPacketCanError(Packet mPacket)
	{
		// The whole payload stays reachable through a public field, which holds the array that
		// getPacketContain returned.
		dataContain = mPacket.getPacketContain();
		
		dev_id = CAN_DEV_ID.forValue(dataContain[0]);
		can_error = mPacket.getErrorType();
	}
	//------------------------------------------------------
	public String toString()
	{
		StringBuilder b = new StringBuilder();
		b.append("[can error (" + dev_id + ")]");
		b.append("error_type:" + can_error);
		return b.toString();
	}	
	//------------------------------------------------------	
}
