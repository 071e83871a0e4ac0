/*
 * Payload-free notice that the TX buffer is empty; toString returns a constant.
 */
package com.norbelor.falcon.packet.ackother;

import com.norbelor.falcon.sio.Packet;

public class AckpacketOtherBTTXBufferEmpty {
	public AckpacketOtherBTTXBufferEmpty(Packet mPacket){
		
	}
	
	public String toString() { 
		return  String.format("TX buffer empty]");
	}
}
