/*
 * Stores and reads vehicle search history rows in the search_history SQLite table. Each row holds
 * year, make, model, platform number and name, vehicle id, and a created_at time set here on
 * insert or update. Every insert opens the handle from the shared MyDBHandler and closes it
 * afterwards. The count, lookup, list and delete-by-model methods read the database field without
 * opening it, so open() must have run first. Rows come back as SearchHistoryData, read either by
 * column name or by position.
 */
package com.norbelor.falcon.Database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.norbelor.falcon.utils.TimeStamp;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryDataSource {

	private static final String TAG = "SearchHistoryDataSource_CLASS";

	private static final boolean D = false;

	// Database fields
	private SQLiteDatabase database;

	/**
	 * Taken from MyDBHandler.getInstance(), so every instance of this class shares the same
	 * helper.
	 */
	private MyDBHandler dbHandler;

	/**
	 * Order matters: cursorToSearchHistoryData reads these columns by position 0 to 7, so
	 * reordering this array changes which field each value lands in.
	 */
	private String[] allColumnsHistory = { "id", "year", "make", "model", "platform_number", "platform_name",
			"vehicle_id", "created_at" };

	public SearchHistoryDataSource() {
		super();
		dbHandler = MyDBHandler.getInstance();

	}

	/**
	 * Sets the database field that the other methods use; getWritableDatabase can throw
	 * SQLException if the database cannot be opened for writing.
	 */
	public void open() throws SQLException {
		database = dbHandler.getWritableDatabase();
	}

	public void close() {
		dbHandler.close();
	}

	/**
	 * Counts by loading every row into a cursor and taking its size, so the cost grows with the
	 * table; an empty table gives 0.
	 */
	public int getSearchHistoryDataCount() {
		String countQuery = "SELECT  * FROM search_history";
		Cursor cursor = database.rawQuery(countQuery, null);
		int count = cursor.getCount();
		cursor.close();

		return count;
	}

	/**
	 * Opens the database itself, inserts one row stamped with the current time, and closes the
	 * handle before returning.
	 */
	public long createSearchHistoryDataField(String year, String make, String model, String platformNumber,
			String platformName, String vehicleID) {
		this.open();
		ContentValues values = new ContentValues();
		values.put("year", year);
		values.put("make", make);
		values.put("model", model);
		values.put("platform_number", platformNumber);
		values.put("platform_name", platformName);
		values.put("vehicle_id", vehicleID);
		values.put("created_at", TimeStamp.getCurrentTimeStamp());
		// SQLiteDatabase.insert returns the new row id, or -1 if the insert failed, and the caller
		// gets that value unchanged.
		long history_id = database.insert("search_history", null, values);
		database.close();
		return history_id;

	}

	/**
	 * Writes the same columns as createSearchHistoryDataField, but its parameters come in a
	 * different order (model, make, year, vehicle id, platform name, platform number), so callers
	 * must match this order.
	 */
	public long createWithModel(String model, String make, String year, String vehicleID, String platformName,
			String platformNumber) {
		this.open();
		ContentValues values = new ContentValues();
		values.put("created_at", TimeStamp.getCurrentTimeStamp());
		values.put("model", model);
		values.put("make", make);
		values.put("year", year);
		values.put("vehicle_id", vehicleID);
		values.put("platform_name", platformName);
		values.put("platform_number", platformNumber);

		long history_id = database.insert("search_history", null, values);
		database.close();
		return history_id;

	}

	/**
	 * Copies each field from the given object except its id and timestamp; the database assigns
	 * the id and created_at is set to now.
	 */
	public long createSearchHistoryData(SearchHistoryData searchHistoryData) {
		this.open();
		ContentValues values = new ContentValues();
		values.put("year", searchHistoryData.getYear());
		values.put("make", searchHistoryData.getMake());
		values.put("model", searchHistoryData.getModel());
		values.put("platform_number", searchHistoryData.getPlatformNumber());
		values.put("platform_name", searchHistoryData.getPlatformName());
		values.put("vehicle_id", searchHistoryData.getVehicleID());
		values.put("created_at", TimeStamp.getCurrentTimeStamp());
		long history_id = database.insert("search_history", null, values);
		database.close();
		return history_id;
	}

	// Deleting single SearchHistoryData
	public void deleteSearchHistoryData1(SearchHistoryData searchHistoryData) {
		this.open();
		long id = searchHistoryData.getId();
		// The numeric id is joined straight into the where clause, e.g. id 42 gives "id = 42"; no
		// bound arguments are used.
		database.delete("search_history", "id = " + id, null);
		this.close();
	}

	public void deleteSearchHistoryData2(SearchHistoryData searchHistoryData) {
		this.open();
		// Same delete as deleteSearchHistoryData1, but the id is passed as a bound "?" argument.
		database.delete("search_history", "id = ?",
				new String[] { String.valueOf(searchHistoryData.getId()) });
		this.close();
	}

	public void deleteAllSearchHistoryData() {
		System.out.println("searchHistoryData deleted all");
		Log.d(TAG, "delete all = ");
		this.open();
		// A null where clause makes SQLiteDatabase.delete remove every row in the table.
		database.delete("search_history", null, null);
		this.close();
	}

	/**
	 * Deletes only the first row whose model matches and returns true; with no match nothing is
	 * deleted and it returns false. It closes the database handle before returning.
	 */
	public boolean deleteSearchHistoryDataByModel(String Model) {
		boolean result = false;

		String query = "Select * FROM search_history WHERE model = ?";
		Cursor cursor = database.rawQuery(query, new String[] { String.valueOf(Model) });

		SearchHistoryData sh = new SearchHistoryData();
		if (cursor.moveToFirst()) {
			// Column 0 of "SELECT *" is parsed as the row id, so this depends on the table's first
			// column being id.
			sh.setId(Integer.parseInt(cursor.getString(0)));
			database.delete("search_history", "id = ?",
					new String[] { String.valueOf(sh.getId()) });

			result = true;

		}
		cursor.close();
		database.close();
		return result;

	}

	/**
	 * Returns the first row whose model matches.
	 */
	public SearchHistoryData getHistoryData(String model) {
		String selectQuery = "SELECT  * FROM search_history WHERE model = ?";
		Cursor c = database.rawQuery(selectQuery, new String[] { String.valueOf(model) });

		SearchHistoryData sh = new SearchHistoryData();
		if (c != null) {
			// If no row matches, moveToFirst fails and the first getter throws; the catch prints
			// the stack trace and an empty SearchHistoryData is returned instead of null.
			c.moveToFirst();
			try {
				sh.setId(c.getInt(c.getColumnIndex("id")));
				sh.setYear(c.getString(c.getColumnIndex("year")));
				sh.setMake(c.getString(c.getColumnIndex("make")));
				sh.setModel(c.getString(c.getColumnIndex("model")));
				sh.setPlatformNumber(c.getString(c.getColumnIndex("platform_number")));
				sh.setPlatformName(c.getString(c.getColumnIndex("platform_name")));
				sh.setVehicleID(c.getString(c.getColumnIndex("vehicle_id")));
				sh.setTimestamp(c.getString(c.getColumnIndex("created_at")));
			} catch (Exception e) {
				e.printStackTrace();
			}
			c.close();
			return sh;
		} else {
			return null;
		}

	}

	/**
	 * Reads columns by name, so column order in the table does not matter here; an empty table
	 * gives an empty list.
	 */
	public List<SearchHistoryData> getAllSearchHistoryDataList() {
		List<SearchHistoryData> historyDataList = new ArrayList<SearchHistoryData>();
		String selectQuery = "SELECT  * FROM search_history";
		Cursor c = database.rawQuery(selectQuery, null);

		if (c.moveToFirst()) {
			do {
				SearchHistoryData sh = new SearchHistoryData();
				sh.setId(c.getInt(c.getColumnIndex("id")));
				sh.setYear(c.getString(c.getColumnIndex("year")));
				sh.setMake(c.getString(c.getColumnIndex("make")));
				sh.setModel(c.getString(c.getColumnIndex("model")));
				sh.setPlatformNumber(c.getString(c.getColumnIndex("platform_number")));
				sh.setPlatformName(c.getString(c.getColumnIndex("platform_name")));
				sh.setVehicleID(c.getString(c.getColumnIndex("vehicle_id")));
				sh.setTimestamp(c.getString(c.getColumnIndex("created_at")));

				// Adding entry to list
				historyDataList.add(sh);
			} while (c.moveToNext());
		}
		c.close();
		return historyDataList;
	}

	/**
	 * Same result as getAllSearchHistoryDataList, but asks only for allColumnsHistory and maps
	 * each row by position through cursorToSearchHistoryData.
	 */
	public List<SearchHistoryData> getAllSearchHistoryData1() {
		List<SearchHistoryData> historyDataList = new ArrayList<SearchHistoryData>();

		Cursor cursor = database.query("search_history", allColumnsHistory, null, null, null, null, null);

		// On an empty result the cursor is already after the last row, so the loop body never
		// runs.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			SearchHistoryData newSH = cursorToSearchHistoryData(cursor);
			historyDataList.add(newSH);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		return historyDataList;

	}

	/**
	 * Unlike the list methods, this opens the database itself before querying.
	 */
	public SearchHistoryData[] getAllSearchHistoryDataArray() {
		List<SearchHistoryData> historyDataList = new ArrayList<SearchHistoryData>();
		String selectQuery = "SELECT  * FROM search_history";
		this.open();
		Cursor c = database.rawQuery(selectQuery, null);

		if (c.moveToFirst()) {
			do {
				SearchHistoryData sh = new SearchHistoryData();
				sh.setId(c.getInt(c.getColumnIndex("id")));
				sh.setYear(c.getString(c.getColumnIndex("year")));
				sh.setMake(c.getString(c.getColumnIndex("make")));
				sh.setModel(c.getString(c.getColumnIndex("model")));
				sh.setPlatformNumber(c.getString(c.getColumnIndex("platform_number")));
				sh.setPlatformName(c.getString(c.getColumnIndex("platform_name")));
				sh.setVehicleID(c.getString(c.getColumnIndex("vehicle_id")));
				sh.setTimestamp(c.getString(c.getColumnIndex("created_at")));

				// Adding entry to list
				historyDataList.add(sh);
			} while (c.moveToNext());
		}
		c.close();
		SearchHistoryData[] HistoryDataArray = new SearchHistoryData[historyDataList.size()];
		// The array is sized to the list, so toArray fills it and returns it; with no rows the
		// result is a zero-length array.
		HistoryDataArray = historyDataList.toArray(HistoryDataArray);
		return HistoryDataArray;
	}

	// Updating single entry
	public int updateSearchHistoryData(SearchHistoryData searchHistoryData) {
		// Matches the row by id, rewrites every other column and refreshes created_at to the
		// current time; it returns the number of rows changed, which is 0 when no row has that id.
		this.open();
		
		ContentValues values = new ContentValues();
		values.put("year", searchHistoryData.getYear());
		values.put("make", searchHistoryData.getMake());
		values.put("model", searchHistoryData.getModel());
		values.put("platform_number", searchHistoryData.getPlatformNumber());
		values.put("platform_name", searchHistoryData.getPlatformName());
		values.put("vehicle_id", searchHistoryData.getVehicleID());
		values.put("created_at", TimeStamp.getCurrentTimeStamp());

		// updating row
		return database.update("search_history", values, "id = ?",
				new String[] { String.valueOf(searchHistoryData.getId()) });
	}

	/**
	 * Relies on the cursor's columns arriving in allColumnsHistory order; the id is read as a long
	 * and narrowed to int.
	 */
	private SearchHistoryData cursorToSearchHistoryData(Cursor cursor) {
		SearchHistoryData sh = new SearchHistoryData();
		sh.setId((int) cursor.getLong(0));
		sh.setYear(cursor.getString(1));
		sh.setMake(cursor.getString(2));
		sh.setModel(cursor.getString(3));
		sh.setPlatformNumber(cursor.getString(4));
		sh.setPlatformName(cursor.getString(5));
		sh.setVehicleID(cursor.getString(6));
		sh.setTimestamp(cursor.getString(7));

		return sh;
	}

}
