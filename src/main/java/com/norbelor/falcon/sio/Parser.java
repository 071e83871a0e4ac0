/*
 * Frames and unframes byte packets for the serial link. On receive, parseReceivedStream feeds each
 * byte to a three-state machine that collects one frame from SOF to EOF into a shared buffer,
 * unescaping DLE-prefixed bytes. On EOF the frame is announced as an event and its inner bytes go
 * to a new PacketDistribution. Malformed input fires a parser error event and drops the frame. The
 * static dataPacking overloads do the reverse: SOF, an optional header, the payload with each
 * control byte preceded by DLE, then EOF.
 */
package com.norbelor.falcon.sio;

import android.util.Log;

import com.norbelor.falcon.events.kEVENT;
import com.norbelor.falcon.server.ServerNotification;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Parser {
	
	private static final boolean DEBUG = false;
	private static final String TAG = "Parser";
	
	/**
	 * Caps both the receive buffer and the scratch buffer that each dataPacking call packs into.
	 */
	protected static final char MAX_SIZE = 2200;
	private ServerNotification mServerNotification = ServerNotification.getInstance();

	public static final int BYTE_CONTROL_SOF = 0xAA;
	public static final int BYTE_CONTROL_EOF = 0xBB;
	public static final int BYTE_CONTROL_DLE = 0xCC;
	
	PacketDistribution mPacketDistribution;

	private enum PARSER_STATE {
		WAIT_SOF, WAIT_DATA, WAIT_AFTER_DLE
	};

	private int mBufIndex = 0;
	private byte[] mBuf = new byte[MAX_SIZE];
	private PARSER_STATE mParserState = PARSER_STATE.WAIT_SOF;

	private byte[] mValidBuff;
	
	public void sioParserError(String errorDescription) {
		mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_SIO_PARSER_ERROR, kEVENT.ERROR_TYPE.ERROR_CAN_APP_INVALID_DATA_INTERGRITY, errorDescription);
		Log.e(TAG, "EVT_SIO_PARSER_ERROR: " + errorDescription);
	}

	/**
	 * The stored frame still holds its SOF and EOF. The event gets the whole frame, and
	 * PacketDistribution gets it without its first and last byte. For example, stream AA 01 CC BB
	 * 02 BB is stored as AA 01 BB 02 BB and yields 01 BB 02.
	 */
	private void packetReceived(byte[] dataFiltered) {
		byte[] dataRaw = new byte[dataFiltered.length - 2];
		System.arraycopy(dataFiltered, 1, dataRaw, 0, dataFiltered.length - 2);
		mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_SIO_PACKET_RECEIVED, dataFiltered);
		mPacketDistribution = new PacketDistribution(dataRaw);
	}

	public void reset() {
		mParserState = PARSER_STATE.WAIT_SOF;
		mBufIndex = 0;
	}

	/**
	 * Only the first dataSize bytes are read, so dataSize must not exceed stream.length. State
	 * persists between calls, so one frame may span several chunks.
	 */
	public void parseReceivedStream(byte[] stream, int dataSize) {
		if (stream.length <= 0)
			return;

		for (int i = 0; i < dataSize; i++) {
			switch (mParserState) {
				case WAIT_SOF: {
					int ibyte = stream[i] & 0xff;
					handlerStateWaitSof(ibyte);

				}
				break;

				case WAIT_DATA: {
					int ibyte = stream[i] & 0xff;
					handlerStateWaitData(ibyte);
				}
				break;

				case WAIT_AFTER_DLE: {
					int ibyte = stream[i] & 0xff;
					handlerStateWaitAfterDle(ibyte);
				}
				break;

				default: {
					sioParserError(null);
				}
				break;

			}
		}
	}

	/**
	 * Bytes before a SOF are dropped. A SOF empties the buffer and stores itself as the frame's
	 * first byte.
	 */
	private void handlerStateWaitSof(int ibyte) {
		if (ibyte == BYTE_CONTROL_SOF) {
			reset();
			if (add(ibyte, false) == false) {
				sioParserError("BUFFER FULL1");
				reset();
			}
			mParserState = PARSER_STATE.WAIT_DATA;
		}
	}

	private void handlerStateWaitData(int ibyte) {
		switch (ibyte) {
			case BYTE_CONTROL_EOF: {
				if (add(ibyte, false) == false) {
					sioParserError("BUFFER FULL2");
					reset();
				} else {
					try {
						mValidBuff = Arrays.copyOf(mBuf, mBufIndex);
					} catch (Exception e) {
						Log.e(TAG, " mBuf = Arrays.copyOf(validPacket, validPacket.length)", e);
					}
					packetReceived(mValidBuff);
					reset();
				}
			}
			break;

			// add is told this is an escape byte, and because DLE is a control byte it is not
			// stored. Only the byte that follows it is kept.
			case BYTE_CONTROL_DLE: {
				mParserState = PARSER_STATE.WAIT_AFTER_DLE;
				if (add(ibyte, true) == false) {
					sioParserError("BUFFER FULL3");
					reset();
				}
			}
			break;

			// A SOF inside a frame reports an error, discards the partial frame and starts a new
			// frame at this byte.
			case BYTE_CONTROL_SOF: {
				sioParserError("ParserError - Invalid SOF byte");
				handlerStateWaitSof(ibyte);	// re-enter, looking for a new SOF
			}
			break;

			default: {
				if (add(ibyte, false) == false) {
					sioParserError("BUFFER FULL4");
					reset();
				}
			}
			break;
		}
	}

	/**
	 * After a DLE, only SOF, EOF or DLE are accepted, and they are stored as plain data. Any other
	 * byte drops the frame and is reported under the BUFFER FULL6 text.
	 */
	private void handlerStateWaitAfterDle(int ibyte) {
		switch (ibyte) {
			case BYTE_CONTROL_SOF: {
				mParserState = PARSER_STATE.WAIT_DATA;
				if (add(ibyte, false) == false) {
					sioParserError("BUFFER FULL5");
					reset();
				}
			}
			break;
			case BYTE_CONTROL_EOF: {
				mParserState = PARSER_STATE.WAIT_DATA;
				if (add(ibyte, false) == false) {
					sioParserError("BUFFER FULL5");
					reset();
				}
			}
			break;
			case BYTE_CONTROL_DLE: {
				mParserState = PARSER_STATE.WAIT_DATA;
				if (add(ibyte, false) == false) {
					sioParserError("BUFFER FULL5");
					reset();
				}
			}
			break;
			default: {
				sioParserError("BUFFER FULL6");
				reset();
			}
			break;
		}
	}

	/**
	 * Returns false once the buffer holds MAX_SIZE bytes. Callers then report an error and reset,
	 * losing the frame.
	 */
	private boolean add(int ibyte, boolean isDLE_Byte) {
		if (mBufIndex >= MAX_SIZE) {
			return false;
		}

		// an escaping DLE byte itself is not stored
		if (!isDLE_Byte || (isDLE_Byte && !byteIsForControl((byte) ibyte))) {
			mBuf[mBufIndex++] = (byte) ibyte;
		}

		return true;
	}

	private boolean byteIsForControl(byte ret) {
		return ((ret == (byte) BYTE_CONTROL_SOF) || (ret == (byte) BYTE_CONTROL_EOF) || (ret == (byte) BYTE_CONTROL_DLE));
	}

	public byte getByteFromBuffer(int index) {
		return mBuf[index];
	}

	/**
	 * Returns the live buffer, not a copy. Only the first getSize() bytes belong to the current
	 * frame, and they are overwritten after the next SOF.
	 */
	public byte[] getBuffer() {
		return mBuf;
	}

	public int getSize() {
		return mBufIndex;
	}

	/**
	 * For n input bytes the output is at most 2n+2 bytes. Writes past MAX_SIZE throw
	 * ArrayIndexOutOfBoundsException: 1099 control bytes need exactly 2200 and fit, while 1100
	 * need 2202 and do not.
	 */
	public static byte[] dataPacking(byte[] dataToPack) {
		byte[] dataPacketPack = new byte[MAX_SIZE];

		int indexByte = 0;
		int j = 0;

		int dataPackLength = dataToPack.length;

		dataPacketPack[j++] = (byte) BYTE_CONTROL_SOF;

		for (indexByte = 0; indexByte < dataPackLength; ++indexByte) {
			switch (dataToPack[indexByte]) {
				case (byte) BYTE_CONTROL_SOF:
				case (byte) BYTE_CONTROL_EOF:
                case (byte) BYTE_CONTROL_DLE: {
                    dataPacketPack[j++] = (byte) BYTE_CONTROL_DLE;
                    dataPacketPack[j++] = dataToPack[indexByte];
                }
				break;

				default: {
					dataPacketPack[j++] = dataToPack[indexByte];
				}
				break;
			}
		}

		dataPacketPack[j++] = (byte) BYTE_CONTROL_EOF;

		byte[] dataSend = Arrays.copyOf(dataPacketPack, j);

		return dataSend;
	}

	public static byte[] dataPacking(kEVENT.PACKET_TYPE pcktType,
			byte[] dataToSend) {
		int dataSize = dataToSend.length;

		int pcktTypeLSB = ((pcktType.getValue() >> 0) & 0xFF);
		int pcktTypeMSB = ((pcktType.getValue() >> 8) & 0xFF);

		List<Byte> list = new ArrayList<Byte>();

		byte[] dataPacketPack = new byte[MAX_SIZE];

		int indexByte = 0;
		int j = 0;

		dataPacketPack[j++] = (byte) BYTE_CONTROL_SOF;

		// The type goes high byte first, so 0x0102 is written as 01 02. These header bytes are
		// written without escaping.
		dataPacketPack[j++] = (byte) pcktTypeMSB;
		dataPacketPack[j++] = (byte) pcktTypeLSB;

		for (indexByte = 0; indexByte < dataSize; ++indexByte) {
			switch (dataToSend[indexByte]) {
			case (byte) BYTE_CONTROL_SOF:
			case (byte) BYTE_CONTROL_EOF:
			case (byte) BYTE_CONTROL_DLE: {
				dataPacketPack[j++] = (byte) BYTE_CONTROL_DLE;
			}
			break;
			default: {
			}
			break;
			}
			dataPacketPack[j++] = dataToSend[indexByte];
		}

		dataPacketPack[j++] = (byte) BYTE_CONTROL_EOF;

		byte[] dataSend = Arrays.copyOf(dataPacketPack, j);

		return dataSend;
	}

	/**
	 * Uses the same layout as the typed overload with the type fixed to ERR_STATUS, followed by
	 * the error code high byte first. That gives a four-byte header before the escaped payload.
	 */
	public static byte[] dataPacking(kEVENT.ERROR_TYPE errorType, byte[] dataToSend) {
		int dataSize = dataToSend.length;

		kEVENT.PACKET_TYPE pcktType = kEVENT.PACKET_TYPE.ERR_STATUS;

		byte[] dataPacketPack = new byte[MAX_SIZE];

		int pcktTypeLSB = ((pcktType.getValue() >> 0) & 0xFF);
		int pcktTypeMSB = ((pcktType.getValue() >> 8) & 0xFF);

		int errorTypeLSB = ((errorType.getValue() >> 0) & 0xFF);
		int errorTypeMSB = ((errorType.getValue() >> 8) & 0xFF);

		int indexByte = 0;
		int j = 0;

		dataPacketPack[j++] = (byte) BYTE_CONTROL_SOF;

		dataPacketPack[j++] = (byte) pcktTypeMSB;
		dataPacketPack[j++] = (byte) pcktTypeLSB;

		dataPacketPack[j++] = (byte) errorTypeMSB;
		dataPacketPack[j++] = (byte) errorTypeLSB;

		for (indexByte = 0; indexByte < dataSize; ++indexByte) {
			switch (dataToSend[indexByte]) {
				case (byte) BYTE_CONTROL_SOF:
				case (byte) BYTE_CONTROL_EOF:
				case (byte) BYTE_CONTROL_DLE: {
					dataPacketPack[j++] = (byte) BYTE_CONTROL_DLE;
				}
				break;
				default: {
				}
				break;
			}
			dataPacketPack[j++] = dataToSend[indexByte];
		}

		dataPacketPack[j++] = (byte) BYTE_CONTROL_EOF;

		byte[] dataSend = Arrays.copyOf(dataPacketPack, j);

		return dataSend;
	}

}
