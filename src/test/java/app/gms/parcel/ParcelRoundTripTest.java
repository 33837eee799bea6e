/*
 * Round-trips game, wearable and map-option parcelables, and provides the roundTrip helper that
 * other parcel tests import. The helper writes a value, rewinds, reads it back through a creator
 * and fails unless the read ends exactly where the written data ends. That catches a creator that
 * skips or over-reads a field even when the fields it returns look right. Each test then checks a
 * sample of fields through their accessors, including nulls, longs and a byte array.
 */
package app.gms.parcel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import app.maps.delegate.GoogleMapOptionsCreator;

import com.google.android.gms.games.achievement.AchievementEntity;
import com.google.android.gms.games.internal.game.ExtendedGameEntity;
import com.google.android.gms.games.internal.game.GameBadgeEntity;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.wearable.internal.ai;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ParcelRoundTripTest {

    /** Writes value to a parcel and reads it back with creator; the read takes every byte written. */
    public static <T> T roundTrip(Parcelable value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        // Rewinding is required because the creator reads from the current position, which after
        // writing is at the end.
        parcel.setDataPosition(0);
        T back = creator.createFromParcel(parcel);
        // Leftover bytes would mean the creator skipped a trailing field, which field-by-field
        // asserts could miss.
        assertEquals(parcel.dataSize(), parcel.dataPosition());
        parcel.recycle();
        return back;
    }

    @Test
    public void gamesEntities() {
        // The values are distinct, so a field read into the wrong slot shows up; W() returns one
        // of the null arguments, which checks that an absent value comes back null.
        AchievementEntity back = roundTrip(new AchievementEntity(1, "ach-1", 1, "Marathon", "Run 42 km",
                Uri.parse("content://images/unlocked"), "https://img/unlocked", null, null, 42, "42 km", null, 0, 10,
                "10 km", 500L, 1700000000000L), AchievementEntity.CREATOR);
        assertEquals("ach-1", back.N());
        assertEquals("Marathon", back.getName());
        assertEquals(Uri.parse("content://images/unlocked"), back.R());
        assertNull(back.W());
        assertEquals(42, back.g0());
        assertEquals(10, back.m0());
        // 1700000000000 is beyond the int range, so a long written or read as an int would fail
        // here.
        assertEquals(1700000000000L, back.l0());

        GameBadgeEntity badge = new GameBadgeEntity(1, 3, "New", "Just released", null);
        // The badge list checks that a list of nested parcelables comes back with its entries'
        // fields, here a type of 3 and the description.
        ExtendedGameEntity game = roundTrip(new ExtendedGameEntity(1, null, 2, true, 5, false, true, "4.99", 499L, "9.99",
                new ArrayList<>(Arrays.asList(badge)), null), ExtendedGameEntity.CREATOR);
        assertEquals(2, game.q0());
        assertEquals(5, game.T0());
        assertEquals(499L, game.G0());
        assertEquals(3, game.i1().get(0).getType());
        assertEquals("Just released", game.i1().get(0).getDescription());
    }

    @Test
    public void wearableMessage() {
        // assertArrayEquals compares the contents element by element, since array equals compares
        // references.
        ai back = roundTrip(new ai(1, 7, "/start", new byte[] {1, 2, 3}, "node-1"), ai.CREATOR);
        assertEquals(7, back.c());
        assertEquals("/start", back.b());
        assertArrayEquals(new byte[] {1, 2, 3}, back.a());
        assertEquals("node-1", back.d());
    }

    @Test
    public void mapsOptions() {
        GoogleMapOptions options = new GoogleMapOptions(1, (byte) 1, (byte) 0, 2,
                new CameraPosition(new LatLng(43.77, 11.25), 12f, 0f, 90f), (byte) 1, (byte) 0, (byte) 1, (byte) 1,
                (byte) 0, (byte) 0, (byte) 1, (byte) 0);
        // The cast is needed because this creator is not typed as a GoogleMapOptions creator.
        GoogleMapOptions back = (GoogleMapOptions) roundTrip(options, new GoogleMapOptionsCreator());
        assertEquals(2, back.b());
        assertEquals(1, back.d());
        // The nested CameraPosition is given zoom 12, tilt 0 and bearing 90, so swapping any two
        // of those floats would fail these checks.
        assertEquals(43.77, back.a().target.latitude, 1e-9);
        assertEquals(12f, back.a().zoom, 0f);
        assertEquals(90f, back.a().bearing, 0f);
        assertEquals(1, back.l());
    }
}
