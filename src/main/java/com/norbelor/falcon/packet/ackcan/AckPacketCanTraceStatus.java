/*
 * Turns payload byte 0 of a trace status reply into a flag, where any nonzero byte means enabled,
 * and prints that flag as text.
 */
package com.norbelor.falcon.packet.ackcan;

import com.norbelor.falcon.sio.Packet;

public class AckPacketCanTraceStatus {
	public final Boolean isEnabled;
	public AckPacketCanTraceStatus(Packet mPacket)
	{
		byte dataContain[] = mPacket.getPacketContain();
		isEnabled = (dataContain[0] != 0)?true:false;
	}
	
	@Override
	public String toString()
	{
		return String.format("[trace status: %s]", isEnabled?"enable":"disable");
	}
}
