/*
 * Turns an NVFS read-error packet into an error value by looking up the first byte of its contents
 * in NVFS_ERROR.
 */
package com.norbelor.falcon.packet.nvfsapp;

import com.norbelor.falcon.events.kEVENT;
import com.norbelor.falcon.sio.Packet;

public class AckPacketAppNVFSReadError
{
    public final kEVENT.NVFS_ERROR erorr;

    public AckPacketAppNVFSReadError (Packet mPacket)
    {
        // An empty packet body throws ArrayIndexOutOfBoundsException here.
        erorr  = kEVENT.NVFS_ERROR.forValue(mPacket.getPacketContain()[0]);
    }
    @Override
    public String toString()
    {
        //return a pretty string
        return  String.format
                (
                    "[NVFS Read error:  %s \n]",
                    erorr
                );
    }
}
