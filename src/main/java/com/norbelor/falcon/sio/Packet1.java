/*
 * Extracts packet type, optional error code and payload from a raw frame that starts with SOF 0xAA
 * and ends with EOF 0xBB. Inside the frame, 0xCC escapes any control byte that is really data.
 * setPacketData copies the input and marks it unparsed; the first getter runs processPacket, which
 * feeds each byte to the handler for the current PARSER_STATE. Unlike Packet, the type and error
 * code here are read high byte first. PROCESSING_STATE tracks which section is being read, and
 * mContainIndex with howManyDLE locates header bytes, including escaped ones.
 */
package com.norbelor.falcon.sio;

import android.util.Log;

import com.norbelor.falcon.events.kEVENT;

import java.util.Arrays;

public class Packet1 {

	private final static String  TAG = "PacketBT_Class";
	private final static boolean D   = false;
	
	/**
	 * Capacity of mContain; setPacketData ignores inputs of this length or more, leaving the
	 * previous packet's results in place.
	 */
	protected static final int    MAX_SIZE              = 512;
	public    static final int    BYTE_CONTROL_SOF      = 0xAA;
	public    static final int    BYTE_CONTROL_EOF      = 0xBB;
	public    static final int    BYTE_CONTROL_DLE      = 0xCC;
	/**
	 * Write position in mContain; during the header it also counts header bytes, and it returns to
	 * 0 when the payload starts.
	 */
	private int 					mContainIndex = 0;
	/**
	 * Number of escaped header bytes seen in this frame; the escape branches pair it with
	 * mContainIndex to tell which header byte an escaped value fills.
	 */
	private short 					howManyDLE = 0;
	
	private byte[]             mBuf;
	/**
	 * Collects header and payload bytes in place; getPacketContain copies its first mContainIndex
	 * bytes into mContainData.
	 */
	private byte[]             mContain;
	private kEVENT.PACKET_TYPE mPacketType;
	private kEVENT.ERROR_TYPE  mErrorType;
	private short               errorValue;
	private short              packetValue;
	private Boolean           isProcesed = false;
	private byte[]             mContainData;
	private PARSER_STATE      mParserState;
	private PROCESSING_STATE  mProcessingState;
	
	/**
	 * Section that non-control bytes belong to: the 2-byte type, the 2-byte error code for
	 * ERR_STATUS only, or the payload.
	 */
	private enum PROCESSING_STATE {
		PACKET_PROCESS,
		ERROR_PROCESS,
		DATA_PROCESS
	}

	/**
	 * WAIT_AFTER_DLE means the previous byte was the 0xCC escape, so the next byte is taken as
	 * data or rejected.
	 */
	private enum PARSER_STATE {
		WAIT_SOF,
		WAIT_DATA,
		WAIT_AFTER_DLE
	}
	
	public Packet1() {
		mParserState     = PARSER_STATE.WAIT_SOF;
		mProcessingState = PROCESSING_STATE.PACKET_PROCESS;
		mContain         = new byte[MAX_SIZE];
		mErrorType       = null;
	}

	/**
	 * mParserState is not reset here, so parsing resumes in whatever state the previous buffer
	 * left, normally WAIT_SOF after an EOF.
	 */
	public void setPacketData(byte[] validPacket)
    {
		int mLengthOfContain = validPacket.length;
		mProcessingState = PROCESSING_STATE.PACKET_PROCESS;
		mErrorType = null;
		if( validPacket.length < MAX_SIZE)
		{
			try {
				mBuf  = Arrays.copyOf(validPacket, validPacket.length);  
			}
			catch (Exception e) {
				Log.e(TAG, " mBuf = Arrays.copyOf(validPacket, validPacket.length)", e);
			}
			mContainIndex     = 0;
			howManyDLE        =0;
			isProcesed        = false;
			System.arraycopy(validPacket, 0, mBuf, 0, validPacket.length);
		}
        
    }
    
    public kEVENT.PACKET_TYPE getPacketType() {
    	
    	if(isProcesed == false)
    		processPacket(mBuf);
    	
    	return mPacketType;
    }

    public short getPacketTypeValue() {

    	if(isProcesed == false)
    		processPacket(mBuf);
    	
    	return packetValue;
    }
    
    public kEVENT.ERROR_TYPE getErrorType( ) {

    	if(isProcesed == false)
    		processPacket(mBuf);
    	
    	return mErrorType;
    }

    public short getErrorTypeValue( ) {

    	if(isProcesed == false)
    		processPacket(mBuf);
    	
    	return errorValue;
    }    
    
    public byte[] getPacketContain() {

    	if(isProcesed == false)
    		processPacket(mBuf);
        // A fresh array of mContainIndex bytes is built on every call; for a normal frame it ends
        // with the 0xBB byte that handlerStateWaitData stores.
        mContainData = new byte[mContainIndex];
        System.arraycopy(mContain, 0, mContainData, 0, mContainIndex);
    	return mContainData;
    }
    
	/**
	 * Scans the whole buffer even after an EOF; later bytes are ignored until another SOF, which
	 * restarts the frame and overwrites the results. isProcesed is set afterwards whether or not a
	 * complete frame was found.
	 */
	private void processPacket( byte[] mPacketBuf) {
        mErrorType = null;
		for (int i = 0;i<mPacketBuf.length;i++)
		{
			if (mParserState == PARSER_STATE.WAIT_SOF) {
				handlerStateWaitSof(mPacketBuf[i]);
			}
			else if (mParserState == PARSER_STATE.WAIT_DATA) {
				handlerStateWaitData(mPacketBuf[i]);

			}
			else if (mParserState == PARSER_STATE.WAIT_AFTER_DLE) {

				handlerStateWaitAfterDle(mPacketBuf[i]);

			}
		}
		
		isProcesed = true;
	}

	/**
	 * Bytes before an SOF are dropped; the SOF resets index, escape count and section so the next
	 * byte starts the type.
	 */
	private void handlerStateWaitSof(byte data) {

		if (data == (byte) BYTE_CONTROL_SOF) {
			mContainIndex = 0;
			howManyDLE   = 0;
			mParserState = PARSER_STATE.WAIT_DATA;
			mProcessingState = PROCESSING_STATE.PACKET_PROCESS;
		}

	}	
	
	/**
	 * Example for AA 00 05 01 02 BB with a type other than ERR_STATUS: 00 then 05 give packetValue
	 * 0x0005 and switch to DATA_PROCESS with the index reset. 01 and 02 fill mContain[0..1], BB is
	 * stored at [2] and parsing returns to WAIT_SOF. getPacketContain then yields {01, 02, BB}.
	 */
	private void handlerStateWaitData(byte data) {

		switch(data)
		{
		case (byte) BYTE_CONTROL_DLE:
			mParserState = PARSER_STATE.WAIT_AFTER_DLE;
			break;
		// Marks the packet done at once, though processPacket keeps scanning the rest of the
		// buffer.
		case (byte) BYTE_CONTROL_EOF:
            mContain[mContainIndex++] = (byte) BYTE_CONTROL_EOF;
			isProcesed    = true;
			mParserState = PARSER_STATE.WAIT_SOF;
			break;
		// An unescaped SOF in mid-frame abandons the frame and starts a new one.
		case (byte) BYTE_CONTROL_SOF:
			handlerStateWaitSof(data);
			break;
		default:
			switch (mProcessingState)
			{
	    		// For ERR_STATUS the index is 2 after the type bytes. Index 2 takes the error high
	    		// byte (counted, not stored) and index 3 the low byte, then the index resets and
	    		// the payload begins. Example: 01 2C gives errorValue 0x012C.
	    		case ERROR_PROCESS:
	    		{
	    			if( mContainIndex == 2 && howManyDLE <= 1)
	    			{
	    				errorValue = (short) data;
	    				mContainIndex++;
	    				break;
	    			}	    			
	    			if( mContainIndex == 3 && howManyDLE <= 1)
	    			{
	    				errorValue = (short) (errorValue << 8);
	    				errorValue |= (data & 0xFF);
	    				mErrorType = kEVENT.ERROR_TYPE.forValue(errorValue);
	    				mContainIndex = 0;
	    				mProcessingState = PROCESSING_STATE.DATA_PROCESS;	    				
	    				break;
	    			}
	    			// Covers the case where both type bytes and the error high byte came escaped,
	    			// bringing howManyDLE to 3; this unescaped low byte completes the code.
	    			if( howManyDLE == 3 && mContainIndex == 3)
	    			{
	    				errorValue = (short) (errorValue << 8);
	    				errorValue |= (data & 0xFF);
	    				mContain[mContainIndex++] = data;
	    				mErrorType = kEVENT.ERROR_TYPE.forValue(errorValue);
	    				mContainIndex = 0;
	    				mProcessingState = PROCESSING_STATE.DATA_PROCESS;	 
	    				break;
	    			}	    				    			    			
	    			break;
	    		}
	    		case DATA_PROCESS:
	    		{
	    			mContain[mContainIndex++] = data;
	    			break;
	    		}
	    		// The first type byte is taken as-is, and the second completes the value and picks
	    		// the next section. The two index-1 branches differ only in the howManyDLE they
	    		// accept: 0, or 1 after an escaped first byte.
	    		case PACKET_PROCESS:
	    		{
	    			if( mContainIndex == 0)
	    			{
	    				// Example: 0x12 then 0x34 gives (0x12 << 8) | 0x34 = 0x1234.
	    				packetValue = data;
	    				mContain[mContainIndex++] = data;
	    			} else 	if( mContainIndex == 1 && howManyDLE == 0)
	    			{
	    				packetValue = (short) (packetValue << 8);
	    				packetValue |= (data & 0xFF);
	    				mContain[mContainIndex++] = data;
	    				mPacketType = kEVENT.PACKET_TYPE.forValue(packetValue);
	    				if( mPacketType.equals(kEVENT.PACKET_TYPE.ERR_STATUS))
	    					mProcessingState = PROCESSING_STATE.ERROR_PROCESS;
	    				else
	    				{
	    					mContainIndex = 0;
	    					mProcessingState = PROCESSING_STATE.DATA_PROCESS;
	    				}
	    			} else if( mContainIndex == 1 && howManyDLE == 1)
	    			{
	    				packetValue = (short) (packetValue << 8);
	    				packetValue |= (data & 0xFF);
	    				mContain[mContainIndex++] = data;
	    				mPacketType = kEVENT.PACKET_TYPE.forValue(packetValue);
	    				
	    				if( mPacketType.equals(kEVENT.PACKET_TYPE.ERR_STATUS))
	    					mProcessingState = PROCESSING_STATE.ERROR_PROCESS;
	    				else 
	    				{
	    					mContainIndex = 0;
	    					mProcessingState = PROCESSING_STATE.DATA_PROCESS;
	    				}
	    			}
	    			break;
	    		}
	    		default: 
	    		{
	    			mProcessingState = PROCESSING_STATE.PACKET_PROCESS;
	    			mContainIndex = 0;
	    			break;
	    		}
    		}//end switch(mProcessingState)
    	}
	}	
	
	/**
	 * Handles the byte after a 0xCC escape. In the payload, an escaped control byte is stored
	 * literally. In the header, the three control values run through identical branches that place
	 * the byte by mContainIndex and howManyDLE.
	 */
	private void handlerStateWaitAfterDle(byte data) 
	{
		mParserState = PARSER_STATE.WAIT_DATA;
		if (mProcessingState == PROCESSING_STATE.DATA_PROCESS && (data == (byte) BYTE_CONTROL_DLE
				|| data == (byte) BYTE_CONTROL_EOF || data == (byte) BYTE_CONTROL_SOF))
		{
			mContain[mContainIndex++] = data;
			return;
		}
		switch(data)
		{
		case (byte) BYTE_CONTROL_DLE:
			// Escaped first type byte: counted in howManyDLE, so the next type byte, escaped or
			// not, uses the branches that expect howManyDLE 1.
			if( howManyDLE == 0 && mContainIndex == 0)
	    	{
	    		mParserState = PARSER_STATE.WAIT_DATA;
	    		mContain[mContainIndex++] = data;
	    		howManyDLE++;
	    		packetValue = data;
	    		mProcessingState = PROCESSING_STATE.PACKET_PROCESS;
	    	} else if( mContainIndex == 1 && howManyDLE == 0)
			{
				packetValue = (short) (packetValue << 8);
				packetValue |= data;
				mContain[mContainIndex++] = data;
				mPacketType = kEVENT.PACKET_TYPE.forValue(packetValue);
				if( mPacketType.equals(kEVENT.PACKET_TYPE.ERR_STATUS))
					mProcessingState = PROCESSING_STATE.ERROR_PROCESS;
				else 
				{
					mContainIndex = 0;
					mProcessingState = PROCESSING_STATE.DATA_PROCESS;
				}
			} else if( mContainIndex == 1 && howManyDLE == 1)
			{
				packetValue = (short) (packetValue << 8);
				packetValue |= data;
				mContain[mContainIndex++] = data;
				howManyDLE++;
				mPacketType = kEVENT.PACKET_TYPE.forValue(packetValue);
				if( mPacketType.equals(kEVENT.PACKET_TYPE.ERR_STATUS))
					mProcessingState = PROCESSING_STATE.ERROR_PROCESS;
				else 
				{
					mContainIndex = 0;
					mProcessingState = PROCESSING_STATE.DATA_PROCESS;
				}
			} else if( mContainIndex == 3 && howManyDLE == 0)
			{
				// Escaped error low byte after an unescaped high byte. The two branches below take
				// an escaped high byte and then an escaped low byte when both type bytes were
				// escaped too.
				errorValue = (short) (errorValue << 8);
				errorValue |= data;
				mContain[mContainIndex++] = data;
				howManyDLE++;
				mErrorType = kEVENT.ERROR_TYPE.forValue(errorValue);
				mContainIndex = 0;
				mProcessingState = PROCESSING_STATE.DATA_PROCESS;
			} else if( howManyDLE == 2 && mContainIndex == 2)
			{
				mParserState = PARSER_STATE.WAIT_DATA;
				mContain[mContainIndex++] = data;
				howManyDLE++;
				errorValue = (short) data;
				mProcessingState = PROCESSING_STATE.ERROR_PROCESS;
			} else if( howManyDLE == 3 && mContainIndex == 3)
			{
				errorValue = (short) (errorValue << 8);
				errorValue |= data;
				mContain[mContainIndex++] = data;
				howManyDLE++;
				mErrorType = kEVENT.ERROR_TYPE.forValue(errorValue);
				mContainIndex = 0;
				mProcessingState = PROCESSING_STATE.DATA_PROCESS;
			}
	    	break;
		case (byte) BYTE_CONTROL_EOF:
			if( howManyDLE == 0 && mContainIndex == 0)
	    	{
	    		mParserState = PARSER_STATE.WAIT_DATA;
	    		mContain[mContainIndex++] = data;
	    		howManyDLE++;
	    		packetValue = data;
	    		mProcessingState = PROCESSING_STATE.PACKET_PROCESS;
	    	} else if( mContainIndex == 1 && howManyDLE == 0)
			{
				packetValue = (short) (packetValue << 8);
				packetValue |= data;
				mContain[mContainIndex++] = data;
				mPacketType = kEVENT.PACKET_TYPE.forValue(packetValue);
				if( mPacketType.equals(kEVENT.PACKET_TYPE.ERR_STATUS))
					mProcessingState = PROCESSING_STATE.ERROR_PROCESS;
				else 
				{
					mContainIndex = 0;
					mProcessingState = PROCESSING_STATE.DATA_PROCESS;
				}
			} else if( mContainIndex == 1 && howManyDLE == 1)
			{
				packetValue = (short) (packetValue << 8);
				packetValue |= data;
				mContain[mContainIndex++] = data;
				howManyDLE++;
				mPacketType = kEVENT.PACKET_TYPE.forValue(packetValue);
				if( mPacketType.equals(kEVENT.PACKET_TYPE.ERR_STATUS))
					mProcessingState = PROCESSING_STATE.ERROR_PROCESS;
				else 
				{
					mContainIndex = 0;
					mProcessingState = PROCESSING_STATE.DATA_PROCESS;
				}
			} else if( mContainIndex == 3 && howManyDLE == 0)
			{
				errorValue = (short) (errorValue << 8);
				errorValue |= data;
				mContain[mContainIndex++] = data;
				howManyDLE++;
				mErrorType = kEVENT.ERROR_TYPE.forValue(errorValue);
				mContainIndex = 0;
				mProcessingState = PROCESSING_STATE.DATA_PROCESS;
			} else if( howManyDLE == 2 && mContainIndex == 2)
			{
				mParserState = PARSER_STATE.WAIT_DATA;
				mContain[mContainIndex++] = data;
				howManyDLE++;
				errorValue = (short) data;
				mProcessingState = PROCESSING_STATE.ERROR_PROCESS;
			} else if( howManyDLE == 3 && mContainIndex == 3)
			{
				errorValue = (short) (errorValue << 8);
				errorValue |= data;
				mContain[mContainIndex++] = data;
				howManyDLE++;
				mErrorType = kEVENT.ERROR_TYPE.forValue(errorValue);
				mContainIndex = 0;
				mProcessingState = PROCESSING_STATE.DATA_PROCESS;
			}
			break;
		case (byte) BYTE_CONTROL_SOF:
			if( howManyDLE == 0 && mContainIndex == 0)
	    	{
	    		mParserState = PARSER_STATE.WAIT_DATA;
	    		mContain[mContainIndex++] = data;
	    		howManyDLE++;
	    		packetValue = data;
	    		mProcessingState = PROCESSING_STATE.PACKET_PROCESS;
	    	} else if( mContainIndex == 1 && howManyDLE == 0)
			{
				packetValue = (short) (packetValue << 8);
				packetValue |= data;
				mContain[mContainIndex++] = data;
				mPacketType = kEVENT.PACKET_TYPE.forValue(packetValue);
				if( mPacketType.equals(kEVENT.PACKET_TYPE.ERR_STATUS))
					mProcessingState = PROCESSING_STATE.ERROR_PROCESS;
				else 
				{
					mContainIndex = 0;
					mProcessingState = PROCESSING_STATE.DATA_PROCESS;
				}
			} else if( mContainIndex == 1 && howManyDLE == 1)
			{
				packetValue = (short) (packetValue << 8);
				packetValue |= data;
				mContain[mContainIndex++] = data;
				howManyDLE++;
				mPacketType = kEVENT.PACKET_TYPE.forValue(packetValue);
				if( mPacketType.equals(kEVENT.PACKET_TYPE.ERR_STATUS))
					mProcessingState = PROCESSING_STATE.ERROR_PROCESS;
				else 
				{
					mContainIndex = 0;
					mProcessingState = PROCESSING_STATE.DATA_PROCESS;
				}
			} else if( mContainIndex == 3 && howManyDLE == 0)
			{
				errorValue = (short) (errorValue << 8);
				errorValue |= data;
				mContain[mContainIndex++] = data;
				howManyDLE++;
				mErrorType = kEVENT.ERROR_TYPE.forValue(errorValue);
				mContainIndex = 0;
				mProcessingState = PROCESSING_STATE.DATA_PROCESS;
			} else if( howManyDLE == 2 && mContainIndex == 2)
			{
				mParserState = PARSER_STATE.WAIT_DATA;
				mContain[mContainIndex++] = data;
				howManyDLE++;
				errorValue = (short) data;
				mProcessingState = PROCESSING_STATE.ERROR_PROCESS;
			} else if( howManyDLE == 3 && mContainIndex == 3)
			{
				errorValue = (short) (errorValue << 8);
				errorValue |= data;
				mContain[mContainIndex++] = data;
				howManyDLE++;
				mErrorType = kEVENT.ERROR_TYPE.forValue(errorValue);
				mContainIndex = 0;
				mProcessingState = PROCESSING_STATE.DATA_PROCESS;
			}
			break;
		// Only control bytes may follow an escape; anything else abandons the frame and keeps the
		// results already set.
		default:
			mParserState = PARSER_STATE.WAIT_SOF;
			Log.w(TAG,"WRONG DATA AFTER DLE") ;
			break;
		}
	}
	
}
