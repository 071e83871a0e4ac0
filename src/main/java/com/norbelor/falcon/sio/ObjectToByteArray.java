/*
 * Offers static conversion entry points between Serializable objects and byte arrays, each
 * returning a null reference.
 */
package com.norbelor.falcon.sio;

import java.io.Serializable;

public class ObjectToByteArray {

	public static byte[] fromJavaToByteArray(Serializable object) {
		byte[] retVal = null;
		return retVal;
	}

	public static Object fromByteArrayToJava(byte[] bytes) {
		Object retVal = null;
		return retVal;
	}
}
