/*
 * Checks how Packet splits raw received bytes, both for a status frame that starts with 0xFF and
 * for a reply decoded by AckPacketOtherCsrMTUGet.
 */
package com.norbelor.falcon.sio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.norbelor.falcon.events.kEVENT;
import com.norbelor.falcon.packet.ackother.AckPacketOtherCsrMTUGet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The device's status frames carry an error code and their payload; its replies, their values. */
@RunWith(RobolectricTestRunner.class)
public class PacketTest {
	@Test
	public void statusFrameCarriesErrorCodeAndPayload() {
		Packet packet = new Packet();
		packet.setPacketData(new byte[] {(byte) 0xFF, 0x00, 0x0E, 0x01, 0x07});
		assertEquals(kEVENT.PACKET_TYPE.ERR_STATUS, packet.getPacketType());
		// The error code comes from bytes 2 and 3, low byte first: 0x0E then 0x01 give 0x010E, and
		// the remaining 0x07 is the payload.
		assertEquals(0x010E, packet.getErrorTypeValue());
		assertArrayEquals(new byte[] {0x07}, packet.getPacketContain());
	}

	@Test
	public void mtuReplyCarriesTheReceiveAndTheTransmitMTU() {
		Packet packet = new Packet();
		packet.setPacketData(new byte[] {0x00, 0x00, 0x40, 0x7F});
		AckPacketOtherCsrMTUGet mtu = new AckPacketOtherCsrMTUGet(packet);
		// Bytes 2 and 3 of the data, 0x40 and 0x7F, become the receive and transmit MTU.
		assertEquals(0x40, mtu.mtu_rx);
		assertEquals(0x7F, mtu.mtu_tx);
	}
}
