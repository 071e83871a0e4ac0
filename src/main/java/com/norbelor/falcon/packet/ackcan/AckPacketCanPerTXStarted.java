/*
 * Stands for a PerTX-started acknowledgement: the payload is ignored and toString returns a fixed
 * no-error line.
 */
package com.norbelor.falcon.packet.ackcan;

import com.norbelor.falcon.sio.Packet;

public class AckPacketCanPerTXStarted {
	public AckPacketCanPerTXStarted(Packet mPacket)
	{
		
	}
	public String toString()
	{
		return String.format("AckPacketCanPerTXStarted - no error \n");
	}
}
