/*
 * Acknowledgement with no payload; the constructor ignores the packet, and toString returns fixed
 * text.
 */
package com.norbelor.falcon.packet.ackother;

import com.norbelor.falcon.sio.Packet;

public class AckPacketOtherResetLPCDone {
	public AckPacketOtherResetLPCDone(Packet mPacket){
		
	}
	public String toString() { 
		return  String.format("Log reset done]");
	}
}
