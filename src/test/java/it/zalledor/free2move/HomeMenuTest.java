package it.zalledor.free2move;

import static it.zalledor.free2move.HomeTest.menu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.Process;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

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
			PreferenceActivity prefs = (PreferenceActivity) chain.next(5000);
			ListPreference city = (ListPreference) prefs.findPreference("PREF_KEY__CURRENT_CITY");
			assertEquals("Current city: Firenze", city.getSummary().toString());
			assertEquals("Prato", city.getEntries()[1].toString());
			assertTrue(city.getOnPreferenceChangeListener().onPreferenceChange(city, city.getEntryValues()[1]));
			assertEquals("Prato", AppState.getInstance(prefs).getCurrentCity().name);
			assertTrue(chain.next(5000) instanceof Home);

			ListPreference mapType = (ListPreference) prefs.findPreference("PREF_KEY__MAP_TYPE");
			assertEquals("Current map type: Normal", mapType.getSummary().toString());
			mapType.setValue("2");
			assertEquals("Current map type: Satellite", mapType.getSummary().toString());
		}
	}

	@Test
	public void aboutHelpAndExit() throws Exception {
		try (AppChain chain = new AppChain()) {
			Activity home = chain.home(0);
			MenuBuilder menu = menu(home);
			home.onOptionsItemSelected(menu.findItem(103));
			Activity about = chain.next(5000);
			assertTrue(about instanceof About);
			assertEquals("Copyright " + Calendar.getInstance().get(Calendar.YEAR),
					((TextView) about.findViewById(R.id.about__copyright)).getText().toString());
			((About) about).onTermOfUseClick(null);
			AlertDialog terms = (AlertDialog) ShadowDialog.getLatestDialog();
			assertTrue(((TextView) terms.findViewById(android.R.id.message)).getText().toString()
					.contains(about.getString(R.string.disclaimers__conditions)));

			home.onOptionsItemSelected(menu.findItem(104));
			Activity help = chain.next(5000);
			assertEquals("Help", ((Help) help).getSupportActionBar().getTitle().toString());

			home.onOptionsItemSelected(menu.findItem(105));
			AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
			assertEquals("Exit the application?", ((TextView) exit.findViewById(android.R.id.message)).getText().toString());
			exit.getButton(Dialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		}
	}
}
