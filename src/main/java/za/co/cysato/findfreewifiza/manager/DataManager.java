/*
 * Caches LocationEntity rows in a local SQLite table and reads them back by id or all at once.
 * Each public method opens the database through the nested SQLiteOpenHelper, runs one insert,
 * delete or query on the shared _db field, and closes the helper in finally, so no connection is
 * held between calls. Failures are logged and swallowed, so callers get nothing, false, null, or
 * an empty or partial list instead of an exception.
 */
package za.co.cysato.findfreewifiza.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.LinkedList;
import java.util.List;

import za.co.cysato.findfreewifiza.entities.LocationEntity;

public class DataManager {
	private static final String TAG = DataManager.class.getSimpleName();
	
	private static final String DATABASE_NAME = "WifiFindFree";
	private static final String DATABASE_TABLE_ITEM_CACHE_SPOT = "ItemCacheSpot";
	private String[] columnsSpot = new String[] {
		"id",
		"cityid",
		"name",
		"city",
		"openingtime",
		"address",
		"colocatedservice",
		"connectiondatalimit",
		"connectiontimelimit",
		"serviceprovider",
		"lat",
		"long"
	};
	private String[] columnsCity = new String[] {
		"id",
		"name",
		"istown",
		"lat",
		"long"
	};
	/**
	 * Changing this number makes SQLiteOpenHelper call onUpgrade on the next open, which drops and
	 * recreates the table, so every cached row is lost.
	 */
	private static final int DATABASE_VERSION = 10;

	/**
	 * Every column, lat and lng included, is text; the read methods convert coordinates with
	 * Cursor.getFloat. There is no key or unique constraint on id, so inserting the same id twice
	 * stores two rows.
	 */
	private static final String ITEM_CACHE_SPOT_TABLE_CREATE = 
		" create table " + DATABASE_TABLE_ITEM_CACHE_SPOT + "(" +
			"id" + " varchar(50), " +	//id
			"cityID" + " varchar(50), " +	//cityID
			"name" + " varchar(250)," +	//spotname
			"city" + " varchar(250)," +	//city
			"openingTime" + " varchar(10)," +	//opening time
			"address" + " varchar(500)," +	//address
			"coLocatedService" + " varchar(50)," +	//colocatedservice
			"connectionDataLimit" + " varchar(50)," +	//dataconnectionlimit
			"connectionTimeLimit" + " varchar(50)," +	//timeconnectionlimit
			"serviceProvider" + " varchar(50)," +	//serviceprovider
			"lat" + " varchar(50)," +	//Latitude
			"lng" + " varchar(50)" +	//Longitude
		");";
	
	private final Context _context;
	private DatabaseHelper _dbHelper;
	/**
	 * Set by open and reused by every operation; it stays null if the very first open fails.
	 */
	private SQLiteDatabase _db;
	
	public DataManager(Context ctx) {
		_context = ctx;
		_dbHelper = new DatabaseHelper(_context);
	}
	
	/**
	 * An exception from getWritableDatabase is logged, not rethrown, and _db keeps its previous
	 * value; after a failed first open it is null, so the caller's next _db call throws
	 * NullPointerException inside that caller's own catch block.
	 */
	private DataManager open() throws SQLException {
		try {
			_db = _dbHelper.getWritableDatabase();
		} catch (Exception e) {
			Log.e(TAG, "ERROR OCCURRED", e);
		}
		return this;
	}

	/**
	 * Closing the helper closes the database _db points to, so _db must not be used again until
	 * the next open.
	 */
	private void close() {
		_dbHelper.close();
	}
	
	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}
		
		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs only when the database file is first created; later schema changes go through
			// onUpgrade.
			db.execSQL(ITEM_CACHE_SPOT_TABLE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_ITEM_CACHE_SPOT);
			db.execSQL(ITEM_CACHE_SPOT_TABLE_CREATE);
		}
		
	}
	
	public void insertLocation(LocationEntity item) {
		try {
			open();
			ContentValues values = new ContentValues();
			// cityID is never put, so it stays NULL in rows written here.
			values.put("id", item.getId());
			values.put("name", item.getName());
			values.put("city", item.getCity());
			values.put("openingTime", item.getOpeningTime());
			values.put("address", item.getAddress());
			values.put("coLocatedService", item.getCoLocatedService());
			values.put("connectionDataLimit", item.getConnectionDataLimit());
			values.put("connectionTimeLimit", item.getConnectionTimeLimit());
			values.put("serviceProvider", item.getServiceProvider());
			values.put("lat", item.getLat());
			values.put("lng", item.getLng());
			
			// The row id returned by insert is not used, so callers get no signal of whether a row
			// was written.
			_db.insert(DATABASE_TABLE_ITEM_CACHE_SPOT,
					null, values);
		} catch (Exception e) {
			Log.e(TAG, "ERROR OCCURRED", e);
		} finally {
			close();
		}
	}
	
	public boolean deleteLocation(String id) {
		open();
		boolean delete = false;
		try {
			// Removes every row with this id, duplicates included, and gives true when at least
			// one went; an unknown id or a failure gives false.
			delete = (_db.delete(DATABASE_TABLE_ITEM_CACHE_SPOT, "id = ?", new String[] { id }) > 0);
		} catch (Exception e) {
			Log.e(TAG, "ERROR", e);
		} finally {
			close();
		}
		return delete;
	}
	
	/**
	 * Returns the matching row built from the projected columns, or null when no row matches or
	 * the open or query fails.
	 */
	public LocationEntity getLocationById(String id)
    {
		LocationEntity item = null;
        Cursor cursor = null;
        open();
        try {
            cursor = _db.query(true, DATABASE_TABLE_ITEM_CACHE_SPOT, new String[] {
                    "id",
                    "name",
					"city",
					"openingTime",
					"address",
					"coLocatedService",
					"connectionDataLimit",
					"connectionTimeLimit",
					"serviceProvider",
					"lat",
					"lng"
            }, "id = ?", new String[] { id },
                    null, null, null, null);
            // Each pass replaces item, so with duplicate ids the last row the cursor visits is the
            // one returned.
            while (cursor.moveToNext()) {
                item = new LocationEntity();
                item.setId(cursor.getString(0));
				item.setName(cursor.getString(1));
				item.setCity(cursor.getString(2));
				item.setOpeningTime(cursor.getString(3));
				item.setAddress(cursor.getString(4));
				item.setCoLocatedService(cursor.getString(5));
				item.setConnectionDataLimit(cursor.getString(6));
				item.setConnectionTimeLimit(cursor.getString(7));
				item.setServiceProvider(cursor.getString(8));
				// Indices follow the projection order: 9 is lat, 10 is lng; getFloat converts the
				// stored text, so "12.5" reads back as 12.5f.
				item.setLat(cursor.getFloat(9));
				item.setLng(cursor.getFloat(10));
            }
        }catch(Exception e)
        {
            Log.e(TAG, "ERROR", e);
        }finally {
            // The cursor is closed before the helper, on both the normal and the failed path.
            if (cursor != null && !cursor.isClosed()) {
                cursor.moveToFirst();
                cursor.close();
            }
            close();
        }
		
        return item;
    }
	
	public List<LocationEntity> getAllLocations()
    {
		// Starts empty, so an empty table or a failed open or query returns an empty list, never
		// null.
		List<LocationEntity> items = new LinkedList<LocationEntity>();
        Cursor cursor = null;
        open();
        try {
            // distinct is true, so rows identical in all eleven selected columns come back once;
            // with no selection every row is read.
            cursor = _db.query(true, DATABASE_TABLE_ITEM_CACHE_SPOT, new String[] {
					"id",
					"name",
					"city",
					"openingTime",
					"address",
					"coLocatedService",
					"connectionDataLimit",
					"connectionTimeLimit",
					"serviceProvider",
					"lat",
					"lng"
            }, null, null,
                    null, null, null, null);
            while (cursor.moveToNext()) {
            	LocationEntity item = new LocationEntity();
				item.setId(cursor.getString(0));
				item.setName(cursor.getString(1));
				item.setCity(cursor.getString(2));
				item.setOpeningTime(cursor.getString(3));
				item.setAddress(cursor.getString(4));
				item.setCoLocatedService(cursor.getString(5));
				item.setConnectionDataLimit(cursor.getString(6));
				item.setConnectionTimeLimit(cursor.getString(7));
				item.setServiceProvider(cursor.getString(8));
				item.setLat(cursor.getFloat(9));
				item.setLng(cursor.getFloat(10));
				items.add(item);
            }
        }catch(Exception e)
        {
            // A failure part way through the loop keeps the items already added, so the returned
            // list may be partial.
            Log.e(TAG, "ERROR", e);
        }finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.moveToFirst();
                cursor.close();
            }
            close();
        }
		
        return items;
    }
}
