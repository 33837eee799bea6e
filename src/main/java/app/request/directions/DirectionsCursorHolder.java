/*
 * Pairs a context with a trip bookmark store and a cursor. open must run before helper is used,
 * and close releases the store's database helper.
 */
package app.request.directions;

import android.content.Context;
import android.database.Cursor;

import app.database.TripBookmarkStore;

public class DirectionsCursorHolder {
    public Context context;
    public TripBookmarkStore helper;
    public Cursor cursor;

    public DirectionsCursorHolder(Context context) {
        this.context = context;
    }

    /**
     * Each call creates a new store and replaces the previous reference.
     */
    public void open() {
        helper = new TripBookmarkStore(context);
        helper.open();
    }

    public void close() {
        if (helper != null)
            helper.dbHelper.close();
    }
}
