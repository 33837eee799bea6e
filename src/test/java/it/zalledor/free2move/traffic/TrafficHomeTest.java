/*
 * Drives the traffic screens end to end under Robolectric, with the server and map renderer held
 * by AppChain. Most tests begin with open, which grants location permission, plants a GPS fix at
 * HERE, opens Home, clicks its traffic button and waits for the incident list to fill. Helpers
 * reach deeper screens: actionItem opens the feedback action mode and clicks an item by title,
 * newReport returns the dialog that item shows, pick runs the map picker and hands its result back
 * by hand, and sent waits for a posted request and a toast, then returns the first request body.
 * Tests then check list rows, map pins, spoken text and the JSON the server received.
 */
package it.zalledor.free2move.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import com.google.android.gms.maps.internal.RendererMap;
import com.google.android.gms.maps.model.LatLng;

import app.data.MapDataCache;
import app.data.PoiCategory;
import app.map.ExtendedMapScreen;
import app.map.ListScreenBase;
import app.map.MapActivity;
import app.traffic.MainActivity;
import app.traffic.FeedbackDialogFragment;
import app.traffic.TrafficMapFragment;
import app.traffic.TrafficNewDataDialog;
import it.zalledor.free2move.AppChain;
import it.zalledor.free2move.AroundMeHomeTest;
import it.zalledor.free2move.FloatingAutocomplete;
import it.zalledor.free2move.GeocoderTable;
import it.zalledor.free2move.park.ParkHomeTest;
import it.zalledor.free2move.PickPositionMapActivity;
import it.zalledor.temporealeataf.R;

/** Traffic from Home: incidents by distance and on the map, quality feedback, new reports, QoS rating, spoken incidents. */
@RunWith(RobolectricTestRunner.class)
public class TrafficHomeTest {
	/** Where the device says it is: near Santa Maria Novella, Firenze. */
	static final LatLng HERE = new LatLng(43.7760, 11.2480);

	/** Home for Firenze with a position fix, then its traffic button. */
	static TrafficHome open(AppChain chain) throws Exception {
		// Permission and last known fix are both set before Home opens below, so the screen starts
		// with HERE as the device position, as the report tests then check.
		shadowOf(chain.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(HERE.latitude);
		fix.setLongitude(HERE.longitude);
		// Stamped with the current time, as a live fix would be.
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) chain.app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		Activity home = chain.home(0);
		// The traffic button is found by its view tag, not by id.
		home.getWindow().getDecorView().findViewWithTag("TRAFFICS_TAG").performClick();
		// chain.next waits up to 5000 ms for the activity the click started; the cast fails the
		// test if another screen opened.
		TrafficHome traffic = (TrafficHome) chain.next(5000);
		ListView list = traffic.findViewById(R.id.amazing_list_view__list);
		// The result of waitFor is not checked here, so a timeout shows only in the assertions of
		// the caller.
		chain.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1, 10000);
		return traffic;
	}

	/**
	 * Gathers the text of every TextView with the given id under root, depth first, so list rows
	 * come back in child order.
	 */
	static List<String> texts(View root, int id) {
		List<String> out = new ArrayList<String>();
		collect(root, id, out);
		return out;
	}

	static void collect(View v, int id, List<String> out) {
		// Both id and type must match; a view with the id that is not a TextView is skipped, but
		// its children are still searched.
		if (v.getId() == id && v instanceof TextView)
			out.add(((TextView) v).getText().toString());
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
				collect(((android.view.ViewGroup) v).getChildAt(i), id, out);
	}

	/** Clicks the action-mode item of the feedback menu item (13) whose title is given. */
	static void actionItem(AppChain chain, TrafficHome traffic, int title) {
		shadowOf(traffic).clickMenuItem(13);
		// waitFor on a condition that is never true runs the full 200 ms, letting the main looper
		// handle the action mode before the search.
		chain.waitFor(() -> false, 200);
		ArrayList<View> found = new ArrayList<View>();
		// Matches content description as well as visible text, since an action item may show only
		// an icon with its title as description; if nothing matches, found.get(0) throws.
		traffic.getWindow().getDecorView().findViewsWithText(found, traffic.getString(title), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION | View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		chain.waitFor(() -> false, 200);
	}

	static TrafficNewDataDialog newReport(AppChain chain, TrafficHome traffic) {
		actionItem(chain, traffic, R.string.menu_new_feedback);
		// The dialog is found under a tag equal to its class name; null here means the action did
		// not show it.
		return (TrafficNewDataDialog) traffic.getSupportFragmentManager().findFragmentByTag(TrafficNewDataDialog.class.getName());
	}

	static JSONObject sent(AppChain chain, String service) {
		// Waits for both the request and a toast, so callers can check the toast text at once;
		// get(0) takes the first request to that service, so later posts in the same test are not
		// the ones read.
		chain.waitFor(() -> !chain.server.received("1", service).isEmpty() && ShadowToast.getLatestToast() != null, 10000);
		return chain.server.received("1", service).get(0);
	}

	@Test
	public void incidentsListedByDistanceThenShownOnTheMap() throws Exception {
		try (AppChain chain = new AppChain()) {
			TrafficHome traffic = open(chain);
			ListView list = traffic.findViewById(R.id.amazing_list_view__list);
			// The adapter holds four entries, as many as the traffic pushpins counted on the map
			// below.
			assertEquals(4, list.getAdapter().getCount());
			List<String> rows = texts(list, R.id.poi_endless_item__stop);
			// Rows come nearest first from HERE: the Belfiore incident heads the list and its
			// distance reads 1.0 km.
			assertEquals("Incidente in Viale Belfiore, una corsia chiusa", rows.get(0));
			assertEquals("Lavori stradali in Via Masaccio fino a fine mese", rows.get(1));
			assertEquals("1.0 km", texts(list, R.id.poi_endless_item__distance).get(0));

			// Menu item 2 puts the map fragment into main_layout__main, which the wait below
			// checks by type.
			shadowOf(traffic).clickMenuItem(2);
			chain.waitFor(() -> traffic.getSupportFragmentManager().findFragmentById(R.id.main_layout__main) instanceof TrafficMapFragment, 5000);
			TrafficMapFragment map = (TrafficMapFragment) traffic.getSupportFragmentManager().findFragmentById(R.id.main_layout__main);
			// Waits for more than four markers while exactly four traffic pushpins are expected
			// below, so at least one other marker is on the map too.
			chain.waitFor(() -> map.map != null && ((RendererMap) map.map.delegate).markers.size() > 4, 5000);
			RendererMap renderer = (RendererMap) map.map.delegate;
			List<String> pins = new ArrayList<String>();
			// coda ends as the last pushpin whose title starts with Coda; with none it stays null
			// and the click below gets null.
			RendererMap.Marker coda = null;
			for (RendererMap.Marker m : renderer.markers)
				if (m.iconResourceId == R.drawable.traffic_pushpin) {
					pins.add(m.title);
					if (m.title.startsWith("Coda"))
						coda = m;
				}
			assertEquals(4, pins.size());
			assertTrue(pins.contains("Manifestazione in Piazza Savonarola"));

			// a tap on a pushpin opens its text info window; a tap on the window, the quality feedback
			renderer.clickMarker(coda);
			assertEquals(coda, renderer.getInfoWindowMarker());
			renderer.clickInfoWindow(coda);
			chain.waitFor(() -> false, 200);
			FeedbackDialogFragment feedback = (FeedbackDialogFragment) traffic.getSupportFragmentManager()
					.findFragmentByTag(FeedbackDialogFragment.class.getName());
			assertTrue(feedback.getDialog().isShowing());
			// The dialog keeps the id of the incident it was opened for; TR03 is the Coda pin
			// tapped above.
			assertEquals("TR03", feedback.callingActivity);
		}
	}

	@Test
	public void qualityFeedbackOnAnIncidentIsPosted() throws Exception {
		try (AppChain chain = new AppChain()) {
			TrafficHome traffic = open(chain);
			ListView list = traffic.findViewById(R.id.amazing_list_view__list);
			// List position 1 is the second incident, which the server receives as TR02.
			list.performItemClick(list.getChildAt(1), 1, 1);
			chain.waitFor(() -> false, 200);
			FeedbackDialogFragment dialog = (FeedbackDialogFragment) traffic.getSupportFragmentManager()
					.findFragmentByTag(FeedbackDialogFragment.class.getName());
			View root = dialog.getView();
			// Two of the three checks are pressed; okadinfo, left alone, must go out false.
			root.findViewById(R.id.traffic_qod__pos_traffic_button).performClick();
			root.findViewById(R.id.traffic_qod__traffic_cause_button).performClick();
			((EditText) root.findViewById(R.id.traffic_qod__comment_text)).setText("Lavori finiti ieri");
			root.findViewById(R.id.traffic_qod__send_button).performClick();

			// The fields sit under feedback in the body and are checked by name.
			JSONObject feedback = sent(chain, "TrafficQualityFeedback").getJSONObject("feedback");
			assertEquals("TR02", feedback.getString("reqid"));
			assertEquals("Lavori finiti ieri", feedback.getString("com"));
			assertTrue(feedback.getBoolean("okpostr"));
			assertTrue(feedback.getBoolean("oktrcause"));
			assertTrue(!feedback.getBoolean("okadinfo"));
			assertEquals("Feedback sent", ShadowToast.getTextOfLatestToast());

			// the server out of reach: told, no crash
			chain.server.stop();
			// A new dialog is opened from the same row; the lookup below takes whichever dialog
			// holds the class-name tag now.
			list.performItemClick(list.getChildAt(1), 1, 1);
			chain.waitFor(() -> false, 200);
			((FeedbackDialogFragment) traffic.getSupportFragmentManager().findFragmentByTag(FeedbackDialogFragment.class.getName()))
					.getView().findViewById(R.id.traffic_qod__send_button).performClick();
			// waitFor returns whether the toast came in time, so a timeout fails the assertion
			// instead of passing unseen.
			assertTrue(chain.waitFor(() -> chain.app.getString(R.string.global__feedback_not_sent).equals(ShadowToast.getTextOfLatestToast()), 5000));
		}
	}

	@Test
	public void newReportAtTheSelectedPlaceIsPostedWithItsType() throws Exception {
		try (AppChain chain = new AppChain()) {
			TrafficHome traffic = open(chain);
			TrafficNewDataDialog dialog = newReport(chain, traffic);
			assertTrue(dialog.getDialog().isShowing());
			// Spinner index 1 goes out as type 2; the map-pick test, with the default selection,
			// gets type 1.
			dialog.trafficTypeSpinner.setSelection(1);
			dialog.descriptionInput.setText("Tamponamento in Via Nazionale");
			dialog.rootView.findViewById(R.id.traffic_new_data__send_data).performClick();

			JSONObject report = sent(chain, "TrafficFeedback").getJSONObject("trafficFeedback");
			assertEquals(2, report.getInt("type"));
			assertEquals("Tamponamento in Via Nazionale", report.getString("com"));
			// With no place chosen the report carries the fix planted by open, within 1e-6
			// degrees.
			assertEquals(HERE.latitude, report.getDouble("lat"), 1e-6);
			assertEquals(HERE.longitude, report.getDouble("lon"), 1e-6);
			assertEquals("Feedback sent", ShadowToast.getTextOfLatestToast());
		}
	}

	/** The map pick: a tap on the map, then save; the report goes out at the tapped point. */
	static void pick(AppChain chain, TrafficHome traffic, TrafficNewDataDialog dialog, LatLng point) {
		// The position button starts the picker for a result; the shadow records that intent
		// instead of launching it, so chain.start runs it by hand.
		dialog.rootView.findViewById(R.id.traffic_new_data__choose_position_on_map).performClick();
		IntentForResult started = shadowOf(traffic).getNextStartedActivityForResult();
		PickPositionMapActivity picker = (PickPositionMapActivity) chain.start(started.intent);
		((RendererMap) picker.map.delegate).clickMap(point);
		shadowOf(picker).clickMenuItem(16);
		assertTrue(picker.isFinishing());
		shadowOf(traffic).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	@Test
	public void newReportAtAPointPickedOnTheMap() throws Exception {
		try (AppChain chain = new AppChain()) {
			TrafficHome traffic = open(chain);
			TrafficNewDataDialog dialog = newReport(chain, traffic);
			LatLng point = new LatLng(43.7700, 11.2600);
			pick(chain, traffic, dialog, point);
			// After an accepted pick the field shows the fixed Custom position text, not an
			// address.
			assertEquals("Custom position", dialog.locationInput.getText().toString());
			dialog.rootView.findViewById(R.id.traffic_new_data__send_data).performClick();

			JSONObject report = sent(chain, "TrafficFeedback").getJSONObject("trafficFeedback");
			assertEquals(1, report.getInt("type"));
			assertEquals(point.latitude, report.getDouble("lat"), 1e-6);
			assertEquals(point.longitude, report.getDouble("lon"), 1e-6);
		}
	}

	@Test
	public void myPositionButtonPutsTheReportAtTheDevicesFix() throws Exception {
		try (AppChain chain = new AppChain()) {
			TrafficHome traffic = open(chain);
			TrafficNewDataDialog dialog = newReport(chain, traffic);
			pick(chain, traffic, dialog, new LatLng(43.7700, 11.2600));
			dialog.myPositionButton.performClick();
			// My position empties the field and leaves only its hint, and the report goes back to
			// the device fix even after a map pick.
			assertEquals("", dialog.locationInput.getText().toString());
			assertEquals("My position", dialog.locationInput.getHint().toString());
			dialog.rootView.findViewById(R.id.traffic_new_data__send_data).performClick();

			JSONObject report = sent(chain, "TrafficFeedback").getJSONObject("trafficFeedback");
			assertEquals(HERE.latitude, report.getDouble("lat"), 1e-6);
			assertEquals(HERE.longitude, report.getDouble("lon"), 1e-6);
		}
	}

	@Test
	public void qosRatingIsPosted() throws Exception {
		try (AppChain chain = new AppChain()) {
			TrafficHome traffic = open(chain);
			actionItem(chain, traffic, R.string.menu_new_qos);
			// The QoS screen is looked up under the same tag as the new-report dialog,
			// TrafficNewDataDialog's class name, and cast to ListScreenBase to reach its rootView.
			ListScreenBase qos = (ListScreenBase) traffic.getSupportFragmentManager().findFragmentByTag(TrafficNewDataDialog.class.getName());
			((RatingBar) qos.rootView.findViewById(R.id.qos__data_quality_rating)).setRating(4);
			((RatingBar) qos.rootView.findViewById(R.id.qos__user_interface_rating)).setRating(2);
			((EditText) qos.rootView.findViewById(R.id.qos__comment_text)).setText("Utile");
			qos.rootView.findViewById(R.id.qos__send_button).performClick();

			JSONObject feedback = sent(chain, "QoSFeedback").getJSONObject("feedback");
			assertEquals("TrafficQoS", feedback.getString("reqid"));
			assertEquals("Utile", feedback.getString("com"));
			// The rating is checked only as ':4' somewhere in the serialized body, so its key is
			// not pinned down; on failure the message shows the whole body.
			assertTrue(feedback.toString(), feedback.toString().contains(":4"));
			assertEquals("Feedback sent", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void speakingHomeReadsTheNearestIncidents() throws Exception {
		try (AppChain chain = new AppChain()) {
			Activity home = chain.home(0);
			// Here the fix is set through ParkHomeTest.locate after Home is open, not through
			// open.
			ParkHomeTest.locate(chain, HERE.latitude, HERE.longitude);
			// chain.say gives the sentence to Home, the screen it opens must be SpeakTrafficHome,
			// and chain.said returns what that screen spoke.
			String spoken = chain.said((SpeakTrafficHome) chain.say(home, "show me the traffic"));
			// Speech begins with the nearest incident's text followed by 1, and names the second
			// nearest later.
			assertTrue(spoken, spoken.startsWith("Incidente in Viale Belfiore, una corsia chiusa 1"));
			assertTrue(spoken, spoken.contains("Lavori stradali in Via Masaccio"));
		}
	}
	@Test
	public void aPointOutsideTheCityAndAFarZoomAreRefused() throws Exception {
		try (AppChain chain = new AppChain()) {
			TrafficHome traffic = open(chain);
			TrafficNewDataDialog dialog = newReport(chain, traffic);
			// This point is refused: a toast, an empty field, and the dialog position left at
			// HERE.
			pick(chain, traffic, dialog, new LatLng(44.4949, 11.3426));
			assertEquals("Position not available", ShadowToast.getTextOfLatestToast());
			assertEquals("", dialog.locationInput.getText().toString());
			// dialog.position keeps the device fix; the refused pick does not overwrite it.
			assertEquals(HERE, dialog.position);
			dialog.dismiss();

			shadowOf(traffic).clickMenuItem(2);
			chain.waitFor(() -> traffic.getSupportFragmentManager().findFragmentById(R.id.main_layout__main) instanceof TrafficMapFragment, 5000);
			TrafficMapFragment map = (TrafficMapFragment) traffic.getSupportFragmentManager().findFragmentById(R.id.main_layout__main);
			chain.waitFor(() -> map.map != null && ((RendererMap) map.map.delegate).markers.size() > 4, 5000);
			// At zoom 11 the map shows the zoom-in toast and removes every marker, not only the
			// pushpins.
			map.map.moveCamera(app.gms.parcel.MapHelper.newLatLngZoom(HERE, 11));
			chain.waitFor(() -> "Zoom in to see the items".equals(ShadowToast.getTextOfLatestToast()), 2000);
			assertEquals("Zoom in to see the items", ShadowToast.getTextOfLatestToast());
			assertEquals(0, ((RendererMap) map.map.delegate).markers.size());
		}
	}

	@Test
	public void aroundMeTrafficItemOpensTheTrafficMapOnIt() throws Exception {
		try (AppChain chain = new AppChain()) {
			MapActivity around = AroundMeHomeTest.aroundMe(chain, 43.7700, 11.2620);
			android.widget.ExpandableListView list = ((ExtendedMapScreen) around.getSupportFragmentManager()
					.findFragmentById(R.id.main_layout__main)).expandableListView;
			// The traffic group's index comes from the request list of the shared MapDataCache,
			// found through an equal PoiCategory.
			int group = MapDataCache.getInstance().requests.indexOf(new PoiCategory("TrafficTypeCount"));
			PoiCategory row = MapDataCache.getInstance().requests.get(group);
			// Group clicks need a flat position, got from the packed group position; clicking the
			// group loads its items.
			list.performItemClick(new View(around), list.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForGroup(group)), group);
			// Waits on the category's own pois, so the child click below finds a row at index 0.
			assertTrue(chain.waitFor(() -> !row.pois.isEmpty(), 10000));
			list.performItemClick(new View(around), list.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForChild(group, 0)), 0);
			// The child click starts traffic's MainActivity; the shadow only records the intent,
			// and chain.start runs it below.
			Intent started = shadowOf(chain.app).getNextStartedActivity();
			assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());

			MainActivity traffic = (MainActivity) chain.start(started);
			assertEquals("Traffic", traffic.getSupportActionBar().getSubtitle().toString());
			// detailFragment is the map that activity shows; the wait needs both the row's
			// incident pin and an open info window.
			TrafficMapFragment map = traffic.detailFragment;
			String masaccio = "Lavori stradali in Via Masaccio fino a fine mese";
			assertTrue(chain.waitFor(() -> map.map != null && pins((RendererMap) map.map.delegate).contains(masaccio)
					&& ((RendererMap) map.map.delegate).getInfoWindowMarker() != null, 10000));
			RendererMap renderer = (RendererMap) map.map.delegate;
			// the incidents around the one of the row, whose info window is open
			assertTrue(pins(renderer).toString(), pins(renderer).contains("Manifestazione in Piazza Savonarola"));
			// The info window opened is the one for the row's own incident, and it is a traffic
			// pushpin.
			assertEquals(masaccio, renderer.getInfoWindowMarker().title);
			assertEquals(R.drawable.traffic_pushpin, renderer.getInfoWindowMarker().iconResourceId);
		}
	}

	static List<String> pins(RendererMap renderer) {
		List<String> titles = new ArrayList<String>();
		for (RendererMap.Marker m : renderer.markers)
			if (m.iconResourceId == R.drawable.traffic_pushpin)
				titles.add(m.title);
		return titles;
	}

	@Test
	@Config(shadows = GeocoderTable.class)
	public void newReportAtAnAddressTypedInTheDialog() throws Exception {
		// Only the Firenze address gets thoroughfare and locality set.
		android.location.Address nazionale = GeocoderTable.address("Via Nazionale, Firenze", 43.7780, 11.2530);
		nazionale.setThoroughfare("Via Nazionale");
		nazionale.setLocality("Firenze");
		GeocoderTable.places(nazionale,
				GeocoderTable.address("Via Nazionale, Roma", 41.9010, 12.4930)); // outside every city
		try (AppChain chain = new AppChain()) {
			TrafficHome traffic = open(chain);
			TrafficNewDataDialog dialog = newReport(chain, traffic);
			// one pane: a tap on the position field opens the address search
			dialog.locationInput.performClick();
			// The field click starts the search for a result, recorded by the shadow and run by
			// hand.
			IntentForResult asked = shadowOf(traffic).getNextStartedActivityForResult();
			FloatingAutocomplete picker = (FloatingAutocomplete) chain.start(asked.intent);
			picker.addressField.setText("Nazionale");
			// Suggestions come in after the text is typed, hence the wait.
			assertTrue(chain.waitFor(() -> picker.addressAdapter.getCount() > 0, 10000));
			// the address in Rome, outside the city, is not offered
			assertEquals(1, picker.addressAdapter.getCount());
			// A new ListView carries the adapter so the field's item-click listener can be called
			// directly with row 0.
			ListView rows = new ListView(picker);
			rows.setAdapter(picker.addressAdapter);
			picker.addressField.getOnItemClickListener().onItemClick(rows, null, 0, 0);
			assertTrue(picker.isFinishing());
			shadowOf(traffic).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
			// The chosen suggestion's full line becomes the field text, and the report below goes
			// out at its coordinates.
			assertEquals("Via Nazionale, Firenze", dialog.locationInput.getText().toString());
			dialog.descriptionInput.setText("Semaforo guasto");
			dialog.rootView.findViewById(R.id.traffic_new_data__send_data).performClick();

			JSONObject report = sent(chain, "TrafficFeedback").getJSONObject("trafficFeedback");
			assertEquals("Semaforo guasto", report.getString("com"));
			assertEquals(43.7780, report.getDouble("lat"), 1e-6);
			assertEquals(11.2530, report.getDouble("lon"), 1e-6);
		}
	}
}
