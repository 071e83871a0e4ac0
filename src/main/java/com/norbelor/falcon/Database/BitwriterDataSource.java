package com.norbelor.falcon.Database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.norbelor.falcon.utils.TimeStamp;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Row-level access to the bitwriter table through the shared MyDBHandler. Most methods call open()
 * themselves. getBitwriterDataCount, getAllBitwriterDataLIst and getAllBitwriterData1 do not, so
 * they use the handle from the last open().
 */
public class BitwriterDataSource {

    // Logging flag
    private static final boolean D = false;
    // Log tag for this class
    private static final String TAG = "BitwriterDataSource_CLASS";
    /**
     * cursorToBitwriterData reads columns by position in this order, so reordering the array
     * changes which field gets which column.
     */
    private String[] allColumnsBitwriter = {MyDBHandler.KEY_ID, MyDBHandler.KEY_MODEL, MyDBHandler.KEY_DATA, MyDBHandler.KEY_INFO, MyDBHandler.KEY_CREATED_AT};
    // Database fields
    private SQLiteDatabase database = null;
    private MyDBHandler dbHandler = null;

    public BitwriterDataSource() {

        // Every data source shares the one handler, and so the same database file and the helper's
        // cached connection.
        dbHandler = MyDBHandler.getInstance();
    }

    public void open() throws SQLException {
        // getWritableDatabase reopens the connection if an earlier method closed it; otherwise it
        // returns the cached one.
        database = dbHandler.getWritableDatabase();
    }

    /**
     * Closes the database connection.
     */
    public void close() {
        // This closes the shared helper's connection, so every other user of
        // MyDBHandler.getInstance() loses it until it is reopened.
        dbHandler.close();
    }

    public int getBitwriterDataCount() {
        // Counts by loading every row into a cursor; an empty table gives 0.
        String countQuery = "SELECT  * FROM " + MyDBHandler.TABLE_BITWRITER;
        Cursor cursor = database.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        // return count
        return count;

    }

    /**
     * Inserts a new Bitwriter into the data.
     */
    public long createBitwriterDataField(String model, byte[] data, String info) {
        open();
        ContentValues values = new ContentValues();
        values.put(MyDBHandler.KEY_MODEL, model);
        values.put(MyDBHandler.KEY_DATA, data);
        values.put(MyDBHandler.KEY_INFO, info);
        values.put(MyDBHandler.KEY_CREATED_AT, TimeStamp.getCurrentTimeStamp());
        // insert returns the new row id, or -1 if the insert fails.
        long bitwriter_id = database.insert(MyDBHandler.TABLE_BITWRITER, null, values);

        // The next call on this object must go through open() again, since the shared connection
        // is closed here.
        database.close();
        return bitwriter_id;
    }

    /**
     * Creates a new time-stamped {@link BitwriterData}, stores it in the
     * database and sets its ID to the inserted row.
     *
     * @return The created {@link BitwriterData}
     */
    public static BitwriterData create() {
        BitwriterData bwData = new BitwriterData();
        // This date stays on the object only. The stored created_at comes from TimeStamp inside
        // createBitwriterData.
        bwData.timestamp = new Date();
        BitwriterDataSource db = new BitwriterDataSource();
        // Model, data and info are still unset, so the inserted row holds nulls for them. A failed
        // insert gives an id of -1.
        bwData.setId(db.createBitwriterData(bwData));
        return bwData;
    }

    public long createBitwriterData1(BitwriterData bitwriterData) {
        open();
        ContentValues values = new ContentValues();
        values.put(MyDBHandler.KEY_MODEL, bitwriterData.getModel());
        values.put(MyDBHandler.KEY_DATA, bitwriterData.getData());
        values.put(MyDBHandler.KEY_INFO, bitwriterData.getInfo());
        values.put(MyDBHandler.KEY_CREATED_AT, TimeStamp.getCurrentTimeStamp());
        long bitwriter_id = database.insert(MyDBHandler.TABLE_BITWRITER, null, values);

        database.close();
        return bitwriter_id;
    }

    public long createBitwriterData(BitwriterData bitwriterData) {
        open();
        ContentValues values = new ContentValues();
        values.put(MyDBHandler.KEY_MODEL, bitwriterData.getModel());
        values.put(MyDBHandler.KEY_DATA, bitwriterData.getData());
        values.put(MyDBHandler.KEY_INFO, bitwriterData.getInfo());
        // This insert uses getCurrentTimeStampDataBase. The other inserts and updateBitwriterData
        // use getCurrentTimeStamp, so rows can hold either format.
        values.put(MyDBHandler.KEY_CREATED_AT, TimeStamp.getCurrentTimeStampDataBase());
        long bitwriter_id = database.insert(MyDBHandler.TABLE_BITWRITER, null, values);

        database.close();
        return bitwriter_id;
    }

    public void deleteBitwriterData1(BitwriterData bitwriterData) {
        open();
        long id = bitwriterData.getId();
        // Deletes by id. Nothing is returned, so callers cannot tell whether any row matched.
        database.delete(MyDBHandler.TABLE_BITWRITER, MyDBHandler.KEY_ID + " = " + id, null);
    }

    public void deleteBitwriterData2(BitwriterData bitwriterData) {
        open();
        database.delete(MyDBHandler.TABLE_BITWRITER, MyDBHandler.KEY_ID + " = ?",
                new String[]{String.valueOf(bitwriterData.getId())});

    }

    public void deleteAllBitwriterData() {
        open();
        Log.d(TAG, "delete all = ");
        // A null where clause removes every row in the table.
        database.delete(MyDBHandler.TABLE_BITWRITER, null, null);
    }

    public boolean deleteBitwriterDataByModel(String Model) {
        open();
        boolean result = false;
        String query = "Select * FROM " + MyDBHandler.TABLE_BITWRITER + " WHERE " + MyDBHandler.KEY_MODEL + " = ?";
        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(Model)});
        BitwriterData bw = new BitwriterData();
        // Only the first row with this model is deleted; other rows with the same model stay.
        // Returns false when no row matches.
        if (cursor.moveToFirst()) {
            // Column 0 is id, because SELECT * follows the table's column order.
            bw.setId(Integer.parseInt(cursor.getString(0)));
            database.delete(MyDBHandler.TABLE_BITWRITER, MyDBHandler.KEY_ID + " = ?", new String[]{String.valueOf(bw.getId())});
            result = true;
        }
        cursor.close();
        database.close();
        return result;
    }

    /**
     * Gets a single {@link BitwriterData} from the database based on the Model.
     * If no row matches, the returned object keeps its fields unset.
     *
     * @param model The model to query for
     * @return The {@link BitwriterData} read from the database
     */

    public BitwriterData getBitwriterData(String model) {
        open();
        String selectQuery = "SELECT  * FROM " + MyDBHandler.TABLE_BITWRITER + " WHERE " + MyDBHandler.KEY_MODEL + " = ?";
        Cursor c = database.rawQuery(selectQuery, new String[]{String.valueOf(model)});
        BitwriterData bw = new BitwriterData();
        // Only the first matching row is read into bw.
        if (c != null) {
            c.moveToFirst();
            try {
                bw.setId(c.getInt(c.getColumnIndex(MyDBHandler.KEY_ID)));
                bw.setData(c.getBlob(c.getColumnIndex(MyDBHandler.KEY_DATA)));
                bw.setModel(c.getString(c.getColumnIndex(MyDBHandler.KEY_MODEL)));
                bw.setInfo(c.getString(c.getColumnIndex(MyDBHandler.KEY_INFO)));
                bw.setTimestamp(c.getString(c.getColumnIndex(MyDBHandler.KEY_CREATED_AT)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            c.close();
        } else {
            bw = null;
        }
        return bw;
    }

    /**
     * Reads through the field set by an earlier open(); this method does not open it. An empty
     * table gives an empty list.
     */
    public List<BitwriterData> getAllBitwriterDataLIst() {
        List<BitwriterData> bitWriterDataList = new ArrayList<BitwriterData>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + MyDBHandler.TABLE_BITWRITER;

        Cursor c = database.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                BitwriterData bw = new BitwriterData();
                bw.setId(c.getInt(c.getColumnIndex(MyDBHandler.KEY_ID)));
                bw.setData(c.getBlob(c.getColumnIndex(MyDBHandler.KEY_DATA)));
                bw.setModel(c.getString(c.getColumnIndex(MyDBHandler.KEY_MODEL)));
                bw.setInfo(c.getString(c.getColumnIndex(MyDBHandler.KEY_INFO)));
                bw.setTimestamp(c.getString(c.getColumnIndex(MyDBHandler.KEY_CREATED_AT)));
                // adding to al list
                bitWriterDataList.add(bw);

            } while (c.moveToNext());
        }
        c.close();
        return bitWriterDataList;
    }

    public List<BitwriterData> getAllBitwriterData1() {
        List<BitwriterData> bitWriterList = new ArrayList<BitwriterData>();

        Cursor cursor = database.query(MyDBHandler.TABLE_BITWRITER,
                allColumnsBitwriter, null, null, null, null, null);

        // isAfterLast is true at once on an empty cursor, so the loop adds nothing.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            BitwriterData newBW = cursorToBitwriterData(cursor);
            bitWriterList.add(newBW);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        return bitWriterList;
    }


    /**
     * Gets all the {@link BitwriterData}s stored in the database.
     *
     * @return All the {@link BitwriterData}s in the database
     */
    public BitwriterData[] getAllBitwriterDataArray() {
        open();
        List<BitwriterData> bitWriterDataList = new ArrayList<BitwriterData>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + MyDBHandler.TABLE_BITWRITER;

        Cursor c = database.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                BitwriterData bw = new BitwriterData();
                bw.setId(c.getInt(c.getColumnIndex(MyDBHandler.KEY_ID)));
                bw.setData(c.getBlob(c.getColumnIndex(MyDBHandler.KEY_DATA)));
                bw.setModel(c.getString(c.getColumnIndex(MyDBHandler.KEY_MODEL)));
                bw.setInfo(c.getString(c.getColumnIndex(MyDBHandler.KEY_INFO)));
                bw.setTimestamp(c.getString(c.getColumnIndex(MyDBHandler.KEY_CREATED_AT)));
                // adding to list
                bitWriterDataList.add(bw);

            } while (c.moveToNext());
        }
        c.close();
        // An empty table gives a zero-length array, not null.
        return bitWriterDataList.toArray(new BitwriterData[bitWriterDataList.size()]);
    }

    /**
     * description must not be null, since equals is called on it for every row.
     */
    public BitwriterData[] getBitwriterDataForDescription(String description) {
        open();
        List<BitwriterData> bitWriterDataList = new ArrayList<BitwriterData>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + MyDBHandler.TABLE_BITWRITER;

        Cursor c = database.rawQuery(selectQuery, null);
        // looping through all rows and adding the ones whose model matches
        if (c.moveToFirst()) {
            do {
                BitwriterData bw = new BitwriterData();
                bw.setId(c.getInt(c.getColumnIndex(MyDBHandler.KEY_ID)));
                bw.setData(c.getBlob(c.getColumnIndex(MyDBHandler.KEY_DATA)));
                bw.setModel(c.getString(c.getColumnIndex(MyDBHandler.KEY_MODEL)));
                bw.setInfo(c.getString(c.getColumnIndex(MyDBHandler.KEY_INFO)));
                bw.setTimestamp(c.getString(c.getColumnIndex(MyDBHandler.KEY_CREATED_AT)));
                // Exact, case-sensitive match on model only; info is not compared.
                if (description.equals(bw.getModel())) {
                    bitWriterDataList.add(bw);
                }
            } while (c.moveToNext());
        }
        c.close();
        return bitWriterDataList.toArray(new BitwriterData[bitWriterDataList.size()]);
    }

    /**
     * Updates a single {@link BitwriterData} in the database. Will match
     * based on the ID set in the
     * {@link BitwriterData} setId method.
     *
     * @param bitwriterData The item to update
     * @return The number of rows affected
     */
    public int updateBitwriterData(BitwriterData bitwriterData) {
        open();
        ContentValues values = new ContentValues();
        values.put(MyDBHandler.KEY_MODEL, bitwriterData.getModel());
        values.put(MyDBHandler.KEY_DATA, bitwriterData.getData());
        values.put(MyDBHandler.KEY_INFO, bitwriterData.getInfo());
        // created_at is rewritten on every update, so it records the last write rather than the
        // creation.
        values.put(MyDBHandler.KEY_CREATED_AT, TimeStamp.getCurrentTimeStamp());

        // return rows updated
        return database.update(MyDBHandler.TABLE_BITWRITER, values, MyDBHandler.KEY_ID
                + " = ?", new String[]{String.valueOf(bitwriterData.getId())});
    }

    // Columns follow allColumnsBitwriter: id, model, data, info, created_at
    private BitwriterData cursorToBitwriterData(Cursor cursor) {
        BitwriterData bw = new BitwriterData();
        bw.setId((int) cursor.getLong(0));
        bw.setModel(cursor.getString(1));
        bw.setTimestamp(cursor.getString(4));
        bw.setData(cursor.getBlob(2));
        bw.setInfo(cursor.getString(3));
        return bw;
    }
}
