/*
 * Stores and looks up camera bookmarks in the CamBookmarks table of the DatabaseHelper database.
 * open must be called first, because database stays null until then. Lookups return open cursors,
 * which the caller closes.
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

public class CamBookmarkAdapter {

    public DatabaseHelper dbHelper;
    public SQLiteDatabase database;
    public final Context context;

    public CamBookmarkAdapter(Context context){
        this.context = context;
    }

    public CamBookmarkAdapter open() {
        dbHelper = new DatabaseHelper(context);
        database = dbHelper.getWritableDatabase();
        return this;
    }

    /**
     * Deletes by _id. Returns true when at least one row was removed, and false for an unknown id.
     */
    public boolean deleteBookmark(String id)
    {
        String where =
                String.format(Locale.US, "%s=?",
                        "_id");
        String[] whereArgs = new String[] {id};
        return database.delete("CamBookmarks", where, whereArgs) > 0;
    }

    /**
     * Stamps LastUpdate with the current time in milliseconds. Returns the new row id, or -1 when
     * the insert fails, for example for an _id already present, since _id is the primary key.
     */
    public long insertBookmark(String id, String name, LatLng coords, String url)
    {
        ContentValues contentValues = new ContentValues();
        contentValues.put("_id", id);
        contentValues.put("DisplayName", name);
        contentValues.put("Latitude", coords.latitude);
        contentValues.put("Longitude", coords.longitude);
        contentValues.put("Url", url);
        contentValues.put("LastUpdate", System.currentTimeMillis());
        return database.insert("CamBookmarks", null, contentValues);
    }

    public Cursor fetchBookmark(String id) {
        String[] columns = new String[]{"_id",
                "DisplayName",
                "Latitude",
                "Longitude",
                "Url"};
        String selection = String.format(Locale.US, "%s=?",
                "_id");
        String[] selectionArgs = new String[]{id};
        // Because _id is the primary key, the cursor holds at most one row.
        Cursor c = database.query(true, "CamBookmarks", columns, selection, selectionArgs, null, null, null, null);
        return c;
    }

    /**
     * Finds bookmarks strictly inside bounds, so points on an edge are left out. The limits are
     * bound as text, and the numeric columns' affinity turns them into numbers for the comparison.
     * NumberFormat keeps at most three fraction digits, so 45.46789 is sent as 45.468. Newest
     * LastUpdate comes first, with ties ordered by DisplayName.
     */
    public Cursor queryBookmarksInBounds(LatLngBounds bounds) {
        NumberFormat nf = NumberFormat.getInstance(Locale.US);
        String[] columns = new String[]{"_id",
                "DisplayName",
                "Latitude",
                "Longitude",
                "Url"};
        String where =
        String.format(Locale.US, "%s>? AND %s<? AND %s>? AND %s<?",
                "Latitude",
                "Latitude",
                "Longitude",
                "Longitude");
        String[] whereArgs =
                new String[]{nf.format(bounds.southwest.latitude),
                        nf.format(bounds.northeast.latitude),
                        nf.format(bounds.southwest.longitude),
                        nf.format(bounds.northeast.longitude)};
        String orderBy =
                String.format(Locale.US, "%s DESC, %s",
                        "LastUpdate",
                        "DisplayName");
        Cursor c = database.query(true,
                "CamBookmarks", columns, where, whereArgs,
                null, null, orderBy, null);
        return c;
    }
}
