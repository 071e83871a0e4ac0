/*
 * Represents the close acknowledgement; it carries no data and only provides a fixed label.
 */
package com.norbelor.falcon.packet.ackdd;

import com.norbelor.falcon.sio.Packet;

public class AckPacketDDClose
{
    public AckPacketDDClose(Packet mPacket)
    {
    }

    public String toString()
    {
        return String.format("[D2D clised]");
    }
}
