/*
 * Exercises the parks screen reached from Home, under Robolectric, against the fake server and
 * shared state held by AppChain. open starts Home, feeds a GPS fix through locate and clicks the
 * tagged button. Each test then waits on list, markers or dialogAfter until the asynchronous loads
 * have produced views, and only then asserts. texts flattens the visible text of a view tree into
 * bracketed strings, so whole rows and dialogs can be compared as one string. The MapDataCache and
 * AppState singletons are read to check what the screen stored.
 */
package it.zalledor.free2move.park;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.data.MapDataCache;
import app.park.ui.ParkMapFragment;
import com.google.android.gms.maps.internal.RendererMap;
import it.zalledor.free2move.AppChain;
import it.zalledor.free2move.GeocoderTable;
import it.zalledor.free2move.business.park.Park;
import it.zalledor.temporealeataf.R;

/** Parks from Home: the list by distance, the map, the search box, the details dialog and the spoken home. */
@RunWith(RobolectricTestRunner.class)
public class ParkHomeTest {
	/** Home of Firenze with a fix near the station, then the Home button tagged tag; gives the started screen. */
	public static Activity open(AppChain chain, String tag) throws Exception {
		// Home is running before the fix is simulated, so the fix reaches an app that is already
		// started; chain.next returns the screen that the click starts.
		Activity home = chain.home(0);
		// This fix is what makes Parcheggio Stazione the nearest park, at 137 m, in the list test.
		locate(chain, 43.7760, 11.2480);
		// findViewWithTag searches the whole decor view, so the button is found wherever Home
		// places it; a missing tag gives null and a NullPointerException here.
		home.getWindow().getDecorView().findViewWithTag(tag).performClick();
		return chain.next(5000);
	}

	/** The device's last fix, as the location host gives it. */
	public static void locate(AppChain chain, double lat, double lon) {
		// Without fine location granted on the shadow application, the app could not read the
		// simulated fix.
		shadowOf(chain.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager manager = (LocationManager) chain.app.getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(lat);
		here.setLongitude(lon);
		here.setTime(System.currentTimeMillis());
		// The GPS provider is enabled before the fix is simulated, so the fix goes to an enabled
		// provider.
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(manager).simulateLocation(here);
	}

	/** The texts a user sees under a view, each in brackets. */
	public static String texts(View v) {
		StringBuilder b = new StringBuilder();
		// A view that is not visible returns an empty string at once, so it and all its children
		// are left out, even if they hold text.
		if (v.getVisibility() != View.VISIBLE)
			return "";
		// Empty text views add nothing, so "[]" never appears; a row holding "Duomo" and an empty
		// subtitle gives "[Duomo]".
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			b.append("[").append(((TextView) v).getText()).append("]");
		// Children are visited depth-first in child order, so the brackets come out in layout
		// order.
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				b.append(texts(((ViewGroup) v).getChildAt(i)));
		return b.toString();
	}

	/**
	 * Fails the test unless, within 8000, the list view exists, has an adapter, and that adapter
	 * holds more than one item.
	 */
	static ListView list(AppChain chain, Activity home) {
		// A one-element array lets the lambda store the view it found, so the view can be returned
		// after the wait.
		ListView[] list = new ListView[1];
		assertTrue(chain.waitFor(() -> (list[0] = home.findViewById(R.id.amazing_list_view__list)) != null
				&& list[0].getAdapter() != null && list[0].getAdapter().getCount() > 1, 8000));
		return list[0];
	}

	/** Title and icon of each marker on the map of the home's map fragment, once there are at least min. */
	static List<String> markers(AppChain chain, ParkHome home, int min) {
		List<String> titles = new ArrayList<String>();
		chain.waitFor(() -> {
			// The list is cleared on each poll, so markers from an earlier, partial pass are not
			// counted twice.
			titles.clear();
			// getMap can still be null before the map is ready; the list then stays empty and the
			// poll goes on. Each entry is the title plus the icon's resource name, e.g.
			// "Parcheggio Stazione park_free_pushpin".
			if (home.parkDetailFragment.getMap() != null)
				for (RendererMap.Marker m : ((RendererMap) home.parkDetailFragment.getMap().delegate).markers)
					titles.add(m.title + " " + chain.app.getResources().getResourceEntryName(m.iconResourceId));
			// The wait result is not asserted, so if fewer than min markers ever appear, the last
			// poll's list is returned and the caller's assertion shows what was there.
			return titles.size() >= min;
		}, 5000);
		return titles;
	}

	static Dialog dialogAfter(AppChain chain, Runnable click) {
		// The dialog shown before the click is kept, so the wait can tell a newly opened dialog
		// from it; if none opens within 3000, the old dialog or null comes back.
		Dialog before = ShadowDialog.getLatestDialog();
		click.run();
		chain.waitFor(() -> ShadowDialog.getLatestDialog() != before, 3000);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void listByDistanceWithCapacityThenTheMapWithPushpinsAndMeters() throws Exception {
		try (AppChain chain = new AppChain()) {
			ParkHome home = (ParkHome) open(chain, "PARKS_TAG");
			ListView list = list(chain, home);
			// Each of the first two children carries its distance-section header and one park row.
			// "212/600" is free spaces over capacity, matching "212 free of 600" in the details
			// dialog.
			assertEquals("[0 m - 500 m][Parcheggio Stazione][137 m  -  212/600][1000 m - 2000 m][Parcheggio Oltrarno]"
					+ "[1.4 km  -  0/250]", texts(list.getChildAt(0)) + texts(list.getChildAt(1)));
			// The cache holds all 6 parks, while only the first two rows are checked on screen.
			assertEquals(6, ((ArrayList<?>) MapDataCache.getInstance().parks.result.second).size());

			// the map shows the listed parks, each with the pushpin of its type and status
			home.onOptionsItemSelected(new RoboMenuItem(2));
			// There are 7 markers: the 6 cached parks plus "My position". Each park's icon depends
			// on its type and status, e.g. full and covered gives park_covered_full_pushpin.
			assertEquals("[Scambiatore Villa Costanza park_interchange_pushpin, Area Sosta Campo di Marte park_pushpin, "
					+ "Sosta Bus Turistici Piazzale Michelangelo park_tourist_bus_pushpin, Parcheggio Sant'Ambrogio "
					+ "park_almost_full_pushpin, Parcheggio Oltrarno park_covered_full_pushpin, Parcheggio Stazione "
					+ "park_free_pushpin, My position pushpin]", markers(chain, home, 7).toString());

			// re-locating searches the map's area again: the parks and parking meters within the park radius
			locate(chain, 43.7700, 11.2500);
			home.onOptionsItemSelected(new RoboMenuItem(6));
			// Only 3 markers are waited for because the new search covers a smaller area. The
			// check that Villa Costanza is absent shows that the old markers were replaced, not
			// added to.
			List<String> found = markers(chain, home, 3);
			assertTrue(found.toString(), found.containsAll(Arrays.asList("Parcheggio Oltrarno park_covered_full_pushpin",
					"Parcometro Via dei Serragli parking_meter", "My position pushpin")));
			assertFalse(found.toString(), found.contains("Scambiatore Villa Costanza park_interchange_pushpin"));

			// Item 3 returns to the list, which must fill again with more than one item.
			home.onOptionsItemSelected(new RoboMenuItem(3));
			assertTrue(list(chain, home).getAdapter().getCount() > 1);
		}
	}

	/** The drop-down list under the search box, as the user taps it. */
	static ListView suggestions(ParkHome home) {
		// A new ListView backed by the search box's adapter gives onItemClick an AdapterView whose
		// positions match searchAdapter.items.
		ListView popup = new ListView(home);
		popup.setAdapter(home.searchTextView.getAdapter());
		return popup;
	}

	@Test
	@Config(shadows = GeocoderTable.class)
	public void searchBoxFindsParksByNameAndAddressesInTheCity() throws Exception {
		// Only the Firenze address passes the city check. Together with the park whose name
		// matches, the search therefore yields 2 items, the address first and the park second.
		GeocoderTable.places(GeocoderTable.address("Piazza della Calza, Oltrarno", 43.7641, 11.2441),
				GeocoderTable.address("Via Oltrarno, Milano", 45.46, 9.19)); // outside every city
		try (AppChain chain = new AppChain()) {
			ParkHome home = (ParkHome) open(chain, "PARKS_TAG");
			list(chain, home);
			home.searchMenuItem.expandActionView();
			home.searchTextView.setText("Oltrarno");
			assertTrue(chain.waitFor(() -> home.searchAdapter.items.size() == 2, 5000));
			assertEquals("Piazza della Calza, Oltrarno", ((Address) home.searchAdapter.items.get(0)).getAddressLine(0));
			assertEquals("Parcheggio Oltrarno", ((Park) home.searchAdapter.items.get(1)).getName());

			// Position 1 is the park, so the details dialog opens. "0 free of 250" is the same
			// data as the "0/250" list row.
			Dialog details = dialogAfter(chain, () -> home.searchTextView.getOnItemClickListener()
					.onItemClick(suggestions(home), null, 1, 0));
			assertTrue(chain.waitFor(() -> texts(details.getWindow().getDecorView())
					.startsWith("[Parcheggio Oltrarno][0 free of 250]"), 3000));
			details.dismiss();

			home.searchMenuItem.expandActionView();
			home.searchTextView.setText("Oltrarno");
			assertTrue(chain.waitFor(() -> home.searchAdapter.items.size() == 2, 5000));
			// Position 0 is the address. The list is centred there again, with Oltrarno 14 m away,
			// and AppState's selected point takes the address line as its label.
			home.searchTextView.getOnItemClickListener().onItemClick(suggestions(home), null, 0, 0);
			assertTrue(chain.waitFor(() -> texts(home.findViewById(R.id.main_layout__main)).startsWith("[0 m - 500 m][Parcheggio Oltrarno][14 m  -  0/250]"), 5000));
			assertEquals("Piazza della Calza, Oltrarno", app.map.AppState.getInstance(home).selectedPoi.label);
		}
	}

	@Test
	public void detailsShowAvailabilityAndSendWhatTheUserReports() throws Exception {
		try (AppChain chain = new AppChain()) {
			ParkHome home = (ParkHome) open(chain, "PARKS_TAG");
			ListView list = list(chain, home);
			// The first row is Parcheggio Stazione. "Last update" is waited for because that text
			// fills in later; the regex accepts any update time.
			Dialog details = dialogAfter(chain, () -> list.performItemClick(list.getChildAt(0), 0, 0));
			chain.waitFor(() -> texts(details.getWindow().getDecorView()).contains("Last update"), 3000);
			assertTrue(texts(details.getWindow().getDecorView()), texts(details.getWindow().getDecorView()).matches(
					"\\[Parcheggio Stazione\\]\\[212 free of 600\\]\\[Lun-Dom 0-24\\]\\[Underground\\]"
							+ "\\[Spaces for disabled drivers: 212\\]\\[Toilets available\\]\\[Toilets available\\]\\[Last update: .*\\]"));

			details.findViewById(R.id.park_details__map).performClick();
			// getNextStartedActivity takes the intent sent by the map button off the queue, so a
			// later read will not see it again.
			assertEquals(ParkMapActivity.class.getName(), shadowOf(chain.app).getNextStartedActivity().getComponent().getClassName());

			Dialog qod = dialogAfter(chain, () -> details.findViewById(R.id.park_details__qod).performClick());
			// Only the fees button is pressed, so the test expects the fees flag and the
			// availability flag to come out different in the sent feedback.
			qod.findViewById(R.id.park_qod__fees_button).performClick();
			((TextView) qod.findViewById(R.id.park_qod__comment_text)).setText("tariffe cambiate");
			qod.findViewById(R.id.park_qod__send_button).performClick();
			assertTrue(chain.waitFor(() -> "Feedback sent".equals(ShadowToast.getTextOfLatestToast()), 10000));
			// Reads the first ParkQualityFeedback request the fake server received. reqid carries
			// the park id PK01.
			JSONObject quality = chain.server.received("1", "ParkQualityFeedback").get(0).getJSONObject("feedback");
			assertEquals("PK01", quality.getString("reqid"));
			assertEquals("tariffe cambiate", quality.getString("com"));
			assertTrue(quality.getBoolean("okfee") != quality.getBoolean("okavb"));

			Dialog report = dialogAfter(chain, () -> details.findViewById(R.id.park_details__add).performClick());
			// The report dialog opens filled in with the park's current values: capacity 600 and
			// 212 free spaces.
			assertEquals("[New parking data][Capacity: 600][Free spaces: 212][Underground]",
					texts(report.getWindow().getDecorView()));
			((SeekBar) report.findViewById(R.id.park_new_data__real_time_capacity)).setProgress(150);
			((TextView) report.findViewById(R.id.park_new_data__tariffs)).setText("1 euro/ora");
			report.findViewById(R.id.park_new_data__send_button).performClick();
			assertTrue(chain.waitFor(() -> !chain.server.received("1", "ParkUserFeedback").isEmpty(), 10000));
			JSONObject park = chain.server.received("1", "ParkUserFeedback").get(0).getJSONObject("feedback").getJSONObject("park");
			assertEquals("PK01", park.getString("id"));
			// The seek bar's 150 is sent as rc, while the capacity c stays at the park's 600.
			assertEquals(150, park.getInt("rc"));
			assertEquals(600, park.getInt("c"));
			assertEquals("1 euro/ora", park.getString("ta"));
			assertEquals(4, park.getInt("ty"));
			// the rest of the park goes with it
			assertTrue(park.getBoolean("dt") && park.getBoolean("t") && park.getBoolean("isDyn"));
			assertEquals("Servizi Sosta", park.getString("op"));
			assertEquals("ingresso.jpg", park.getJSONArray("at").getString(0));
		}
	}

	@Test
	public void detailsDirectionsOpenTheJourneySettingsToThePark() throws Exception {
		try (AppChain chain = new AppChain()) {
			ParkHome home = (ParkHome) open(chain, "PARKS_TAG");
			ListView list = list(chain, home);
			// The second row is Parcheggio Oltrarno. Its directions button opens a list of
			// options, and item 0 is picked below.
			Dialog details = dialogAfter(chain, () -> list.performItemClick(list.getChildAt(1), 1, 1));
			// "to here" from the user's place
			androidx.appcompat.app.AlertDialog options = (androidx.appcompat.app.AlertDialog) dialogAfter(chain,
					() -> details.findViewById(R.id.park_details__directions).performClick());
			options.getListView().performItemClick(null, 0, 0);
			assertTrue(chain.waitFor(() -> home.getSupportFragmentManager()
					.findFragmentByTag(app.directions.ui.DirectionsSettingsDialog.class.getName()) != null, 3000));
			// The destination is the park itself, at latitude 43.7640 to within 1e-6.
			assertEquals("Parcheggio Oltrarno", MapDataCache.getInstance().tripState.requestInfo.getDestination().name);
			assertEquals(43.7640, MapDataCache.getInstance().tripState.requestInfo.getDestination().location.latitude, 1e-6);
			// The origin's name is the label of AppState's selected point, so the trip starts from
			// the user's current place.
			assertEquals(app.map.AppState.getInstance(home).selectedPoi.label,
					MapDataCache.getInstance().tripState.requestInfo.getOrigin().name);
		}
	}

	@Test
	public void speakingHomeReadsTheNearestParks() throws Exception {
		try (AppChain chain = new AppChain()) {
			Activity home = chain.home(0);
			locate(chain, 43.7760, 11.2480);
			// Gives the three nearest parks in list order, separated by two spaces, with distances
			// written without a space, such as "137m" and "1.4km".
			assertEquals("Parcheggio Stazione 137m  Parcheggio Oltrarno 1.4km  Parcheggio Sant'Ambrogio 1.5km",
					chain.said((SpeakParkHome) chain.say(home, "show me the parks")));
		}
	}
}
