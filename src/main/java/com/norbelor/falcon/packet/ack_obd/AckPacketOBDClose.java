/*
 * Turns a reply packet into a status code and, for a fixed set of failure codes, an Exception
 * carrying a localized two-line message. The constructor reads the status from the first payload
 * byte. A switch then picks a detail string resource, joins it under a shared title resource, and
 * stores the result in err. err stays null for any code the switch does not list, and toString
 * reports on that basis.
 */
package com.norbelor.falcon.packet.ack_obd;

import com.norbelor.falcon.UncaughtExceptionHandler.DirectechsMobile;
import com.norbelor.falcon.prg1000_models.DmPRG1000Interface;
import com.norbelor.falcon.sio.Packet;

public class AckPacketOBDClose {

	/**
	 * Status decoded from payload byte 0; the constructor's first assignment replaces this initial
	 * value.
	 */
	public DmPRG1000Interface.OBD_APP_ERROR error 		= DmPRG1000Interface.OBD_APP_ERROR.OBD_APP_ERROR_UNCKNOWN;
	/**
	 * Set only by the listed failure cases below; null when the status matched no case, which
	 * toString reports as no error.
	 */
	public Exception err; 
	
	/**
	 * Needs a payload of at least one byte: an empty array makes dataContain[0] throw
	 * ArrayIndexOutOfBoundsException, and no object is produced.
	 */
	public AckPacketOBDClose(Packet mPacket) {
		
		byte[] dataContain = mPacket.getPacketContain();
		
		// Only byte 0 is examined; any further payload bytes are ignored.
		this.error = DmPRG1000Interface.OBD_APP_ERROR.forValue(dataContain[0]);
		
		// Every listed case follows one pattern: the same title resource plus a case-specific
		// detail resource, both read from the application's resources while the packet is being
		// decoded.
		switch (this.error) {
			case OBD_APP_ERROR_BUS_DISCONNECTED: {
				String subject = DirectechsMobile.getInstance().getResources().getString(com.norbelor.falcon.R.string.Failed_to_execute_last_DTC_request);
				String message = DirectechsMobile.getInstance().getResources().getString(com.norbelor.falcon.R.string.Error_Clear_DTC_not_supported_by_car);
				
				// Title on the first line and detail on the second, joined by a single newline.
				message = String.format("%s\n%s", subject, message);
				// Underscores in either resource text become spaces, so a text like
				// "Out_of_memory" reads "Out of memory"; the message is fixed once, here.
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
			
			// Codes with no case here, such as OBD_APP_ERROR_NULL, fall through and leave err
			// null.
			default:
				break;
		}		
	}
	
	/**
	 * Formatting err uses Exception.toString, so the text shows the exception class name, a colon,
	 * then the two-line message.
	 */
	@Override
	public String toString() {
		String message = "";
		
		if(this.err == null)
			message = String.format("AckPacketOBDClose - no error \n");
		else
			message = String.format("AckPacketOBDClose - error \n %s", err);
		
		return message;
	}
	
}
