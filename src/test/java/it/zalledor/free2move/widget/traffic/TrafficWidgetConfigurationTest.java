package it.zalledor.free2move.widget.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import it.zalledor.free2move.AppChain;
import it.zalledor.temporealeataf.R;

/** The traffic widget's configuration, as the widget picker starts it: an address in the widget's area, then its incidents. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TrafficWidgetConfigurationTest.GeocoderHost.class)
public class TrafficWidgetConfigurationTest {
	/** The device's geocoder: Robolectric's own answers only the listener form, which the app does not call. */
	@Implements(Geocoder.class)
	public static class GeocoderHost {
		static List<Address> known = new ArrayList<Address>();

		@Implementation
		protected List<Address> getFromLocationName(String name, int maxResults) {
			return new ArrayList<Address>(known.subList(0, Math.min(maxResults, known.size())));
		}
	}

	static Address address(String line, double lat, double lon) {
		Address a = new Address(Locale.ITALY);
		a.setAddressLine(0, line);
		a.setLatitude(lat);
		a.setLongitude(lon);
		return a;
	}

	@Test
	public void chosenAddressShowsTheIncidentsAroundIt() throws Exception {
		try (AppChain chain = new AppChain()) {
			chain.home(0);
			AppWidgetManager manager = AppWidgetManager.getInstance(chain.app);
			int widgetId = shadowOf(manager).createWidget(TrafficWidgetProvider.class, R.layout.traffic_widget_box);
			// the geocoder knows the station square and a street of another town, outside the widget's area
			GeocoderHost.known = Arrays.asList(
					address("Via Roma 1, Bologna", 44.4949, 11.3426), address("Piazza della Stazione, Firenze", 43.7770, 11.2470));

			Activity config = chain.start(new Intent(chain.app, TrafficWidgetConfiguration.class)
					.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
			View ok = config.findViewById(R.id.traffic_widget_configuration__ok);
			AutoCompleteTextView input = config.findViewById(R.id.autocomplete__search_for_txt);
			input.setText("Piazza della Stazione");
			assertFalse(ok.isEnabled());
			chain.waitFor(() -> input.getAdapter().getCount() > 0, 5000);
			assertEquals(1, input.getAdapter().getCount());

			// a tap on the suggestion in the drop-down list
			ListView dropDown = new ListView(config);
			dropDown.setAdapter(input.getAdapter());
			input.getOnItemClickListener().onItemClick(dropDown, null, 0, 0);
			assertEquals("Piazza della Stazione, Firenze", input.getText().toString());
			assertTrue(ok.isEnabled());
			ok.performClick();
			assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
			assertEquals(widgetId, shadowOf(config).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
			chain.waitFor(config::isFinishing, 5000);

			View view = shadowOf(manager).getViewFor(widgetId);
			assertEquals("Piazza della Stazione, Firenze", ((TextView) view.findViewById(R.id.traffic_widget_box__name)).getText().toString());
			ViewGroup items = view.findViewById(R.id.traffic_widget_box__items);
			assertTrue(items.getChildCount() > 0);
			assertEquals("Incidente in Viale Belfiore, una corsia chiusa",
					((TextView) items.getChildAt(0).findViewById(R.id.widget_traffic_item__description)).getText().toString());
		}
	}
}
