/*
 * Checked exception carrying a message, a domain string and an integer code; the factory fills
 * domain with "Key2GoInterface" and code with 0.
 */
package com.norbelor.falcon.DmModels.DmKey2GO;

public class DmKey2GoError extends Exception {
	public String domain;
	public int code = 0;
	
	public DmKey2GoError(String arg){
		super(arg);
	}

	public static DmKey2GoError buildKey2GoErrorWithInfo(String key, String value){
		String message = String.format("", key, value);
		
		DmKey2GoError error = new DmKey2GoError(message);
		
		error.domain = "Key2GoInterface";
		error.code = 0;	
		return error;
	}
}
