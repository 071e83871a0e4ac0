package com.norbelor.falcon.Database;

import java.util.Date;

/**
 * Holder for one bitwriter row. Fields mirror its columns, and the timestamp text is kept in
 * created_at.
 */
public class BitwriterData {

    private long id;
    private String model;
    private byte[] data;
    private String info;
    private String created_at;

    /**
     * When the object was made; set by BitwriterDataSource.create and never stored.
     */
    Date timestamp;

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getModel() {
        return this.model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public byte[] getData() {
        return this.data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public String getInfo() {
        return this.info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    /**
     * The timestamp accessors read and write created_at, as in SearchHistoryData.
     */
    public String getTimestamp() {
        return this.created_at;
    }

    public void setTimestamp(String timestamp) {
        this.created_at = timestamp;
    }
}
