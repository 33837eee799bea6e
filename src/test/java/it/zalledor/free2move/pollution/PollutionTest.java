/*
 * Exercises the air-quality stations screen reached from Home. open starts it through
 * WeatherTest.open at a fixed Firenze position and waits for the list rows. details taps a row and
 * returns the PollutionDetailsFragment shown under the tag "dialog", and measures reads that
 * dialog's measure rows. The refresh test edits the fake server's station JSON in place, so the
 * next request returns the new measures. The map test reads pins from the RendererMap behind the
 * map fragment.
 */
package it.zalledor.free2move.pollution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.internal.RendererMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.map.AppState;
import app.pollution.PollutionDetailsFragment;
import it.zalledor.free2move.AppChain;
import it.zalledor.free2move.weather.WeatherTest;
import it.zalledor.temporealeataf.R;

/** Air-quality stations from Home (Firenze): the list by distance, the measures of a station and their refresh, the map. */
@RunWith(RobolectricTestRunner.class)
public class PollutionTest {
	@Test
	public void stationsInTheCityListedNearestFirstAndARowShowsItsMeasures() throws Exception {
		try (AppChain chain = new AppChain()) {
			PollutionHome home = open(chain);
			// Centralina Prato Ovest lies outside the city and is not listed
			assertEquals(Arrays.asList("1000 m - 5000 m", "Centralina Boboli", "1.1 km", "Centralina Gramsci", "1.3 km"), WeatherTest.rows(home));

			PollutionDetailsFragment details = details(home, 1);
			assertEquals("Centralina Gramsci", details.poi.getName());
			assertEquals(Arrays.asList("PM10: 28 ug/m3", "NO2: 41 ug/m3"), measures(details));

			details.rootView.findViewById(R.id.pollution_details__map).performClick();
			// The map button both starts PollutionMapActivity and selects the station in AppState.
			assertEquals(PollutionMapActivity.class.getName(), shadowOf(chain.app).getNextStartedActivity().getComponent().getClassName());
			assertEquals("Centralina Gramsci", AppState.getInstance(home).selectedPoi.name);
		}
	}

	@Test
	public void refreshShowsTheStationsNewMeasuresAndAnEmptyListSaysNoData() throws Exception {
		try (AppChain chain = new AppChain()) {
			PollutionHome home = open(chain);
			PollutionDetailsFragment details = details(home, 0);
			assertEquals(Arrays.asList("O3: 60 ug/m3"), measures(details));

			JSONObject station = WeatherTest.station(chain, "PL02");
			// "ds" is stored as a JSON string, hence the final toString(). Each row reads
			// "Elaborazione: Valore UnitaMisura", so {O3, 72, ug/m3} shows as "O3: 72 ug/m3".
			station.put("ds", new JSONObject().put("attributes", new JSONArray().put(new JSONObject().put("Elaborazione", "O3")
					.put("Valore", "72").put("UnitaMisura", "ug/m3")).put(new JSONObject().put("Elaborazione", "PM2.5")
					.put("Valore", "9").put("UnitaMisura", "ug/m3"))).put("lastUpdate", 1714636800000L).toString());
			details.rootView.findViewById(R.id.pollution_details__refresh).performClick();
			// The wait is not asserted itself; the assertEquals right after reports any mismatch.
			chain.waitFor(() -> measures(details).size() == 2, 5000);
			assertEquals(Arrays.asList("O3: 72 ug/m3", "PM2.5: 9 ug/m3"), measures(details));
			assertEquals(View.GONE, details.rootView.findViewById(R.id.pollution_details__loading).getVisibility());

			// the station sends no measures now: no data available
			station.put("ds", new JSONObject().put("attributes", new JSONArray()).put("lastUpdate", 1714636800000L).toString());
			details.rootView.findViewById(R.id.pollution_details__refresh).performClick();
			// The empty attributes array shows up as "[]" in the point's description. The main
			// looper is then idled, so the visibility change posted to it has run before it is
			// checked.
			chain.waitFor(() -> details.poi.getDescription().contains("[]"), 5000);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(View.VISIBLE, details.rootView.findViewById(R.id.pollution_details__no_data_available).getVisibility());

			// closed while a refresh runs: its answer is dropped
			details.rootView.findViewById(R.id.pollution_details__refresh).performClick();
			details.dismiss();
			// executePendingTransactions applies the dismissal at once. The test then only
			// requires that the running task reaches FINISHED.
			home.getSupportFragmentManager().executePendingTransactions();
			assertTrue(chain.waitFor(() -> details.detailsTask.getStatus() == android.os.AsyncTask.Status.FINISHED, 5000));
		}
	}

	@Test
	public void mapShowsTheStationsOfTheCityAndAPinOpensItsMeasures() throws Exception {
		try (AppChain chain = new AppChain()) {
			PollutionHome home = open(chain);
			shadowOf(home).clickMenuItem(2);
			chain.waitFor(() -> home.pollutionMapFragment.map != null && titles(home).contains("Centralina Gramsci"), 5000);
			RendererMap renderer = (RendererMap) home.pollutionMapFragment.map.delegate;
			List<String> pins = new ArrayList<String>();
			// Only markers with the pollution pushpin icon count, so the user's own marker is left
			// out of the pins list.
			for (RendererMap.Marker marker : renderer.markers)
				if (marker.iconResourceId == R.drawable.pollution_pushpin)
					pins.add(marker.title);
			assertTrue(pins.toString(), pins.containsAll(Arrays.asList("Centralina Gramsci", "Centralina Boboli")));
			assertTrue(!pins.contains("Centralina Prato Ovest"));

			for (RendererMap.Marker marker : renderer.markers)
				if (marker.title.equals("Centralina Boboli"))
					renderer.clickInfoWindow(marker);
			shadowOf(Looper.getMainLooper()).idle();
			PollutionDetailsFragment details = (PollutionDetailsFragment) home.getSupportFragmentManager().findFragmentByTag("dialog");
			assertEquals(Arrays.asList("O3: 60 ug/m3"), measures(details));
		}
	}

	static PollutionHome open(AppChain chain) throws Exception {
		PollutionHome home = (PollutionHome) WeatherTest.open(chain, "POLLUTION_TAG", 43.7715, 11.2540);
		// The wait for more than one row is not asserted; callers fail later if no rows load.
		chain.waitFor(() -> WeatherTest.rows(home).size() > 1, 5000);
		return home;
	}

	static PollutionDetailsFragment details(PollutionHome home, int position) {
		ListView list = home.findViewById(R.id.amazing_list_view__list);
		// getView builds the row for the position afresh, so even a row that is not laid out can
		// be clicked. Idling the looper commits the dialog fragment.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		shadowOf(Looper.getMainLooper()).idle();
		return (PollutionDetailsFragment) home.getSupportFragmentManager().findFragmentByTag("dialog");
	}

	/** The measure rows of the details dialog. */
	static List<String> measures(PollutionDetailsFragment details) {
		ListView list = details.rootView.findViewById(R.id.pollution_details__description);
		List<String> out = new ArrayList<String>();
		// The adapter is checked on every pass, so an adapter that is not set yet gives an empty
		// list instead of an exception.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.pollution_item__description)).getText().toString());
		return out;
	}

	static List<String> titles(PollutionHome home) {
		List<String> out = new ArrayList<String>();
		// No null check on the map: the caller in the map test guards it first with map != null in
		// the same condition.
		for (RendererMap.Marker marker : ((RendererMap) home.pollutionMapFragment.map.delegate).markers)
			out.add(marker.title);
		return out;
	}
}
