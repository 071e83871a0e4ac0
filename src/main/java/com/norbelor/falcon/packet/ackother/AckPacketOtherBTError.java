/*
 * Wraps a packet's error report. It keeps the packet type, the error type and the raw payload
 * exactly as the packet returns them. toString prints both types and renders the payload as
 * space-separated hex using DataConversion.
 */
package com.norbelor.falcon.packet.ackother;

import com.norbelor.falcon.conversion.DataConversion;
import com.norbelor.falcon.events.kEVENT;
import com.norbelor.falcon.sio.Packet;

public class AckPacketOtherBTError {
	public final kEVENT.PACKET_TYPE bt_packet;
	public final kEVENT.ERROR_TYPE bt_error;
	public final byte[] dataContain;
	public AckPacketOtherBTError(Packet mPacket){
		this.dataContain =mPacket.getPacketContain();
		this.bt_error = mPacket.getErrorType();
		this.bt_packet = mPacket.getPacketType();
	}
	
	public String toString() { 
		return  String.format("[BT error: bt_packet: %s, bt_error:%s, dataContain: %s  \n]",
				this.bt_packet,
				this.bt_error,
				DataConversion.hexToStringWOxWithSpace(dataContain)
				);
	}
}
