/*
 * Counts how often each service code is used, in the PreferredService table. recordUsage is the
 * entry point: it opens the database, reads the count, then either updates it or inserts a first
 * row, and closes everything again. The other methods need open to have been called.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Locale;

public class PreferredServiceAdapter {

    public DatabaseHelper dbHelper;
    public SQLiteDatabase database;
    public final Context context;

    public PreferredServiceAdapter(Context context){
        this.context = context;
    }

    public PreferredServiceAdapter open() {
        dbHelper = new DatabaseHelper(context);
        database = dbHelper.getWritableDatabase();
        return this;
    }

    /**
     * Overwrites Count and stamps LastUpdate for one code; returns false when no row has that
     * code.
     */
    public final boolean updateCount(int id, int count)
    {
        ContentValues cv = new ContentValues();
        cv.put("_id", id);
        cv.put("Count", count);
        cv.put("LastUpdate", System.currentTimeMillis());
        String where =
                String.format(Locale.US, "%s=?",
                        "_id");
        String[] whereArgs = new String[] {String.valueOf(id)};
        return database.update("PreferredService", cv, where, whereArgs) > 0;
    }

    /**
     * A code's first use starts at a Count of 1. Returns -1 if the code already has a row, since
     * _id is the primary key.
     */
    public final long insertCount(int id)
    {
        ContentValues cv = new ContentValues();
        cv.put("_id", id);
        cv.put("Count", 1);
        cv.put("LastUpdate", System.currentTimeMillis());
        return database.insert("PreferredService", null, cv);
    }

    public final Cursor queryCount(int id) {
        String[] columns = new String[]{"_id",
                "Count"};
        String where =
                String.format(Locale.US, "%s=?",
                        "_id");
        String[] whereArgs = new String[] {String.valueOf(id)};
        Cursor c = database.query(true, "PreferredService",
                                  columns, where, whereArgs, null, null, null, null);
        return c;
    }

    /**
     * Read, then write: a code with Count 3 ends at 4, and an unknown code gets a new row with 1.
     * Errors are printed and dropped. The finally block closes the cursor and the helper, and
     * closing the helper also closes database, so open must run again before the other methods are
     * used.
     */
    public void recordUsage(int serviceCode) {

        Cursor queryResult = null;
        try {

            open();
            //1. get usage count
            // update value
            // if not found insert 1
            queryResult = queryCount(serviceCode);
            if (queryResult.moveToFirst()) {
                //update
                int count = queryResult.getInt(queryResult.getColumnIndex("Count")) + 1;
                updateCount(serviceCode, count);
            } else {
                //insert
                insertCount(serviceCode);
            }

        } catch (Exception e) {
            this.getClass().getName();
            e.getMessage();
            e.printStackTrace();
        }
        finally
        {
            if (queryResult != null)
                queryResult.close();
            dbHelper.close();
        }
    }
}
