/*
 * Stands for a PerTX-stopped acknowledgement: the payload is ignored and toString returns a fixed
 * no-error line.
 */
package com.norbelor.falcon.packet.ackcan;

import com.norbelor.falcon.sio.Packet;

public class AckPacketCanPerTXStopped {
	public AckPacketCanPerTXStopped(Packet mPacket)
	{
		
	}
	public String toString()
	{
		return String.format("AckPacketCanPerTXStopped - no error \n");
	}
}
