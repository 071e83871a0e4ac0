/*
 * Decodes a payload of at least three bytes into a percentage and a 16-bit byte count.
 */
package com.norbelor.falcon.packet.ackother;

import com.norbelor.falcon.sio.Packet;

public class AckPacketOtherBandwidth {
	public final int bandwidth_percent;
	public final int byte_count;
	public AckPacketOtherBandwidth(Packet mPacket){
		byte[] dataContain = mPacket.getPacketContain();
		this.bandwidth_percent = getUnsignedByte(dataContain[0]);
		// Byte 1 is the low half and byte 2 the high half of the count: bytes 0x10 and 0x27 give
		// 0x2710, which is 10000.
		this.byte_count = ((getUnsignedByte(dataContain[2])<<8) &0x0000FF00) | (0x000000FF & getUnsignedByte(dataContain[1]));
	}
	
	private int getUnsignedByte(byte signed_byte){
		// Masking keeps the value in the range 0–255 instead of sign-extending it, so byte -1
		// yields 255.
		return signed_byte &0x000000FF;
	}
	
	public String toString() { 
		return  String.format("Bandwidth:precent:%s, bps: %s \n",
				this.bandwidth_percent,
				this.byte_count
				);
	}
}
