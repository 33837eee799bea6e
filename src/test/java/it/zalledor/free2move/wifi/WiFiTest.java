/*
 * Exercises the Wi-Fi screens under Robolectric. open starts the Wi-Fi home at a fixed Firenze
 * position through WeatherTest.open and waits for its list. Both tests read map markers straight
 * from the RendererMap behind a PoiMapFragment. The first test checks the distance-grouped rows,
 * then taps a row and checks the map activity that opens, with its three Wi-Fi pins and the chosen
 * spot's info window. The second shows the home's own map, opens a pin's info window by clicking
 * it, then searches an address: only the in-city one is offered, and the map moves to it.
 */
package it.zalledor.free2move.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.google.android.gms.maps.internal.RendererMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.map.AppState;
import app.map2.PoiMapFragment;
import it.zalledor.free2move.AppChain;
import it.zalledor.free2move.GeocoderTable;
import it.zalledor.free2move.weather.WeatherTest;
import it.zalledor.temporealeataf.R;

/** Wi-Fi spots from Home (Firenze): the list by distance, a spot on the map with its info window, the address search. */
@RunWith(RobolectricTestRunner.class)
public class WiFiTest {
	@Test
	public void spotsListedNearestFirstAndARowShowsTheSpotOnTheMap() throws Exception {
		try (AppChain chain = new AppChain()) {
			// open has already waited for more than one row, so the list assertion reads a loaded
			// page, not an empty list.
			WiFiHome home = open(chain);
			// the first page comes from PagedWiFi: no train stations among the spots
			assertEquals(Arrays.asList("0 m - 500 m", "Wi-Fi Piazza della Repubblica", "Wi-Fi Biblioteca delle Oblate", "488 m",
					"Over 2000 m", "Wi-Fi Parco delle Cascine", "3.0 km"), WeatherTest.rows(home));

			ListView list = home.findViewById(R.id.amazing_list_view__list);
			// Position 1 must be the Oblate spot, as the next activity's selected POI shows, so
			// the header text is not a position of its own.
			list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
			// chain.next yields the activity the click started, waiting up to 5000.
			WiFiMapActivity map = (WiFiMapActivity) chain.next(5000);
			assertEquals("Wi-Fi Biblioteca delle Oblate", AppState.getInstance(map).selectedPoi.name);
			// The map is built asynchronously, so the wait needs both the map and exactly three
			// Wi-Fi pins before comparing them.
			chain.waitFor(() -> map.listFragment.map != null && pins(map.listFragment).size() == 3, 5000);
			assertTrue(pins(map.listFragment).toString(), pins(map.listFragment).containsAll(Arrays.asList("Wi-Fi Piazza della Repubblica",
					"Wi-Fi Biblioteca delle Oblate", "Wi-Fi Parco delle Cascine")));
			// the chosen spot's text info window is open
			RendererMap renderer = (RendererMap) map.listFragment.map.delegate;
			assertEquals("Wi-Fi Biblioteca delle Oblate", renderer.getInfoWindowMarker().title);
			assertTrue(WeatherTest.texts(renderer.getView()).contains("Wi-Fi Biblioteca delle Oblate"));
		}
	}

	@Test
	@Config(shadows = GeocoderTable.class)
	public void mapPinsOpenTheirInfoWindowAndAnAddressInTheCityMovesTheSearch() throws Exception {
		// Both addresses contain the text typed later ("Piazza"): one lies in Firenze, the other
		// in Prato.
		GeocoderTable.places(GeocoderTable.address("Piazzale delle Cascine", 43.7840, 11.2190),
				GeocoderTable.address("Piazza Mercatale, Prato", 43.8790, 11.1010));
		try (AppChain chain = new AppChain()) {
			WiFiHome home = open(chain);
			// The menu item with id 2 shows the map in detailsFragment, which the wait below
			// polls.
			shadowOf(home).clickMenuItem(2);
			chain.waitFor(() -> home.detailsFragment.map != null && pins(home.detailsFragment).size() == 3, 5000);
			RendererMap renderer = (RendererMap) home.detailsFragment.map.delegate;
			// The loop runs over a copy, so it is unaffected if the click changes the marker list.
			for (RendererMap.Marker marker : new ArrayList<RendererMap.Marker>(renderer.markers))
				if ("Wi-Fi Parco delle Cascine".equals(marker.title))
					renderer.clickMarker(marker);
			assertTrue(WeatherTest.texts(renderer.getView()).contains("Wi-Fi Parco delle Cascine"));

			// the address in Prato lies outside the city and is not offered
			home.searchMenuItem.expandActionView();
			home.searchTextView.setText("Piazza");
			// Exactly one suggestion must remain: the Prato address is not offered.
			chain.waitFor(() -> home.suggestionsAdapter.items.size() == 1, 5000);
			assertEquals(1, home.suggestionsAdapter.items.size());
			// A ListView over the suggestions adapter is passed as the parent so the listener can
			// read row 0.
			ListView suggestions = new ListView(home);
			suggestions.setAdapter(home.suggestionsAdapter);
			home.searchTextView.getOnItemClickListener().onItemClick(suggestions, null, 0, 0);
			// Choosing the address reloads the map; the wait needs its marker and at least one
			// Wi-Fi pin.
			chain.waitFor(() -> home.detailsFragment != null && home.detailsFragment.map != null
					&& titles(home.detailsFragment).contains("Piazzale delle Cascine") && pins(home.detailsFragment).size() > 0, 5000);
			// The selected point is now the chosen address (latitude 43.7840, tolerance 1e-6).
			assertEquals(43.7840, AppState.getInstance(home).selectedPoi.position.latitude, 1e-6);
			assertTrue(pins(home.detailsFragment).contains("Wi-Fi Parco delle Cascine"));
			// The Cascine spot near the address is shown and the central Repubblica spot is not,
			// so the pins follow the new position.
			assertTrue(!pins(home.detailsFragment).contains("Wi-Fi Piazza della Repubblica"));
		}
	}

	static WiFiHome open(AppChain chain) throws Exception {
		// Opens the home for this tag and position, then waits (limit 5000) for more than one row.
		WiFiHome home = (WiFiHome) WeatherTest.open(chain, "WIFI_TAG", 43.7715, 11.2540);
		chain.waitFor(() -> WeatherTest.rows(home).size() > 1, 5000);
		return home;
	}

	/**
	 * Only markers with the wifi_pushpin icon count, so the searched address's marker is left out.
	 */
	static List<String> pins(PoiMapFragment map) {
		List<String> out = new ArrayList<String>();
		for (RendererMap.Marker marker : ((RendererMap) map.map.delegate).markers)
			if (marker.iconResourceId == R.drawable.wifi_pushpin)
				out.add(marker.title);
		return out;
	}

	/**
	 * Every marker's title, including the address marker that pins leaves out.
	 */
	static List<String> titles(PoiMapFragment map) {
		List<String> out = new ArrayList<String>();
		for (RendererMap.Marker marker : ((RendererMap) map.map.delegate).markers)
			out.add(marker.title);
		return out;
	}
}
