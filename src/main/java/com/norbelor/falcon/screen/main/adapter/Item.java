/*
 * Marks a list entry as either a section header or a normal row.
 */
package com.norbelor.falcon.screen.main.adapter;

public interface Item {

    public boolean isSection();

}
