/*
 * Keeps the payload bytes from the packet in data, but toString does not include them.
 */
package com.norbelor.falcon.packet.ackdd;

import com.norbelor.falcon.sio.Packet;

public class AckPacketDDReceive
{
    public byte data[];

    public AckPacketDDReceive(Packet mPacket)
    {
        data = mPacket.getPacketContain();
    }

    public String toString()
    {
        return String.format("[DD Data Received]");
    }
}
