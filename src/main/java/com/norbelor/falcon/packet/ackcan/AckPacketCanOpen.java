/*
 * Reads the device id from payload byte 0 of a CAN open acknowledgement and renders it as a
 * normal-mode-open line.
 */
package com.norbelor.falcon.packet.ackcan;

import com.norbelor.falcon.HardwareUtils.HardwareUtils;
import com.norbelor.falcon.sio.Packet;

public class AckPacketCanOpen {
	public final HardwareUtils.CAN_DEV_ID dev_id;
	public AckPacketCanOpen(Packet mPacket)
	{
		byte dataContain[] = mPacket.getPacketContain();
		dev_id = HardwareUtils.CAN_DEV_ID.forValue(dataContain[0]);
	}
	
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		// The line ends with LF followed by CR.
		sb.append(String.format("[normal mode open (%s)]", dev_id)); sb.append("\n\r");
		return sb.toString();
	}
}
