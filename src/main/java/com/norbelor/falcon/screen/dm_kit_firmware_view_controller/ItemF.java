/*
 * Declares the one call list items share, isCategory, whose int result marks an item's kind.
 */
package com.norbelor.falcon.screen.dm_kit_firmware_view_controller;

public interface ItemF {

    public int isCategory();
}
