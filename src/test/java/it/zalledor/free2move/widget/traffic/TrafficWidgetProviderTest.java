/*
 * Checks the traffic widget's refresh. AppChain registers a widget for TrafficWidgetProvider with
 * an address name and a position. The test waits until the last-update label has text, taken as
 * the sign that a refresh has drawn. It then checks the name, the hidden empty-state view and that
 * the expected incident is among the listed descriptions.
 */
package it.zalledor.free2move.widget.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.google.android.gms.maps.model.LatLng;

import it.zalledor.free2move.AppChain;
import it.zalledor.temporealeataf.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Traffic widget refresh: the update broadcast loads the events around the stored address and lists their descriptions. */
@RunWith(RobolectricTestRunner.class)
public class TrafficWidgetProviderTest {
	/**
	 * Created before each test and closed after it, so every test gets its own AppChain.
	 */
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
	public void updateListsTheEventsAroundTheStoredAddress() throws Exception {
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		// The name passed here is what the box must show later.
		int widgetId = chain.widget(TrafficWidgetProvider.class, R.layout.traffic_widget_box, "", "Piazza della Stazione", 4, new LatLng(43.7770, 11.2470));

		// Nothing else is read until the last-update text is non-empty; the limit is 10000.
		chain.waitFor(() -> ((TextView) shadowOf(manager).getViewFor(widgetId).findViewById(R.id.traffic_widget_box__last_update))
				.getText().length() > 0, 10000);
		View view = shadowOf(manager).getViewFor(widgetId);
		assertEquals("Piazza della Stazione", ((TextView) view.findViewById(R.id.traffic_widget_box__name)).getText().toString());
		// The no-items view must be GONE once events were found.
		assertEquals(View.GONE, view.findViewById(R.id.traffic_widget_box__no_items).getVisibility());
		ViewGroup items = view.findViewById(R.id.traffic_widget_box__items);
		// Every row's description is collected, so the expected incident may be at any position;
		// the list is printed in the failure message.
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < items.getChildCount(); i++)
			shown.add(((TextView) items.getChildAt(i).findViewById(R.id.widget_traffic_item__description)).getText().toString());
		assertTrue(shown.toString(), shown.contains("Incidente in Viale Belfiore, una corsia chiusa"));
	}
}
