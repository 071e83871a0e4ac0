/*
 * Describes one outgoing packet: its bytes, type, error, retry count and tag, plus the sets of
 * packet and error types accepted as an acknowledgement. SetType and SetError record the current
 * value and also add it to the matching set. The sets therefore grow with each call, and the ack
 * checks accept any value ever set.
 */
package com.norbelor.falcon.sio;

import com.norbelor.falcon.conversion.DataConversion;
import com.norbelor.falcon.events.kEVENT;

import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

public class PacketToSend {
	
	private static final boolean DEBUG = false;
	private static final String TAG = "PacketToSend";

	/**
	 * TreeSet orders the enum constants by declaration order and drops duplicates. With natural
	 * ordering, adding null throws NullPointerException, so SetType(null) and SetError(null) fail.
	 */
	private Set<kEVENT.PACKET_TYPE> mutableAckType = new TreeSet<kEVENT.PACKET_TYPE>();
	private Set<kEVENT.ERROR_TYPE> mutableAckError = new TreeSet<kEVENT.ERROR_TYPE>();

	public byte[] dataToSend;
	public kEVENT.PACKET_TYPE type;
	public kEVENT.ERROR_TYPE error;
	public char retryCount;
	public String tag;
	
	public kEVENT.PACKET_TYPE[] getMutableAckType() {
		return mutableAckType.toArray(new kEVENT.PACKET_TYPE[mutableAckType.size()]);
	}

	public kEVENT.ERROR_TYPE[] getMutableAckError() {
		return mutableAckError.toArray(new kEVENT.ERROR_TYPE[mutableAckError.size()]);
	}

	public PacketToSend() {
		dataToSend = null;
		type = null;
		error = null;
		retryCount = 0;
		tag = null;
	}

	public void SetType(kEVENT.PACKET_TYPE type) {
		this.type = type;
		this.mutableAckType.add(type);
	}

	public void SetError(kEVENT.ERROR_TYPE error) {
		this.error = error;
		this.mutableAckError.add(error);
	}

	/**
	 * Compares by identity, which for enum constants matches equals. Returns false when no type
	 * was ever set.
	 */
	public Boolean ackTypeIsValid(kEVENT.PACKET_TYPE type) {

		Iterator<kEVENT.PACKET_TYPE> typeIterator = this.mutableAckType.iterator();

		while (typeIterator.hasNext()) {
			if (typeIterator.next() == type) return true;
		}

		return false;
	}

	public Boolean ackErrorIsValid(kEVENT.ERROR_TYPE error) {

		Iterator<kEVENT.ERROR_TYPE> errorIterator = this.mutableAckError.iterator();

		while (errorIterator.hasNext()) {
			if (errorIterator.next() == error) return true;
		}

		return false;
	}

	public String getDescription() {
		return tag;
	}

	/**
	 * When a type is present it is appended without a leading line break, so it shares the tag's
	 * line.
	 */
	@Override
	public String toString() {
		StringBuilder xs = new StringBuilder();

		if (tag != null) {
			xs.append("\r\n-tag:");
			xs.append(tag.toString());
		}
		else {
			xs.append("\r\n-tag:=null");
		}

		if (type != null) {
			xs.append("-type:");
			xs.append(type.toString());
		}
		else {
			xs.append("\r\n-type:=null");
		}

		if (error != null) {
			xs.append("\r\n-error:");
			xs.append(error.toString());
		} else {
			xs.append("\r\n-error:=null");
		}
		if (this.dataToSend != null) {
			xs.append("\r\n-dataToSend:");
			xs.append("(").append(dataToSend.length).append(") ").append(DataConversion.hexToStringWOxWithSpace(dataToSend));
		} else {
			xs.append("\r\n-dataToSend:=null");
		}

		return xs.toString();
	}
}
