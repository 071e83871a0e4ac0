/*
 * Plain mutable holder pairing a DmD2DLogViewController.D2D_CMD with an enabled flag and the text
 * that D2d_CMD_Adapter shows as a row.
 */
package com.norbelor.falcon.screen.dm_d2dlog_view_controller;

public class D2D_CMD_INFO {
    public DmD2DLogViewController.D2D_CMD cmd;
    public String info;
    public boolean isEnabled;
    
    public D2D_CMD_INFO(final DmD2DLogViewController.D2D_CMD cmd, final boolean isEnabled, final String info) {
        this.cmd = cmd;
        this.info = info;
        this.isEnabled = isEnabled;
    }
    

}
