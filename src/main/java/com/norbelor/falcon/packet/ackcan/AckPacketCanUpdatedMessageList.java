/*
 * Decodes a list of CAN ids: a 4-byte little-endian device id followed by 4-byte little-endian
 * entries, each of which becomes a CanIdEntry. The entries can be fetched as a list or as
 * uppercase hex strings, and toString joins those strings after a header line.
 */
package com.norbelor.falcon.packet.ackcan;

import com.norbelor.falcon.HardwareUtils.HardwareUtils;
import com.norbelor.falcon.conversion.DataConversion;
import com.norbelor.falcon.sio.Packet;

import java.util.ArrayList;
import java.util.List;

public class AckPacketCanUpdatedMessageList {
	public final HardwareUtils.CAN_DEV_ID dev_id;
	private List<CanIdEntry> ListCanIdEntry = new ArrayList<CanIdEntry>();
	public AckPacketCanUpdatedMessageList(Packet mPacket)
	{
		byte dataContain[] = mPacket.getPacketContain();
		int byte_num = dataContain.length;
    	// The device id takes a whole 32-bit word, so payload bytes 0-3 are read before any entry.
    	int can_id_int = (0x000000FF&(dataContain[3]))<<24 | (0x000000FF&(dataContain[2]))<<16 | (0x000000FF&(dataContain[1]))<<8 | (0x000000FF&(dataContain[0]));		

		dev_id = HardwareUtils.CAN_DEV_ID.forValue(can_id_int);

		// Each step reads four bytes, so the payload length after the header must be a multiple of
		// four or the last read throws.
		for (int k = 4; k < byte_num ; k = k + 4) {

			CanIdEntry canIdEntry = new CanIdEntry();
			int payload = (0x000000FF&(dataContain[k+3]))<<24 | (0x000000FF&(dataContain[k+2]))<<16 | (0x000000FF&(dataContain[k+1]))<<8 | (0x000000FF&(dataContain[k+0]));
			long payload1 = (0x000000FF&(dataContain[k+3]))<<24 | (0x000000FF&(dataContain[k+2]))<<16 | (0x000000FF&(dataContain[k+1]))<<8 | (0x000000FF&(dataContain[k+0])); 
			

			canIdEntry.can_msg_id = payload & 0x7FFFFFFF;	//ignore uppermost bit (extended id flag)

			// The top bit marks an extended id: the word 0x80000123 gives id 0x123 with is_ext
			// set.
			boolean IsExtendedCID = ((payload & 0x80000000)!=0)?true:false;
			if(IsExtendedCID)
			{
				canIdEntry.is_ext = true;
			}
			canIdEntry.is_selected = false;
			ListCanIdEntry.add(canIdEntry);

		}	
	}	
	public List getListCanIdEntry(){
		return ListCanIdEntry;
	}

	public String[]  getarrayCanIdEntry(){
		String arrayCanIdEntry[] = new String[ListCanIdEntry.size()];
		for(int i = 0 ; i < ListCanIdEntry.size(); i++ ){
			CanIdEntry canIdEntry = ListCanIdEntry.get(i);
			// Standard ids are padded with fill3 and extended ones with fill7, and the list order
			// is kept.
			if(canIdEntry.is_ext == false)
			{		
				arrayCanIdEntry[i] = DataConversion.fill3(Long.toHexString(canIdEntry.can_msg_id).toUpperCase());
			}else{
				arrayCanIdEntry[i] = DataConversion.fill7(Long.toHexString(canIdEntry.can_msg_id).toUpperCase());
			}
		}
		return arrayCanIdEntry;
	}

	
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append(String.format("meesage list did updated: \n\r"));
		String []arrayCanIdEntry = getarrayCanIdEntry();
		for(String str:arrayCanIdEntry)
		{
			sb.append(" ");
			sb.append(str);
		}
		return sb.toString();
	}
}
