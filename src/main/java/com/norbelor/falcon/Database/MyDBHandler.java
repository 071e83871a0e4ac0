package com.norbelor.falcon.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norbelor.falcon.UncaughtExceptionHandler.DirectechsMobile;
import com.norbelor.falcon.utils.TimeStamp;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages all database transactions to the SQLite database.
 */
public class MyDBHandler extends SQLiteOpenHelper {

    // Logging flag
    private static final boolean D = false;

    // Log cat tag
    private static final String TAG = "MyDBHandler_CLASS";

    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "DirectedDB.db";

    // Table Names
    public static final String TABLE_BITWRITER = "bitwriter";
    /**
     * This table is created and dropped here, but no method in this class reads or writes it.
     */
    public static final String TABLE_SEARCH_HISTORY = "search_history";

    // Common column names
    public static final String KEY_ID = "id";
    /**
     * Column name used by both tables.
     */
    public static final String KEY_MODEL = "model";
    public static final String KEY_CREATED_AT = "created_at";
    public static final String KEY_INFO = "info";

    // Bitwriter table - column names
    public static final String KEY_DATA = "data";


    // Search History table - column names
    public static final String KEY_YEAR = "year";
    public static final String KEY_MAKE = "make";
    public static final String KEY_PLATFORM_NAME = "platform_name";
    public static final String KEY_PLATFORM_NUMBER = "platform_number";
    public static final String KEY_VEHICLE_ID = "vehicle_id";

    // Table Create Statements
    // Bitwriter table create statement
    private static final String CREATE_TABLE_BITWRITER = "CREATE TABLE "
            + TABLE_BITWRITER + "(" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + " ," + KEY_MODEL
            + " TEXT," + KEY_DATA + " BLOB," + KEY_INFO + " TEXT,"
            + KEY_CREATED_AT + " TEXT" + ")";


    // Search History table create statement
    private static final String CREATE_TABLE_SEARCH_HISTORY = "CREATE TABLE "
            + TABLE_SEARCH_HISTORY + "(" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + "," + KEY_YEAR
            + " TEXT," + KEY_MAKE + " TEXT," + KEY_MODEL + " TEXT,"
            + KEY_PLATFORM_NUMBER + " TEXT," + KEY_PLATFORM_NAME + " TEXT,"
            + KEY_VEHICLE_ID + " TEXT," + KEY_CREATED_AT + " TEXT" + ")";


    private static MyDBHandler singleton = null;

    private Context ctxt = null;



    /**
     * Public, so a separate helper can still be built outside getInstance, with its own connection
     * to the same file.
     */
    public MyDBHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        ctxt = context;

    }


    /**
     * Created lazily with the application context from DirectechsMobile. Synchronized, so two
     * first calls still build only one helper.
     */
    synchronized static MyDBHandler getInstance() {
        if (singleton == null) {
            singleton = new MyDBHandler(DirectechsMobile.getDirectechsMobileContext());
        }
        return (singleton);
    }

    synchronized Context getDatabaseContext() {
        return (ctxt);
    }

    /**
     * Creates the database tables if they do not exist. This is only
     * called by Android if the database does not exist on the device.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // creating required tables
        db.execSQL(CREATE_TABLE_BITWRITER);
        // Both tables are created together, and only when the database file does not yet exist.
        db.execSQL(CREATE_TABLE_SEARCH_HISTORY);
    }

    /**
     * Runs when DATABASE_VERSION is raised. Both tables are dropped and recreated, so all stored
     * bitwriter data and search history is lost.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // on upgrade drop older tables
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_BITWRITER);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SEARCH_HISTORY);

        // create new tables
        onCreate(db);
    }

    /**
     * Only forces the database to be created or opened; the handle it returns is discarded.
     */
    public void open() throws SQLException {
        getWritableDatabase();
    }

    /**
     * Closes the database connection.
     */
    @Override
    public void close() {
        // getWritableDatabase first reopens the handle if it was closed, so close() can be called
        // more than once.
        SQLiteDatabase db = getWritableDatabase();
        db.close();
    }

    /**
     * Inserts values from a {@link BitwriterData} model into a new database row.
     * Values for ID and timestamp will be ignored.
     *
     * @param bitwriterData The {@link BitwriterData} model to store
     */
    public long createBitwriterData(BitwriterData bitwriterData) {
        // Each method here takes and releases its own hold on the shared connection, so it does
        // not need open() and leaves the connection open for other holders of this helper.
        SQLiteDatabase db = getWritableDatabase();
        db.acquireReference();
        ContentValues values = new ContentValues();
        values.put(KEY_MODEL, bitwriterData.getModel());
        values.put(KEY_DATA, bitwriterData.getData());
        values.put(KEY_INFO, bitwriterData.getInfo());
        // The stored timestamp always comes from TimeStamp; any id or timestamp in bitwriterData
        // is ignored.
        values.put(KEY_CREATED_AT, TimeStamp.getCurrentTimeStamp());

        // insert row
        long bitwriter_id = db.insert(TABLE_BITWRITER, null, values);
        db.close();
        return bitwriter_id;
    }

    public long createBitwriterDataField(String model, byte[] data, String info) {
        SQLiteDatabase db = getWritableDatabase();
        db.acquireReference();
        ContentValues values = new ContentValues();
        values.put(KEY_MODEL, model);
        values.put(KEY_DATA, data);
        values.put(KEY_INFO, info);
        values.put(KEY_CREATED_AT, TimeStamp.getCurrentTimeStamp());

        // insert row
        long bitwriter_id = db.insert(TABLE_BITWRITER, null, values);
        db.close();
        return bitwriter_id;
    }

    /**
     * Gets a single {@link BitwriterData} from the database based on the Model.
     * If no row matches, the returned object keeps its fields unset.
     *
     * @param model The model to query for
     * @return The {@link BitwriterData} read from the database
     */

    public BitwriterData getBitwriterData(String model) {

        SQLiteDatabase db = getReadableDatabase();
        db.acquireReference();
        String selectQuery = "SELECT  * FROM " + TABLE_BITWRITER + " WHERE " + KEY_MODEL + " = ?";
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(model)});
        BitwriterData bw = new BitwriterData();
        if (c != null) {
            // Only the first matching row is read.
            if (c.moveToFirst()) {
                try {
                    bw.setId(c.getInt(c.getColumnIndex(KEY_ID)));
                    bw.setData(c.getBlob(c.getColumnIndex(KEY_DATA)));
                    bw.setModel(c.getString(c.getColumnIndex(KEY_MODEL)));
                    bw.setInfo(c.getString(c.getColumnIndex(KEY_INFO)));
                    bw.setTimestamp(c.getString(c.getColumnIndex(KEY_CREATED_AT)));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            c.close();
        } else {
            bw = null;
        }
        db.close();
        return bw;
    }

    /**
     * Gets all the {@link BitwriterData}s stored in the database.
     *
     * @return All the {@link BitwriterData}s in the database
     */

    public List<BitwriterData> getAllBitwriterDataLIst() {
        List<BitwriterData> bitWriterDataList = new ArrayList<BitwriterData>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_BITWRITER;

        SQLiteDatabase db = getReadableDatabase();
        db.acquireReference();
        Cursor c = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                BitwriterData bw = new BitwriterData();
                bw.setId(c.getInt(c.getColumnIndex(KEY_ID)));
                bw.setData(c.getBlob(c.getColumnIndex(KEY_DATA)));
                bw.setModel(c.getString(c.getColumnIndex(KEY_MODEL)));
                bw.setInfo(c.getString(c.getColumnIndex(KEY_INFO)));
                bw.setTimestamp(c.getString(c.getColumnIndex(KEY_CREATED_AT)));
                // adding to al list
                bitWriterDataList.add(bw);

            } while (c.moveToNext());
        }
        c.close();
        db.close();
        return bitWriterDataList;
    }

    /**
     * Gets all the {@link BitwriterData}s stored in the database.
     *
     * @return All the {@link BitwriterData}s in the database
     */
    public BitwriterData[] getAllBitwriterDataArray() {
        List<BitwriterData> bitWriterDataList = new ArrayList<BitwriterData>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_BITWRITER;

        SQLiteDatabase db = getReadableDatabase();
        db.acquireReference();
        Cursor c = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                BitwriterData bw = new BitwriterData();
                bw.setId(c.getInt(c.getColumnIndex(KEY_ID)));
                bw.setData(c.getBlob(c.getColumnIndex(KEY_DATA)));
                bw.setModel(c.getString(c.getColumnIndex(KEY_MODEL)));
                bw.setInfo(c.getString(c.getColumnIndex(KEY_INFO)));
                bw.setTimestamp(c.getString(c.getColumnIndex(KEY_CREATED_AT)));
                // adding to list
                bitWriterDataList.add(bw);

            } while (c.moveToNext());
        }
        c.close();
        db.close();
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
        SQLiteDatabase db = getWritableDatabase();
        db.acquireReference();
        ContentValues values = new ContentValues();
        values.put(KEY_MODEL, bitwriterData.getModel());
        values.put(KEY_DATA, bitwriterData.getData());
        values.put(KEY_INFO, bitwriterData.getInfo());
        values.put(KEY_CREATED_AT, TimeStamp.getCurrentTimeStamp());

        // return rows updated
        int rows = db.update(TABLE_BITWRITER, values, KEY_ID
                + " = ?", new String[]{String.valueOf(bitwriterData.getId())});
        db.close();
        return rows;

    }

    /**
     * Deletes a {@link BitwriterData} from the database. Will match based on
     * ID.
     *
     * @param bitwriterDatal The {@link BitwriterData} to delete from the
     * database
     */
    public void deleteBitwriterData(BitwriterData bitwriterDatal) {
        SQLiteDatabase db = getWritableDatabase();
        db.acquireReference();
        // Deletes by id; nothing happens when the id is absent.
        db.delete(TABLE_BITWRITER, KEY_ID + " = ?",
                new String[]{String.valueOf(bitwriterDatal.getId())});
        db.close();
    }

    public boolean deleteBitwriterDataByModel(String Model) {
        boolean result = false;
        String query = "Select * FROM " + TABLE_BITWRITER + " WHERE " + KEY_MODEL + " = ?";
        SQLiteDatabase db = this.getWritableDatabase();
        db.acquireReference();
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(Model)});

        BitwriterData bw = new BitwriterData();

        // Only the first row with this model is deleted. Returns false when none matches.
        if (cursor.moveToFirst()) {
            // id is read from column 0 as text and parsed, which relies on SELECT * putting id
            // first.
            bw.setId(Integer.parseInt(cursor.getString(0)));
            db.delete(TABLE_BITWRITER, KEY_ID + " = ?", new String[]{String.valueOf(bw.getId())});
            result = true;
        }
        cursor.close();
        db.close();
        return result;
    }
}
