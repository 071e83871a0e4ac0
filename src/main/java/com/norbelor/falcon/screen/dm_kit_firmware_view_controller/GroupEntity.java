/*
 * Holds one product's firmware list as a list item that reports 1 from isCategory. The
 * one-argument constructor starts an empty list; the two-argument one keeps the caller's list
 * object itself.
 */
package com.norbelor.falcon.screen.dm_kit_firmware_view_controller;

import com.norbelor.falcon.DmServer.DmKitFirmware.DmKitFirmware;

import java.util.ArrayList;

public class GroupEntity implements ItemF {
    public ArrayList<DmKitFirmware> GroupItemCollection;

    public String Name;
    public String product_name;
    public String bestFw = "VIEW BEST FIRMWARE";

    public GroupEntity(String product_name) {
        GroupItemCollection = new ArrayList<DmKitFirmware>();
        this.product_name = product_name;
    }

    public GroupEntity(String product_name, ArrayList<DmKitFirmware> mItemListArray) {
        this.GroupItemCollection = mItemListArray;
        this.product_name = product_name;
    }

    @Override
    public int isCategory(){
        return 1;
    }
}
