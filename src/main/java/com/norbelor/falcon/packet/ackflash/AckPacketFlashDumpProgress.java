/*
 * Parses one dump progress entry: a name string, one byte after it, a two-byte big-endian length
 * and then that many data bytes. If the length or the data cannot be read, nvfsData falls back to
 * a single zero byte instead of the constructor failing.
 */
package com.norbelor.falcon.packet.ackflash;

import com.norbelor.falcon.HardwareUtils.HardwareUtils;
import com.norbelor.falcon.conversion.DataConversion;
import com.norbelor.falcon.sio.Packet;

public class AckPacketFlashDumpProgress
{
    public final String nvfsName;
    public byte[] nvfsData;

    public AckPacketFlashDumpProgress(Packet mPacket)
    {
        byte[] dataContain = mPacket.getPacketContain();
        int nameSize = HardwareUtils.hw_string_size(dataContain);
        this.nvfsName = HardwareUtils.hw_string(dataContain, nameSize);
        // Skip one byte past the name so that nameSize points at the first length byte.
        nameSize += 1;
        try
        {
            // Big-endian length: bytes 0x01 0x02 give 258, and after both increments nameSize
            // points at the data.
            int data_size = (dataContain[nameSize++] & 0xFF) << 8 | (dataContain[nameSize++] & 0xFF);
            this.nvfsData = new byte[data_size];
            System.arraycopy(dataContain, nameSize, nvfsData, 0, data_size);
        }
        catch(Exception ex)
        {
            // A truncated payload, or a length larger than the bytes left, ends up here.
            ex.printStackTrace();
            this.nvfsData = new byte[1];
            this.nvfsData[0] = 0;

        }
    }

    public String toString()
    {
        return String.format("[Dump progress:\n entry:%s \n data:%s]", nvfsName, DataConversion.hexadecimalStringWithoutSpaces(nvfsData));
    }
}
