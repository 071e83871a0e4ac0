package com.norbelor.falcon.packet.nvfsapp;

import com.norbelor.falcon.HardwareUtils.HardwareUtils;
import com.norbelor.falcon.conversion.DataConversion;
import com.norbelor.falcon.sio.Packet;

public class AckPacketAppNVFSReadComplete
{

    public final String nvfsName;
    public  byte [] nvfsData;

    public AckPacketAppNVFSReadComplete(Packet mPacket)
    {
        //get the data
        byte [] dataContain = mPacket.getPacketContain();

        //we always have the item name - get it the item name accordingly
        int nameSize = HardwareUtils.hw_string_size(dataContain);
        nvfsName     = HardwareUtils.hw_string(dataContain, nameSize);

        //next position will be the data - recompute the size
        nameSize ++;
        // The increment steps past the one byte after the name, so data starts there. Example:
        // 10-byte payload, 2-byte name, data is bytes 3..9, 7 bytes. Nothing after the name gives
        // empty data.
        int data_size =  (dataContain.length  - nameSize);
        //handle the data
        nvfsData = new byte[data_size];
        // A failed copy is only printed, so nvfsData keeps its computed length, zero-filled.
        try
        {
            System.arraycopy(dataContain, nameSize, nvfsData, 0, nvfsData.length);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    @Override
    public String toString() 
    {
        //return a pretty string
        return  String.format
                (
                        "[Dump progress::\n" +
                        " entry:%s \n" +
                        " data:%s]",
                        nvfsName,
                        DataConversion.hexadecimalStringWithoutSpaces(nvfsData)
                );
    }

}
