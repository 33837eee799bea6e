/*
 * Saves the current journey as a bookmark when the user confirms the dialog. On click it creates
 * the owner's TripBookmarkStore on first use, opens it, and looks up a bookmark keyed by the
 * origin and destination names. It inserts a row with the trimmed typed name and the route type
 * only when that key is not yet stored. The cursor and the database are released in the finally
 * block whatever happens.
 */
package app.directions.ui;

import android.content.DialogInterface;
import android.database.Cursor;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import app.database.TripBookmarkStore;
import it.zalledor.free2move.business.directions.JourneyLocation;
import it.zalledor.temporealeataf.R;

public class BookmarkSaveListener implements DialogInterface.OnClickListener {

    public final EditText nameInput;
    public final JourneyLocation from;
    public final JourneyLocation to;
    public final int routeType;
    public final StopPointLauncher owner;

    public BookmarkSaveListener(StopPointLauncher owner, JourneyLocation from, JourneyLocation to, EditText nameInput, int routeType) {
        this.owner = owner;
        this.from = from;
        this.to = to;
        this.nameInput = nameInput;
        this.routeType = routeType;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Cursor c = null;
        try {
            // owner.database is shared with the launcher and is closed again at the end of every
            // click, so it is reopened each time.
            if(owner.database == null) {
                owner.database = new TripBookmarkStore(owner.context);
            }
            owner.database.open();

            // The key uses names only, so "Central Station" to "Airport" gives "Central
            // Station|Airport". Any two journeys with the same two names share a key, and only the
            // first one is stored.
            String uid = from.getName() + "|" + to.getName();
            c = owner.database.getBookmark(uid);
            if (c.getCount() == 0) {
                owner.database.saveBookmark(uid, nameInput.getText().toString().trim(), from, to, routeType);
            }

            // The toast appears whether the row was inserted or already existed. It does not
            // appear when an earlier step threw.
            Toast.makeText(owner.context, owner.context.getString(R.string.global__poi_added_to_bookmarks), Toast.LENGTH_SHORT).show();
        }
        catch(Exception e) {
            // A failure to open, query or insert is logged and swallowed, and the user sees no
            // message.
            Log.e(getClass().getName(), "Could not save bookmark: " + e.getMessage(), e);
        }
        finally {
            // c is still null if the store failed before getBookmark returned a cursor.
            if(c != null) {
                c.close();
            }
            StopPointLauncher.closeDatabase(owner);
        }
    }
}
