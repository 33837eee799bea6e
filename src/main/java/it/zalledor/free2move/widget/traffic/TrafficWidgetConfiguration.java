/*
 * Lets the user pick an address for a traffic widget, stores it with the widget id, loads the
 * traffic around it and draws the result on the widget. onCreate reads the widget id and calls
 * setupViews, which wires an autocomplete field. Each edit cancels the previous geocoding task and
 * starts a new one once the text passes a length threshold. Picking an Address suggestion enables
 * the OK button. The OK button calls startTrafficLoad, which needs selectedAddress to be set
 * first; it writes the database row, starts an asynchronous TrafficListTask and sets RESULT_OK,
 * and TrafficWidgetProvider's static methods then draw the outcome.
 */
package it.zalledor.free2move.widget.traffic;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ProgressBar;

import app.gms.parcel.MapHelper;

import org.apache.commons.lang3.StringUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import app.widget.db.WidgetDatabase;
import app.map.SearchResultsAdapter;
import app.data.AddressUtils;
import app.map.task.traffic.TrafficListTask;
import app.data.GeocodingTask;

import it.zalledor.free2move.business.traffic.Traffic;
import it.zalledor.temporealeataf.R;

import java.util.ArrayList;

public class TrafficWidgetConfiguration extends Activity {

	private WidgetDatabase database;
	
	private TrafficListTask trafficTask;
	
	protected int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The result defaults to canceled, so leaving the activity without pressing OK tells the
		// host to discard the new widget; only startTrafficLoad replaces it with RESULT_OK.
		setResult(RESULT_CANCELED);
		setContentView(R.layout.traffic_widget_configuration);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
		}
		// If they gave us an intent without the widget id, just bail.
		if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			// Without a valid id there is no widget to configure, so the activity closes with the
			// canceled result set above.
			finish();
		}

		setupViews();
	}

	@Override
	public void onDestroy() {
		// Cancels a pending geocoding request so its onPostExecute does not update the views of a
		// destroyed activity.
		if (addressSearchTask != null) {
			addressSearchTask.cancel(true);
		}
		super.onDestroy();
	}

	/**
	 * Holds only the latest geocoding request, because each text change cancels and replaces it;
	 * selectedAddress is set only by picking an Address suggestion and is read by
	 * startTrafficLoad.
	 */
	private GeocodingTask addressSearchTask = null;
	private AutoCompleteTextView addressInput = null;
	private SearchResultsAdapter suggestionAdapter = null;
	private Address selectedAddress = null;

	private void setupViews() {
		final Button okButton = (Button) findViewById(R.id.traffic_widget_configuration__ok);
		// Bind the action for the save button.
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled before loading so repeated taps do not start another insert and load;
				// the traffic task re-enables it only when the load fails.
				okButton.setEnabled(false);
				startTrafficLoad();
			}
		});

		findViewById(R.id.traffic_widget_configuration__loading).setVisibility(View.GONE);
		findViewById(R.id.traffic_widget_configuration__autocomplete).setVisibility(View.VISIBLE);
		addressInput = (AutoCompleteTextView) findViewById(R.id.autocomplete__search_for_txt);
		addressInput.setHint(R.string.traffic__widget_description);
		if (this.suggestionAdapter == null) {
			this.suggestionAdapter = new SearchResultsAdapter(this,
					R.layout.ab_autocomplete_item_plus);
		}
		addressInput.setAdapter(this.suggestionAdapter);
		addressInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any edit invalidates the previous pick, so OK stays disabled until an Address
				// suggestion is chosen again.
				okButton.setEnabled(false);
				// The spinner follows the same length test that starts the search below; with a
				// threshold of 3, "Roma" (4 chars) shows it and searches, "Rom" hides it and does
				// not.
				if (s.length() > getResources().getInteger(
						R.integer.parameters__address_completion_threshold)) {
					((ProgressBar) findViewById(R.id.autocomplete__progress))
							.setVisibility(View.VISIBLE);
				} else {
					((ProgressBar) findViewById(R.id.autocomplete__progress))
							.setVisibility(View.GONE);
				}

				if (addressSearchTask != null) {
					addressSearchTask.cancel(true);
				}
				// The query is the trimmed text, searched inside the bounds read from resources;
				// the task is built on every change but executed only when the test below passes.
				addressSearchTask = new GeocodingTask(TrafficWidgetConfiguration.this,
						MapHelper.readBoundsFromResources(TrafficWidgetConfiguration.this), s
								.toString().trim()) {
					public void onPostExecute(ArrayList<Address> result) {
						((ProgressBar) TrafficWidgetConfiguration.this.findViewById(R.id.autocomplete__progress))
								.setVisibility(View.GONE);
						ArrayList<Address> addresses = (ArrayList<Address>) result;
						if (addresses != null) {
							// Replace the previous address suggestions, keeping the other items
							for (int i = TrafficWidgetConfiguration.this.suggestionAdapter.items
									.size() - 1; i >= 0; i--) {
								if (TrafficWidgetConfiguration.this.suggestionAdapter.items
										.get(i) instanceof Address) {
									TrafficWidgetConfiguration.this.suggestionAdapter.items.remove(i);
								}
							}
							TrafficWidgetConfiguration.this.suggestionAdapter.notifyDataSetChanged();
							TrafficWidgetConfiguration.this.suggestionAdapter.items.addAll(addresses);
							TrafficWidgetConfiguration.this.suggestionAdapter.notifyDataSetChanged();
						}
					};
				};
				if (!StringUtils.equals(s, "")
						&& StringUtils.length(s) > getResources().getInteger(
								R.integer.parameters__address_completion_threshold)) {
					addressSearchTask.execute();
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		addressInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long arg) {
				// Only Address entries count as a selection; any other entry just hides the
				// spinner.
				if (adapter.getItemAtPosition(position) instanceof Address) {
					TrafficWidgetConfiguration.this.selectedAddress = (Address) adapter.getItemAtPosition(position);
					// setText fires onTextChanged, which disables OK and may show the spinner, so
					// OK is enabled and the spinner hidden only after this call.
					addressInput.setText(AddressUtils
							.formatAddressLine(TrafficWidgetConfiguration.this.selectedAddress));
					okButton.setEnabled(true);
				}

				((ProgressBar) findViewById(R.id.autocomplete__progress))
						.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Stores the selected address for this widget, loads its traffic and
	 * returns the widget id as result.
	 */
	private void startTrafficLoad() {
		final TrafficWidgetConfiguration activity = this;
		// Relies on selectedAddress being set, which the OK button guarantees because it is
		// enabled only after an Address is picked.
		LatLng point = new LatLng(selectedAddress.getLatitude(),
				selectedAddress.getLongitude());
		try {
			if (this.database == null) {
				database = new WidgetDatabase(this);
			}
			database.open();
			// The row is keyed by widget id and holds the formatted address twice, the value 4 and
			// the point; TrafficWidgetProvider.onUpdate later reads its Name, Latitude and
			// Longitude columns.
			database.insertWidget(this.widgetId,
					AddressUtils.formatAddressLine(this.selectedAddress),
					AddressUtils.formatAddressLine(this.selectedAddress),
					4, point);
			String.format("Insert %d - %s", this.widgetId,
					AddressUtils.formatAddressLine(this.selectedAddress));
		} catch (Exception e) {
			if (e.getMessage() != null) {
				this.getClass().getName();
				e.getMessage();
			}
		} finally {
			// Closed whether or not the insert succeeded; the traffic load below runs either way.
			closeDatabase();
		}

		String.format("Traffic to load: %s",
				AddressUtils.formatAddressLine(this.selectedAddress));
		// The search area is the point expanded by the default traffic radius, combined with the
		// bounds read from resources.
		final LatLngBounds bounds = MapHelper.expandBounds(
				point,
				getResources()
						.getInteger(
								R.integer.preferences__traffic_radius_default),
				MapHelper.readBoundsFromResources(this));
		// Built with the same arguments TrafficWidgetProvider.onUpdate uses, so the first load and
		// later refreshes query the same way; the password is hashed with a time bucket for each
		// request.
		this.trafficTask = new TrafficListTask(
				bounds,
				getResources().getString(R.string.widget_parameters__traffic_url),
				point, 3, 0b111111111,
				getResources().getBoolean(R.bool.parameters__use_post_method),
				MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password))) {
			@SuppressWarnings("unchecked")
			@Override
			public void onPostExecute(ArrayList<Traffic> result) {
				ArrayList<Traffic> items = (ArrayList<Traffic>) result;
				// On success the widget shows the items and the activity finishes; on failure the
				// widget shows the error and OK is re-enabled so the user can retry from the
				// still-open activity.
				if (items != null) {
					String.format("Traffic onPostExecute %s", items.size());					
					TrafficWidgetProvider
						.showTrafficItems(activity,
							AppWidgetManager.getInstance(activity),
							widgetId,
							AddressUtils.formatAddressLine(selectedAddress),
							items);
					finish();
				} else {
					TrafficWidgetProvider
						.showLoadError(activity,
							AppWidgetManager.getInstance(activity),
							widgetId,
							AddressUtils.formatAddressLine(selectedAddress));
					findViewById(R.id.traffic_widget_configuration__ok).setEnabled(true);
				}
			}
					
		};
		// execute returns at once, so RESULT_OK is set before the load finishes and the widget is
		// kept even if the user leaves while it is loading.
		this.trafficTask.execute();
		
		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, this.widgetId);
		setResult(RESULT_OK, resultValue);
	}

	/**
	 * Closes the helper's underlying database handle, and does nothing when no helper was ever
	 * created.
	 */
	private void closeDatabase() {
		if (this.database != null) {
			this.database.database.close();
		}
	}

}
