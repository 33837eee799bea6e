/*
 * Tests the charging station, electronic gate (NorriZaHome) and traffic sensor (QuaviLioHome)
 * screens. Each screen is opened through WeatherTest.open at the fixed LAT and LON. The tests read
 * the flattened list rows, click a list position to get the details DialogFragment tagged "dialog"
 * and follow its map button to a map activity found through chain.next. They then inspect the map
 * markers. Maps are zoomed below the minimum to get no pins and a toast, then moved to bring pins
 * back. Address searches run against a GeocoderTable shadow in which one of the two registered
 * places is expected not to be suggested. Reports are sent from the details and read back from
 * chain.server.received. The static helpers at the bottom carry the shared waiting, clicking and
 * marker-reading steps.
 */
package it.zalledor.free2move.chargingstation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.android.gms.maps.internal.RendererMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import app.chargingstation.ChargingStationDetailsFragment;
import app.data.MapDataCache;
import app.directions.ui.DirectionsSettingsDialog;
import app.gms.parcel.MapHelper;
import app.map.AppState;
import app.map.BaseMapFragment;
import app.maps.delegate.GoogleMapWrapper;
import app.norriza.map.NorriZaDetailsFragment;
import app.quavilio.QuaviLioDetailsFragment;
import app.usernotification.UserNotificationDialog;
import it.zalledor.free2move.AppChain;
import it.zalledor.free2move.GeocoderTable;
import it.zalledor.free2move.norriza.NorriZaHome;
import it.zalledor.free2move.norriza.NorriZaMapActivity;
import it.zalledor.free2move.quavilio.QuaviLioHome;
import it.zalledor.free2move.quavilio.QuaviLioMapActivity;
import it.zalledor.free2move.weather.WeatherTest;
import it.zalledor.temporealeataf.R;

/** Charging stations, electronic gates and traffic sensors from Home (Firenze): lists, maps, details, search. */
@RunWith(RobolectricTestRunner.class)
public class ChargingGateSensorTest {
	/**
	 * The user's position for every test in this class; the list distances and the first pins are
	 * computed from it.
	 */
	static final double LAT = 43.7715, LON = 11.2540;

	@Test
	public void chargingStationsListedBySectionAndARowsDetailsOpenTheStationsMap() throws Exception {
		try (AppChain chain = new AppChain()) {
			ChargingStationHome home = (ChargingStationHome) open(chain, "CHARGING_STATION_TAG");
			// rows() returns headers, names and distances as separate strings, so two stations
			// give six entries under two headers.
			assertEquals(Arrays.asList("1000 m - 2000 m", "Ricarica Piazza Beccaria", "1.3 km", "2000 m - 5000 m",
					"Ricarica Viale Redi", "2.3 km"), WeatherTest.rows(home));

			// List position 1 opens the second station, Ricarica Viale Redi, and position 0 opens
			// Piazza Beccaria. Positions therefore count stations, not the header and distance
			// strings in rows().
			DialogFragment details = row(home, 1);
			assertTrue(details instanceof ChargingStationDetailsFragment);
			assertEquals("Ricarica Viale Redi", title(details));
			details.getDialog().findViewById(R.id.charging_station_details__map).performClick();
			ChargingStationMapActivity map = (ChargingStationMapActivity) chain.next(5000);
			// The chosen station travels to the map activity as AppState's selected point.
			assertEquals("Ricarica Viale Redi", AppState.getInstance(map).selectedPoi.label);
			GoogleMapWrapper wrapper = map(chain, () -> map.mapFragment);
			chain.waitFor(() -> pins(wrapper).contains("Ricarica Viale Redi"), 8000);
			// The waitFor result is ignored; this assertion fails with the actual pin list as its
			// message.
			assertTrue(pins(wrapper).toString(), pins(wrapper).contains("Ricarica Viale Redi"));
			// The map opens with the info window already on the chosen station's marker.
			assertEquals("Ricarica Viale Redi", ((RendererMap) wrapper.delegate).getInfoWindowMarker().title);
		}
	}

	@Test
	public void chargingMapSearchesAroundTheUserThenTheVisibleAreaAtTheMinimumZoom() throws Exception {
		try (AppChain chain = new AppChain()) {
			ChargingStationHome home = (ChargingStationHome) open(chain, "CHARGING_STATION_TAG");
			shadowOf(home).clickMenuItem(2);
			GoogleMapWrapper map = map(chain, () -> home.mapFragment);
			// around the user within the default radius (2000 m): Viale Redi lies further north
			chain.waitFor(() -> pins(map).contains("Ricarica Piazza Beccaria"), 8000);
			// Only the station within the radius around the user is pinned at first.
			assertTrue(pins(map).contains("Ricarica Piazza Beccaria"));

			zoom(chain, map, new LatLng(LAT, LON), 11);
			// The zoom helper pauses after moving, so the empty pin list can be checked at once.
			assertEquals(Arrays.asList(), pins(map));
			assertEquals(chain.app.getString(R.string.global__service_not_available_zoom_level), ShadowToast.getTextOfLatestToast());
			// Panning north at zoom 15 brings Viale Redi into the visible area, and the search
			// switches from around the user to the visible area.
			zoom(chain, map, new LatLng(43.7900, 11.2420), 15);
			chain.waitFor(() -> pins(map).contains("Ricarica Viale Redi"), 8000);
			assertTrue(pins(map).contains("Ricarica Viale Redi"));

			// a pushpin opens its station's details
			((RendererMap) map.delegate).clickMarker(marker(map, "Ricarica Viale Redi"));
			// The main looper is idled so the details fragment transaction is committed before it
			// is looked up by tag.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("Ricarica Viale Redi", title(dialog(home)));
			dialog(home).dismiss();

			// back to the list, then re-located by Viale Redi
			shadowOf(home).clickMenuItem(3);
			// Moves the user beside Viale Redi; menu item 6 then reloads the list, so Viale Redi
			// becomes the first station after its header.
			WeatherTest.place(chain, 43.7890, 11.2430);
			shadowOf(home).clickMenuItem(6);
			chain.waitFor(() -> WeatherTest.rows(home).size() > 1 && WeatherTest.rows(home).get(1).equals("Ricarica Viale Redi"), 8000);
			assertEquals("Ricarica Viale Redi", WeatherTest.rows(home).get(1));
		}
	}

	@Test
	public void chargingDetailsPlanAJourneyToTheStationAndSendAReportOnIt() throws Exception {
		try (AppChain chain = new AppChain()) {
			ChargingStationHome home = (ChargingStationHome) open(chain, "CHARGING_STATION_TAG");
			DialogFragment details = row(home, 0);
			// directions: "to here" from the user's place
			details.getDialog().findViewById(R.id.charging_station_details__directions).performClick();
			// The directions button first shows an AlertDialog of options; item 0 is chosen with a
			// null view.
			androidx.appcompat.app.AlertDialog options = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
			options.getListView().performItemClick(null, 0, 0);
			shadowOf(Looper.getMainLooper()).idle();
			// The directions settings dialog is found by its class name as the fragment tag.
			assertTrue(home.getSupportFragmentManager().findFragmentByTag(DirectionsSettingsDialog.class.getName()) != null);
			// The station becomes the trip's destination, with its own coordinates (latitude
			// 43.7705), not the user's.
			assertEquals("Ricarica Piazza Beccaria", MapDataCache.getInstance().tripState.requestInfo.getDestination().name);
			assertEquals(43.7705, MapDataCache.getInstance().tripState.requestInfo.getDestination().location.latitude, 1e-6);

			// the report on the station: its question, the answer, what the server received
			UserNotificationDialog report = report(chain, home, details.getDialog().findViewById(R.id.charging_station_details__usernotification),
					ChargingStationDetailsFragment.class.getName());
			assertEquals("La colonnina funziona?", question(report));
			send(chain, report);
			// Reads the first UserNotificationInsert request the server received and its
			// "notification" object.
			JSONObject sent = chain.server.received("1", "UserNotificationInsert").get(0).getJSONObject("notification");
			// Charging stations report with sid 6 and gates with sid 7, and "iid" is the item's
			// id.
			assertEquals(6, sent.getInt("sid"));
			assertEquals("CS01", sent.getString("iid"));
			assertEquals("Ricarica Piazza Beccaria", sent.getString("in"));
		}
	}

	@Test
	@Config(shadows = GeocoderTable.class)
	public void chargingAddressSearchMovesTheMapAndLeavesOutAPlaceOutsideTheCity() throws Exception {
		// Two places match the typed text, but only one suggestion is expected: the one in
		// Firenze, not the one in Prato.
		GeocoderTable.places(GeocoderTable.address("Viale Francesco Redi", 43.7895, 11.2425),
				GeocoderTable.address("Viale della Repubblica, Prato", 43.8770, 11.0900));
		try (AppChain chain = new AppChain()) {
			ChargingStationHome home = (ChargingStationHome) open(chain, "CHARGING_STATION_TAG");
			home.searchMenuItem.expandActionView();
			home.searchTextView.setText("Viale");
			chain.waitFor(() -> home.addressAdapter.items.size() == 1, 8000);
			assertEquals(1, home.addressAdapter.items.size());
			ListView suggestions = new ListView(home);
			suggestions.setAdapter(home.addressAdapter);
			// The click listener is called directly, with a ListView carrying the suggestion
			// adapter as the parent and item 0.
			home.searchTextView.getOnItemClickListener().onItemClick(suggestions, null, 0, 0);
			// Choosing the suggestion makes it the selected point, and the map then opens around
			// it.
			assertEquals("Viale Francesco Redi", AppState.getInstance(home).selectedPoi.label);
			GoogleMapWrapper map = map(chain, () -> home.mapFragment);
			chain.waitFor(() -> pins(map).contains("Ricarica Viale Redi"), 8000);
			assertTrue(pins(map).toString(), pins(map).contains("Ricarica Viale Redi"));
		}
	}

	@Test
	public void gatesListedBySectionAndAGatesDetailsSendAReportAndOpenTheGatesMap() throws Exception {
		try (AppChain chain = new AppChain()) {
			NorriZaHome home = (NorriZaHome) open(chain, "ELECTRONIC_GATE_TAG");
			// Gates have a single distance section, so the headers, names and distances give five
			// entries.
			assertEquals(Arrays.asList("1000 m - 2000 m", "Varco ZTL Lungarno della Zecca", "1.2 km", "Varco ZTL Porta al Prato", "1.3 km"),
					WeatherTest.rows(home));
			DialogFragment details = row(home, 1);
			assertTrue(details instanceof NorriZaDetailsFragment);
			assertEquals("Varco ZTL Porta al Prato", title(details));

			UserNotificationDialog report = report(chain, home, details.getDialog().findViewById(R.id.electronic_gate_details__usernotification),
					NorriZaDetailsFragment.class.getName());
			assertEquals("Il pannello del varco è acceso?", question(report));
			send(chain, report);
			JSONObject sent = chain.server.received("1", "UserNotificationInsert").get(0).getJSONObject("notification");
			assertEquals(7, sent.getInt("sid"));
			assertEquals("EG01", sent.getString("iid"));
			// The report dialog is dismissed so the map button on the details underneath can be
			// clicked.
			report.dismiss();

			details.getDialog().findViewById(R.id.electronic_gate_details__map).performClick();
			NorriZaMapActivity map = (NorriZaMapActivity) chain.next(5000);
			GoogleMapWrapper wrapper = map(chain, () -> map.mapFragment);
			// The test waits for the info window, since the selected gate's marker is drawn after
			// the map appears.
			chain.waitFor(() -> ((RendererMap) wrapper.delegate).getInfoWindowMarker() != null, 8000);
			assertEquals("Varco ZTL Porta al Prato", ((RendererMap) wrapper.delegate).getInfoWindowMarker().title);
		}
	}

	@Test
	@Config(shadows = GeocoderTable.class)
	public void gatesMapFollowsZoomAndAddressAndItsListItemWorksAfterARotation() throws Exception {
		GeocoderTable.places(GeocoderTable.address("Piazza Piave", 43.7660, 11.2690),
				GeocoderTable.address("Piazza del Duomo, Pisa", 43.7230, 10.3966));
		try (AppChain chain = new AppChain()) {
			NorriZaHome first = (NorriZaHome) open(chain, "ELECTRONIC_GATE_TAG");
			shadowOf(first).clickMenuItem(2);
			GoogleMapWrapper map = map(chain, () -> first.detailFragment);
			// Both gates are within range of the user, so both pins are expected before any zoom.
			chain.waitFor(() -> pins(map).size() == 2, 8000);
			assertTrue(pins(map).containsAll(Arrays.asList("Varco ZTL Porta al Prato", "Varco ZTL Lungarno della Zecca")));
			zoom(chain, map, new LatLng(LAT, LON), 11);
			assertEquals(Arrays.asList(), pins(map));
			zoom(chain, map, new LatLng(43.7780, 11.2400), 16);
			// At zoom 16 around this point, only Porta al Prato is in view.
			chain.waitFor(() -> pins(map).equals(Arrays.asList("Varco ZTL Porta al Prato")), 8000);
			assertEquals(Arrays.asList("Varco ZTL Porta al Prato"), pins(map));

			// the address search: Pisa lies outside the city; the place in Firenze moves the map
			first.searchMenuItem.expandActionView();
			first.searchTextView.setText("Piazza");
			chain.waitFor(() -> first.adapter.items.size() == 1, 8000);
			assertEquals(1, first.adapter.items.size());
			ListView suggestions = new ListView(first);
			suggestions.setAdapter(first.adapter);
			first.searchTextView.getOnItemClickListener().onItemClick(suggestions, null, 0, 0);
			assertEquals("Piazza Piave", AppState.getInstance(first).selectedPoi.label);
			GoogleMapWrapper moved = map(chain, () -> first.detailFragment);
			// After the map moves to Piazza Piave, the gate near it is pinned.
			chain.waitFor(() -> pins(moved).contains("Varco ZTL Lungarno della Zecca"), 8000);
			assertTrue(pins(moved).contains("Varco ZTL Lungarno della Zecca"));

			// brought back by Android (turned, or after the process was dropped) while the map showed: the list item
			android.os.Bundle state = new android.os.Bundle();
			// buildActivity(...).setup(state) creates a new NorriZaHome restored from this bundle,
			// separate from the chain's first one.
			state.putInt("VIEW_MODE", 1);
			NorriZaHome turned = org.robolectric.Robolectric.buildActivity(NorriZaHome.class).setup(state).get();
			shadowOf(Looper.getMainLooper()).idle();
			// Menu item 3 must bring back a working list on the restored activity, with Lungarno
			// della Zecca as the first gate.
			shadowOf(turned).clickMenuItem(3);
			chain.waitFor(() -> WeatherTest.rows(turned).size() > 1, 8000);
			assertEquals("Varco ZTL Lungarno della Zecca", WeatherTest.rows(turned).get(1));
		}
	}

	@Test
	@Config(shadows = GeocoderTable.class)
	public void sensorsListMapDetailsAndAddressSearch() throws Exception {
		GeocoderTable.places(GeocoderTable.address("Viale Europa", 43.7612, 11.2985),
				GeocoderTable.address("Viale Europa, Prato", 43.8700, 11.0950));
		try (AppChain chain = new AppChain()) {
			QuaviLioHome home = (QuaviLioHome) open(chain, "TRAFFIC_SENSOR_TAG");
			// Sensors fall in two sections, so the list gives six entries.
			assertEquals(Arrays.asList("1000 m - 2000 m", "Sensore traffico Viale Matteotti", "1.3 km", "2000 m - 5000 m",
					"Sensore traffico Viale Europa", "3.8 km"), WeatherTest.rows(home));

			shadowOf(home).clickMenuItem(2);
			GoogleMapWrapper map = map(chain, () -> home.detailFragment);
			chain.waitFor(() -> pins(map).contains("Sensore traffico Viale Matteotti"), 8000);
			assertTrue(pins(map).contains("Sensore traffico Viale Matteotti"));
			zoom(chain, map, new LatLng(LAT, LON), 11);
			assertEquals(Arrays.asList(), pins(map));
			assertEquals(chain.app.getString(R.string.global__service_not_available_zoom_level), ShadowToast.getTextOfLatestToast());

			// the address in Prato is left out; Viale Europa in Firenze moves the map there
			home.searchMenuItem.expandActionView();
			home.searchTextView.setText("Viale Europa");
			// As with the other searches, the Prato address is not suggested, leaving one
			// suggestion.
			chain.waitFor(() -> home.suggestionAdapter.items.size() == 1, 8000);
			assertEquals(1, home.suggestionAdapter.items.size());
			ListView suggestions = new ListView(home);
			suggestions.setAdapter(home.suggestionAdapter);
			home.searchTextView.getOnItemClickListener().onItemClick(suggestions, null, 0, 0);
			GoogleMapWrapper moved = map(chain, () -> home.detailFragment);
			chain.waitFor(() -> pins(moved).contains("Sensore traffico Viale Europa"), 8000);
			assertTrue(pins(moved).contains("Sensore traffico Viale Europa"));

			// a pushpin opens the sensor's details; their map button opens the sensors' map on it
			((RendererMap) moved.delegate).clickMarker(marker(moved, "Sensore traffico Viale Europa"));
			shadowOf(Looper.getMainLooper()).idle();
			DialogFragment details = dialog(home);
			assertTrue(details instanceof QuaviLioDetailsFragment);
			assertEquals("Sensore traffico Viale Europa", title(details));
			details.getDialog().findViewById(R.id.traffic_sensor_details__map).performClick();
			// The sensors' map opens with the selected sensor in AppState and its info window
			// open.
			QuaviLioMapActivity sensors = (QuaviLioMapActivity) chain.next(5000);
			assertEquals("Sensore traffico Viale Europa", AppState.getInstance(sensors).selectedPoi.label);
			GoogleMapWrapper wrapper = map(chain, () -> sensors.mapFragment);
			chain.waitFor(() -> ((RendererMap) wrapper.delegate).getInfoWindowMarker() != null, 8000);
			assertEquals("Sensore traffico Viale Europa", ((RendererMap) wrapper.delegate).getInfoWindowMarker().title);
		}
	}

	/**
	 * Opens a home at LAT and LON and waits for more than a header row. The result is not
	 * asserted, and later assertions catch an empty list.
	 */
	static Activity open(AppChain chain, String tag) throws Exception {
		Activity home = WeatherTest.open(chain, tag, LAT, LON);
		chain.waitFor(() -> WeatherTest.rows(home).size() > 1, 10000);
		return home;
	}

	/** The list row at position, clicked: the details dialog it opens. */
	static DialogFragment row(FragmentActivity home, int position) {
		ListView list = home.findViewById(R.id.amazing_list_view__list);
		// getView builds a fresh row view for the position, which is passed with the click so the
		// activity's item listener runs as for a tap.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		shadowOf(Looper.getMainLooper()).idle();
		return dialog(home);
	}

	/** The report button, clicked: the notification dialog once its questions are there. */
	static UserNotificationDialog report(AppChain chain, FragmentActivity home, View button, String tag) {
		// The report button must be visible before it is clicked; a hidden button fails here with
		// a clear message.
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		// The test waits until the fragment under the given tag is a UserNotificationDialog with
		// exactly one question row.
		chain.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag(tag) instanceof UserNotificationDialog
				&& questions((UserNotificationDialog) home.getSupportFragmentManager().findFragmentByTag(tag)).getChildCount() == 1, 8000);
		return (UserNotificationDialog) home.getSupportFragmentManager().findFragmentByTag(tag);
	}

	static android.view.ViewGroup questions(UserNotificationDialog dialog) {
		// When the dialog has no root view yet, an empty layout is returned, so the waiting
		// condition reads zero children instead of throwing.
		return dialog.rootView == null ? new android.widget.LinearLayout(dialog.getContext())
				: dialog.rootView.findViewById(R.id.user_notification__questions_layout);
	}

	static String question(UserNotificationDialog dialog) {
		// Reads the text of the first question row.
		return ((android.widget.TextView) questions(dialog).getChildAt(0).findViewById(R.id.user_notification_question_text)).getText().toString();
	}

	/**
	 * Answers the first question by checking its toggle, presses send, and waits until the server
	 * has received exactly one insert request.
	 */
	static void send(AppChain chain, UserNotificationDialog dialog) {
		((android.widget.ToggleButton) questions(dialog).getChildAt(0).findViewById(R.id.user_notification_question_button)).setChecked(true);
		dialog.rootView.findViewById(R.id.user_notification__send_button).performClick();
		chain.waitFor(() -> chain.server.received("1", "UserNotificationInsert").size() == 1, 8000);
	}

	static DialogFragment dialog(FragmentActivity home) {
		// Every details dialog here is shown under the fragment tag "dialog".
		return (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("dialog");
	}

	static String title(DialogFragment details) {
		// The title is read from the dialog's standard android.R.id.title view.
		return ((android.widget.TextView) details.getDialog().findViewById(android.R.id.title)).getText().toString();
	}

	static GoogleMapWrapper map(AppChain chain, Supplier<BaseMapFragment> fragment) {
		// This works like the cam map helper but waits 8000 instead of 5000.
		assertTrue(chain.waitFor(() -> fragment.get() != null && fragment.get().getMap() != null, 8000));
		return fragment.get().getMap();
	}

	/** The user's pinch or pan: the map moves, and the app hears of it. */
	static void zoom(AppChain chain, GoogleMapWrapper map, LatLng target, float zoom) {
		map.moveCamera(MapHelper.newCameraPosition(new CameraPosition(target, zoom, 0, 0)));
		// A condition that is never true turns waitFor into a fixed pause of 300, giving the app
		// time to react to the camera move before assertions.
		chain.waitFor(() -> false, 300);
	}

	/** Titles of the markers other than the user's position. */
	static List<String> pins(GoogleMapWrapper map) {
		// Markers drawn with R.drawable.pushpin are left out. That includes the user's position
		// and any plain pin on a chosen item.
		List<String> out = new ArrayList<String>();
		// The loop runs over a copy of the marker list, so markers added or removed during it do
		// not affect the iteration.
		for (RendererMap.Marker m : new ArrayList<RendererMap.Marker>(((RendererMap) map.delegate).markers))
			if (m.iconResourceId != R.drawable.pushpin)
				out.add(m.title);
		return out;
	}

	static RendererMap.Marker marker(GoogleMapWrapper map, String title) {
		for (RendererMap.Marker m : ((RendererMap) map.delegate).markers)
			if (title.equals(m.title))
				return m;
		// Fails with the missing title as the message.
		throw new AssertionError(title);
	}
}
