/*
 * Decodes one received frame body into a packet type, an optional error type and a payload.
 * setPacketData keeps a copy of the bytes and clears the processed flag. The first getter call
 * then runs processPacket, and its results stay until the next accepted setPacketData.
 * setPacketData must come before any getter, because processPacket reads the stored buffer.
 */
package com.norbelor.falcon.sio;

import android.util.Log;

import com.norbelor.falcon.events.kEVENT;

import java.util.Arrays;

public class PacketIos {
	private static final boolean DEBUG = false;
	private static final String TAG = "PacketIos";

	public static final int BYTE_CONTROL_SOF = 0xAA;
	public static final int BYTE_CONTROL_EOF = 0xBB;

	/**
	 * setPacketData ignores inputs of this length or longer. It also sizes the payload scratch
	 * buffer, so any accepted input's payload fits in it.
	 */
	protected static final int MAX_SIZE = 512;

	private kEVENT.PACKET_TYPE mPacketType;
	private short packetValue;

	private kEVENT.ERROR_TYPE mErrorType;
	private short errorValue;

	private int mContainIndex = 0;
	private short howManyDLE = 0;
	private byte[] mContainData;
	private byte[] mBuf;
	private Boolean isProcesed = false;
	private Boolean dataIsSet;

	private enum PARSER_STATE {
		WAIT_SOF, WAIT_DATA
	};

	private PARSER_STATE mParserState = PARSER_STATE.WAIT_SOF;
	private byte[] mContain = new byte[MAX_SIZE];

	public PacketIos() {
		mErrorType = null;
	}

	/**
	 * For a too-long input nothing is reset, so the getters keep returning the previous frame's
	 * results.
	 */
	public void setPacketData(byte[] dataRecived) {
		int dataLenght = dataRecived.length;
		mErrorType = null;

		if (dataRecived.length < MAX_SIZE) {

			try {
				mBuf = Arrays.copyOf(dataRecived, dataLenght);
			} catch (Exception e) {
				Log.e(TAG, " mBuf = Arrays.copyOf(validPacket, validPacket.length)", e);
			}

			mContainIndex = 0;
			howManyDLE = 0;
			isProcesed = false;
			dataIsSet = true;
		}
	}

	public kEVENT.PACKET_TYPE getPacketType() {
		if (!isProcesed)
			processPacket();
		return mPacketType;
	}

	public short getPacketTypeValue() {
		if (!isProcesed)
			processPacket();
		return packetValue;
	}

	public kEVENT.ERROR_TYPE getErrorType() {
		if (!isProcesed)
			processPacket();
		return mErrorType;
	}

	public short getErrorTypeValue() {
		if (!isProcesed)
			processPacket();
		return errorValue;
	}

	public byte[] getPacketContain() {
		if (!isProcesed)
			processPacket();
		return mContainData;
	}

	private void processPacket() {
		int dataLength = mBuf.length;

		// A buffer shorter than two bytes leaves the processed flag false and every field
		// unchanged. The type is read low byte first: bytes 0x01, 0x02 give 0x0201.
		if (dataLength >= 2 && dataIsSet) {
			mErrorType = null;

			// Convert from two bytes into one value
			packetValue = (short) (((0xFF & mBuf[1]) << 8) | (0xFF & mBuf[0]));

			mPacketType = kEVENT.PACKET_TYPE.forValue(packetValue);

			if (mPacketType.equals(kEVENT.PACKET_TYPE.ERR_STATUS)) {

				// Return the defined error value
				if (dataLength >= 4) {
					// Bytes 2 and 3 form the error code the same way, low byte first. A 2- or
					// 3-byte error frame leaves the error type null.
					errorValue = (short) (((0xFF & mBuf[3]) << 8) | (0xFF & mBuf[2]));

					mErrorType = kEVENT.ERROR_TYPE.forValue(errorValue);
				}

				// Payload starts at byte 4; a 12-byte frame gives 7 payload bytes here, as in
				// the else branch.
				int containLength = Math.max(0, dataLength - 5);
				// For a 2- or 3-byte buffer the copy starts past the end and throws even with zero
				// length. The exception is logged and the payload ends up empty.
				try {
					System.arraycopy(mBuf, 4, mContain, 0, containLength);
				} catch (Exception e) {
					Log.e(TAG, "processPacket: System.arraycopy exception IF", e);
				}
				mContainData = Arrays.copyOf(mContain, containLength);
			} else {
				int containLength = Math.max(0, dataLength - 5);
				try {
					System.arraycopy(mBuf, 4, mContain, 0, containLength);
				} catch (Exception e) {
					Log.e(TAG, "processPacket: System.arraycopy exception ELSE", e);
				}
				mContainData = Arrays.copyOf(mContain, containLength);
			}
			
			isProcesed = true;
		}
	}

}
