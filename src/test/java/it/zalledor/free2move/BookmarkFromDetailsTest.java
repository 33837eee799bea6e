/*
 * Robolectric tests that go from Home to each kind of place screen through the grid, open the
 * first row's details dialog and press its bookmark button. addTwice confirms the add dialog
 * twice. refused then checks, on the details opened again, that the button is greyed and has no
 * click listener. The database is checked at the end through BookmarksTest.rows. AppChain moves
 * between activities and does the timed waits, and ShadowDialog's latest dialog is how each helper
 * finds the dialog that a click has just shown.
 */
package it.zalledor.free2move;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import it.zalledor.free2move.park.ParkHomeTest;
import it.zalledor.temporealeataf.R;

/** Bookmarks added from the details dialog of each kind of place, reached from Home: stored once, not offered again. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkFromDetailsTest {

	@Test
	public void everyPlaceDialogBookmarksItsPlaceOnceAndThenGreysTheButton() throws Exception {
		try (AppChain chain = new AppChain()) {
			ParkHomeTest.locate(chain, 43.7715, 11.2540);
			Activity home = chain.home(0);
			// Each row pairs the tag of a Home grid button with the id of the bookmark button in
			// that kind's details dialog, so one loop covers all six kinds.
			Object[][] kinds = {
					{"PARKS_TAG", R.id.park_details__bookmarks},
					{"VMS_TAG", R.id.vms_details__bookmarks},
					{"BIKE_SHARING_TAG", R.id.bike_sharing_details__bookmarks},
					{"TRAIN_STATION_TAG", R.id.train_station_details__bookmarks},
					{"WEATHER_TAG", R.id.weather_details__bookmarks},
					{"POLLUTION_TAG", R.id.pollution_details__bookmarks}};
			for (Object[] kind : kinds) {
				int button = (Integer) kind[1];
				Activity screen = open(chain, home, (String) kind[0]);
				addTwice(firstRowDetails(chain, screen, button), button);
				// The details are opened again because the greyed state is checked on a new
				// dialog, not on the one addTwice dismissed.
				refused(firstRowDetails(chain, screen, button), button);
				// Finishing the screen goes back to Home, so the next open starts from the grid
				// again.
				screen.finish();
			}
			// Each place has one row even though it was confirmed twice, with " (mio)" appended
			// once; rows sort by POIType, e.g. park 1 before VMS 5 and pollution 140 last.
			assertEquals("[PK01 Parcheggio Stazione (mio) 1, VM01 Viale Lavagnini (mio) 5, BK02 Bici Duomo (mio) 8,"
					+ " TS01 Firenze Santa Maria Novella (mio) 108, WT01 Meteo Centro (mio) 139, PL02 Centralina Boboli (mio) 140]",
					BookmarksTest.rows(chain.app, "select _id, DisplayName, POIType from POIBookmarks order by POIType"));
		}
	}

	@Test
	public void aCamIsBookmarkedOnceWithItsImageAddress() throws Exception {
		try (AppChain chain = new AppChain()) {
			ParkHomeTest.locate(chain, 43.7760, 11.2480);
			Activity home = chain.home(0);
			Activity cams = open(chain, home, "CAM_TAG");
			addTwice(firstRowDetails(chain, cams, R.id.cam_details__bookmarks), R.id.cam_details__bookmarks);
			refused(firstRowDetails(chain, cams, R.id.cam_details__bookmarks), R.id.cam_details__bookmarks);
			// The cam goes to CamBookmarks, with a URL made of the server base, "/1/CamImage/" and
			// its id, and POIBookmarks stays empty.
			assertEquals("[CM01 Viale Strozzi (mio) " + BookmarksTest.server(chain) + "/1/CamImage/CM01]",
					BookmarksTest.rows(chain.app, "select _id, DisplayName, Url from CamBookmarks"));
			assertEquals("[]", BookmarksTest.rows(chain.app, "select _id from POIBookmarks"));
		}
	}

	/**
	 * The details' bookmark button: the add dialog offers the place's name, the user edits it and confirms; a second
	 * tap in the same dialog confirmed again stores nothing more. The details opened again show the button greyed and
	 * inert.
	 */
	static void addTwice(Dialog details, int button) {
		// The listener has to be there before adding; refused checks afterwards that it is gone.
		assertTrue(details.findViewById(button).hasOnClickListeners());
		for (int i = 0; i < 2; i++) {
			details.findViewById(button).performClick();
			// The add dialog is taken as the latest dialog, so the click must show it straight
			// away.
			AlertDialog add = (AlertDialog) ShadowDialog.getLatestDialog();
			EditText name = BookmarksTest.find(add.getWindow().getDecorView(), EditText.class);
			// The table check expects " (mio)" only once per name, so the second confirmation must
			// not store a new row.
			name.setText(name.getText() + " (mio)");
			add.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// Idling the main looper runs the work posted by the confirmation, so the toast exists
			// before it is read.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("Added to bookmarks", ShadowToast.getTextOfLatestToast());
		}
		details.dismiss();
	}

	/** Clicks the Home grid button tagged tag; gives the started screen. */
	static Activity open(AppChain chain, Activity home, String tag) {
		GridView grid = home.findViewById(R.id.home__buttons_container);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Views are built from the adapter, not read from the grid's children, so buttons that
			// are not laid out are reached too.
			View button = grid.getAdapter().getView(i, null, grid).findViewById(R.id.grid_view_button__button);
			// The loop keeps going after a match, so every button with this tag is clicked.
			if (tag.equals(button.getTag()))
				button.performClick();
		}
		return chain.next(5000);
	}

	/** The details show the bookmark button greyed, and tapping it does nothing. */
	static void refused(Dialog details, int button) {
		ImageView bookmark = details.findViewById(button);
		assertNotNull(bookmark.getColorFilter());
		assertFalse(bookmark.hasOnClickListeners());
		details.dismiss();
	}

	/** The first row of the screen's list opens its details, showing the bookmark button. */
	static Dialog firstRowDetails(AppChain chain, Activity screen, int button) {
		ListView[] list = new ListView[1];
		// The one-element array lets the lambda keep the list it found; the wait allows up to 10 s
		// for the adapter to hold more than one row.
		assertTrue(chain.waitFor(() -> (list[0] = screen.findViewById(R.id.amazing_list_view__list)) != null
				&& list[0].getAdapter() != null && list[0].getAdapter().getCount() > 1, 10000));
		// Stored so that the wait below accepts only a dialog shown after the click.
		Dialog before = ShadowDialog.getLatestDialog();
		list[0].performItemClick(list[0].getAdapter().getView(0, null, list[0]), 0, 0);
		// Up to 10 s for a new dialog that is showing with the bookmark button present and
		// visible.
		assertTrue(chain.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(button) != null
				&& ShadowDialog.getLatestDialog().findViewById(button).getVisibility() == View.VISIBLE, 10000));
		return ShadowDialog.getLatestDialog();
	}
}
