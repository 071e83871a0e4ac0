package com.norbelor.falcon.conversion;

import org.json.JSONArray;

/**
 * Conversions between bytes, hex text, numbers and the web service's JSON tables.
 */
public class DataConversion {

	/**
	 * Reads the leading integer the way iOS integerValue does: leading blanks and a sign are
	 * allowed, reading stops at the first non-digit, and null or garbage gives 0. Out-of-range
	 * values saturate.
	 */
	public static int parseIntegerIos(String s) {
		if (s == null) return 0;
		int i = 0, n = s.length();
		while (i < n && Character.isWhitespace(s.charAt(i))) i++;
		boolean negative = false;
		if (i < n && (s.charAt(i) == '-' || s.charAt(i) == '+')) negative = s.charAt(i++) == '-';
		long value = 0;
		while (i < n && s.charAt(i) >= '0' && s.charAt(i) <= '9' && value <= Integer.MAX_VALUE + 1L) {
			value = value * 10 + (s.charAt(i++) - '0');
		}
		value = negative ? -value : value;
		return (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, value));
	}

	/** Each byte as two hex digits preceded by a space, e.g. " AA 01". */
	public static String hexToStringWOxWithSpace(byte[] data) {
		if (data == null) return "";
		StringBuilder sb = new StringBuilder();
		for (byte b : data) sb.append(String.format(" %02X", b & 0xFF));
		return sb.toString();
	}

	/** Hex dump for logs, "AA 01 FF"; "null" for no data. */
	public static String toHex(byte[] data) {
		if (data == null) return "null";
		return hexToStringWOxWithSpace(data).trim();
	}

	/** The bytes as hex digits with no separators, e.g. "AA01". */
	public static String hexadecimalStringWithoutSpaces(byte[] data) {
		return hexToStringWOxWithSpace(data).replace(" ", "");
	}

	/** An int as hex text, e.g. "0x0E". */
	public static String toHexInt(int value) {
		return String.format("0x%02X", value);
	}

	/** Left-pads a hex id with '0' to 3 digits (11-bit CAN id). */
	public static String fill3(String hex) {
		return fill(hex, 3);
	}

	/** Left-pads a hex id with '0' to 7 digits (29-bit CAN id). */
	public static String fill7(String hex) {
		return fill(hex, 7);
	}

	private static String fill(String hex, int width) {
		StringBuilder sb = new StringBuilder();
		for (int i = hex.length(); i < width; i++) sb.append('0');
		return sb.append(hex).toString();
	}

	public static byte[] toPrimitives(Byte[] bytes) {
		byte[] out = new byte[bytes.length];
		for (int i = 0; i < bytes.length; i++) out[i] = bytes[i];
		return out;
	}

	/**
	 * A web reply's "d" table as rows of text. Cells of any JSON type become their text and JSON
	 * nulls become "". A row that is not an array becomes a one-cell row. Null gives no rows.
	 */
	public static String[][] jsonArrayToStringArrofArr(JSONArray array) {
		if (array == null) return new String[0][];
		String[][] rows = new String[array.length()][];
		for (int i = 0; i < array.length(); i++) {
			JSONArray row = array.optJSONArray(i);
			if (row == null) {
				rows[i] = new String[] { array.isNull(i) ? "" : String.valueOf(array.opt(i)) };
				continue;
			}
			rows[i] = new String[row.length()];
			for (int j = 0; j < row.length(); j++) {
				rows[i][j] = row.isNull(j) ? "" : String.valueOf(row.opt(j));
			}
		}
		return rows;
	}

	/** The printable ASCII characters of NVFS text, up to its first NUL. */
	public static String printableString1(byte[] data) {
		StringBuilder sb = new StringBuilder();
		if (data == null) return "";
		for (byte b : data) {
			if (b == 0) break;
			if (b >= 0x20 && b < 0x7F) sb.append((char) b);
		}
		return sb.toString();
	}
}
