/*
 * Decodes an optimised CAN report into a device id, an extended flag, a 32-bit id, a 16-bit
 * interval and a range flag; it carries no data bytes. Any exception during parsing is logged with
 * the raw payload, and the fields after the failing read are not set.
 */
package com.norbelor.falcon.packet.ackcan;

import android.util.Log;

import com.norbelor.falcon.HardwareUtils.CAN_MSG;
import com.norbelor.falcon.HardwareUtils.HardwareUtils;
import com.norbelor.falcon.conversion.DataConversion;
import com.norbelor.falcon.sio.Packet;

public class AckPacketCanOptimisedMsgReceived {
	public HardwareUtils.CAN_DEV_ID dev_id = HardwareUtils.CAN_DEV_ID.CAN_DEV_COUNT;
	public final CAN_MSG can_msg = new CAN_MSG();
	
	private byte[] dataContain=null;
	public AckPacketCanOptimisedMsgReceived(Packet mPacket)
	{
		dataContain = mPacket.getPacketContain();
		try
		{		
			// Unlike the plain frame, the flags sit in byte 0: the device id in bits 0-1 and the
			// extended flag in bit 2.
			dev_id =  HardwareUtils.CAN_DEV_ID.forValue((dataContain[0]&0x03));
			can_msg.is_ext = ((dataContain[0]&0x04) > 0)?true:false;

			can_msg.cid = (0x000000FF&(dataContain[4]))<<24 | (0x000000FF&(dataContain[3]))<<16 | (0x000000FF&(dataContain[2]))<<8 | (0x000000FF&(dataContain[1]));
			// Bytes 5-6 give the interval low byte first, so 0x10 0x27 gives 10000.
			can_msg.interval_timestamp = (0x000000FF&(dataContain[6]))<<8 | (0x000000FF&(dataContain[5]));
			can_msg.timestamp = dataContain[7];
			
		}
		catch(Exception e)
		{
			Log.e("AckPacketCanOptimisedMsgReceived","Exception1: dataContain.lenght =" + dataContain.length + "dataContain:"+ DataConversion.hexToStringWOxWithSpace(dataContain));
		}
	}
	
	@Override
	public String toString()
	{
		// A timestamp byte above zero is reported as not in range, and zero is reported as in
		// range.
		return can_msg.is_ext==true ? String.format("%s %s, from: %s", 
				DataConversion.fill7(Long.toHexString(can_msg.cid).toUpperCase()),
				can_msg.interval_timestamp, (can_msg.timestamp>0) ? "interval NOT in range":"interval is in range"):
			String.format("%s %s , from: %s",
					DataConversion.fill3(Long.toHexString(can_msg.cid).toUpperCase()),
					can_msg.interval_timestamp, can_msg.timestamp>0?"interval NOT in range":"interval is in range");
	}
}
