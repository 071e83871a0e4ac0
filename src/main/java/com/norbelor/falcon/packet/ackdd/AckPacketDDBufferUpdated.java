/*
 * Represents a buffer-updated acknowledgement; the packet contents are not read, and toString only
 * returns a fixed label.
 */
package com.norbelor.falcon.packet.ackdd;

import com.norbelor.falcon.sio.Packet;

public class AckPacketDDBufferUpdated
{
    public AckPacketDDBufferUpdated(Packet mPacket)
    {
    }

    public String toString()
    {
        return String.format("[buffer updated]");
    }
}
