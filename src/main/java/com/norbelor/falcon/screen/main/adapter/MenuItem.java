/*
 * A menu entry holding a title and an image resource id; it always reports that it is not a
 * section.
 */
package com.norbelor.falcon.screen.main.adapter;

public class MenuItem implements Item {

    public final String title;
    public final int image_id;
    public String sectionName;
    public int sectionId;


    public MenuItem(String title, int flag) {
        this.title = title;
        this.image_id = flag;
    }

    @Override
    public boolean isSection() {
        return false;
    }
}
