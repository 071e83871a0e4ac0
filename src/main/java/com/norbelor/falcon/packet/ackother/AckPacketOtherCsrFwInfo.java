/*
 * Parses a payload of six zero-terminated byte strings, read in a fixed order, into public text
 * fields. The constructor walks the bytes once. A state value picks the field that the current run
 * of bytes belongs to, and each zero byte stores the collected text and advances the state. Both
 * version fields are then rewritten with a dot between every character. toString joins all six
 * fields with single spaces.
 */
package com.norbelor.falcon.packet.ackother;

import com.norbelor.falcon.sio.Packet;

public class AckPacketOtherCsrFwInfo {
	private final static String TAG = "AckPacketOtherCsrFwInfo";
	private final static boolean D = false;
	
	/**
	 * Each field keeps "N/A" until its terminating zero arrives, so a payload that stops early
	 * leaves that field and every later one at "N/A".
	 */
	public String ACC_HW_NAME = "N/A";
	public String ACC_HW_MODEL = "N/A";
	public String ACC_HW_VERSION = "N/A";
	public String ACC_MANUFACTURER = "N/A";
	public String ACC_SERIAL_NUMBER = "N/A";
	public String ACC_FW_VERSION = "N/A";
	/**
	 * Starts at the first field. Each terminator moves it one step along: hardware name, model,
	 * hardware version, manufacturer, serial number, firmware version.
	 */
	private ACC_STATES acc_states = ACC_STATES.ACC_HW_NAME;
	private enum ACC_STATES{
		ACC_HW_NAME,
		ACC_HW_MODEL,
		ACC_HW_VERSION,
		ACC_MANUFACTURER,
		ACC_SERIAL_NUMBER,
		ACC_FW_VERSION
	}
	public AckPacketOtherCsrFwInfo(Packet mPacket){
		byte[] dataContain = mPacket.getPacketContain();
		StringBuilder sb = new StringBuilder();
		// Each non-zero byte is appended as one character by a plain cast, with no charset
		// decoding.
		for (byte data : dataContain) {
			switch(acc_states){
			case ACC_HW_NAME:
				if(data != 0){
					sb.append((char)data);
				}
				else{
					ACC_HW_NAME = sb.toString();
					// Clearing the builder is required here; without it the next field would begin
					// with this field's text.
					sb.setLength(0);
					acc_states = ACC_STATES.ACC_HW_MODEL;
				}
				break;
			case ACC_HW_MODEL:
				if(data != 0){
					sb.append((char)data);
				}
				else{
					ACC_HW_MODEL = sb.toString();
					sb.delete(0, sb.length());
					acc_states = ACC_STATES.ACC_HW_VERSION;
					
				}
				break;
			case ACC_HW_VERSION:
				if(data != 0){
					sb.append((char)data);
				}
				else{
					ACC_HW_VERSION = sb.toString();
					sb.delete(0, sb.length());
					
					// Splitting on the empty string yields single characters, which are rejoined
					// with dots: a stored version "123" becomes "1.2.3", and a one-character
					// version stays unchanged.
					String temp[] = ACC_HW_VERSION.split("");
					for(int i =0; i< temp.length;i++){	
						sb.append(temp[i]);
						if(i< temp.length-1){ //no dot after the last char
							sb.append(".");
						}
					}
					ACC_HW_VERSION = sb.toString(); 
					sb.setLength(0);
					acc_states = ACC_STATES.ACC_MANUFACTURER;
				}
				break;
			case ACC_MANUFACTURER:
				if(data != 0){
					sb.append((char)data);
				}
				else{
					ACC_MANUFACTURER = sb.toString();
					sb.setLength(0);
					acc_states = ACC_STATES.ACC_SERIAL_NUMBER;
					
				}
				break;
			case ACC_SERIAL_NUMBER:
				if(data != 0){
					sb.append((char)data);
				}
				else{
					ACC_SERIAL_NUMBER = sb.toString();
					sb.setLength(0);
					acc_states = ACC_STATES.ACC_FW_VERSION;
					
				}
				break;
				
			case ACC_FW_VERSION:
				if(data != 0){
					sb.append((char)data);
				}
				else{
					ACC_FW_VERSION = sb.toString();
					sb.delete(0, sb.length());
					
					// The firmware version gets the same dotted rewrite as the hardware version,
					// so "45" becomes "4.5".
					String temp[] = ACC_FW_VERSION.split("");
					for(int i =0; i< temp.length;i++){	
						sb.append(temp[i]);
						if(i< temp.length-1){ //no dot after the last char
							sb.append(".");
						}
					}
					ACC_FW_VERSION =  sb.toString();
					sb.setLength(0);
					// Clearing the state marks that all six fields have been read.
					acc_states = null;
					

				}
				break;
			default:
				break;
			}
		}
	}
	
	
	public String toString() { 
		StringBuilder builder = new StringBuilder();
		
		builder.append(ACC_HW_NAME);
		builder.append(" ");
		builder.append(ACC_HW_MODEL);
		builder.append(" ");
		builder.append(ACC_HW_VERSION);
		builder.append(" ");
		
		builder.append(ACC_MANUFACTURER);
		builder.append(" ");
		builder.append(ACC_SERIAL_NUMBER);
		builder.append(" ");
		builder.append(ACC_FW_VERSION);
		
		return  builder.toString();
		
	}
}
