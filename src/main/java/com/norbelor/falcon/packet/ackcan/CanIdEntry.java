/*
 * Holds one CAN id together with display flags, and orders entries by id with the highest first
 * through compareTo.
 */
package com.norbelor.falcon.packet.ackcan;

import com.norbelor.falcon.conversion.DataConversion;

public class CanIdEntry implements Comparable<CanIdEntry>{
	public int can_msg_id = 0;
	public String can_msg_txt;
	public boolean is_selected = false;
	public boolean is_section = false;
	public boolean is_ext;

	@Override
	public int compareTo(CanIdEntry obj) {
		// Returns the other id minus this one, so sorting puts id 0x200 before 0x100.
		return obj.can_msg_id - can_msg_id;
	}

	public int compareCanId(CanIdEntry obj)
	{
		// Returns an ordinal rather than a sign: 2 when this id is larger, 0 when it is smaller
		// and 1 when the ids are equal.
		return (can_msg_id > obj.can_msg_id)?ComparisionResult.ASCENDING.ordinal():(can_msg_id < obj.can_msg_id)?ComparisionResult.DESCENDING.ordinal():ComparisionResult.SAME_ORDER.ordinal();
	}

	public enum ComparisionResult
	{
		DESCENDING,
		SAME_ORDER,
		ASCENDING
	}

	@Override
	public String toString()
	{
		return (is_ext == false) ? String.format("[can_msg_id: %s, ]", DataConversion.fill3(Long.toHexString(can_msg_id).toUpperCase())) :
			String.format("[can_msg_id: %s, ]", DataConversion.fill7(Long.toHexString(can_msg_id).toUpperCase()));
	}    

}
