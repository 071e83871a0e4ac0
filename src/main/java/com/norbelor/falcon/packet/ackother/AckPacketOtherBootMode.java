/*
 * Acknowledgement with no payload fields: the constructor ignores the packet and toString returns
 * fixed text.
 */
package com.norbelor.falcon.packet.ackother;

import com.norbelor.falcon.sio.Packet;

public class AckPacketOtherBootMode {
	public AckPacketOtherBootMode(Packet mPacket){}
	
	public String toString() { 
		return  String.format("boot mode active]");
	}
}
