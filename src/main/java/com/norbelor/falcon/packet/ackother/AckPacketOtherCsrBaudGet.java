/*
 * Keeps the first payload byte as the baud value. toString prints it as signed decimal padded to
 * two digits, so 5 shows as "05".
 */
package com.norbelor.falcon.packet.ackother;

import com.norbelor.falcon.sio.Packet;

public class AckPacketOtherCsrBaudGet {
	public final byte baud;
	 public AckPacketOtherCsrBaudGet(Packet mPacket){
		this.baud = mPacket.getPacketContain()[0];
	 }
	 
	 public String toString() { 
			return  String.format("[CSR Baud :%02d\n]",
					this.baud
					);
		}
}
