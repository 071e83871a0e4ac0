package com.norbelor.falcon.screen.can_activities.list_header;

/**
 * Lets a list tell section header rows from ordinary entries.
 */
public interface Item {
    public boolean isSection();
}
