/*
 * Serializable list item holding a title, subtitle, selection flag and error flag. isChecked
 * reports the selection flag, which both constructors leave false.
 */
package com.norbelor.falcon.screen.event_log.list_event_log;

import java.io.Serializable;

/**
 * Base screen element used by the Event Log that encapsulates a list item
 */
public class EventLogEntry  implements ItemInterfeice, Serializable {

    public String title;
    public String subtitle;
    public boolean isSelected = false;
    public boolean isError = false;

    /**
     * The default entry uses empty strings rather than null and is not an error.
     */
    public EventLogEntry() {
        title = "";
        subtitle = "";
        isError = false;
    }

    public EventLogEntry(String title, String subtitle, boolean isError) {
        this.title = title;
        this.subtitle = subtitle;
        this.isError = isError;
    }

    @Override
    public boolean isChecked() {
        return isSelected;
    }
}
