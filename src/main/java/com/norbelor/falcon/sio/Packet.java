/*
 * Decodes one already-extracted packet body lazily: setPacketData stores the buffer and the first
 * getter call parses it. Bytes 0–1 give the 16-bit packet type, low byte first. ERR_STATUS packets
 * also carry a 16-bit error code in bytes 2–3, and the remaining bytes become the payload.
 */
package com.norbelor.falcon.sio;

import com.google.common.primitives.Bytes;
import com.norbelor.falcon.events.kEVENT;

import java.util.ArrayList;
import java.util.List;

public class Packet {

	private final static String  TAG = "Packet";
	private final static boolean D   = false;
	
	public    static final int    BYTE_CONTROL_SOF      = 0xAA;
	public    static final int    BYTE_CONTROL_EOF      = 0xBB;
    
	List<Byte> dataContainList = new ArrayList<Byte>();
	private kEVENT.PACKET_TYPE mPacketType;
	private kEVENT.ERROR_TYPE  mErrorType;
	private int               errorValue;
	private int              packetValue;
    private Boolean           isProcesed = false;
    /**
     * Stays null until setPacketData, so a getter called before it fails when processPacket
     * unboxes this flag.
     */
    private Boolean           dataIsSet;
	private byte[]				mBuf;
	private PARSER_STATE      mParserState = PARSER_STATE.WAIT_SOF;

	private enum PARSER_STATE {
		WAIT_SOF,
		WAIT_DATA
	}
	
	public Packet() {
		mErrorType   = null;
	}

	public void setPacketData(byte[] validPacket)
    {
			mErrorType               = null;
			// The array is held by reference, so changes the caller makes before the first getter
			// call show up in the parse.
			this.mBuf  = validPacket;
			isProcesed = false;
            dataIsSet  = true;
    }
    
    public kEVENT.PACKET_TYPE getPacketType() {
    	
    	if(isProcesed == false)
    		processPacket();
    	
    	return mPacketType;
    }

    public int getPacketTypeValue() {

    	if(isProcesed == false)
    		processPacket();
    	
    	return packetValue;
    }
    
    public kEVENT.ERROR_TYPE getErrorType() {

    	if(isProcesed == false)
    		processPacket();
    	
    	return mErrorType;
    }

    public int getErrorTypeValue() {

    	if(isProcesed == false)
    		processPacket();
    	
    	return errorValue;
    }    
    
    public byte[] getPacketContain() {

    	if(isProcesed == false)
    		processPacket();
    	
    	return Bytes.toArray(this.dataContainList);
    }
    
	private void processPacket() {
		 
		if(dataIsSet)
		{
			mErrorType = null;
			// Example: {0x34, 0x12, ...} gives packetValue 0x1234; buffers under 2 bytes, or under
			// 4 for ERR_STATUS, make these index reads throw.
			packetValue = (mBuf[1] & 0xFF) << 8 | mBuf[0] & 0xFF;
			mPacketType = kEVENT.PACKET_TYPE.forValue(packetValue);
			if (mPacketType.equals(kEVENT.PACKET_TYPE.ERR_STATUS)) {
				// The short cast sign-extends, so bytes 0xFF 0xFF give -1, not 65535.
				errorValue = (short) ( (mBuf[3] & 0xFF) << 8 | mBuf[2] & 0xFF);
				mErrorType = kEVENT.ERROR_TYPE.forValue(errorValue);
				dataContainList.clear();
				for (int i = 4; i < mBuf.length; i++) {

					dataContainList.add(mBuf[i]);
				}
			}
			else
			{
				dataContainList.clear();
				for (int i = 2; i < mBuf.length; i++) {

					dataContainList.add(mBuf[i]);
				}
			}
			
			isProcesed = true;
		}

	}
    
}
