package com.norbelor.falcon.HardwareUtils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Helpers for the interface's data: the CAN and D2D enums that go on the wire, NUL-terminated
 * strings, hex text and the "true"/"1" flags of the web service and the device.
 */
public class HardwareUtils {

	/** CAN controllers of the interface. Frames carry the device in 2 bits. */
	public enum CAN_DEV_ID {
		CAN_DEV_0, CAN_DEV_1, CAN_DEV_2, CAN_DEV_3, CAN_DEV_COUNT;

		/** The wire sends both ordinal() and getValue(), so they are the same. */
		public int getValue() {
			return ordinal();
		}

		/** CAN_DEV_COUNT for a value out of range. */
		public static CAN_DEV_ID forValue(int value) {
			return value >= 0 && value < CAN_DEV_COUNT.ordinal() ? values()[value] : CAN_DEV_COUNT;
		}
	}

	/** Transceivers, in the order of the capabilities reply: single wire, fault tolerant, high speed. */
	public enum CAN_TRANSCEIVER {
		CAN_TRANSCEIVER_SW, CAN_TRANSCEIVER_FT, CAN_TRANSCEIVER_HS, CAN_TRANSCEIVER_COUNT;

		public int getValue() {
			return ordinal();
		}

		public static CAN_TRANSCEIVER forValue(int value) {
			return value >= 0 && value < CAN_TRANSCEIVER_COUNT.ordinal() ? values()[value] : CAN_TRANSCEIVER_COUNT;
		}
	}

	/** Bus speeds, in the order of CanActivity's baud wheel after its "Autobaud" entry. */
	public enum CAN_BAUD {
		CAN_BAUD_33K, CAN_BAUD_50K, CAN_BAUD_83K, CAN_BAUD_100K, CAN_BAUD_125K, CAN_BAUD_250K, CAN_BAUD_500K, CAN_BAUD_COUNT;

		public int getValue() {
			return ordinal();
		}

		public static CAN_BAUD forValue(int value) {
			return value >= 0 && value < CAN_BAUD_COUNT.ordinal() ? values()[value] : CAN_BAUD_COUNT;
		}
	}

	/** D2D bus speeds, sent by ordinal. */
	public enum DD_BAUD {
		DD_BAUD_1200, DD_BAUD_2400
	}

	/** "true" in any case or a non-zero integer is true; null and anything else is false. */
	public static boolean stringToBoolean(String value) {
		if (value == null) return false;
		value = value.trim();
		if (value.equalsIgnoreCase("true")) return true;
		try {
			return Long.parseLong(value) != 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** The C string in the first len bytes: it ends at the first 0. */
	public static String hw_string(byte[] data, int len) {
		return hw_array_index_string(data, 0, len);
	}

	/** Number of bytes before the first 0, or the whole length when there is none. */
	public static int hw_string_size(byte[] data) {
		int i = 0;
		while (i < data.length && data[i] != 0) i++;
		return i;
	}

	/** The C string in data[offset, offset + len), cut at the first 0 and at the end of data. */
	public static String hw_array_index_string(byte[] data, int offset, int len) {
		int end = Math.min(offset + len, data.length);
		int i = offset;
		while (i < end && data[i] != 0) i++;
		return new String(data, offset, i - offset, StandardCharsets.ISO_8859_1);
	}

	public static boolean compareByteByByte(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * Bytes from hex text such as "01 AB" or "01AB". Blanks are skipped; reading stops at the
	 * first character that is not a hex digit, and a lone last digit is one byte.
	 */
	public static byte[] dataFromHexString(String hex) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (hex == null) return out.toByteArray();
		String digits = hex.replaceAll("\\s", "");
		for (int i = 0; i < digits.length(); i += 2) {
			int high = Character.digit(digits.charAt(i), 16);
			if (high < 0) break;
			if (i + 1 == digits.length()) {
				out.write(high);
				break;
			}
			int low = Character.digit(digits.charAt(i + 1), 16);
			if (low < 0) break;
			out.write(high << 4 | low);
		}
		return out.toByteArray();
	}

	/** The printable ASCII bytes of the data up to its first 0; null for no data. */
	public static byte[] printableASCII(byte[] data) {
		if (data == null) return null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte b : data) {
			if (b == 0) break;
			if (b >= 0x20 && b < 0x7F) out.write(b);
		}
		return out.toByteArray();
	}

	/** The bytes as ASCII text. */
	public static String convert(byte[] data) {
		return new String(data, StandardCharsets.US_ASCII);
	}
}
