/*
 * Bundles a firmware array, the attached kit's info and a show-all-products flag into one value.
 * The constructor stores each reference as given, so the array stays shared with whoever built it.
 */
package com.norbelor.falcon.screen.dm_kit_firmware_view_controller;

import com.norbelor.falcon.DmServer.DmKitFirmware.DmKitFirmware;
import com.norbelor.falcon.FlashGroup.BootInfo.DmKitInfo;

public class KitFirmwareViewControler_Object {
    public DmKitInfo attachedProduct;

    public DmKitFirmware[] firmwareList;
    public boolean showAllProducts;

    public KitFirmwareViewControler_Object(DmKitFirmware[] firmwareList, DmKitInfo dmProductName, boolean showAllProducts) {
        this.firmwareList = firmwareList;
        this.attachedProduct = dmProductName;
        this.showAllProducts = showAllProducts;
    }
}
