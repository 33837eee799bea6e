package it.zalledor.free2move.stoppoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.maps.model.LatLng;

import app.route.stops.ScheduleAdapter;
import it.zalledor.free2move.business.stoppoint.Schedule;
import it.zalledor.free2move.business.stoppoint.StopPoint;
import it.zalledor.temporealeataf.R;

/** The rules the travel diary rests on: which stops are later on the route, and the line code sent. */
@RunWith(RobolectricTestRunner.class)
public class TransitRulesTest {
	static StopPoint stop(String id) {
		return new StopPoint(id, new LatLng(43.77, 11.25), id);
	}

	@Test
	public void destinationsAreTheStopsAfterThisOne() {
		ArrayList<StopPoint> route = new ArrayList<StopPoint>(Arrays.asList(stop("si-1"), stop("si-2"), stop("si-3")));
		ScheduleAdapter adapter = new ScheduleAdapter(RuntimeEnvironment.getApplication(), R.layout.schedule_item, new ArrayList<Schedule>(), stop("si-2"));
		assertEquals("si-3", adapter.stopsAfter(route, "si-2").get(0).getCode());
		assertEquals(1, adapter.stopsAfter(route, "si-2").size());
		// the last stop and a stop not on the route have no destinations
		assertTrue(adapter.stopsAfter(route, "si-3").isEmpty());
		assertTrue(adapter.stopsAfter(route, "si-9").isEmpty());
	}

	@Test
	public void lineCodeNamesTheAgencyOfTheStop() {
		ScheduleAdapter adapter = new ScheduleAdapter(RuntimeEnvironment.getApplication(), R.layout.schedule_item, new ArrayList<Schedule>(), stop("si-1"));
		assertEquals("Siena 3", adapter.buildDestinationLabel("si-12", "3"));
		assertEquals("Arezzo 3", adapter.buildDestinationLabel("ar-12", "3 #notturno"));
		assertEquals("Grosseto ", adapter.buildDestinationLabel("gr-12", "#A"));
		assertEquals("null", adapter.buildDestinationLabel("fi-12", "3"));
	}
}
