/*
 * Tests two MapHelper computations: a search area built around a point and clipped to fixed city
 * bounds, and a session hash made from a time bucket and the app's password resource. The bounds
 * test compares the corners with precomputed great-circle offsets, then checks clipping at the
 * city's edge and for boxes that overlap or lie inside. The hash test recomputes SHA-1 for the
 * bucket taken just before and just after the call, so a call that crosses a bucket boundary still
 * passes.
 */
package app.gms.parcel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import it.zalledor.temporealeataf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Instant;

@RunWith(RobolectricTestRunner.class)
public class MapHelperTest {

    /**
     * Shared by both clipping checks; the first test point, 43.77, 11.25, lies inside it.
     */
    private static final LatLngBounds CITY = new LatLngBounds(new LatLng(43.72, 11.15), new LatLng(43.83, 11.35));

    @Test
    public void searchAreaIsARadiusAroundThePointClippedToTheCity() {
        // 1000 m north-east and south-west of the point on a 6378 km sphere (great-circle
        // destinations worked out beforehand)
        LatLngBounds inside = MapHelper.expandLatLngBounds(new LatLng(43.77, 11.25), 1000, CITY);
        // Each corner lies 1000 m away on a diagonal, about 707 m north and 707 m east; 707 m is
        // 0.00635 degrees of latitude, and dividing by cos 43.77°, about 0.722, gives the 0.0088
        // degree longitude offset.
        assertEquals(43.77 + 0.0063518, inside.northeast.latitude, 1e-6);
        assertEquals(11.25 + 0.0087975, inside.northeast.longitude, 1e-6);
        // The south-west offsets differ slightly from the north-east ones, so each corner is
        // checked on its own rather than mirrored.
        assertEquals(43.77 - 0.0063525, inside.southwest.latitude, 1e-6);
        assertEquals(11.25 - 0.0087956, inside.southwest.longitude, 1e-6);

        // Near the city's north-east corner the corner outside keeps the city's latitude.
        LatLngBounds atEdge = MapHelper.expandLatLngBounds(new LatLng(43.828, 11.30), 1000, CITY);
        // 43.828 plus about 0.0064 would be 43.834, which is past the city's 43.83, so the clipped
        // corner sits exactly on the city edge.
        assertEquals(43.83, atEdge.northeast.latitude, 1e-9);

        LatLngBounds overlapping = new LatLngBounds(new LatLng(43.80, 11.30), new LatLng(43.90, 11.40));
        // The overlap takes the larger south-west and the smaller north-east coordinates: 43.80,
        // 11.30 and 43.83, 11.35.
        LatLngBounds clipped = MapHelper.intersectLatLngBounds(overlapping, CITY);
        assertEquals(new LatLng(43.80, 11.30), clipped.southwest);
        assertEquals(new LatLng(43.83, 11.35), clipped.northeast);
        LatLngBounds small = new LatLngBounds(new LatLng(43.75, 11.20), new LatLng(43.76, 11.21));
        // A box already inside the city comes back as the same instance, whichever argument
        // position it takes.
        assertSame(small, MapHelper.intersectLatLngBounds(small, CITY));
        assertSame(small, MapHelper.intersectLatLngBounds(CITY, small));
    }

    @Test
    public void sessionHashIsTheSha1OfTheTimeBucketAndThePassword() throws Exception {
        String password = RuntimeEnvironment.getApplication().getString(R.string.parameters__authentication_password);
        long before = bucket();
        String hash = MapHelper.hashWithTimeBucket(password);
        long after = bucket();
        // Either bucket is accepted because the clock may cross a 900 second boundary between the
        // two reads.
        assertTrue(hash.equals(sha1(before + password)) || hash.equals(sha1(after + password)));
        // A SHA-1 digest is 20 bytes, which is 40 hex characters.
        assertEquals(40, hash.length());
    }

    // Epoch seconds rounded half up to a multiple of 900
    private static long bucket() {
        // Adding 450 before the integer division rounds to the nearest multiple: 1000 gives 1450 /
        // 900 = 1, so 900, and 1400 gives 1850 / 900 = 2, so 1800.
        return (Instant.now().getEpochSecond() + 450) / 900 * 900;
    }

    private static String sha1(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
            // %02x keeps the leading zero of small bytes, and for a Byte argument it prints the
            // two-digit two's-complement value, so -1 becomes ff.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
