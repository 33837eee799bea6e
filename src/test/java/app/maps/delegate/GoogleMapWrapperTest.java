/*
 * Drives a real SupportMapFragment under Robolectric to check the path from the fragment to
 * GoogleMapWrapper. Before each test an activity is built, the fragment is committed into its
 * content view and the main looper is drained. The tests then use the wrapper the way the app
 * does: they get the map, add a marker and tap the centre of the view to reach the marker click
 * listener, and move the camera to bounds to check the visible region and the camera change
 * callback.
 */
package app.maps.delegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.gms.parcel.MapHelper;
import map.parcel.MapMarker;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import it.zalledor.temporealeataf.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GoogleMapWrapperTest {

    private SupportMapFragment fragment;

    @Before
    public void showMapFragment() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new SupportMapFragment();
        // commitNow attaches the fragment synchronously, so its view exists before the looper is
        // drained and the test body starts.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Running the queued main-thread tasks lets work posted during creation finish before
        // getMap is called.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mapFragmentInAnActivityGivesAMap() {
        GoogleMapWrapper map = fragment.getMap();
        assertNotNull(map);
        // fragment.a() returns the same wrapper instance, so both paths share one map.
        assertSame(map, fragment.a());
        assertTrue(fragment.getView().isShown());
        // The fragment started the maps client, so camera updates and icons can be made.
        assertNotNull(MapHelper.newLatLngZoom(new LatLng(43.77, 11.25), 14));
        assertNotNull(MapHelper.fromResourceId(R.drawable.park_pushpin));
    }

    @Test
    public void tapOnAMarkerReachesTheAppsMarkerClickListener() {
        GoogleMapWrapper map = fragment.getMap();
        final List<MapMarker> clicked = new ArrayList<MapMarker>();
        map.setOnMarkerClickListener(new GoogleMapWrapper.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(MapMarker marker) {
                clicked.add(marker);
                return true;
            }
        });
        LatLng stop = new LatLng(43.7731, 11.2560);
        MapMarker marker = map.addMarker(new MarkerOptions().position(stop).title("Piazza San Marco")
                .icon(MapHelper.fromResourceId(MapHelper.getStopPointPushpin(1))));
        // Centring the camera on the marker's position is what puts the marker under the tap
        // below.
        map.moveCamera(MapHelper.newLatLngZoom(stop, 16));

        // The camera is on the marker, so it stands in the middle of the map view.
        View view = fragment.getView();
        tap(view, view.getWidth() / 2f, view.getHeight() / 2f);

        assertEquals(1, clicked.size());
        // This holds because MapMarker compares by delegate, even if the listener receives a
        // different wrapper object than addMarker returned.
        assertEquals(marker, clicked.get(0));
        // getTitle goes through the delegate, so the marker the listener receives reads the title
        // set in the options.
        assertEquals("Piazza San Marco", clicked.get(0).getTitle());
    }

    @Test
    public void moveCameraToBoundsChangesTheVisibleRegion() {
        GoogleMapWrapper map = fragment.getMap();
        final List<CameraPosition> moves = new ArrayList<CameraPosition>();
        map.setOnCameraChangeListener(new GoogleMapWrapper.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition position) {
                moves.add(position);
            }
        });
        LatLngBounds before = map.getProjection().getVisibleRegion().latLngBounds;
        LatLngBounds city = new LatLngBounds(new LatLng(43.72, 11.15), new LatLng(43.83, 11.35));

        // Draining the looper afterwards lets any posted camera work and callbacks run before the
        // asserts.
        map.moveCamera(MapHelper.newLatLngBounds(city, 20));
        shadowOf(Looper.getMainLooper()).idle();

        LatLngBounds after = map.getProjection().getVisibleRegion().latLngBounds;
        assertFalse(before.equals(after));
        assertTrue(after.contains(city.southwest));
        assertTrue(after.contains(city.northeast));
        // 43.95 is north of the city's 43.83, so excluding it shows the camera closed in on the
        // city instead of staying wide.
        assertFalse(after.contains(new LatLng(43.95, 11.25)));
        // Exactly one callback for one move; a second entry would mean the listener fired twice.
        assertEquals(1, moves.size());
        assertEquals(map.getCameraPosition().zoom, moves.get(0).zoom, 0f);
        // The new target's longitude is the centre of the city bounds, 11.25, the midpoint of
        // 11.15 and 11.35.
        assertEquals(city.getCenter().longitude, moves.get(0).target.longitude, 1e-6);
    }

    /**
     * A down and an up at the same point 50 ms apart make a tap; both events are recycled after
     * dispatch because MotionEvent.obtain takes them from a pool.
     */
    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }
}
