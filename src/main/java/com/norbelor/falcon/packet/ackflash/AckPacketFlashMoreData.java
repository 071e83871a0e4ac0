/*
 * Takes the requested data size from the first payload byte, widened directly from byte to int,
 * and reports it in toString.
 */
package com.norbelor.falcon.packet.ackflash;

import com.norbelor.falcon.sio.Packet;

public class AckPacketFlashMoreData
{
    public final int dataSize;

    public AckPacketFlashMoreData(Packet mPacket)
    {
        byte[] dataContain = mPacket.getPacketContain();
        dataSize = dataContain[0];
    }

    public String toString()
    {
        return String.format("Request more data %d \n]", dataSize);
    }
}
