/*
 * Exercises Home's features through AppChain: each test opens Home, acts on its grid buttons, menu
 * items or search box, and checks the activity, dialog fragment, toast or intent that results.
 * Grid buttons are found by tag through buttons() and button(), which rebuild each cell from the
 * grid's adapter, and menu() builds the options menu by hand. Outside apps such as a speech
 * recognizer or a scanner are registered with handler() before Home is opened, and their replies
 * are fed back with forResult() and receiveResult(). Fragments added later are polled with
 * chain.waitFor and looked up by tag.
 */
package it.zalledor.free2move;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Address;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.data.MapDataCache;
import app.directions.ui.DirectionsSettingsDialog;
import app.map.HomeActivity;
import app.map.SearchResultsAdapter;
import app.route.stops.ScheduleDetailsFragment;
import app.usernotification.LineSelectionFragment;
import app.usernotification.UserNotificationDialog;
import it.zalledor.free2move.business.stoppoint.StopPoint;
import it.zalledor.free2move.park.SpeakParkHome;
import it.zalledor.free2move.weather.WeatherTest;
import it.zalledor.temporealeataf.R;

/** The jobs of the Home screen: its grid, links, ticket, notification menu, voice command and QR scan. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	@Test
	public void gridShowsTheCityFeaturesInSourceOrderAndEachOpensItsScreen() throws Exception {
		try (AppChain chain = new AppChain()) {
			Activity home = chain.home(0);
			// The expected list fixes both which features the city offers and their order; a
			// reordered, missing or new feature fails here.
			List<String> tags = new ArrayList<String>();
			for (Button b : buttons(home))
				tags.add((String) b.getTag());
			assertEquals(Arrays.asList("DIRECTIONS_TAG", "STOP_POINTS_TAG", "LINE_TAG", "PARKS_TAG", "BIKE_SHARING_TAG",
					"TRAFFICS_TAG", "TRAFFIC_SEGMENTS_TAG", "VMS_TAG", "CAM_TAG", "SCHEDULED_EVENT_TAG", "TRAIN_STATION_TAG",
					"WEATHER_TAG", "POLLUTION_TAG", "WIFI_TAG", "CHARGING_STATION_TAG", "ELECTRONIC_GATE_TAG",
					"TRAFFIC_SENSOR_TAG", "NEWS_TAG", "USERNOTIFICATION_MENU_TAG", "NEWS_LINK_TAG", "LINK_TIMETABLES_TAG"), tags);
			assertEquals("Parks", button(home, "PARKS_TAG").getText().toString());

			// Each pair is a button tag and the activity class, below the test's own package, that
			// its click must start.
			String[][] opens = { { "STOP_POINTS_TAG", "stoppoint.StopPointHome" }, { "LINE_TAG", "stoppoint.LineHome" },
					{ "PARKS_TAG", "park.ParkHome" }, { "BIKE_SHARING_TAG", "welbevia.WelbeViaHome" },
					{ "TRAFFICS_TAG", "traffic.TrafficHome" }, { "TRAFFIC_SEGMENTS_TAG", "welroren.WelroRenHome" },
					{ "VMS_TAG", "vms.VmsHome" }, { "CAM_TAG", "cam.CamHome" },
					{ "SCHEDULED_EVENT_TAG", "scheduledvent.ScheduledEventHome" },
					{ "TRAIN_STATION_TAG", "trainstation.TrainStationHome" }, { "WEATHER_TAG", "weather.WeatherHome" },
					{ "POLLUTION_TAG", "pollution.PollutionHome" }, { "WIFI_TAG", "wifi.WiFiHome" },
					{ "CHARGING_STATION_TAG", "chargingstation.ChargingStationHome" },
					{ "ELECTRONIC_GATE_TAG", "norriza.NorriZaHome" }, { "TRAFFIC_SENSOR_TAG", "quavilio.QuaviLioHome" },
					{ "NEWS_TAG", "news.NewsHome" } };
			for (String[] open : opens) {
				// getNextStartedActivity removes one recorded start, so each click is checked
				// against the intent it produced as long as nothing else was started in between.
				button(home, open[0]).performClick();
				assertEquals(open[0], "it.zalledor.free2move." + open[1],
						shadowOf(chain.app).getNextStartedActivity().getComponent().getClassName());
			}
			// The directions button opens a dialog fragment instead of an activity, so the test
			// polls for it by its class name as tag.
			button(home, "DIRECTIONS_TAG").performClick();
			chain.waitFor(() -> fragment(home, "app.directions.ui.DirectionsSettingsDialog") != null, 2000);
			assertNotNull(fragment(home, "app.directions.ui.DirectionsSettingsDialog"));
		}
	}

	@Test
	public void startupNoticeOffersTheNewVersion() throws Exception {
		try (AppChain chain = new AppChain()) {
			Activity home = chain.home(0);
			// The startup notice is already showing when Home is returned, so it is the latest
			// dialog.
			AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
			assertTrue(notice.isShowing());
			assertEquals(home.getString(R.string.message_dialog_startup),
					((TextView) notice.findViewById(android.R.id.message)).getText().toString());
			notice.getButton(Dialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// started() passes over earlier starts of other actions and returns the first with
			// ACTION_VIEW.
			Intent store = started(chain, Intent.ACTION_VIEW);
			assertEquals(Intent.ACTION_VIEW, store.getAction());
			// The view intent must point at the app's details page on the store.
			assertTrue(store.getDataString().startsWith("https://play.google.com/store/apps/details?id="));
		}
	}

	@Test
	public void ticketButtonStaysHiddenWhenTheStoreKeyDoesNotMatch() throws Exception {
		try (AppChain chain = new AppChain()) {
			// an SMS app is installed; the city's TicketStore2 has every parameter, but its hash code is no key
			handler(chain, new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("smsto:123456789")), "sms.app");
			Activity home = chain.home(0);
			// Finding the news link proves the grid was built, so the missing ticket button is not
			// just an empty grid.
			assertNotNull(button(home, "NEWS_LINK_TAG"));
			for (Button b : buttons(home))
				assertFalse("TICKETING_TAG".equals(b.getTag()));
		}
	}

	@Test
	public void newsAndTimetableLinksOpenTheirPages() throws Exception {
		try (AppChain chain = new AppChain()) {
			Activity home = chain.home(0);
			// two news links: a chooser
			button(home, "NEWS_LINK_TAG").performClick();
			// With two news links the click shows a chooser dialog instead of opening a page.
			AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
			ListView list = chooser.getListView();
			assertEquals(Arrays.asList("News", "News PiuBus"), Arrays.asList(list.getAdapter().getItem(0).toString(),
					list.getAdapter().getItem(1).toString()));
			// Picking row 1 starts a view intent whose URL must end with the path of the second
			// link.
			list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
			Intent news = shadowOf(chain.app).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, news.getAction());
			assertTrue(news.getDataString().endsWith("/1/LinkNewsPiuBus"));
			// one timetable link: opened at once
			button(home, "LINK_TIMETABLES_TAG").performClick();
			// A single timetable link is opened at once, with no chooser.
			Intent timetables = shadowOf(chain.app).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, timetables.getAction());
			// Fetches the page the link points to and looks for one timetable row; the whole page
			// is the failure message.
			String page = new String(new java.net.URL(timetables.getDataString()).openStream().readAllBytes(), "UTF-8");
			assertTrue(page, page.contains("<li>6 06:00 - 21:30</li>"));
		}
	}

	@Test
	public void notificationMenuOpensTheDialogOfThePickedSubject() throws Exception {
		try (AppChain chain = new AppChain()) {
			Activity home = chain.home(0);
			button(home, "USERNOTIFICATION_MENU_TAG").performClick();
			AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
			ListView rows = menu.getListView();
			// Rows are checked by position, so the menu order is fixed: row 1 is the damaged stop
			// subject.
			assertEquals("Crowded vehicle", rowText(rows, 0));
			assertEquals("Damaged stop", rowText(rows, 1));
			// "Damaged stop" has no line (lid false): the plain dialog, for subject 2
			rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
			// The notification dialog is added with HomeActivity's class name as its tag, so that
			// is what the test polls for.
			chain.waitFor(() -> fragment(home, HomeActivity.class.getName()) != null, 2000);
			Fragment dialog = fragment(home, HomeActivity.class.getName());
			assertEquals(UserNotificationDialog.class, dialog.getClass());
			assertEquals(2, dialog.getArguments().getInt("USER_NOTIFICATION_SERVICE_ID"));
		}
	}

	@Test
	public void voiceCommandOpensTheScreenItNamesOrFillsTheSearchBox() throws Exception {
		try (AppChain chain = new AppChain()) {
			handler(chain, new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), "speech.app");
			Activity home = chain.home(0);
			MenuBuilder menu = menu(home);
			// Menu item 9 asks for speech recognition with a result; the recognizer registered
			// above lets the request go out.
			home.onOptionsItemSelected(menu.findItem(9));
			IntentForResult speech = forResult(home, RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			// The request code is pinned, since the result is matched on it.
			assertEquals(1234, speech.requestCode);
			// Two candidates come back; the first names the parks screen, so SpeakParkHome starts.
			shadowOf(home).receiveResult(speech.intent, Activity.RESULT_OK, spoken("show me the parks", "show me the barks"));
			assertEquals(SpeakParkHome.class.getName(), shadowOf(chain.app).getNextStartedActivity().getComponent().getClassName());

			home.onOptionsItemSelected(menu.findItem(9));
			shadowOf(home).receiveResult(forResult(home, RecognizerIntent.ACTION_RECOGNIZE_SPEECH).intent,
					Activity.RESULT_OK, spoken("Duomo", "tuomo"));
			// A phrase that names no screen lands in the search box as spoken.
			assertEquals("Duomo", ((HomeActivity) home).searchTextView.getText().toString());
		}
	}

	@Test
	public void qrCodeOfAStopOpensItsSchedule() throws Exception {
		try (AppChain chain = new AppChain()) {
			// Registers an app that answers the scan action in the default category, so the scan
			// request can go out.
			handler(chain, new Intent("com.google.zxing.client.android.SCAN").addCategory(Intent.CATEGORY_DEFAULT),
					"com.google.zxing.client.android");
			Activity home = chain.home(0);
			home.onOptionsItemSelected(menu(home).findItem(11));
			IntentForResult scan = forResult(home, "com.google.zxing.client.android.SCAN");
			// The scan request code is pinned, since the reply is matched on it.
			assertEquals(49374, scan.requestCode);
			// The scanned text is fields separated by |; the asserts below show the second is the
			// stop name and the third its id.
			shadowOf(home).receiveResult(scan.intent, Activity.RESULT_OK, scanned("SingleStop|Duomo|FI003|43.7731|11.2560"));
			// The schedule dialog is added under the tag "dialog".
			chain.waitFor(() -> fragment(home, "dialog") != null, 2000);
			ScheduleDetailsFragment schedule = (ScheduleDetailsFragment) fragment(home, "dialog");
			assertEquals("Duomo", schedule.stopPoint.getName());
			assertEquals("FI003", schedule.stopPoint.getId());
			assertTrue(schedule.getDialog().isShowing());
		}
	}

	@Test
	public void wrongCodesFailedSpeechAndEarlyNotificationsAreTold() throws Exception {
		try (AppChain chain = new AppChain()) {
			handler(chain, new Intent("com.google.zxing.client.android.SCAN").addCategory(Intent.CATEGORY_DEFAULT),
					"com.google.zxing.client.android");
			handler(chain, new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), "speech.app");
			Activity home = chain.home(0);
			// the TTS data check that Home asks for at start: missing data opens the installer
			IntentForResult check = forResult(home, android.speech.tts.TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
			// Answering Home's TTS data check with CHECK_VOICE_DATA_FAIL must make Home start the
			// install-data action.
			shadowOf(home).receiveResult(check.intent, android.speech.tts.TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL, new Intent());
			assertNotNull(started(chain, android.speech.tts.TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA));

			MenuBuilder menu = menu(home);
			// Three codes, each unusable in its own way: an empty stop id, a coordinate that is
			// not a number, and a code of another kind; each must give the Invalid code toast.
			for (String code : new String[] { "SingleStop|Duomo||43.7731|11.2560", "SingleStop|Duomo|FI003|north|11.2560",
					"SingleLine|6" }) {
				// Clearing toasts first makes each check see only the toast of its own code.
				ShadowToast.reset();
				home.onOptionsItemSelected(menu.findItem(11));
				shadowOf(home).receiveResult(forResult(home, "com.google.zxing.client.android.SCAN").intent, Activity.RESULT_OK,
						scanned(code));
				assertEquals(code, "Invalid code", ShadowToast.getTextOfLatestToast());
			}
			// None of the three codes opened a schedule dialog.
			assertEquals(null, fragment(home, "dialog"));

			// a failed recognition and a command with no known screen: Home says so
			home.onOptionsItemSelected(menu.findItem(9));
			// A canceled recognition with no data must be reported as a failure.
			shadowOf(home).receiveResult(forResult(home, RecognizerIntent.ACTION_RECOGNIZE_SPEECH).intent,
					Activity.RESULT_CANCELED, null);
			assertEquals("Voice recognition failed", chain.said((HomeActivity) home));
			// A command naming no known screen gets a null reply and the same failure message.
			assertEquals(null, chain.say(home, "show me the weather"));
			assertEquals("Voice recognition failed", chain.said((HomeActivity) home));

			// a notice on subject 2 was sent a moment ago: the next one must wait
			app.map.AppState.getInstance(home).setNotificationSent(2, System.currentTimeMillis());
			button(home, "USERNOTIFICATION_MENU_TAG").performClick();
			ListView rows = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
			rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
			shadowOf(Looper.getMainLooper()).idle();
			// No notification dialog is added; the refusal shows as a custom toast whose text sits
			// in toast_custom_text.
			assertEquals(null, fragment(home, HomeActivity.class.getName()));
			assertEquals(home.getString(R.string.usernotification_send_too_soon),
					((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_custom_text)).getText().toString());
		}
	}

	@Test
	@Config(shadows = GeocoderTable.class)
	public void searchBoxOffersAddressesParksBikesStopsAndLinesAndAPickOpensIt() throws Exception {
		// GeocoderTable matches on the first word of the query, case-insensitively, so both
		// entries contain Stazione and both come back; the Prato one must be dropped by the app.
		GeocoderTable.places(street("Via della Stazione", "Firenze", 43.7760, 11.2480),
				street("Piazza della Stazione", "Prato", 43.8790, 11.1010));
		try (AppChain chain = new AppChain()) {
			HomeActivity home = (HomeActivity) chain.home(0);
			// Expands the search action so that its text view takes input.
			home.searchMenuItem.expandActionView();
			home.searchTextView.setText("Stazione");
			SearchResultsAdapter rows = home.suggestionAdapter;
			// Waits for five suggestions: one address, one park, one bike station, one stop and
			// one line.
			chain.waitFor(() -> rows.getCount() == 5, 10000);
			// the address in Prato lies outside the city and is not offered
			List<String> shown = new ArrayList<String>();
			for (int i = 0; i < rows.getCount(); i++)
				shown.add(((TextView) rows.getView(i, null, null).findViewById(R.id.autocomplete_item_plus__item)).getText().toString());
			assertEquals(Arrays.asList("Via della Stazione, Firenze", "Parcheggio Stazione", "Bici Stazione",
					"Stazione Santa Maria Novella", "1"), shown);

			// A ListView bound to the adapter is passed to the item click listener as its parent
			// view.
			ListView list = new ListView(home);
			list.setAdapter(rows);
			String[][] dialogs = { { "Parcheggio Stazione", "app.park.ui.ParkDetailDialog" },
					{ "Bici Stazione", "app.welbevia.WelbeViaDetailsFragment" },
					{ "Stazione Santa Maria Novella", "app.route.stops.ScheduleDetailsFragment" } };
			for (String[] open : dialogs) {
				// Clicks by the row's position in shown, so the order asserted above decides which
				// row opens.
				home.searchTextView.getOnItemClickListener().onItemClick(list, null, shown.indexOf(open[0]), 0);
				chain.waitFor(() -> fragment(home, "dialog") != null, 5000);
				assertEquals(open[0], open[1], fragment(home, "dialog").getClass().getName());
				assertTrue(((androidx.fragment.app.DialogFragment) fragment(home, "dialog")).getDialog().isShowing());
				((androidx.fragment.app.DialogFragment) fragment(home, "dialog")).dismiss();
				// After the dialog is dismissed and the looper idles, the search box must be empty
				// again.
				shadowOf(Looper.getMainLooper()).idle();
				assertEquals("", home.searchTextView.getText().toString());
			}
			// The last stop opened is kept as the cached current stop point.
			assertEquals("Stazione Santa Maria Novella", ((StopPoint) MapDataCache.getInstance().stopPoints.current).getName());

			// Row 0, the address, opens no dialog; it sets the selected place to its position and
			// name.
			home.searchTextView.getOnItemClickListener().onItemClick(list, null, 0, 0);
			assertEquals(43.7760, app.map.AppState.getInstance(home).selectedPoi.position.latitude, 1e-6);
			assertEquals("Via della Stazione, Firenze", app.map.AppState.getInstance(home).selectedPoi.name);

			// a line: its routes are fetched, then the line screen opens with them
			home.searchTextView.getOnItemClickListener().onItemClick(list, null, 4, 0);
			// Row 4, the line, fetches the routes before LineHome starts, hence the longer wait.
			Activity lines = chain.next(10000);
			assertEquals("it.zalledor.free2move.stoppoint.LineHome", lines.getClass().getName());
			// More than two texts in the list means the route rows have been added under the line
			// name.
			chain.waitFor(() -> WeatherTest.texts(lines.findViewById(R.id.amazing_expandable_list_view__list)).size() > 2, 5000);
			// The line name comes first, then its two directions, one the reverse of the other.
			assertEquals(Arrays.asList("1", "Stazione Santa Maria Novella - Careggi Ospedale", "Careggi Ospedale - Stazione Santa Maria Novella"),
					WeatherTest.texts(lines.findViewById(R.id.amazing_expandable_list_view__list)));
		}
	}

	@Test
	@Config(shadows = GeocoderTable.class)
	public void addressPickerReturnsAPlaceInsideTheCityToTheDirectionsForm() throws Exception {
		// the geocoder gives one street twice (listed once) and a square in Prato
		GeocoderTable.places(street("Via della Stazione", "Firenze", 43.7760, 11.2480),
				street("VIA DELLA STAZIONE", "FIRENZE", 43.7760, 11.2480), street("Piazza della Stazione", "Prato", 43.8790, 11.1010));
		try (AppChain chain = new AppChain()) {
			Activity home = chain.home(0);
			button(home, "DIRECTIONS_TAG").performClick();
			chain.waitFor(() -> fragment(home, DirectionsSettingsDialog.class.getName()) != null, 2000);
			DirectionsSettingsDialog form = (DirectionsSettingsDialog) fragment(home, DirectionsSettingsDialog.class.getName());
			// Tapping the end point asks for a place through an activity started for a result; the
			// test starts that intent itself with chain.start.
			form.endPoint.performClick();
			IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
			FloatingAutocomplete picker = (FloatingAutocomplete) chain.start(asked.intent);
			picker.addressField.setText("Stazione");
			SearchResultsAdapter rows = picker.addressAdapter;
			// Four rows here against five in Home's search box: the picker offers no line.
			chain.waitFor(() -> rows.getCount() == 4, 10000);
			// the Prato address is not offered; parks, the bike station and the stop are
			List<String> shown = new ArrayList<String>();
			for (int i = 0; i < rows.getCount(); i++)
				shown.add(((TextView) rows.getView(i, null, null).findViewById(R.id.autocomplete_item_plus__item)).getText().toString());
			assertEquals(Arrays.asList("Via della Stazione, Firenze", "Parcheggio Stazione", "Bici Stazione",
					"Stazione Santa Maria Novella"), shown);
			ListView list = new ListView(picker);
			list.setAdapter(rows);
			// Picking the address must finish the picker with RESULT_OK and the coordinates in
			// LATITUDE and LONGITUDE.
			picker.addressField.getOnItemClickListener().onItemClick(list, null, 0, 0);
			assertTrue(picker.isFinishing());
			assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
			Intent place = shadowOf(picker).getResultIntent();
			assertEquals(43.7760, place.getDoubleExtra("LATITUDE", 0), 1e-6);
			assertEquals(11.2480, place.getDoubleExtra("LONGITUDE", 0), 1e-6);
			// Feeding the picker's result back to Home passes it to the form, which shows the
			// address and sets the trip destination.
			shadowOf(home).receiveResult(asked.intent, Activity.RESULT_OK, place);
			assertEquals("Via della Stazione, Firenze", form.endPoint.getText().toString());
			assertEquals(43.7760, MapDataCache.getInstance().tripState.requestInfo.getDestination().getLocation().latitude, 1e-6);
		}
	}

	// ---- helpers

	static List<Button> buttons(Activity home) {
		// Each cell is built from the adapter with no recycled view, so the buttons are fresh
		// views, not attached to the grid, whose click listeners still run on performClick.
		GridView grid = home.findViewById(R.id.home__buttons_container);
		ListAdapter adapter = grid.getAdapter();
		List<Button> out = new ArrayList<Button>();
		for (int i = 0; i < adapter.getCount(); i++)
			out.add((Button) adapter.getView(i, null, grid).findViewById(R.id.grid_view_button__button));
		return out;
	}

	/**
	 * Returns the first button with the tag, or null; a caller that clicks a missing tag fails
	 * with NullPointerException.
	 */
	static Button button(Activity home, String tag) {
		for (Button b : buttons(home))
			if (tag.equals(b.getTag()))
				return b;
		return null;
	}

	static Fragment fragment(Activity activity, String tag) {
		// Only the support fragment manager is searched, so the activity must be a
		// FragmentActivity or the cast throws.
		return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
	}

	static String rowText(ListView rows, int i) {
		// The row view is built by the menu's adapter and read through its text view.
		return ((TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.usernotification_menu__text)).getText()
				.toString();
	}

	/** The options menu as the action bar builds it. */
	static MenuBuilder menu(Activity activity) {
		// onCreateOptionsMenu on a fresh MenuBuilder fills it with the activity's items, so
		// findItem can look them up by id with no action bar.
		MenuBuilder menu = new MenuBuilder(activity);
		activity.onCreateOptionsMenu(menu);
		return menu;
	}

	/** The next activity started with the given action (the app's earlier ones are passed over). */
	static Intent started(AppChain chain, String action) {
		Intent next;
		// Each call consumes recorded starts: those with other actions are dropped, and null comes
		// back when none matches.
		while ((next = shadowOf(chain.app).getNextStartedActivity()) != null)
			if (action.equals(next.getAction()))
				return next;
		return null;
	}

	/** The next activity that activity started for a result with the given action. */
	static IntentForResult forResult(Activity activity, String action) {
		IntentForResult next;
		// Starts for a result with other actions are consumed and dropped; null comes back when
		// none matches.
		while ((next = shadowOf(activity).getNextStartedActivityForResult()) != null)
			if (action.equals(next.intent.getAction()))
				return next;
		return null;
	}

	/** An app installed on the device that handles the intent. */
	static void handler(AppChain chain, Intent intent, String packageName) {
		// Registers a resolve info so that the package manager resolves the intent to an activity
		// in packageName, named the package plus .Main.
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = packageName + ".Main";
		shadowOf(chain.app.getPackageManager()).addResolveInfoForIntent(intent, info);
	}

	static Intent spoken(String... phrases) {
		// The recognizer's result list in the order given; the tests put the phrase to act on
		// first.
		return new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList(phrases)));
	}

	/** A geocoder's answer for a street of a town. */
	static Address street(String street, String town, double lat, double lon) {
		// The address line is the street and town joined by a comma, as the search rows show it,
		// e.g. Via della Stazione, Firenze.
		Address address = GeocoderTable.address(street + ", " + town, lat, lon);
		address.setThoroughfare(street);
		address.setLocality(town);
		return address;
	}

	static Intent scanned(String contents) {
		// The extras of a scanner reply: the scanned text and QR_CODE as its format.
		return new Intent().putExtra("SCAN_RESULT", contents).putExtra("SCAN_RESULT_FORMAT", "QR_CODE");
	}
}
