/*
 * Decodes the autobaud result acknowledgement and formats it for a log. The first three payload
 * bytes give the device id, the detected bus speed and the transceiver. A no-argument constructor
 * gives a placeholder that prints as an error.
 */
package com.norbelor.falcon.packet.ackcan;

import com.norbelor.falcon.HardwareUtils.HardwareUtils.CAN_BAUD;
import com.norbelor.falcon.HardwareUtils.HardwareUtils.CAN_DEV_ID;
import com.norbelor.falcon.HardwareUtils.HardwareUtils.CAN_TRANSCEIVER;
import com.norbelor.falcon.sio.Packet;

import java.io.Serializable;

public class AckPacketCanAbdDone implements Serializable
{
	public CAN_DEV_ID dev_id;
	public CAN_BAUD baud;
	public CAN_TRANSCEIVER transceiver;
	//------------------------------------------------------
	public AckPacketCanAbdDone(Packet mPacket)
	{
		byte[] dataContain = mPacket.getPacketContain();
		dev_id = CAN_DEV_ID.forValue(dataContain[0]);
		baud = CAN_BAUD.forValue(dataContain[1]);
		transceiver = CAN_TRANSCEIVER.forValue(dataContain[2]);
	}

	public AckPacketCanAbdDone()
	{
		// The COUNT members are out-of-range markers, so an object built this way fails the
		// ordinal check in toString and prints the error text.
		dev_id = CAN_DEV_ID.CAN_DEV_COUNT;
		baud = CAN_BAUD.CAN_BAUD_COUNT;
		transceiver = CAN_TRANSCEIVER.CAN_TRANSCEIVER_COUNT;
	}

	//------------------------------------------------------
	public String toString()
	{
		StringBuilder b = new StringBuilder();
		// A baud or device id at or past its COUNT member selects the error text. The transceiver
		// is not tested, so it prints whatever was decoded.
		if (baud.ordinal() < CAN_BAUD.CAN_BAUD_COUNT.ordinal() && dev_id.ordinal() < CAN_DEV_ID.CAN_DEV_COUNT.ordinal())
		{
			b.append("[bus speed found :" + baud + " (" + dev_id + ")" + " trnceiver:" + transceiver + "]\n\r");
			return b.toString();
		} 
		else
		{
			b.append("[bus speed error]");
			return b.toString();
		}
	}
	//------------------------------------------------------	
}
