/*
 * Drives Home's options menu through AppChain: each test opens Home, fires a menu item by its id,
 * and follows the activity or dialog it produces. The preferences test seeds usage counts through
 * PreferredServiceAdapter, confirms the reset dialog, reads the counts back with counts(), then
 * switches the city and checks the map type summary. The second test builds the menu once and
 * walks about, help and exit in turn on it, ending with the process-kill check.
 */
package it.zalledor.free2move;

import static it.zalledor.free2move.HomeTest.menu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.Process;
import android.database.Cursor;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import app.database.PreferredServiceAdapter;
import app.map.AppState;
import it.zalledor.temporealeataf.R;

/** The jobs of Home's options menu: preferences, about, help and exit. */
@RunWith(RobolectricTestRunner.class)
public class HomeMenuTest {

	@Test
	public void preferencesSwitchTheCityAndResetTheCounts() throws Exception {
		try (AppChain chain = new AppChain()) {
			Activity home = chain.home(0);
			home.onOptionsItemSelected(menu(home).findItem(102));
			// The cast fails the test at once if item 102 opened anything other than a
			// PreferenceActivity.
			PreferenceActivity prefs = (PreferenceActivity) chain.next(5000);
			// parks and stops were used; "Reset most used services", confirmed, sets their counts back to 0
			new PreferredServiceAdapter(prefs).recordUsage(1);
			// Service 0 is recorded twice and service 1 once, so both counts are above zero before
			// the reset and the later 0, 0 shows that the reset reached each of them.
			new PreferredServiceAdapter(prefs).recordUsage(0);
			new PreferredServiceAdapter(prefs).recordUsage(0);
			// The reset entry is found by its shown title; if that title changes, reset stays null
			// and the click below throws NullPointerException.
			Preference reset = null;
			for (int i = 0; i < prefs.getPreferenceScreen().getPreferenceCount(); i++)
				if ("Reset most used services".equals(String.valueOf(prefs.getPreferenceScreen().getPreference(i).getTitle())))
					reset = prefs.getPreferenceScreen().getPreference(i);
			// The click listener is called directly rather than through a view, which opens the
			// confirmation dialog that is read next.
			reset.getOnPreferenceClickListener().onPreferenceClick(reset);
			AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
			assertEquals("Clear the usage counts of all services?",
					((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
			confirm.getButton(Dialog.BUTTON_POSITIVE).performClick();
			// Idling the main looper runs the work that the positive button posted, so the toast
			// and the cleared counts exist before they are checked.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("Usage counts cleared", ShadowToast.getTextOfLatestToast());
			// Both rows must still exist with count 0; a missing row would come back from counts()
			// as null and fail the comparison.
			assertEquals(Arrays.asList(0, 0), counts(prefs, 0, 1));
			ListPreference city = (ListPreference) prefs.findPreference("PREF_KEY__CURRENT_CITY");
			assertEquals("Current city: Firenze", city.getSummary().toString());
			assertEquals("Prato", city.getEntries()[1].toString());
			// onPreferenceChange must return true for the new value to be kept; entry value 1 is
			// the one paired with the Prato entry checked above.
			assertTrue(city.getOnPreferenceChangeListener().onPreferenceChange(city, city.getEntryValues()[1]));
			assertEquals("Prato", AppState.getInstance(prefs).getCurrentCity().name);
			// Switching the city starts Home again.
			assertTrue(chain.next(5000) instanceof Home);

			ListPreference mapType = (ListPreference) prefs.findPreference("PREF_KEY__MAP_TYPE");
			assertEquals("Current map type: Normal", mapType.getSummary().toString());
			// The value "2" is shown in the summary as Satellite.
			mapType.setValue("2");
			assertEquals("Current map type: Satellite", mapType.getSummary().toString());
		}
	}

	/** The usage counts that the app keeps for the services. */
	static List<Integer> counts(Activity activity, int... services) {
		// Opens its own adapter; for each service it takes the int in column 1 of the first row,
		// or null when queryCount finds no row, so the list has one entry per requested service in
		// the order given.
		PreferredServiceAdapter db = new PreferredServiceAdapter(activity).open();
		List<Integer> out = new ArrayList<Integer>();
		for (int service : services)
			try (Cursor row = db.queryCount(service)) {
				out.add(row.moveToFirst() ? row.getInt(1) : null);
			}
		// Each cursor is already closed by try-with-resources before the helper is closed.
		db.dbHelper.close();
		return out;
	}

	@Test
	public void aboutHelpAndExit() throws Exception {
		try (AppChain chain = new AppChain()) {
			Activity home = chain.home(0);
			// One menu is built and reused, since items 103, 104 and 105 are only looked up by id.
			MenuBuilder menu = menu(home);
			home.onOptionsItemSelected(menu.findItem(103));
			Activity about = chain.next(5000);
			assertTrue(about instanceof About);
			assertEquals("Copyright " + Calendar.getInstance().get(Calendar.YEAR),
					((TextView) about.findViewById(R.id.about__copyright)).getText().toString());
			((About) about).onTermOfUseClick(null);
			// onTermOfUseClick with a null view shows the terms dialog, whose message must include
			// the disclaimer conditions string.
			AlertDialog terms = (AlertDialog) ShadowDialog.getLatestDialog();
			assertTrue(((TextView) terms.findViewById(android.R.id.message)).getText().toString()
					.contains(about.getString(R.string.disclaimers__conditions)));

			home.onOptionsItemSelected(menu.findItem(104));
			Activity help = chain.next(5000);
			assertEquals("Help", ((Help) help).getSupportActionBar().getTitle().toString());

			// Item 105 shows a confirmation dialog, not a new activity; confirming and idling the
			// looper must end with the app's own process recorded as killed by Robolectric.
			home.onOptionsItemSelected(menu.findItem(105));
			AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
			assertEquals("Exit the application?", ((TextView) exit.findViewById(android.R.id.message)).getText().toString());
			exit.getButton(Dialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		}
	}
}
