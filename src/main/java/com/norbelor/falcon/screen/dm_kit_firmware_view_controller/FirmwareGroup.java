/*
 * A titled group of firmware entries with a fixed button caption. Callers fill the children list,
 * which starts empty and whose reference never changes.
 */
package com.norbelor.falcon.screen.dm_kit_firmware_view_controller;

import com.norbelor.falcon.DmServer.DmKitFirmware.DmKitFirmware;

import java.util.ArrayList;

public class FirmwareGroup {
    public String title;
    public String text = "VIEW BEST FIRMWARE";

    public FirmwareGroup(String n) {

        this.title = n;
    }

    public final ArrayList<DmKitFirmware> children = new ArrayList<DmKitFirmware>();
}
