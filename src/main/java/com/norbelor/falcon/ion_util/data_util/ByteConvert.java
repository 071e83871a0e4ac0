package com.norbelor.falcon.ion_util.data_util;

public class ByteConvert {

	/** The byte read as 0 to 255. */
	public static int byteToUnsignedInt(byte b) {
		return b & 0xFF;
	}
}
