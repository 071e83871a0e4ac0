/*
 * Reads the firmware name, version and core version from fixed byte ranges of the payload and
 * joins version and core as "version.core". The name occupies bytes 0–14, the version bytes 15–20
 * and the core version bytes 21–25. Each range is read only when the payload is long enough, and
 * any exception while reading sets that field to "N/A".
 */
package com.norbelor.falcon.packet.ackother;

import com.norbelor.falcon.HardwareUtils.HardwareUtils;
import com.norbelor.falcon.sio.Packet;

public class AckPacketOtherFirmwareInfo {

	public String fwName; //string
	public String fwVersion; //string
	public String coreVersion; //string
	public String fullFwVersion;
	
	//constant
	private final char FW_NAME_SIZE = 15; //index is next
	private final char FW_VERSION_SIZE = 6; //index is next
	private final char FW_CORE_SIZE = 5; //index is next
	public AckPacketOtherFirmwareInfo(Packet mPacket){
		byte[] dataContain = mPacket.getPacketContain();
		char index = 0;
		
		int dataContLength = dataContain.length;
		
		// Needs at least 16 bytes, or fwName stays null. The version read below needs at least 22
		// bytes, and the core read needs at least 26.
		if( (index + FW_NAME_SIZE) < dataContLength){
			try {
				fwName = HardwareUtils.hw_array_index_string(dataContain, index, FW_NAME_SIZE);
			} catch (Exception e) {
				e.printStackTrace();
				fwName = "N/A";
			}
		}
		
		index += FW_NAME_SIZE;
		
		if( (index + FW_VERSION_SIZE) < dataContLength){
			try {
				fwVersion = HardwareUtils.hw_array_index_string(dataContain, index, FW_VERSION_SIZE);
			} catch (Exception e) {
				e.printStackTrace();
				fwVersion = "N/A";
			}
		}
		
		index += FW_VERSION_SIZE;
		
		if( (index + FW_CORE_SIZE - 1) < dataContLength){
			try {
				coreVersion = HardwareUtils.hw_array_index_string(dataContain, index, FW_CORE_SIZE);
			} catch (Exception e) {
				e.printStackTrace();
				coreVersion = "N/A";
			}
		}
		
		// A skipped field stays null and formats as "null", so a 20-byte payload gives
		// "null.null".
		fullFwVersion = fwVersion;
		final String viewString = "%s.%s";
		fullFwVersion = String.format(viewString, fullFwVersion,coreVersion );
	}
	
	public String toString() { 
		// Returns fixed text without any of the parsed fields.
		final String viewString = "[OtherFwInfo.]";
		
		return  String.format(viewString);
	}

}
