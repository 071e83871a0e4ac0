/*
 * Requests the device serial number over the main serial link. When the matching NVFS read
 * acknowledgement arrives, it stores the number in the link's SioInfo and as the user device ID.
 */
package com.norbelor.falcon.sio;

import com.norbelor.falcon.DmServer.dm_user_settings.DmUserSettings;
import com.norbelor.falcon.conversion.DataConversion;
import com.norbelor.falcon.packet.nvfsapp.AckPacketAppNVFSReadComplete;

public class SerialNumber {
    private static final String TAG = "SerialNumber_CLASS";

    private static final boolean DEBUG = false;


    /**
     * Does nothing when there is no main link or it is not connected.
     */
    public void requestSerialNumber() {
        if (SioFactory.getSharedInstance().getMainSio() != null && SioFactory.getSharedInstance().getMainSio().isConnected()) {

            String requestSn = "OBD_PROD_SER_NUM";
            SioFactory.getSharedInstance().getMainSio().sendDataPacket(XTSioPacketCmdFactory.appNVFSRead(requestSn));
        }
    }

    public void checkSerialNumber(AckPacketAppNVFSReadComplete ackPacketAppNVFSReadEventArgs) {
        // Acknowledgements for any other NVFS name are ignored.
        if (ackPacketAppNVFSReadEventArgs.nvfsName.equals("OBD_PROD_SER_NUM"))    // is this the response to request?
        {
            String sn = DataConversion.printableString1(ackPacketAppNVFSReadEventArgs.nvfsData);

            SioInfo sioInfo = SioFactory.getSharedInstance().getMainSio().getSioInfo();
            sioInfo.setSerial(sn);
            DmUserSettings dmUserSettings = DmUserSettings.sharedInstance();
            dmUserSettings.setUserDeviceID(sn);
        }
    }
}
