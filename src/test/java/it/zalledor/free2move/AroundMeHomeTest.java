/*
 * Tests the Around me screen that Home's menu item 5 opens, each test inside an AppChain with the
 * device placed at given coordinates. aroundMe grants the location permission, places the device
 * and opens the screen. It then waits with counted until every category in MapDataCache's request
 * list has its count and the first category has items. The tests read that list's groups and
 * children through the ExpandableListView's adapter. They also switch to the map with menu 2 and
 * inspect the RendererMap's markers, relocate with menu 6, or stop the server to see the failure
 * path. openFirstChild turns a category into the class of the dialog or activity that its first
 * item opens.
 */
package it.zalledor.free2move;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static it.zalledor.free2move.weather.WeatherTest.place;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.internal.RendererMap;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.cam.ui.CamDetailsDialog;
import app.chargingstation.ChargingStationDetailsFragment;
import app.data.MapDataCache;
import app.data.PoiCategory;
import app.database.PreferredServiceAdapter;
import app.gms.parcel.MapHelper;
import app.map.AppState;
import app.map.ExtendedMapScreen;
import app.map.MapActivity;
import app.map.MapScreen;
import app.park.ui.ParkDetailDialog;
import app.poi.ui.TrainStationDetailsFragment;
import app.pollution.PollutionDetailsFragment;
import app.route.stops.ScheduleDetailsFragment;
import app.scheduledevent.map.ScheduledEventDetailDialog;
import app.vms.ui.VmsDetailsDialog;
import app.weather.poi.WeatherDetailsDialog;
import app.welbevia.WelbeViaDetailsFragment;
import it.zalledor.free2move.wifi.WiFiMapActivity;
import it.zalledor.temporealeataf.R;

/** Around me (Home's menu 5): the categories list, the map, the switch between them and re-locating. */
@RunWith(RobolectricTestRunner.class)
public class AroundMeHomeTest {
	/**
	 * Gives StartupTest.data a place for the changed city data used by the paged-cam test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	// Between Santa Croce and Piazza Beccaria: every category but message signs and train stations is near.
	static final double LAT = 43.7700, LON = 11.2620;

	/**
	 * Group indexes follow the order of MapDataCache's requests, and each group reads "name
	 * (count)".
	 */
	@Test
	public void listCountsEachCategoryAndAChildOpensItsDetails() throws Exception {
		try (AppChain chain = new AppChain()) {
			MapActivity around = aroundMe(chain, LAT, LON);
			ExpandableListView list = ((ExtendedMapScreen) main(around)).expandableListView;
			assertEquals("Stops (2)", groupText(list, 0));
			assertEquals("Parks (1)", groupText(list, 1));
			assertEquals("Cameras (2)", groupText(list, 2));
			assertEquals("Message signs (0)", groupText(list, 3));
			assertEquals("Bike sharing (2)", groupText(list, 6));
			assertEquals("Charging stations (1)", groupText(list, 11));
			// the first category is open on the stops nearest first
			assertTrue(list.isGroupExpanded(0));
			// Children are ordered by distance from the device: Santa Croce is the nearest, at 156
			// m.
			assertEquals("Santa Croce", childText(list, 0, 0, R.id.aroundme_expandable_list_child_view__text));
			assertEquals("156 m", childText(list, 0, 0, R.id.aroundme_expandable_list_child_view__description));
			assertEquals("Duomo", childText(list, 0, 1, R.id.aroundme_expandable_list_child_view__text));

			// A LinkedHashMap keeps this order, so WiFiCount is opened last and its item is the
			// selected place checked after the loop, although the traffic row also sets one.
			Map<String, Class<?>> opens = new LinkedHashMap<String, Class<?>>();
			opens.put("StopCount", ScheduleDetailsFragment.class);
			opens.put("ParkCount", ParkDetailDialog.class);
			opens.put("CamCount", CamDetailsDialog.class);
			opens.put("WelbeViaCount", WelbeViaDetailsFragment.class);
			opens.put("ScheduledEventCount", ScheduledEventDetailDialog.class);
			opens.put("WeatherCount", WeatherDetailsDialog.class);
			opens.put("PollutionCount", PollutionDetailsFragment.class);
			opens.put("ChargingStationCount", ChargingStationDetailsFragment.class);
			opens.put("TrafficTypeCount", app.traffic.MainActivity.class);
			opens.put("WiFiCount", WiFiMapActivity.class);
			// The category name is the assertion message, so a failure says which row opened the
			// wrong screen.
			for (Map.Entry<String, Class<?>> e : opens.entrySet())
				assertEquals(e.getKey(), e.getValue(), openFirstChild(chain, around, list, e.getKey()));
			// the Wi-Fi row (like the traffic one) made its item the chosen place
			assertEquals("Wi-Fi Biblioteca delle Oblate", AppState.getInstance(around).selectedPoi.name);
		}
	}

	@Test
	public void mapShowsMarkersAndOpensTheDetailsOfAnInfoWindow() throws Exception {
		try (AppChain chain = new AppChain()) {
			MapActivity around = aroundMe(chain, LAT, LON);
			// Menu item 2 replaces the list with the map; the map arrives later, hence the wait on
			// map.
			shadowOf(around).clickMenuItem(2);
			assertTrue(chain.waitFor(() -> main(around) instanceof MapScreen && ((MapScreen) main(around)).map != null, 5000));
			MapScreen screen = (MapScreen) main(around);
			// The map's delegate is the test renderer, and the checks read its markers and its
			// info window.
			RendererMap renderer = (RendererMap) screen.map.delegate;
			// the camera move after the map loaded selects every category above the lowest minimum zoom
			List<String> near = java.util.Arrays.asList("My position", "Santa Croce", "Duomo", "Parcheggio Sant'Ambrogio",
					"Piazza Beccaria", "Bici Santa Croce", "Meteo Centro", "Centralina Gramsci",
					"Wi-Fi Biblioteca delle Oblate", "Ricarica Piazza Beccaria");
			// The current titles are the failure message, which shows which markers were missing.
			assertTrue(titles(renderer).toString(), chain.waitFor(() -> titles(renderer).containsAll(near), 5000));
			// While the map shows, the switch item in the action bar is 3, the one that leads back
			// to the list.
			assertEquals(3, visibleMenuItem(around));

			RendererMap.Marker stop = marker(renderer, "Santa Croce");
			// clickMarker returns false, and the marker's info window shows its title; the stop
			// also becomes the current stop point.
			assertFalse(renderer.clickMarker(stop));
			assertEquals(stop, renderer.getInfoWindowMarker());
			assertTrue(texts(renderer.getView()).contains("Santa Croce"));
			assertEquals("Santa Croce", MapDataCache.getInstance().stopPoints.current.getName());
			renderer.clickInfoWindow(stop);
			// A tap on the info window opens the schedule as a fragment tagged "dialog".
			assertTrue(chain.waitFor(() -> around.getSupportFragmentManager().findFragmentByTag("dialog") instanceof ScheduleDetailsFragment, 2000));

			// zoomed out below every minimum zoom: the categories close and only the position stays
			screen.map.moveCamera(MapHelper.newLatLngZoom(new LatLng(LAT, LON), 9));
			// Exact equality: only the position marker may be left, and the first category's
			// selected flag is cleared.
			assertTrue(chain.waitFor(() -> titles(renderer).equals(java.util.Arrays.asList("My position")), 2000));
			assertFalse(MapDataCache.getInstance().requests.get(0).selected);
			// zoomed in on Careggi: reloaded for the new visible region
			screen.map.moveCamera(MapHelper.newLatLngZoom(new LatLng(43.8035, 11.2475), 15));
			// The new region north of the centre shows Careggi Ospedale and no longer shows Santa
			// Croce.
			assertTrue(chain.waitFor(() -> titles(renderer).contains("Careggi Ospedale"), 5000));
			assertFalse(titles(renderer).contains("Santa Croce"));

			// Menu item 3 switches back to the list, where the action bar shows item 2.
			shadowOf(around).clickMenuItem(3);
			assertTrue(chain.waitFor(() -> main(around) instanceof ExtendedMapScreen, 2000));
			assertEquals(2, visibleMenuItem(around));
		}
	}

	@Test
	public void aCityWithOnlyThePagedCamServiceStillFillsTheMap() throws Exception {
		// The city data is rewritten so that the first city has no CamList service.
		try (AppChain chain = new AppChain(StartupTest.data(folder, cities -> {
			JSONArray services = cities.getJSONObject(0).getJSONArray("ss");
			// Removing from the end keeps the lower indexes valid, so no entry is skipped.
			for (int i = services.length() - 1; i >= 0; i--)
				if (services.getJSONObject(i).getString("sn").equals("CamList"))
					services.remove(i);
		}))) {
			MapActivity around = aroundMe(chain, LAT, LON);
			shadowOf(around).clickMenuItem(2);
			assertTrue(chain.waitFor(() -> main(around) instanceof MapScreen && ((MapScreen) main(around)).map != null, 5000));
			// Stop and charging-station markers must still appear, so loading goes on past the
			// paged cam service.
			RendererMap renderer = (RendererMap) ((MapScreen) main(around)).map.delegate;
			// the categories after the cams load too
			assertTrue(titles(renderer).toString(), chain.waitFor(() -> titles(renderer).containsAll(
					java.util.Arrays.asList("Santa Croce", "Ricarica Piazza Beccaria")), 5000));
		}
	}

	@Test
	public void positionOutsideTheCityGivesItsCentreAndRelocatingReloadsTheList() throws Exception {
		try (AppChain chain = new AppChain()) {
			// Rome is outside the city, so the selected place becomes Firenze's centre and the
			// list is sorted from there.
			MapActivity around = aroundMe(chain, 41.9028, 12.4964); // Rome
			assertEquals("Firenze", AppState.getInstance(around).selectedPoi.name);
			assertEquals(43.7696, AppState.getInstance(around).selectedPoi.location.latitude, 1e-9);
			ExpandableListView list = ((ExtendedMapScreen) main(around)).expandableListView;
			assertEquals("Duomo", childText(list, 0, 0, R.id.aroundme_expandable_list_child_view__text));

			// the device is now near the station and Viale Lavagnini
			place(chain, 43.7800, 11.2520);
			// Menu item 6 relocates: the selected place becomes the new fix and every category is
			// counted again.
			shadowOf(around).clickMenuItem(6);
			// Same readiness test as aroundMe: every count is in and the first category has its
			// items.
			assertTrue(chain.waitFor(() -> counted() && !MapDataCache.getInstance().requests.get(0).pois.isEmpty(), 5000));
			assertEquals("My position", AppState.getInstance(around).selectedPoi.name);
			// The list is read again from the current main fragment instead of reusing the
			// reference from before the reload.
			list = ((ExtendedMapScreen) main(around)).expandableListView;
			assertEquals("Stazione Santa Maria Novella", childText(list, 0, 0, R.id.aroundme_expandable_list_child_view__text));
			// Near the station, message signs and train stations, at 0 before, have one item each,
			// and their first items open these details.
			assertEquals("Message signs (1)", groupText(list, 3));
			assertEquals("Train stations (1)", groupText(list, 5));
			assertEquals(VmsDetailsDialog.class, openFirstChild(chain, around, list, "VmsCount"));
			assertEquals(TrainStationDetailsFragment.class, openFirstChild(chain, around, list, "TrainStationCount"));
		}
	}

	@Test
	public void startWithoutAPositionMostUsedFirstAndAFailedLoad() throws Exception {
		try (AppChain chain = new AppChain()) {
			Activity home = chain.home(0);
			// bike sharing used twice and parks once before
			new PreferredServiceAdapter(home).recordUsage(8);
			// Bike sharing gets two recorded uses and parks one, which decides the group order
			// checked below.
			new PreferredServiceAdapter(home).recordUsage(8);
			new PreferredServiceAdapter(home).recordUsage(1);
			// no location permission yet, and the device's location is off
			LocationManager manager = (LocationManager) chain.app.getSystemService(Context.LOCATION_SERVICE);
			// With both providers off, granting the permission ends in the no-location dialog
			// instead of a fix.
			shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
			shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
			shadowOf(home).clickMenuItem(5);
			MapActivity around = (MapActivity) chain.next(5000);
			// Without the permission no main fragment has been placed yet.
			assertNull(main(around));
			assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(around).getLastRequestedPermission().requestedPermissions[0]);
			shadowOf(chain.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
			// The permission result callback is called by hand after the grant, with request code
			// 1.
			around.onRequestPermissionsResult(1, new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
					new int[] { PackageManager.PERMISSION_GRANTED });
			Dialog noLocation = ShadowDialog.getLatestDialog();
			assertEquals(around.getString(R.string.global__no_location),
					((TextView) noLocation.findViewById(android.R.id.message)).getText().toString());
			((AlertDialog) noLocation).getButton(Dialog.BUTTON_NEGATIVE).performClick();
			// The negative button falls back to a custom position, and loading starts from there.
			assertTrue(chain.waitFor(() -> counted() && !MapDataCache.getInstance().requests.get(0).pois.isEmpty(), 5000));
			assertEquals(around.getString(R.string.global__custom_position), AppState.getInstance(around).selectedPoi.name);

			ExpandableListView list = ((ExtendedMapScreen) main(around)).expandableListView;
			// The category used twice comes first and the one used once comes second, so stops,
			// group 0 before, become group 2.
			assertEquals("WelbeViaCount", MapDataCache.getInstance().requests.get(0).name);
			assertEquals("ParkCount", MapDataCache.getInstance().requests.get(1).name);
			assertEquals("StopCount", MapDataCache.getInstance().requests.get(2).name);
			assertEquals("Bike sharing (2)", groupText(list, 0));
			assertEquals("Bici Duomo", childText(list, 0, 0, R.id.aroundme_expandable_list_child_view__text));

			// the server is gone when the stops are opened
			assertEquals("Stops (2)", groupText(list, 2));
			chain.server.stop();
			// A click on the stops group asks for its items while the server is stopped.
			list.performItemClick(new View(around), list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(2)), 2);
			// The failed load shows as id -1 on the category, the group text becomes the retrieve
			// error, and a no-network dialog appears.
			assertTrue(chain.waitFor(() -> MapDataCache.getInstance().requests.get(2).id == -1, 5000));
			assertEquals(around.getString(R.string.global__retrive_data_error), groupText(list, 2));
			assertEquals(around.getString(R.string.global__no_network_connection),
					((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
		}
	}

	// ---- the user's side

	/** Home of Firenze, the location allowed and the device at lat/lon, then Home's menu 5. */
	public static MapActivity aroundMe(AppChain chain, double lat, double lon) throws Exception {
		Activity home = chain.home(0);
		// The permission is granted before the screen starts, unlike in the start-without-position
		// test.
		shadowOf(chain.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		place(chain, lat, lon);
		shadowOf(home).clickMenuItem(5);
		MapActivity around = (MapActivity) chain.next(5000);
		// Fails at once if menu 5 started a MapActivity other than AroundMeHome.
		assertTrue(around instanceof AroundMeHome);
		assertTrue(chain.waitFor(() -> counted() && !MapDataCache.getInstance().requests.get(0).pois.isEmpty(), 5000));
		return around;
	}

	/** Every category's count or list has come. */
	static boolean counted() {
		// A category that still has id -68 or -76 counts as not yet answered, so the result is
		// false.
		for (PoiCategory category : MapDataCache.getInstance().requests)
			if (category.id == -68 || category.id == -76)
				return false;
		// An empty request list also counts as not ready.
		return !MapDataCache.getInstance().requests.isEmpty();
	}

	static Fragment main(MapActivity around) {
		// Null until the screen places its first fragment, as before the permission result.
		return around.getSupportFragmentManager().findFragmentById(R.id.main_layout__main);
	}

	static String groupText(ExpandableListView list, int group) {
		// A new group view is built from the adapter, so the text can be read even for groups that
		// are out of view; the expanded flag matches the list's state.
		View row = list.getExpandableListAdapter().getGroupView(group, list.isGroupExpanded(group), null, list);
		return ((TextView) row.findViewById(R.id.aroundme_expandable_endless_item__text)).getText().toString();
	}

	static String childText(ExpandableListView list, int group, int child, int id) {
		// With no view to recycle and isLastChild false, this always builds a new child row.
		View row = list.getExpandableListAdapter().getChildView(group, child, false, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Opens the category's row if its items aren't there yet, clicks its first item; the dialog or activity it opened. */
	static Class<?> openFirstChild(AppChain chain, MapActivity around, ExpandableListView list, String category) {
		// The group is found by indexOf with a PoiCategory built from the name alone; with no
		// match it gives -1 and get throws.
		int group = MapDataCache.getInstance().requests.indexOf(new PoiCategory(category));
		PoiCategory row = MapDataCache.getInstance().requests.get(group);
		// A group without items is clicked open first, and that click loads them.
		if (row.pois.isEmpty()) {
			list.performItemClick(new View(around), list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), group);
			assertTrue(category, chain.waitFor(() -> !row.pois.isEmpty(), 5000));
		}
		// The child's flat position comes from the group and child 0; the click opens either a
		// "dialog" fragment or another activity.
		list.performItemClick(new View(around), list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 0)), 0);
		Intent[] started = new Intent[1];
		// The lambda stores the intent it polls, since getNextStartedActivity takes it off the
		// queue; intents with no component are passed over.
		assertTrue(category, chain.waitFor(() -> around.getSupportFragmentManager().findFragmentByTag("dialog") != null
				|| (started[0] = shadowOf(chain.app).getNextStartedActivity()) != null && started[0].getComponent() != null, 2000));
		// A started activity maps to its class for the two expected ones and to null otherwise,
		// which fails the caller's comparison.
		if (started[0] != null && started[0].getComponent() != null)
			return started[0].getComponent().getClassName().equals(WiFiMapActivity.class.getName()) ? WiFiMapActivity.class
					: started[0].getComponent().getClassName().equals(app.traffic.MainActivity.class.getName()) ? app.traffic.MainActivity.class : null;
		Fragment dialog = around.getSupportFragmentManager().findFragmentByTag("dialog");
		// commitNow removes the dialog at once, so the next lookup of "dialog" cannot find this
		// one.
		around.getSupportFragmentManager().beginTransaction().remove(dialog).commitNow();
		return dialog.getClass();
	}

	static List<String> titles(RendererMap renderer) {
		// Titles come in the renderer's marker order; the zoom-out check compares this list
		// exactly.
		List<String> titles = new ArrayList<String>();
		for (RendererMap.Marker marker : renderer.markers)
			titles.add(marker.title);
		return titles;
	}

	/** The texts a view shows. */
	static List<String> texts(View view) {
		// Depth first: a view's own text, then the texts of each child.
		List<String> texts = new ArrayList<String>();
		if (view instanceof TextView)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
				texts.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
		return texts;
	}

	static RendererMap.Marker marker(RendererMap renderer, String title) {
		for (RendererMap.Marker marker : renderer.markers)
			if (title.equals(marker.title))
				return marker;
		// The missing title becomes the AssertionError's message.
		throw new AssertionError(title);
	}

	/** The view-switch item the action bar shows: 2 (map) or 3 (list). */
	static int visibleMenuItem(Activity activity) {
		View bar = activity.getWindow().getDecorView();
		// Looks up views with ids 2 and 3 anywhere in the window, and gives -1 when neither is
		// there.
		return bar.findViewById(2) != null ? 2 : bar.findViewById(3) != null ? 3 : -1;
	}
}
