/*
 * Decodes a received CAN frame from a packet payload into a device id and a CAN_MSG for display.
 * Header fields are parsed in one guarded block, then the data bytes are copied one at a time, so
 * a short payload still keeps the bytes it has.
 */
package com.norbelor.falcon.packet.ackcan;

import android.util.Log;

import com.norbelor.falcon.HardwareUtils.CAN_MSG;
import com.norbelor.falcon.HardwareUtils.HardwareUtils;
import com.norbelor.falcon.conversion.DataConversion;
import com.norbelor.falcon.sio.Packet;

public class AckPacketCanMsgReceived {
	/**
	 * Stays CAN_DEV_COUNT when the header parse throws before the device id is assigned.
	 */
	public HardwareUtils.CAN_DEV_ID dev_id = HardwareUtils.CAN_DEV_ID.CAN_DEV_COUNT;
	public final CAN_MSG can_msg = new CAN_MSG();
	
	private byte[] dataContain=null;
	public AckPacketCanMsgReceived(Packet mPacket)
	{
		dataContain = mPacket.getPacketContain();
		try
		{		
			// Byte 0 is not read. Byte 1 packs the device id in bits 0-1 and the extended-id flag
			// in bit 2, so 0x05 gives device value 1 with an extended id.
			dev_id =  HardwareUtils.CAN_DEV_ID.forValue((dataContain[1]&0x03));
			can_msg.is_ext = ((dataContain[1]&0x04) > 0)?true:false;
			can_msg.length = dataContain[2];			
			// The id sits in bytes 3-6, least significant byte first: 0x23 0x01 0x00 0x00 gives
			// 0x123.
			can_msg.cid = (0x000000FF&(dataContain[6]))<<24 | (0x000000FF&(dataContain[5]))<<16 | (0x000000FF&(dataContain[4]))<<8 | (0x000000FF&(dataContain[3]));
			can_msg.timestamp = (0x000000FF&(dataContain[8]))<<8 | (0x000000FF&(dataContain[7]));

			Log.i("AckPacketCanMsgReceived", "can_msg.cid = " + can_msg.cid + ", can_msg.timestamp = " + can_msg.timestamp);
		}
		catch(Exception e)
		{
			Log.e("AckPacketCanMsgReceived","Exception1: dataContain.lenght =" + dataContain.length + "dataContain:"+ DataConversion.hexToStringWOxWithSpace(dataContain));
		}
		
		// Payload bytes 9 through 16 fill data slots 0 through 7.
		for(int i =0, k=9 ; i < 8; i++,k++)
		{
			try
			{
				can_msg.data[i]=dataContain[k];		
			}
			catch(Exception e)
			{
				Log.e("AckPacketCanMsgReceived","Exception2: dataContain.lenght =" + dataContain.length + "dataContain:"+ DataConversion.hexToStringWOxWithSpace(dataContain));
			}
		}
	}
	
	@Override
	public String toString()
	{
		// Extended ids are padded through fill7 and standard ones through fill3.
		return can_msg.is_ext==true ? String.format("[%s] %s",
				DataConversion.fill7(Long.toHexString(can_msg.cid).toUpperCase()),
				DataConversion.hexToStringWOxWithSpace(can_msg.data)):
			String.format("[%s] %s",
					DataConversion.fill3(Long.toHexString(can_msg.cid).toUpperCase()),
					DataConversion.hexToStringWOxWithSpace(can_msg.data));
	}
}
