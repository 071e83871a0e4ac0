/*
 * Decodes a reply packet whose payload begins with a three-byte header: a status, a request code,
 * then a third byte read as a length. On OBD_APP_ERROR_NULL, the bytes after the header are copied
 * into data. On each other listed status, err gets a localized two-line Exception instead and data
 * stays null. toString reports only whether err is set.
 */
package com.norbelor.falcon.packet.ack_obd;

import com.google.common.primitives.Bytes;
import com.norbelor.falcon.UncaughtExceptionHandler.DirectechsMobile;
import com.norbelor.falcon.prg1000_models.DmPRG1000Interface;
import com.norbelor.falcon.sio.Packet;

import java.util.ArrayList;

public class AckPacketOBDReq {
	
	/**
	 * Status from payload byte 0; replaced by the constructor before use.
	 */
	public DmPRG1000Interface.OBD_APP_ERROR error 		= DmPRG1000Interface.OBD_APP_ERROR.OBD_APP_ERROR_UNCKNOWN;
	/**
	 * Decoded from payload byte 1 whatever the status, so it is filled in for failure replies too.
	 */
	public DmPRG1000Interface.OBD_REQ request	= DmPRG1000Interface.OBD_REQ.OBD_REQ_UNCKNOWN;
	/**
	 * Reply bytes after the header; non-null only when the status is OBD_APP_ERROR_NULL.
	 */
	public byte[] data;
	/**
	 * Null on success and for unlisted codes; set by each listed failure case with a title line
	 * and a detail line.
	 */
	public Exception err;
	
	/**
	 * Needs at least three payload bytes, because indices 0 to 2 are read before the switch; a
	 * shorter array throws ArrayIndexOutOfBoundsException.
	 */
	public AckPacketOBDReq(Packet mPacket) {
		
		byte[] dataContain = mPacket.getPacketContain();
		
		this.error = DmPRG1000Interface.OBD_APP_ERROR.forValue(dataContain[0]);
		this.request = DmPRG1000Interface.OBD_REQ.forValue(dataContain[1]);
		int dataLength = dataContain[2];
		
		// The status alone chooses between copying reply data and building an error message.
		switch (this.error) {
	        // OBD_APP_ERROR_NULL is the only case that fills data.
	        case OBD_APP_ERROR_NULL:{
	        	ArrayList<Byte> bt = new ArrayList<Byte>();
	        	try {
	        		// Copies everything after the 3-byte header up to the end of the array: a
	        		// 7-byte payload yields 4 data bytes, and exactly 3 bytes yields an empty
	        		// array.
	        		for (int i = 3; i < dataContain.length; i++) {
						bt.add( dataContain[i] );
					}
				}
	        	catch (Exception e){
	        		e.printStackTrace();
	        		String subject = DirectechsMobile.getInstance().getResources().getString(com.norbelor.falcon.R.string.Failed_to_execute_last_DTC_request);
					String message = DirectechsMobile.getInstance().getResources().getString(com.norbelor.falcon.R.string.Error_Inavlid_packet_size);
					
					message = String.format("%s\n%s\n%s", subject, message, e.getCause().getClass().getSimpleName());
					this.err = new Exception( message.replace("_", " "));
				}
	        	// Guava's Bytes.toArray unboxes the collected list into a new byte array of the
	        	// same length.
	        	data = Bytes.toArray(bt);
	        	break;
	        }
			case OBD_APP_ERROR_BUS_DISCONNECTED: {
				String subject = DirectechsMobile.getInstance().getResources().getString(com.norbelor.falcon.R.string.Failed_to_execute_last_DTC_request);
				String message = DirectechsMobile.getInstance().getResources().getString(com.norbelor.falcon.R.string.Error_Clear_DTC_not_supported_by_car);
				
				// Same shared title as every failure case, with the detail on a second line.
				message = String.format("%s\n%s", subject, message);
				// Underscores in the resource texts become spaces before the message is stored.
				this.err = new Exception( message.replace("_", " "));
				break;
			}
			case OBD_APP_ERROR_INVALID_BAUD: {
				String subject = DirectechsMobile.getInstance().getResources().getString(com.norbelor.falcon.R.string.Failed_to_execute_last_DTC_request);
				String message = DirectechsMobile.getInstance().getResources().getString(com.norbelor.falcon.R.string.Error_Invalid_baud_rate);
				
				message = String.format("%s\n%s", subject, message);
				this.err = new Exception( message.replace("_", " "));
				break;
			}
			case OBD_APP_ERROR_INVALID_NETWORK:{
				String subject = DirectechsMobile.getInstance().getResources().getString(com.norbelor.falcon.R.string.Failed_to_execute_last_DTC_request);
				String message = DirectechsMobile.getInstance().getResources().getString(com.norbelor.falcon.R.string.Error_Invalid_CAN_network);
				
				message = String.format("%s\n%s", subject, message);
				this.err = new Exception( message.replace("_", " "));
				break;
			}
			case OBD_APP_ERROR_INVALID_TRANSCEIVER:{
				String subject = DirectechsMobile.getInstance().getResources().getString(com.norbelor.falcon.R.string.Failed_to_execute_last_DTC_request);
				String message = DirectechsMobile.getInstance().getResources().getString(com.norbelor.falcon.R.string.Error_Invalid_CAN_transceiver);
				
				message = String.format("%s\n%s", subject, message);
				this.err = new Exception( message.replace("_", " "));
				break;
			}
			case OBD_APP_ERROR_INVALID_STATE:{
				String subject = DirectechsMobile.getInstance().getResources().getString(com.norbelor.falcon.R.string.Failed_to_execute_last_DTC_request);
				String message = DirectechsMobile.getInstance().getResources().getString(com.norbelor.falcon.R.string.Error_Inavlid_state);
				
				message = String.format("%s\n%s", subject, message);
				this.err = new Exception( message.replace("_", " "));
				break;
			}
			case OBD_APP_ERROR_OUT_OF_MEMORY:{
				String subject = DirectechsMobile.getInstance().getResources().getString(com.norbelor.falcon.R.string.Failed_to_execute_last_DTC_request);
				String message = DirectechsMobile.getInstance().getResources().getString(com.norbelor.falcon.R.string.Error_Out_of_memory);
				
				message = String.format("%s\n%s", subject, message);
				this.err = new Exception( message.replace("_", " "));
				break;
			}
			case OBD_APP_ERROR_PACKET_SIZE:  {
				String subject = DirectechsMobile.getInstance().getResources().getString(com.norbelor.falcon.R.string.Failed_to_execute_last_DTC_request);
				String message = DirectechsMobile.getInstance().getResources().getString(com.norbelor.falcon.R.string.Error_Inavlid_packet_size);
				
				message = String.format("%s\n%s", subject, message);
				this.err = new Exception( message.replace("_", " "));
				break;
			}
			case OBD_APP_ERROR_REQUEST_NEGATIVE_ACK: {
				String subject = DirectechsMobile.getInstance().getResources().getString(com.norbelor.falcon.R.string.Failed_to_execute_last_DTC_request);
				String message = DirectechsMobile.getInstance().getResources().getString(com.norbelor.falcon.R.string.Error_Negative_Ack_From_Car);
				
				message = String.format("%s\n%s", subject, message);
				this.err = new Exception( message.replace("_", " "));
				break;
			}
			case OBD_APP_ERROR_REQUEST_NOT_AVAILABLE_ACK: {
				String subject = DirectechsMobile.getInstance().getResources().getString(com.norbelor.falcon.R.string.Failed_to_execute_last_DTC_request);
				String message = DirectechsMobile.getInstance().getResources().getString(com.norbelor.falcon.R.string.Error_OBD_command_not_supported);
				
				message = String.format("%s\n%s", subject, message);
				this.err = new Exception( message.replace("_", " "));
				break;
			}
			case OBD_APP_ERROR_REQUEST_NOT_SUPPORTED: {
				String subject = DirectechsMobile.getInstance().getResources().getString(com.norbelor.falcon.R.string.Failed_to_execute_last_DTC_request);
				String message = DirectechsMobile.getInstance().getResources().getString(com.norbelor.falcon.R.string.Error_OBD_command_not_implemented);
				
				message = String.format("%s\n%s", subject, message);
				this.err = new Exception( message.replace("_", " "));
				break;
			}
			case OBD_APP_ERROR_REQUEST_TIMEOUT:  {
				String subject = DirectechsMobile.getInstance().getResources().getString(com.norbelor.falcon.R.string.Failed_to_execute_last_DTC_request);
				String message = DirectechsMobile.getInstance().getResources().getString(com.norbelor.falcon.R.string.Error_Timeout_error);
				
				message = String.format("%s\n%s", subject, message);
				this.err = new Exception( message.replace("_", " "));
				break;
			}
			// Unlisted status codes leave both err and data null.
			default:
				break;
		}		
	}
	
	/**
	 * The error text comes from Exception.toString, so it is prefixed with the exception class
	 * name and a colon.
	 */
	@Override
	public String toString() {
		String message = "";
		
		if (this.err == null) 
			message += String.format("AckPacketOBDReq - no error \n");
		else 
			message +=  String.format("AckPacketOBDReq - error \n %s", err);
		
		return message;
	}
	
}
