package com.norbelor.falcon.HardwareUtils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norbelor.falcon.HardwareUtils.HardwareUtils.CAN_BAUD;
import com.norbelor.falcon.HardwareUtils.HardwareUtils.CAN_DEV_ID;
import com.norbelor.falcon.HardwareUtils.HardwareUtils.CAN_TRANSCEIVER;
import com.norbelor.falcon.conversion.DataConversion;
import com.norbelor.falcon.packet.ackcan.AckPacketCanAbdDone;
import com.norbelor.falcon.packet.ackother.AckPacketOtherFirmwareInfo;
import com.norbelor.falcon.sio.Packet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Flags from the server and device, CAN enums read off the wire, device strings and hex text. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HardwareUtilsTest {
	@Test
	public void stringToBooleanReadsWordsAndNumbers() {
		for (String yes : new String[] {"1", "True", "true", "TRUE"}) assertTrue(yes, HardwareUtils.stringToBoolean(yes));
		for (String no : new String[] {"0", "False", "false", "", "disable", null}) assertFalse(no, HardwareUtils.stringToBoolean(no));
	}

	@Test
	public void autobaudReplyMapsBytesToEnums() {
		Packet packet = new Packet();
		packet.setPacketData(new byte[] {0x01, 0x03, 0x00, 0x06, 0x02});
		AckPacketCanAbdDone done = new AckPacketCanAbdDone(packet);
		assertEquals(CAN_DEV_ID.CAN_DEV_0, done.dev_id);
		assertEquals(CAN_BAUD.CAN_BAUD_500K, done.baud);
		assertEquals(CAN_TRANSCEIVER.CAN_TRANSCEIVER_HS, done.transceiver);
		assertEquals(CAN_BAUD.CAN_BAUD_500K.ordinal(), CAN_BAUD.CAN_BAUD_500K.getValue());
		assertEquals(CAN_BAUD.CAN_BAUD_COUNT, CAN_BAUD.forValue(-1));
		assertEquals(CAN_DEV_ID.CAN_DEV_COUNT, CAN_DEV_ID.forValue(9));
	}

	@Test
	public void firmwareInfoFieldsAreCutAtNul() {
		byte[] payload = new byte[2 + 26];
		payload[0] = 0x10;
		payload[1] = 0x03;
		System.arraycopy("NORBELOR3".getBytes(), 0, payload, 2, 9);
		System.arraycopy("1.62.0".getBytes(), 0, payload, 2 + 15, 6);
		System.arraycopy("01".getBytes(), 0, payload, 2 + 21, 2);
		Packet packet = new Packet();
		packet.setPacketData(payload);
		AckPacketOtherFirmwareInfo info = new AckPacketOtherFirmwareInfo(packet);
		assertEquals("NORBELOR3", info.fwName);
		assertEquals("1.62.0.01", info.fullFwVersion);
	}

	@Test
	public void hexTextShownInEditorReadsBackToBytes() {
		byte[] data = {0x41, (byte) 0xAB, 0x00, 0x42};
		assertArrayEquals(data, HardwareUtils.dataFromHexString(DataConversion.hexToStringWOxWithSpace(data)));
		assertArrayEquals(new byte[] {0x01, (byte) 0xAB, 0x0F}, HardwareUtils.dataFromHexString("01AB F"));
		assertArrayEquals("A".getBytes(), HardwareUtils.printableASCII(data));
	}
}
