/*
 * Abstract base for a device link that subclasses provide: they implement the send, start, close
 * and state methods, and call the protected hardwareDidConnect, hardwareDidDisconnect and
 * hardwareHasData hooks as the connection changes. The hooks broadcast through the
 * ServerNotification singleton and keep the shared CheckIfFirmwareUpgradeRequired flags in step
 * with the link. On connect they clear those flags, stop the check's timeout, then request the
 * serial number and then the firmware info. On disconnect, or when the tc timeout expires, they
 * send the lost and disconnected events and set the upgrade status back to unknown.
 */
package com.norbelor.falcon.sio;

import android.util.Log;

import com.norbelor.falcon.events.kEVENT;
import com.norbelor.falcon.server.ServerNotification;
import com.norbelor.falcon.server.Timeout;

public abstract class Sio {
	protected SioInfo mSioInfo = new SioInfo();
	protected SerialNumber mSerialNumber = new SerialNumber();
	private CheckIfFirmwareUpgradeRequired mCheck = new CheckIfFirmwareUpgradeRequired();
	/**
	 * Null until setUpgradeStatus is called; hardwareDidDisconnect and the tc timeout reset it to
	 * SIO_UPGRADE_UNKNOW.
	 */
	private SIO_UPGRADE upgradeStatus;
	/**
	 * Starts true and is changed only by the enable/disable methods below.
	 */
	private boolean warningForFirmwareUpgrade = true;

	public static final int SIO_DATA_NA = -1;

    public enum SIO_UPGRADE {
        SIO_UPGRADE_REQUIRED_INVALID_VERSION,
        SIO_UPGRADE_REQUIRED_FIRMWARE_CORRUPTED,
        SIO_UPGRADE_NOT_REQUIRED,
        SIO_UPGRADE_UNKNOW;
    }

	public abstract Boolean sendDataPacket(PacketToSend packetToSend);
	public abstract Boolean sendDataRetry(byte[] out_data, char timeout, short retry_number,
										  kEVENT.PACKET_TYPE[] packet_types_ok,
										  kEVENT.ERROR_TYPE[] error_types_ok);
	public abstract Boolean sendData(byte[] out);
	public abstract Boolean sendDataContain(byte[] out);
	public abstract Boolean sendDataPacketType(kEVENT.PACKET_TYPE packet_type, byte[] out);
	public abstract Boolean sendDataError(kEVENT.ERROR_TYPE error_type, byte[] out);

	public abstract void start();
	public abstract boolean close();

	public abstract boolean isConnected();
	public abstract SioBT.CONNECTION_STATE getState();

	public CheckIfFirmwareUpgradeRequired getUmgradeObject()
	{
		return mCheck;
	}

	//Accessor methods
	public SioInfo getSioInfo() {
		return mSioInfo;
	}

	public SerialNumber getSerialNumberObject()
	{
		return mSerialNumber;
	}

	public SIO_UPGRADE getUpgradeStatus()
	{
		return upgradeStatus;
	}

	public void setUpgradeStatus(SIO_UPGRADE upgradeStatus)
	{
		this.upgradeStatus = upgradeStatus;
	}

	public void enableWarningForFirmwareUpgrade()
	{
		warningForFirmwareUpgrade =  true;
	}

	public void disableWarningForFirmwareUpgrade()
	{
		warningForFirmwareUpgrade =  false;
	}

	//Mutator methods
	public void set_lpcFwVersion(String lpcFwVersion) {
		this.mSioInfo.lpcFwVersion = lpcFwVersion;
	}

	public void set_csr_version(String csrFwVersion) {
		this.mSioInfo.csrFwVersion = csrFwVersion;
	}

	public void set_csrBaud(String csrBaud) {
		this.mSioInfo.csrBaud = csrBaud;
	}

	/**
	 * Clears all three check flags first, so the firmware check starts over even if one already
	 * ran or is pending. Unlike hardwareDidConnect, it fires no event and does not stop the
	 * check's timeout.
	 */
	public void requestLPCFirmwareInfo()
	{
		mCheck.firmwareCheckWasMade = false;
		mCheck.prgFirmwareCheckPending = false;
		mCheck.lpcFirmwareCheckPending = false;
		mSerialNumber.requestSerialNumber();
		mCheck.requestFirmwareInfo();
	}

	/**
	 * The connected event goes out first. The flags are then cleared and any running check timeout
	 * is stopped, so that the new serial number and firmware requests start from a clean state.
	 */
	protected void hardwareDidConnect(SioInfo info) {
		ServerNotification mServerNotification =  ServerNotification.getInstance();
		Log.w ("Sio", "hardwareDidConnect(), fireEvent(eEVENTS.EVT_SIO_CONNECTED");

		mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_SIO_CONNECTED,info);

		mCheck.firmwareCheckWasMade = false;
		mCheck.prgFirmwareCheckPending = false;
		mCheck.lpcFirmwareCheckPending = false;
        mCheck.timeoutRequest.stop();
		mSerialNumber.requestSerialNumber();
		mCheck.requestFirmwareInfo();

	}

	/**
	 * Resets the upgrade status and the check flags before firing the events, so listeners see the
	 * reset state. It then sends connection-lost followed by disconnected, and finally stops the
	 * check timeout.
	 */
	protected void hardwareDidDisconnect(SioInfo info) {
		Log.w ("Sio", "hardwareDidDisconnect()");
		ServerNotification mServerNotification =  ServerNotification.getInstance();
		upgradeStatus = SIO_UPGRADE.SIO_UPGRADE_UNKNOW;
		mCheck.firmwareCheckWasMade = false;
		mCheck.prgFirmwareCheckPending = false;
		mCheck.lpcFirmwareCheckPending = false;
		mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_SIO_CONNECTION_LOST, "Device connection was lost");
		mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_SIO_DISCONNECTED, "Device is disconected");
		mCheck.timeoutRequest.stop();
	}

	protected void hardwareHasData(Object data) {
		ServerNotification mServerNotification =  ServerNotification.getInstance();
		mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_SIO_DATA_RECEIVED, data);
	}

	/**
	 * On expiry it sends the same two events as hardwareDidDisconnect. It clears only
	 * firmwareCheckWasMade, leaving both pending flags and the check's timeoutRequest untouched.
	 */
	protected Timeout tc = new Timeout() {
		@Override
		public void timeoutExpired() {
			ServerNotification  mServerNotification = ServerNotification.getInstance();
			mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_SIO_CONNECTION_LOST, "Device connection was lost");
			mServerNotification.fireEvent(kEVENT.eEVENTS.EVT_SIO_DISCONNECTED, "Device is disconected");
			upgradeStatus = SIO_UPGRADE.SIO_UPGRADE_UNKNOW;
			mCheck.firmwareCheckWasMade = false;
		}
	};
}
