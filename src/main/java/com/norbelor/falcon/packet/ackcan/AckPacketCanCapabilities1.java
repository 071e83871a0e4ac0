/*
 * Parses the same capabilities layout into string-keyed tables for a table view. update fills a
 * list of device names (CAN0, CAN1, and so on), a map from keys such as CAN0_SW to the transceiver
 * flag, and a map from the same keys to the description text. The query methods take a section
 * number or an NSIndexPath, whose tableSectionInt picks the device and whose tableRow picks one of
 * that device's transceivers. Every query reads the maps that the constructor's call to update
 * fills.
 */
package com.norbelor.falcon.packet.ackcan;

import com.norbelor.falcon.DmServer.DmKitFirmwareCategory.NSIndexPath;
import com.norbelor.falcon.HardwareUtils.HardwareUtils.CAN_DEV_ID;
import com.norbelor.falcon.HardwareUtils.HardwareUtils.CAN_TRANSCEIVER;
import com.norbelor.falcon.sio.Packet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AckPacketCanCapabilities1 implements Serializable
{
	 
	//------------------------------------------------------
	private List<String> canDevIdArrayList;
	private Map<String, Boolean> transceiversIdDictionary;
	private Map<String, String> canDescriptionDictionary;
	
	private final byte[] dataContain;
	//------------------------------------------------------
	public AckPacketCanCapabilities1(Packet mPacket)
	{
		canDevIdArrayList = new ArrayList<String>();
		// LinkedHashMap keeps insertion order, so iteration runs CAN0_SW, CAN0_FT, CAN0_HS,
		// CAN1_SW and so on.
		transceiversIdDictionary = new LinkedHashMap<String, Boolean>(1);
		canDescriptionDictionary = new LinkedHashMap<String, String>(1);
		
		dataContain = mPacket.getPacketContain();
		
		update();
	}
	//------------------------------------------------------
	private String CAN_DEVICE_DESCRIPTION(int data)
	{
		// For device 1, these helpers give CAN1, CAN1_SW, CAN1_FT and CAN1_HS. update and every
		// lookup build keys through the same helpers, which keeps the keys matching.
		return String.format("CAN%d",data);
	}
	private String CAN_SW_KEY(int data)
	{
		return String.format("CAN%d_SW",data);
	}
	private String CAN_FT_KEY(int data)
	{
		return String.format("CAN%d_FT",data);
	}
	private String CAN_HS_KEY(int data)
	{
		return String.format("CAN%d_HS",data);
	}
	//------------------------------------------------------
	public List canDevIdArray()
	{
		// Returns the live list rather than a copy, so any change a caller makes reaches this
		// object.
		return canDevIdArrayList;
	}
	//------------------------------------------------------
	public Map transceiversIdDictionary()
	{
		return transceiversIdDictionary;
	}
	//------------------------------------------------------
	public Map canDescriptionDictionary()
	{
		return canDescriptionDictionary;
	}
	//------------------------------------------------------
	public void update()
	{
		int pos = 0;
		
		// Byte 0 is the count N, followed by 3N flag bytes and then 150 description bytes per
		// device. With N = 1, the payload needs 1 + 3 + 150 = 154 bytes.
		byte dev_count = dataContain[pos++];
		
		for (byte i = 0; i < dev_count; i++)
		{
			String key = CAN_DEVICE_DESCRIPTION((int)i);
			
			canDevIdArrayList.add(key);
		}
		
		for (byte i = 0; i < dev_count; i++)
		{			
			// Any nonzero byte counts as supported, so 0x02 or 0xFF are true just like 0x01.
			boolean sw_supp = dataContain[pos++] != 0 ? true : false;
			boolean ft_supp = dataContain[pos++] != 0 ? true : false;
			boolean hs_supp = dataContain[pos++] != 0 ? true : false;
			
			transceiversIdDictionary.put(CAN_SW_KEY((int)i), sw_supp);
			transceiversIdDictionary.put(CAN_FT_KEY((int)i), ft_supp);
			transceiversIdDictionary.put(CAN_HS_KEY((int)i), hs_supp);
		}
		
		for (byte i = 0; i < dev_count; i++)
		{
			byte[] canSwDiscription = new byte[50];
			byte[] canFtDiscription = new byte[50];
			byte[] canHsDiscription = new byte[50];
			
			// If the payload ends early, arraycopy throws IndexOutOfBoundsException without
			// copying and the trace is printed. The loop then carries on, the arrays that were not
			// filled keep their zero bytes, and pos stops advancing.
			try
			{
				System.arraycopy(dataContain, pos, canSwDiscription, 0, 50);
				pos += 50;
				System.arraycopy(dataContain, pos, canFtDiscription, 0, 50);
				pos += 50;
				System.arraycopy(dataContain, pos, canHsDiscription, 0, 50);
				pos += 50;	
			}
			catch (Exception e) 
			{			    
			   e.printStackTrace();
			}
				
			// new String decodes all 50 bytes with the platform default charset, so any zero bytes
			// stay in the string as characters.
			String sw_description = new String(canSwDiscription);
			String ft_description = new String(canFtDiscription);
			String hs_description = new String(canHsDiscription);
			
			canDescriptionDictionary.put(CAN_SW_KEY((int)i), sw_description);
			canDescriptionDictionary.put(CAN_FT_KEY((int)i), ft_description);
			canDescriptionDictionary.put(CAN_HS_KEY((int)i), hs_description);
		}
	}
	//------------------------------------------------------
	public int numberOfSupportedCan()
	{
		return canDevIdArrayList.size();
	}
	//------------------------------------------------------
	public int numberOfSupportedTransceivers(int canSection)
	{
		int supported_t = 0;
		// A section that update never filled makes get return null, and unboxing that null throws
		// NullPointerException. Otherwise the result is 0 to 3; for example, SW and HS set gives
		// 2.
		boolean sw_supported = transceiversIdDictionary.get(CAN_SW_KEY(canSection)) == true ? true : false;
		boolean ft_supported = transceiversIdDictionary.get(CAN_FT_KEY(canSection)) == true ? true : false;
		boolean hs_supported = transceiversIdDictionary.get(CAN_HS_KEY(canSection)) == true ? true : false;
		
		if (sw_supported) supported_t++;
		if (ft_supported) supported_t++;
		if(hs_supported)supported_t++;
		
		return supported_t;
	}
	//------------------------------------------------------
	public CAN_DEV_ID canDeviceIdForSelectedCan(NSIndexPath indexPath)
	{
		// The section number goes straight to CAN_DEV_ID.forValue, with no lookup in the tables.
		CAN_DEV_ID can_dev = CAN_DEV_ID.forValue(indexPath.tableSectionInt);
		
		return can_dev;
	}
	//------------------------------------------------------
	public CAN_TRANSCEIVER canTransceiverIdForSelectedCanAndTransceiver(NSIndexPath indexPath)
	{
		boolean sw_supported = transceiversIdDictionary.get(CAN_SW_KEY(indexPath.tableSectionInt));
		boolean ft_supported = transceiversIdDictionary.get(CAN_FT_KEY(indexPath.tableSectionInt));
		boolean hs_supported = transceiversIdDictionary.get(CAN_HS_KEY(indexPath.tableSectionInt));
		
		 // Row r takes the first supported transceiver in SW, FT, HS order, counting from position
		 // r. Row 0 checks SW, FT, HS; row 1 checks FT, HS; row 2 checks only HS. With all three
		 // supported, rows 0, 1 and 2 give SW, FT and HS.
		 switch(indexPath.tableRow)
		 {
			case 0:
			{
		 		if(sw_supported)
		 			return CAN_TRANSCEIVER.CAN_TRANSCEIVER_SW;
		 		else if(ft_supported)
		 			return CAN_TRANSCEIVER.CAN_TRANSCEIVER_FT;
		 		else if(hs_supported)
		 			return CAN_TRANSCEIVER.CAN_TRANSCEIVER_HS;
			}
			break;
			case 1:
		 	{
		 		if(ft_supported)
		 			return CAN_TRANSCEIVER.CAN_TRANSCEIVER_FT;
		 		else if(hs_supported)
		 			return CAN_TRANSCEIVER.CAN_TRANSCEIVER_HS;
		 	}
		 	break;
			case 2:
		 	{
		 		if(hs_supported)
		 			return CAN_TRANSCEIVER.CAN_TRANSCEIVER_HS;
		 	}
			break;
		}
		// Reached when the row is outside 0 to 2, or when nothing from the row's position onward
		// is supported.
		return CAN_TRANSCEIVER.CAN_TRANSCEIVER_COUNT;
	}
	//------------------------------------------------------
	public String descriptioForSupportedCan(int section)
	{
		// Returns the name, such as CAN2 for section 2; a section outside the list throws
		// IndexOutOfBoundsException.
		return canDevIdArrayList.get(section);
	}
	//------------------------------------------------------
	public String descriptionForSupportedTransceivers(NSIndexPath indexPath)
	{
		boolean sw_supported = transceiversIdDictionary.get(CAN_SW_KEY(indexPath.tableSectionInt));
		boolean ft_supported = transceiversIdDictionary.get(CAN_FT_KEY(indexPath.tableSectionInt));
		boolean hs_supported = transceiversIdDictionary.get(CAN_HS_KEY(indexPath.tableSectionInt));
		
		 // Applies the same row rule as canTransceiverIdForSelectedCanAndTransceiver, so the label
		 // matches the id chosen for that row.
		 switch(indexPath.tableRow)
		 {
			case 0: 
			 	{
			 		if(sw_supported)
			 			return "Single Wire Network";
			 		else if(ft_supported)
			 			return "Fault Tolerant Network";
			 		else if(hs_supported)
			 			return "High Speed Network";
			 	}
			break;
			case 1: 
		 	{
		 		if(ft_supported)
		 			return "Fault Tolerant Network";
		 		else if(hs_supported)
		 			return "High Speed Network";
		 	}
		 	break;
			case 2: 
		 	{
		 		if(hs_supported)
		 			return "High Speed Network";
		 	}
			break;
		}
		return "error";
	}
	//------------------------------------------------------
	public String descriptionForSelectedCanAndTransceiver(NSIndexPath indexPath)
	{
		boolean sw_supported = transceiversIdDictionary.get(CAN_SW_KEY(indexPath.tableSectionInt));
		boolean ft_supported = transceiversIdDictionary.get(CAN_FT_KEY(indexPath.tableSectionInt));
		boolean hs_supported = transceiversIdDictionary.get(CAN_HS_KEY(indexPath.tableSectionInt));
		
		 // Applies the same row rule again and returns the stored description for the chosen
		 // transceiver. The text "error" covers rows outside 0 to 2 and rows with nothing
		 // supported.
		 switch(indexPath.tableRow)
		 {
			case 0:
		 	{
		 		if(sw_supported)
		 			return canDescriptionDictionary.get(CAN_SW_KEY(indexPath.tableSectionInt));
		 		else if(ft_supported)
		 			return canDescriptionDictionary.get(CAN_FT_KEY(indexPath.tableSectionInt));
		 		else if(hs_supported)
		 			return canDescriptionDictionary.get(CAN_HS_KEY(indexPath.tableSectionInt));
		 	}
			break;
			case 1:
		 	{
		 		if(ft_supported)
		 			return canDescriptionDictionary.get(CAN_FT_KEY(indexPath.tableSectionInt));
		 		else if(hs_supported)
		 			return canDescriptionDictionary.get(CAN_HS_KEY(indexPath.tableSectionInt));
		 	}
			break;
			case 2:
		 	{
		 		if(hs_supported)
		 			return canDescriptionDictionary.get(CAN_HS_KEY(indexPath.tableSectionInt));
		 	}
			break;
		}
		return "error";
	}
}
