/*
 * Decodes a reply packet into a status code and, when that code is one of the listed failures, an
 * Exception whose message is built from localized string resources. The status comes from the
 * first payload byte and drives a switch. Each failure case pairs a common title with its own
 * detail text and stores the result in err. Unlisted codes leave err null, and toString only
 * distinguishes those two outcomes.
 */
package com.norbelor.falcon.packet.ack_obd;

import com.norbelor.falcon.UncaughtExceptionHandler.DirectechsMobile;
import com.norbelor.falcon.prg1000_models.DmPRG1000Interface;
import com.norbelor.falcon.sio.Packet;

public class AckPacketOBDOpen {
	
	/**
	 * Overwritten from payload byte 0 in the constructor; the initial value is not what callers
	 * read.
	 */
	public DmPRG1000Interface.OBD_APP_ERROR error 		= DmPRG1000Interface.OBD_APP_ERROR.OBD_APP_ERROR_UNCKNOWN;
	/**
	 * Holds the user-facing failure; stays null when the status code has no case in the switch.
	 */
	public Exception err; 
	
	/**
	 * The payload must contain at least one byte, otherwise dataContain[0] throws
	 * ArrayIndexOutOfBoundsException out of the constructor.
	 */
	public AckPacketOBDOpen(Packet mPacket) {
		
		byte[] dataContain = mPacket.getPacketContain();
		
		// Only the first byte decides the outcome; the remaining payload bytes are not read.
		this.error = DmPRG1000Interface.OBD_APP_ERROR.forValue(dataContain[0]);
		
		// The cases differ only in the detail resource; the title resource is the same for all of
		// them.
		switch (this.error) {
			case OBD_APP_ERROR_BUS_DISCONNECTED: {
				String subject = DirectechsMobile.getInstance().getResources().getString(com.norbelor.falcon.R.string.Failed_to_execute_last_DTC_request);
				String message = DirectechsMobile.getInstance().getResources().getString(com.norbelor.falcon.R.string.Error_Clear_DTC_not_supported_by_car);
				
				// Title and detail are joined with one newline, so the message spans two lines.
				message = String.format("%s\n%s", subject, message);
				// Replacing underscores with spaces means resource text written as "Invalid_state"
				// would show as "Invalid state".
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
			// Any status not listed, OBD_APP_ERROR_NULL among them, ends here with err still null.
			default:
				break;
		}		
	}
	
	/**
	 * When err is set, its toString supplies the exception class name followed by ": " and the
	 * message.
	 */
	@Override
	public String toString() {
		String message = "";
		
		if( this.err == null )
			message = String.format("AckPacketOBDOpen - no error \n");
		else
			message = String.format("AckPacketOBDOpen - error \n %s", err);
		return message;
	}
}
