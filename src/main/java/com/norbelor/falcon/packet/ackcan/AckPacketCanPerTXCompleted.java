/*
 * Stands for a PerTX-completed acknowledgement: the payload is ignored and toString returns a
 * fixed no-error line.
 */
package com.norbelor.falcon.packet.ackcan;

import com.norbelor.falcon.sio.Packet;

public class AckPacketCanPerTXCompleted {
	public AckPacketCanPerTXCompleted(Packet mPacket)
	{
	}
	
	@Override
	public String toString()
	{
		return String.format("AckPacketCanPerTXCompleted - no error \n");
	}
}
