/*
 * Decodes a memory status reply: two 16-bit heap counters stored big-endian in bytes 0-3, then two
 * single-byte CAN usage counters. Each value is printed on its own line.
 */
package com.norbelor.falcon.packet.ackcan;

import com.norbelor.falcon.sio.Packet;

public class AckPacketMemoryStatus {
	public final char heap_size;
	public final char heap_used;
	public final byte can_buffer_using;
	public final byte can_pld_using;
	public AckPacketMemoryStatus(Packet mPacket)
	{
		byte dataContain[] = mPacket.getPacketContain();
		// These values are big-endian, unlike the CAN packets: 0x01 0x00 gives 256, and char keeps
		// the value unsigned up to 65535.
		heap_size = (char)( (0x00FF&(dataContain[0]))<<8 | (0x00FF&(dataContain[1])) );
		heap_used = (char)( (0x00FF&(dataContain[2]))<<8 | (0x00FF&(dataContain[3])) );
		// These are stored as signed bytes, so 0xC8 is kept and printed as -56.
		can_buffer_using = (byte)(dataContain[4]);
		can_pld_using = (byte)(dataContain[5]);
	}
	
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("[Memory status:"); sb.append("\n");
		sb.append("-- heap_size(");sb.append((int)heap_size);sb.append(")]"); sb.append("\n\r");
		sb.append("-- heap_used(");sb.append((int)heap_used);sb.append(")]"); sb.append("\n\r");
		sb.append("-- can_buffer_using(");sb.append((int)can_buffer_using);sb.append(")]"); sb.append("\n\r");
		sb.append("-- can_pld_using(");sb.append((int)can_pld_using);sb.append(")]"); sb.append("\n\r");
		return sb.toString();
	}
}
