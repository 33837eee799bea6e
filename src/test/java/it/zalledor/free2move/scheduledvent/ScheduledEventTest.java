package it.zalledor.free2move.scheduledvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.internal.RendererMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.data.MapDataCache;
import app.gms.parcel.MapHelper;
import app.scheduledevent.map.ScheduledEventDetailDialog;
import it.zalledor.free2move.AppChain;
import it.zalledor.free2move.business.scheduledevent.ScheduledEvent;
import it.zalledor.free2move.weather.WeatherTest;
import it.zalledor.temporealeataf.R;

/** Scheduled events from Home (Firenze): the list by distance, the details, the map, re-locating and the spoken home. */
@RunWith(RobolectricTestRunner.class)
public class ScheduledEventTest {
	// Between the Duomo and Santa Croce
	static final double LAT = 43.7715, LON = 11.2540;

	@Test
	public void listShowsTheCitysEventsNearestFirstAndARowOpensItsDetails() throws Exception {
		try (AppChain chain = new AppChain()) {
			ScheduledEventHome home = open(chain, LAT, LON);
			assertEquals(Arrays.asList("0 m - 1000 m", "Chiusura al traffico per corteo storico", "240 m", "Mercatino in piazza",
					"719 m", "2000 m - 5000 m", "Partita allo stadio: divieti di sosta", "2.2 km"), WeatherTest.rows(home));
			// the row below the screen; the Luminara is in Pisa, outside the city: left out
			ListView list = home.findViewById(R.id.amazing_list_view__list);
			assertEquals(4, list.getAdapter().getCount());
			list.setSelection(3);
			shadowOf(Looper.getMainLooper()).idle();
			List<String> rows = WeatherTest.rows(home);
			assertEquals(Arrays.asList("Over 5000 m", "Lavori sul ponte: senso unico alternato", "5.6 km"),
					rows.subList(rows.size() - 3, rows.size()));

			assertEquals(Arrays.asList("Market", "From 12/12/2025 10:00 to 12/21/2025 22:00", "Locality: Piazza Santa Croce",
					"Santa Croce", "Mercatino in piazza"), details(home, 1));
			// no end date and no locality: the start date alone, and no locality line
			assertEquals(Arrays.asList("Construction works", "From 1/5/26", "Peretola", "Lavori sul ponte: senso unico alternato"),
					details(home, 3));
		}
	}

	@Test
	public void mapShowsThePinsAroundTheDeviceAndOpensTheirDetails() throws Exception {
		try (AppChain chain = new AppChain()) {
			ScheduledEventHome home = open(chain, LAT, LON);
			shadowOf(home).clickMenuItem(2);
			assertTrue(chain.waitFor(() -> home.detailFragment.map != null && titles(home).size() >= 4
					&& home.detailFragment.lastZoom != -1, 10000));
			// the list's events, titled with their type
			assertTrue(titles(home).toString(), titles(home).containsAll(Arrays.asList(
					"Chiusura al traffico per corteo storico - Accident", "Partita allo stadio: divieti di sosta - Obstruction",
					"Mercatino in piazza - Market", "Lavori sul ponte: senso unico alternato - Construction works")));

			// a tap on a pin opens its details
			RendererMap renderer = renderer(home);
			renderer.clickMarker(marker(renderer, "Mercatino in piazza - Market"));
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("Mercatino in piazza", dialog(home).event.getDescription());
			dialog(home).dismiss();
			// the tap centred the map on the pin, which loads the events in sight
			assertTrue(chain.waitFor(() -> settled(home), 10000));

			// zoomed out below the minimum: the map asks to zoom in and clears the pins
			home.detailFragment.map.moveCamera(MapHelper.newCameraPosition(new CameraPosition(new LatLng(LAT, LON), 12, 0, 0)));
			assertTrue(chain.waitFor(() -> home.getString(R.string.global__service_not_available_zoom_level).equals(ShadowToast.getTextOfLatestToast()), 5000));
			assertTrue(renderer.markers.stream().noneMatch(m -> m.title.contains(" - ")));
			// zoomed in over Peretola: the events in sight show again
			home.detailFragment.map.moveCamera(MapHelper.newCameraPosition(new CameraPosition(new LatLng(43.7990, 11.1950), 15, 0, 0)));
			assertTrue(chain.waitFor(() -> titles(home).contains("Lavori sul ponte: senso unico alternato - Construction works")
					&& settled(home), 10000));
			assertTrue(titles(home).toString(), titles(home).stream().noneMatch(t -> t.startsWith("Mercatino")));

			// back to the list, and re-locate with the device now by Campo di Marte
			shadowOf(home).clickMenuItem(3);
			chain.waitFor(() -> WeatherTest.rows(home).size() > 1, 10000);
			WeatherTest.place(chain, 43.7795, 11.2785);
			shadowOf(home).clickMenuItem(6);
			assertTrue(chain.waitFor(() -> WeatherTest.rows(home).size() > 1
					&& WeatherTest.rows(home).get(1).equals("Partita allo stadio: divieti di sosta"), 10000));
		}
	}

	@Test
	public void speakingHomeReadsTheNearestEventsWithTheirDistance() throws Exception {
		try (AppChain chain = new AppChain()) {
			WeatherTest.place(chain, LAT, LON);
			shadowOf(chain.app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
			android.app.Activity start = chain.home(0);
			assertEquals("Chiusura al traffico per corteo storico 240m  Mercatino in piazza 719m  "
					+ "Partita allo stadio: divieti di sosta 2.2km", chain.said((SpeakScheduledEventHome) chain.say(start, "find the events")));
		}
	}

	@Test
	public void reachingTheEndOfAFullPageLoadsTheNextOne() throws Exception {
		try (AppChain chain = new AppChain()) {
			// 8 more street markets along the Arno: 12 events in the city, a page holds 10
			JSONArray all = chain.server.answers.files.get("events").getJSONArray("1");
			for (int i = 1; i <= 8; i++)
				all.put(new JSONObject(all.getJSONObject(2).toString()).put("n", "EVM" + i).put("x", 11.2620 + i * 0.004)
						.put("desc", "Mercatino " + i));
			ScheduledEventHome home = open(chain, LAT, LON);
			ListView list = home.findViewById(R.id.amazing_list_view__list);
			assertEquals(10, list.getAdapter().getCount());
			list.setSelection(9);
			assertTrue(chain.waitFor(() -> list.getAdapter().getCount() == 12, 10000));
			assertEquals("Lavori sul ponte: senso unico alternato", ((ScheduledEvent) list.getAdapter().getItem(11)).getDescription());
			assertEquals(12, MapDataCache.getInstance().scheduledEvents.result.second.size());
		}
	}

	@Test
	public void aCityWithoutEventsSaysSoAndAnEmptyPageReadsAsAnError() throws Exception {
		// the server's page with no events: the list says none were found
		try (AppChain chain = new AppChain()) {
			chain.server.answers.files.get("events").put("1", new JSONArray());
			ScheduledEventHome home = (ScheduledEventHome) WeatherTest.open(chain, "SCHEDULED_EVENT_TAG", LAT, LON);
			TextView none = home.findViewById(R.id.no_items_found);
			assertTrue(chain.waitFor(() -> none.isShown(), 10000));
			assertEquals(home.getString(R.string.global__no_items_found), none.getText().toString());
			assertEquals(0, ((ListView) home.findViewById(R.id.amazing_list_view__list)).getAdapter().getCount());
		}
		// a reply without a body is a failed retrieval, not an empty city
		assertEquals(-1, (int) ScheduledEvent.parsePage("").first);
		assertEquals(0, ScheduledEvent.parsePage(null).second.size());
	}

	static ScheduledEventHome open(AppChain chain, double lat, double lon) throws Exception {
		ScheduledEventHome home = (ScheduledEventHome) WeatherTest.open(chain, "SCHEDULED_EVENT_TAG", lat, lon);
		chain.waitFor(() -> WeatherTest.rows(home).size() > 1, 10000);
		return home;
	}

	/** The list row at position opens the event's details: the title and the texts shown. */
	static List<String> details(ScheduledEventHome home, int position) {
		ListView list = home.findViewById(R.id.amazing_list_view__list);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		shadowOf(Looper.getMainLooper()).idle();
		ScheduledEventDetailDialog dialog = dialog(home);
		List<String> shown = new ArrayList<String>();
		shown.add(((TextView) dialog.getDialog().findViewById(android.R.id.title)).getText().toString());
		shown.addAll(WeatherTest.texts(dialog.detailView));
		shown.removeIf(String::isEmpty);
		dialog.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		return shown;
	}

	static ScheduledEventDetailDialog dialog(ScheduledEventHome home) {
		return (ScheduledEventDetailDialog) home.getSupportFragmentManager().findFragmentByTag("dialog");
	}

	/** No events load of the map is running. */
	static boolean settled(ScheduledEventHome home) {
		return home.detailFragment.eventsTask == null || home.detailFragment.eventsTask.getStatus() == android.os.AsyncTask.Status.FINISHED;
	}

	static RendererMap renderer(ScheduledEventHome home) {
		return (RendererMap) home.detailFragment.map.delegate;
	}

	static List<String> titles(ScheduledEventHome home) {
		List<String> out = new ArrayList<String>();
		for (RendererMap.Marker marker : renderer(home).markers)
			out.add(marker.title);
		return out;
	}

	static RendererMap.Marker marker(RendererMap renderer, String title) {
		for (RendererMap.Marker marker : renderer.markers)
			if (title.equals(marker.title))
				return marker;
		return null;
	}
}
