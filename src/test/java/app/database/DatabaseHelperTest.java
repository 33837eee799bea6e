/*
 * Runs two database checks against a real SQLite database under Robolectric: that POIBookmarks
 * takes one row per _id and POIType pair, and that PreferredServiceAdapter counts repeated uses of
 * a service id.
 */
package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    @Test
    public void bookmarkRowIsKeptOncePerIdAndType() {
        SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        ContentValues row = new ContentValues();
        row.put("_id", "S12");
        row.put("DisplayName", "Piazza Duomo");
        row.put("POIType", 1);
        row.put("Latitude", 43.77);
        row.put("Longitude", 11.25);
        row.put("LastUpdate", 1000L);
        assertTrue(db.insert("POIBookmarks", null, row) != -1);
        // insert returns -1 when it fails, so the identical row, with the same _id and POIType, is
        // rejected.
        assertEquals(-1, db.insert("POIBookmarks", null, row));
        row.put("POIType", 2);
        // Changing only POIType gives a new key pair, so the same _id is stored a second time.
        assertTrue(db.insert("POIBookmarks", null, row) != -1);

        Cursor c = db.query("POIBookmarks", new String[] {"DisplayName", "Latitude"}, "_id=? and POIType=?",
                new String[] {"S12", "1"}, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals("Piazza Duomo", c.getString(0));
        assertEquals(43.77, c.getDouble(1), 1e-9);
        // A count of one confirms that the rejected duplicate left no second type 1 row.
        assertEquals(1, c.getCount());
        c.close();
    }

    @Test
    public void usageCountStartsAtOneAndGrows() {
        PreferredServiceAdapter adapter = new PreferredServiceAdapter(RuntimeEnvironment.getApplication());
        adapter.recordUsage(5);
        adapter.recordUsage(5);
        Cursor c = adapter.open().queryCount(5);
        assertTrue(c.moveToFirst());
        // Column 1 of the count row holds the usage count: the first recordUsage gives 1 and the
        // second raises it to 2.
        assertEquals(2, c.getInt(1));
        c.close();
    }
}
