/*
 * Exercises the stop points screen reached from Home. open grants location, simulates a fix 60 m
 * from the stop Duomo, starts Home, clears the queue of started intents, clicks the
 * STOP_POINTS_TAG button and waits for rows. Each test then drives the list, the search box, the
 * map or the schedule dialog. schedule waits for the fragment tagged "dialog". Map state is read
 * from the RendererMap's markers and camera. Search results are read from searchAdapter.items
 * through suggestions.
 */
package it.zalledor.free2move.stoppoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import com.google.android.gms.maps.internal.RendererMap;
import com.google.android.gms.maps.model.LatLng;

import app.data.MapDataCache;
import app.gms.parcel.MapHelper;
import app.map.AppState;
import app.route.stops.ScheduleDetailsFragment;
import it.zalledor.free2move.AppChain;
import it.zalledor.free2move.GeocoderTable;
import it.zalledor.free2move.park.ParkHomeTest;
import it.zalledor.free2move.business.stoppoint.StopPoint;
import it.zalledor.temporealeataf.R;

/** Stop points from Home: the nearby list and the stops map, search, the schedule dialog and the spoken list. */
@RunWith(RobolectricTestRunner.class)
public class StopPointHomeTest {
	/** The user stands 60 m from the stop Duomo. */
	static final double LAT = 43.7735, LON = 11.2555;

	@Test
	public void nearbyStopsPageInDistanceSectionsAndTheMapReloadsOnCameraMoves() throws Exception {
		try (AppChain chain = new AppChain()) {
			StopPointHome home = open(chain);
			ListView list = home.findViewById(R.id.amazing_list_view__list);
			// Each list child carries its section header. Duomo at 60 m falls in "0 m - 250 m" and
			// Piazza San Marco at 603 m in "500 m - 1000 m".
			assertEquals(Arrays.asList("Duomo", "Piazza San Marco", "Stazione Santa Maria Novella"), names(list, 3));
			assertEquals("60 m", text(list.getChildAt(0), R.id.poi_endless_item__distance));
			assertEquals("0 m - 250 m", text(list.getChildAt(0), R.id.base_endless_item_header__header));
			assertEquals("500 m - 1000 m", text(list.getChildAt(1), R.id.base_endless_item_header__header));
			// the first page holds 10 of the 11 stops; reaching its end loads the second page
			assertEquals(10, MapDataCache.getInstance().stopPoints.result.second.size());
			// Asking the adapter for its last row is what triggers the next page: the cache grows
			// from 10 stops to 11, with Galluzzo at index 10.
			list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
			chain.waitFor(() -> MapDataCache.getInstance().stopPoints.result.second.size() == 11, 5000);
			assertEquals("Galluzzo", MapDataCache.getInstance().stopPoints.result.second.get(10).getName());

			// map mode: the stops around the user as markers
			shadowOf(home).clickMenuItem(2);
			chain.waitFor(() -> home.detailFragment.map != null && renderer(home).markers.size() > 1, 5000);
			RendererMap map = renderer(home);
			assertTrue(titles(map).toString(), titles(map).containsAll(Arrays.asList("Duomo", "Santa Croce", "My position")));
			// The map opens at zoom 14 around the user.
			assertEquals(14, map.getCameraPosition().zoom, 0f);

			// zoomed out below the minimum zoom: the stops go and the user is told
			home.detailFragment.map.moveCamera(MapHelper.newLatLngZoom(new LatLng(43.7440, 11.2250), 11));
			chain.waitFor(() -> !titles(renderer(home)).contains("Duomo"), 2000);
			assertEquals(home.getString(R.string.global__service_not_available_zoom_level), ShadowToast.getTextOfLatestToast());
			assertFalse(titles(map).contains("Galluzzo"));
			// zoomed in on the south-west: the stops of the visible area load
			home.detailFragment.map.moveCamera(MapHelper.newLatLngZoom(new LatLng(43.7440, 11.2250), 15));
			chain.waitFor(() -> titles(renderer(home)).contains("Galluzzo"), 5000);
			assertTrue(titles(map).contains("Galluzzo"));
			assertFalse(titles(map).contains("Duomo"));

			// a tap on a marker opens that stop's schedule
			home.detailFragment.map.moveCamera(MapHelper.newLatLngZoom(new LatLng(43.7731, 11.2560), 16));
			chain.waitFor(() -> titles(renderer(home)).contains("Duomo"), 5000);
			// The loop walks a copy of the markers, so it is not disturbed if the click changes
			// the marker list.
			for (RendererMap.Marker marker : new ArrayList<RendererMap.Marker>(map.markers))
				if (marker.title.equals("Duomo"))
					map.clickMarker(marker);
			assertEquals("Duomo", schedule(chain, home).stopPoint.getName());
		}
	}

	@Test
	@Config(shadows = GeocoderTable.class)
	public void searchFindsStopsAndAddressesInTheCityAndAStopOpensItsSchedule() throws Exception {
		// The Pisa address lies outside the city and is dropped. "Piazza" therefore matches the
		// Signoria address and the stop Piazza San Marco, which gives 2 suggestions.
		GeocoderTable.places(GeocoderTable.address("Piazza della Signoria", 43.7696, 11.2558),
				GeocoderTable.address("Piazza dei Miracoli, Pisa", 43.7230, 10.3966));
		try (AppChain chain = new AppChain()) {
			StopPointHome home = open(chain);
			home.searchMenuItem.expandActionView();
			home.searchTextView.setText("Piazza");
			// the geocoder's place in Pisa, outside the city, is left out
			chain.waitFor(() -> suggestions(home).size() == 2, 5000);
			assertEquals(2, suggestions(home).size());
			assertTrue(suggestions(home).containsAll(Arrays.asList("Piazza della Signoria", "Piazza San Marco")));

			// an address becomes the centre of the nearby list
			int place = suggestions(home).indexOf("Piazza della Signoria");
			// The clicked position is looked up by text, so the test does not depend on whether
			// the address or the stop comes first.
			home.searchTextView.getOnItemClickListener().onItemClick(list(home), null, place, place);
			// The exact comparison holds because the geocoder's latitude is passed through
			// unchanged into the selected point.
			chain.waitFor(() -> AppState.getInstance(home).selectedPoi.position.latitude == 43.7696, 2000);
			assertEquals("Piazza della Signoria", AppState.getInstance(home).selectedPoi.name);
			chain.waitFor(() -> home.detailFragment != null && home.detailFragment.map != null
					&& titles(renderer(home)).containsAll(Arrays.asList("Piazza della Signoria", "Duomo")), 5000);
			assertEquals(43.7696, renderer(home).getCameraPosition().target.latitude, 1e-3);

			// a stop opens its schedule
			home.searchTextView.setText("Marco");
			// "Marco" narrows the results to the one stop, so position 0 is that stop.
			chain.waitFor(() -> suggestions(home).equals(Arrays.asList("Piazza San Marco")), 5000);
			home.searchTextView.getOnItemClickListener().onItemClick(list(home), null, 0, 0);
			assertEquals("Piazza San Marco", schedule(chain, home).stopPoint.getName());
		}
	}

	@Test
	public void scheduleOfAStopShowsItsDeparturesAndLinesAndItsMapButtonOpensTheStopMap() throws Exception {
		try (AppChain chain = new AppChain()) {
			StopPointHome home = open(chain);
			ListView list = home.findViewById(R.id.amazing_list_view__list);
			list.performItemClick(list.getChildAt(0), 0, 0);
			ScheduleDetailsFragment schedule = schedule(chain, home);
			View dialog = schedule.getDialog().getWindow().getDecorView();
			ListView lines = dialog.findViewById(R.id.schedule_details__lines);
			chain.waitFor(() -> lines.getAdapter() != null && lines.getAdapter().getCount() > 0, 5000);
			assertEquals("Duomo", ((TextView) dialog.findViewById(android.R.id.title)).getText().toString());
			// the rows are the server's next departures at that stop, real time ones with their delay
			JSONObject stop = new JSONObject(chain.server.answers.answer("1", "SingleStop",
					params("nodeID", "FI003", "getSchedule", "true"), ""));
			JSONArray departures = stop.getJSONArray("s");
			ViewGroup rows = dialog.findViewById(R.id.schedule_details__schedules);
			// The schedule layout has one more child than there are departures, so the first
			// departure is child 1.
			assertEquals(departures.length() + 1, rows.getChildCount());
			if (departures.length() > 0) {
				View first = rows.getChildAt(1);
				assertEquals(departures.getJSONObject(0).getString("n"), text(first, R.id.schedule_item__line));
				assertEquals(departures.getJSONObject(0).getString("t"), text(first, R.id.schedule_item__towards));
				if (departures.getJSONObject(0).getBoolean("r"))
					assertTrue(text(first, R.id.schedule_item__delay).startsWith("+"));
			}
			assertEquals(3, lines.getAdapter().getCount());
			// Only the resource text before its first "%" is compared, trimmed, so the formatted
			// time does not matter. For example, "Updated %s" would give the prefix "Updated".
			assertTrue(text(dialog, R.id.schedule_details__last_update).startsWith(home.getString(R.string.stop_point__last_update).split("%")[0].trim()));

			// the directions button offers the trip from or to the stop; the bookmark button saves it
			dialog.findViewById(R.id.schedule_details__directions).performClick();
			assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
			// The options dialog is dismissed, so later reads of the latest dialog do not see it
			// still showing.
			org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();

			dialog.findViewById(R.id.schedule_details__map).performClick();
			StopPointMapActivity map = (StopPointMapActivity) chain.next(3000);
			chain.waitFor(() -> map.mapFragment.map != null && titles((RendererMap) map.mapFragment.map.delegate).contains("Duomo"), 5000);
			RendererMap renderer = (RendererMap) map.mapFragment.map.delegate;
			assertEquals("Duomo", AppState.getInstance(map).selectedPoi.name);
			// The new map centres on the stop and selects it in AppState.
			assertEquals(43.7731, renderer.getCameraPosition().target.latitude, 1e-3);
			assertTrue(titles(renderer).contains("Piazza San Marco"));
		}
	}

	@Test
	public void spokenStopListSaysTheNearestStopsAndTheirDistances() throws Exception {
		try (AppChain chain = new AppChain()) {
			Activity home = chain.home(0);
			// The fix is given after Home has started here, unlike in open.
			ParkHomeTest.locate(chain, LAT, LON);
			assertEquals("Duomo 60m  Piazza San Marco 603m  Stazione Santa Maria Novella 627m",
					chain.said((SpeakStopPointHome) chain.say(home, "open the stops")));
		}
	}

	@Test
	public void relocatingReloadsTheListAnUnknownStopOrALostServerShowAnError() throws Exception {
		try (AppChain chain = new AppChain()) {
			StopPointHome home = open(chain);
			// the user has moved next to Santa Croce and asks for the position again
			Location there = new Location(LocationManager.GPS_PROVIDER);
			there.setLatitude(43.7688);
			there.setLongitude(11.2619);
			there.setTime(System.currentTimeMillis());
			// Only a new fix is simulated here; menu item 6 then asks for the position again and
			// reloads the list around it.
			shadowOf((LocationManager) chain.app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(there);
			shadowOf(home).clickMenuItem(6);
			chain.waitFor(() -> first(home).equals("Santa Croce"), 5000);
			assertEquals("Santa Croce", first(home));

			// a stop code the server does not know: the schedule says the data could not be had
			MapDataCache.getInstance().stopPoints.current = new StopPoint("FI999", new LatLng(43.77, 11.25), "Fermata");
			// The fragment is shown with no arguments, so the stop it asks the server for comes
			// from stopPoints.current, which is set to the unknown code FI999 above.
			new ScheduleDetailsFragment().show(home.getSupportFragmentManager(), "dialog");
			View dialog = schedule(chain, home).rootView;
			chain.waitFor(() -> home.getString(R.string.global__retrive_data_error).equals(text(dialog, R.id.schedule_details__next_departures_window)), 5000);
			assertEquals(home.getString(R.string.global__retrive_data_error), text(dialog, R.id.schedule_details__next_departures_window));
			schedule(chain, home).dismiss();

			// the server is gone: the list offers the network settings
			chain.server.stop();
			// With the fake server stopped, re-locating fails, and the error is an AlertDialog
			// with the no-network message.
			shadowOf(home).clickMenuItem(6);
			chain.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog, 5000);
			androidx.appcompat.app.AlertDialog error = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
			assertEquals(home.getString(R.string.global__no_network_connection),
					((TextView) error.findViewById(android.R.id.message)).getText().toString());
		}
	}

	/** The first stop of the list on screen. */
	static String first(StopPointHome home) {
		ListView list = home.findViewById(R.id.amazing_list_view__list);
		// An empty list gives "" rather than an exception.
		return list.getChildCount() == 0 ? "" : text(list.getChildAt(0), R.id.poi_endless_item__stop);
	}

	static java.util.Map<String, String> params(String... pairs) {
		java.util.Map<String, String> out = new java.util.HashMap<String, String>();
		// Arguments are read as key, value pairs, and a repeated key keeps its last value; an odd
		// count throws at pairs[i + 1].
		for (int i = 0; i < pairs.length; i += 2)
			out.put(pairs[i], pairs[i + 1]);
		return out;
	}

	static ListView list(StopPointHome home) {
		// A new ListView over searchAdapter gives onItemClick an AdapterView whose positions match
		// items.
		ListView list = new ListView(home);
		list.setAdapter(home.searchAdapter);
		return list;
	}

	static List<String> suggestions(StopPointHome home) {
		List<String> found = new ArrayList<String>();
		for (Object item : home.searchAdapter.items)
			found.add(item instanceof Address ? ((Address) item).getAddressLine(0) : ((StopPoint) item).getName());
		return found;
	}

	// ---- helpers

	/** Home for Firenze with the user's position known, then its stop-points button. */
	public static StopPointHome open(AppChain chain) throws Exception {
		shadowOf(chain.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(LAT);
		here.setLongitude(LON);
		here.setTime(System.currentTimeMillis());
		// The fix is simulated before Home starts, so Home finds the position already known.
		shadowOf((LocationManager) chain.app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		Activity start = chain.home(0);
		// Empties the queue of started intents, so later reads of that queue see only what the
		// click below starts.
		while (shadowOf(chain.app).getNextStartedActivity() != null)
			;
		find(start.getWindow().getDecorView(), "STOP_POINTS_TAG").performClick();
		StopPointHome home = (StopPointHome) chain.next(5000);
		ListView list = home.findViewById(R.id.amazing_list_view__list);
		// The wait for more than two children is not asserted; the tests' own assertions catch a
		// list that never fills.
		chain.waitFor(() -> list.getChildCount() > 2, 5000);
		return home;
	}

	public static ScheduleDetailsFragment schedule(AppChain chain, FragmentActivity owner) {
		// Waits up to 3000 and returns null if no "dialog" fragment appears.
		chain.waitFor(() -> owner.getSupportFragmentManager().findFragmentByTag("dialog") != null, 3000);
		return (ScheduleDetailsFragment) owner.getSupportFragmentManager().findFragmentByTag("dialog");
	}

	static RendererMap renderer(StopPointHome home) {
		return (RendererMap) home.detailFragment.map.delegate;
	}

	static List<String> titles(RendererMap map) {
		List<String> out = new ArrayList<String>();
		for (RendererMap.Marker marker : map.markers)
			out.add(marker.title);
		return out;
	}

	static List<String> names(ListView list, int n) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < n; i++)
			out.add(text(list.getChildAt(i), R.id.poi_endless_item__stop));
		return out;
	}

	static String text(View row, int id) {
		// Throws if the id is missing under row or does not belong to a TextView.
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	public static View find(View v, String tag) {
		// Depth-first search that returns the first match in child order; untagged views never
		// match, since tag.equals(null) is false.
		if (tag.equals(v.getTag()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), tag);
				if (found != null)
					return found;
			}
		return null;
	}
}
