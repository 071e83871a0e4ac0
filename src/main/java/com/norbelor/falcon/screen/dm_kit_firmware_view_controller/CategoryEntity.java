/*
 * A list row model for a category heading: it holds an editable title, reports 0 from isCategory
 * and has no child list.
 */
package com.norbelor.falcon.screen.dm_kit_firmware_view_controller;

import java.util.ArrayList;

public class CategoryEntity implements ItemF {


    private String title;

    public CategoryEntity(String name) {
        title = name;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String pName) {
        title = pName;
    }

    public ArrayList<ItemF> getmSubCategoryList() {
        return null;
    }


    @Override
    public int isCategory() {
        return 0;
    }


}
