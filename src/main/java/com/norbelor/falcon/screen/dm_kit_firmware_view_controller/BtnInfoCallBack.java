/*
 * Lets a list row's info button hand its firmware back.
 */
package com.norbelor.falcon.screen.dm_kit_firmware_view_controller;

import com.norbelor.falcon.DmServer.DmKitFirmware.DmKitFirmware;

public interface BtnInfoCallBack {

    void onBtnClick(DmKitFirmware dmKitFirmware);
}
