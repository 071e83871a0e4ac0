/*
 * Keeps only the first payload byte, so an empty payload throws. toString prints it as signed
 * decimal padded to two digits.
 */
package com.norbelor.falcon.packet.ackother;

import com.norbelor.falcon.sio.Packet;

public class AckPacketOtherCsrLogData {
	public final byte data;
	 public AckPacketOtherCsrLogData(Packet mPacket){
		this.data = mPacket.getPacketContain()[0];
	 }
	 
	 public String toString() { 
			return  String.format("[Log data :%02d\n]",
					this.data
					);
		}
}
