/*
 * Represents a failure to enter flash mode; the packet contents are ignored here.
 */
package com.norbelor.falcon.packet.ackflash;

import com.norbelor.falcon.sio.Packet;

public class AckPacketFlashOpenFail
{
    public AckPacketFlashOpenFail(Packet mPacket)
    {
    }

    public String toString()
    {
        return String.format("Failed to enter in flash mode]");
    }
}
