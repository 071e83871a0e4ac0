/*
 * Decodes the acknowledgement for removing a CAN id from the log list. Byte 0 names the device,
 * bytes 1 to 4 hold the id, and toString prints the id in decimal.
 */
package com.norbelor.falcon.packet.ackcan;

import com.norbelor.falcon.HardwareUtils.CAN_ID;
import com.norbelor.falcon.HardwareUtils.HardwareUtils.CAN_DEV_ID;
import com.norbelor.falcon.sio.Packet;

public class AckPacketCanMsgLogDisable
{
	//------------------------------------------------------
	public final CAN_DEV_ID dev_id;
	public final CAN_ID can_id = new CAN_ID();
	//------------------------------------------------------
	public AckPacketCanMsgLogDisable(Packet mPacket)
	{
		byte[] dataContain = mPacket.getPacketContain();
		
		dev_id = CAN_DEV_ID.forValue(dataContain[0]);
		// Bytes 1 to 4 are read least significant first: 0x23 0x01 0x00 0x00 gives 0x0123 = 291.
		// The 0xFF masks stop sign extension.
		can_id.cid = ((dataContain[4] & 0x00FF) << 24) 
				| ((dataContain[3] & 0x00FF) << 16) 
				| ((dataContain[2] & 0x00FF) << 8) 
				|  (dataContain[1] & 0x00FF);
		
		// Both flags are set to false whatever the payload holds.
		can_id.is_ext = false;
		can_id.is_rtr = false;
	}
	//------------------------------------------------------
	public String toString()
	{
		return can_id.is_ext ? String.format("[id (%d) removed from list(%s)]", can_id.cid, dev_id) : String.format("[id (%d) removed from list(%s)]", can_id.cid, dev_id);
	}
	//------------------------------------------------------
	
}
