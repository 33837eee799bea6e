/*
 * Stores trip bookmarks in the TripBookmarks SQLite table. Each bookmark holds an origin and a
 * destination with names and coordinates, a transport mode value and a save time. open() must be
 * called first, because it creates the helper and the writable database that saveBookmark,
 * findInBounds, deleteBookmark and getBookmark all reach through the shared database field. Reads
 * return raw Cursors, which the caller iterates and closes.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.gms.maps.model.LatLngBounds;

import it.zalledor.free2move.business.directions.JourneyLocation;

import java.text.NumberFormat;
import java.util.Locale;

public class TripBookmarkStore {

	public final Context context;
	public DatabaseHelper dbHelper;
	public SQLiteDatabase database;
	/**
	 * Formats the bound coordinates as query arguments with a '.' decimal separator whatever the
	 * device locale. Its default keeps at most three fraction digits, so 45.46789 is sent as
	 * "45.468".
	 */
	public NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);
	
	public TripBookmarkStore(Context context) {
		this.context = context;
	}

	/**
	 * Flattens both locations into name, latitude and longitude columns and stamps LastUpdate with
	 * the current time in milliseconds. It returns the row id from insert, which is -1 when the
	 * insert fails.
	 */
	public long saveBookmark(String uniqueId, String displayName, JourneyLocation from, JourneyLocation to, int requestType) {

		ContentValues map = new ContentValues();
		map.put("_id", uniqueId);
		map.put("DisplayName", displayName);

		map.put("FromLocation", from.getName());
		map.put("FromLatitude", from.getLocation().latitude);
		map.put("FromLongitude", from.getLocation().longitude);
		map.put("ToLocation", to.getName());
		map.put("ToLatitude", to.getLocation().latitude);
		map.put("ToLongitude", to.getLocation().longitude);
		
		map.put("ModalityType", requestType);
		map.put("LastUpdate", System.currentTimeMillis());

		return database.insert("TripBookmarks", null, map);
	}

	/**
	 * Returns distinct bookmarks whose origin and destination both fall inside the rectangle, with
	 * the newest LastUpdate first and ties ordered by DisplayName.
	 */
	public Cursor findInBounds(LatLngBounds bounds) {

		String[] columns = new String[] { 
				"_id",
				"DisplayName",
				"FromLocation",
				"FromLatitude",
				"FromLongitude", 
				"ToLocation",
				"ToLatitude",
				"ToLongitude",
				"ModalityType"
		};

		// Both the origin and the destination must lie inside the bounds
		String whereClause = String.format(Locale.US, "(%s>=? AND %s<=? AND %s>=? AND %s<=?) AND (%s>=? AND %s<=? AND %s>=? AND %s<=?)", 
				"FromLatitude", 
				"FromLatitude",
				"FromLongitude", 
				"FromLongitude",
				"ToLatitude",
				"ToLatitude",
				"ToLongitude", 
				"ToLongitude");
		// The argument order matches the placeholders: south, north, west, east, once for the From
		// columns and then again for the To columns.
		String[] whereArgs = new String[] { 
				numberFormat.format(bounds.southwest.latitude), 
				numberFormat.format(bounds.northeast.latitude), 
				numberFormat.format(bounds.southwest.longitude), 
				numberFormat.format(bounds.northeast.longitude),
				numberFormat.format(bounds.southwest.latitude), 
				numberFormat.format(bounds.northeast.latitude), 
				numberFormat.format(bounds.southwest.longitude), 
				numberFormat.format(bounds.northeast.longitude) };

		String orderBy = String.format("%s DESC, %s", 
				"LastUpdate", 
				"DisplayName");

		return database.query(true, "TripBookmarks", columns, whereClause, whereArgs, null, null, orderBy, null);
	}

	
	public TripBookmarkStore open() {
		dbHelper = new DatabaseHelper(context);
		database = dbHelper.getWritableDatabase();

		return this;
	}

	public boolean deleteBookmark(String uniqueId) {
		String whereClause = String.format(Locale.US, "%s=?",  "_id");
		String[] whereArgs = new String[] { uniqueId };
		// True when at least one row with this id was removed, false when none matched.
		return (database.delete("TripBookmarks", whereClause, whereArgs) > 0);
	}
	public Cursor getBookmark(String uniqueId) {

		String[] columns = new String[] { 
				"_id",
				"DisplayName",
				"FromLocation",
				"FromLatitude",
				"FromLongitude", 
				"ToLocation",
				"ToLatitude",
				"ToLongitude",
				"ModalityType"
		};
		
		String whereClause = String.format(Locale.US, "%s=?",  "_id");
		String[] whereArgs = new String[] { uniqueId };

		// Uses the same column set as findInBounds, filtered on _id; an unknown id yields an empty
		// cursor.
		return database.query(true, "TripBookmarks", columns, whereClause, whereArgs, null, null, null, null);
	}

	
	
}
