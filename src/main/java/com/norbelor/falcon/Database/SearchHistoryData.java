package com.norbelor.falcon.Database;

/**
 * Holder for one search_history row. Fields mirror its columns, and the timestamp is kept in
 * created_at.
 */
public class SearchHistoryData {

    private int id;
    private String year;
    private String make;
    private String model;
    private String platformNumber;
    private String platformName;
    private String vehicleID;
    private String created_at;

    /**
     * Base constructor.
     */
    public SearchHistoryData() {
        super();
    }

    /**
     * Full-row constructor, for rows read back from the table.
     */
    public SearchHistoryData(int id, String year,
                             String make, String model,
                             String platformNumber,
                             String platformName,
                             String vehicleID, String timestamp) {
        super();
        this.id = id;
        this.year = year;
        this.make = make;
        this.model = model;
        this.platformNumber = platformNumber;
        this.platformName = platformName;
        this.vehicleID = vehicleID;
        this.created_at = timestamp;
    }

    /**
     * Without id, for rows not yet inserted; id stays 0 until the database assigns one and setId
     * is called.
     */
    public SearchHistoryData(
            String year,
            String make, String model,
            String platformNumber,
            String platformName,
            String vehicleID, String timestamp) {
        super();
        this.year = year;
        this.make = make;
        this.model = model;
        this.platformNumber = platformNumber;
        this.platformName = platformName;
        this.vehicleID = vehicleID;
        this.created_at = timestamp;
    }

    /**
     * Without id or timestamp; they stay at 0 and null until set.
     */
    public SearchHistoryData(
            String year,
            String make, String model,
            String platformNumber,
            String platformName,
            String vehicleID) {
        super();
        this.year = year;
        this.make = make;
        this.model = model;
        this.platformNumber = platformNumber;
        this.platformName = platformName;
        this.vehicleID = vehicleID;

    }

    /**
     * With id but no timestamp; created_at stays null.
     */
    public SearchHistoryData(int id,
                             String year,
                             String make, String model,
                             String platformNumber,
                             String platformName,
                             String vehicleID) {
        super();
        this.id = id;
        this.year = year;
        this.make = make;
        this.model = model;
        this.platformNumber = platformNumber;
        this.platformName = platformName;
        this.vehicleID = vehicleID;

    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }



    public String getYear() {
        return this.year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMake() {
        return this.make;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public String getModel() {
        return this.model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getPlatformNumber() {
        return this.platformNumber;
    }

    public void setPlatformNumber(String platformNumber) {
        this.platformNumber = platformNumber;
    }

    public String getPlatformName() {
        return this.platformName;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }

    public String getVehicleID() {
        return this.vehicleID;
    }

    public void setVehicleID(String vehicleID) {
        this.vehicleID = vehicleID;
    }

    /**
     * The timestamp accessors read and write created_at; their names differ from the column's.
     */
    public String getTimestamp() {
        return this.created_at;
    }

    public void setTimestamp(String timestamp) {
        this.created_at = timestamp;
    }

    /**
     * Constructs a human-readable {@link String} for this object.
     *
     * @return a human-readable {@link String} for this object
     */
    @Override
    public String toString() {
        // One field per line; unset fields print as "null" and an unset id as 0.
        StringBuilder sb = new StringBuilder();
        sb.append("Id     -- ").append(this.id).append("\n");
        sb.append("Year     -- ").append(this.year).append("\n");
        sb.append("Make     -- ").append(this.make).append("\n");
        sb.append("Model     -- ").append(this.model).append("\n");
        sb.append("PlatformNumber     -- ").append(this.platformNumber).append("\n");
        sb.append("PlatformName     -- ").append(this.platformName).append("\n");
        sb.append("VehicleId     -- ").append(this.vehicleID).append("\n");
        sb.append("Created_at     -- ").append(this.created_at).append("\n");
        return sb.toString();
    }
}
