/*
 * Drives the bike-sharing home screen through Robolectric against the fake server of an AppChain.
 * Each test opens the home at one fixed position in Firenze and waits for the station list. It
 * then acts on rows, map pins, the refresh button or the search box. The static helpers at the end
 * carry the shared steps: open loads the home, and details clicks a row and fetches the fragment
 * tagged "dialog". The helpers shown and markers read back what a dialog or a map displays, and
 * suggestions and pick work the search drop-down. Each test closes its chain through
 * try-with-resources, so the chain is closed even when an assertion fails.
 */
package it.zalledor.free2move.welbevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.internal.RendererMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.data.MapDataCache;
import app.map.AppState;
import app.welbevia.WelbeViaDetailsFragment;
import app.welbevia.WelbeViaFragment;
import it.zalledor.free2move.AppChain;
import it.zalledor.free2move.GeocoderTable;
import it.zalledor.free2move.business.park.Park;
import it.zalledor.free2move.weather.WeatherTest;
import it.zalledor.temporealeataf.R;

/** Bike sharing from Home (Firenze): the stations by distance, their details and live state, the maps, the search box. */
@RunWith(RobolectricTestRunner.class)
public class WelbeViaTest {
	/**
	 * The rows as WeatherTest.rows reads them: a distance band header, then name, distance and
	 * state for each station in that band. The state reads free/capacity, and the bike count is
	 * capacity minus free, e.g. Bici Duomo 2/15 gives 13 bikes and Bici Santa Croce 0/12 gives 12.
	 */
	static final List<String> ROWS = Arrays.asList("0 m - 500 m", "Bici Duomo", "300 m", "2/15, bikes: 13", "500 m - 1000 m",
			"Bici Stazione", "695 m", "7/20, bikes: 13", "Bici Santa Croce", "770 m", "0/12, bikes: 12");

	@Test
	public void stationsListedByDistanceAndARowShowsItsDetailsAndMap() throws Exception {
		try (AppChain chain = new AppChain()) {
			WelbeViaHome home = open(chain);
			assertEquals(ROWS, WeatherTest.rows(home));
			// the fourth, Bici Careggi (3.6 km), is below the screen's fold
			assertEquals(4, ((ListView) home.findViewById(R.id.amazing_list_view__list)).getAdapter().getCount());

			// Position 1 gives Bici Stazione, the second station, so adapter positions count
			// stations and not the header and text rows of ROWS.
			WelbeViaDetailsFragment details = details(home, 1);
			assertEquals(Arrays.asList("Bici Stazione", "Free places: 7/20", "Bikes available: 13", "Lun-Dom 0-24",
					"Operator: Bici Firenze"), shown(details));
			// All four action buttons must be visible for a station opened from the list; the
			// search test later checks only the map button.
			for (int button : new int[] { R.id.bike_sharing_details__refresh, R.id.bike_sharing_details__map,
					R.id.bike_sharing_details__bookmarks, R.id.bike_sharing_details__directions })
				assertEquals(View.VISIBLE, details.getDialog().findViewById(button).getVisibility());

			// the map button: the bike sharing map around the station, every station with the pin of its state
			details.getDialog().findViewById(R.id.bike_sharing_details__map).performClick();
			// Waits up to 5000 ms for chain.next and casts the result, so any other activity there
			// fails the test with a ClassCastException.
			WelbeViaMapActivity map = (WelbeViaMapActivity) chain.next(5000);
			// The clicked station becomes AppState's selected point, the one the map is opened
			// around.
			assertEquals("Bici Stazione", AppState.getInstance(home).selectedPoi.name);
			// Waits for at least 5 markers, but only four are checked with containsAll, so the
			// order and any extra pin don't matter.
			List<String> pins = markers(chain, map.mapFragment, 5);
			assertTrue(pins.toString(), pins.containsAll(Arrays.asList("Bici Stazione bike_sharing_free_pushpin",
					"Bici Duomo bike_sharing_almostfull_pushpin", "Bici Santa Croce bike_sharing_full_pushpin",
					"Bici Careggi bike_sharing_free_pushpin")));
		}
	}

	@Test
	public void refreshShowsTheLiveStateAndAStationTheServerLostGivesTheNetworkDialog() throws Exception {
		try (AppChain chain = new AppChain()) {
			WelbeViaHome home = open(chain);
			WelbeViaDetailsFragment details = details(home, 1);

			// bikes were taken: DynamicWelbeVia tells the new free places
			JSONArray bikes = chain.server.answers.files.get("bikes").getJSONArray("1");
			// Setting "rc" to 3 on the BK01 entry edits the server's JSON in place: after the
			// refresh the details read 3/20 free and 20 - 3 = 17 bikes, where before they read
			// 7/20 and 13.
			bikes.getJSONObject(WeatherTest.indexOf(bikes, "BK01")).put("rc", 3);
			details.getDialog().findViewById(R.id.bike_sharing_details__refresh).performClick();
			// waitFor returns whether the condition held within 5000 ms, so assertTrue fails on a
			// timeout instead of moving on.
			assertTrue(chain.waitFor(() -> shown(details).contains("Free places: 3/20"), 5000));
			assertTrue(shown(details).contains("Bikes available: 17"));
			// The loading indicator must be gone once the answer is shown.
			assertEquals(View.GONE, details.getDialog().findViewById(R.id.bike_sharing_details__loading).getVisibility());

			// the station is gone from the server: the details stay and the no-network dialog shows
			bikes.remove(WeatherTest.indexOf(bikes, "BK01"));
			// With BK01 removed from the array, the server no longer knows the station for this
			// refresh.
			details.getDialog().findViewById(R.id.bike_sharing_details__refresh).performClick();
			// message returns "" for a missing dialog or message view, so this check can be polled
			// before any dialog exists.
			assertTrue(chain.waitFor(() -> message(ShadowDialog.getLatestDialog()).equals(home.getString(R.string.global__no_network_connection)), 5000));
			// The details keep the last good values, 3/20, rather than clearing.
			assertTrue(shown(details).contains("Free places: 3/20"));
		}
	}

	@Test
	public void noStationsInTheCityShowsNoItemsFound() throws Exception {
		try (AppChain chain = new AppChain()) {
			// The city's array is emptied before the home opens, so the very first load finds no
			// station.
			chain.server.answers.files.get("bikes").put("1", new JSONArray());
			// Opens directly rather than through open, which would wait up to 15000 ms for rows
			// that never come.
			WelbeViaHome home = (WelbeViaHome) WeatherTest.open(chain, "BIKE_SHARING_TAG", 43.7715, 11.2540);
			// The null check is needed because the no_items_found view may not be there until
			// loading ends.
			assertTrue(chain.waitFor(() -> home.findViewById(R.id.no_items_found) != null
					&& home.findViewById(R.id.no_items_found).getVisibility() == View.VISIBLE, 10000));
			assertEquals(0, ((ListView) home.findViewById(R.id.amazing_list_view__list)).getAdapter().getCount());
		}
	}

	@Test
	public void homeMapShowsTheStationsAndAPinOpensItsDetails() throws Exception {
		try (AppChain chain = new AppChain()) {
			WelbeViaHome home = open(chain);
			// After menu item 2, the markers are read from the map of home.detailsFragment.
			shadowOf(home).clickMenuItem(2);
			// The exact list is checked, order included, which makes index 1 below Bici Santa
			// Croce.
			assertEquals("[Bici Careggi bike_sharing_free_pushpin, Bici Santa Croce bike_sharing_full_pushpin, Bici Stazione "
					+ "bike_sharing_free_pushpin, Bici Duomo bike_sharing_almostfull_pushpin, My position pushpin]",
					markers(chain, home.detailsFragment, 5).toString());

			RendererMap renderer = (RendererMap) home.detailsFragment.map.delegate;
			renderer.clickMarker(renderer.markers.get(1));
			// Idling the main looper runs the work queued by the click, so the dialog fragment is
			// attached before it is looked up.
			shadowOf(Looper.getMainLooper()).idle();
			WelbeViaDetailsFragment details = (WelbeViaDetailsFragment) home.getSupportFragmentManager().findFragmentByTag("dialog");
			assertEquals(Arrays.asList("Bici Santa Croce", "Free places: 0/12", "Bikes available: 12", "Lun-Dom 0-24",
					"Operator: Bici Firenze"), shown(details));
		}
	}

	@Test
	@Config(qualifiers = "sw600dp-w1024dp-h768dp-land")
	public void twoPanesJoinTheListAndTheMap() throws Exception {
		try (AppChain chain = new AppChain()) {
			WelbeViaHome home = open(chain);
			// Waits for the four station pins before clicking; the list itself isn't used.
			markers(chain, home.detailsFragment, 4);

			// a row centres the map on its station and opens its pin
			ListView list = home.findViewById(R.id.amazing_list_view__list);
			// Position 2 is the third station, Bici Santa Croce, whose latitude 43.7683 the camera
			// target must match within 1e-4.
			list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
			RendererMap renderer = (RendererMap) home.detailsFragment.map.delegate;
			assertTrue(chain.waitFor(() -> renderer.getInfoWindowMarker() != null, 5000));
			assertEquals("Bici Santa Croce", renderer.getInfoWindowMarker().title);
			assertEquals(43.7683, renderer.getCameraPosition().target.latitude, 1e-4);

			// a pin checks its row and opens its details
			for (RendererMap.Marker m : new ArrayList<RendererMap.Marker>(renderer.markers))
				if (m.title.equals("Bici Duomo")) {
					renderer.clickMarker(m);
					break;
				}
			shadowOf(Looper.getMainLooper()).idle();
			// The checked row follows the clicked pin, so the list and the map stay in step both
			// ways.
			assertEquals("Bici Duomo", ((Park) list.getItemAtPosition(list.getCheckedItemPosition())).getName());
			assertEquals("Bici Duomo", ((WelbeViaDetailsFragment) home.getSupportFragmentManager().findFragmentByTag("dialog")).park.getName());
		}
	}

	@Test
	@Config(shadows = GeocoderTable.class)
	public void searchBoxFindsStationsAndAddressesInTheCity() throws Exception {
		// The geocoder returns both places; only the one inside Firenze should survive the city
		// filter.
		GeocoderTable.places(GeocoderTable.address("Piazza del Duomo", 43.7731, 11.2560),
				GeocoderTable.address("Duomo di Pisa", 43.7233, 10.3958));
		try (AppChain chain = new AppChain()) {
			WelbeViaHome home = open(chain);
			home.searchMenuItem.expandActionView();
			home.searchTextView.setText("Duomo");
			// the station named so and the address in Firenze; the one in Pisa is outside the city
			assertTrue(chain.waitFor(() -> suggestions(home).equals(Arrays.asList("Piazza del Duomo", "Bici Duomo")), 5000));

			// a station found: its details, with the map button, and the map shows it alone
			pick(home, 1);
			WelbeViaDetailsFragment details = (WelbeViaDetailsFragment) home.getSupportFragmentManager().findFragmentByTag("dialog");
			assertEquals("Bici Duomo", details.park.getName());
			assertEquals(View.VISIBLE, details.getDialog().findViewById(R.id.bike_sharing_details__map).getVisibility());
			// The favourites result holds one park, the station picked, matching the map that
			// shows it alone.
			assertEquals(1, MapDataCache.getInstance().parkFavorites.result.second.size());
			details.dismiss();

			// an address found: the stations around it
			home.searchMenuItem.expandActionView();
			home.searchTextView.setText("Duomo");
			// The result isn't asserted; a timeout here is caught by the checks after pick.
			chain.waitFor(() -> suggestions(home).size() == 2, 5000);
			pick(home, 0);
			// Row 2 is the first station's distance: Bici Duomo lies 60 m from Piazza del Duomo,
			// against 300 m from the home position in ROWS.
			assertTrue(WeatherTest.rows(home).toString(), chain.waitFor(() -> WeatherTest.rows(home).size() > 2 && WeatherTest.rows(home).get(2).equals("60 m"), 10000));
			assertEquals("Piazza del Duomo", AppState.getInstance(home).selectedPoi.name);
			assertEquals("Bici Duomo", WeatherTest.rows(home).get(1));
		}
	}

	/**
	 * Waits for more than one row, meaning past the first header, for up to 15000 ms. The wait's
	 * result is ignored, so callers get the home even on a timeout and fail in their own checks.
	 */
	static WelbeViaHome open(AppChain chain) throws Exception {
		WelbeViaHome home = (WelbeViaHome) WeatherTest.open(chain, "BIKE_SHARING_TAG", 43.7715, 11.2540);
		chain.waitFor(() -> WeatherTest.rows(home).size() > 1, 15000);
		return home;
	}

	/**
	 * Clicks the row view the adapter builds for position and idles the main looper so the
	 * fragment transaction runs. It then returns the fragment tagged "dialog", or null if none was
	 * shown.
	 */
	static WelbeViaDetailsFragment details(WelbeViaHome home, int position) {
		ListView list = home.findViewById(R.id.amazing_list_view__list);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		shadowOf(Looper.getMainLooper()).idle();
		return (WelbeViaDetailsFragment) home.getSupportFragmentManager().findFragmentByTag("dialog");
	}

	/**
	 * All the texts in the dialog's window, in the order WeatherTest.texts walks its views.
	 */
	static List<String> shown(WelbeViaDetailsFragment details) {
		return WeatherTest.texts(details.getDialog().getWindow().getDecorView());
	}

	static String message(Dialog dialog) {
		TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
		return message == null ? "" : message.getText().toString();
	}

	/** Each marker's title and pin, once there are at least min. */
	static List<String> markers(AppChain chain, WelbeViaFragment fragment, int min) {
		List<String> out = new ArrayList<String>();
		chain.waitFor(() -> {
			out.clear();
			if (fragment.map != null)
				for (RendererMap.Marker m : ((RendererMap) fragment.map.delegate).markers)
					out.add(m.title + " " + chain.app.getResources().getResourceEntryName(m.iconResourceId));
			return out.size() >= min;
		}, 8000);
		return out;
	}

	static List<String> suggestions(WelbeViaHome home) {
		List<String> out = new ArrayList<String>();
		for (Object item : home.searchAdapter.items)
			out.add(item instanceof Park ? ((Park) item).getName() : ((android.location.Address) item).getAddressLine(0));
		return out;
	}

	static void pick(WelbeViaHome home, int position) {
		// The listener gets, as its parent, a new ListView backed by searchAdapter, so a position
		// resolves against the real suggestions; the main looper is then idled for whatever the
		// pick starts.
		ListView list = new ListView(home);
		list.setAdapter(home.searchAdapter);
		home.searchTextView.getOnItemClickListener().onItemClick(list, null, position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
