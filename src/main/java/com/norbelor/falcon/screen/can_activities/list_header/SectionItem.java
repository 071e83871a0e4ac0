package com.norbelor.falcon.screen.can_activities.list_header;

/**
 * Header row that names a section of CAN device rows.
 */
public class SectionItem implements Item {

    private final String title;

    public SectionItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public boolean isSection() {
        return true;
    }
}
