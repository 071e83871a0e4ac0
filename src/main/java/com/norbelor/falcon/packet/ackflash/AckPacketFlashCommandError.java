/*
 * Captures the error type of a rejected flash command from the packet once, in a final field that
 * toString shows.
 */
package com.norbelor.falcon.packet.ackflash;

import com.norbelor.falcon.events.kEVENT;
import com.norbelor.falcon.sio.Packet;

public class AckPacketFlashCommandError
{
    public final kEVENT.ERROR_TYPE error;

    public AckPacketFlashCommandError(Packet mPacket)
    {
        error = mPacket.getErrorType();
    }

    public String toString()
    {
        return String.format("[FLASH ERROR: %s]", error);
    }
}
