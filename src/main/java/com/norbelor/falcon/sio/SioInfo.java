/*
 * Holds descriptive strings about a connected serial device. Fields are filled one at a time
 * through setters, or in one step by csrInfo from a firmware-info acknowledgement packet. The
 * getters turn unset values into empty strings, so callers can display them without null checks.
 */
package com.norbelor.falcon.sio;

import com.norbelor.falcon.packet.ackother.AckPacketOtherCsrFwInfo;

public class SioInfo {

	/**
	 * These three are public and read directly, so they can be null where the getters below would
	 * give an empty string.
	 */
	public String csrBaud;
	public String csrFwVersion;
	public String lpcFwVersion;

	private String name;
	private String model;
	private String manufacturer;
	private String serial;
	private String fwVersion;
	private String hwVersion;

	public SioInfo() {
		super();
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return (name == null) ? "" : name;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public String getSerial() {
		return (serial == null) ? "" : serial;
	}

	public void setFwVersion(String fwVersion) {
		this.fwVersion = fwVersion;
	}

	public String getFwVersion() {
		return (fwVersion == null) ? "" : fwVersion;
	}

	public void seHwVersion(String hwVersion) {
		this.hwVersion = hwVersion;
	}

	public String getHwVersion() {
		return (hwVersion == null) ? "" : hwVersion;
	}

	public void setLpcFwVersion(String lpcFwVersion) {
		this.lpcFwVersion = lpcFwVersion;
	}

	/**
	 * Overwrites all six private fields at once and copies nulls straight through. The public csr
	 * and lpc fields keep their values.
	 */
	public void csrInfo(AckPacketOtherCsrFwInfo csrFwInfo) {
		name = csrFwInfo.ACC_HW_NAME;
		model = csrFwInfo.ACC_HW_MODEL;
		hwVersion = csrFwInfo.ACC_HW_VERSION;
		manufacturer = csrFwInfo.ACC_MANUFACTURER;
		serial = csrFwInfo.ACC_SERIAL_NUMBER;
		fwVersion = csrFwInfo.ACC_FW_VERSION;
	}

	public String getDescription() {
		String str = String
				.format(""
						, name, model, manufacturer, serial, fwVersion, hwVersion);
		return str;
	}

}
