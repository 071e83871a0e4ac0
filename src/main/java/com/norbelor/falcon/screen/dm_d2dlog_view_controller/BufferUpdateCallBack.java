/*
 * Declares one no-argument callback, LogHasUpdated, that implementers supply to receive update
 * notices.
 */
package com.norbelor.falcon.screen.dm_d2dlog_view_controller;

public interface BufferUpdateCallBack {
    public void LogHasUpdated();
}
