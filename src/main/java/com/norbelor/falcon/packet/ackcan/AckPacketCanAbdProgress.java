/*
 * Decodes an autobaud progress acknowledgement and turns it into a progress line for display.
 * Payload byte 0 holds the device id and byte 1 holds the bus speed being tried.
 */
package com.norbelor.falcon.packet.ackcan;

import com.norbelor.falcon.HardwareUtils.HardwareUtils.CAN_BAUD;
import com.norbelor.falcon.HardwareUtils.HardwareUtils.CAN_DEV_ID;
import com.norbelor.falcon.sio.Packet;

public class AckPacketCanAbdProgress
{
	//------------------------------------------------------
	public final CAN_DEV_ID dev_id;
	public final CAN_BAUD baud;
	//------------------------------------------------------
	public AckPacketCanAbdProgress(Packet mPacket)
	{
		byte[] dataContain = mPacket.getPacketContain();
		
		dev_id = CAN_DEV_ID.forValue(dataContain[0]);
		baud = CAN_BAUD.forValue(dataContain[1]);
	}
	//------------------------------------------------------
	public String toString()
	{
		String autobaudProgressMessage;
		StringBuilder b = new StringBuilder();
		// A value at or past its COUNT member marks an invalid reading. The valid branch builds
		// its text with String.format, which starts with a line break, instead of using the
		// builder.
		if (baud.ordinal() < CAN_BAUD.CAN_BAUD_COUNT.ordinal() && dev_id.ordinal() < CAN_DEV_ID.CAN_DEV_COUNT.ordinal())
		{
			autobaudProgressMessage = String.format("\n\rChecking bus speed :\n\r%s (%s)", baud, dev_id);
			return autobaudProgressMessage;
		} 
		else
		{
			b.append("[CAN bus speed error]");
			return b.toString();
		}
	}	
	//------------------------------------------------------
}
