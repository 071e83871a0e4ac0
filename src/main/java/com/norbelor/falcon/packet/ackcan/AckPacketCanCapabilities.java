/*
 * Parses a CAN capabilities acknowledgement into one CanObject per device. The constructor keeps
 * the payload and calls update, which walks it in three passes. The first pass creates objects
 * named CAN0, CAN1 and so on, the second fills each object's three transceiver flags, and the
 * third copies three 50-byte descriptions into each object.
 */
package com.norbelor.falcon.packet.ackcan;

import com.norbelor.falcon.sio.Packet;

import java.util.ArrayList;
import java.util.List;

public class AckPacketCanCapabilities
{
	/**
	 * Inner (non-static) class, so each instance belongs to an AckPacketCanCapabilities; update
	 * fills its fields from the payload.
	 */
	public class CanObject
	{
		public byte canID;
		public String canName; 
		public Boolean sw_supported;
		public Boolean ft_supported;
		public Boolean hs_supported;
		public byte[] canSwDiscription = new byte[50];
		public byte[] canFtDiscription = new byte[50];
		public byte[] canHsDiscription = new byte[50];
		public int numberOfSupportedTranceivers;
	}
	//------------------------------------------------------
	private List<CanObject> canDevIdList;
	private final byte[] dataContain;
	private final byte numberOfSupportedCan;
	//------------------------------------------------------
	public AckPacketCanCapabilities(Packet mPacket)
	{
		canDevIdList = new ArrayList<CanObject>();
		
		dataContain = mPacket.getPacketContain();
		numberOfSupportedCan = dataContain[0];
		update();
	}
	//------------------------------------------------------
	public int numberOfSupportedCan()
	{
		return canDevIdList.size();
	}
	//------------------------------------------------------
	public CanObject[] getCanDevIdArray()
	{
		// Returns a new array, but its elements are the same CanObject instances held in the list.
		return (CanObject[]) canDevIdList.toArray(new CanObject[canDevIdList.size()]);
	}
	//------------------------------------------------------
	public void update()
	{
		// Payload layout: byte 0 is the count N, then 3 flag bytes per device, then 150
		// description bytes per device. With N = 2, the flags sit at bytes 1 to 6 and the
		// descriptions at bytes 7 to 306.
		int pos = 0;
		
		byte dev_count = dataContain[pos++];
		
		// A count byte of 0x80 or above reads as negative, so no loop runs and the list stays
		// empty. The list is never cleared, so a second call to update would append N more
		// objects.
		for (byte i = 0; i < dev_count; i++)
		{
			CanObject canObject = new CanObject();
			canObject.canID = i;
			canObject.canName = String.format("CAN%d",i);
			canDevIdList.add(canObject);
		}
		
		for (byte i = 0; i < dev_count; i++)
		{			
			byte supported_t = 0;
			final Boolean sw_supp = dataContain[pos++] != 0;
			final Boolean ft_supp = dataContain[pos++] != 0;
			final Boolean hs_supp = dataContain[pos++] != 0;
			
			if(canDevIdList != null)
			{
				canDevIdList.get(i).sw_supported = sw_supp;
				canDevIdList.get(i).ft_supported = ft_supp;
				canDevIdList.get(i).hs_supported = hs_supp;
			}
			
			if (sw_supp) supported_t++;
			if (ft_supp) supported_t++;
			if (hs_supp) supported_t++;
			
			// Stores the number of set flags: with all three set, this gives 3.
			if(canDevIdList.get(i) != null)
				canDevIdList.get(i).numberOfSupportedTranceivers = supported_t;
		}
		
		for (byte i = 0; i < dev_count; i++)
		{
			if(canDevIdList != null)
			{
				System.arraycopy(dataContain, pos, canDevIdList.get(i).canSwDiscription, 0, 50);
				pos += 50;
				System.arraycopy(dataContain, pos, canDevIdList.get(i).canFtDiscription, 0, 50);
				pos += 50;
				System.arraycopy(dataContain, pos, canDevIdList.get(i).canHsDiscription, 0, 50);
				pos += 50;
			}
		}
	}
	//------------------------------------------------------
}
