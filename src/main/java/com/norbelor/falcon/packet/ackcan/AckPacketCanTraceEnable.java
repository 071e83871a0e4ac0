/*
 * Reads the device id from payload byte 0 of a trace-enable acknowledgement. Its toString prints a
 * fixed confirmation that does not include that id.
 */
package com.norbelor.falcon.packet.ackcan;

import com.norbelor.falcon.HardwareUtils.HardwareUtils;
import com.norbelor.falcon.sio.Packet;

public class AckPacketCanTraceEnable {
	public final HardwareUtils.CAN_DEV_ID dev_id;
	public AckPacketCanTraceEnable(Packet mPacket)
	{
		byte dataContain[] = mPacket.getPacketContain();
		dev_id = HardwareUtils.CAN_DEV_ID.forValue(dataContain[0]);
	}
	
	@Override
	public String toString()
	{
		return String.format("[trace over CAN enabled]");
	}
}
