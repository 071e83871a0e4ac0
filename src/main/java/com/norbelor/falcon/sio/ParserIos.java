package com.norbelor.falcon.sio;

import android.util.Log;

import com.google.common.primitives.Bytes;
import com.norbelor.falcon.events.kEVENT;
import com.norbelor.falcon.server.ServerNotification;
import com.norbelor.falcon.server.TimeoutLooper;

import java.util.ArrayList;
import java.util.List;

public class ParserIos {
	private static final boolean DEBUG = false;
	private static final String TAG = "ParserIos";

	public static final int SOF_BYTE = 0xAA;
	public static final int EOF_BYTE = 0xBB;
	public static final int DLE_BYTE = 0xCC;

	public static final int PARSER_TIMEOUT = 10000;	// timeout in ms to wait for EOF byte

	private ServerNotification mServerNotification = ServerNotification.getInstance();
	private PacketDistribution mPacketDistribution;
	/**
	 * Holds only the unescaped payload; SOF and EOF are never stored.
	 */
	private List<Byte> packet = new ArrayList<Byte>();

	private enum PARSER_STATE {
		WAIT_SOF, WAIT_DATA, WAIT_AFTER_DLE
	};

	private PARSER_STATE mParserState = PARSER_STATE.WAIT_SOF;

	/**
	 * Fires when no EOF arrives within PARSER_TIMEOUT after a SOF; the partial frame is dropped.
	 */
	private TimeoutLooper timeout = new TimeoutLooper() {
		@Override
		public void timeoutExpired() {
			packet.clear();
			mParserState = PARSER_STATE.WAIT_SOF;
			sioParserError("ParserError - Timeout expired");
		}
	};


	private void packetReceived() {
		byte[] validData = Bytes.toArray(packet);

		// building a 'full' packet
		byte[] validDataCompleteFrame = new byte[validData.length + 2];
		// Rebuilt without escaping again, so these bytes differ from the wire bytes when the
		// payload holds 0xAA, 0xBB or 0xCC.
		int size = validDataCompleteFrame.length;
		validDataCompleteFrame[0] = (byte) SOF_BYTE;
		System.arraycopy(validData, 0, validDataCompleteFrame, 1, validData.length);
		validDataCompleteFrame[size - 1] = (byte) EOF_BYTE;

		// send the full packet to serverNotification for both users and logging
		mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_SIO_PACKET_RECEIVED, validDataCompleteFrame);

		mPacketDistribution = new PacketDistribution(validData);
	}

	public void sioParserError(String errorDescription) {
		mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_SIO_PARSER_ERROR, kEVENT.ERROR_TYPE.ERROR_CAN_APP_INVALID_DATA_INTERGRITY, errorDescription);
		Log.e(TAG, "EVT_SIO_PARSER_ERROR: " + errorDescription);
	}

	/**
	 * Reads the whole array, while parseReceivedStream reads only the first dataSize bytes. Parser
	 * state carries over between calls.
	 */
	public void dataReceived(byte[] data) {
		for (int i = 0; i < data.length; i++) {
			parserState(data[i]);
		}
	}

	public void parseReceivedStream(byte[] stream, int dataSize) {
		for (int i = 0; i < dataSize; i++) {
			parserState(stream[i]);
		}
	}

	public void reset() {
		mParserState = PARSER_STATE.WAIT_SOF;
		timeout.stopTimer();
		packet.clear();
	}

	/**
	 * Same escaping as Parser.dataPacking but with no size limit, so {0xBB} becomes AA CC BB BB.
	 */
	public byte[] buildParserPacket(byte[] data) {

		List<Byte> packetBuild = new ArrayList<>();

		appendByte((byte) SOF_BYTE, packetBuild);

		for (int i = 0; i < data.length; i++) {
			switch (data[i]) {
				case (byte) SOF_BYTE:
				case (byte) EOF_BYTE:
				case (byte) DLE_BYTE: {
					appendByte((byte) DLE_BYTE, packetBuild);
				}
			}

			appendByte(data[i], packetBuild);
		}

		appendByte((byte) EOF_BYTE, packetBuild);

		return Bytes.toArray(packetBuild);
	}

	private void appendByte(byte bait, List<Byte> packetToAppend) {
		packetToAppend.add(bait);
	}

	private void parserState(byte dataByte) {
		switch (mParserState) {
			case WAIT_SOF:
				stateWaitStartOfFrame(dataByte); // here looking for SOF
				break;

			case WAIT_DATA:
				stateWaitData(dataByte); // here looking for preceptable EOF
				break;

			case WAIT_AFTER_DLE:
				stateWaitDataAfterDLE(dataByte); // only an escaped reserved byte is accepted here
				break;

			default:
				break;
		}
	}


	/**
	 * Any byte other than SOF is ignored here.
	 */
	private void stateWaitStartOfFrame(byte dataByte) {
		if ((dataByte & 0xFF) == SOF_BYTE) {
			mParserState = PARSER_STATE.WAIT_DATA;
			// prepare the frame for further bytes
			timeout.startTimer(PARSER_TIMEOUT);
		}
	}

	private void stateWaitData(byte dataByte) {
		int value = dataByte & 0xFF;
		switch (value) {
			case EOF_BYTE:
				packetReceived(); // if EOF byte is here, data packet is complete to send
				reset(); // and now it's time to reset the parser
				break;

			case DLE_BYTE:
				mParserState = PARSER_STATE.WAIT_AFTER_DLE; // DLE byte received: next byte must be an escaped reserved byte
				break;

			// State stays WAIT_DATA, so the bytes after this SOF form a new frame, and the timer
			// is restarted for it.
			case SOF_BYTE:
				timeout.stopTimer();
				packet.clear();
				timeout.startTimer(PARSER_TIMEOUT);
				sioParserError("ParserError - Invalid SOF byte");
				break;

			default: // it keeps adding bytes to the buffer till the preceptable EOF_BYTE appears
				appendByte(dataByte, packet);
				break;
		}
	}


	private void stateWaitDataAfterDLE(byte dataByte) {
		int value = dataByte & 0xFF;
		switch (value) {
			case DLE_BYTE:
			case SOF_BYTE:
			case EOF_BYTE:
				appendByte(dataByte, packet); // treat next byte as a data, add to packet...
				mParserState = PARSER_STATE.WAIT_DATA;
				break;

			// Any other byte after a DLE drops the frame and waits for a new SOF.
			default:
				timeout.stopTimer();
				mParserState = PARSER_STATE.WAIT_SOF;
				packet.clear();
				sioParserError("ParserError - Invalid byte after DLE");
				break;
		}
	}

	private void stateTimeoutExpired() {
		packet.clear();
		mParserState = PARSER_STATE.WAIT_SOF;
		timeout.stopTimer();
		sioParserError("ParserError - Timeout expired");
	}
}
