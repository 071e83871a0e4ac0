/*
 * Maps the first payload byte to an NVFS error through kEVENT.NVFS_ERROR.forValue and keeps it in
 * a final field for toString.
 */
package com.norbelor.falcon.packet.ackflash;

import com.norbelor.falcon.events.kEVENT;
import com.norbelor.falcon.sio.Packet;

public class AckPacketFlashNvfsDeleteError
{
    public final kEVENT.NVFS_ERROR erorr;

    public AckPacketFlashNvfsDeleteError(Packet mPacket)
    {
        byte[] dataContain = mPacket.getPacketContain();
        this.erorr = kEVENT.NVFS_ERROR.forValue(dataContain[0]);
    }

    public String toString()
    {
        return String.format("[NVFS Delete error:  %s \n]", erorr);
    }
}
