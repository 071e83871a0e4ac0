package com.norbelor.falcon.screen.main.adapter;

/**
 * Header row that names a section of the menu.
 */
public class MenuSectionItem implements Item {

    private final String title;

    public MenuSectionItem(String title) {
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
