/*
 * Drives the cam and message-sign homes end to end through AppChain, opening each by tag and first
 * checking the list through CamVmsTest.firstRowDetails. Menu item 2 switches to the map and item 3
 * returns to the list. The map's markers are read from the RendererMap delegate as "title
 * icon-entry-name" strings. The tests cover zooming below the minimum, tapping pins to open
 * details, and the refresh and map buttons inside details. They also cover returning from a second
 * map activity by driving lifecycle calls by hand, and the spoken sign list. The helpers poll with
 * chain.waitFor because lists, markers and dialogs are checked only once a condition holds.
 */
package it.zalledor.free2move.cam;

import static it.zalledor.free2move.cam.CamVmsTest.firstRowDetails;
import static it.zalledor.free2move.park.ParkHomeTest.locate;
import static it.zalledor.free2move.park.ParkHomeTest.open;
import static it.zalledor.free2move.park.ParkHomeTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.gms.parcel.MapHelper;
import app.maps.delegate.GoogleMapWrapper;
import com.google.android.gms.maps.internal.RendererMap;
import com.google.android.gms.maps.model.CameraPosition;
import it.zalledor.free2move.AppChain;
import it.zalledor.free2move.vms.SpeakVmsHome;
import it.zalledor.free2move.vms.VmsHome;
import it.zalledor.free2move.vms.VmsMapActivity;
import it.zalledor.temporealeataf.R;

/** Cams and message signs on the map, the list/map switch, refresh and map buttons of the details, the spoken signs. */
@RunWith(RobolectricTestRunner.class)
public class CamVmsMapTest {
	/** The map a map fragment shows, once it is there. */
	static GoogleMapWrapper map(AppChain chain, Supplier<app.map.BaseMapFragment> fragment) {
		// Both the fragment and its map must be non-null before the map is returned. If either is
		// still null when the wait ends, the assertion fails the test.
		assertTrue(chain.waitFor(() -> fragment.get() != null && fragment.get().getMap() != null, 5000));
		return fragment.get().getMap();
	}

	/** Title and icon of each marker on the map, once they are exactly the expected ones. */
	static String markers(AppChain chain, GoogleMapWrapper map, String expected) {
		// A one-element array lets the lambda store each attempt's result, since a captured local
		// must be effectively final.
		String[] seen = new String[1];
		chain.waitFor(() -> {
			List<String> titles = new ArrayList<String>();
			for (RendererMap.Marker m : ((RendererMap) map.delegate).markers)
				titles.add(m.title + " " + chain.app.getResources().getResourceEntryName(m.iconResourceId));
			// Storing the string before comparing keeps the last list seen even when the wait
			// times out. Because the waitFor result is ignored, the caller's assertEquals then
			// reports that list instead of a bare false.
			return (seen[0] = titles.toString()).equals(expected);
		}, 8000);
		// Each entry is the marker title, a space and its icon's resource entry name, for example
		// "Viale Strozzi cam_pushpin".
		return seen[0];
	}

	/**
	 * Needs more than one row because the list begins with a distance header such as "0 m - 1000
	 * m" before any item.
	 */
	static boolean listShown(AppChain chain, Activity home) {
		return chain.waitFor(() -> home.findViewById(R.id.amazing_list_view__list) != null
				&& ((ListView) home.findViewById(R.id.amazing_list_view__list)).getCount() > 1, 8000);
	}

	static RendererMap.Marker marker(GoogleMapWrapper map, String title) {
		for (RendererMap.Marker m : ((RendererMap) map.delegate).markers)
			if (title.equals(m.title))
				return m;
		// Fails with the missing title as the message, so a wrong expectation names the marker
		// that was not found.
		throw new AssertionError(title);
	}

	/** The user's pinch: the map moves to the zoom, and the app hears of it. */
	static void zoom(GoogleMapWrapper map, float zoom) {
		// Keeps the current target and changes only the zoom, with tilt and bearing at 0, and goes
		// through moveCamera so the app's camera handling runs.
		map.moveCamera(MapHelper.newCameraPosition(new CameraPosition(map.getCameraPosition().target, zoom, 0, 0)));
	}

	@Test
	public void camMapPushpinsMinimumZoomMarkerDetailsAndBackToTheList() throws Exception {
		// The chain is closed at the end of each test through try-with-resources, even when an
		// assertion fails.
		try (AppChain chain = new AppChain()) {
			CamHome home = (CamHome) open(chain, "CAM_TAG");
			firstRowDetails(chain, home, "[0 m - 1000 m][Viale Strozzi][452 m][1000 m - 2000 m]"
					+ "[Lungarno Torrigiani][1.4 km][Piazza Beccaria][1.9 km]").dismiss();

			// the map shows the cams around the user's place at the cam zoom level
			home.onOptionsItemSelected(new RoboMenuItem(2));
			GoogleMapWrapper map = map(chain, () -> home.detailFragment);
			String all = "[Viale Morgagni cam_pushpin, Piazza Beccaria cam_pushpin, Lungarno Torrigiani cam_pushpin, "
					+ "Viale Strozzi cam_pushpin, My position pushpin]";
			// The first map shows all four cams plus the user's position as a plain "pushpin"
			// marker, at the zoom asserted next.
			assertEquals(all, markers(chain, map, all));
			assertEquals(14.0f, map.getCameraPosition().zoom, 0.01f);

			// zoomed out below the minimum: the cams go and the user is told to zoom in
			zoom(map, 11);
			// At zoom 11 every marker, including the user's position, is expected to go, and a
			// toast asks for a closer zoom.
			assertEquals("[]", markers(chain, map, "[]"));
			assertEquals("Zoom in to see the items", ShadowToast.getTextOfLatestToast());
			// zoomed in again: the cams of the visible area come back
			zoom(map, 15);
			String near = "[My position pushpin, Viale Strozzi cam_pushpin]";
			// At zoom 15 only the cam inside the visible area returns, and the marker order
			// differs from the first draw.
			assertEquals(near, markers(chain, map, near));

			// a tap on a pushpin opens that cam's details with its picture
			Dialog before = ShadowDialog.getLatestDialog();
			((RendererMap) map.delegate).clickMarker(marker(map, "Viale Strozzi"));
			// The dialog captured before the tap is compared by identity, so a dialog that was
			// already open cannot satisfy the wait.
			assertTrue(chain.waitFor(() -> ShadowDialog.getLatestDialog() != before, 3000));
			Dialog details = ShadowDialog.getLatestDialog();
			ImageView image = details.findViewById(R.id.cam_details__cam_imgview);
			assertTrue(chain.waitFor(() -> image.getDrawable() != null && image.getVisibility() == View.VISIBLE, 5000));
			assertEquals("[Viale Strozzi]", texts(details.getWindow().getDecorView()));
			details.dismiss();

			// Menu item 3 switches back from the map to the list.
			home.onOptionsItemSelected(new RoboMenuItem(3));
			assertTrue(listShown(chain, home));
		}
	}

	@Test
	public void camDetailsRefreshThePictureAndOpenTheCamMap() throws Exception {
		try (AppChain chain = new AppChain()) {
			Activity home = open(chain, "CAM_TAG");
			Dialog details = firstRowDetails(chain, home, "[0 m - 1000 m][Viale Strozzi][452 m][1000 m - 2000 m]"
					+ "[Lungarno Torrigiani][1.4 km][Piazza Beccaria][1.9 km]");
			ImageView image = details.findViewById(R.id.cam_details__cam_imgview);
			assertTrue(chain.waitFor(() -> image.getDrawable() != null && image.getVisibility() == View.VISIBLE, 5000));
			Drawable first = image.getDrawable();
			details.findViewById(R.id.cam_details__refresh).performClick();
			// Refresh must replace the picture with a different Drawable object, which shows it
			// was loaded again rather than kept.
			assertTrue(chain.waitFor(() -> image.getDrawable() != first && image.getVisibility() == View.VISIBLE, 5000));

			details.findViewById(R.id.cam_details__map).performClick();
			// The click only asks Android to start the cam map. The intent is read from the shadow
			// application and launched by chain.start.
			Intent started = shadowOf(chain.app).getNextStartedActivity();
			assertEquals(CamMapActivity.class.getName(), started.getComponent().getClassName());
			CamMapActivity mapScreen = (CamMapActivity) chain.start(started);
			GoogleMapWrapper map = map(chain, () -> mapScreen.detailFragment);
			String all = "[Viale Morgagni cam_pushpin, Piazza Beccaria cam_pushpin, Lungarno Torrigiani cam_pushpin, "
					+ "Viale Strozzi cam_pushpin, Viale Strozzi pushpin]";
			// A map opened from a cam's details adds a plain pushpin on the chosen cam in place of
			// the user's position.
			assertEquals(all, markers(chain, map, all));
			// The camera is centred on the chosen cam at latitude 43.78.
			assertEquals(43.78, map.getCameraPosition().target.latitude, 0.0001);
		}
	}

	@Test
	public void vmsMapPushpinsThenTheListAgain() throws Exception {
		try (AppChain chain = new AppChain()) {
			VmsHome home = (VmsHome) open(chain, "VMS_TAG");
			firstRowDetails(chain, home, "[0 m - 1000 m][Viale Lavagnini][915 m][2000 m - 5000 m]"
					+ "[Via Senese][3.2 km][Viale Europa][4.5 km]").dismiss();
			home.onOptionsItemSelected(new RoboMenuItem(2));
			GoogleMapWrapper map = map(chain, () -> home.vmsMap);
			String all = "[Viale Europa vms_pushpin, Via Senese vms_pushpin, Viale Lavagnini vms_pushpin, My position pushpin]";
			assertEquals(all, markers(chain, map, all));
			assertEquals(14.0f, map.getCameraPosition().zoom, 0.01f);

			Dialog before = ShadowDialog.getLatestDialog();
			((RendererMap) map.delegate).clickMarker(marker(map, "Via Senese"));
			assertTrue(chain.waitFor(() -> ShadowDialog.getLatestDialog() != before, 3000));
			// The sign's details show its name followed by its current message.
			assertEquals("[Via Senese][Domenica ecologica: ZTL estesa]",
					texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
			ShadowDialog.getLatestDialog().dismiss();

			home.onOptionsItemSelected(new RoboMenuItem(3));
			assertTrue(listShown(chain, home));
		}
	}

	@Test
	public void vmsDetailsRefreshTheMessageAndOpenTheSignMap() throws Exception {
		try (AppChain chain = new AppChain()) {
			Activity home = open(chain, "VMS_TAG");
			Dialog details = firstRowDetails(chain, home, "[0 m - 1000 m][Viale Lavagnini][915 m][2000 m - 5000 m]"
					+ "[Via Senese][3.2 km][Viale Europa][4.5 km]");
			// the sign now shows another message; refresh asks the server for this sign (SingleVms)
			chain.server.answers.files.get("vms").getJSONArray("1").getJSONObject(0).put("t", "Incidente: chiusa corsia destra");
			details.findViewById(R.id.vms_details__refresh).performClick();
			// The new text only appears once the refreshed answer arrives, so the test waits for
			// it instead of reading at once.
			assertTrue(chain.waitFor(() -> texts(details.getWindow().getDecorView())
					.equals("[Viale Lavagnini][Incidente: chiusa corsia destra]"), 5000));

			details.findViewById(R.id.vms_details__map).performClick();
			Intent started = shadowOf(chain.app).getNextStartedActivity();
			assertEquals(VmsMapActivity.class.getName(), started.getComponent().getClassName());
			VmsMapActivity mapScreen = (VmsMapActivity) chain.start(started);
			GoogleMapWrapper map = map(chain, () -> mapScreen.mapFragment);
			// As with cams, the map opened from details marks the chosen sign with a plain
			// pushpin.
			String all = "[Viale Europa vms_pushpin, Via Senese vms_pushpin, Viale Lavagnini vms_pushpin, Viale Lavagnini pushpin]";
			assertEquals(all, markers(chain, map, all));
		}
	}

	@Test
	public void theCamMapThenADetailsMapThenBackEachShowTheirCams() throws Exception {
		try (AppChain chain = new AppChain()) {
			CamHome home = (CamHome) open(chain, "CAM_TAG");
			assertTrue(listShown(chain, home));
			home.onOptionsItemSelected(new RoboMenuItem(2));
			GoogleMapWrapper map = map(chain, () -> home.detailFragment);
			String cams = "Viale Morgagni cam_pushpin, Piazza Beccaria cam_pushpin, Lungarno Torrigiani cam_pushpin, "
					+ "Viale Strozzi cam_pushpin";
			assertEquals("[" + cams + ", My position pushpin]", markers(chain, map, "[" + cams + ", My position pushpin]"));

			// a pin's details, then their map button: the cam map that opens shows every cam as well
			Dialog before = ShadowDialog.getLatestDialog();
			((RendererMap) map.delegate).clickMarker(marker(map, "Viale Strozzi"));
			assertTrue(chain.waitFor(() -> ShadowDialog.getLatestDialog() != before, 3000));
			ShadowDialog.getLatestDialog().findViewById(R.id.cam_details__map).performClick();
			// Activity lifecycle is driven by hand: the home is paused before the second map
			// starts and its state is saved afterwards, as when Android covers one screen with
			// another.
			Instrumentation android = ShadowInstrumentation.getInstrumentation();
			android.callActivityOnPause(home);
			// chain.next waits for the activity that the map button started.
			CamMapActivity second = (CamMapActivity) chain.next(5000);
			GoogleMapWrapper secondMap = map(chain, () -> second.detailFragment);
			// The second map shows every cam plus a plain pushpin on the one chosen.
			assertEquals("[" + cams + ", Viale Strozzi pushpin]", markers(chain, secondMap, "[" + cams + ", Viale Strozzi pushpin]"));
			android.callActivityOnSaveInstanceState(home, new Bundle());

			// back to the first map: its cams are drawn again around the chosen one, and a pin opens its details
			android.callActivityOnPause(second);
			// Returning pauses the second map and resumes the home. onPostResume is called by
			// reflection, so the home runs through its full resume sequence.
			android.callActivityOnResume(home);
			ReflectionHelpers.callInstanceMethod(Activity.class, home, "onPostResume");
			// Back on the first map, only the chosen cam is drawn, with its plain pushpin.
			assertEquals("[Viale Strozzi pushpin, Viale Strozzi cam_pushpin]",
					markers(chain, map, "[Viale Strozzi pushpin, Viale Strozzi cam_pushpin]"));
			// Index 1 in the marker list is the cam's own pin, so the tap opens that cam's details
			// rather than the plain pushpin's.
			Dialog shown = ShadowDialog.getLatestDialog();
			((RendererMap) map.delegate).clickMarker(((RendererMap) map.delegate).markers.get(1));
			assertTrue(chain.waitFor(() -> ShadowDialog.getLatestDialog() != shown, 3000));
			assertEquals("[Viale Strozzi]", texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
		}
	}

	@Test
	public void speakingHomeReadsTheNearestSignsAndTheirMessages() throws Exception {
		try (AppChain chain = new AppChain()) {
			// The spoken test starts from the home and places the user near the signs, so they are
			// read nearest first.
			Activity home = chain.home(0);
			locate(chain, 43.7760, 11.2480);
			SpeakVmsHome speaking = (SpeakVmsHome) chain.say(home, "show me the signs");
			// Each sign is spoken as its name and then its message, with entries separated by two
			// spaces.
			assertEquals("Viale Lavagnini Lavori in corso: rallentamenti verso Piazza della Liberta  Via Senese Domenica "
					+ "ecologica: ZTL estesa  Viale Europa Parcheggio Stazione 212 posti liberi",
					chain.said(speaking));
			// the list shown again from the menu reads its next pages aloud too
			shadowOf(speaking).clickMenuItem(3);
			// After the list comes back from the menu, its page listener is the speaking activity
			// itself, so later pages are read aloud as well.
			assertSame(speaking, speaking.vmsList.pageListener);
		}
	}
}
