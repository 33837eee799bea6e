/*
 * Tests the stop-point widget's update: chain.widget stores FI003 "Duomo" for a new widget. The
 * test then asks the fake server for the same SingleStop answer and expects its first departures,
 * up to the widget's limit, as rows. The @Before and @After pair gives each test its own chain and
 * closes it afterwards.
 */
package it.zalledor.free2move.widget.stoppoint;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.google.android.gms.maps.model.LatLng;

import it.zalledor.free2move.AppChain;
import it.zalledor.temporealeataf.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Stop-point widget: the update broadcast shows the stored stop's next departures. */
@RunWith(RobolectricTestRunner.class)
public class StopPointWidgetTest {
	AppChain chain;
	Context context;

	@Before
	public void startServer() throws Exception {
		chain = new AppChain();
		context = chain.app;
	}

	@After
	public void stopServer() {
		chain.close();
	}

	@Test
	public void updateShowsTheStoredStopsNextDepartures() throws Exception {
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		int widgetId = chain.widget(StopPointWidgetProvider.class, R.layout.stop_point_widget_box, "FI003", "Duomo", 8, new LatLng(43.7731, 11.2560));

		// the rows are the server's next departures at the stop, as many as the widget holds
		org.json.JSONArray departures = new org.json.JSONObject(chain.server.answers.answer("1", "SingleStop", map("nodeID", "FI003", "getSchedule", "true"), "")).getJSONArray("s");
		// The row count is capped by the integer resource: with a limit of 5, for example, 12
		// departures give 5 rows and 3 departures give 3.
		int shown = Math.min(departures.length(), context.getResources().getInteger(R.integer.widget_parameters__stop_point_max_schedules));
		chain.waitFor(() -> ((ViewGroup) shadowOf(manager).getViewFor(widgetId).findViewById(R.id.stop_point_widget_box__shedules))
				.getChildCount() == shown, 10000);
		View view = shadowOf(manager).getViewFor(widgetId);
		assertEquals("Duomo", ((TextView) view.findViewById(R.id.stop_point_widget_box__name)).getText().toString());
		ViewGroup rows = view.findViewById(R.id.stop_point_widget_box__shedules);
		assertEquals(shown, rows.getChildCount());
		// With no departures only the empty row list is checked; otherwise row 0 must read field
		// "n", the towards string and field "t".
		if (departures.length() > 0)
			assertEquals(departures.getJSONObject(0).getString("n") + " " + context.getString(R.string.stop_point__widget_towards) + " "
					+ departures.getJSONObject(0).getString("t"),
					((TextView) rows.getChildAt(0).findViewById(R.id.widget_schedule_item__line)).getText().toString());
	}

	/**
	 * Builds a map from key, value pairs: a later duplicate key overwrites an earlier one, and an
	 * odd count throws ArrayIndexOutOfBoundsException on the last key.
	 */
	static java.util.Map<String, String> map(String... pairs) {
		java.util.Map<String, String> out = new java.util.HashMap<String, String>();
		for (int i = 0; i < pairs.length; i += 2)
			out.put(pairs[i], pairs[i + 1]);
		return out;
	}
}
