/*
 * Drives the journey-planning screens end to end under Robolectric and checks what each screen
 * shows, what the test server receives and which toasts appear. The static helpers chain the steps
 * in a fixed order: home places the device and starts Home, form opens the directions dialog, pick
 * fills an address field, search submits and waits for the trip list, and details opens one trip's
 * segments. Every test builds its own AppChain in try-with-resources, so MapDataCache, the server
 * and the started activities are read from that chain's run. Rows are compared as the "|"-joined
 * strings that texts builds.
 */
package it.zalledor.free2move.directions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static it.zalledor.free2move.weather.WeatherTest.place;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.internal.RendererMap;
import com.google.android.gms.maps.model.LatLng;

import java.text.DateFormat;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.data.MapDataCache;
import app.directions.ui.DirectionsSettingsDialog;
import app.directions.ui.QualityFeedbackDialog;
import app.map.BaseMapFragment;
import app.map.ListScreenBase;
import it.zalledor.free2move.AppChain;
import it.zalledor.temporealeataf.R;

/**
 * Planning a journey from Home (Firenze): the form, the trip list from the JourneyPlanner service, a trip's segments,
 * its map and stop schedules, the journey bookmark, feedback and rating.
 */
@RunWith(RobolectricTestRunner.class)
public class DirectionsTest {
	/** Home of Firenze with the device at lat, lon. */
	static Activity home(AppChain chain, double lat, double lon) throws Exception {
		// The position is set before Home is started, so it is already in place when Home starts.
		place(chain, lat, lon);
		return chain.home(0);
	}

	/** Home's directions button; gives the form. */
	static DirectionsSettingsDialog form(AppChain chain, Activity home) {
		// The button is found by its tag anywhere in Home's view tree.
		home.getWindow().getDecorView().findViewWithTag("DIRECTIONS_TAG").performClick();
		// The condition never holds, so this call only lets the given interval pass, which gives
		// the dialog's fragment transaction time to run.
		chain.waitFor(() -> false, 100);
		// The fragment is looked up by its class name as tag; the cast fails if another fragment
		// holds that tag, and the result is null if none is shown.
		return (DirectionsSettingsDialog) ((FragmentActivity) home).getSupportFragmentManager()
				.findFragmentByTag(DirectionsSettingsDialog.class.getName());
	}

	/** A tap on an address field and the place picked in FloatingAutocomplete. */
	static void pick(Activity host, View field, String name, double lat, double lon) {
		field.performClick();
		// The click starts the picker activity; the test takes that intent and feeds back
		// RESULT_OK with NAME, LATITUDE and LONGITUDE extras, as though the place had been chosen
		// there.
		Intent picker = shadowOf(host).getNextStartedActivity();
		shadowOf(host).receiveResult(picker, Activity.RESULT_OK,
				new Intent().putExtra("NAME", name).putExtra("LATITUDE", lat).putExtra("LONGITUDE", lon));
	}

	/** From Home: my position (near the station) to Careggi by the form; gives DirectionsHome with its trips listed. */
	static Activity trips(AppChain chain) throws Exception {
		// These coordinates are the same device position that the other tests use for Firenze.
		Activity home = home(chain, 43.7750, 11.2520);
		DirectionsSettingsDialog form = form(chain, home);
		pick(home, form.endPoint, "Careggi Ospedale", 43.804, 11.249);
		return search(chain, form);
	}

	static Activity search(AppChain chain, DirectionsSettingsDialog form) {
		// chain.next returns the activity started by the search, and the wait ends once its list
		// has an adapter, that is, once the trips have arrived.
		form.searchButton.performClick();
		Activity list = chain.next(5000);
		chain.waitFor(() -> list(list).getAdapter() != null, 5000);
		return list;
	}

	/** Single pane: a trip row opens DirectionsDetailsActivity with the segment list. */
	static Activity details(AppChain chain, Activity trips, int row) {
		ListView list = list(trips);
		// The row view is built from the adapter and passed with row as both position and id,
		// which is enough to fire the list's item-click listener.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		Activity details = chain.next(5000);
		// Both checks are needed, because the segment list may not exist yet when the activity is
		// returned.
		chain.waitFor(() -> list(details) != null && list(details).getAdapter() != null, 3000);
		return details;
	}

	/** The dialog fragment shown under tag, once the pending transactions ran. */
	static DialogFragment dialog(Activity activity, String tag) {
		// Running the main looper's pending tasks first commits any queued show() call, so
		// findFragmentByTag sees the dialog.
		shadowOf(Looper.getMainLooper()).idle();
		return (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
	}

	static ListView list(Activity activity) {
		// The trip list and the segment list share this view id, so one helper serves both
		// screens.
		return activity.findViewById(R.id.amazing_list_view__list);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The texts of a row, "|"-joined, visible views only. */
	static String texts(View view) {
		// A hidden view and all of its children add nothing, so rows compare only what the user
		// can see.
		if (view.getVisibility() != View.VISIBLE)
			return "";
		// Each text ends with "|", so a visible but empty TextView still adds a lone "|"; that is
		// where the "||" in the row patterns comes from.
		if (view instanceof TextView)
			return ((TextView) view).getText() + "|";
		// Views that are neither text nor group add "", and a group joins its children
		// depth-first; for example, a row with visible texts "51 min" and "4.0 km" gives "51
		// min|4.0 km|".
		StringBuilder out = new StringBuilder();
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				out.append(texts(((ViewGroup) view).getChildAt(i)));
		return out.toString();
	}

	static String row(ListView list, int i) {
		// A fresh view is built for row i with no recycled view, so the row can be read even if
		// the list never laid it out.
		return texts(list.getAdapter().getView(i, null, list));
	}

	@Test
	public void planFromMyPositionToAPickedPlaceListsATripPerMode() throws Exception {
		try (AppChain chain = new AppChain()) {
			Activity home = home(chain, 43.7750, 11.2520);
			DirectionsSettingsDialog form = form(chain, home);
			// The start field is left empty and only its hint names my position, which is how the
			// form shows the device as origin.
			assertEquals(chain.app.getString(R.string.global__my_position), form.startPoint.getHint().toString());
			// the destination field's pick lands in the destination
			pick(home, form.endPoint, "Careggi Ospedale", 43.804, 11.249);
			assertEquals("Careggi Ospedale", form.endPoint.getText().toString());
			// The pick went only to the destination field; the start text stays empty.
			assertEquals("", form.startPoint.getText().toString());
			Activity trips = search(chain, form);

			assertTrue(trips instanceof DirectionsHome);
			// The summary prints the literal "My position", so this check assumes the English
			// resources.
			assertEquals("My position", text(trips, R.id.trip_summary__start_lbl));
			assertEquals("Careggi Ospedale", text(trips, R.id.trip_summary__stop_lbl));
			assertTrue(text(trips, R.id.trip_list__date_time_lbl).startsWith("Departure: "));
			// walk, bike, car, public transport: the bus row names its line
			assertEquals(4, list(trips).getAdapter().getCount());
			// Row 0 must read "<from> - <to>|51 min|4.0 km|CO2 0 g||", where the last "|" comes
			// from an empty visible text.
			assertTrue(row(list(trips), 0).matches(".+ - .+\\|51 min\\|4.0 km\\|CO2 0 g\\|\\|"));
			// Row 3, the public transport trip, adds its line "1" and one more empty text, so this
			// row is the one the other tests open.
			assertTrue(row(list(trips), 3).matches(".+ - .+\\|10 min\\|4.7 km\\|CO2 0 g\\|\\|1\\|\\|"));
		}
	}

	@Test
	public void aTripShowsItsSegmentsAndASegmentOnTheMap() throws Exception {
		try (AppChain chain = new AppChain()) {
			Activity details = details(chain, trips(chain), 3);
			ListView segments = list(details);
			assertEquals(3, segments.getAdapter().getCount());
			assertEquals("Walk to the stop Stazione Santa Maria Novella|4 min|Go straight on Partenza|376 m|"
					+ "Go straight on Stazione Santa Maria Novella|", row(segments, 0));
			assertTrue(row(segments, 1).matches("Take line 1 - towards Careggi Ospedale\\|From Stazione Santa Maria Novella\\|"
					+ "Direction Stazione Santa Maria Novella - Careggi Ospedale\\|Departs at .+\\|Take line 1\\|"
					+ "Get off at Careggi Ospedale\\|Arrives at .+\\|"));
			assertTrue(row(segments, 2).startsWith("Walk to Careggi Ospedale|"));

			// The tap goes on the segment container of a freshly built row 0, and the wait then
			// lets the map fragment come up in the main pane.
			segments.getAdapter().getView(0, null, segments).findViewById(R.id.trip_details_item__segment_container).performClick();
			chain.waitFor(() -> false, 200);
			BaseMapFragment map = (BaseMapFragment) ((FragmentActivity) details).getSupportFragmentManager()
					.findFragmentById(R.id.main_layout__main);
			// The map's delegate is cast to RendererMap, whose recorded markers, polylines and
			// camera the next asserts read.
			RendererMap renderer = (RendererMap) map.map.delegate;
			// a marker at each segment's start and one at the destination; the bus route in its stops
			assertEquals(4, renderer.markers.size());
			assertEquals("0", renderer.markers.get(0).title);
			assertEquals(new LatLng(43.7764, 11.2488), renderer.markers.get(1).position);
			// Marker 3 sits at the point that pick gave the destination, 43.804, 11.249.
			assertEquals(new LatLng(43.804, 11.249), renderer.markers.get(3).position);
			assertEquals(5, renderer.polylines.size());
			assertEquals(chain.app.getColor(R.color.bus_polyline), renderer.polylines.get(1).color);
			// The camera is centred on where segment 0 starts, which is the device position
			// 43.775, 11.252 set in trips, at zoom 17.
			assertEquals(new LatLng(43.775, 11.252), renderer.getCameraPosition().target);
			assertEquals(17f, renderer.getCameraPosition().zoom, 0f);

			// Back closes the map, and the segment list is again there with its three rows.
			details.onBackPressed();
			chain.waitFor(() -> false, 200);
			assertEquals(3, list(details).getAdapter().getCount());
		}
	}

	@Test
	public void aBusSegmentOpensTheScheduleOfItsBoardingStop() throws Exception {
		try (AppChain chain = new AppChain()) {
			Activity details = details(chain, trips(chain), 3);
			// A tap on the bus segment row opens an AlertDialog of actions, and the latest shown
			// dialog is taken as that one.
			list(details).getAdapter().getView(1, null, list(details)).performClick();
			AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
			ListView options = choice.getListView();
			assertEquals("Show schedules", options.getAdapter().getItem(0));
			options.performItemClick(options.getAdapter().getView(0, null, options), 0, 0);
			// The schedule dialog is tagged "dialog"; the wait ends only when its text contains
			// "Last update", so the schedule data has been drawn and is not just a loading view.
			chain.waitFor(() -> dialog(details, "dialog") != null
					&& texts(dialog(details, "dialog").getDialog().getWindow().getDecorView()).contains("Last update"), 5000);
			String schedule = texts(dialog(details, "dialog").getDialog().getWindow().getDecorView());
			// Passing the text as the message shows the whole schedule when the check fails.
			assertTrue(schedule, schedule.startsWith("Stazione Santa Maria Novella|"));
			assertTrue(schedule, schedule.contains("|1|Careggi Ospedale|"));
		}
	}

	@Test
	public void aBookmarkedJourneyIsPlannedAgainFromTheBookmarks() throws Exception {
		try (AppChain chain = new AppChain()) {
			Activity trips = trips(chain);
			// Menu item id 10 is clicked; the dialog asserted next shows that it asks to add the
			// journey to the bookmarks.
			shadowOf(trips).clickMenuItem(10);
			AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
			// The expected string is the title, the proposed name built from both ends, and the
			// two buttons.
			assertEquals("Add to bookmarks|My position - Careggi Ospedale|No|Yes|", texts(name.getWindow().getDecorView()));
			name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Idling the looper lets the toast that confirms the bookmark be posted before it is
			// read.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(chain.app.getString(R.string.global__poi_added_to_bookmarks), ShadowToast.getTextOfLatestToast());

			// clear cache: the bookmarks screen
			shadowOf(trips).clickMenuItem(7);
			// Menu item id 7 starts the next activity, which is read as the bookmarks screen.
			Activity bookmarks = chain.next(5000);
			chain.waitFor(() -> bookmarks.findViewById(R.id.bookmark_direction_box__name) != null, 3000);
			TextView box = bookmarks.findViewById(R.id.bookmark_direction_box__name);
			assertEquals("My position - Careggi Ospedale", box.getText().toString());
			((View) box.getParent()).performClick();
			DialogFragment again = dialog(bookmarks, DirectionsSettingsDialog.class.getName());
			assertTrue(texts(again.getDialog().getWindow().getDecorView()).startsWith("Date and time|Departure|"));
			// The set button of that dialog plans the journey again, and the wait below is the
			// same wait used in search.
			again.getDialog().findViewById(R.id.bookmarks_directions_settings__set_btn).performClick();
			Activity replanned = chain.next(5000);
			chain.waitFor(() -> list(replanned).getAdapter() != null, 5000);
			assertEquals("Careggi Ospedale", text(replanned, R.id.trip_summary__stop_lbl));
			assertEquals(4, list(replanned).getAdapter().getCount());
		}
	}

	@Test
	public void segmentFeedbackAndTheServiceRatingArePosted() throws Exception {
		try (AppChain chain = new AppChain()) {
			Activity trips = trips(chain);
			// Menu item id 13 opens the rating dialog, which is shown under ListScreenBase's class
			// name.
			shadowOf(trips).clickMenuItem(13);
			DialogFragment rating = dialog(trips, ListScreenBase.class.getName());
			((RatingBar) rating.getDialog().findViewById(R.id.qos__data_quality_rating)).setRating(4);
			rating.getDialog().findViewById(R.id.qos__send_button).performClick();
			// waitFor returns whether the condition held in time, so assertTrue fails when the
			// toast never came.
			assertTrue(chain.waitFor(() -> chain.app.getString(R.string.global__feedback_sent).equals(ShadowToast.getTextOfLatestToast()), 3000));
			// received("1", "QoSFeedback") returns what the server got on that route; the first
			// body's "feedback" object holds the rating.
			JSONObject rate = chain.server.received("1", "QoSFeedback").get(0).getJSONObject("feedback");
			assertEquals("JPQoS", rate.getString("reqid"));
			assertEquals(4, rate.getInt("drate"));

			Activity details = details(chain, trips, 3);
			// The action container of bus segment row 1 opens QualityFeedbackDialog.
			list(details).getAdapter().getView(1, null, list(details)).findViewById(R.id.trip_item__action_container).performClick();
			DialogFragment feedback = dialog(details, QualityFeedbackDialog.class.getName());
			((ToggleButton) feedback.getDialog().findViewById(R.id.directions_qod__eta_button)).setChecked(true);
			((TextView) feedback.getDialog().findViewById(R.id.directions_qod__comment_text)).setText("In ritardo");
			feedback.getDialog().findViewById(R.id.directions_qod__send_button).performClick();
			assertTrue(chain.waitFor(() -> !chain.server.received("1", "JPQualityFeedback").isEmpty(), 3000));
			JSONObject sent = chain.server.received("1", "JPQualityFeedback").get(0).getJSONObject("feedback");
			// The reqid is the cached trip's id followed by ";3;1", and the trip row 3 and segment
			// row 1 picked above show up there.
			assertEquals(MapDataCache.getInstance().tripState.tripRouteInfo.id + ";3;1", sent.getString("reqid"));
			assertEquals("In ritardo", sent.getString("com"));
			// Only the ETA toggle was checked, so oketa is true and okdest false.
			assertTrue(sent.getBoolean("oketa") && !sent.getBoolean("okdest"));
			// Two toasts so far: the rating's and this feedback's.
			assertTrue(chain.waitFor(() -> ShadowToast.shownToastCount() == 2, 2000));
			assertEquals(chain.app.getString(R.string.global__feedback_sent), ShadowToast.getTextOfLatestToast());

			// the server out of reach: told, no crash
			chain.server.stop();
			// This time segment row 0 opens the dialog with nothing changed; with the server
			// stopped, the send must give a third toast that says the feedback was not sent.
			list(details).getAdapter().getView(0, null, list(details)).findViewById(R.id.trip_details_item__action_container).performClick();
			dialog(details, QualityFeedbackDialog.class.getName()).getDialog().findViewById(R.id.directions_qod__send_button).performClick();
			assertTrue(chain.waitFor(() -> ShadowToast.shownToastCount() == 3, 5000));
			assertEquals(chain.app.getString(R.string.global__feedback_not_sent), ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void theFormRefusesAMissingEndAPositionOutsideTheCityAndNoMode() throws Exception {
		try (AppChain chain = new AppChain()) {
			Activity home = home(chain, 43.7750, 11.2520);
			DirectionsSettingsDialog form = form(chain, home);
			// Each call takes one started intent off the queue; draining it here means the later
			// assertNull checks see only what the search button started.
			while (shadowOf(chain.app).getNextStartedActivity() != null)
				; // Home's own start (the speech data check)
			form.searchButton.performClick();
			// With no destination the search only shows a toast and starts nothing.
			assertEquals(chain.app.getString(R.string.directions__choose_an_address_warning), ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(chain.app).getNextStartedActivity());

			// my position for the destination while the device is in Rome
			place(chain, 41.9, 12.5);
			// The device now lies outside the city, so my position can't fill the destination and
			// its hint stays at choose an address.
			form.rootView.findViewById(R.id.directions_settings__end_myposition_btn).performClick();
			assertEquals(chain.app.getString(R.string.global__position_not_available), ShadowToast.getTextOfLatestToast());
			assertEquals(chain.app.getString(R.string.directions__choose_an_address), form.endPoint.getHint().toString());

			// swap the ends
			pick(home, form.endPoint, "Careggi Ospedale", 43.804, 11.249);
			// After the swap Careggi is the origin in both the field and the cached request, and
			// my position moves to the destination hint.
			form.switchButton.performClick();
			assertEquals("Careggi Ospedale", form.startPoint.getText().toString());
			assertEquals("My position", form.endPoint.getHint().toString());
			assertEquals("Careggi Ospedale", MapDataCache.getInstance().tripState.requestInfo.getOrigin().getName());

			// With no mode on, search shows the mode warning and starts nothing.
			for (ToggleButton mode : new ToggleButton[] { form.walkToggle, form.bikeToggle, form.carToggle, form.ptToggle })
				mode.setChecked(false);
			form.searchButton.performClick();
			assertEquals(chain.app.getString(R.string.directions__modality_type_choice), ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(chain.app).getNextStartedActivity());

			// walk and public transport only
			form.walkToggle.setChecked(true);
			form.ptToggle.setChecked(true);
			Activity trips = search(chain, form);
			// With walk and public transport on, the cached request type is 5 and the list has one
			// trip for each of the two modes.
			assertEquals(5, MapDataCache.getInstance().tripState.requestInfo.getRequestType());
			assertEquals(2, list(trips).getAdapter().getCount());
			assertEquals("Careggi Ospedale", text(trips, R.id.trip_summary__start_lbl));
		}
	}

	@Test
	public void aDeviceOutsideTheCityLeavesTheOriginToChoose() throws Exception {
		try (AppChain chain = new AppChain()) {
			// Home starts with the device in Rome, so the form opens with no usable origin.
			DirectionsSettingsDialog form = form(chain, home(chain, 41.9, 12.5));
			assertEquals(chain.app.getString(R.string.directions__choose_an_address), form.startPoint.getHint().toString());
			// The my-position button for the start is GONE, not just disabled.
			assertEquals(View.GONE, form.rootView.findViewById(R.id.directions_settings__start_myposition_btn).getVisibility());
			assertTrue(!MapDataCache.getInstance().tripState.requestInfo.getOrigin().isValid());
		}
	}

	@Test
	public void anArrivalTimeIsPlannedBackwards() throws Exception {
		try (AppChain chain = new AppChain()) {
			Activity home = home(chain, 43.7750, 11.2520);
			DirectionsSettingsDialog form = form(chain, home);
			pick(home, form.endPoint, "Careggi Ospedale", 43.804, 11.249);
			// The calendar button opens the date-time dialog under tag "dialog"; spinner item 1 is
			// the choice that plans by arrival, as the "Arrival:" label checked below shows.
			form.rootView.findViewById(R.id.directions_settings__set_calendar_btn).performClick();
			DialogFragment time = dialog(home, "dialog");
			((Spinner) time.getDialog().findViewById(R.id.directions_date_time__arrival_departure_time_spinner)).setSelection(1);
			// Tomorrow is taken from the current clock before the pickers are used, so the date
			// set and the date expected agree.
			Calendar tomorrow = Calendar.getInstance();
			tomorrow.add(Calendar.DAY_OF_MONTH, 1);
			time.getDialog().findViewById(R.id.directions_date_time__date_txt).performClick();
			// Idling lets the date picker be shown, so the latest dialog is that picker.
			shadowOf(Looper.getMainLooper()).idle();
			DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
			date.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
			date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			time.getDialog().findViewById(R.id.directions_date_time__time_txt).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			TimePickerDialog clock = (TimePickerDialog) ShadowDialog.getLatestDialog();
			clock.updateTime(9, 30);
			clock.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			time.getDialog().findViewById(R.id.directions_date_time__set_btn).performClick();

			Activity trips = search(chain, form);
			// Only hour and minute are set, since the SHORT formats below leave out seconds.
			tomorrow.set(Calendar.HOUR_OF_DAY, 9);
			tomorrow.set(Calendar.MINUTE, 30);
			// The label joins "Arrival: " with the LONG date and SHORT time of the default locale,
			// the same formatters the screen's label must use for this to match.
			assertEquals("Arrival: " + DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT).format(tomorrow.getTime()),
					text(trips, R.id.trip_list__date_time_lbl));
			// every trip arrives at 9:30
			String arrival = DateFormat.getTimeInstance(DateFormat.SHORT).format(tomorrow.getTime());
			// Each row must read "<from> - <arrival>" at its first " - "; for example, "9:02 -
			// 9:30|..." has " - " at index 4, and the text from there starts with " - 9:30".
			for (int i = 0; i < list(trips).getAdapter().getCount(); i++)
				assertTrue(row(list(trips), i), row(list(trips), i).startsWith(" - " + arrival, row(list(trips), i).indexOf(" - ")));
		}
	}
}
