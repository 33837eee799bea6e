/*
 * Drives the traffic-segments home through Robolectric: open starts it at 43.7715, 11.2540 and
 * renderer waits for mainFragment's map. A re-location or a picked address builds a new map
 * renderer. Tests therefore keep the old RendererMap and wait until renderer returns a different
 * object before checking the camera, markers and the traffic layer. The second test edits the
 * city's WelroRen source parameters, then re-locates so the map is rebuilt with them.
 */
package it.zalledor.free2move.welroren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import androidx.appcompat.view.menu.MenuBuilder;

import com.google.android.gms.maps.internal.RendererMap;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.data.Region;
import app.map.AppState;
import it.zalledor.free2move.AppChain;
import it.zalledor.free2move.GeocoderTable;
import it.zalledor.free2move.weather.WeatherTest;

/** Traffic segments from Home (Firenze): the traffic map around the device, the address search moving it. */
@RunWith(RobolectricTestRunner.class)
public class WelroRenTest {
	@Test
	@Config(shadows = GeocoderTable.class)
	public void trafficMapAroundTheDeviceFollowsTheSearchedAddress() throws Exception {
		GeocoderTable.places(GeocoderTable.address("Piazza del Duomo", 43.7731, 11.2560),
				GeocoderTable.address("Piazza dei Miracoli, Pisa", 43.7230, 10.3966));
		try (AppChain chain = new AppChain()) {
			WelroRenHome home = open(chain);
			RendererMap map = renderer(chain, home);
			// With the default data the native traffic layer is on, and the camera sits on the
			// opened position at zoom 14.
			assertTrue(map.trafficEnabled);
			assertEquals(new LatLng(43.7715, 11.2540), map.getCameraPosition().target);
			assertEquals(14f, map.getCameraPosition().zoom, 0f);
			assertEquals("My position", map.markers.get(0).title);

			// no list and no voice search here; re-locate and the search box stay
			MenuBuilder menu = new MenuBuilder(home);
			// A fresh MenuBuilder is filled by onCreateOptionsMenu, so the item ids can be checked
			// without an action bar.
			home.onCreateOptionsMenu(menu);
			assertNull(menu.findItem(3));
			assertNull(menu.findItem(9));
			assertNotNull(menu.findItem(6));

			// the place in Pisa is outside the city and left out; the one picked moves the map
			home.searchMenuItem.expandActionView();
			home.searchTextView.setText("Piazza");
			// Exactly one suggestion: both places match "Piazza", and the one in Pisa is filtered
			// out.
			assertTrue(chain.waitFor(() -> home.suggestionAdapter.items.size() == 1, 5000));
			ListView suggestions = new ListView(home);
			suggestions.setAdapter(home.suggestionAdapter);
			home.searchTextView.getOnItemClickListener().onItemClick(suggestions, null, 0, 0);
			// A new renderer object is the sign that the map was rebuilt for the address.
			assertTrue(chain.waitFor(() -> renderer(chain, home) != map, 5000));
			RendererMap moved = renderer(chain, home);
			assertEquals(new LatLng(43.7731, 11.2560), moved.getCameraPosition().target);
			// Marker 0 takes the picked address's name, where it read "My position" before.
			assertEquals("Piazza del Duomo", moved.markers.get(0).title);
			assertTrue(moved.trafficEnabled);
		}
	}

	@Test
	public void theTrafficLayerFollowsTheCitysParameter() throws Exception {
		try (AppChain chain = new AppChain()) {
			WelroRenHome home = open(chain);
			// This source object is edited in place; the change only takes effect when the map is
			// built again, hence the re-locate click after each edit.
			Region.Source segments = AppState.getInstance(home).getCurrentCity().findSource("WelroRen");

			// "false" (or any word but "true") turns the layer off, on re-locating
			segments.findParam("UseNativeTrafficLayer").value = "false";
			// The renderer is taken before the click so the wait can tell the rebuilt one from it.
			RendererMap before = renderer(chain, home);
			shadowOf(home).clickMenuItem(6);
			assertTrue(chain.waitFor(() -> renderer(chain, home) != before, 5000));
			assertFalse(renderer(chain, home).trafficEnabled);

			// no parameter: on
			segments.params.clear();
			RendererMap off = renderer(chain, home);
			shadowOf(home).clickMenuItem(6);
			assertTrue(chain.waitFor(() -> renderer(chain, home) != off, 5000));
			assertTrue(renderer(chain, home).trafficEnabled);
		}
	}

	static WelroRenHome open(AppChain chain) throws Exception {
		WelroRenHome home = (WelroRenHome) WeatherTest.open(chain, "TRAFFIC_SEGMENTS_TAG", 43.7715, 11.2540);
		// Called only to wait for the map; its result is dropped.
		renderer(chain, home);
		return home;
	}

	/** The renderer of the segments map, once there is one. */
	static RendererMap renderer(AppChain chain, WelroRenHome home) {
		// The wait's result is ignored, so on a timeout a null mainFragment or map makes the next
		// line throw NullPointerException.
		chain.waitFor(() -> home.mainFragment != null && home.mainFragment.map != null, 8000);
		return (RendererMap) home.mainFragment.map.delegate;
	}
}
