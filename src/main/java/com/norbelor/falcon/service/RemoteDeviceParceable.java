/*
 * Bundles a remote BluetoothDevice with a service-kind string and a secure flag, set through the
 * constructor and read or replaced through the getters and setters. It declares Parcelable so that
 * it can be used where Android expects a Parcelable.
 */
package com.norbelor.falcon.service;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds a remote Bluetooth device together with the kind of service
 * requested for it and its secure connection flag.
 */
public class RemoteDeviceParceable implements Parcelable {

	/**
	 * The only constructor overwrites this default with its argument, even when that argument is
	 * null.
	 */
	private String mServicekind = "ACTION_FOREGROUND";
	private BluetoothDevice mDevice;
	/**
	 * Boxed Boolean, so a null passed to the constructor or to setSecureType is returned as null
	 * by getSecureType.
	 */
	private Boolean mSecure = false;

	public RemoteDeviceParceable(BluetoothDevice device, String service_kind, Boolean secure_type) {
		mDevice = device;
		mServicekind = service_kind;
		mSecure = secure_type;

	}

	public void setBluetoothDeviceObject(BluetoothDevice device) {
		mDevice = device;
	}

	public BluetoothDevice getBluetoothDeviceObject() {
		return mDevice;
	}

	public String getServiceKind() {
		return mServicekind;
	}

	public void setServiceKind(String serviceKind_intent) {
		mServicekind = serviceKind_intent;
	}

	public void setSecureType(Boolean secure_type) {
		mSecure = secure_type;
	}

	public Boolean getSecureType() {
		return mSecure;
	}

	@Override
	public int describeContents() {
		// Returning 0 flags no file descriptors in the parcelled contents.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {

	}

}
