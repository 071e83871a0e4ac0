/*
 * Process-wide singleton used as a shared mailbox. One component stores up to three untyped
 * objects, a press flag and a button id, and another component reads them later through
 * getInstance. The slots carry no type, so readers must cast to whatever the writer stored, and a
 * slot stays set until it is cleared or overwritten.
 */
package com.norbelor.falcon.utils;

import com.norbelor.falcon.screen.dm_kit_firmware_view_controller.KitFirmwareViewControler_Object;

public class DataHolder {
	
	private Object data1;
	private Object data2;
	private Object data3;
	private boolean doPress;
	private String buttonID;
	public KitFirmwareViewControler_Object mKitFirmwareViewControler_Object;
	
	public Object getData1() {
		return data1;
	}

	public void setData1(Object data1) {
		this.data1 = data1;
	}

	public Object getData2() {
		return data2;
	}

	public void setData2(Object data2) {
		this.data2 = data2;
	}

	public Object getData3() {
		return data3;
	}

	public void setData3(Object data3) {
		this.data3 = data3;
	}

	public DataHolder() {
		super();
	}

	
	/**
	 * Clears only the three data slots. doPress, buttonID and mKitFirmwareViewControler_Object
	 * keep their values.
	 */
	public void clearAllData() {
		data1 = null;
		data2 = null;
		data3 = null;
	}

	public void clearData1() {
		data1 = null;
	}
	
	public void clearData2() {
		data2 = null;
	}
	
	public void clearData3() {
		data3 = null;
	}
	
	public void setPressAndButton (boolean doPress,String butID){
		this.doPress = doPress;
		this.buttonID=butID;
		
	}
	
	public void setDoPress (boolean press){
		doPress = press;
	}
	
	public void setButtonId (String id){
		buttonID= id;
	}
	
	public boolean doPress (){
		return doPress;
	}
	
	public String buttonID(){
		return buttonID;
	}
	
	
	/**
	Singlton
	**/

	//Initialized only once..
	private static final DataHolder holder = new DataHolder();
	
	//getInstance() always returns the same object.
	public static DataHolder getInstance(){ 
		return holder;
	}

	
	
}
