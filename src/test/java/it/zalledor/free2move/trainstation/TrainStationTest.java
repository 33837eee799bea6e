/*
 * Checks the train station screen reached from Home with the device placed in central Firenze,
 * reusing WeatherTest's open and row helpers. open waits for the list to fill; details clicks a
 * row and idles the main looper so the details dialog tagged dialog is shown; pins reads the
 * station pushpins off the map renderer. One test follows the first row to its address, link and
 * map button, the other covers a station without a link and then the map.
 */
package it.zalledor.free2move.trainstation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.internal.RendererMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.map.AppState;
import app.poi.ui.TrainStationDetailsFragment;
import it.zalledor.free2move.AppChain;
import it.zalledor.free2move.weather.WeatherTest;
import it.zalledor.temporealeataf.R;

/** Train stations from Home (Firenze): the list by distance, a station's details, the map. */
@RunWith(RobolectricTestRunner.class)
public class TrainStationTest {
	@Test
	public void stationsListedNearestFirstAndARowShowsAddressAndWebLink() throws Exception {
		try (AppChain chain = new AppChain()) {
			TrainStationHome home = open(chain);
			List<String> rows = WeatherTest.rows(home);
			// Order is checked by index; the last clause makes sure Santa Maria Novella is
			// present, since a missing name gives -1 and would pass the first comparison.
			assertTrue(rows.toString(), rows.indexOf("Firenze Santa Maria Novella") < rows.indexOf("Firenze Campo di Marte")
					&& rows.indexOf("Firenze Campo di Marte") < rows.indexOf("Firenze Rifredi") && rows.indexOf("Firenze Santa Maria Novella") >= 0);

			TrainStationDetailsFragment details = details(home, 0);
			assertEquals("Piazza della Stazione", text(details, R.id.train_station_details__address));
			TextView link = details.mRootView.findViewById(R.id.train_station_details__link);
			assertEquals(View.VISIBLE, link.getVisibility());
			assertEquals(home.getString(R.string.train_station__url_displaytext), link.getText().toString());
			// The shown text is the display string while the first URLSpan holds the target, so
			// both are checked apart.
			assertEquals("http://stazioni.example/smn", ((Spanned) link.getText()).getSpans(0, link.length(), URLSpan.class)[0].getURL());

			details.mRootView.findViewById(R.id.train_station_details__map).performClick();
			assertEquals(TrainStationMapActivity.class.getName(), shadowOf(chain.app).getNextStartedActivity().getComponent().getClassName());
			// The map button also records the station as AppState's selectedPoi.
			assertEquals("Firenze Santa Maria Novella", AppState.getInstance(home).selectedPoi.name);
		}
	}

	@Test
	public void aStationWithoutWebAddressShowsNoLinkAndTheMapShowsTheStations() throws Exception {
		try (AppChain chain = new AppChain()) {
			TrainStationHome home = open(chain);
			TrainStationDetailsFragment details = details(home, 1);
			assertEquals("Via Mario Fabiani", text(details, R.id.train_station_details__address));
			assertEquals(View.GONE, details.mRootView.findViewById(R.id.train_station_details__link).getVisibility());
			details.dismiss();

			shadowOf(home).clickMenuItem(2);
			// Waits for exactly three station pushpins; pins ignores other markers.
			chain.waitFor(() -> home.stationMap.map != null && pins(home).size() == 3, 5000);
			assertTrue(pins(home).containsAll(Arrays.asList("Firenze Santa Maria Novella", "Firenze Campo di Marte", "Firenze Rifredi")));
		}
	}

	static TrainStationHome open(AppChain chain) throws Exception {
		TrainStationHome home = (TrainStationHome) WeatherTest.open(chain, "TRAIN_STATION_TAG", 43.7715, 11.2540);
		chain.waitFor(() -> WeatherTest.rows(home).size() > 1, 5000);
		return home;
	}

	static TrainStationDetailsFragment details(TrainStationHome home, int position) {
		ListView list = home.findViewById(R.id.amazing_list_view__list);
		// The row view comes straight from the adapter, so the click does not rest on the list's
		// laid-out children.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		// Idling the main looper runs the pending fragment transaction, so the dialog can be found
		// by its tag.
		shadowOf(Looper.getMainLooper()).idle();
		return (TrainStationDetailsFragment) home.getSupportFragmentManager().findFragmentByTag("dialog");
	}

	static String text(TrainStationDetailsFragment details, int id) {
		return ((TextView) details.mRootView.findViewById(id)).getText().toString();
	}

	static List<String> pins(TrainStationHome home) {
		List<String> out = new ArrayList<String>();
		for (RendererMap.Marker marker : ((RendererMap) home.stationMap.map.delegate).markers)
			if (marker.iconResourceId == R.drawable.train_station_pushpin)
				out.add(marker.title);
		return out;
	}
}
