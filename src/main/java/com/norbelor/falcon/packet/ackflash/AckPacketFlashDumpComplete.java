/*
 * Reads whether NVFS is supported from the first payload byte and reports it in toString.
 */
package com.norbelor.falcon.packet.ackflash;

import com.norbelor.falcon.sio.Packet;

public class AckPacketFlashDumpComplete
{
    public final boolean nvfsSupported;

    public AckPacketFlashDumpComplete(Packet mPacket)
    {
        byte[] dataContain = mPacket.getPacketContain();
        // Any nonzero byte counts as supported, and an empty payload array throws
        // ArrayIndexOutOfBoundsException here.
        this.nvfsSupported = dataContain[0] != 0;
    }

    public String toString()
    {
        return nvfsSupported ? "Dump complete - NVFS SUPPORTED" : "Dump Complete - NVFS NOT SUPPORTED";
    }
}
