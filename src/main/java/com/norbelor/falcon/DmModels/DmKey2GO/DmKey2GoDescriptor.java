/*
 * Describes one Key2GO key job: the constructor reads five string parameters from a JSON array,
 * and isValidInit() reports whether all of them were read and the timeout parsed. The static
 * builders supply fixed parameter sets for key types 1 to 5, each with a timeout of 120 and an
 * empty log buffer. Byte buffers for the log and ISK files and a job ID are attached later through
 * setters, and the two get…DataString methods render those buffers as text.
 */
package com.norbelor.falcon.DmModels.DmKey2GO;

import java.util.Arrays;

import org.json.JSONArray;

public class DmKey2GoDescriptor {
	public String keyTypeID;
	public long timeout;
	public String nvfsNameIsk;
	public String nvfsNameLog;
	public String key2GoInfo;
	/**
	 * Starts true and is cleared only by the constructor's catch block; the builders other than
	 * buildForHT2 use it to decide whether to return null.
	 */
	private boolean isValidInit = true;
	private byte[] _nvfsDataLog;
	private byte[] _nvfsDataIsk;
	private String _key2GoJobID;

	/**
	 * 
	 * @param param - массив параметров ключа:
	 * [0] keyTypeID - номер ключа: 1, 2, 3, 4, 5
	 * [1] key2GoInfo - информация о заказаных ключах : Hitag2, DST, Honda, Subaru, Chrysler
	 * [2] nvfsNameLog - имя файла лога для метки: HT2_LOG, DST_LOG,  HOBP_T5_LOG, SUBBP_LOG, CH_BP_CAN2_LOG
	 * [3] nvfsNameIsk - имя файла исков для метки, для Субару- SUBBP_ISK
	 * [4] timeout - число: 120
	 */
	public DmKey2GoDescriptor(JSONArray param) {
		this.isValidInit = true;
		try {
			// A missing index or a failed parse jumps to the catch with the earlier fields already
			// set: for a timeout of "abc" the four strings are kept, timeout stays 0 and the
			// descriptor is marked invalid.
			keyTypeID = param.getString(0);
			key2GoInfo = param.getString(1);
			nvfsNameLog = param.getString(2);
			nvfsNameIsk = param.getString(3);
			// The fifth element is parsed as an int, e.g. "120" gives 120, then widened to long.
			timeout = Integer.valueOf(param.getString(4));
			
		} catch (Exception e) {			
			this.isValidInit = false;
		}
	}
	
	public boolean isValidInit(){
		return isValidInit;
	}
	
	public void setNvfsDataLog(byte[] nvfsData){
		_nvfsDataLog = nvfsData;
	}
	
	public void setNvfsDataIsk(byte[] nvfsData){
		_nvfsDataIsk = nvfsData;
	}
	
	/**
	 * Null until setNvfsDataIsk is called; no builder sets it.
	 */
	public byte[] nvfsDataIsk(){
		return _nvfsDataIsk;
	}
	
	public void setKey2GoJobID(String job){
		this._key2GoJobID = job;
	}
	public String key2GoJobID(){
		return _key2GoJobID;
	}
	/**
	 * Returns a single space when no ISK data was set or the array is empty; otherwise it starts
	 * from byte 0 and folds in each following byte in order.
	 */
	public String getIskDataString(){
		String iskDataString = " ";
		if( _nvfsDataIsk != null && _nvfsDataIsk.length > 0){
			iskDataString = String.format("", _nvfsDataIsk[0]);
			for(int index = 1; index < _nvfsDataIsk.length; index++){
				iskDataString = String.format("", iskDataString, _nvfsDataIsk[index]);
			}
		}
		
		return iskDataString;
	}
	
	/**
	 * Same scheme as getIskDataString over the log buffer, so a builder-made descriptor, whose log
	 * buffer is empty, yields a single space.
	 */
	public String getLogDataString(){
		String logDataString = " ";
		if( _nvfsDataLog != null && _nvfsDataLog.length > 0){
			logDataString = String.format("", _nvfsDataLog[0]);
			for(int index = 1; index < _nvfsDataLog.length; index++){
				logDataString = String.format("", logDataString, _nvfsDataLog[index]);
			}
		}
		
		return logDataString;
	}
	
	/**
	 * This builder returns the descriptor even when isValidInit() is false, so callers must check
	 * it themselves.
	 */
	public static DmKey2GoDescriptor buildForHT2(){
		String keyTypeID = "1";
		String key2AddInfo = "Hitag2";
		String nvfsNameLog = "HT2_LOG";
		String nvfsNameIsk = "";
		String timeout = "120";
		
		String[] list = {keyTypeID, key2AddInfo, nvfsNameLog, nvfsNameIsk, timeout};
		JSONArray param = new JSONArray(Arrays.asList(list));
		
		
		DmKey2GoDescriptor descriptor = new DmKey2GoDescriptor(param);
		descriptor.setNvfsDataLog(new byte[]{});
		
		return descriptor;
	}
	
	public static DmKey2GoDescriptor buildForDST(){
		String keyTypeID = "2";
		String key2AddInfo = "DST";
		String nvfsNameLog = "DST_LOG";
		String nvfsNameIsk = "";
		String timeout = "120";
		
		String[] list = {keyTypeID, key2AddInfo, nvfsNameLog, nvfsNameIsk, timeout};
		JSONArray param = new JSONArray(Arrays.asList(list));
		
		DmKey2GoDescriptor descriptor = new DmKey2GoDescriptor(param);
		descriptor.setNvfsDataLog(new byte[]{});
		// An invalid descriptor is replaced by null, so callers must null-check the result.
		if (!descriptor.isValidInit()) descriptor = null;
		
		return descriptor;
	}
	
	public static DmKey2GoDescriptor buildForHOBP(){
		String keyTypeID = "3";
		String key2AddInfo = "Honda";
		String nvfsNameLog = "HOBP_T5_LOG";
		String nvfsNameIsk = "";
		String timeout = "120";
		
		String[] list = {keyTypeID, key2AddInfo, nvfsNameLog, nvfsNameIsk, timeout};
		JSONArray param = new JSONArray(Arrays.asList(list));
		
		DmKey2GoDescriptor descriptor = new DmKey2GoDescriptor(param);
		descriptor.setNvfsDataLog(new byte[]{});
		if (!descriptor.isValidInit()) descriptor = null;
		
		return descriptor;
	}
	
	public static DmKey2GoDescriptor buildForSUBBP(){
		String keyTypeID = "4";
		String key2AddInfo = "Subaru";
		String nvfsNameLog = "SUBBP_LOG";
		// Subaru is the only key type given a non-empty ISK file name.
		String nvfsNameIsk = "SUBBP_ISK";
		String timeout = "120";
		
		String[] list = {keyTypeID, key2AddInfo, nvfsNameLog, nvfsNameIsk, timeout};
		JSONArray param = new JSONArray(Arrays.asList(list));
		
		DmKey2GoDescriptor descriptor = new DmKey2GoDescriptor(param);
		descriptor.setNvfsDataLog(new byte[]{});
		if (!descriptor.isValidInit()) descriptor = null;
		
		return descriptor; 
	}
	
	public static DmKey2GoDescriptor buildForCHBP(){
		String keyTypeID = "5";
		String key2AddInfo = "Chrysler";
		String nvfsNameLog = "CH_BP_CAN2_LOG";
		String nvfsNameIsk = "";
		String timeout = "120";
		
		String[] list = {keyTypeID, key2AddInfo, nvfsNameLog, nvfsNameIsk, timeout};
		JSONArray param = new JSONArray(Arrays.asList(list));
		
		DmKey2GoDescriptor descriptor = new DmKey2GoDescriptor(param);
		descriptor.setNvfsDataLog(new byte[]{});
		if (!descriptor.isValidInit()) descriptor = null;
		
		return descriptor;
	}

}
