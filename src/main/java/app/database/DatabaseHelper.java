/*
 * Creates and migrates the app's SQLite database at version 7, holding trip, POI and camera
 * bookmarks, service usage counts and widget entries. SQLiteOpenHelper calls onCreate when no
 * database exists and onUpgrade when the stored version is lower. The layouts built by onCreate
 * must therefore match what onUpgrade produces from any older version. The adapters in this
 * package depend on these table and column names.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.Locale;

public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        // Raising 7 makes existing installs run onUpgrade with their old version, so each new
        // version needs a case that leads to the layout onCreate builds.
        super(context, "FreeToMoveDB", null, 7);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.w("DbAdapter", "Creating database");
        String createTripBookmarks =
                String.format("create table %s ("
                        + "%s text primary key, " // Id
                        + "%s text not null, "  // DisplayName
                        + "%s text not null, "  // FromLocation
                        + "%s numeric not null, " // FromLatitude
                        + "%s numeric not null, " // FromLongitude
                        + "%s text not null, "  // ToLocation
                        + "%s numeric not null, " // ToLatitude
                        + "%s numeric not null, " // ToLongitude
                        + "%s numeric not null, " // ModalityType
                        + "%s numeric not null);"// LastUpdate
                        ,"TripBookmarks",
                        "_id",
                        "DisplayName",
                        "FromLocation",
                        "FromLatitude",
                        "FromLongitude",
                        "ToLocation",
                        "ToLatitude",
                        "ToLongitude",
                        "ModalityType",
                        "LastUpdate");
        // POI bookmarks are keyed on the pair (_id, POIType), so one id may be saved once under
        // each type.
        String createPoiBookmarks =
                String.format("create table %s ("
                                + "%s text not null, "    // Id
                                + "%s text not null, "  // DisplayName
                                + "%s numeric not null, "   // POIType
                                + "%s numeric not null, " // Latitude
                                + "%s numeric not null, " // Longitude
                                + "%s numeric not null, "// LastUpdate
                                + "primary key (%s, %s));"
                        ,"POIBookmarks",
                        "_id",
                        "DisplayName",
                        "POIType",
                        "Latitude",
                        "Longitude",
                        "LastUpdate",
                        "_id",
                        "POIType");
        String createCamBookmarks =
                String.format("create table %s ("
                                + "%s text primary key, " // Id
                                + "%s text not null, "  // DisplayName
                                + "%s numeric not null, " // Latitude
                                + "%s numeric not null, " // Longitude
                                + "%s text not null, "  // Url
                                + "%s numeric not null);"// LastUpdate
                        ,"CamBookmarks",
                        "_id",
                        "DisplayName",
                        "Latitude",
                        "Longitude",
                        "Url",
                        "LastUpdate");
        // One usage count per service code, keyed on the code itself.
        String createPreferredService =
                String.format("create table %s ("
                                + "%s numeric primary key, "    // Service code
                                + "%s numeric not null, "       // Count
                                + "%s numeric not null);"       // LastUpdate
                        ,"PreferredService",
                        "_id",
                        "Count",
                        "LastUpdate");
        // One row per widget id, naming the POI that widget shows.
        String createPoiWidget =
                String.format("create table %s ("
                                + "%s numeric primary key, "    // WidgetId
                                + "%s text not null, "          // POI Id
                                + "%s numeric not null, "       // POI Type
                                + "%s text not null, "          // POI Name
                                + "%s numeric not null, "       // POI Latitude
                                + "%s numeric not null);"       // POI Longitude
                        ,"Widgets",
                        "_id",
                        "POIId",
                        "POIType",
                        "Name",
                        "Latitude",
                        "Longitude");
        db.execSQL(createTripBookmarks);
        db.execSQL(createPoiBookmarks);
        db.execSQL(createCamBookmarks);
        db.execSQL(createPreferredService);
        db.execSQL(createPoiWidget);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w("DbAdapter", "Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data");
        String createCamBookmarks;
        String createPreferredService;
        String createPoiWidget;
        switch (oldVersion)
        {
            case 1:
            case 2:
                //create cam alerts table only
                createCamBookmarks =
                        String.format("create table %s ("
                                        + "%s text primary key, " // Id
                                        + "%s text not null, "  // DisplayName
                                        + "%s numeric not null, " // Latitude
                                        + "%s numeric not null, " // Longitude
                                        + "%s text not null);"   // Url
                                ,"CamBookmarks",
                                "_id",
                                "DisplayName",
                                "Latitude",
                                "Longitude",
                                "Url");
                // Created without LastUpdate, because case 3, reached by fall-through, adds that
                // column to all three bookmark tables.
                db.execSQL(createCamBookmarks);
            // SQLite adds a NOT NULL column only when it has a non-null default, so rows already
            // present get the upgrade time in milliseconds as their LastUpdate. Locale.US keeps
            // the %d digits plain ASCII in the SQL.
            case 3:
                //add new columns
                db.execSQL(String.format(Locale.US,
                        "alter table %s add %s numeric default %d not null;",
                        "TripBookmarks",
                        "LastUpdate",
                        System.currentTimeMillis()));
                db.execSQL(String.format(Locale.US,
                        "alter table %s add %s numeric default %d not null;",
                        "POIBookmarks",
                        "LastUpdate",
                        System.currentTimeMillis()));
                db.execSQL(String.format(Locale.US,
                        "alter table %s add %s numeric default %d not null;",
                        "CamBookmarks",
                        "LastUpdate",
                        System.currentTimeMillis()));
            case 4:
                //create preferred services table
                createPreferredService =
                        String.format("create table %s ("
                                        + "%s numeric primary key, "    // Service code
                                        + "%s numeric not null, " // Count
                                        + "%s numeric not null);"// LastUpdate
                                , "PreferredService",
                                "_id",
                                "Count",
                                "LastUpdate");
                // Same layout as the one onCreate builds.
                db.execSQL(createPreferredService);
            case 5:
                //create widget table
                createPoiWidget =
                        String.format("create table %s ("
                                        + "%s numeric primary key, "    // WidgetId
                                        + "%s text not null, "          // POI Id
                                        + "%s numeric not null, "       // POI Type
                                        + "%s text not null, "          // POI Name
                                        + "%s numeric not null, "       // POI Latitude
                                        + "%s numeric not null);"       // POI Longitude
                                , "Widgets",
                                "_id",
                                "POIId",
                                "POIType",
                                "Name",
                                "Latitude",
                                "Longitude");
                db.execSQL(createPoiWidget);
            // SQLite cannot change a primary key in place, so the table is renamed, recreated with
            // the (_id, POIType) key and refilled from the copy.
            case 6:
                //POIBookmarks, change key
                String tempTable = String.format("temp_%s", "POIBookmarks");
                db.execSQL(String.format("ALTER TABLE %s RENAME TO %s;","POIBookmarks", tempTable));
                String createNewPoiBookmarks =
                        String.format("create table %s ("
                                        + "%s text not null, "    // Id
                                        + "%s text not null, "  // DisplayName
                                        + "%s numeric not null, "   // POIType
                                        + "%s numeric not null, " // Latitude
                                        + "%s numeric not null, " // Longitude
                                        + "%s numeric not null, "
                                        + "primary key (%s, %s));"
                                , "POIBookmarks",
                                "_id",
                                "DisplayName",
                                "POIType",
                                "Latitude",
                                "Longitude",
                                "LastUpdate",
                                "_id",
                                "POIType");
                db.execSQL(createNewPoiBookmarks);
                // SELECT * copies by position, so the old table must have these six columns in
                // this order, with LastUpdate last as case 3 appends it. Since SQLiteOpenHelper
                // runs onUpgrade in a transaction, a failing step rolls back the whole upgrade.
                db.execSQL(String.format("INSERT INTO %s SELECT * FROM %s", "POIBookmarks", tempTable));
                // Dropped only after the copy succeeded, so the rows always exist in at least one
                // table.
                db.execSQL(String.format("DROP TABLE %s", tempTable));
                break;
            default:
                break;
        }
    }
}
