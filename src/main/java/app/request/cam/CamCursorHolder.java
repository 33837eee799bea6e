/*
 * Keeps a context, a cam bookmark adapter and a cursor together so that callers can release the
 * adapter's database helper through close.
 */
package app.request.cam;

import android.content.Context;
import android.database.Cursor;

import app.database.CamBookmarkAdapter;

public class CamCursorHolder {
    public Context context;
    public CamBookmarkAdapter helper;
    public Cursor cursor;

    /**
     * Does nothing when no helper was assigned, and the cursor itself is not closed here.
     */
    public void close() {
        if (helper != null)
            helper.dbHelper.close();
    }

    public CamCursorHolder(Context context) {
        this.context = context;
    }
}
