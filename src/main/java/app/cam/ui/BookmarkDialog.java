/*
 * Lets the user save a point as a bookmark through an alert dialog whose text field starts with
 * the given name. On confirmation it opens the bookmark store, inserts a row only when the id has
 * none yet, and shows a toast. The cursor and database are closed in the finally block whether or
 * not the insert succeeded, and any exception is swallowed.
 */
package app.cam.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.maps.model.LatLng;

import app.database.CamBookmarkAdapter;

import it.zalledor.temporealeataf.R;


public class BookmarkDialog implements BookmarkTarget {
	
	/**
	 * Created on the first confirmation and reused by later dialogs; closeDb closes its database
	 * but keeps the object.
	 */
	public CamBookmarkAdapter bookmarkDb;
	
	public Context context;
	
	public BookmarkDialog(Context context){
		this.context = context;
	}
	
	
	public void addBookmark(final String id, final String name, final String nickname, final LatLng coordinates) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.AppTheme_Dialog_Alert_F2m);
		builder.setTitle(context.getString(R.string.global__add_to_bookmarks));
		final EditText input = new EditText(context);
		input.setText(name);
		// Use the edit text as the dialog's content view
		builder.setView(input);
		builder.setPositiveButton(context.getString(R.string.global__yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int whichButton) {
				Cursor c = null;
				try {
					if (bookmarkDb == null) {
						bookmarkDb = new CamBookmarkAdapter(context);
					}
					bookmarkDb.open();
					c = bookmarkDb.fetchBookmark(id);
					
					// An existing id keeps its stored name, so editing the name has no effect on a
					// duplicate; the toast shows in both cases.
					if (c.getCount() == 0) {
						bookmarkDb.insertBookmark(id, input.getText().toString(), coordinates, nickname);
					}
					Toast.makeText(context, context.getString(R.string.global__poi_added_to_bookmarks),
							Toast.LENGTH_SHORT).show();
		            
				} catch (Exception ex) {
					if (ex.getMessage() != null) {
						getClass().getName();
						ex.getMessage();
					}
				} finally {
					if (c != null) {
						c.close();
					}
					// Runs after every confirmation, success or failure, so the database never
					// stays open between dialogs.
					closeDb();
				}
			}
		});
		builder.setNegativeButton(context.getString(R.string.global__no),null);
		builder.create().show();
	}
	
	
	/**
	 * Does nothing when no confirmation has yet created the adapter.
	 */
	public void closeDb() {
		if (bookmarkDb != null) {
			bookmarkDb.database.close();
		}
	}
}
