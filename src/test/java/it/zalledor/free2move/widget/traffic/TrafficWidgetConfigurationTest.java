/*
 * Drives the traffic widget's configuration activity end to end under Robolectric. A widget is
 * registered with the shadow AppWidgetManager and the GeocoderTable shadow is loaded with two
 * addresses. The activity is then started with that widget's id, and typing a query produces one
 * suggestion. Choosing it fills the field and enables OK, and OK returns RESULT_OK with the same
 * id. The widget's views then show the chosen address and its incidents. The try-with-resources
 * closes the AppChain even when an assertion fails.
 */
package it.zalledor.free2move.widget.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import it.zalledor.free2move.AppChain;
import it.zalledor.free2move.GeocoderTable;
import it.zalledor.temporealeataf.R;

/** The traffic widget's configuration, as the widget picker starts it: an address in the widget's area, then its incidents. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeocoderTable.class)
public class TrafficWidgetConfigurationTest {
	@Test
	public void chosenAddressShowsTheIncidentsAroundIt() throws Exception {
		try (AppChain chain = new AppChain()) {
			chain.home(0);
			AppWidgetManager manager = AppWidgetManager.getInstance(chain.app);
			// createWidget binds a new widget id to TrafficWidgetProvider with the box layout, so
			// the activity has an id to return and getViewFor can read the widget's views
			// afterwards.
			int widgetId = shadowOf(manager).createWidget(TrafficWidgetProvider.class, R.layout.traffic_widget_box);
			// the geocoder knows the station square and a street of another town, outside the widget's area
			GeocoderTable.places(GeocoderTable.address("Piazza Maggiore, Bologna", 44.4939, 11.3428),
					GeocoderTable.address("Piazza della Stazione, Firenze", 43.7770, 11.2470));

			Activity config = chain.start(new Intent(chain.app, TrafficWidgetConfiguration.class)
					.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
			View ok = config.findViewById(R.id.traffic_widget_configuration__ok);
			AutoCompleteTextView input = config.findViewById(R.id.autocomplete__search_for_txt);
			input.setText("Piazza della Stazione");
			// Typing alone must not enable OK; only choosing a suggestion does.
			assertFalse(ok.isEnabled());
			// Suggestions arrive asynchronously, so the test waits (limit 5000) for the adapter to
			// have rows. Exactly one of the two geocoder addresses must then be offered, and the
			// progress view must be hidden again.
			chain.waitFor(() -> input.getAdapter().getCount() > 0, 5000);
			assertEquals(1, input.getAdapter().getCount());
			assertEquals(View.GONE, config.findViewById(R.id.autocomplete__progress).getVisibility());

			// a tap on the suggestion in the drop-down list
			ListView dropDown = new ListView(config);
			// A ListView over the same adapter is passed as the parent so that the click listener
			// can read row 0 from it without the real drop-down being shown.
			dropDown.setAdapter(input.getAdapter());
			input.getOnItemClickListener().onItemClick(dropDown, null, 0, 0);
			// Choosing the row writes the full suggestion text into the field.
			assertEquals("Piazza della Stazione, Firenze", input.getText().toString());
			assertTrue(ok.isEnabled());
			ok.performClick();
			// The result must be RESULT_OK and carry the same widget id; the default of -1 makes a
			// missing extra fail the comparison.
			assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
			assertEquals(widgetId, shadowOf(config).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
			// Waiting for isFinishing confirms the activity closes itself after OK.
			chain.waitFor(config::isFinishing, 5000);

			// The widget must now show the chosen address as its name and at least one incident
			// row, the first being the expected incident.
			View view = shadowOf(manager).getViewFor(widgetId);
			assertEquals("Piazza della Stazione, Firenze", ((TextView) view.findViewById(R.id.traffic_widget_box__name)).getText().toString());
			ViewGroup items = view.findViewById(R.id.traffic_widget_box__items);
			assertTrue(items.getChildCount() > 0);
			assertEquals("Incidente in Viale Belfiore, una corsia chiusa",
					((TextView) items.getChildAt(0).findViewById(R.id.widget_traffic_item__description)).getText().toString());
		}
	}
}
