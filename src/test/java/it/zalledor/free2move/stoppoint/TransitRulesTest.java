/*
 * Checks, under Robolectric, four pieces of the stop-point code: which stops ScheduleAdapter
 * treats as later on a route, the destination label it builds, the background it gives a reused
 * schedule row, and the parcel round trip of RouteLine and StopPoint. The adapter helpers are
 * called directly on adapters built over an empty schedule list. Only the row test opens Home
 * through AppChain before it inflates rows.
 */
package it.zalledor.free2move.stoppoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.maps.model.LatLng;

import app.route.stops.ScheduleAdapter;
import it.zalledor.free2move.AppChain;
import it.zalledor.free2move.business.stoppoint.RouteLine;
import it.zalledor.free2move.business.stoppoint.Schedule;
import it.zalledor.free2move.business.stoppoint.StopPoint;
import it.zalledor.temporealeataf.R;

/**
 * The rules the travel diary rests on (which stops are later on the route, the line code sent), the
 * schedule rows, and routes and stops kept whole through a parcel.
 */
@RunWith(RobolectricTestRunner.class)
public class TransitRulesTest {
	/**
	 * Builds a stop whose id and name are both the given string, all at one fixed point, so tests
	 * tell stops apart only by id.
	 */
	static StopPoint stop(String id) {
		return new StopPoint(id, new LatLng(43.77, 11.25), id);
	}

	@Test
	public void destinationsAreTheStopsAfterThisOne() {
		ArrayList<StopPoint> route = new ArrayList<StopPoint>(Arrays.asList(stop("si-1"), stop("si-2"), stop("si-3")));
		ScheduleAdapter adapter = new ScheduleAdapter(RuntimeEnvironment.getApplication(), R.layout.schedule_item, new ArrayList<Schedule>(), stop("si-2"));
		// Route order is list order, si-1, si-2, si-3, so for si-2 the only later stop is si-3 and
		// the list has size one.
		assertEquals("si-3", adapter.stopsAfter(route, "si-2").get(0).getCode());
		assertEquals(1, adapter.stopsAfter(route, "si-2").size());
		// the last stop and a stop not on the route have no destinations
		assertTrue(adapter.stopsAfter(route, "si-3").isEmpty());
		assertTrue(adapter.stopsAfter(route, "si-9").isEmpty());
	}

	@Test
	public void lineCodeNamesTheAgencyOfTheStop() {
		ScheduleAdapter adapter = new ScheduleAdapter(RuntimeEnvironment.getApplication(), R.layout.schedule_item, new ArrayList<Schedule>(), stop("si-1"));
		// The label is the city picked by the stop-code prefix, a space, then the line code up to
		// its first '#', trimmed.
		assertEquals("Siena 3", adapter.buildDestinationLabel("si-12", "3"));
		// Traced: '3 #notturno' keeps '3 ', which trims to '3', giving Arezzo, a space and 3.
		assertEquals("Arezzo 3", adapter.buildDestinationLabel("ar-12", "3 #notturno"));
		// With '#' first the line part is empty, so only the city and its trailing space remain.
		assertEquals("Grosseto ", adapter.buildDestinationLabel("gr-12", "#A"));
		// A prefix with no city gives the four-letter text null, not a null reference.
		assertEquals("null", adapter.buildDestinationLabel("fi-12", "3"));
	}

	@Test
	public void aRecycledRowLosesTheRealTimeHighlight() throws Exception {
		try (AppChain chain = new AppChain()) {
			chain.home(0);
			ArrayList<Schedule> schedules = new ArrayList<Schedule>();
			// Both schedules share line, route and destination; only r differs, true for the first
			// row and false for the second.
			schedules.add(new Schedule(new JSONObject("{\"n\":\"6\",\"rid\":\"R1\",\"d\":1700000000000,\"t\":\"Duomo\",\"r\":true}")));
			schedules.add(new Schedule(new JSONObject("{\"n\":\"6\",\"rid\":\"R1\",\"d\":1700000600000,\"t\":\"Duomo\",\"r\":false}")));
			ScheduleAdapter adapter = new ScheduleAdapter(chain.app, R.layout.schedule_item, schedules, stop("FI003"));
			// With no view to reuse, row 0 is inflated fresh and, being the r=true row, gets a
			// background.
			View row = adapter.getView(0, null, null);
			assertNotNull(row.getBackground());
			// Row passed back as convertView for the r=false row: the adapter must clear the
			// background it set before, not keep it on the reused view.
			assertNull(adapter.getView(1, row, null).getBackground());
		}
	}

	@Test
	public void routesAndStopsComeBackWholeFromAParcel() throws Exception {
		RouteLine route = new RouteLine(new JSONObject("{\"id\":\"R1\",\"n\":\"6 Duomo\",\"sc\":[{\"n\":\"6\",\"rid\":\"R1\",\"d\":1700000000000,\"t\":\"Duomo\",\"r\":false}]}"));
		StopPoint stop = new StopPoint(new JSONObject("{\"id\":\"FI003\",\"n\":\"Duomo\",\"x\":11.256,\"y\":43.7731,\"t\":2,\"lu\":1700000000000,"
				+ "\"uds\":[{\"u\":\"127.0.0.1/orari/duomo.pdf\",\"ut\":2,\"udt\":1}]}"));
		Parcel parcel = Parcel.obtain();
		// The same route is written twice as a typed list, then the stop, so reads must follow
		// that order: list first, stop second.
		parcel.writeTypedList(Arrays.asList(route, route));
		stop.writeToParcel(parcel, 0);
		// Rewinds to the start; without it the reads would begin after the written data.
		parcel.setDataPosition(0);
		ArrayList<RouteLine> routes = parcel.createTypedArrayList(RouteLine.CREATOR);
		StopPoint back = StopPoint.CREATOR.createFromParcel(parcel);
		// The second copy is checked, which also shows the first was read to its end so the second
		// lines up.
		assertEquals("6 Duomo", routes.get(1).getName());
		assertEquals("R1", routes.get(1).getRouteId());
		assertEquals("Duomo", routes.get(1).getSchedules().get(0).getTime());
		assertEquals(2, back.getType());
		// Compared with the source stop's getter rather than a literal, so the check does not rest
		// on how lu is converted.
		assertEquals(stop.getLastUpdate(), back.getLastUpdate());
		assertEquals("127.0.0.1/orari/duomo.pdf", back.getUrlDetails().get(0).getUrl());
	}
}
