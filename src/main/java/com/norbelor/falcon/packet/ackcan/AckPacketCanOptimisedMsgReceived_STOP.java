/*
 * Decodes an optimised-CAN stop notice that carries only a device id, an extended flag and a
 * 32-bit id. It renders the padded id followed by a fixed stop label.
 */
package com.norbelor.falcon.packet.ackcan;

import android.util.Log;

import com.norbelor.falcon.HardwareUtils.CAN_MSG;
import com.norbelor.falcon.HardwareUtils.HardwareUtils;
import com.norbelor.falcon.conversion.DataConversion;
import com.norbelor.falcon.sio.Packet;

public class AckPacketCanOptimisedMsgReceived_STOP {
	public HardwareUtils.CAN_DEV_ID dev_id = HardwareUtils.CAN_DEV_ID.CAN_DEV_COUNT;
	public final CAN_MSG can_msg = new CAN_MSG();
	
	private byte[] dataContain=null;
	public AckPacketCanOptimisedMsgReceived_STOP(Packet mPacket)
	{
		dataContain = mPacket.getPacketContain();
		try
		{		
			// Byte 0 holds the device id in bits 0-1 and the extended flag in bit 2. A failed read
			// leaves dev_id at CAN_DEV_COUNT.
			dev_id =  HardwareUtils.CAN_DEV_ID.forValue((dataContain[0]&0x03));
			can_msg.is_ext = ((dataContain[0]&0x04) > 0)?true:false;

			// Bytes 1-4 form the id least significant byte first, as in the optimised report.
			can_msg.cid = (0x000000FF&(dataContain[4]))<<24 | (0x000000FF&(dataContain[3]))<<16 | (0x000000FF&(dataContain[2]))<<8 | (0x000000FF&(dataContain[1]));
		}
		catch(Exception e)
		{
			Log.e("AckPacketCanOptimisedMsgReceived_STOP","Exception1: dataContain.lenght =" + dataContain.length + "dataContain:"+ DataConversion.hexToStringWOxWithSpace(dataContain));
		}
	}
	
	@Override
	public String toString()
	{
		return can_msg.is_ext==true ? String.format("%s %s", 
				DataConversion.fill7(Long.toHexString(can_msg.cid).toUpperCase()),
				"CAN OPTIMISED CID STOP"):
			String.format("%s %s",
					DataConversion.fill3(Long.toHexString(can_msg.cid).toUpperCase()),
					"CAN OPTIMISED CID STOP");
	}
}
