/*
 * Keeps the whole payload array without copying it here and records its length as the received
 * byte count. toString returns fixed text.
 */
package com.norbelor.falcon.packet.ackother;

import com.norbelor.falcon.sio.Packet;

public class AckPacketOtherStressTestPacket {
	public final byte[] data;
	public int numberOfreceivedBytes;
	public AckPacketOtherStressTestPacket(Packet mPacket){
		byte[] dataContain = mPacket.getPacketContain();
		data = dataContain;
		numberOfreceivedBytes = data.length;
	}
	
	public String toString() { 
		return  String.format("[Stress Test Packet.\n]");
	}
}
