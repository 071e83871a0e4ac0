package com.norbelor.falcon.sio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.norbelor.falcon.events.kEVENT;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The device's status frames carry an error code and their payload. */
@RunWith(RobolectricTestRunner.class)
public class PacketTest {
	@Test
	public void statusFrameCarriesErrorCodeAndPayload() {
		Packet packet = new Packet();
		packet.setPacketData(new byte[] {(byte) 0xFF, 0x00, 0x0E, 0x01, 0x07});
		assertEquals(kEVENT.PACKET_TYPE.ERR_STATUS, packet.getPacketType());
		assertEquals(0x010E, packet.getErrorTypeValue());
		assertArrayEquals(new byte[] {0x07}, packet.getPacketContain());
	}
}
