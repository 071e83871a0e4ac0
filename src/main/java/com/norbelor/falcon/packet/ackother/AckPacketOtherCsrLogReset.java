/*
 * Payload-free acknowledgement of a log reset; the constructor reads nothing, and toString gives
 * fixed text.
 */
package com.norbelor.falcon.packet.ackother;

import com.norbelor.falcon.sio.Packet;

public class AckPacketOtherCsrLogReset {
	public AckPacketOtherCsrLogReset(Packet mPacket){
		
	}
	public String toString() { 
		return  String.format("Log Reset Ack]");
	}
}
