package com.norbelor.falcon.packet.ackother;

import com.norbelor.falcon.sio.Packet;

/**
 * Needs a payload of two bytes, receive then transmit MTU; both values print as two hex digits.
 */
public class AckPacketOtherCsrMTUGet {
	public final byte mtu_rx;
	public final byte mtu_tx;
	public AckPacketOtherCsrMTUGet(Packet mPacket){
		byte[] dataContain = mPacket.getPacketContain();
		mtu_rx = dataContain[0];
		mtu_tx = dataContain[1];
		
	}
	
	public String toString() { 
		return  String.format("[MTU Info : [rx-%02x] [tx-%02x]\n]",
				this.mtu_rx,
				this.mtu_tx
				);
	}
}
