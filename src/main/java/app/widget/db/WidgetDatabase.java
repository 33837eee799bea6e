/*
 * Keeps rows of a Widgets table keyed by widget id, each holding a POI id, name, type and
 * coordinates. open must be called before any other method: it creates the helper and the writable
 * database the others use, and until then database is null.
 */
package app.widget.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.gms.maps.model.LatLng;

import app.database.DatabaseHelper;

import java.text.NumberFormat;
import java.util.Locale;

public class WidgetDatabase {
    public SQLiteDatabase database;
    public DatabaseHelper dbHelper;
    public final Context context;

    public WidgetDatabase(Context context) {
        this.context = context;
    }


    public long insertWidget(int widgetId, String POIId, String name, int POIType, LatLng pos) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("_id", widgetId);
        initialValues.put("POIId", POIId);
        initialValues.put("Name", name);
        initialValues.put("POIType", POIType);
        initialValues.put("Latitude", pos.latitude);
        initialValues.put("Longitude", pos.longitude);

        // Returns the new row id, or -1 if the insert fails.
        return database.insert("Widgets", null, initialValues);
    }

    public WidgetDatabase open() {
        dbHelper = new DatabaseHelper(context);
        database = dbHelper.getWritableDatabase();
        return this;
    }

    public boolean deleteWidget(int rowID) {
        // With grouping on, 12345 would format as "12,345" and match no _id.
        NumberFormat nf = NumberFormat.getInstance(Locale.US);
        // ids must not contain grouping separators
        nf.setGroupingUsed(false);

        // Specify criteria for deleting record
        String where = String.format(Locale.US,"%s=?", "_id");
        String[] whereArgs = new String[]{nf.format(rowID)};
        // True only when at least one row was removed.
        return database.delete("Widgets", where, whereArgs) > 0;
    }

    public Cursor queryWidget(int widgetId) {
        NumberFormat nf = NumberFormat.getInstance(Locale.US);
        // ids must not contain grouping separators
        nf.setGroupingUsed(false);

        String[] columns = new String[] {
                "_id",
                "POIId",
                "Name",
                "Latitude",
                "Longitude",
        };
        String[] params = {nf.format(widgetId)};

        // The leading true makes the query distinct. POIType is not among the returned columns,
        // and the caller must close the cursor.
        return database.query(true, "Widgets", columns,
                String.format(Locale.US,"%s=?", "_id"), params, null, null, null, null);
    }
}
