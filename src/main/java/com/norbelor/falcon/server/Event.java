/*
 * Carries one notification through the event bus as a set of public, optional, mutable fields that
 * the publisher fills and listeners read, stamped with its creation time. toString turns whichever
 * content is present into a short log line.
 */
package com.norbelor.falcon.server;

import com.norbelor.falcon.conversion.DataConversion;
import com.norbelor.falcon.events.kEVENT;
import com.norbelor.falcon.sio.Packet;
import com.norbelor.falcon.utils.TimeStamp;

import java.io.Serializable;

public class Event  implements Serializable {
	public kEVENT.eEVENTS event;	
	public kEVENT.ERROR_TYPE error;
	public kEVENT.PACKET_TYPE packet;
	public Object data;
	public Packet PacketObject;
	public Object eventSource;
	public int payload;	
	public final String NO_DESCRIPTION = "No description available";
	public String description;
	/**
	 * Set once at construction, so it marks when the event was created, not when it was delivered.
	 */
	public final String timestamp = TimeStamp.getCurrentTimeStampShort();
	public Exception exception;
	
	@Override
	public String toString(){			
		StringBuilder builder = new StringBuilder();
		// Priority is data, then error, then PacketObject. A 3-byte array prints "(3) " followed
		// by its hex. An error event whose data also holds the error prints "(0) " and the error,
		// and skips the description.
		if(data != null){
         if(data instanceof byte[])
         {
             builder.append("(").append(((byte[])data).length).append(") ");
             builder.append(DataConversion.hexToStringWOxWithSpace((byte[])data));                    
         }
         else
         {
             builder.append("(").append("0").append(") ");
             builder.append(data.toString());                    
         }
         return builder.toString();
     }else if(error != null){
    	 builder.append("(").append("0").append(") ");
         builder.append(error.toString());
         if(description != null)
         {
             builder.append(" ,description= ").append(description);
         }
         return builder.toString();
     }else if(PacketObject !=null){
    	 builder.append("(").append(PacketObject.getPacketContain().length).append(") ");
         builder.append("PacketDataContain: ").append(DataConversion.hexToStringWOxWithSpace(PacketObject.getPacketContain()));
         return builder.toString();
     }else{
    	 return "event = only event";
     }
 }
}
