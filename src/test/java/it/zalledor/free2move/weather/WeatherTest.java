/*
 * Checks the weather station screen reached from Home, and through its public static helpers also
 * drives other screens opened from Home's grid. open plants a GPS fix with place, opens Home,
 * clicks the grid button with the given tag and returns the next activity; rows and texts read the
 * visible texts of the list; details opens a station dialog; station and indexOf reach into the
 * server's pois answer, so a test can change or drop a station before a refresh. The tests cover
 * list order with its distance bands, the measures in the details, refresh, map pins and address
 * search.
 */
package it.zalledor.free2move.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.internal.RendererMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.map.AppState;
import app.weather.poi.WeatherDetailsDialog;
import it.zalledor.free2move.AppChain;
import it.zalledor.free2move.GeocoderTable;
import it.zalledor.temporealeataf.R;

/** Weather stations from Home (Firenze): the list by distance, the details with their measures and refresh, the map. */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest {
	@Test
	public void stationsListedNearestFirstAndARowShowsItsMeasures() throws Exception {
		try (AppChain chain = new AppChain()) {
			WeatherHome home = open(chain, 43.7715, 11.2540);
			// Band headers come first, then each station's name followed by its distance, nearest
			// first within each band.
			assertEquals(Arrays.asList("0 m - 5000 m", "Meteo Centro", "98 m", "Meteo Collina", "4.7 km", "5000 m - 10000 m",
					"Meteo Peretola", "5.2 km"), rows(home));

			// Position 1 is Meteo Collina, so adapter positions count station rows, not the header
			// and distance texts that rows returns.
			WeatherDetailsDialog details = details(chain, home, 1);
			assertEquals("Meteo Collina", details.poi.getName());
			List<String> shown = texts(details.dialogView);
			// Each measure is matched as a whole formatted string; rain shows as yes, not as a
			// number.
			assertTrue(shown.toString(), shown.containsAll(Arrays.asList(home.getString(R.string.weather_details__temperature, "15"),
					home.getString(R.string.weather_details__wind_chill, "13"), home.getString(R.string.weather_details__humidity, "70"),
					home.getString(R.string.weather_details__wind_speed, "11"), home.getString(R.string.weather_details__wind_dir, "SW"),
					home.getString(R.string.weather_details__atmospheric_pressure, "1011"),
					home.getString(R.string.weather_details__rain, home.getString(R.string.global__yes)))));

			// the map button shows the station on the weather map
			details.dialogView.findViewById(R.id.weather_details__map).performClick();
			assertEquals(WeatherMapActivity.class.getName(), shadowOf(chain.app).getNextStartedActivity().getComponent().getClassName());
			assertEquals("Meteo Collina", AppState.getInstance(home).selectedPoi.name);
		}
	}

	@Test
	public void refreshShowsTheStationsNewMeasures() throws Exception {
		try (AppChain chain = new AppChain()) {
			WeatherHome home = open(chain, 43.7715, 11.2540);
			WeatherDetailsDialog details = details(chain, home, 0);
			assertTrue(texts(details.dialogView).contains(home.getString(R.string.weather_details__temperature, "18")));

			// a new measure reaches the server; the refresh button fetches it through SingleWeather
			JSONObject station = station(chain, "WT01");
			// ds holds the measures as a JSON string, so it is parsed, edited and stored back as a
			// string, in place in the server's answer.
			station.put("ds", new JSONObject(station.getString("ds")).put("temperature", "21").put("rain", "1.5").toString());
			details.dialogView.findViewById(R.id.weather_details__refresh).performClick();
			// The dialog counts as refreshed once it shows 21.
			chain.waitFor(() -> texts(details.dialogView).contains(home.getString(R.string.weather_details__temperature, "21")), 5000);
			assertTrue(texts(details.dialogView).contains(home.getString(R.string.weather_details__rain, home.getString(R.string.global__yes))));
			// The loading indicator is hidden again once the refresh is done.
			assertEquals(View.GONE, details.dialogView.findViewById(R.id.weather_details__loading).getVisibility());

			// closed while a refresh runs: its answer is dropped
			details.dialogView.findViewById(R.id.weather_details__refresh).performClick();
			// Dismissed before the second refresh answers; executePendingTransactions makes the
			// dismissal take effect first.
			details.dismiss();
			home.getSupportFragmentManager().executePendingTransactions();
			// The test only waits for the task to finish; it passes if nothing fails when the
			// answer reaches the closed dialog.
			assertTrue(chain.waitFor(() -> details.weatherTask.getStatus() == android.os.AsyncTask.Status.FINISHED, 5000));
		}
	}

	@Test
	@Config(shadows = GeocoderTable.class)
	public void mapShowsSunAndRainPinsAndFollowsTheSearchedAddressAndTheDevice() throws Exception {
		GeocoderTable.places(GeocoderTable.address("Piazza del Duomo", 43.7731, 11.2560),
				GeocoderTable.address("Piazza dei Miracoli, Pisa", 43.7230, 10.3966));
		try (AppChain chain = new AppChain()) {
			WeatherHome home = open(chain, 43.7715, 11.2540);
			shadowOf(home).clickMenuItem(2);
			// At least three markers, one for each station checked by title below.
			chain.waitFor(() -> home.detailFragment.map != null && markers(home).size() >= 3, 5000);
			assertEquals(R.drawable.weather_sun_pushpin, markers(home).get("Meteo Centro").iconResourceId);
			assertEquals(R.drawable.weather_rain_pushpin, markers(home).get("Meteo Collina").iconResourceId);
			// no readable measures: the sun pin
			assertEquals(R.drawable.weather_sun_pushpin, markers(home).get("Meteo Peretola").iconResourceId);

			// a pin's info window opens its details
			RendererMap renderer = (RendererMap) home.detailFragment.map.delegate;
			renderer.clickInfoWindow(markers(home).get("Meteo Collina"));
			// Idling the main looper shows the dialog the info-window click requested.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("Meteo Collina", ((WeatherDetailsDialog) ((FragmentActivity) home).getSupportFragmentManager()
					.findFragmentByTag("dialog")).poi.getName());

			// address search: the place in Pisa is outside the city and left out
			home.searchMenuItem.expandActionView();
			home.searchTextView.setText("Piazza");
			// One suggestion is left after the Pisa place is dropped.
			chain.waitFor(() -> home.addressAdapter.items.size() == 1, 5000);
			assertEquals(1, home.addressAdapter.items.size());
			ListView suggestions = new ListView(home);
			suggestions.setAdapter(home.addressAdapter);
			// Calling the listener with row 0 picks that suggestion; the map then gets a marker
			// with its title and AppState selects it.
			home.searchTextView.getOnItemClickListener().onItemClick(suggestions, null, 0, 0);
			chain.waitFor(() -> home.detailFragment.map != null && markers(home).containsKey("Piazza del Duomo"), 5000);
			assertEquals("Piazza del Duomo", AppState.getInstance(home).selectedPoi.name);

			// re-locate: the list around the device's new place, by Peretola
			shadowOf(home).clickMenuItem(3);
			// The fix moves between menu items 3 and 6; after them the list is rebuilt around the
			// new place, with Peretola first.
			place(chain, 43.8000, 11.2040);
			shadowOf(home).clickMenuItem(6);
			chain.waitFor(() -> rows(home).size() > 1 && rows(home).get(1).equals("Meteo Peretola"), 5000);
			assertEquals("Meteo Peretola", rows(home).get(1));
		}
	}

	@Test
	public void aStationWithoutMeasuresShowsTheRetrievalError() throws Exception {
		try (AppChain chain = new AppChain()) {
			WeatherHome home = open(chain, 43.7715, 11.2540);
			WeatherDetailsDialog details = details(chain, home, 2);
			assertEquals("Meteo Peretola", details.poi.getName());
			String error = home.getString(R.string.global__retrive_data_error);
			assertTrue(texts(details.dialogView).containsAll(Arrays.asList(home.getString(R.string.weather_details__temperature, error),
					home.getString(R.string.weather_details__rain, error), home.getString(R.string.global__last_update, error))));

			// refresh when the server has lost the station: the dialog stays as it was
			JSONArray all = chain.server.answers.files.get("pois").getJSONArray("1");
			// WT03 is dropped from the server's answer; the dialog must keep its station and its
			// error texts after the refresh.
			all.remove(indexOf(all, "WT03"));
			details.dialogView.findViewById(R.id.weather_details__refresh).performClick();
			// The loading indicator going away marks the end of the refresh.
			chain.waitFor(() -> details.dialogView.findViewById(R.id.weather_details__loading).getVisibility() == View.GONE, 5000);
			assertEquals("Meteo Peretola", details.poi.getName());
			assertTrue(texts(details.dialogView).contains(home.getString(R.string.weather_details__temperature, error)));
		}
	}

	static WeatherHome open(AppChain chain, double lat, double lon) throws Exception {
		WeatherHome home = (WeatherHome) open(chain, "WEATHER_TAG", lat, lon);
		// Up to 15000 ms for more than one row.
		chain.waitFor(() -> rows(home).size() > 1, 15000);
		return home;
	}

	/** With the device at lat, lon: Home of Firenze, then the screen its button tagged tag opens. */
	public static Activity open(AppChain chain, String tag, double lat, double lon) throws Exception {
		// Permission and fix are set before Home is created, so it starts with the planted place.
		shadowOf(chain.app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
		place(chain, lat, lon);
		Activity start = chain.home(0);
		GridView grid = start.findViewById(R.id.home__buttons_container);
		// Every grid entry is rebuilt from the adapter and each one with a matching tag is
		// clicked; with no match nothing is clicked and next has no new screen to return.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View button = grid.getAdapter().getView(i, null, grid).findViewById(R.id.grid_view_button__button);
			if (tag.equals(button.getTag()))
				button.performClick();
		}
		return chain.next(5000);
	}

	public static void place(AppChain chain, double lat, double lon) {
		LocationManager manager = (LocationManager) chain.app.getSystemService(Context.LOCATION_SERVICE);
		// The provider is switched on as well as given a fix, so GPS reads as available.
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		fix.setTime(System.currentTimeMillis());
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	/** The list row at position opens the station's details. */
	static WeatherDetailsDialog details(AppChain chain, WeatherHome home, int position) {
		ListView list = home.findViewById(R.id.amazing_list_view__list);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		shadowOf(Looper.getMainLooper()).idle();
		return (WeatherDetailsDialog) home.getSupportFragmentManager().findFragmentByTag("dialog");
	}

	public static JSONObject station(AppChain chain, String id) throws Exception {
		// The pois answer keeps the stations in the array under 1, edited in place by tests.
		JSONArray all = chain.server.answers.files.get("pois").getJSONArray("1");
		// An unknown id gives -1, and getJSONObject then throws rather than returning another
		// station.
		return all.getJSONObject(indexOf(all, id));
	}

	public static int indexOf(JSONArray all, String id) throws Exception {
		// Linear scan; an entry without id reads as empty through optString and never matches a
		// non-empty id.
		for (int i = 0; i < all.length(); i++)
			if (id.equals(all.getJSONObject(i).optString("id")))
				return i;
		return -1;
	}

	static java.util.Map<String, RendererMap.Marker> markers(WeatherHome home) {
		java.util.Map<String, RendererMap.Marker> out = new java.util.HashMap<String, RendererMap.Marker>();
		// Keyed by title; two markers with one title keep only the last.
		for (RendererMap.Marker marker : ((RendererMap) home.detailFragment.map.delegate).markers)
			out.put(marker.title, marker);
		return out;
	}

	/** The list's texts, empty ones left out. */
	public static List<String> rows(Activity home) {
		List<String> out = texts(home.findViewById(R.id.amazing_list_view__list));
		// Empty texts are dropped so blank views do not shift the positions tests compare.
		out.removeIf(String::isEmpty);
		return out;
	}

	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		// Only shown TextViews count and the loading text is skipped, so hidden views and a
		// running load add nothing; children are walked in order, depth first.
		if (view instanceof TextView && view.isShown() && view.getId() != R.id.loading_view__loading_text)
			out.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
		return out;
	}
}
