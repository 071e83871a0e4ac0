/*
 * Holds one CAN device row for a sectioned list: its display text, transceiver type, device id,
 * and the name and number of its section. All fields are final, so a row never changes after
 * construction, and it never reports itself as a section header.
 */
package com.norbelor.falcon.screen.can_activities.list_header;

import com.norbelor.falcon.HardwareUtils.HardwareUtils;

public class EntryItem implements Item{
    public final String title;
    public final String subtitle;
    public final HardwareUtils.CAN_TRANSCEIVER tranceiverType;
    public final HardwareUtils.CAN_DEV_ID canDevId;
    public final String sectionName;
    public final int sectionId;

    public EntryItem(String title, String subtitle, HardwareUtils.CAN_TRANSCEIVER tranceiverType, HardwareUtils.CAN_DEV_ID canDevId, String sectionName,int sectionID) {
        this.title = title;
        this.subtitle = subtitle;
        this.tranceiverType = tranceiverType;
        this.canDevId = canDevId;
        this.sectionName = sectionName;
        this.sectionId = sectionID;
    }

    /**
     * Placeholder row: empty text, section id -1 and the COUNT members of both enums.
     */
    public EntryItem() {
        this.title = "";
        this.subtitle = "";
        this.tranceiverType = HardwareUtils.CAN_TRANSCEIVER.CAN_TRANSCEIVER_COUNT;
        this.canDevId  = HardwareUtils.CAN_DEV_ID.CAN_DEV_COUNT;
        this.sectionName = "";
        this.sectionId = -1;
    }

    @Override
    public boolean isSection() {
        return false;
    }
}
