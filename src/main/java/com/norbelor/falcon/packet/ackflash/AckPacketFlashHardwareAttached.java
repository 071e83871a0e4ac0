/*
 * Parses a hardware-attached acknowledgement into kit details. The payload starts with an NVFS
 * flag byte, then length-prefixed fields (firmware name, firmware version, boot version, platform,
 * about text) read with one moving offset. A field is stored only if its bytes fit the bounds
 * check, and a failed read leaves that field null without stopping the constructor. The flag also
 * decides how the platform field is laid out.
 */
package com.norbelor.falcon.packet.ackflash;

import com.norbelor.falcon.HardwareUtils.HardwareUtils;
import com.norbelor.falcon.sio.Packet;

public class AckPacketFlashHardwareAttached
{
    public String firmwareName;
    public String firmwareVersion;
    public String bootVersion;
    public String platformName;
    public String platformNumber;
    public String firmwareAbout;
    public final boolean nvfsSupported;


    public AckPacketFlashHardwareAttached(Packet mPacket)
    {
        byte[] dataContain = mPacket.getPacketContain();
        int dataContLength = dataContain.length;

        int offset = 0;
        // A nonzero flag means NVFS support, and it switches the platform parsing further down.
        this.nvfsSupported = dataContain[offset++] != 0;

        int size = dataContain[offset++] & 0xFF;
        // The strict < test skips a field that ends exactly at the payload end; only the final
        // about field uses <=.
        int safe = offset + size;
        if(safe < dataContLength)
        {
            try
            {
                this.firmwareName = HardwareUtils.hw_array_index_string(dataContain, offset, size);
            }
            catch(Exception ex)
            {
            }
        }
        // offset advances even when the field was skipped, so the later fields stay aligned.
        offset += size;


        size = dataContain[offset++] & 0xFF;
        if((offset + size) < dataContLength)
        {
            try
            {
                this.firmwareVersion = HardwareUtils.hw_array_index_string(dataContain, offset, size);
            }
            catch(Exception ex)
            {
            }
        }
        offset += size;


        size = dataContain[offset++] & 0xFF;
        if((offset + size) < dataContLength)
        {
            try
            {
                this.bootVersion = HardwareUtils.hw_array_index_string(dataContain, offset, size);
            }
            catch(Exception ex)
            {
            }
        }
        offset += size;


        // With NVFS, the platform is a plain length-prefixed name and platformNumber gets a
        // placeholder.
        if(nvfsSupported)
        {
            try
            {
                size = dataContain[offset++] & 0xFF;
            }
            catch(Exception ex)
            {
            }
            if((offset + size) < dataContLength)
            {
                try
                {
                    this.platformName = HardwareUtils.hw_array_index_string(dataContain, offset, size);
                    this.platformNumber = "---";
                }
                catch(Exception ex)
                {
                }
            }
            offset += size;
        }
        else
        {
            // Without NVFS, after the length byte the first byte is taken as a number and the
            // second as an ASCII digit; for example, bytes 1 and '5' give platformNumber "105".
            if(offset < dataContLength)
            {
                try
                {
                    size = dataContain[offset++] & 0xFF;
                    byte byte_msb = dataContain[offset++];
                    byte byte_lsb = (byte)(dataContain[offset++] - '0');

                    this.platformNumber = String.format("%01d%02d", byte_msb, byte_lsb);
                    this.platformName = "---";

                    // skip the rest of the platform field
                    for(int i = 2; i < size; i++)
                    {
                        offset++;
                    }
                }
                catch(Exception ex)
                {
                }
            }
        }


        try
        {
            size = dataContain[offset++] & 0xFF;
        }
        catch(Exception ex)
        {
        }
        // Using <= here lets the about text run up to the last byte of the payload.
        if((offset + size) <= dataContLength)
        {
            try
            {
                this.firmwareAbout = HardwareUtils.hw_array_index_string(dataContain, offset, size);
            }
            catch(Exception ex)
            {
            }
        }
    }

    public String toString()
    {
        return String.format("[Kit Detected.]");
    }
}
