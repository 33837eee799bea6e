/*
 * Base class for two bookmark dialogs shown on the given context. The POI options dialog lists
 * direction choices, and a PoiOptionClickListener passes the chosen index to onPlaceSelected,
 * which subclasses implement. The add dialog lets the user edit the name, then inserts the POI
 * into the bookmark database. The database adapter is created on first use, opened for each insert
 * and closed afterwards.
 */
package app.map;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import app.database.PoiBookmarkAdapter;

import com.google.android.gms.maps.model.LatLng;

import it.zalledor.temporealeataf.R;

public abstract class BookmarkDialogs implements PlaceSelectionListener {

	public PoiBookmarkAdapter database;
	public Context context;

	public BookmarkDialogs(Context context) {
		this.context = context;
	}

	/**
	 * The POI name is formatted into the title. The item clicked is passed on as its index in the
	 * string array.
	 */
	public void showPoiOptionsDialog(final String poiName, final LatLng location) {
		androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(
				this.context, R.style.AppTheme_Dialog_Alert_F2m);

		builder.setTitle(String.format(
				this.context.getString(R.string.global__POI_options),
				poiName));

		builder.setItems(this.context.getResources().getStringArray(R.array.directions__get_directions_from_to_array), new PoiOptionClickListener(this, poiName, location));

		builder.setNegativeButton(this.context.getString(R.string.global__close),
				null);

		builder.create().show();
	}

	/**
	 * id and type together identify the bookmark. The name saved is whatever is in the edit box
	 * when Yes is pressed, not the name passed in.
	 */
	public void showAddBookmarkDialog(final String id, final String name, final int type, final LatLng position) {
		androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(
				this.context, R.style.AppTheme_Dialog_Alert_F2m);

		builder.setTitle(this.context
				.getString(R.string.global__add_to_bookmarks));

		final EditText editText = new EditText(this.context);

		editText.setText(name);

		// show the edit box as the dialog's content view
		builder.setView(editText);

		builder.setPositiveButton(
				this.context.getString(R.string.global__yes),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, final int whichButton) {
						Cursor c = null;

						try {
							if (database == null)
								database = new PoiBookmarkAdapter(
										context);

							database.open();

							c = database.fetchPoi(id, type);

							// Inserts only when no row exists for this id and type, so a duplicate
							// is skipped. The toast is shown in both cases.
							if (c.getCount() == 0)
								database.insertPoi(id, editText.getText().toString(), type, position);

							Toast.makeText(context,
									context.getString(R.string.global__poi_added_to_bookmarks),
									Toast.LENGTH_SHORT).show();

						} catch (Exception e) {
							// Falls back to toString when the exception has no message.
							String msg = e.getMessage();
							if (msg != null)
								Log.e(getClass().getName(), msg, e);
							else
								Log.e(getClass().getName(), e.toString(), e);
						} finally {
							// Runs on success or failure. It closes the cursor and the helper, but
							// the adapter stays in database and is opened again next time.
							if (c != null)
								c.close();
							closeDatabase(BookmarkDialogs.this);
						}
					}

				});

		builder.setNegativeButton(this.context.getString(R.string.global__no),
				null);

		builder.create().show();
	}

	/**
	 * Closes only the helper; the adapter object is kept for reuse.
	 */
	public static void closeDatabase(final BookmarkDialogs dialogs) {
		if (dialogs.database != null)
			dialogs.database.dbHelper.close();
	}
}
