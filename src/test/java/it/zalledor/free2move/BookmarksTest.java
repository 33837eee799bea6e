/*
 * Robolectric tests of bookmarks: adding one from a stop's details, the bookmarks screen that puts
 * boxes in columns ordered by recorded service use, opening a box, and selecting boxes with long
 * clicks to delete them in action mode. Most tests write bookmarks straight to the database with
 * the app's stores, record usage through PreferredServiceAdapter, and open the screen through
 * options menu item 7. The static helpers read the box views and run raw SQL queries.
 * BookmarkFromDetailsTest uses them too. AppChain gives the application context, the next started
 * activity and timed waits.
 */
package it.zalledor.free2move;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.android.gms.maps.model.LatLng;

import app.database.CamBookmarkAdapter;
import app.database.DatabaseHelper;
import app.database.PoiBookmarkAdapter;
import app.database.PreferredServiceAdapter;
import app.database.TripBookmarkStore;
import app.directions.ui.BookmarkDirectionsSettingsFragment;
import app.directions.ui.DirectionsSettingsDialog;
import app.map.BookmarkDialogs;
import it.zalledor.free2move.business.directions.JourneyLocation;
import it.zalledor.temporealeataf.R;

/** Bookmarks: added from a detail dialog, listed by type in order of use, opened, selected and deleted. */
@RunWith(RobolectricTestRunner.class)
public class BookmarksTest {

	@Test
	public void stopBookmarkedFromItsDetailsIsStoredOnceAndNotOfferedAgain() throws Exception {
		try (AppChain chain = new AppChain()) {
			Activity stops = stopsNearTheDuomo(chain);
			Dialog details = openFirstStop(chain, stops);
			// The stop details dialog has the stop's name as its title.
			assertEquals("Duomo", ((TextView) details.findViewById(android.R.id.title)).getText().toString());

			details.findViewById(R.id.schedule_details__bookmarks).performClick();
			AlertDialog add = (AlertDialog) ShadowDialog.getLatestDialog();
			EditText name = find(add.getWindow().getDecorView(), EditText.class);
			// The add dialog starts with the stop's name, which the user can then edit.
			assertEquals("Duomo", name.getText().toString());
			name.setText("Duomo (casa)");
			add.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("Added to bookmarks", ShadowToast.getTextOfLatestToast());
			// The row holds the id, the edited name and POIType 0, the type used for stops here.
			assertEquals("[FI003 Duomo (casa) 0]", rows(chain.app, "select _id, DisplayName, POIType from POIBookmarks"));

			details.dismiss();
			// Opened again, the button is still visible but has no listener and has a colour
			// filter.
			ImageView again = (ImageView) openFirstStop(chain, stops).findViewById(R.id.schedule_details__bookmarks);
			assertEquals(View.VISIBLE, again.getVisibility());
			assertFalse(again.hasOnClickListeners());
			assertNotNull(again.getColorFilter());
		}
	}

	@Test
	public void bookmarksScreenShowsEveryTypeByUseRefreshedFromTheServer() throws Exception {
		try (AppChain chain = new AppChain()) {
			Activity home = chain.home(0);
			// Ten bookmarks: eight places, one cam and one trip.
			bookmarkOneOfEach(chain.app);
			// Each service type is used once; pollution, 140, gets three more uses so it ranks
			// first.
			for (int service : new int[] {0, 1, 3, 5, 6, 8, 108, 139})
				new PreferredServiceAdapter(chain.app).recordUsage(service);
			for (int i = 0; i < 3; i++)
				new PreferredServiceAdapter(chain.app).recordUsage(140);

			Activity bookmarks = openBookmarks(chain, home);
			assertTrue(bookmarks instanceof BookmarksHome);
			// columns filled in turn, the most used service (pollution) first
			assertEquals("[Centralina Gramsci, Stazione SMN, Duomo, Parcheggio Stazione, Viale Strozzi, Viale Lavagnini,"
					+ " Casa - Lavoro, Bici Duomo, Firenze SMN, Meteo Centro]", names(bookmarks).toString());

			assertEquals("212 free of 600", text(box(bookmarks, "Parcheggio Stazione"), R.id.bookmark_park_box__capacity));
			assertEquals("2 free of 15", text(box(bookmarks, "Bici Duomo"), R.id.bookmark_bike_park_box__capacity));
			assertEquals("Lavori in corso: rallentamenti verso Piazza della Liberta",
					text(box(bookmarks, "Viale Lavagnini"), R.id.bookmark_vms_box__message));
			// The stop box holds one child view for each schedule, three here.
			ViewGroup schedules = box(bookmarks, "Duomo").findViewById(R.id.bookmark_stop_box__schedules);
			assertEquals(3, schedules.getChildCount());
			assertEquals("Temperature: 18 °C", text(box(bookmarks, "Meteo Centro"), R.id.bookmark_weather_box__temperature));
			assertEquals("Rain: No", text(box(bookmarks, "Meteo Centro"), R.id.bookmark_weather_box__rain));
			assertTrue(text(box(bookmarks, "Centralina Gramsci"), R.id.bookmark_pollution_box__last_update).startsWith("Last update: "));
			// The last update line has to be a real update, not the failure message.
			assertFalse(text(box(bookmarks, "Centralina Gramsci"), R.id.bookmark_pollution_box__last_update).contains("Could not"));
			View cam = box(bookmarks, "Viale Strozzi");
			// The cam image loaded, so the "not available" view stays hidden.
			assertNotNull(((ImageView) cam.findViewById(R.id.bookmark_cam_box__cam_imgview)).getDrawable());
			assertEquals(View.GONE, cam.findViewById(R.id.bookmark_cam_box__image_not_available).getVisibility());
		}
	}

	@Test
	public void openingABookmarkShowsItsDetailsOrTheJourneySettings() throws Exception {
		try (AppChain chain = new AppChain()) {
			Activity home = chain.home(0);
			bookmarkOneOfEach(chain.app);
			new PreferredServiceAdapter(chain.app).recordUsage(0);
			new PreferredServiceAdapter(chain.app).recordUsage(6);
			Activity bookmarks = openBookmarks(chain, home);

			box(bookmarks, "Duomo").performClick();
			// The condition is never true, so this just lets 500 ms of pending work run before the
			// dialog is read.
			chain.waitFor(() -> false, 500);
			Dialog stop = ShadowDialog.getLatestDialog();
			assertEquals("Duomo", ((TextView) stop.findViewById(android.R.id.title)).getText().toString());
			// opened from the bookmarks: no second bookmark offered
			assertEquals(View.GONE, stop.findViewById(R.id.schedule_details__bookmarks).getVisibility());
			stop.dismiss();

			box(bookmarks, "Casa - Lavoro").performClick();
			chain.waitFor(() -> false, 500);
			// The fragment is looked up by the class name of DirectionsSettingsDialog as its tag,
			// yet the instance is the bookmark subclass.
			DialogFragment journey = (DialogFragment) ((FragmentActivity) bookmarks).getSupportFragmentManager()
					.findFragmentByTag(DirectionsSettingsDialog.class.getName());
			assertTrue(journey instanceof BookmarkDirectionsSettingsFragment);
			assertTrue(journey.getDialog().isShowing());
		}
	}

	@Test
	public void selectedBookmarksAreDeletedFromTheListAndTheDatabase() throws Exception {
		try (AppChain chain = new AppChain()) {
			Activity home = chain.home(0);
			bookmarkOneOfEach(chain.app);
			// Only stops, trips and bikes have usage, so only their four boxes show.
			for (int service : new int[] {0, 6, 8})
				new PreferredServiceAdapter(chain.app).recordUsage(service);
			Activity bookmarks = openBookmarks(chain, home);
			assertEquals("[Stazione SMN, Duomo, Casa - Lavoro, Bici Duomo]", names(bookmarks).toString());

			for (String name : new String[] {"Duomo", "Casa - Lavoro", "Bici Duomo"})
				assertTrue(box(bookmarks, name).performLongClick());
			// A selected box uses the selected border drawable as its background.
			assertEquals(R.drawable.bookmark_box_border_selected, shadowOf(box(bookmarks, "Casa - Lavoro").getBackground()).getCreatedFromResId());
			deleteItem(bookmarks).performClick();
			chain.waitFor(() -> names(bookmarks).size() == 1, 3000);

			assertEquals("[Stazione SMN]", names(bookmarks).toString());
			// Stop FI003 and bike BK02 are gone while the unshown kinds stay; the only trip has
			// been deleted.
			assertEquals("[FI001 0, PK01 1, VM01 5, TS01 108, WT01 139, PL01 140]", rows(chain.app, "select _id, POIType from POIBookmarks order by POIType"));
			assertEquals("[]", rows(chain.app, "select _id from TripBookmarks"));
		}
	}

	// ---- the rules the jobs rest on

	@Test
	public void deselectingOneOfTwoBikeOrPollutionBookmarksKeepsTheOtherSelected() throws Exception {
		try (AppChain chain = new AppChain()) {
			Activity home = chain.home(0);
			poi(chain.app, "BK01", "Bici Stazione", 8, 43.776, 11.248);
			poi(chain.app, "BK02", "Bici Duomo", 8, 43.7735, 11.2565);
			poi(chain.app, "PL01", "Centralina Gramsci", 140, 43.775, 11.27);
			poi(chain.app, "PL02", "Centralina Boboli", 140, 43.763, 11.248);
			new PreferredServiceAdapter(chain.app).recordUsage(8);
			new PreferredServiceAdapter(chain.app).recordUsage(140);
			Activity bookmarks = openBookmarks(chain, home);

			for (String[] pair : new String[][] {{"Bici Stazione", "Bici Duomo"}, {"Centralina Gramsci", "Centralina Boboli"}}) {
				// The first box is selected, then the second, then the first is long-clicked again
				// to deselect it; only the second should stay selected.
				box(bookmarks, pair[0]).performLongClick();
				box(bookmarks, pair[1]).performLongClick();
				box(bookmarks, pair[0]).performLongClick();
				assertEquals(R.drawable.bookmark_box_border, shadowOf(box(bookmarks, pair[0]).getBackground()).getCreatedFromResId());
				assertEquals(R.drawable.bookmark_box_border_selected, shadowOf(box(bookmarks, pair[1]).getBackground()).getCreatedFromResId());
				deleteItem(bookmarks).performClick();
				// The delete has to remove only the second box of each pair.
				assertTrue(chain.waitFor(() -> names(bookmarks).contains(pair[0]) && !names(bookmarks).contains(pair[1]), 3000));
			}
		}
	}

	@Test
	public void addDialogConfirmedTwiceStoresOneBookmark() throws Exception {
		try (AppChain chain = new AppChain()) {
			Activity home = chain.home(0);
			// onPlaceSelected is left empty because only the add dialog is used.
			BookmarkDialogs dialogs = new BookmarkDialogs(home) {
				@Override
				public void onPlaceSelected(String name, LatLng location, int which) {
				}
			};
			for (int i = 0; i < 2; i++) {
				// Every pass uses the same id, name and type, so the second confirmation is a
				// duplicate.
				dialogs.showAddBookmarkDialog("VM02", "Viale Europa", 5, new LatLng(43.76, 11.299));
				((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertEquals("[VM02 Viale Europa 5]", rows(chain.app, "select _id, DisplayName, POIType from POIBookmarks"));
		}
	}

	@Test
	public void bookmarksOutsideTheCityOrWithoutAPictureAndAnEmptyList() throws Exception {
		try (AppChain chain = new AppChain()) {
			Activity home = chain.home(0);
			Activity empty = openBookmarks(chain, home);
			// With no bookmarks the screen shows this message instead of boxes.
			assertEquals("No bookmarks yet", ((TextView) empty.findViewById(R.id.no_items_found)).getText().toString());

			poi(chain.app, "PO002", "Piazza del Duomo", 0, 43.8816, 11.0955); // a Prato stop
			poi(chain.app, "FI004", "Santa Croce", 0, 43.7686, 11.2621);
			CamBookmarkAdapter cams = new CamBookmarkAdapter(chain.app).open();
			cams.insertBookmark("CM09", "Ponte Vecchio", new LatLng(43.768, 11.253), server(chain) + "/2/CamImage/CM09");
			cams.dbHelper.close();
			// Usage is recorded only for stops and cams.
			new PreferredServiceAdapter(chain.app).recordUsage(0);
			new PreferredServiceAdapter(chain.app).recordUsage(3);
			Activity bookmarks = openBookmarks(chain, home);
			// The stop outside the city is not listed, while the Florence stop and the cam are.
			assertEquals("[Santa Croce, Ponte Vecchio]", names(bookmarks).toString());
			View cam = box(bookmarks, "Ponte Vecchio");
			// The image at this address does not load, so the cam box shows the "not available"
			// view.
			assertEquals(View.VISIBLE, cam.findViewById(R.id.bookmark_cam_box__image_not_available).getVisibility());
		}
	}

	// ---- helpers

	/** Home, then Stops with the device at the Duomo: the list of nearby stops. */
	static Activity stopsNearTheDuomo(AppChain chain) throws Exception {
		Activity home = chain.home(0);
		// Location permission and an enabled GPS provider are set on the shadows so that the
		// simulated fix is delivered.
		shadowOf(chain.app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager lm = (LocationManager) chain.app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(43.7731);
		here.setLongitude(11.2553);
		// The fix gets the current time.
		here.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(here);
		// The Stops button is found by its tag anywhere in Home's view tree.
		home.getWindow().getDecorView().findViewWithTag("STOP_POINTS_TAG").performClick();
		Activity stops = chain.next(5000);
		// Waits up to 5 s for at least one laid-out row; the result is not asserted.
		chain.waitFor(() -> stops.findViewById(R.id.amazing_list_view__list) != null
				&& ((ListView) stops.findViewById(R.id.amazing_list_view__list)).getChildCount() > 0, 5000);
		return stops;
	}

	static Dialog openFirstStop(AppChain chain, Activity stops) {
		ListView list = stops.findViewById(R.id.amazing_list_view__list);
		// getChildAt(0) needs a laid-out row, which stopsNearTheDuomo waits for.
		list.performItemClick(list.getChildAt(0), 0, 0);
		chain.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.schedule_details__bookmarks) != null, 5000);
		return ShadowDialog.getLatestDialog();
	}

	/** Menu 7 (bookmarks) of a screen; gives the bookmarks screen once every box has its refresh. */
	static Activity openBookmarks(AppChain chain, Activity from) {
		// A real MenuBuilder lets the activity fill its options menu, then item id 7 is selected
		// as if tapped.
		androidx.appcompat.view.menu.MenuBuilder menu = new androidx.appcompat.view.menu.MenuBuilder(from);
		from.onCreateOptionsMenu(menu);
		from.onOptionsItemSelected(menu.findItem(7));
		Activity bookmarks = chain.next(5000);
		// Ready once there are boxes or the empty message, and no loading view is visible; then
		// 300 ms more are let run.
		chain.waitFor(() -> (!names(bookmarks).isEmpty() || bookmarks.findViewById(R.id.no_items_found) != null)
				&& loading(bookmarks.findViewById(R.id.bookmark_home__super_root)) == 0, 5000);
		chain.waitFor(() -> false, 300);
		return bookmarks;
	}

	/** How many progress rows still show. */
	static int loading(View v) {
		// A view counts as 1 if it has a positive id, is visible and its resource entry name ends
		// in "__loading"; children are added recursively, so two visible progress rows give 2.
		int n = v.getId() > 0 && v.getVisibility() == View.VISIBLE && v.getResources().getResourceEntryName(v.getId()).endsWith("__loading") ? 1 : 0;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				n += loading(((ViewGroup) v).getChildAt(i));
		return n;
	}

	/** The delete action of the bookmarks' action mode, as shown in the action bar. */
	static View deleteItem(Activity bookmarks) {
		// Idling lays out the action mode started by the long clicks.
		shadowOf(Looper.getMainLooper()).idle();
		View bar = bookmarks.findViewById(androidx.appcompat.R.id.action_context_bar);
		assertEquals(View.VISIBLE, bar.getVisibility());
		// The first ActionMenuItemView in the context bar must be the Delete action.
		androidx.appcompat.view.menu.ActionMenuItemView item = find(bar, androidx.appcompat.view.menu.ActionMenuItemView.class);
		assertEquals("Delete", item.getItemData().getTitle().toString());
		return item;
	}

	/** One bookmark of each kind, written by the stores the detail dialogs use. */
	static void bookmarkOneOfEach(Context c) {
		poi(c, "FI003", "Duomo", 0, 43.7731, 11.256);
		poi(c, "FI001", "Stazione SMN", 0, 43.7764, 11.2488);
		poi(c, "PK01", "Parcheggio Stazione", 1, 43.777, 11.247);
		poi(c, "BK02", "Bici Duomo", 8, 43.7735, 11.2565);
		poi(c, "VM01", "Viale Lavagnini", 5, 43.783, 11.254);
		poi(c, "TS01", "Firenze SMN", 108, 43.7765, 11.2486);
		poi(c, "WT01", "Meteo Centro", 139, 43.772, 11.255);
		poi(c, "PL01", "Centralina Gramsci", 140, 43.775, 11.27);
		// Each store is opened, written and then has its helper closed, so no connection is left
		// open.
		CamBookmarkAdapter cams = new CamBookmarkAdapter(c).open();
		cams.insertBookmark("CM01", "Viale Strozzi", new LatLng(43.78, 11.247), server(c) + "/1/CamImage/CM01");
		cams.dbHelper.close();
		TripBookmarkStore trips = new TripBookmarkStore(c).open();
		trips.saveBookmark("T1", "Casa - Lavoro", new JourneyLocation(new LatLng(43.7731, 11.256), "Duomo"),
				new JourneyLocation(new LatLng(43.7764, 11.2488), "Stazione"), 1);
		trips.dbHelper.close();
	}

	static String server(AppChain chain) {
		return server(chain.app);
	}

	static String server(Context c) {
		String registry = c.getString(R.string.parameters__registry_url);
		// The server base is the registry URL cut at its last slash, e.g. "a/b/c" gives "a/b";
		// with no slash, substring(0, -1) throws.
		return registry.substring(0, registry.lastIndexOf('/'));
	}

	static void poi(Context c, String id, String name, int type, double lat, double lng) {
		// Every call opens and closes its own adapter.
		PoiBookmarkAdapter db = new PoiBookmarkAdapter(c).open();
		db.insertPoi(id, name, type, new LatLng(lat, lng));
		db.dbHelper.close();
	}

	static String rows(Context c, String sql) {
		DatabaseHelper helper = new DatabaseHelper(c);
		List<String> out = new ArrayList<String>();
		// The cursor is closed by try-with-resources, and the helper is closed in finally even
		// when the query fails.
		try (Cursor cursor = helper.getReadableDatabase().rawQuery(sql, null)) {
			while (cursor.moveToNext()) {
				StringBuilder row = new StringBuilder();
				for (int i = 0; i < cursor.getColumnCount(); i++)
					row.append(i == 0 ? "" : " ").append(cursor.getString(i));
				out.add(row.toString());
			}
		} finally {
			helper.close();
		}
		// A list's toString, e.g. "[FI003 Duomo 0]", or "[]" when no rows match.
		return out.toString();
	}

	/** The names on the bookmark boxes, row by row across the columns. */
	static List<String> names(Activity bookmarks) {
		List<String> names = new ArrayList<String>();
		ViewGroup root = bookmarks.findViewById(R.id.bookmark_home__super_root);
		// Reads row by row: each pass takes the row-th box of every column and stops at the first
		// row that no column has; children that are not ViewGroups are skipped.
		for (int row = 0;; row++) {
			boolean any = false;
			for (int c = 0; c < root.getChildCount(); c++) {
				if (!(root.getChildAt(c) instanceof ViewGroup))
					continue;
				ViewGroup column = (ViewGroup) root.getChildAt(c);
				if (row < column.getChildCount()) {
					any = true;
					// The first child of each box is the TextView holding its name.
					names.add(((TextView) ((ViewGroup) column.getChildAt(row)).getChildAt(0)).getText().toString());
				}
			}
			if (!any)
				return names;
		}
	}

	static View box(Activity bookmarks, String name) {
		ViewGroup root = bookmarks.findViewById(R.id.bookmark_home__super_root);
		for (int c = 0; c < root.getChildCount(); c++) {
			// Unlike names, this casts every child to a ViewGroup.
			ViewGroup column = (ViewGroup) root.getChildAt(c);
			for (int i = 0; i < column.getChildCount(); i++)
				if (((TextView) ((ViewGroup) column.getChildAt(i)).getChildAt(0)).getText().toString().equals(name))
					return column.getChildAt(i);
		}
		// The error lists the names that are there, to show what was found instead.
		throw new AssertionError("no box " + name + " in " + names(bookmarks));
	}

	static String text(View box, int id) {
		return ((TextView) box.findViewById(id)).getText().toString();
	}

	/**
	 * Depth-first search that returns v itself if it matches, the first match among its
	 * descendants otherwise, or null.
	 */
	static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v))
			return type.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}
}
