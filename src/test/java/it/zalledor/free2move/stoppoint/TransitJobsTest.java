/*
 * Robolectric tests that drive the transit screens from Home against the test server held by
 * AppChain: the line list with search and speech input, a route's stops as a list and as a map, a
 * stop's timetable by day, a timetable download over FTP, the travel diary, and the occupancy,
 * service and data quality reports. The static helpers build on each other: openLines reaches the
 * line list, openRoute opens a route from it, and openStop opens a stop's details dialog on that
 * route. Each test opens its own AppChain in try-with-resources, so each starts from Home. The
 * timetable test also goes through shared static state: the DatePickerFragment listener and the
 * MapDataCache singleton.
 */
package it.zalledor.free2move.stoppoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static it.zalledor.free2move.park.ParkHomeTest.locate;
import static it.zalledor.free2move.weather.WeatherTest.texts;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.data.MapDataCache;
import app.map.DatePickerFragment;
import app.route.stops.LineListFragment;
import app.route.stops.ScheduleDetailsFragment;
import com.google.android.gms.maps.internal.RendererMap;
import it.zalledor.free2move.AppChain;
import it.zalledor.free2move.business.stoppoint.RouteLine;
import it.zalledor.temporealeataf.R;
import server.DataServer;

/** Lines, route stops, timetables, the timetable download, the travel diary and transit feedback, from Home. */
@RunWith(RobolectricTestRunner.class)
public class TransitJobsTest {
	/**
	 * Gives each test a fresh directory, deleted afterwards, used for the FTP root and for the
	 * rewritten data set.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void linesListedSearchedAndSpoken() throws Exception {
		try (AppChain chain = new AppChain()) {
			// Registers an activity for the speech recognition action, so a package manager query
			// for that intent finds a handler.
			ResolveInfo recognizer = new ResolveInfo();
			recognizer.activityInfo = new ActivityInfo();
			recognizer.activityInfo.packageName = "speech";
			recognizer.activityInfo.name = "speech.Recognizer";
			shadowOf(chain.app.getPackageManager()).addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);
			LineHome lines = openLines(chain);
			assertEquals(Arrays.asList("1", "Stazione Santa Maria Novella - Careggi Ospedale", "Careggi Ospedale - Stazione Santa Maria Novella", "6", "14"),
					texts(lines.findViewById(R.id.amazing_expandable_list_view__list)));
			assertEquals(View.GONE, lines.routesFragment.expandableListView.getLoadingView().getVisibility());

			// a search suggestion replaces the list with that line and its routes
			LineListFragment list = lines.routesFragment;
			list.searchInput.setText("porta");
			// Suggestions arrive asynchronously, so this polls for up to 5 s until at least one is
			// present.
			chain.waitFor(() -> list.suggestionAdapter.items.size() > 0, 5000);
			assertEquals("6", list.suggestionAdapter.items.toString().replaceAll("[\\[\\]]", ""));
			// Simulates choosing the first suggestion, at position 0.
			list.searchInput.getOnItemClickListener().onItemClick(null, null, 0, 0);
			// Waits until the list has shrunk to three rows: the line and its two routes.
			chain.waitFor(() -> texts(lines.findViewById(R.id.amazing_expandable_list_view__list)).size() == 3, 5000);
			assertEquals(Arrays.asList("6", "Porta Romana - Campo di Marte", "Campo di Marte - Porta Romana"),
					texts(lines.findViewById(R.id.amazing_expandable_list_view__list)));

			// the speech recogniser's answer goes into the search field and is searched
			shadowOf(lines).clickMenuItem(R.id.menu_voice_recognition);
			// Takes the intent the app fired when the voice menu item was clicked.
			Intent asked = shadowOf(chain.app).getNextStartedActivity();
			assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
			// Returns two candidates. The next assertion shows that only the first one reaches the
			// search field.
			shadowOf(lines).receiveResult(asked, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
					new ArrayList<String>(Arrays.asList("Careggi", "carrozza"))));
			assertEquals("Careggi", list.searchInput.getText().toString());
			chain.waitFor(() -> list.suggestionAdapter.items.toString().equals("[1]"), 5000);
			assertEquals("[1]", list.suggestionAdapter.items.toString());
		}
	}

	@Test
	public void routeStopsAsAListAndAsAMapWithItsPath() throws Exception {
		try (AppChain chain = new AppChain()) {
			StopPointActivity route = openRoute(chain, 2);
			assertEquals("Careggi Ospedale - Stazione Santa Maria Novella", route.getSupportActionBar().getSubtitle().toString());
			assertEquals(Arrays.asList("Careggi Ospedale", "Piazza San Marco", "Duomo", "Stazione Santa Maria Novella"),
					texts(route.findViewById(R.id.amazing_list_view__list)));

			// Menu item 2 brings up the map. The map object is created later, so the next line
			// polls for it.
			shadowOf(route).clickMenuItem(2);
			chain.waitFor(() -> route.lineFragment.map != null, 5000);
			// The delegate is a RendererMap, which records the markers and polylines added to it.
			RendererMap map = (RendererMap) route.lineFragment.map.delegate;
			// Waits for one marker per stop (four) and for at least one polyline.
			chain.waitFor(() -> map.markers.size() == 4 && !map.polylines.isEmpty(), 5000);
			List<String> titles = new ArrayList<String>();
			for (RendererMap.Marker marker : map.markers)
				titles.add(marker.title);
			assertTrue(titles.containsAll(Arrays.asList("Careggi Ospedale", "Piazza San Marco", "Duomo", "Stazione Santa Maria Novella")));
			// the decoded path runs from the first stop to the last
			assertEquals(43.804, map.polylines.get(0).points.get(0).latitude, 1e-5);
			// The path's end is read from the last point of the last polyline.
			RendererMap.Polyline last = map.polylines.get(map.polylines.size() - 1);
			assertEquals(11.2488, last.points.get(last.points.size() - 1).longitude, 1e-5);
		}
	}

	@Test
	public void timetableOfALineAtAStopForTheChosenDay() throws Exception {
		try (AppChain chain = new AppChain()) {
			// Route row 1 runs from Stazione Santa Maria Novella to Careggi Ospedale, and its stop
			// row 1 is Duomo, as the title check below confirms.
			ScheduleDetailsFragment details = openStop(chain, openRoute(chain, 1), 1);
			ListView lineList = details.getDialog().findViewById(R.id.schedule_details__lines);
			// Picks the first line serving the stop. Option 1 of the dialog that follows opens the
			// timetable activity.
			lineList.performItemClick(lineList.getChildAt(0), 0, 0);
			ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
			options.performItemClick(options.getChildAt(1), 1, 1);
			ScheduledTimeActivity timetable = (ScheduledTimeActivity) chain.next(5000);
			assertEquals("Duomo", timetable.getSupportActionBar().getTitle().toString());
			assertEquals("1", timetable.getSupportActionBar().getSubtitle().toString());
			// Expects four rows: a header for each direction, each followed by its row of times.
			chain.waitFor(() -> texts(timetable.findViewById(R.id.amazing_list_view__list)).size() == 4, 5000);
			List<String> rows = texts(timetable.findViewById(R.id.amazing_list_view__list));
			assertEquals("Stazione Santa Maria Novella - Careggi Ospedale", rows.get(0));
			// line 1 leaves its first stop at 05:30 every 12 minutes; Duomo is 2 minutes on
			assertTrue(rows.get(1).startsWith(clock(5, 32) + " " + clock(5, 44) + " "));
			assertEquals("Careggi Ospedale - Stazione Santa Maria Novella", rows.get(2));
			assertTrue(rows.get(3).startsWith(clock(5, 49) + " "));

			// another day inside the validity range loads again
			timetable.findViewById(R.id.scheduled_time__date_txt).performClick();
			// Waits up to 2 s for the shared cache to hold route information before a date is
			// chosen.
			chain.waitFor(() -> MapDataCache.getInstance().routeState.routeInfo != null, 2000);
			// The chosen day is three days after today, in UTC. Calendar's zero-based month is
			// passed to the listener unchanged.
			Calendar day = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			day.add(Calendar.DAY_OF_MONTH, 3);
			// The picker's static listener is called directly, in place of working the picker's
			// widgets.
			DatePickerFragment.listener.onDateSet(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
			// The date field shows the activity's current date in the default locale's long date
			// format.
			assertEquals(DateFormat.getDateInstance(DateFormat.LONG).format(timetable.currentDate.getTime()),
					((EditText) timetable.findViewById(R.id.scheduled_time__date_txt)).getText().toString());
			// The new date starts a reload, so this waits for routesTask to finish before counting
			// rows.
			chain.waitFor(() -> timetable.routesTask.getStatus() == android.os.AsyncTask.Status.FINISHED, 5000);
			assertEquals(4, texts(timetable.findViewById(R.id.amazing_list_view__list)).size());

			// a day that fails to load shows the error alone, not the trips of the day before
			chain.server.stop();
			// Moves on to four days after today.
			day.add(Calendar.DAY_OF_MONTH, 1);
			DatePickerFragment.listener.onDateSet(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
			chain.waitFor(() -> timetable.routesTask.getStatus() == android.os.AsyncTask.Status.FINISHED, 5000);
			assertEquals(View.VISIBLE, timetable.findViewById(R.id.no_items_found).getVisibility());
			assertEquals(View.GONE, timetable.findViewById(R.id.amazing_list_view__list).getVisibility());
		}
	}

	@Test
	public void timetableWithoutAChosenLineTellsTheUserAndCloses() throws Exception {
		try (AppChain chain = new AppChain()) {
			// Home is opened first. The timetable is then started with a bare intent that carries
			// no chosen line or stop.
			chain.home(0);
			// the process was restarted: no line or stop is chosen
			ScheduledTimeActivity timetable = (ScheduledTimeActivity) chain.start(new Intent(chain.app, ScheduledTimeActivity.class));
			// The activity finishes at once and reports the data error in a toast.
			assertTrue(timetable.isFinishing());
			assertEquals(chain.app.getString(R.string.global__retrive_data_error), ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void timetableFileDownloadedByFtpAndOpened() throws Exception {
		// The FTP root holds orari/duomo-extraurbano.pdf, whose short content is compared byte for
		// byte later on.
		File root = folder.newFolder("ftp");
		new File(root, "orari").mkdirs();
		Files.write(new File(root, "orari/duomo-extraurbano.pdf").toPath(), "%PDF orario Duomo".getBytes(StandardCharsets.UTF_8));
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		// Listens on the standard FTP port 21 on the loopback address.
		listener.setPort(21);
		factory.addListener("default", listener.createListener());
		// An anonymous user with no password, whose home directory is the FTP root.
		BaseUser user = new BaseUser();
		user.setName("anonymous");
		user.setHomeDirectory(root.getAbsolutePath());
		factory.getUserManager().save(user);
		FtpServer ftp = factory.createServer();
		ftp.start();
		// Marks external storage as mounted so a file can be saved to the public Downloads
		// directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		downloads.mkdirs();
		// as on a device, the public Downloads folder lies in the external storage
		ShadowEnvironment.setExternalStorageDirectory(downloads.getParentFile().toPath());
		// The finally block stops the FTP server even when an assertion fails.
		try (AppChain chain = new AppChain()) {
			ScheduleDetailsFragment details = openStop(chain, openRoute(chain, 1), 1);
			View download = details.getDialog().findViewById(R.id.schedule_details__download_timetable);
			assertEquals(View.VISIBLE, download.getVisibility());
			download.performClick();
			ListView types = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
			// Index 1, the extra-urban timetable, corresponds to the duomo-extraurbano.pdf file
			// placed on the server.
			assertEquals("Urban timetable", types.getAdapter().getItem(0));
			assertEquals("Extra-urban timetable", types.getAdapter().getItem(1));
			types.performItemClick(types.getChildAt(1), 1, 1);
			// A one-element array lets the lambda store the intent it pops. getNextStartedActivity
			// consumes each intent, so the one that matched must be kept.
			Intent[] started = new Intent[1];
			chain.waitFor(() -> (started[0] = shadowOf(chain.app).getNextStartedActivity()) != null
					&& Intent.ACTION_CHOOSER.equals(started[0].getAction()), 10000);
			// The chooser wraps the actual view intent in EXTRA_INTENT.
			Intent view = started[0].getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals("application/pdf", view.getType());
			File saved = new File(downloads, "duomo-extraurbano.pdf");
			// The file is offered through a content URI with a read grant. It is checked both
			// through the resolver and on disk in Downloads.
			assertEquals("content", view.getData().getScheme());
			assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
			assertEquals("%PDF orario Duomo", new String(chain.app.getContentResolver().openInputStream(view.getData()).readAllBytes(), StandardCharsets.UTF_8));
			assertEquals("%PDF orario Duomo", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));

			// a file the server doesn't have: the user is told
			download.performClick();
			types = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
			// Index 0 is the urban timetable, which the server lacks, so an error toast is
			// expected.
			types.performItemClick(types.getChildAt(0), 0, 0);
			chain.waitFor(() -> chain.app.getString(R.string.global__retrive_data_error).equals(ShadowToast.getTextOfLatestToast()), 10000);
			assertEquals(chain.app.getString(R.string.global__retrive_data_error), ShadowToast.getTextOfLatestToast());
		} finally {
			ftp.stop();
		}
	}

	@Test
	public void travelDiaryTripSentAfterConsent() throws Exception {
		// stop ids as the diary's agencies give them: "<agency>-<code>"
		File data = folder.newFolder("data");
		// Copies every data file, prefixing stop ids: "FI003" becomes "si-FI003". The chain then
		// serves this rewritten set.
		for (File f : new File(DataServer.DATA_DIR).listFiles())
			Files.write(new File(data, f.getName()).toPath(), new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)
					.replace("\"FI0", "\"si-FI0").getBytes(StandardCharsets.UTF_8));
		try (AppChain chain = new AppChain(data)) {
			ScheduleDetailsFragment details = openStop(chain, openRoute(chain, 1), 1);
			// The line of the same row is kept to check the "lc" field later.
			TextView departure = firstDeparture(details);
			String line = ((TextView) ((View) departure.getParent()).findViewById(R.id.schedule_item__line)).getText().toString();
			departure.performClick();
			// The first tap on a departure shows the privacy dialog. Ticking accept and dismissing
			// it lets the diary flow go on.
			Dialog privacy = ShadowDialog.getLatestDialog();
			((CheckBox) privacy.findViewById(R.id.travel_diary_privacy_checkbox_accept)).performClick();
			privacy.dismiss();
			// Waits for a new AlertDialog, distinct from the privacy one, whose list has rows: the
			// destination choices.
			chain.waitFor(() -> ShadowDialog.getLatestDialog() != privacy && ShadowDialog.getLatestDialog() instanceof AlertDialog
					&& ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null
					&& ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCount() > 0, 5000);
			ListView destinations = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
			// The first row's view is taken from the adapter to read its label and to pass to the
			// click.
			View first = destinations.getAdapter().getView(0, null, destinations);
			String destination = ((TextView) first.findViewById(R.id.travel_diary_stop_list__text)).getText().toString();
			destinations.performItemClick(first, 0, 0);
			AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
			// The confirmation names the start stop, Duomo, and the chosen destination.
			assertEquals(chain.app.getString(R.string.travel_diary_confirm, "Duomo", destination),
					((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
			confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// Polls until the server has recorded a TravelDiaryInsert request.
			chain.waitFor(() -> !chain.server.received("1", "TravelDiaryInsert").isEmpty(), 5000);
			JSONObject sent = chain.server.received("1", "TravelDiaryInsert").get(0);
			assertEquals("si-FI003", sent.getString("ssi"));
			assertEquals("Duomo", sent.getString("ssn"));
			assertEquals(destination, sent.getString("esn"));
			// With the "si" prefix, the line code is sent as "Siena " followed by the line.
			assertEquals("Siena " + line, sent.getString("lc"));
			// This toast has a custom view, so its text is read from that view rather than through
			// getTextOfLatestToast.
			chain.waitFor(() -> ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null, 3000);
			assertEquals(chain.app.getString(R.string.travel_diary_sent),
					((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_custom_text)).getText().toString());

			// a second trip within the send delay is refused
			firstDeparture(details).performClick();
			assertEquals(chain.app.getString(R.string.travel_diary_send_too_soon), ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void occupancyAndServiceRatingsSentFromTheLineScreen() throws Exception {
		try (AppChain chain = new AppChain()) {
			LineHome lines = openLines(chain);
			// Menu item 13 is clicked, then a condition that never holds makes waitFor spend 200
			// ms before the action item is looked up.
			shadowOf(lines).clickMenuItem(13);
			chain.waitFor(() -> false, 200);
			// actionItem finds the visible action view for item 14, which opens the occupancy
			// dialog.
			actionItem(lines, 14).performClick();
			chain.waitFor(() -> false, 300);
			Dialog occupancy = ShadowDialog.getLatestDialog();
			occupancy.findViewById(R.id.pt_new_data__send_data).performClick();
			// Sending the empty form is refused with the no-data toast.
			assertEquals(chain.app.getString(R.string.pt_new_data__no_data), ShadowToast.getTextOfLatestToast());
			((EditText) occupancy.findViewById(R.id.pt_new_data__line)).setText("6");
			((EditText) occupancy.findViewById(R.id.pt_new_data__vehicle)).setText("V12");
			((SeekBar) occupancy.findViewById(R.id.pt_new_data__occupancy)).setProgress(40);
			((EditText) occupancy.findViewById(R.id.pt_new_data__comment)).setText("pieno");
			occupancy.findViewById(R.id.pt_new_data__send_data).performClick();
			chain.waitFor(() -> chain.app.getString(R.string.global__feedback_sent).equals(ShadowToast.getTextOfLatestToast()), 10000);
			JSONObject feedback = chain.server.received("1", "VehicleOccupancyFeedback").get(0).getJSONObject("feedback");
			assertEquals("6", feedback.getString("lid"));
			assertEquals("V12", feedback.getString("vid"));
			assertEquals(0.4, feedback.getDouble("occ"), 1e-9);
			assertEquals("pieno", feedback.getString("com"));
			// The latitude comes from the fix set in openLines.
			assertEquals(43.7731, feedback.getDouble("lat"), 1e-6);

			shadowOf(lines).clickMenuItem(13);
			chain.waitFor(() -> false, 200);
			actionItem(lines, 15).performClick();
			chain.waitFor(() -> false, 300);
			Dialog qos = ShadowDialog.getLatestDialog();
			((RatingBar) qos.findViewById(R.id.qos__service_quality_rating)).setRating(4);
			((EditText) qos.findViewById(R.id.qos__comment_text)).setText("puntuale");
			qos.findViewById(R.id.qos__send_button).performClick();
			chain.waitFor(() -> !chain.server.received("1", "QoSFeedback").isEmpty(), 5000);
			// Only checks that the comment appears somewhere in the sent JSON.
			assertTrue(chain.server.received("1", "QoSFeedback").get(0).toString().contains("puntuale"));
		}
	}

	@Test
	public void qualityOfDataReportedFromAStop() throws Exception {
		try (AppChain chain = new AppChain()) {
			ScheduleDetailsFragment details = openStop(chain, openRoute(chain, 1), 1);
			// Opens the quality-of-data dialog of the Duomo stop.
			details.getDialog().findViewById(R.id.schedule_details__qod).performClick();
			chain.waitFor(() -> false, 300);
			Dialog qod = ShadowDialog.getLatestDialog();
			((ToggleButton) qod.findViewById(R.id.pt_qod__arrivals_button)).setChecked(true);
			((EditText) qod.findViewById(R.id.pt_qod__comment_text)).setText("manca la linea 14");
			qod.findViewById(R.id.pt_qod__send_button).performClick();
			chain.waitFor(() -> chain.app.getString(R.string.global__feedback_sent).equals(ShadowToast.getTextOfLatestToast()), 10000);
			JSONObject feedback = chain.server.received("1", "PTQualityFeedback").get(0).getJSONObject("feedback");
			// FI003 is Duomo's stop id in the unmodified data, the same id the diary test
			// prefixes.
			assertEquals("FI003", feedback.getString("reqid"));
			assertTrue(feedback.getBoolean("okarr"));
			// Only the arrivals toggle was checked, so the lines flag is sent as false.
			assertTrue(!feedback.getBoolean("oklin"));
			assertEquals("manca la linea 14", feedback.getString("com"));
			// The longitude is the device fix set in openLines.
			assertEquals(11.2560, feedback.getDouble("lon"), 1e-6);
			assertEquals(chain.app.getString(R.string.global__feedback_sent), ShadowToast.getTextOfLatestToast());
		}
	}

	// ---- the way there

	static LineHome openLines(AppChain chain) throws Exception {
		// Home is opened, then the fix is set before Lines is reached.
		Activity home = chain.home(0);
		// the device's fix inside the city (Duomo); Lines looks it up itself
		locate(chain, 43.7731, 11.2560);
		// The Home view tagged LINE_TAG opens the line list.
		home.getWindow().getDecorView().findViewWithTag("LINE_TAG").performClick();
		LineHome lines = (LineHome) chain.next(5000);
		// The list counts as complete once the last line, "14", is shown and the loading view is
		// gone.
		chain.waitFor(() -> texts(lines.findViewById(R.id.amazing_expandable_list_view__list)).contains("14")
				&& lines.routesFragment.expandableListView.getLoadingView().getVisibility() == View.GONE, 5000);
		return lines;
	}

	/** The route at a row of the line list (1 and 2: the routes of line 1). */
	static StopPointActivity openRoute(AppChain chain, int row) throws Exception {
		LineHome lines = openLines(chain);
		ExpandableListView list = lines.findViewById(R.id.amazing_expandable_list_view__list);
		list.performItemClick(list.getChildAt(row), row, 0);
		StopPointActivity route = (StopPointActivity) chain.next(5000);
		chain.waitFor(() -> texts(route.findViewById(R.id.amazing_list_view__list)).size() == 4, 5000);
		return route;
	}

	/**
	 * Clicks a stop row and, after a 100 ms pause, reads the details dialog by its "dialog" tag.
	 * The fragment must exist by then, because the wait below dereferences it.
	 */
	static ScheduleDetailsFragment openStop(AppChain chain, StopPointActivity route, int row) {
		ListView stops = route.findViewById(R.id.amazing_list_view__list);
		stops.performItemClick(stops.getChildAt(row), row, 0);
		chain.waitFor(() -> false, 100);
		ScheduleDetailsFragment details = (ScheduleDetailsFragment) route.getSupportFragmentManager().findFragmentByTag("dialog");
		// Waits until the stop's data task has finished and the dialog's list of lines has rows.
		chain.waitFor(() -> details.stopPointTask != null && details.stopPointTask.getStatus() == android.os.AsyncTask.Status.FINISHED
				&& ((ListView) details.getDialog().findViewById(R.id.schedule_details__lines)).getChildCount() > 0, 5000);
		return details;
	}

	static TextView firstDeparture(ScheduleDetailsFragment details) {
		ViewGroup table = details.getDialog().findViewById(R.id.schedule_details__schedules);
		// Child 0 of the schedules table is skipped, so the first departure is taken from child 1.
		return table.getChildAt(1).findViewById(R.id.schedule_item__departure);
	}

	static View actionItem(FragmentActivity activity, int id) {
		List<View> found = new ArrayList<View>();
		find(activity.getWindow().getDecorView(), id, found);
		// Fails with an assertion rather than an IndexOutOfBoundsException when no match is found.
		assertNotNull(found.isEmpty() ? null : found.get(0));
		return found.get(0);
	}

	static void find(View view, int id, List<View> found) {
		// Depth-first search for action menu views with the given item id. Hidden views are
		// skipped through isShown.
		if (view instanceof ActionMenuItemView && ((ActionMenuItemView) view).getItemData().getItemId() == id && view.isShown())
			found.add(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				find(((ViewGroup) view).getChildAt(i), id, found);
	}


	/**
	 * Builds 1 January 1970 at the given time and formats it in UTC with the locale's short time
	 * format. The result therefore depends on the locale, not on the device's time zone.
	 */
	static String clock(int hours, int minutes) {
		Calendar time = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		time.clear();
		time.set(1970, 0, 1, hours, minutes);
		DateFormat format = DateFormat.getTimeInstance(DateFormat.SHORT);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(time.getTime());
	}
}
