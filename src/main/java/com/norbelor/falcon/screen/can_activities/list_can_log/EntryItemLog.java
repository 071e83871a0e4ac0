package com.norbelor.falcon.screen.can_activities.list_can_log;

/**
 * Log list row with fixed text and a public checked flag that starts false; it never reports
 * itself as a section.
 */
public class EntryItemLog implements ItemLog {

    public final String dataText;
    public boolean is_checked = false;

    public EntryItemLog(String dataText) {
        this.dataText = dataText;

    }

    @Override
    public boolean isSection() {
        return false;
    }

    public boolean isChecked() {
        return is_checked;
    }
}
