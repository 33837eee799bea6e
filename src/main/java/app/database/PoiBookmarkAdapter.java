/*
 * Stores and looks up POI bookmarks in the POIBookmarks table, where a bookmark is identified by
 * its id together with its POI type. open must run before any other call. Query methods return
 * open cursors for the caller to close.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.text.NumberFormat;
import java.util.Locale;

public class PoiBookmarkAdapter {

    public DatabaseHelper dbHelper;
    public SQLiteDatabase database;
    public final Context context;

    public PoiBookmarkAdapter(Context context){
        this.context = context;
    }

    public PoiBookmarkAdapter open() {
        dbHelper = new DatabaseHelper(context);
        database = dbHelper.getWritableDatabase();
        return this;
    }
    /**
     * Removes only the row matching both id and type, and returns true when a row was deleted. The
     * type is bound as text made by NumberFormat and compared against the numeric column.
     */
    public boolean deletePoi(String id, int poiType)
    {
        NumberFormat nf = NumberFormat.getInstance(Locale.US);
        String where = String.format(Locale.US,
                "%s=? AND %s=?",
                "_id",
                "POIType");
        String[] whereArgs = new String[] {id, nf.format(poiType)};
        return database.delete("POIBookmarks", where, whereArgs) > 0;
    }
    /**
     * The same id may be stored once per type; repeating an (id, type) pair makes insert return
     * -1. LastUpdate is the current time in milliseconds.
     */
    public long insertPoi(String id, String name, int poiType, LatLng coords)
    {
        ContentValues contentValues = new ContentValues();
        contentValues.put("_id", id);
        contentValues.put("DisplayName", name);
        contentValues.put("POIType", poiType);
        contentValues.put("Latitude", coords.latitude);
        contentValues.put("Longitude", coords.longitude);
        contentValues.put("LastUpdate", System.currentTimeMillis());
        return database.insert("POIBookmarks", null, contentValues);
    }
    /**
     * Matching on both id and type gives at most one row; POIType is not among the returned
     * columns.
     */
    public Cursor fetchPoi(String id, int poiType) {
        NumberFormat nf = NumberFormat.getInstance(Locale.US);
        String stringId = String.format("Id: %s - Ty: %d", id, poiType);
        String[] columns = new String[]{"_id",
                "DisplayName",
                "Latitude",
                "Longitude"};
        String selection = String.format(Locale.US, "%s=? AND %s=?",
                "_id",
                "POIType");
        String[] selectionArgs = new String[]{id, nf.format(poiType)};
        Cursor c = database.query(true, "POIBookmarks", columns, selection, selectionArgs, null, null, null, null);
        return c;
    }
    /**
     * Bookmarks of one type strictly inside bounds, newest LastUpdate first and then by
     * DisplayName. Coordinates are sent with at most three fraction digits, so 7.123456 becomes
     * 7.123.
     */
    public Cursor queryPoisInBounds(int poiType, LatLngBounds bounds) {
        NumberFormat nf = NumberFormat.getInstance(Locale.US);
        String[] columns = new String[]{"_id",
                "POIType",
                "DisplayName",
                "Latitude",
                "Longitude"};
        String where =
                String.format(Locale.US, "%s=? AND %s>? AND %s<? AND %s>? AND %s<?",
                        "POIType",
                        "Latitude",
                        "Latitude",
                        "Longitude",
                        "Longitude");
        String[] whereArgs =
                new String[]{nf.format(poiType),
                        nf.format(bounds.southwest.latitude),
                        nf.format(bounds.northeast.latitude),
                        nf.format(bounds.southwest.longitude),
                        nf.format(bounds.northeast.longitude)};
        String orderBy =
                String.format(Locale.US, "%s DESC, %s",
                        "LastUpdate",
                        "DisplayName");
        Cursor c = database.query(true,
                "POIBookmarks", columns, where, whereArgs,
                null, null, orderBy, null);
        return c;
    }
}
