/*
 * Shows the scheduled times of one line at one stop for a chosen day. onCreate takes the current
 * line and stop from MapDataCache, sets currentDate to midnight UTC and, on a fresh start, runs
 * two background requests. ValidityTask stores the allowed date range in routeState.routeInfo for
 * the date picker. RoutesByLineTask feeds displayRoutes, which caches the trips in
 * routeState.routeLines and binds RouteLinesAdapter. Picking a different day in updateView reloads
 * the trips, and onSaveInstanceState keeps the date so a restore can redraw from the cached trips.
 */
package it.zalledor.free2move.stoppoint;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.foound.widget.AmazingListView;
import com.google.android.gms.maps.model.LatLng;

import app.map.AppState;
import app.map.BaseMapActivity;
import app.map.DatePickerFragment;
import app.data.HttpClientUtil;
import app.data.MapDataCache;
import app.transit.query.RouteLineListTask;
import app.transit.query.TimeRange;

import com.foound.widget.AmazingAdapter;
import app.gms.parcel.MapHelper;

import it.zalledor.free2move.business.stoppoint.Line;
import it.zalledor.free2move.business.stoppoint.RouteLine;
import it.zalledor.free2move.business.stoppoint.Schedule;
import it.zalledor.free2move.business.stoppoint.StopPoint;
import it.zalledor.temporealeataf.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Activity for bus schedules
 */
public class ScheduledTimeActivity extends BaseMapActivity {

	/** date selector */
	public EditText dateField;
	/**
	 * Stays null until displayRoutes first gets a non-empty result, which is why every visibility
	 * change checks it for null.
	 */
	public AmazingListView listView;
	/** trips loading task */
	public RoutesByLineTask routesTask;
	/** valid date intervals loading task */
	public ValidityTask validityTask;
	/**
	 * Line, stop and day of the schedule; the first two come from MapDataCache, and currentDate
	 * always holds midnight UTC of the selected day.
	 */
	public Line line;
	public StopPoint stopPoint;
	public Calendar currentDate;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.scheduled_time);

			// Both values must be set in the cache before this screen starts; setupActionBar reads
			// their names right after.
			line = MapDataCache.getInstance().lines.current;
			stopPoint = MapDataCache.getInstance().stopPoints.current;

			setupActionBar();

			// Truncating to midnight UTC makes the date a whole day, e.g. 14:35 UTC becomes
			// 00:00:00.000 UTC of the same day, the same form onDateSet builds, so compareTo there
			// detects only a change of day.
			currentDate = Calendar.getInstance(TimeZone
					.getTimeZone("UTC"));
			currentDate.set(Calendar.HOUR_OF_DAY, 0);
			currentDate.set(Calendar.MINUTE, 0);
			currentDate.set(Calendar.SECOND, 0);
			currentDate.set(Calendar.MILLISECOND, 0);

			// A fresh start queries validity and trips. A restore reuses the trips cached in
			// routeState.routeLines with no new request, and a missing or zero saved date loads
			// nothing.
			if (savedInstanceState == null) {
				loadValidity();

				loadRoutes();
			} else {
				// getLong returns 0 when the key is absent, which this check treats as nothing
				// saved.
				if (savedInstanceState.getLong("CURRENT_DATE") != 0) {
					currentDate.setTimeInMillis(savedInstanceState
							.getLong("CURRENT_DATE"));
					displayRoutes(MapDataCache.getInstance().routeState.routeLines);
				}
			}

			// Runs last so the date field shows currentDate after any restore.
			updateView();
		} catch (Exception ex) {
			// A screen without its line or stop cannot work: the user is told and it closes.
			Toast.makeText(this, getString(R.string.global__retrive_data_error), Toast.LENGTH_LONG).show();
			finish();
		}

	}

	/**
	 * Get the trips for the current bus line and option settings
	 */
	public final void loadRoutes() {
		// The token is derived from the configured password by MapHelper.hashWithTimeBucket, and
		// the endpoint is the city's RoutesByLine service. Each call builds a new task and
		// replaces routesTask.
		routesTask = new RoutesByLineTask(
				AppState.getInstance(this).getCurrentCity().location,
				AppState.getInstance(this).getCurrentCity()
						.getService("RoutesByLine").url, line,
				getResources().getBoolean(
						R.bool.parameters__use_post_method),
				MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password)));
		// The filters are set before execute(), which starts the request for this stop on
		// currentDate.
		routesTask.setStops(false);
		routesTask.setSchedules(true);
		routesTask.setActive(false);
		routesTask.setDate(currentDate.getTime());
		routesTask.setStopId(stopPoint.getId());
		routesTask.execute();
	}

	/**
	 * Gets the valid dates for the current location
	 */
	public final void loadValidity() {
		// The anonymous subclass only adds onPostExecute; a failed request yields null, which
		// leaves routeInfo null so the picker opens without a range.
		validityTask = new ValidityTask(getApplicationContext(), AppState.getInstance(this)
				.getCurrentCity().location, AppState.getInstance(this)
				.getCurrentCity().getService("ScheduledTimeValidity").url) {

			@Override
			public void onPostExecute(Object result) {
				TimeRange range = (TimeRange) result;
				// Kept in the shared cache so later clicks on the date field can bound the picker.
				MapDataCache.getInstance().routeState.routeInfo = range;
			};
		};
		validityTask.execute();
	}

	/**
	 * Task that loads the valid time range for the calendar dates selector for
	 * the current location
	 */
	public class ValidityTask extends AsyncTask<Void, Void, Object> {

		/**
		 * Request state, filled once by the constructor and sent unchanged by doInBackground.
		 */
		public Context context;
		public String url;
		public LatLng location;
		public JSONObject params = new JSONObject();

		/**
		 * Builds the request body with lat, lon and the hashed token s. A JSON error is swallowed
		 * and leaves params partly filled.
		 */
		public ValidityTask(Context ctx, final LatLng location,
				final String url) {
			this.context = ctx;
			this.url = url;
			this.location = location;

			try {
				params.put("lat", this.location.latitude);
				params.put("lon", this.location.longitude);
				params.put("s", MapHelper.hashWithTimeBucket(this.context.getString(R.string.parameters__authentication_password)));

			} catch (Exception ex) {
				ex.getMessage();
			}
		}

		@Override
		public Object doInBackground(Void... params) {
			try {
				// Uses the outer activity's resources to pick POST or GET. Any network or parse
				// error is swallowed and returns null.
				final String value = HttpClientUtil.request(this.url,
						this.params,
						getResources().getBoolean(
								R.bool.parameters__use_post_method));
				JSONObject jsonObject = new JSONObject(value);
				return new TimeRange(jsonObject);
			} catch (Exception ex) {
				ex.getMessage();
			}
			return null;
		}

	}

	/**
	 * Task that loads the list of trips filtered by lines
	 */
	public class RoutesByLineTask extends RouteLineListTask {

		/**
		 * Passes only the line id to RouteLineListTask; the other filters come from the setters in
		 * loadRoutes.
		 */
		public RoutesByLineTask(final LatLng coordinate, final String endPoint,
				final Line line, final boolean usePost,
				final String authenticationToken) {
			super(coordinate, endPoint, line.getId(), usePost, authenticationToken);
		}

		@Override
		public void onPostExecute(Object result) {
			// Unchecked cast; a null result still reaches displayRoutes, which shows the error
			// text. Exceptions while drawing are swallowed.
			ArrayList<RouteLine> locations = (ArrayList<RouteLine>) result;
			try {
				displayRoutes(locations);
			} catch (Exception ex) {
			}

		}

		@Override
		public void onPreExecute() {
			// Shows the spinner and hides the empty message and any old list while the request
			// runs.
			ScheduledTimeActivity.this.findViewById(
					R.id.amazing_list_view__loading).setVisibility(View.VISIBLE);
			ScheduledTimeActivity.this.findViewById(R.id.no_items_found)
					.setVisibility(View.GONE);
			if (listView != null) {
				listView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Shows the calendar selector date
	 */
	@Override
	public void updateView() {
		// The field shows currentDate in the default locale's LONG date format and opens the
		// picker on click.
		dateField = (EditText) findViewById(R.id.scheduled_time__date_txt);
		dateField.setText(DateFormat.getDateInstance(
				DateFormat.LONG).format(currentDate.getTime()));
		dateField.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The static listener is replaced on each click, so only the latest picker
				// dialog's callback is active.
				DatePickerFragment fragment = DatePickerFragment.newInstance(
						ScheduledTimeActivity.this, currentDate);
				DatePickerFragment.listener = new DatePickerFragment.DateSetListener() {

					@Override
					public void onDateSet(int year, int monthOfYear, int dayOfMonth) {
						// The old value is copied first because currentDate is changed in place
						// below.
						Calendar previes = (Calendar) currentDate.clone();
						Calendar newValue = Calendar
								.getInstance(TimeZone
										.getTimeZone("UTC"));
						// clear() zeroes every field, so newValue is midnight UTC of the picked
						// day, the same form onCreate uses; e.g. picking the day already shown
						// gives compareTo 0 and no reload.
						newValue.clear();
						newValue.set(year, monthOfYear, dayOfMonth);
						currentDate.setTime(newValue.getTime());
						dateField.setText(DateFormat.getDateInstance(
								DateFormat.LONG).format(currentDate.getTime()));
						if (currentDate.compareTo(previes) != 0) {
							// if new date is different from the previous one
							// load data for the new date
							loadRoutes();
						}
					}
				};
				// The range is only available once ValidityTask has finished successfully.
				if (MapDataCache.getInstance().routeState.routeInfo != null) {
					fragment.dateRange = MapDataCache.getInstance().routeState.routeInfo;
				}
				fragment.show(getSupportFragmentManager(),
						"date_picker_dialog_fragment");
			}
		});
	}

	/**
	 * Loads and runs the data adapter for the list of trips for the selected
	 * bus line
	 */
	public final void displayRoutes(final ArrayList<RouteLine> routes) {
		// Ends the loading state started in onPreExecute.
		ScheduledTimeActivity.this.findViewById(R.id.amazing_list_view__loading)
				.setVisibility(View.GONE);
		if (listView != null) {
			listView.setVisibility(View.VISIBLE);
		}
		// Null (a failed request) and an empty list both show the retrieve error.
		if (routes == null || routes.isEmpty()) {
			ScheduledTimeActivity.this.findViewById(R.id.no_items_found)
					.setVisibility(View.VISIBLE);
			((TextView) ScheduledTimeActivity.this
					.findViewById(R.id.no_items_found))
					.setText(R.string.global__retrive_data_error);
			// The trips of an earlier day are not shown beside the error.
			if (listView != null) {
				listView.setVisibility(View.GONE);
			}
		} else {
			// Only non-empty results are cached, so a restore redraws the last good list.
			MapDataCache.getInstance().routeState.routeLines = routes;
			// A new adapter is created for each result rather than updating the old one.
			listView = (AmazingListView) findViewById(R.id.amazing_list_view__list);

			listView.setAdapter(new RouteLinesAdapter(routes));
		}
	}

	/**
	 * Adapter for the trip list
	 */
	public class RouteLinesAdapter extends AmazingAdapter {

		/**
		 * One entry per trip; sections are keyed by each trip's id.
		 */
		public ArrayList<RouteLine> routes;

		public RouteLinesAdapter(final ArrayList<RouteLine> routes) {
			this.routes = routes;
		}

		@Override
		public View getAmazingView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused and its text overwritten below.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.scheduled_time_item, null);
			}

			// recycled rows are bound again to the schedules of this position
			StringBuilder sb = new StringBuilder();
			// Joins each schedule time in the SHORT time format followed by a space, e.g. three
			// departures give "08:05 08:35 09:05 " in a 24-hour locale.
			for (int i = 0; i < this.routes.get(position).getSchedules().size(); i++) {
				sb.append(DateFormat
						.getTimeInstance(DateFormat.SHORT)
						.format(((Schedule) this.routes.get(position).getSchedules().get(i))
								.getDate()));
				sb.append(' ');
			}
			((TextView) convertView
					.findViewById(R.id.scheduled_time_item__schedules))
					.setText(sb);
			return convertView;
		}

		@Override
		public void onNextPageRequested(int position) {
		}

		@Override
		public void bindSectionHeader(View v, int position, boolean isVisible) {
			// A visible header shows the name of the trip at the start of this row's section.
			if (isVisible) {
				v.findViewById(R.id.scheduled_time_item__header)
						.setVisibility(View.VISIBLE);
				((TextView) v.findViewById(R.id.scheduled_time_item__header))
						.setText(this.routes.get(
								getSectionForPosition(position)).getName());
			} else {
				v.findViewById(R.id.scheduled_time_item__header)
						.setVisibility(View.GONE);
			}
		}

		@Override
		public void configurePinnedHeader(View v, int section, int position) {
			((TextView) v).setText(getSections()[getSectionForPosition(section)]);
		}

		@Override
		public int getCount() {
			// One row per trip.
			return this.routes.size();
		}

		@Override
		public Object getItem(int position) {
			return this.routes.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the row id.
			return position;
		}

		@Override
		public int getPositionForSection(int section) {
			// Clamps the section into range, e.g. -1 becomes 0 and 5 with three trips becomes 2,
			// then returns the first trip whose id matches. With no trips the loop never runs and
			// 0 is returned.
			if (section < 0) {
				section = 0;
			}
			if (section >= getSections().length) {
				section = getSections().length - 1;
			}
			int position = 0;
			for (int i = 0; i < this.routes.size(); i++) {
				if (this.routes.get(i).getId()
						.equals(getSections()[section])) {
					position = i;
					break;
				}
			}
			return position;
		}

		@Override
		public int getSectionForPosition(int position) {
			// Linear search for the first section whose id equals this trip's id, so duplicate ids
			// map to the first, e.g. ids A, B, A put position 2 in section 0. No match gives 0.
			int section = 0;
			for (int i = 0; i < getSections().length; i++) {
				if (this.routes
						.get(position).getId()
						.equals(getSections()[i])) {
					section = i;
					break;
				}
			}
			return section;
		}

		@Override
		public String[] getSections() {
			// Rebuilt on every call, one entry per trip in list order.
			String[] sections = new String[this.routes.size()];
			for (int i = 0; i < this.routes.size(); i++) {
				sections[i] = this.routes.get(i).getId();
			}
			return sections;
		}

	}

	/**
	 * Save the date Calendar to persist it on stop and start
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored as epoch milliseconds; onCreate treats 0 as no saved date.
		outState.putLong("CURRENT_DATE", currentDate.getTimeInMillis());
	}

	/**
	 * Menu initialization
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Home and mode items come first; help, voice, settings and layer items follow as their
		// conditions allow.
		addHomeItem(menu);
		addModeItems(menu);
		if (getResources().getBoolean(R.bool.parameters__show_help)) {
			addHelpItem(menu);
		}
		// The voice item needs both a VoiceRecognition service for the city and MapHelper.isSpeechRecognitionAvailable(this) to
		// return true.
		if (AppState.getInstance(this).getCurrentCity().getService("VoiceRecognition") != null
				&& MapHelper.isSpeechRecognitionAvailable(this))
			addVoiceSearchItem(menu);
		addSettingsItem(menu);
		// The layer item is added only on single-pane layouts when viewMode is 1.
		if (!hasTwoPanes
				&& viewMode == 1) {
			addLayerItem(menu);
		}
		return true;
	}

	/**
	 * Title is the stop name and subtitle the line name, both from the cached selection.
	 */
	public void setupActionBar() {
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setTitle(stopPoint.getName());
		getSupportActionBar().setSubtitle(line.getName());
		getSupportActionBar().setIcon(R.drawable.stop_point);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

}
