/*
 * Tests the park widget with a fresh AppChain for each test, started in @Before and closed in
 * @After so it is closed even when an assertion fails. The update test places a widget through
 * chain.widget and polls the drawn view until the capacity text fills. The configuration test runs
 * ParkWidgetConfiguration as the widget picker would, then checks the drawn widget and the row
 * stored in WidgetDatabase.
 */
package it.zalledor.free2move.widget.park;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.widget.db.WidgetDatabase;

import com.google.android.gms.maps.model.LatLng;

import it.zalledor.free2move.AppChain;
import it.zalledor.temporealeataf.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Park widget: the configuration screen finds a park and stores it; the update broadcast reloads the stored park from
 * the data server and redraws the widget.
 */
@RunWith(RobolectricTestRunner.class)
public class ParkWidgetProviderTest {
	/**
	 * The chain used by one test; context is its application.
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
	public void updateShowsTheStoredParkWithItsFreeSpaces() throws Exception {
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		// Park PK01 is registered for a new widget; the capacity expected below comes from the
		// server's data for it.
		int widgetId = chain.widget(ParkWidgetProvider.class, R.layout.park_widget_box, "PK01", "Parcheggio Stazione", 1, new LatLng(43.7770, 11.2470));

		// Polls until the capacity text isn't empty; if 10000 ms pass first, the checks after it
		// fail.
		chain.waitFor(() -> ((TextView) shadowOf(manager).getViewFor(widgetId).findViewById(R.id.park_widget_box__capacity))
				.getText().length() > 0, 10000);
		View view = shadowOf(manager).getViewFor(widgetId);
		TextView capacity = view.findViewById(R.id.park_widget_box__capacity);
		assertEquals("Parcheggio Stazione", ((TextView) view.findViewById(R.id.park_widget_box__name)).getText().toString());
		// The expected text is built from the app's own park__capacity format with 212 and 600, so
		// a change to that string doesn't break the test.
		assertEquals(String.format(context.getString(R.string.park__capacity), 212, 600), capacity.getText().toString());
		// Only some last-update text is required, since its value depends on the clock.
		assertTrue(((TextView) view.findViewById(R.id.park_widget_box__last_update)).getText().length() > 0);
	}

	@Test
	public void configurationFindsAParkByNameAndPlacesTheWidget() throws Exception {
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		int widgetId = shadowOf(manager).createWidget(ParkWidgetProvider.class, R.layout.park_widget_box);
		// what the widget picker starts for a new widget
		ParkWidgetConfiguration screen = Robolectric.buildActivity(ParkWidgetConfiguration.class, new Intent(
				AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).setup().get();
		View ok = screen.findViewById(R.id.park_widget_configuration__ok);
		screen.searchView.setText("Sant'Ambrogio");
		// Waits for any suggestion, then requires exactly one for "Sant'Ambrogio".
		chain.waitFor(() -> !screen.searchAdapter.items.isEmpty(), 10000);
		assertEquals(1, screen.searchAdapter.items.size());
		// OK stays disabled until a suggestion is picked.
		assertTrue(!ok.isEnabled());
		ListView suggestions = new ListView(screen);
		// The listener gets a ListView over the search view's adapter as its parent; position 0 is
		// the only suggestion.
		suggestions.setAdapter(screen.searchView.getAdapter());
		screen.searchView.getOnItemClickListener().onItemClick(suggestions, null, 0, 0);
		assertTrue(ok.isEnabled());
		ok.performClick();

		// After OK the result is RESULT_OK and the widget is already drawn for the picked park,
		// with 35 and 400 in the capacity format.
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		View view = shadowOf(manager).getViewFor(widgetId);
		assertEquals("Parcheggio Sant'Ambrogio", ((TextView) view.findViewById(R.id.park_widget_box__name)).getText().toString());
		assertEquals(String.format(context.getString(R.string.park__capacity), 35, 400),
				((TextView) view.findViewById(R.id.park_widget_box__capacity)).getText().toString());
		// The stored POIId proves the pick was saved under this widget id; the cursor and database
		// are closed afterwards so no SQLite handle stays open.
		WidgetDatabase database = new WidgetDatabase(context).open();
		Cursor stored = database.queryWidget(widgetId);
		assertTrue(stored.moveToFirst());
		assertEquals("PK02", stored.getString(stored.getColumnIndexOrThrow("POIId")));
		stored.close();
		database.database.close();
	}

	@Test
	public void configurationWithoutAWidgetIdClosesCancelled() {
		// Without EXTRA_APPWIDGET_ID the screen finishes at setup with RESULT_CANCELED.
		ParkWidgetConfiguration screen = Robolectric.buildActivity(ParkWidgetConfiguration.class,
				new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)).setup().get();
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
	}
}
