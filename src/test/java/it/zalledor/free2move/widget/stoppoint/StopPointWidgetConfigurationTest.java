/*
 * Tests StopPointWidgetConfiguration as the widget picker starts it: configure sets the configure
 * action and the class on the caller's intent and starts it through the AppChain. A name typed
 * into searchField fills the adapter with StopPoint items, and a drop-down pick enables OK. OK
 * stores the stop for the widget id in WidgetDatabase, and the screen finishes once the widget
 * shows departures. A name with no match leaves OK off, and an intent without a widget id cancels.
 */
package it.zalledor.free2move.widget.stoppoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.widget.db.WidgetDatabase;
import it.zalledor.free2move.AppChain;
import it.zalledor.free2move.business.stoppoint.StopPoint;
import it.zalledor.temporealeataf.R;

/** The stop-point widget's configuration, as the widget picker starts it: a stop found by name, saved, then its departures. */
@RunWith(RobolectricTestRunner.class)
public class StopPointWidgetConfigurationTest {
	/** What the widget picker starts for a new widget. */
	static StopPointWidgetConfiguration configure(AppChain chain, Intent picker) {
		// setAction and setClass change and return the same intent, so the widget id extra the
		// caller put on it goes along.
		return (StopPointWidgetConfiguration) chain.start(picker.setAction(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
				.setClass(chain.app, StopPointWidgetConfiguration.class));
	}

	static List<String> suggestions(StopPointWidgetConfiguration screen) {
		List<String> names = new ArrayList<String>();
		// Every item is cast to StopPoint, so the adapter must hold only stops.
		for (Object item : screen.adapter.items)
			names.add(((StopPoint) item).getName());
		return names;
	}

	@Test
	public void stopFoundByNameIsSavedAndTheWidgetShowsItsDepartures() throws Exception {
		try (AppChain chain = new AppChain()) {
			AppWidgetManager manager = AppWidgetManager.getInstance(chain.app);
			int widgetId = shadowOf(manager).createWidget(StopPointWidgetProvider.class, R.layout.stop_point_widget_box);
			StopPointWidgetConfiguration screen = configure(chain, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
			View ok = screen.findViewById(R.id.stop_point_widget_configuration__ok);

			screen.searchField.setText("Santa");
			// Waits for both matches of "Santa"; the order checked next is the adapter's.
			assertTrue(chain.waitFor(() -> screen.adapter.items.size() == 2, 5000));
			assertEquals("[Stazione Santa Maria Novella, Santa Croce]", suggestions(screen).toString());
			assertFalse(ok.isEnabled());

			// a tap on the second suggestion in the drop-down list
			ListView dropDown = new ListView(screen);
			dropDown.setAdapter(screen.searchField.getAdapter());
			// Index 1 picks Santa Croce, which also fills the field with its name.
			screen.searchField.getOnItemClickListener().onItemClick(dropDown, null, 1, 1);
			assertEquals("Santa Croce", screen.searchField.getText().toString());
			assertTrue(ok.isEnabled());
			ok.performClick();
			assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
			// The result carries the same widget id back; the default of -1 makes a missing extra
			// fail the check.
			assertEquals(widgetId, shadowOf(screen).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));

			WidgetDatabase database = new WidgetDatabase(chain.app).open();
			Cursor stored = database.queryWidget(widgetId);
			assertTrue(stored.moveToFirst());
			// Santa Croce is saved as FI004.
			assertEquals("FI004", stored.getString(stored.getColumnIndexOrThrow("POIId")));
			stored.close();
			database.database.close();

			// once the departures arrive the screen closes and the widget shows them
			assertTrue(chain.waitFor(screen::isFinishing, 5000));
			View view = shadowOf(manager).getViewFor(widgetId);
			assertEquals("Santa Croce", ((TextView) view.findViewById(R.id.stop_point_widget_box__name)).getText().toString());
			// Any schedule row is enough here; StopPointWidgetTest checks the row count.
			assertTrue(((ViewGroup) view.findViewById(R.id.stop_point_widget_box__shedules)).getChildCount() > 0);
		}
	}

	@Test
	public void aNameNoStopHasLeavesOkOffAndAPickerWithoutAWidgetIdCancels() throws Exception {
		try (AppChain chain = new AppChain()) {
			int widgetId = shadowOf(AppWidgetManager.getInstance(chain.app)).createWidget(StopPointWidgetProvider.class,
					R.layout.stop_point_widget_box);
			StopPointWidgetConfiguration screen = configure(chain, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
			screen.searchField.setText("Xyzzy");
			// With no match the item count never changes, so the wait is on the search task
			// finishing instead.
			chain.waitFor(() -> screen.searchTask.getStatus() == android.os.AsyncTask.Status.FINISHED, 5000);
			assertEquals("[]", suggestions(screen).toString());
			assertFalse(screen.findViewById(R.id.stop_point_widget_configuration__ok).isEnabled());
			// A search that finds nothing doesn't close the screen.
			assertFalse(screen.isFinishing());

			// Same chain, plain intent without the extra: the screen finishes at once with
			// RESULT_CANCELED.
			StopPointWidgetConfiguration noId = configure(chain, new Intent());
			assertTrue(noId.isFinishing());
			assertEquals(Activity.RESULT_CANCELED, shadowOf(noId).getResultCode());
		}
	}
}
