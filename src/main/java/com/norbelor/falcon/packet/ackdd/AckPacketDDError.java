/*
 * Holds the error type of an error acknowledgement, taken from the packet's own error accessor and
 * shown in toString.
 */
package com.norbelor.falcon.packet.ackdd;

import com.norbelor.falcon.events.kEVENT;
import com.norbelor.falcon.sio.Packet;

public class AckPacketDDError
{
    public kEVENT.ERROR_TYPE error;

    public AckPacketDDError(Packet mPacket)
    {
        error = mPacket.getErrorType();
    }

    public String toString()
    {
        return String.format("[D2D ERROR: %s]", error);
    }
}
