package com.norbelor.falcon.sio;

import android.util.Log;

import com.google.common.primitives.Bytes;
import com.norbelor.falcon.HardwareUtils.CAN_MSG;
import com.norbelor.falcon.HardwareUtils.HardwareUtils;
import com.norbelor.falcon.events.kEVENT;
import com.norbelor.falcon.prg1000_models.DmPRG1000Interface;

import java.util.ArrayList;
import java.util.List;

/**
 * Static builders for the serial link commands. Each call returns a new PacketToSend holding the
 * framed bytes, the expected reply type, a retry count and a text tag. No state is kept between
 * calls.
 */
public class XTSioPacketCmdFactory {
	//tag SioCmdFactory	
	public static PacketToSend canNormalOpen(boolean onboard, HardwareUtils.CAN_DEV_ID d, HardwareUtils.CAN_TRANSCEIVER t, HardwareUtils.CAN_BAUD b) {		
		// Every frame starts with the 16-bit packet type, high byte first: a type value of 0x0123
		// gives 0x01, 0x23. The command's arguments follow it.
		byte[] packet = {
				(byte)((kEVENT.PACKET_TYPE.CAN_NORMAL_OPEN.getValue() >> 8) & 0xFF), //valore
				(byte)((kEVENT.PACKET_TYPE.CAN_NORMAL_OPEN.getValue() >> 0) & 0xFF),
				(byte)d.ordinal(), 
				(byte)t.ordinal(),
				(byte)b.ordinal()
				};			
		// This one-argument form of dataPacking receives an array that already starts with the
		// type. Builders that pass the type separately use the two-argument form.
		byte[] ret = Parser.dataPacking(packet);
		PacketToSend pk=new PacketToSend();
		pk.dataToSend = ret;
		// SetType records the packet type of the reply this command waits for, not the command's
		// own type.
		pk.SetType(kEVENT.PACKET_TYPE.CAN_SUCCESFULLY_NORMAL_OPEN_AKN);
		pk.retryCount = (char)3;	
		pk.tag = "CAN_NORMAL_OPEN";
		return pk;
	}
	
	/****************************************************************************/
	/**	This method build the CAN_NORMAL_CLOSE Packet
	**
	**	@param onboard identifies onboard and onvehicle CAN
	**	@param d identifies the CAN device ID
	**	@return the PacketToSend
	*** */		
	public static PacketToSend canNormalClose(boolean onboard, HardwareUtils.CAN_DEV_ID d) {
		byte[] packet = {
				(byte)((kEVENT.PACKET_TYPE.CAN_NORMAL_CLOSE.getValue() >> 8) & 0xFF),
				(byte)((kEVENT.PACKET_TYPE.CAN_NORMAL_CLOSE.getValue() >> 0) & 0xFF),
				(byte)d.ordinal()
		};
		byte[] ret = Parser.dataPacking(packet);
		PacketToSend pk=new PacketToSend();
		pk.dataToSend = ret;
		pk.SetType(kEVENT.PACKET_TYPE.CAN_SUCCESFULLY_NORMAL_CLOSE_AKN);
		pk.retryCount = (char)3;
		pk.tag = "CAN_NORMAL_CLOSE";
		return pk;
	}	
	/****************************************************************************/
	/**	This method build the CAN_AUTOBAUD_OPEN Packet
	**
	**	@param onboard identifies onboard and onvehicle CAN
	**	@param d identifies the CAN device ID
	**	@param t identifies the CAN transceiver
	**	@return the PacketToSend
	*** */		
	public static PacketToSend canAbdOpen(boolean onboard, HardwareUtils.CAN_DEV_ID d, HardwareUtils.CAN_TRANSCEIVER t) {
		byte[] packet = {
				(byte)((kEVENT.PACKET_TYPE.CAN_AUTOBAUD_OPEN.getValue() >> 8) & 0xFF),
				(byte)((kEVENT.PACKET_TYPE.CAN_AUTOBAUD_OPEN.getValue() >> 0) & 0xFF),
				(byte)d.ordinal(),
				(byte)t.ordinal(),
				0
		};
		byte[] ret = Parser.dataPacking(packet);
		PacketToSend pk=new PacketToSend();
		pk.dataToSend = ret;
		pk.SetType(kEVENT.PACKET_TYPE.CAN_AUTOBAUD_OPEN_AKN);
		pk.retryCount = (char)3;
		pk.tag = "CAN_ABD_OPEN";
		return pk;
	}	
	/****************************************************************************/
	/**	This method build the CAN_AUTOBAUD_CLOSE Packet
	**
	**	@param onboard identifies onboard and onvehicle CAN
	**	@param d identifies the CAN device ID
	**	@return the PacketToSend
	*** */		
	public static PacketToSend canAbdClose(boolean onboard, HardwareUtils.CAN_DEV_ID d) {
		byte[] packet = {
				(byte)((kEVENT.PACKET_TYPE.CAN_AUTOBAUD_CLOSE.getValue() >> 8) & 0xFF),
				(byte)((kEVENT.PACKET_TYPE.CAN_AUTOBAUD_CLOSE.getValue() >> 0) & 0xFF),
				(byte)d.ordinal()
		};
		byte[] ret = Parser.dataPacking(packet);
		PacketToSend pk=new PacketToSend();
		pk.dataToSend = ret;
		pk.SetType(kEVENT.PACKET_TYPE.CAN_AUTOBAUD_CLOSE_AKN);
		pk.retryCount = (char)3;	
		pk.tag = "CAN_ABD_CLOSE";
		return pk;
	}	
	/****************************************************************************/
	/**	This method build the CAN_HW_FILTER_LIST_ENABLE Packet
	**
	**	@param onboard identifies onboard and onvehicle CAN
	**	@param d identifies the CAN device ID
	**	@return the PacketToSend
	*** */		
	public static PacketToSend canHWfilterEnable(boolean onboard, HardwareUtils.CAN_DEV_ID d) {
		byte[] packet = {
				(byte)((kEVENT.PACKET_TYPE.CAN_HW_FILTER_LIST_ENABLE.getValue() >> 8) & 0xFF), //valore
				(byte)((kEVENT.PACKET_TYPE.CAN_HW_FILTER_LIST_ENABLE.getValue() >> 0) & 0xFF),
				(byte)d.ordinal()
		};		
		byte[] ret = Parser.dataPacking(packet);
		PacketToSend pk=new PacketToSend();
		pk.dataToSend = ret;
		pk.SetType(kEVENT.PACKET_TYPE.CAN_HW_FILTER_LIST_ENABLE_AKN);
		pk.retryCount = (char)3;	
		pk.tag = "CAN_HW_FILTER_ENABLE";
		return pk;
	}	
	
	/****************************************************************************/
	/**	This method build the CAN_HW_FILTER_LIST_DISABLE Packet
	**
	**	@param onboard identifies onboard and onvehicle CAN
	**	@param d identifies the CAN device ID
	**	@return the PacketToSend
	*** */		
	public static PacketToSend canHWfilterDisable(boolean onboard, HardwareUtils.CAN_DEV_ID d) {
		byte[] packet = {
				(byte)((kEVENT.PACKET_TYPE.CAN_HW_FILTER_LIST_DISABLE.getValue() >> 8) & 0xFF), //valore
				(byte)((kEVENT.PACKET_TYPE.CAN_HW_FILTER_LIST_DISABLE.getValue() >> 0) & 0xFF),
				(byte)d.ordinal()
		};			
		byte[] ret = Parser.dataPacking(packet);
		PacketToSend pk=new PacketToSend();
		pk.dataToSend = ret;
		pk.SetType(kEVENT.PACKET_TYPE.CAN_HW_FILTER_LIST_DISABLE_AKN);
		pk.retryCount = (char)3;	
		pk.tag = "CAN_HW_FILTER_DISABLE";
		return pk;
	}	
	
	/****************************************************************************/
	/**	This method build the CAN_CLEAR_ID_LIST Packet
	**
	**	@param onboard identifies onboard and onvehicle CAN
	**	@param d identifies the CAN device ID
	**	@return the PacketToSend
	*** */		
	public static PacketToSend canIDListClear(boolean onboard, HardwareUtils.CAN_DEV_ID d) {
		byte[] packet = {
				(byte)((kEVENT.PACKET_TYPE.CAN_CLEAR_ID_LIST.getValue() >> 8) & 0xFF), //valore
				(byte)((kEVENT.PACKET_TYPE.CAN_CLEAR_ID_LIST.getValue() >> 0) & 0xFF),
				(byte)d.ordinal()
		};				
		byte[] ret = Parser.dataPacking(packet);
		PacketToSend pk=new PacketToSend();
		pk.dataToSend = ret;
		pk.SetType(kEVENT.PACKET_TYPE.CAN_CLEAR_ID_LIST_AKN);
		pk.retryCount = (char)3;	
		pk.tag = "CAN_CLEAR_ID_LIST";
		return pk;
	}	
	
	/****************************************************************************/
	/**	This method build the CAN_GET_ID_LIST Packet
	**
	**	@param onboard identifies onboard and onvehicle CAN
	**	@param d identifies the CAN device ID
	**	@return the PacketToSend
	*** */		
	public static PacketToSend canIDListGet(boolean onboard, HardwareUtils.CAN_DEV_ID d) {
		byte[] packet = {
				(byte)((kEVENT.PACKET_TYPE.CAN_GET_ID_LIST.getValue() >> 8) & 0xFF), //valore
				(byte)((kEVENT.PACKET_TYPE.CAN_GET_ID_LIST.getValue() >> 0) & 0xFF),
				(byte)d.ordinal()
		};					
		byte[] ret = Parser.dataPacking(packet);
		PacketToSend pk=new PacketToSend();
		pk.dataToSend = ret;
		// The awaited reply is the updated message list itself, not an _AKN packet.
		pk.SetType(kEVENT.PACKET_TYPE.CAN_UPDATED_MSG_LIST);
		pk.retryCount = (char)3;	
		pk.tag = "CAN_UPDATED_MESSAGE_LIST";		
		return pk;
	}	
	
	/****************************************************************************/
	/**	This method build the CAN_ENABLE_LOG_FOR_ID Packet
	**
	**	@param onboard identifies onboard and onvehicle CAN
	**	@param d identifies the CAN device ID
	**	@param canMsgId	identifies the CAN message
	**	@return the PacketToSend
	*** */		
	public static PacketToSend canEnableLogForID(boolean onboard, HardwareUtils.CAN_DEV_ID d, long canMsgId) {
		byte[] packet = {
				(byte)((kEVENT.PACKET_TYPE.CAN_ENABLE_LOG_FOR_ID.getValue() >> 8) & 0xFF), //valore
				(byte)((kEVENT.PACKET_TYPE.CAN_ENABLE_LOG_FOR_ID.getValue() >> 0) & 0xFF),
				(byte)d.ordinal(),
				(byte)((canMsgId >> 24) & 0xFF),
				(byte)((canMsgId >> 16) & 0xFF),
				(byte)((canMsgId >>  8) & 0xFF),
				(byte)((canMsgId >>  0) & 0xFF)
		};						
		byte[] ret = Parser.dataPacking(packet);
		PacketToSend pk=new PacketToSend();
		pk.dataToSend = ret;
		pk.SetType(kEVENT.PACKET_TYPE.CAN_ENABLE_LOG_FOR_ID_AKN);
		pk.retryCount = (char)3;	
		pk.tag = "CAN_ENABLE_LOG_FOR_ID";
		return pk;
	}	
	
	/****************************************************************************/
	/**	This method build the CAN_DISABLE_LOG_FOR_ID Packet
	**
	**	@param onboard identifies onboard and onvehicle CAN
	**	@param d identifies the CAN device ID
	**	@param canMsgId	identifies the CAN message
	**	@return the PacketToSend
	*** */		
	public static PacketToSend canDisableLogForID(boolean onboard, HardwareUtils.CAN_DEV_ID d, long canMsgId) {
		byte[] packet = {
				(byte)((kEVENT.PACKET_TYPE.CAN_DISABLE_LOG_FOR_ID.getValue() >> 8) & 0xFF), //valore
				(byte)((kEVENT.PACKET_TYPE.CAN_DISABLE_LOG_FOR_ID.getValue() >> 0) & 0xFF),
				(byte)d.ordinal(),
				(byte)((canMsgId >> 24) & 0xFF),
				(byte)((canMsgId >> 16) & 0xFF),
				(byte)((canMsgId >>  8) & 0xFF),
				(byte)((canMsgId >>  0) & 0xFF)
		};						
		byte[] ret = Parser.dataPacking(packet);
		PacketToSend pk=new PacketToSend();
		pk.dataToSend = ret;
		pk.SetType(kEVENT.PACKET_TYPE.CAN_DISABLE_LOG_FOR_ID_AKN);
		pk.retryCount = (char)3;	
		pk.tag = "CAN_DISABLE_LOG_FOR_ID";
		return pk;
	}	
	
	/****************************************************************************/
	/**	This method build the CAN_CAPABILITIES Packet
	**
	**	@param onboard identifies onboard and onvehicle CAN
	**	@return the PacketToSend
	*** */		
	public static PacketToSend canRequestCapabilities(boolean onboard) {
		byte[] packet = {
				(byte)((kEVENT.PACKET_TYPE.CAN_CAPABILITIES.getValue() >> 8) & 0xFF), //valore
				(byte)((kEVENT.PACKET_TYPE.CAN_CAPABILITIES.getValue() >> 0) & 0xFF),
				(byte)0
		};				
		byte[] ret = Parser.dataPacking(packet);
		PacketToSend pk=new PacketToSend();
		pk.dataToSend = ret;
		pk.SetType(kEVENT.PACKET_TYPE.CAN_CAPABILITIES_AKN);
		pk.retryCount = (char)3;	
		pk.tag = "CAN_REQUEST_CAN_CAPABILITIES";
		return pk;
	}	
	
	/****************************************************************************/
	/**	This method build the CAN_APP_PER_TX_START Packet
	**
	**	@param onboard identifies onboard and onvehicle CAN
	**	@param d identifies the CAN device ID
	**	@param canMsg identifies the CAN message
	**	@param repeatCount number of repetitions
	**	@param repeatPeriod10ms period between repetitions, in units of 10 ms
	**	@param offsetPeriod10ms initial offset, in units of 10 ms
	**	@return the PacketToSend
	*** */		
	public static PacketToSend canPerTXStart(boolean onboard, HardwareUtils.CAN_DEV_ID d, CAN_MSG canMsg, int repeatCount, int repeatPeriod10ms, int offsetPeriod10ms) {
		int index = 0;
		// 21 bytes: type 2, device 1, id 4, length 1, data 8, repeat count 1, period 2, offset 2.
		byte[] packet = new byte[21];
		
		if(canMsg.is_ext) { //set the bit if it is an extended message
			// Sets bit 31, and every bit above it, on the caller's CAN_MSG itself. Only the low 32
			// bits go on the wire, so the receiver sees bit 31 set as the extended-frame mark. The
			// change stays in canMsg after this returns. Because it is an OR, a second call with
			// the same message sends the same id.
			canMsg.cid |= 0xffffffff80000000L;
		}

		packet[index++] = (byte)((kEVENT.PACKET_TYPE.CAN_APP_PER_TX_START.getValue() >> 8) & 0xFF);
		packet[index++] = (byte)((kEVENT.PACKET_TYPE.CAN_APP_PER_TX_START.getValue() >> 0) & 0xFF);
		// This builder encodes the device with getValue(), while the CAN open, close and list
		// builders above send ordinal().
		packet[index++] = (byte)d.getValue();
		packet[index++] = (byte)((canMsg.cid >> 24) & 0xFF);
		packet[index++] = (byte)((canMsg.cid >> 16) & 0xFF);
		packet[index++] = (byte)((canMsg.cid >> 8) & 0xFF);
		packet[index++] = (byte)((canMsg.cid >> 0) & 0xFF);					
		packet[index++] = canMsg.length;
		// All eight data bytes are always copied whatever canMsg.length says, so canMsg.data needs
		// at least eight elements.
		packet[index++] = canMsg.data[0];
		packet[index++] = canMsg.data[1];
		packet[index++] = canMsg.data[2];
		packet[index++] = canMsg.data[3];
		packet[index++] = canMsg.data[4];
		packet[index++] = canMsg.data[5];
		packet[index++] = canMsg.data[6];
		packet[index++] = canMsg.data[7];
		// Only the low byte of repeatCount is sent, so it ranges 0 to 255; 256 goes out as 0.
		packet[index++] = (byte)repeatCount;
		// Period and offset are 16-bit big-endian in 10 ms units: 100 (one second) becomes 0x00,
		// 0x64. Values above 65535 keep only their low 16 bits.
		packet[index++] = (byte)((repeatPeriod10ms >> 8) & 0xFF);					
		packet[index++] = (byte)((repeatPeriod10ms >> 0) & 0xFF);
		packet[index++] = (byte)((offsetPeriod10ms >> 8) & 0xFF);					
		packet[index++] = (byte)((offsetPeriod10ms >> 0) & 0xFF);

		byte[] ret = Parser.dataPacking(packet);
		PacketToSend pk=new PacketToSend();
		pk.dataToSend = ret;
		pk.SetType(kEVENT.PACKET_TYPE.CAN_APP_ACK_PER_TX_STARTED);
		pk.retryCount = (char)1;
		pk.tag = "CAN_APP_PER_TX_START";
		return pk;
	}	
	
	/****************************************************************************/
	/**	This method build the CAN_APP_PER_TX_STOP Packet
	**
	**	@param onboard identifies onboard and onvehicle CAN
	**	@param d identifies the CAN device ID
	**	@param tx_handler the handler used to identify this transmission
	**	@return the PacketToSend
	*** */		
	public static PacketToSend canPerTXStop(boolean onboard, HardwareUtils.CAN_DEV_ID d, int tx_handler) {
		byte[] packet = new byte[7];
				packet[0] =	(byte)((kEVENT.PACKET_TYPE.CAN_APP_PER_TX_STOP.getValue() >> 8) & 0xFF);
				packet[1] =	(byte)((kEVENT.PACKET_TYPE.CAN_APP_PER_TX_STOP.getValue() >> 0) & 0xFF);
				packet[2] =	(byte)d.getValue();
				// tx_handler is sent as four bytes, most significant first.
				packet[3] =	(byte) ((tx_handler >> 24) & 0xFF);
				packet[4] =	(byte) ((tx_handler >> 16) & 0xFF);
				packet[5] =	(byte) ((tx_handler >> 8) & 0xFF);
				packet[6] =	(byte) ((tx_handler >> 0) & 0xFF);

		byte[] ret = Parser.dataPacking(packet);
		PacketToSend pk=new PacketToSend();
		pk.dataToSend = ret;
		pk.SetType(kEVENT.PACKET_TYPE.CAN_APP_ACK_PER_TX_STOPPED);
		pk.retryCount = (char)3;
		pk.tag = "CAN_APP_PER_TX_STOP";
		return pk;
	}
	
	/****************************************************************************/
	/**	This method build the D2D_OPEN Packet
	**
	**	@param b identifies the requested baud
	**	@return the PacketToSend
	*** */		
	public static PacketToSend ddOpen(HardwareUtils.DD_BAUD b) {
		byte[] packet = new byte[3];
				packet[0] = (byte)((kEVENT.PACKET_TYPE.D2D_OPEN.getValue() >> 8) & 0xFF);
				packet[1] = (byte)((kEVENT.PACKET_TYPE.D2D_OPEN.getValue() >> 0) & 0xFF);
				// This is the ordinal() of DD_BAUD, so the order of its constants is part of the
				// protocol.
				packet[2] = (byte)b.ordinal();
		PacketToSend pk=new PacketToSend();
		pk.dataToSend = Parser.dataPacking(packet);
		pk.SetType(kEVENT.PACKET_TYPE.D2D_OPEN_AKN);
		pk.retryCount = (char)3;
		pk.tag = "DD_OPEN";
		return pk;
	}	

	
	/****************************************************************************/
	/**	This method build the D2D_CLOSE Packet
	**	@return the PacketToSend
	*** */		
	public static PacketToSend ddClose() {
		byte[] packet = new byte[3];
				packet[0] = (byte)((kEVENT.PACKET_TYPE.D2D_CLOSE.getValue() >> 8) & 0xFF);
				packet[1] = (byte)((kEVENT.PACKET_TYPE.D2D_CLOSE.getValue() >> 0) & 0xFF);
				packet[2] = 0;		
		PacketToSend pk=new PacketToSend();
		pk.dataToSend = Parser.dataPacking(packet);
		pk.SetType(kEVENT.PACKET_TYPE.D2D_CLOSE_AKN);
		pk.retryCount = (char)3;
		pk.tag = "DD_CLOSE";
		return pk;	
	}
		
	/****************************************************************************/
	/**	This method build the D2D_POWER_RESET_REQUEST Packet
	**	@param timeout_in_ms the timeout period in ms
	**	@param keepAlive identifies if the keep alive must be activated
	**	@return the PacketToSend
	*** */
	public static PacketToSend ddPowerReset(char timeout_in_ms, boolean keepAlive) {
		byte[] packet = new byte[5];
				packet[0] = (byte) ((kEVENT.PACKET_TYPE.D2D_POWER_RESET_REQUEST.getValue() >> 8) & 0xFF); //valore
				packet[1] = (byte) ((kEVENT.PACKET_TYPE.D2D_POWER_RESET_REQUEST.getValue() >> 0) & 0xFF);
				// char is unsigned 16-bit, so the whole value fits the two bytes: 5000 ms goes out
				// as 0x13, 0x88.
				packet[2] = (byte) ((timeout_in_ms >> 8) & 0xFF);
				packet[3] = (byte) ((timeout_in_ms >> 0) & 0xFF);
				packet[4] = keepAlive ? (byte)1 : (byte)0;
		PacketToSend pk=new PacketToSend();
		pk.dataToSend = Parser.dataPacking(packet);
		pk.SetType(kEVENT.PACKET_TYPE.D2D_POWER_RESET_AKN);
		pk.retryCount = (char)3;	
		pk.tag = "DD_POWER_RESET";
		return pk;
	}	
	
	/****************************************************************************/
	/**	This method build the D2D_FOWARD Packet
	** 	This method is used to build a data field and send it over SPP
	**	@param dat the data we want to build
	**	@return the PacketToSend
	*** */
	public static PacketToSend ddFoward(byte[] dat) {
		PacketToSend pk=new PacketToSend();
		// The type is passed separately and dat follows it unchanged. The reply awaited is
		// D2D_RECEIVE, with a single attempt.
		pk.dataToSend = Parser.dataPacking(kEVENT.PACKET_TYPE.D2D_FOWARD, dat);
		pk.SetType(kEVENT.PACKET_TYPE.D2D_RECEIVE);
		pk.retryCount = (char)1;		
		pk.tag = "DD_FORWARD";
		return pk;	
	}
		
	
	/**
	 * Unlike ddFoward, no dataPacking is applied. dat goes out exactly as passed, so it must
	 * already be a complete frame.
	 */
	public static PacketToSend Foward(byte[] dat) {
		PacketToSend pk=new PacketToSend();
		pk.dataToSend = dat;
		pk.SetType(kEVENT.PACKET_TYPE.D2D_RECEIVE);
		pk.retryCount = (char)1;		
		pk.tag = "DD_FORWARD";
		return pk;	
	}

	
	/****************************************************************************/
	/**	This method build the D2D_SET_BAUD Packet
	**	
	**	@param b the requested baud
	**	@return the PacketToSend
	*** */
	public static PacketToSend ddSetBaud(HardwareUtils.DD_BAUD b) {
		byte[] packet = new byte[3];
				packet[0] = (byte) ((kEVENT.PACKET_TYPE.D2D_SET_BAUD.getValue() >> 8) & 0xFF); //valore
				packet[1] = (byte) ((kEVENT.PACKET_TYPE.D2D_SET_BAUD.getValue() >> 0) & 0xFF);
				// Same ordinal encoding as ddOpen.
				packet[2] = (byte) b.ordinal();
		PacketToSend pk=new PacketToSend();
		pk.dataToSend = Parser.dataPacking(packet);
		pk.SetType(kEVENT.PACKET_TYPE.D2D_SET_BAUD_AKN);
		pk.retryCount = (char)3;	
		pk.tag = "DD_SET_BAUD";
		return pk;
	}	
	

	
	
	/****************************************************************************/
	/**	This method builds the enter flash mode request.
	**	The D2D_FLASH_ENTER_REQUEST packet is built but not sent;
	**	the single byte 'P' is sent instead.
	**	
	**	@return the PacketToSend
	*** */
	public static PacketToSend ddEnterFlashMode() {
		byte[] packet = new byte[3];
				packet[0] = (byte) ((kEVENT.PACKET_TYPE.D2D_FLASH_ENTER_REQUEST.getValue() >> 8) & 0xFF); //valore
				packet[1] = (byte) ((kEVENT.PACKET_TYPE.D2D_FLASH_ENTER_REQUEST.getValue() >> 0) & 0xFF);
				packet[2] = (byte)0;
		PacketToSend pk=new PacketToSend();		
		
		byte[] dataBufferList;
		dataBufferList = new byte[1];
		
		dataBufferList[0] = 'P';
		
		
		// Only the single byte 'P' is transmitted, with no type header and no dataPacking framing.
		// The reply awaited is D2D_RECEIVE.
		pk.dataToSend = dataBufferList;
		pk.SetType(kEVENT.PACKET_TYPE.D2D_RECEIVE);
		pk.retryCount = (char)3;	
		pk.tag = "DD_RECEIVE";
		return pk;
	}	
	/****************************************************************************/
	/**	This method build the D2D_PACKET_ADD_TO_BUFFER Packet
	** This method is used to build the D2D_PACKET_ADD_TO_BUFFER packet and send it over SPP
	**	@param dat the data we want to build
	**	@return the PacketToSend
	*** */
	public static PacketToSend ddAddInBuffer(byte[] dat) {
		PacketToSend pk=new PacketToSend();
		pk.dataToSend = Parser.dataPacking(kEVENT.PACKET_TYPE.D2D_PACKET_ADD_TO_BUFFER, dat);
		pk.SetType(kEVENT.PACKET_TYPE.D2D_PACKET_ADDED_TO_BUFFER_AKN);
		pk.retryCount = (char)3;	
		pk.tag = "DD_ADD_IN_BUFFER";
		return pk;
	}
	
	
	/****************************************************************************/
	/**	This method build the D2D_PACKET_BUFFER_SEND Packet
	** This method is used to build the D2D_PACKET_BUFFER_SEND packet and send it over SPP
	**
	**	@return the PacketToSend
	*** */
	public static PacketToSend ddFlushBuffer() {
		// Only two bytes. No argument byte follows the type here, unlike most commands in this
		// class, which append a 0.
		byte[] packet = new byte[2];
				packet[0] = (byte) ((kEVENT.PACKET_TYPE.D2D_PACKET_BUFFER_SEND.getValue() >> 8) & 0xFF); //valore
				packet[1] = (byte) ((kEVENT.PACKET_TYPE.D2D_PACKET_BUFFER_SEND.getValue() >> 0) & 0xFF);
			PacketToSend pk=new PacketToSend();
		pk.dataToSend = Parser.dataPacking(packet);
		pk.SetType(kEVENT.PACKET_TYPE.D2D_PACKET_BUFFER_SEND_AKN);
		pk.retryCount = (char)3;	
		pk.tag = "DD_FLUSH_BUFFER";
		return pk;
	}
	
	/****************************************************************************/
	/**	This method build the D2D_PACKET_BUFFER_CLEAR Packet
	**
	**	@return the PacketToSend
	*** */
	public static PacketToSend ddClearBuffer() {
		byte[] packet = new byte[2];
				packet[0] = (byte) ((kEVENT.PACKET_TYPE.D2D_PACKET_BUFFER_CLEAR.getValue() >> 8) & 0xFF); //valore
				packet[1] = (byte) ((kEVENT.PACKET_TYPE.D2D_PACKET_BUFFER_CLEAR.getValue() >> 0) & 0xFF);
			PacketToSend pk=new PacketToSend();
		pk.dataToSend = Parser.dataPacking(packet);
		pk.SetType(kEVENT.PACKET_TYPE.D2D_PACKET_BUFFER_CLEAR_AKN);
		pk.retryCount = (char)3;	
		pk.tag = "DD_CLEAR_BUFFER";
		return pk;
	}
		
	/****************************************************************************/
	/**	This method build the D2D_BRIDGE_ENABLE_DISABLE Packet
	**			
	**	@return the PacketToSend
	*** */
	public static PacketToSend ddBridgeEnable() {
		byte[] packet = new byte[3];
				packet[0] = (byte) ((kEVENT.PACKET_TYPE.D2D_BRIDGE_ENABLE_DISABLE.getValue() >> 8) & 0xFF); //valore
				packet[1] = (byte) ((kEVENT.PACKET_TYPE.D2D_BRIDGE_ENABLE_DISABLE.getValue() >> 0) & 0xFF);
				// Enable and disable share one type code and differ only in this byte. Each waits
				// for its own reply type.
				packet[2] = (byte)1; //enable
		PacketToSend pk=new PacketToSend();
		pk.dataToSend = Parser.dataPacking(packet);
		pk.SetType(kEVENT.PACKET_TYPE.D2D_BRIDGE_ENABLE_AKN);
		pk.retryCount = (char)3;	
		pk.tag = "DD_BRIDGE_ENABLE";
		return pk;		
	}
	/****************************************************************************/
	/**	This method build the D2D_BRIDGE_ENABLE_DISABLE Packet
	**			
	**	@return the PacketToSend
	*** */
	public static PacketToSend ddBridgeDisable() {
		byte[] packet = new byte[3];
				packet[0] = (byte) ((kEVENT.PACKET_TYPE.D2D_BRIDGE_ENABLE_DISABLE.getValue() >> 8) & 0xFF); //valore
				packet[1] = (byte) ((kEVENT.PACKET_TYPE.D2D_BRIDGE_ENABLE_DISABLE.getValue() >> 0) & 0xFF);
				packet[2] = (byte)0; //disable
		PacketToSend pk=new PacketToSend();
		pk.dataToSend = Parser.dataPacking(packet);
		pk.SetType(kEVENT.PACKET_TYPE.D2D_BRIDGE_DISABLE_AKN);
		pk.retryCount = (char)3;	
		pk.tag = "DD_BRIDGE_DISABLE";
		return pk;
	}
	

	
	/****************************************************************************/
	/**	This method build the RESET_CPU_REQUEST Packet
	**
	**	@param tag identifies the caller, only logged
	**	@return the PacketToSend
	*** */		
	public static PacketToSend lpcReset(String tag) {
		// Every call logs the caller's tag at error level before the packet is built.
		Log.e("SioCmdFactory", "lpcReset():" + tag);
		byte[] packet = { 
				(byte)((kEVENT.PACKET_TYPE.RESET_CPU_REQUEST.getValue() >> 8) & 0xFF),				
				(byte)((kEVENT.PACKET_TYPE.RESET_CPU_REQUEST.getValue() >> 0) & 0xFF),
				 0,				
				
		};				
		
		PacketToSend pk=new PacketToSend();
		pk.dataToSend = Parser.dataPacking(packet);
		pk.SetType(kEVENT.PACKET_TYPE.RESET_CPU_DONE);
		pk.retryCount = (char)3;	
		pk.tag = "LPC_RESET";
		return pk;
	}
	
	/****************************************************************************/
	/**	This method build the GET_FW_INFO Packet
	**
	**	@return the PacketToSend
	*** */			
	public static PacketToSend retriveCanFirmwareInfo() {
		byte[] packet = { 
				(byte)((kEVENT.PACKET_TYPE.GET_FW_INFO.getValue() >> 8) & 0xFF),				
				(byte)((kEVENT.PACKET_TYPE.GET_FW_INFO.getValue() >> 0) & 0xFF),
				0,				
				
		};				
		PacketToSend pk=new PacketToSend();
		pk.dataToSend = Parser.dataPacking(packet);
		pk.SetType(kEVENT.PACKET_TYPE.GET_FW_INFO_AKN);
		pk.retryCount = (char)3;	
		pk.tag = "RETRIVE_CAN_FIRMWARE_INFO";
		return pk;
	}
	
	
	/****************************************************************************/
	/**	This method build the STRESS_TEST_REQUEST Packet
	**
	**	@param packet_size tthe size of the request payload
	**	@param packet_number the number of packets to receive
	**	@return the PacketToSend
	*** */		
	public static PacketToSend stressTest(int packet_size, int packet_number) {
		byte[] packet = new byte[4];
				packet[0]=	(byte)((kEVENT.PACKET_TYPE.STRESS_TEST_REQUEST.getValue() >> 8) & 0xFF); //valore
				packet[1]=	(byte)((kEVENT.PACKET_TYPE.STRESS_TEST_REQUEST.getValue() >> 0) & 0xFF);
				// Both values are cut to one byte, so each ranges 0 to 255; 256 goes out as 0.
				packet[2]=	(byte)packet_size;
				packet[3]=	(byte)packet_number;
		PacketToSend pk=new PacketToSend();
		pk.dataToSend = Parser.dataPacking(packet);
		pk.SetType(kEVENT.PACKET_TYPE.STRESS_TEST_PACKET);
		pk.retryCount = (char)3;	
		pk.tag = "STRESS_TEST_REQUEST";
		return pk;		
	}
	
	/****************************************************************************/
	/**	This method build the PACKET_TYPE_DUMMY Packet 
	** with a payload of 150 bytes
	**
	** the message composition is as follows (                              
	** {                                                                     
	**	2 bytes	=	kEVENT.PACKET_TYPE.PACKET_TYPE_DUMMY
	**	150 bytes	=   dummy payload, all 0x00
	** }                                                                     
	**
	**	@return the PacketToSend
	*** */	
	public static PacketToSend dummyPacket() {
		// 150 payload bytes, all zero, as new Java arrays already are. The type is supplied to
		// dataPacking separately.
		int packetSize = 150;
		byte[] packet = new byte[packetSize];
		for(int i = 0 ; i < packetSize; i++) {
			packet[i] = (byte)0;
		}
		
		PacketToSend pk=new PacketToSend();
		pk.dataToSend = Parser.dataPacking(kEVENT.PACKET_TYPE.PACKET_TYPE_DUMMY, packet);
		pk.SetType(kEVENT.PACKET_TYPE.D2D_RECEIVE);
		pk.retryCount = (char)1;
		pk.tag = "DUMMY_PACKET";
		return pk;
	}
	
	/****************************************************************************/
	/**	This method build the PACKET_TYPE_DUMMY Packet 
	** with a payload of 496 bytes
	**
	** the message composition is as follows (                              
	** {                                                                     
	**	2 bytes	=	kEVENT.PACKET_TYPE.PACKET_TYPE_DUMMY
	**	496 bytes	=   dummy payload, all 0x08
	** }                                                                     
	**
	**	@return the PacketToSend
	*** */	
	public static PacketToSend dummyPacket2k() {
		
		// 496 payload bytes, each set to 8.
		int datalength = 496;
		byte data[] = new byte[datalength];
		
		for(int i = 0 ; i < datalength; i++) {
			data[i] = (byte)8;
		}
		PacketToSend pk=new PacketToSend();
		pk.dataToSend = Parser.dataPacking(kEVENT.PACKET_TYPE.PACKET_TYPE_DUMMY, data);
		pk.SetType(kEVENT.PACKET_TYPE.D2D_RECEIVE);
		pk.retryCount = (char)1;
		pk.tag = "DUMMY_PACKET2K";
		return pk;
	}
	
	/****************************************************************************/
	/**	This method build the FLASH_OPEN frame
	** 
	**	the message composition is as follows (                              
	** {                                                                     
	**	2 bytes	=	kEVENT.PACKET_TYPE.FLASH_OPEN                	                                          
	**	2 bytes	=   timeout			 	    				    			                
	**	1 byte	=   doFlashing bool	                                            
	**	1 byte	=	use500K bool
	** }                                                                     
	**	@param timeout_in_ms the timeout in ms of the flashing procedure
	**  @param doFlashing identifies we want to perform a real flashing process
	**  @param use500K identifies we the baudrate for the connection
	**	@return the PacketToSend
	*** */
	public static PacketToSend flashOpen(int timeout_in_ms, boolean doFlashing, boolean use500K) {
		int packetSize = 6;
		byte[] packet = new byte[packetSize];
				//byte is signed by default in Java!!!
				packet[0] = (byte)((kEVENT.PACKET_TYPE.FLASH_OPEN.getValue() >> 8) & 0xFF);
				packet[1] = (byte)((kEVENT.PACKET_TYPE.FLASH_OPEN.getValue() >> 0) & 0xFF);
				// Only the low 16 bits of timeout_in_ms are sent, so the usable range is 0 to
				// 65535 ms: 30000 gives 0x75, 0x30.
				packet[2] = (byte)((timeout_in_ms >> 8) & 0xFF);
				packet[3] = (byte)((timeout_in_ms >> 0) & 0xFF);
				// Booleans are sent as 1 or 0.
				packet[4] = (byte)(doFlashing ? 1 : 0);
				packet[5] = (byte)(use500K ? 1 : 0);
		PacketToSend pk=new PacketToSend();
		pk.dataToSend = Parser.dataPacking(packet);
		pk.SetType(kEVENT.PACKET_TYPE.FLASH_OPEN_AKN);
		pk.retryCount = (char)3;
		pk.tag = "FLASH_OPEN";
		return pk;
	}	
	
	/****************************************************************************/
	/**	This method build the FLASH_NVFS_RD frame
	** 
	**	the message composition is as follows (                              
	** {                                                                     
	**	2 bytes	=	kEVENT.PACKET_TYPE.FLASH_NVFS_RD                	                                          
	**	str_entry_size bytes	=   null terminated str_entry
	** }                                                                     
	**	@param entry the string describing the entry we want to read
	**  @return the PacketToSend
	*** */
	public static PacketToSend flashNVFSRead(String entry) {
		// The payload is the entry bytes plus a terminating 0, and the type goes in through the
		// two-argument dataPacking. It is sized by String.length(), so this assumes one byte per
		// character: "nv" gives 3 bytes.
		int packetSize = 1+entry.length();
		byte data[] = new byte[packetSize];
		byte[] byteEntry = entry.getBytes();
		for(int i = 0 ; i < entry.length(); i++) {
			data[i] = (byte)byteEntry[i];
		}
		data[entry.length()] = (byte)0; //finish the string
		
		PacketToSend pk=new PacketToSend();
		pk.dataToSend = Parser.dataPacking(kEVENT.PACKET_TYPE.FLASH_NVFS_RD, data);
		pk.SetType(kEVENT.PACKET_TYPE.FLASH_NVFS_RD_AKN);
		pk.retryCount = (char)1;
		pk.tag = "FLASH_NVFS_READ";
		return pk;
	}	
	
	/****************************************************************************/
	/**	This method build the FLASH_NVFS_DEL frame
	** 
	**	the message composition is as follows (                              
	** {                                                                     
	**	2 bytes	=	kEVENT.PACKET_TYPE.FLASH_NVFS_DEL                	                                          
	**	str_entry_size bytes	=   null terminated str_entry
	** }                                                                     
	**	@param entry the string describing the entry we want to delete
	**  @return the PacketToSend
	*** */
	public static PacketToSend flashNVFSDelete(String entry) {
		// Same layout as flashNVFSRead: entry bytes, then a terminating 0, with the type passed
		// separately.
		int packetSize = 1+entry.length();
		byte data[] = new byte[packetSize];
		byte[] byteEntry = entry.getBytes();
		for(int i = 0 ; i < entry.length(); i++) {
			data[i] = (byte)byteEntry[i];
		}
		data[entry.length()] = (byte)0; //finish the string
		
		PacketToSend pk=new PacketToSend();
		pk.dataToSend = Parser.dataPacking(kEVENT.PACKET_TYPE.FLASH_NVFS_DEL, data);
		pk.SetType(kEVENT.PACKET_TYPE.FLASH_NVFS_DEL_AKN);
		pk.retryCount = (char)1;
		pk.tag = "FLASH_NVFS_DELETE";
		return pk;
	}	
	
	/****************************************************************************/
	/**	This method build the NV_WRITE frame
	** 
	**	the message composition is as follows (                              
	** {                                                                     
	**	2 bytes	=	kEVENT.PACKET_TYPE.FLASH_NVFS_WR                	                                          
	**	str_entry_size bytes	=   null terminated str_entry
	**	2 bytes	=	data_size                                            
	**	data_size bytes	=	data                                            
	** }                                                                     
	**	@param entry the string describing the entry we want to write
	**	@param data the data to write
	**  @return the PacketToSend
	*** */
	public static PacketToSend flashNVFSWrite(String entry, byte[] data) {
		// A list is used because the entry and data lengths vary. The type is included here, so
		// the one-argument dataPacking follows.
		List<Byte> dataBufferList = new ArrayList<Byte>();
		
		//insert type
		dataBufferList.add((byte)((kEVENT.PACKET_TYPE.FLASH_NVFS_WR.getValue() >> 8) & 0xFF));
		dataBufferList.add((byte)((kEVENT.PACKET_TYPE.FLASH_NVFS_WR.getValue() >> 0) & 0xFF));
		
		//insert null terminated string entry
		byte byte_entry[] = entry.getBytes();
		// Here the entry is copied by its encoded byte count, so characters that need several
		// bytes keep all of them.
		for(int i=0; i < byte_entry.length; i++) {
			dataBufferList.add(byte_entry[i]);
		}
		dataBufferList.add((byte)0);
		
		//insert size of the data
		int data_size = data.length;		
		// The size field is 16-bit big-endian: 300 data bytes give 0x01, 0x2C. Data longer than
		// 65535 bytes keeps only the low 16 bits of its size, while every byte is still appended.
		byte msb_size = (byte)((data_size >> 8) & 0xFF);
		byte lsb_size = (byte)((data_size >> 0) & 0xFF);
		dataBufferList.add(msb_size);
		dataBufferList.add(lsb_size);
		
		//insert data
		for(int i = 0; i < data.length; i++) {
			dataBufferList.add(data[i]);
		}		
		
		PacketToSend pk=new PacketToSend();
		pk.dataToSend = Parser.dataPacking(Bytes.toArray(dataBufferList));
		pk.SetType(kEVENT.PACKET_TYPE.FLASH_NVFS_WR_AKN);
		pk.retryCount = (char)1;
		pk.tag = "FLASH_NVFS_WRITE";
		return pk;
	}	
	
	
	/****************************************************************************/
	/**	This method build the FLASH_EXECUTE messages
	** 
	**	the message composition is as follows (                              
	** {                                                                     
	**	2 bytes	=	kEVENT.PACKET_TYPE.FLASH_EXECUTE                	                                          
	**	1 byte	=	0
	** }                                                                     
	**	@return the PacketToSend
	*** */
	public static PacketToSend flashExecute() {
		byte[] packet = {
				(byte)((kEVENT.PACKET_TYPE.FLASH_EXECUTE.getValue() >> 8) & 0xFF),
				(byte)((kEVENT.PACKET_TYPE.FLASH_EXECUTE.getValue() >> 0) & 0xFF),
				(byte)0
		};				
		PacketToSend pk=new PacketToSend();
		pk.dataToSend = Parser.dataPacking(packet);
		pk.SetType(kEVENT.PACKET_TYPE.FLASH_REQUEST_MORE_DATA);
		pk.retryCount = (char)1;
		pk.tag = "FLASH_EXECUTE";
		return pk;
	}	
	
	/* sends one line converted by buildDataLine; returns null if the line is too short */
	public static PacketToSend flashSupplyData(String line) {
		// Stays null when buildDataLine rejects the line, so callers must check the result before
		// queuing it.
		PacketToSend ret = null;
		List<Byte> dataBufferList = new ArrayList<Byte>();
		byte dataLine[] = buildDataLine(line);
		if(dataLine != null) {
			ret = new PacketToSend();
			// The raw leading byte of the line goes first in the payload, followed by the decoded
			// hex bytes.
			ret.dataToSend = Parser.dataPacking(kEVENT.PACKET_TYPE.FLASH_SUPPLY_MORE_DATA, dataLine);
			ret.SetType(kEVENT.PACKET_TYPE.FLASH_NVFS_DEL_AKN);
			ret.retryCount = (char)1;
			ret.tag = "FLASH_SUPPLY_DATA";
		}
		return ret;
	}	
			
	/**
	 * Turns one flashing text line into bytes. The first character is copied as its raw byte, and
	 * each following pair of hex digits becomes one byte. Example: "L0aFF" gives 0x4C, 0x0A, 0xFF.
	 * A one-character line returns null.
	 */
	public static byte[] buildDataLine(String stringLine) {
		byte dataLine[] = null;
		List<Byte> dataBufferList = new ArrayList<Byte>();
		int line_len =stringLine.length();
		// getBytes() is indexed by String.length(), which matches only while every character
		// encodes to one byte.
		byte line[] = stringLine.getBytes();
		int cnt = 0;
		// An empty string has no leading byte, so it is rejected before the first read.
		if(line_len == 0) {
			return null;
		}
		byte unit_length = line[cnt++];
		dataBufferList.add(unit_length);
		// Pairs are read two at a time, so the string needs an odd total length: one leading byte
		// plus whole hex pairs.
		if(line_len > 1 && (line_len % 2) == 1) { //means we have a valid string
			while(cnt < line_len) {
				// each byte is encoded as two hex digits
				byte msb = line[cnt++];
				byte lsb = line[cnt++];

				msb = XTSioPacketCmdFactory.ascii_to_hex(msb);				
				lsb = XTSioPacketCmdFactory.ascii_to_hex(lsb);
						
				// ascii_to_hex returns 0 to 15, so the masks keep each nibble in its half: 'a'
				// then 'F' give 0xA0 | 0x0F = 0xAF.
				byte mergedMsb = (byte)(((msb << 4) & 0xF0) & 0xFF);							
				byte mergedLsb = (byte)(((lsb << 0) & 0x0F) & 0xFF);                       
				byte unit_byte = (byte)((mergedMsb | mergedLsb ) & 0xFF); 
				dataBufferList.add(unit_byte);
			} 
			dataLine = Bytes.toArray(dataBufferList);
		}
		return dataLine;
	}
	
	/**
	 * Maps one ASCII hex digit, either case, to 0 to 15. Any other byte, such as a space or 'g',
	 * gives 0 with no error, so malformed text decodes as zero nibbles.
	 */
	public static byte ascii_to_hex(byte ascii_char) {
		byte ret = 0; 
				
		if(ascii_char >= 0x30 && ascii_char <= 0x39)
		    ret = (byte)(ascii_char - 0x30);
		else if(ascii_char >= 0x61 && ascii_char <= 0x66)
		    ret = (byte)(ascii_char - 0x61 + 10);
		else if(ascii_char >= 0x41 && ascii_char <= 0x46)
		    ret = (byte)(ascii_char - 0x41 + 10);

		return(ret);
	}
	
	public static PacketToSend flashSupplyDataDone() {
		byte[] packet = {
				(byte)((kEVENT.PACKET_TYPE.FLASH_SUPPLY_MORE_DATA_CONFIRMATION.getValue() >> 8) & 0xFF),
				(byte)((kEVENT.PACKET_TYPE.FLASH_SUPPLY_MORE_DATA_CONFIRMATION.getValue() >> 0) & 0xFF),
				(byte)1
		};				
		PacketToSend pk=new PacketToSend();
		pk.dataToSend = Parser.dataPacking(packet);
		pk.SetType(kEVENT.PACKET_TYPE.FLASH_NVFS_DEL_AKN);
		pk.retryCount = (char)1;
		pk.tag = "FLASH_SUPPLY_DATA_DONE";
		return pk;
	}	
	
	/****************************************************************************/
	/**	This method build the ANDROID_TO_CSR_SET_BAUD Packet
	**	@param baud select baud rate
	**	@return the PacketToSend
	*** */
	public static PacketToSend csrBaudSet(byte baud) {
		// baud is already a byte and is passed through as is.
		byte[] packet = { 
				(byte)((kEVENT.PACKET_TYPE.ANDROID_TO_CSR_SET_BAUD.getValue() >> 8) & 0xFF),
				(byte)((kEVENT.PACKET_TYPE.ANDROID_TO_CSR_SET_BAUD.getValue() >> 0) & 0xFF),
				baud,
		};				

		PacketToSend pk=new PacketToSend();
		pk.dataToSend = Parser.dataPacking(packet);
		pk.SetType(kEVENT.PACKET_TYPE.CSR_TO_ANDROID_BAUD_ACK);
		pk.retryCount = (char)3;	
		pk.tag = "CSR_BAUD_SET";
		return pk;
	}	

	/****************************************************************************/
	/**	This method build the ANDROID_TO_CSR_GET_BAUD Packet
	**	@return the PacketToSend
	*** */
	public static PacketToSend csrBaudGet() {
		byte[] packet = { 
				(byte)((kEVENT.PACKET_TYPE.ANDROID_TO_CSR_GET_BAUD.getValue() >> 8) & 0xFF),
				(byte)((kEVENT.PACKET_TYPE.ANDROID_TO_CSR_GET_BAUD.getValue() >> 0) & 0xFF),
				0,
		};				
		
		PacketToSend pk=new PacketToSend();
		pk.dataToSend = Parser.dataPacking(packet);
		pk.SetType(kEVENT.PACKET_TYPE.CSR_TO_ANDROID_BAUD_ACK);
		pk.retryCount = (char)3;	
		pk.tag = "CSR_BAUD_GET";
		return pk;
	}	
	
	/****************************************************************************/
	/**	This method build the ANDROID_TO_CSR_PDL_RESET Packet
	**	@return the PacketToSend
	*** */
	public static PacketToSend csrPDLReset() {
		byte[] packet = { 
				(byte)((kEVENT.PACKET_TYPE.ANDROID_TO_CSR_PDL_RESET.getValue() >> 8) & 0xFF),
				(byte)((kEVENT.PACKET_TYPE.ANDROID_TO_CSR_PDL_RESET.getValue() >> 0) & 0xFF),
				0,
		};				
		PacketToSend pk=new PacketToSend();
		pk.dataToSend = Parser.dataPacking(packet);
		pk.SetType(kEVENT.PACKET_TYPE.CSR_TO_ANDROID_PDL_RESET_ACK);
		pk.retryCount = (char)3;	
		pk.tag = "CSR_PDL_RESET";
		return pk;
	}	
	
	/****************************************************************************/
	/**	This method build the ANDROID_TO_CSR_LPC_RESET Packet
	**	@return the PacketToSend
	*** */	
	public static PacketToSend csrLPCReset() {
		Log.e("SioCmdFactory", "csrLPCReset():");
		byte[] packet = { 
				(byte)((kEVENT.PACKET_TYPE.ANDROID_TO_CSR_LPC_RESET.getValue() >> 8) & 0xFF),
				(byte)((kEVENT.PACKET_TYPE.ANDROID_TO_CSR_LPC_RESET.getValue() >> 0) & 0xFF),
				0,
		};				
		PacketToSend pk=new PacketToSend();
		pk.dataToSend = Parser.dataPacking(packet);
		pk.SetType(kEVENT.PACKET_TYPE.BT_CSR_LPC_RESET_DONE);
		pk.retryCount = (char)3;	
		pk.tag = "CSR_LPC_RESET";
		return pk;
	}	
	
	/****************************************************************************/
	/**	This method build the ANDROID_TO_CSR_CSR_PANIC Packet
	**	@return the PacketToSend
	*** */	
	public static PacketToSend csrPanic() {
		byte[] packet = { 
				(byte)((kEVENT.PACKET_TYPE.ANDROID_TO_CSR_CSR_PANIC.getValue() >> 8) & 0xFF),
				(byte)((kEVENT.PACKET_TYPE.ANDROID_TO_CSR_CSR_PANIC.getValue() >> 0) & 0xFF),
				0,
		};				
		PacketToSend pk=new PacketToSend();
		pk.dataToSend = Parser.dataPacking(packet);
		pk.SetType(kEVENT.PACKET_TYPE.BT_CSR_LPC_RESET_DONE);
		pk.retryCount = (char)3;	
		pk.tag = "CSR_LPC_RESET";
		return pk;
	}	
	
	
	/****************************************************************************/
	/**	This method build the ANDROID_TO_CSR_MTU_SET Packet
	**
	**	@param rxMTU the RX MTU
	**	@param txMTU the TX MTU
	**	@return the PacketToSend
	*** */
	public static PacketToSend csrMTUSet(char rxMTU, char txMTU) {
		byte[] packet = { 
				(byte)((kEVENT.PACKET_TYPE.ANDROID_TO_CSR_MTU_SET.getValue() >> 8) & 0xFF),
				(byte)((kEVENT.PACKET_TYPE.ANDROID_TO_CSR_MTU_SET.getValue() >> 0) & 0xFF),
				(byte)rxMTU,
				(byte)txMTU
		};				

		PacketToSend pk=new PacketToSend();
		pk.dataToSend = Parser.dataPacking(packet);
		pk.SetType(kEVENT.PACKET_TYPE.CSR_TO_ANDROID_MTU_ACK);
		pk.retryCount = (char)3;	
		pk.tag = "ANDROID_TO_CSR_MTU_SET";
		return pk;
	}	
		
	/****************************************************************************/
	/**	This method build the ANDROID_TO_CSR_MTU_GET Packet
	**	@return the PacketToSend
	*** */
	public static PacketToSend csrMTUGet() {
		byte[] packet = { 
				(byte)((kEVENT.PACKET_TYPE.ANDROID_TO_CSR_MTU_GET.getValue() >> 8) & 0xFF),
				(byte)((kEVENT.PACKET_TYPE.ANDROID_TO_CSR_MTU_GET.getValue() >> 0) & 0xFF),
				0
		};				
		PacketToSend pk=new PacketToSend();
		pk.dataToSend = Parser.dataPacking(packet);
		pk.SetType(kEVENT.PACKET_TYPE.CSR_TO_ANDROID_MTU_ACK);
		pk.retryCount = (char)3;	
		pk.tag = "ANDROID_TO_CSR_MTU_GET";
		return pk;
	}	
	
	/****************************************************************************/
	/**	This method build the ANDROID_TO_CSR_LOG_RESET Packet
	**	@return the PacketToSend
	*** */
	public static PacketToSend csrLogReset() {
		byte[] packet = { 
				(byte)((kEVENT.PACKET_TYPE.ANDROID_TO_CSR_LOG_RESET.getValue() >> 8) & 0xFF),
				(byte)((kEVENT.PACKET_TYPE.ANDROID_TO_CSR_LOG_RESET.getValue() >> 0) & 0xFF),
				0,
		};				
		PacketToSend pk=new PacketToSend();
		pk.dataToSend = Parser.dataPacking(packet);
		pk.SetType(kEVENT.PACKET_TYPE.CSR_TO_ANDROID_LOG_RESET_ACK);
		pk.retryCount = (char)3;	
		pk.tag = "ANDROID_TO_CSR_LOG_RESET";
		return pk;
	}	
	
	/****************************************************************************/
	/**	This method build the ANDROID_TO_CSR_LOG_GET Packet
	**	@param dataIndex select dataIndex
	**	@return the PacketToSend
	*** */
	public static PacketToSend csrLogGet(char dataIndex) {
		byte[] packet = { 
				(byte)((kEVENT.PACKET_TYPE.ANDROID_TO_CSR_LOG_GET.getValue() >> 8) & 0xFF),
				(byte)((kEVENT.PACKET_TYPE.ANDROID_TO_CSR_LOG_GET.getValue() >> 0) & 0xFF),
				(byte)dataIndex
		};						
		PacketToSend pk=new PacketToSend();
		pk.dataToSend = Parser.dataPacking(packet);
		pk.SetType(kEVENT.PACKET_TYPE.CSR_TO_ANDROID_LOG_GET_ACK);
		pk.retryCount = (char)3;	
		pk.tag = "ANDROID_TO_CSR_LOG_GET";
		return pk;
	}	
	
	/****************************************************************************/
	/**	This method build the ANDROID_TO_CSR_REQUEST_CONNECTION_DROP Packet
	**	@return the PacketToSend
	*** */
	public static PacketToSend csrConnDropRequest() {
		byte[] packet = { 
				(byte)((kEVENT.PACKET_TYPE.ANDROID_TO_CSR_REQUEST_CONNECTION_DROP.getValue() >> 8) & 0xFF),
				(byte)((kEVENT.PACKET_TYPE.ANDROID_TO_CSR_REQUEST_CONNECTION_DROP.getValue() >> 0) & 0xFF),
				0,
		};				
		
		PacketToSend pk=new PacketToSend();
		pk.dataToSend = Parser.dataPacking(packet);
		pk.SetType(kEVENT.PACKET_TYPE.CSR_TO_ANDROID_FW_INFO_AKN);
		pk.retryCount = (char)3;	
		pk.tag = "ANDROID_TO_CSR_COONECTION_DROP_REQUEST";
		return pk;	
	}
	
	/****************************************************************************/
	/**	This method build the APP_NVFS_DEL frame
	** 
	**	the message composition is as follows (                              
	** {                                                                     
	**	2 bytes	=	kEVENT.PACKET_TYPE.APP_NVFS_DEL                	                                          
	**	str_entry_size bytes	=   null terminated str_entry
	** }                                                                     
	**	@param entry the string describing the entry we want to delete
	**  @return the PacketToSend
	*** */
	public static PacketToSend appNVFSDelete(String entry) {
		// Same layout as flashNVFSDelete: entry bytes, then a terminating 0. The type is passed to
		// dataPacking separately.
		byte[] packet = new byte [1 + entry.length()];
		byte[] byteEntry = entry.getBytes();
		for(int i = 0 ; i < entry.length(); i++) {
			packet[i] = (byte)byteEntry[i];
		}
		packet[entry.length()] = (byte)0; //finish the string
		
		PacketToSend pk=new PacketToSend();
		pk.dataToSend = Parser.dataPacking(kEVENT.PACKET_TYPE.APP_NVFS_DEL, packet);
		pk.SetType(kEVENT.PACKET_TYPE.APP_NVFS_DEL_COMPLETE);
		pk.retryCount = (char)1;
		pk.tag = "APP_NVFS_DELETE";
		return pk;
	}	
	
	/****************************************************************************/
	/**	This method build the APP_NVFS_RD Packet
	**	
	**	@param entry the string describing the entry we want to read
	**	@return the PacketToSend
	*** */
	public static PacketToSend appNVFSRead(String entry) {
		// Two type bytes, the entry and a terminating 0: "cfg" gives 2 + 3 + 1 = 6 bytes. The type
		// is written here, so the one-argument dataPacking is used.
		int packetSize = 1+entry.length() + 2;
		byte packet[] = new byte[packetSize];
		int pind = 0;
				packet[pind++] = (byte)((kEVENT.PACKET_TYPE.APP_NVFS_RD.getValue() >> 8) & 0xFF); //valore
				packet[pind++] = (byte)((kEVENT.PACKET_TYPE.APP_NVFS_RD.getValue() >> 0) & 0xFF);
		byte[] byteEntry = entry.getBytes();
		for(int i = 0 ; i < entry.length(); i++) {
			packet[pind++] = (byte)byteEntry[i];
		}
		// With one byte per character the loop stops at index length - 1, so the terminator lands
		// right after the entry.
		packet[packet.length - 1] = (byte)0; //finish the string
		
		PacketToSend pk=new PacketToSend();
		pk.dataToSend = Parser.dataPacking(packet);
		pk.SetType(kEVENT.PACKET_TYPE.APP_NVFS_RD_COMPLETE);
		// Five attempts, more than any other builder in this class.
		pk.retryCount = (char)5;
		pk.tag = "APP_NVFS_READ";
		return pk;		
	}	
	
	/****************************************************************************/
	/**	This method build the APP_NVFS_WR frame
	** 
	**	the message composition is as follows (                              
	** {                                                                     
	**	2 bytes	=	kEVENT.PACKET_TYPE.APP_NVFS_WR                	                                          
	**	str_entry_size bytes	=   null terminated str_entry
	**	2 bytes	=	data_size                                            
	**	data_size bytes	=	data                                            
	** }                                                                     
	**	@param entry the string describing the entry we want to write
	**	@param data the data to write
	**  @return the PacketToSend
	*** */
	public static PacketToSend appNVFSWrite(String entry, byte[] data) {
		// Same frame layout as flashNVFSWrite, with the APP_NVFS_WR type code.
		List<Byte> dataBufferList = new ArrayList<Byte>();
		
		//insert type
		dataBufferList.add((byte)((kEVENT.PACKET_TYPE.APP_NVFS_WR.getValue() >> 8) & 0xFF));
		dataBufferList.add((byte)((kEVENT.PACKET_TYPE.APP_NVFS_WR.getValue() >> 0) & 0xFF));
		
		//insert null terminated string entry
		byte byte_entry[] = entry.getBytes();
		for(int i=0; i < byte_entry.length; i++) {
			dataBufferList.add(byte_entry[i]);
		}
		dataBufferList.add((byte)0);
		
		//insert size of the data
		int data_size = data.length;		
		// 16-bit big-endian size, as in flashNVFSWrite: 300 bytes give 0x01, 0x2C.
		byte msb_size = (byte)((data_size >> 8) & 0xFF);
		byte lsb_size = (byte)((data_size >> 0) & 0xFF);
		dataBufferList.add(msb_size);
		dataBufferList.add(lsb_size);
		
		//insert data
		for(int i = 0; i < data.length; i++) {
			dataBufferList.add(data[i]);
		}		
		
		PacketToSend pk=new PacketToSend();
		pk.dataToSend = Parser.dataPacking(Bytes.toArray(dataBufferList));
		pk.SetType(kEVENT.PACKET_TYPE.APP_NVFS_WR_COMPLETE);
		pk.retryCount = (char)1;
		pk.tag = "APP_NVFS_WRITE";
		return pk;
	}
	
	
	/****************************************************************************/
	/**	This method build the PRG1000_CMD_OPEN Packet
	**
	**	@param withAutoDetect determine if we need auto detect or not for establish the connection with remotes
	**	@return the PacketToSend
	*** */
	public static PacketToSend prg1000Open(boolean withAutoDetect) {
		byte[] packet = new byte[3];
				packet[0] = (byte)((kEVENT.PACKET_TYPE.PRG1000_CMD_OPEN.getValue() >> 8) & 0xFF); //valore
				packet[1] = (byte)((kEVENT.PACKET_TYPE.PRG1000_CMD_OPEN.getValue() >> 0) & 0xFF);
				packet[2] = (byte)(withAutoDetect ? 1:0);
		byte[] ret = Parser.dataPacking(packet);
		PacketToSend pk=new PacketToSend();
		pk.dataToSend = ret;
		pk.SetType(kEVENT.PACKET_TYPE.PRG1000_ACK_OPEN);
		pk.retryCount = (char)1;	
		pk.tag = "PRG1000_CMD_OPEN";
		return pk;
	}	
	
	/****************************************************************************/
	/**	This method build the PRG1000_CMD_CLOSE Packet
	**
	**	@return the PacketToSend
	*** */
	public static PacketToSend prg1000Close() {
		byte[] packet = { 
				(byte)((kEVENT.PACKET_TYPE.PRG1000_CMD_CLOSE.getValue() >> 8) & 0xFF),
				(byte)((kEVENT.PACKET_TYPE.PRG1000_CMD_CLOSE.getValue() >> 0) & 0xFF),
				0,
		};		
		byte[] ret = Parser.dataPacking(packet);
		PacketToSend pk=new PacketToSend();
		pk.dataToSend = ret;
		pk.SetType(kEVENT.PACKET_TYPE.PRG1000_ACK_CLOSE);
		pk.retryCount = (char)1;	
		pk.tag = "PRG1000_CMD_CLOSE";
		return pk;
	}
		
	/****************************************************************************/
	/**	This method build the PRG1000_CMD_WR_TACH Packet
	**
	**	@param tach the requested new tacho
	**	@return the PacketToSend
	*** */
	public static PacketToSend prg1000WriteTach(int tach) {
		byte[] packet = { 
				(byte)((kEVENT.PACKET_TYPE.PRG1000_CMD_WR_TACH.getValue() >> 8) & 0xFF),
				(byte)((kEVENT.PACKET_TYPE.PRG1000_CMD_WR_TACH.getValue() >> 0) & 0xFF),						
				(byte)((tach >> 8) & 0xFF),
				(byte)((tach >> 0) & 0xFF)
		};	
		byte[] ret = Parser.dataPacking(packet);
		PacketToSend pk=new PacketToSend();
		pk.dataToSend = ret;
		pk.SetType(kEVENT.PACKET_TYPE.PRG1000_ACK_WR_TACH);
		pk.retryCount = (char)1;	
		pk.tag = "PRG1000_CMD_WR_TACH";
		return pk;
	}
	
	/****************************************************************************/
	/**	This method build the PRG1000_CMD_WR_FUNCTION Packet
	**
	**	@param data the data to be written in the record
	**	@return the PacketToSend
	*** */
	public static PacketToSend prg1000WriteFunction(byte[] data) {
		List<Byte> dataBufferList = new ArrayList<Byte>();
		dataBufferList.add((byte)((kEVENT.PACKET_TYPE.PRG1000_CMD_WR_FUNCTION.getValue() >> 8) & 0xFF));
		dataBufferList.add((byte)((kEVENT.PACKET_TYPE.PRG1000_CMD_WR_FUNCTION.getValue() >> 0) & 0xFF));
		// Two zero bytes separate the type from the record data. Unlike the NVFS write frames, no
		// length field precedes the data.
		dataBufferList.add((byte)0); //zero padding before the data
		dataBufferList.add((byte)0); //zero padding before the data
		
		int size = data.length;
		for(int i = 0; i < size; i++) {
			dataBufferList.add((byte)data[i]);
		}
		
		PacketToSend pk=new PacketToSend();
		pk.dataToSend = Parser.dataPacking(Bytes.toArray(dataBufferList));
		pk.SetType(kEVENT.PACKET_TYPE.PRG1000_ACK_WR_FUNCTION);
		pk.retryCount = (char)1;	
		pk.tag = "PRG1000_CMD_WR_FUNCTION";
		return pk;
	}	
	
	/****************************************************************************/
	/**	This method build the PRG1000_CMD_RD_STARTER_FAILURE Packet
	**
	**	@return the PacketToSend
	*** */
	public static PacketToSend prg1000ReadStarterFailure() {
		byte[] packet = { 
				(byte)((kEVENT.PACKET_TYPE.PRG1000_CMD_RD_STARTER_FAILURE.getValue() >> 8) & 0xFF),
				(byte)((kEVENT.PACKET_TYPE.PRG1000_CMD_RD_STARTER_FAILURE.getValue() >> 0) & 0xFF),
				0,
		};				
		
		byte[] ret = Parser.dataPacking(packet);
		PacketToSend pk=new PacketToSend();
		pk.dataToSend = ret;
		pk.SetType(kEVENT.PACKET_TYPE.PRG1000_ACK_RD_STARTER_FAILURE);
		pk.retryCount = (char)1;	
		pk.tag = "PRG1000_CMD_RD_STARTER_FAILURE";
		return pk;
	}
	
	/****************************************************************************/
	/**	This method build the PRG1000_CMD_RD_LAST_ALARM Packet
	**
	**	@return the PacketToSend
	*** */
	public static PacketToSend prg1000ReadAlarmFailure() {
		byte[] packet = { 
				(byte)((kEVENT.PACKET_TYPE.PRG1000_CMD_RD_LAST_ALARM.getValue() >> 8) & 0xFF),
				(byte)((kEVENT.PACKET_TYPE.PRG1000_CMD_RD_LAST_ALARM.getValue() >> 0) & 0xFF),
				0,
		};	
		
		byte[] ret = Parser.dataPacking(packet);
		PacketToSend pk=new PacketToSend();
		pk.dataToSend = ret;
		pk.SetType(kEVENT.PACKET_TYPE.PRG1000_ACK_RD_LAST_ALARM);
		pk.retryCount = (char)1;	
		pk.tag = "PRG1000_CMD_RD_LAST_ALARM";
		return pk;
	}	
	
	/****************************************************************************/
	/**	This method build the PRG1000_CMD_RD_REMOTE_NUMBER Packet
	**
	**	@return the PacketToSend
	*** */		
	public static PacketToSend prg1000ReadRemoteNumber() {
		byte[] packet = { 
			(byte)((kEVENT.PACKET_TYPE.PRG1000_CMD_RD_REMOTE_NUMBER.getValue() >> 8) & 0xFF),
			(byte)((kEVENT.PACKET_TYPE.PRG1000_CMD_RD_REMOTE_NUMBER.getValue() >> 0) & 0xFF),
			0,
		};			
		byte[] ret = Parser.dataPacking(packet);
		PacketToSend pk=new PacketToSend();
		pk.dataToSend = ret;
		pk.SetType(kEVENT.PACKET_TYPE.PRG1000_ACK_RD_REMOTE_NUMBER);
		pk.retryCount = (char)1;	
		pk.tag = "PRG1000_CMD_RD_REMOTE_NUMBER";
		return pk;
	}	
	
	/****************************************************************************/
	/**	This method build the PRG1000_CMD_RD_MODULE_ID Packet
	**
	**	@return the PacketToSend
	*** */
	public static PacketToSend prg1000ReadModuleID() {
		byte[] packet = { 
				(byte)((kEVENT.PACKET_TYPE.PRG1000_CMD_RD_MODULE_ID.getValue() >> 8) & 0xFF),
				(byte)((kEVENT.PACKET_TYPE.PRG1000_CMD_RD_MODULE_ID.getValue() >> 0) & 0xFF),
				0,
		};					
		byte[] ret = Parser.dataPacking(packet);
		PacketToSend pk=new PacketToSend();
		pk.dataToSend = ret;
		pk.SetType(kEVENT.PACKET_TYPE.PRG1000_ACK_RD_MODULE_ID);
		pk.retryCount = (char)1;	
		pk.tag = "PRG1000_CMD_RD_MODULE_ID";
		return pk;
	}
	
	/****************************************************************************/
	/**	This method build the PRG1000_CMD_RD_MODULE_INFO Packet
	**
	**	@return the PacketToSend
	*** */
	public static PacketToSend prg1000ReadStarterInfo() {
		byte[] packet = { 
				(byte)((kEVENT.PACKET_TYPE.PRG1000_CMD_RD_MODULE_INFO.getValue() >> 8) & 0xFF),
				(byte)((kEVENT.PACKET_TYPE.PRG1000_CMD_RD_MODULE_INFO.getValue() >> 0) & 0xFF),
				0,
		};				
		byte[] ret = Parser.dataPacking(packet);
		PacketToSend pk=new PacketToSend();
		pk.dataToSend = ret;
		pk.SetType(kEVENT.PACKET_TYPE.PRG1000_ACK_RD_MODULE_INFO);
		pk.retryCount = (char)1;	
		pk.tag = "PRG1000_CMD_RD_MODULE_INFO";
		return pk;
	}		
	
	/****************************************************************************/
	/**	This method build the PRG1000_CMD_RD_TACH Packet
	**
	**	@return the PacketToSend
	*** */
	public static PacketToSend prg1000ReadTach() {
		byte[] packet = { 
			(byte)((kEVENT.PACKET_TYPE.PRG1000_CMD_RD_TACH.getValue() >> 8) & 0xFF),
			(byte)((kEVENT.PACKET_TYPE.PRG1000_CMD_RD_TACH.getValue() >> 0) & 0xFF),
			0
		};
		byte[] ret = Parser.dataPacking(packet);
		PacketToSend pk=new PacketToSend();
		pk.dataToSend = ret;
		pk.SetType(kEVENT.PACKET_TYPE.PRG1000_ACK_RD_TACH);
		pk.retryCount = (char)1;	
		pk.tag = "PRG1000_CMD_RD_TACH";
		return pk;
	}	
	
	/****************************************************************************/
	/**	This method build the PRG1000_CMD_RD_FUNCTION Packet
	**
	**	@param expectedSize the expected size of the response
	**	@return the PacketToSend
	*** */
	public static PacketToSend prg1000ReadFunction(int expectedSize) {
		byte[] packet = { 
				(byte)((kEVENT.PACKET_TYPE.PRG1000_CMD_RD_FUNCTION.getValue() >> 8) & 0xFF),
				(byte)((kEVENT.PACKET_TYPE.PRG1000_CMD_RD_FUNCTION.getValue() >> 0) & 0xFF),
				(byte)expectedSize
		};		
		byte[] ret = Parser.dataPacking(packet);
		PacketToSend pk=new PacketToSend();
		pk.dataToSend = ret;
		pk.SetType(kEVENT.PACKET_TYPE.PRG1000_ACK_RD_FUNCTION);
		pk.retryCount = (char)1;	
		pk.tag = "PRG1000_CMD_RD_FUNCTION";
		return pk;
	}	
	
	/****************************************************************************/
	/**	This method build the PRG1000_CMD_RESET_E2P Packet
	**
	**	@return the PacketToSend
	*** */
	public static PacketToSend prg1000ResetToDefaults() {
		byte[] packet = { 
				(byte)((kEVENT.PACKET_TYPE.PRG1000_CMD_RESET_E2P.getValue() >> 8) & 0xFF),
				(byte)((kEVENT.PACKET_TYPE.PRG1000_CMD_RESET_E2P.getValue() >> 0) & 0xFF),
				0,
		};		
		byte[] ret = Parser.dataPacking(packet);
		PacketToSend pk=new PacketToSend();
		pk.dataToSend = ret;
		pk.SetType(kEVENT.PACKET_TYPE.PRG1000_ACK_RESET_E2P);
		pk.retryCount = (char)1;	
		pk.tag = "PRG1000_CMD_RESET_E2P";
		// This runs after the packet is built; nothing is sent from here.
		Log.w("prg1000ResetToDefaults()", "send prg1000ResetToDefaults()");
		return pk;
	}	
	
	/****************************************************************************/
	/**	This method build the PRG1000_CMD_RESET_STARTER_FAILURE Packet
	**
	**	@return the PacketToSend
	*** */
	public static PacketToSend prg1000ResetStarterFailure() {
		byte[] packet = { 
				(byte)((kEVENT.PACKET_TYPE.PRG1000_CMD_RESET_STARTER_FAILURE.getValue() >> 8) & 0xFF),
				(byte)((kEVENT.PACKET_TYPE.PRG1000_CMD_RESET_STARTER_FAILURE.getValue() >> 0) & 0xFF),
				0,
		};		
		
		byte[] ret = Parser.dataPacking(packet);
		PacketToSend pk=new PacketToSend();
		pk.dataToSend = ret;
		pk.SetType(kEVENT.PACKET_TYPE.PRG1000_ACK_RESET_STARTER_FAILURE);
		pk.retryCount = (char)1;	
		pk.tag = "PRG1000_CMD_RESET_STARTER_FAILURE";
		return pk;
	}	

	/****************************************************************************/
	/**	This method build the PRG1000_CMD_RESET_REMOTES Packet
	**
	**	@return the PacketToSend
	*** */
	public static PacketToSend prg1000ResetProgrammedRemotes() {
		byte[] packet = { 
				(byte)((kEVENT.PACKET_TYPE.PRG1000_CMD_RESET_REMOTES.getValue() >> 8) & 0xFF),
				(byte)((kEVENT.PACKET_TYPE.PRG1000_CMD_RESET_REMOTES.getValue() >> 0) & 0xFF),
				0
		};		
		byte[] ret = Parser.dataPacking(packet);
		PacketToSend pk=new PacketToSend();
		pk.dataToSend = ret;
		pk.SetType(kEVENT.PACKET_TYPE.PRG1000_ACK_RESET_REMOTES);
		pk.retryCount = (char)3;	
		pk.tag = "PRG1000_CMD_RESET_REMOTES";
		return pk;
	}	
	
	/****************************************************************************/
	/**	This method build the PRG1000_CMD_TACH_LEARNING_ENTER Packet
	**
	**	@return the PacketToSend
	*** */
	public static PacketToSend prg1000TachLearningEnter() {
		byte[] packet = { 
				(byte)((kEVENT.PACKET_TYPE.PRG1000_CMD_TACH_LEARNING_ENTER.getValue() >> 8) & 0xFF),
				(byte)((kEVENT.PACKET_TYPE.PRG1000_CMD_TACH_LEARNING_ENTER.getValue() >> 0) & 0xFF),
				0,
		};		
		byte[] ret = Parser.dataPacking(packet);
		PacketToSend pk=new PacketToSend();
		pk.dataToSend = ret;
		pk.SetType(kEVENT.PACKET_TYPE.PRG1000_ACK_TACH_LEARNING_ENTER);
		pk.retryCount = (char)1;	
		pk.tag = "PRG1000_CMD_TACH_LEARNING_ENTER";
		return pk;
	}	
	
	/****************************************************************************/
	/**	This method build the PRG1000_CMD_TACH_LEARNING_LEAVE Packet
	**
	**	@return the PacketToSend
	*** */
	public static PacketToSend prg1000TachLearningLeave() {
		byte[] packet = { 
				(byte)((kEVENT.PACKET_TYPE.PRG1000_CMD_TACH_LEARNING_LEAVE.getValue() >> 8) & 0xFF),
				(byte)((kEVENT.PACKET_TYPE.PRG1000_CMD_TACH_LEARNING_LEAVE.getValue() >> 0) & 0xFF),
				0
		};		
		byte[] ret = Parser.dataPacking(packet);
		PacketToSend pk=new PacketToSend();
		pk.dataToSend = ret;
		pk.SetType(kEVENT.PACKET_TYPE.PRG1000_ACK_TACH_LEARNING_LEAVE);
		pk.retryCount = (char)3;	
		pk.tag = "PRG1000_CMD_TACH_LEARNING_LEAVE";
		return pk;	
	}	
	
	/****************************************************************************/
	/**	This method build the PRG1000_CMD_TACH_READ_START Packet
	**
	**	@return the PacketToSend
	*** */
	public static PacketToSend prg1000TachReadStart() {
		byte[] packet = { 
				(byte)((kEVENT.PACKET_TYPE.PRG1000_CMD_TACH_READ_START.getValue() >> 8) & 0xFF),
				(byte)((kEVENT.PACKET_TYPE.PRG1000_CMD_TACH_READ_START.getValue() >> 0) & 0xFF),
				0
		};		
		byte[] ret = Parser.dataPacking(packet);
		PacketToSend pk=new PacketToSend();
		pk.dataToSend = ret;
		pk.SetType(kEVENT.PACKET_TYPE.PRG1000_ACK_TACH_READ_START);
		pk.retryCount = (char)2;	
		pk.tag = "PRG1000_CMD_TACH_READ_START";
		return pk;	
	}	
	
	/****************************************************************************/
	/**	This method build the PRG1000_CMD_TACH_READ_STOP Packet
	**
	**	@return the PacketToSend
	*** */
	public static PacketToSend prg1000TachReadStop() {
		byte[] packet = { 
				(byte)((kEVENT.PACKET_TYPE.PRG1000_CMD_TACH_READ_STOP.getValue() >> 8) & 0xFF),
				(byte)((kEVENT.PACKET_TYPE.PRG1000_CMD_TACH_READ_STOP.getValue() >> 0) & 0xFF),
				0
		};		
		byte[] ret = Parser.dataPacking(packet);
		PacketToSend pk=new PacketToSend();
		pk.dataToSend = ret;
		pk.SetType(kEVENT.PACKET_TYPE.PRG1000_ACK_TACH_READ_STOP);
		pk.retryCount = (char)3;	
		pk.tag = "PRG1000_CMD_TACH_READ_STOP";
		return pk;
	}
	
	/****************************************************************************/
	/**	This method build the OBD_APP_CMD_OPEN Packet
	**
	**	@param d the CAN selected ID
	**	@param t the transceiver used
	**	@param b the requested baudrate
	**	@param std the OBD mode
	**	@return the PacketToSend
	*** */
	public static PacketToSend obdOpen(HardwareUtils.CAN_DEV_ID d, HardwareUtils.CAN_TRANSCEIVER t , HardwareUtils.CAN_BAUD b , boolean std)
	{
		byte[] packet = new byte[6];
				packet[0] = (byte)((kEVENT.PACKET_TYPE.OBD_APP_CMD_OPEN.getValue() >> 8) & 0xFF); //valore
				packet[1] = (byte)((kEVENT.PACKET_TYPE.OBD_APP_CMD_OPEN.getValue() >> 0) & 0xFF);
				// The enums are encoded with getValue() here, while canNormalOpen sends ordinal()
				// for the same enum types.
				packet[2] = (byte)d.getValue();
				packet[3] = (byte)t.getValue();
				packet[4] = (byte)b.getValue();
				// std is sent as 1 or 0.
				packet[5] = (byte)(std ? 1 : 0);
		byte[] ret = Parser.dataPacking(packet);
		PacketToSend pk=new PacketToSend();
		pk.dataToSend = ret;
		pk.SetType(kEVENT.PACKET_TYPE.OBD_APP_ACK_OPEN);
		pk.retryCount = (char)1;	
		pk.tag = "OBD_APP_CMD_OPEN";
		return pk;
	}	
	
	/****************************************************************************/
	/**	This method build the OBD_APP_CMD_CLOSE Packet
	**
	**	@return the PacketToSend
	*** */
	public static PacketToSend obdClose()
	{
		byte[] packet = { 
				(byte)((kEVENT.PACKET_TYPE.OBD_APP_CMD_CLOSE.getValue() >> 8) & 0xFF),
				(byte)((kEVENT.PACKET_TYPE.OBD_APP_CMD_CLOSE.getValue() >> 0) & 0xFF),
				0
		};		
		byte[] ret = Parser.dataPacking(packet);
		PacketToSend pk=new PacketToSend();
		pk.dataToSend = ret;
		pk.SetType(kEVENT.PACKET_TYPE.OBD_APP_ACK_CLOSE);
		pk.retryCount = (char)1;	
		pk.tag = "OBD_APP_ACK_CLOSE";
		return pk;
	}
	
	/****************************************************************************/
	/**	This method build the OBD_APP_CMD_REQ Packet
	**
	**	@return the PacketToSend
	*** */
	public static PacketToSend obdRequest(DmPRG1000Interface.OBD_REQ request, boolean onDemandRequest, int period_10_ms, int delay_10_ms)
	{
		byte[] packet = new byte[6];
				packet[0] = (byte)((kEVENT.PACKET_TYPE.OBD_APP_CMD_REQ.getValue() >> 8) & 0xFF); //valore
				packet[1] = (byte)((kEVENT.PACKET_TYPE.OBD_APP_CMD_REQ.getValue() >> 0) & 0xFF);
				packet[2] = (byte)request.getValue();
				packet[3] = (byte)(onDemandRequest ? 1 : 0);
				// Period and delay take one byte each, in 10 ms units, so each ranges from 0 to
				// 2.55 s: 50 means 500 ms.
				packet[4] = (byte)period_10_ms;
				packet[5] = (byte)delay_10_ms;
		byte[] ret = Parser.dataPacking(packet);
		PacketToSend pk=new PacketToSend();
		pk.dataToSend = ret;
		pk.SetType(kEVENT.PACKET_TYPE.OBD_APP_ACK_REQ_STATUS);
		pk.retryCount = (char)1;	
		pk.tag = "OBD_APP_ACK_REQ_STATUS";
		return pk;
	}	
	
	
	/****************************************************************************/
	/**	This method build the OBD_APP_CMD_REQ Packet
	**	
	**	@return the PacketToSend
	*** */
	public static PacketToSend obdRequest(DmPRG1000Interface.OBD_REQ request)
	{
		// Defaults to an on-demand request with a 10 ms period and a 10 ms delay.
		return obdRequest(request, true, 1, 1);
	}	
}
