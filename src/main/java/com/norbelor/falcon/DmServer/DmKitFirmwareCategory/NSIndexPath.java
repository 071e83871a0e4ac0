/*
 * Mutable holder for a row with a section or position. Each constructor fills a different subset
 * of fields and leaves the rest at Java defaults (0 or null). DmKitFirmwareCategory reads only
 * tableRow and tableSectionInt, with rows counted from 0 within a section.
 */
package com.norbelor.falcon.DmServer.DmKitFirmwareCategory;

public class NSIndexPath {

    public int tableSectionInt;
    public String tableSectionString;
    public int tableRow;
    public long iD;
    public int position;

    public NSIndexPath(){}

    public NSIndexPath(int row, int section){
        this.tableRow = row;
        this.tableSectionInt = section;
    }

    public NSIndexPath(int row, int section, String tableSectionString){
        this.tableRow = row;
        this.tableSectionInt = section;
        this.tableSectionString = tableSectionString;
    }

    public NSIndexPath(int row, String tableSectionString){
        this.tableRow = row;
        this.tableSectionString = tableSectionString;
    }

    /**
     * position is copied into tableRow as well, so code that reads only tableRow still sees it.
     */
    public NSIndexPath(int position, long iD) {
        this.position = position;
        this.tableRow = position;
        this.iD = iD;
    }
}
