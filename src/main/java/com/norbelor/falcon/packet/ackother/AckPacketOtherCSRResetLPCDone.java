/*
 * Payload-free acknowledgement of an LPC reset: nothing is read from the packet, and toString
 * returns a constant.
 */
package com.norbelor.falcon.packet.ackother;

import com.norbelor.falcon.sio.Packet;

public class AckPacketOtherCSRResetLPCDone {
	public AckPacketOtherCSRResetLPCDone(Packet mPacket){
		
	}
	public String toString() { 
		return  String.format("LPC chip reset complete(CSR)]");
	}
}
