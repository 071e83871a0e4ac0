/*
 * Parses the result of an NVFS read: an entry name, one byte after it, a two-byte big-endian
 * length, and then that many data bytes copied into nvfsData. A short payload makes the
 * constructor throw instead of falling back to a default.
 */
package com.norbelor.falcon.packet.ackflash;

import com.norbelor.falcon.HardwareUtils.HardwareUtils;
import com.norbelor.falcon.conversion.DataConversion;
import com.norbelor.falcon.sio.Packet;

public class AckPacketFlashNvfsReadComplete
{
    public final String nvfsName;
    public byte[] nvfsData;

    public AckPacketFlashNvfsReadComplete(Packet mPacket)
    {
        byte[] dataContain = mPacket.getPacketContain();
        int nameSize = HardwareUtils.hw_string_size(dataContain);
        this.nvfsName = HardwareUtils.hw_string(dataContain, nameSize);
        nameSize = (char)(nameSize + 1);
        // Masking and the char cast keep the length between 0 and 65535; for example, 0x00 0x10
        // gives 16.
        int data_size = (char)(((dataContain[nameSize++] << 8) & 0xFF00) | ((dataContain[nameSize++] << 0) & 0xFF));
        this.nvfsData = new byte[data_size];
        System.arraycopy(dataContain, nameSize, nvfsData, 0, data_size);
    }

    public String toString()
    {
        return String.format("[NVFS Read Complete:\n entry:%s \n data:%s]", nvfsName, DataConversion.hexadecimalStringWithoutSpaces(nvfsData));
    }
}
