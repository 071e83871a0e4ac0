/*
 * Receives the text result of a URLThread request, either the response or an error message.
 */
package com.norbelor.falcon.utils;

public interface URLThread_CallBack {

	public void URLCallBack(String response);
	
}
