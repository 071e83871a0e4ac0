/*
 * Acknowledgement of a PDL reset carrying no data; toString returns a constant string.
 */
package com.norbelor.falcon.packet.ackother;

import com.norbelor.falcon.sio.Packet;

public class AckPacketOtherCsrPDLReset {
	public AckPacketOtherCsrPDLReset(Packet mPacket){
		
	}
	public String toString() { 
		return  String.format("CSR PDL Reset Ack]");
	}
}
