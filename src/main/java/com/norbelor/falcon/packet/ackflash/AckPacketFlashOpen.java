/*
 * Represents a successful open acknowledgement; the packet carries nothing this class reads.
 */
package com.norbelor.falcon.packet.ackflash;

import com.norbelor.falcon.sio.Packet;

public class AckPacketFlashOpen
{
    public AckPacketFlashOpen(Packet mPacket)
    {
    }

    public String toString()
    {
        return String.format("Open complete]");
    }
}
