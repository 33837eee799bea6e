/*
 * Sends fitness data objects through roundTrip with their CREATORs and checks that chosen values
 * given to the constructors come back. steps() and pedometer() build a step-count type and a data
 * source on a device, and these are reused inside the request and the result.
 */
package fitness.data.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static app.gms.parcel.ParcelRoundTripTest.roundTrip;

import android.os.Parcelable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Device;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.data.RawDataPoint;
import com.google.android.gms.fitness.data.RawDataSet;
import com.google.android.gms.fitness.data.Value;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataSourcesResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FitnessParcelsTest {

    /**
     * A new DataType on each call, with its field list in a mutable ArrayList.
     */
    static DataType steps() {
        return new DataType(1, "step_count.delta", new ArrayList<>(Arrays.asList(new Field(1, "steps", 1))));
    }

    static DataSource pedometer() {
        // The device and the stream name "raw" give the later asserts nested values to read back.
        return new DataSource(1, steps(), "pedometer", 0, new Device(1, "Acme", "Band", "uid-9", 2, 0), null, "raw",
                false);
    }

    @Test
    public void rawDataSet() {
        // The two points use distinct times, from 1000 to 4500, so each assert can tell which
        // point it read.
        RawDataPoint first = new RawDataPoint(1, 2000L, 1000L, new Value[0], 0, 0, 2000L, 2500L);
        RawDataPoint second = new RawDataPoint(1, 4000L, 3000L, new Value[0], 0, 0, 4000L, 4500L);
        RawDataSet back = roundTrip(new RawDataSet(1, 0, 0, new ArrayList<>(Arrays.asList(first, second)), true),
                RawDataSet.CREATOR);
        assertEquals(2, back.e.size());
        assertEquals(1000L, ((RawDataPoint) back.e.get(0)).d);
        assertEquals(4500L, ((RawDataPoint) back.e.get(1)).i);
        // An empty Value array must come back as an array of length 0, not as null.
        assertEquals(0, ((RawDataPoint) back.e.get(1)).e.length);
        assertEquals(true, back.f);
    }

    @Test
    public void dataReadRequest() {
        // Several arguments are null; assertNull below checks that one of them is still null after
        // the trip.
        DataReadRequest back = roundTrip(new DataReadRequest(1, new ArrayList<>(Arrays.asList(steps())), null, 1000L,
                9000L, null, null, 1, 3600000L, pedometer(), 0, true, false), DataReadRequest.CREATOR);
        DataType type = (DataType) back.f().get(0);
        assertEquals("step_count.delta", type.b());
        assertEquals("steps", ((Field) type.a().get(0)).b());
        assertNull(back.e());
        assertEquals(9000L, back.m());
        assertEquals(3600000L, back.k());
        assertEquals("pedometer", back.a().name);
        assertEquals("Band", back.a().device.b());
        assertEquals("step_count.delta", back.a().dataType.b());
        assertEquals(true, back.j());
    }

    @Test
    public void dataSourcesResult() {
        // Status(13) only has to come back non-null.
        DataSourcesResult back = roundTrip(new DataSourcesResult(Arrays.asList(pedometer()), new Status(13)),
                DataSourcesResult.CREATOR);
        assertEquals(1, back.c());
        assertEquals("raw", ((DataSource) back.a().get(0)).streamName);
        assertNotNull(back.b());
    }
}
