/*
 * Parses a journey planner's segment list from JSON and checks that it survives a Parcel. The test
 * feeds a two-segment array to KingSegment.parseList and checks the first segment's duration,
 * vehicle, times and path points. It also checks that the second segment has neither a vehicle nor
 * paths. The first segment is then written to a Parcel and rebuilt through Segment.CREATOR, and
 * the test checks that distance, polygon, line, departure time and points come back.
 */
package it.zalledor.free2move.business.directions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A trip's segments as the journey planner sends them, parsed and carried through a Parcel. */
@RunWith(RobolectricTestRunner.class)
public class SegmentJsonTest {

    /**
     * The first segment has a vehicle block and two path points, of which only the second carries
     * "rtc" (3) and "mc". The second segment has only distance, duration and type, so it exercises
     * the parser's handling of absent optional blocks.
     */
    private static final String SEGMENTS = "[{\"d\":1200,\"du\":600,\"t\":2,"
            + "\"po\":{\"c\":\"_p~iF~ps|U_ulLnnqC\"},"
            + "\"v\":{\"d\":\"Bus 4\",\"s\":\"on time\",\"e\":\"Stazione\",\"l\":\"4\",\"t\":\"bus\","
            + "\"st\":30600000,\"et\":31200000},"
            + "\"ps\":[{\"y\":43.77,\"x\":11.25,\"d\":0,\"m\":1,\"f\":\"Via Roma\",\"b\":0},"
            + "{\"y\":43.78,\"x\":11.26,\"d\":1200,\"m\":1,\"f\":\"Piazza\",\"b\":1,\"rtc\":3,\"mc\":true}]},"
            + "{\"d\":300,\"du\":240,\"t\":1}]";

    @Test
    public void segmentsFromServerJsonSurviveAParcel() throws Exception {
        ArrayList<Segment> segments = KingSegment.parseList(new JSONArray(SEGMENTS));
        assertEquals(2, segments.size());
        Segment bus = segments.get(0);
        assertEquals(600, bus.getDuration());
        assertEquals("Bus 4", bus.getVehicle().getDirection());
        // The vehicle's "st" and "et" are 30600000 and 31200000, so the arrival minus the
        // departure must be 31200000 − 30600000 = 600000.
        assertEquals(600000, bus.getVehicle().getArrivalTime().getTime() - bus.getVehicle().getDepartureTime().getTime());
        assertEquals("Piazza", bus.getPaths().get(1).name);
        // The first point has no "rtc" but has "m":1, and its realTimeCode is expected to be 1.
        // The second point has "rtc":3 and reads 3.
        assertEquals(1, bus.getPaths().get(0).realTimeCode);
        assertEquals(3, bus.getPaths().get(1).realTimeCode);
        Segment walk = segments.get(1);
        assertNull(walk.getVehicle());
        // A segment with no "v" or "ps" keys is expected to give null here, not an empty vehicle
        // or list, so callers must null-check.
        assertNull(walk.getPaths());

        Parcel parcel = Parcel.obtain();
        bus.writeToParcel(parcel, 0);
        // Writing leaves the data position at the end, so it is rewound to 0. Otherwise
        // createFromParcel would read past what was written.
        parcel.setDataPosition(0);
        Segment copy = Segment.CREATOR.createFromParcel(parcel);
        assertEquals(1200, copy.distance);
        // The encoded polygon string must come back character for character after the Parcel round
        // trip.
        assertEquals("_p~iF~ps|U_ulLnnqC", copy.getPolygon().encodedPoints);
        assertEquals("4", copy.getVehicle().getLine());
        // Compares the Date values for equality, so the departure time must survive with its full
        // value and not just its hour or minute.
        assertEquals(bus.getVehicle().getDepartureTime(), copy.getVehicle().getDepartureTime());
        assertEquals(2, copy.getPaths().size());
        assertEquals(43.78, copy.getPaths().get(1).lat, 1e-9);
    }
}
