package com.norbelor.falcon.screen.can_activities.list_can_log;

/**
 * Log rows report whether each is a section header and whether it is checked.
 */
public interface ItemLog {
    public boolean isSection();
    public boolean isChecked();
}
