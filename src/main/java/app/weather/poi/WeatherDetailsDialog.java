/*
 * Shows the weather for the POI held in MapDataCache.poiSearch.current as a dialog. onCreateView
 * inflates the layout into dialogView. onActivityCreated then sets the title, fills the fields
 * through bindWeatherData and sets up the refresh, map and bookmark buttons. bindWeatherData reads
 * the values from the POI description as JSON, and the refresh request replaces poi and binds
 * again. Which buttons appear depends on the city's service settings and on the CALLING_ACTIVITY
 * argument.
 */
package app.weather.poi;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.map.AppState;
import app.map.BookmarkDialogs;
import app.map.DialogTitleFragment;
import app.data.MapDataCache;
import app.data.NamedLatLng;
import app.request.poi.PoiTask;
import app.database.PoiBookmarkAdapter;

import com.google.android.gms.maps.model.LatLng;

import it.zalledor.free2move.BookmarksHome;
import it.zalledor.free2move.Home;
import it.zalledor.free2move.business.genericpoi.GenericGeoPOI;
import it.zalledor.free2move.weather.WeatherMapActivity;
import it.zalledor.temporealeataf.R;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;
import app.gms.parcel.MapHelper;

public class WeatherDetailsDialog extends DialogTitleFragment {
	

	/**
	 * Set in onCreateView, which runs before onActivityCreated, and read by bindWeatherData and
	 * the refresh task.
	 */
	public View dialogView = null;
	public PoiTask weatherTask;
	/**
	 * Stays true unless the PagedWeather service has a Bookmarks parameter.
	 */
	public boolean bookmarksEnabled = true;
	/**
	 * Class name of the opening activity, compared ignoring case.
	 */
	public String callingActivity = null;
	public GenericGeoPOI poi = null;
	public BookmarkDialogs bookmarkHelper;

	public WeatherDetailsDialog() {
		super();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle args = getArguments();
		
		// The POI comes from the shared cache, not the arguments, so it must be set before the
		// dialog is shown.
		poi = MapDataCache.getInstance().poiSearch.current;
		getDialog().setTitle(poi.getName());
		getDialog().setCanceledOnTouchOutside(true);
		
		((TextView)getDialog().findViewById(android.R.id.title)).
			setCompoundDrawablesWithIntrinsicBounds(R.drawable.weather, 0, 0, 0);
		((TextView)getDialog().findViewById(android.R.id.title)).
			setCompoundDrawablePadding(
					getResources().getInteger(R.integer.parameters__dialog_icon_padding));

		// Also replaces the title icon set above with the sun or rain icon.
		bindWeatherData();
		// The selection callback is empty; here the helper only opens the add-bookmark dialog.
		bookmarkHelper = new BookmarkDialogs(getActivity()) {
			@Override
			public void onPlaceSelected(String poiName, LatLng poiLatLng,
					int option) {

			}

		};

		ImageView imgRefresh = (ImageView)getDialog().findViewById(R.id.weather_details__refresh);
		imgRefresh.setVisibility(View.VISIBLE);

		imgRefresh.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Each refresh builds a new PoiTask with the SingleWeather service URL and the
				// hashed password.
				try {
					// 139 is the weather POI type
					weatherTask = new PoiTask(poi.getId(), 
							139, 
							poi.getLocation(),
							AppState.getInstance(getActivity()).getCurrentCity().getService("SingleWeather").url, 
							getResources().getBoolean(R.bool.parameters__use_post_method), 
							MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password))) {
						@Override
						public void onPostExecute(GenericGeoPOI result) {
							// The dialog may have been closed while the request ran.
							if (getActivity() == null) return;
							// A null result keeps the previous POI, so the fields are bound again
							// with the old data.
							poi = result != null ? result : poi;
							dialogView.findViewById(R.id.weather_details__loading).
								setVisibility(View.GONE);
							bindWeatherData();
						}

						@Override
						public void onPreExecute() {
							// Shows the loading view during the request; onPostExecute hides it.
							dialogView.findViewById(R.id.weather_details__loading).
								setVisibility(View.VISIBLE);;
						}
					};
					weatherTask.execute();					

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		if (AppState.getInstance(getActivity()).getCurrentCity().getService("PagedWeather").findParam("Bookmarks") != null) {
			// parseBoolean gives true only for "true" in any letter case, so any other value hides
			// the bookmark button.
			bookmarksEnabled = Boolean.parseBoolean(
					AppState.getInstance(getActivity()).getCurrentCity().getService("PagedWeather").findParam("Bookmarks").value);			
		}
		
		if (args != null && args.getString("CALLING_ACTIVITY") != null) {
			callingActivity = args.getString("CALLING_ACTIVITY");
		}
		
		// hasTwoPanes comes from the parent class. The map button appears in the single-pane layout,
		// or when the dialog is opened from BookmarksHome or Home.
		if (! hasTwoPanes || (callingActivity != null && 
				(callingActivity.equalsIgnoreCase(BookmarksHome.class.getName()) || 
						callingActivity.equalsIgnoreCase(Home.class.getName())))) {
			ImageView view = (ImageView)getDialog().findViewById(R.id.weather_details__map);
			view.setVisibility(View.VISIBLE);

			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// Stores the POI as the selected point and as the current search result,
						// then opens the map activity.
						AppState.getInstance(getActivity()).selectedPoi = 
								new NamedLatLng(poi.getLocation(), poi.getName());
						MapDataCache.getInstance().poiSearch.current = poi;
						Intent mapActivity = new Intent(getActivity(), WeatherMapActivity.class);
						startActivity(mapActivity);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			view.setOnClickListener(listener);
		}

		// The bookmark button shows when bookmarks are enabled and the dialog was not opened from
		// BookmarksHome.
		if (bookmarksEnabled && 
				(callingActivity == null ||
						(callingActivity != null && !callingActivity.equalsIgnoreCase(BookmarksHome.class.getName())))) {
			ImageView imgBookmarks = (ImageView)getDialog().findViewById(R.id.weather_details__bookmarks);
			imgBookmarks.setVisibility(View.VISIBLE);
			// already bookmarked?
			boolean hasBookmark = false;
			PoiBookmarkAdapter db = new PoiBookmarkAdapter(getActivity());
			Cursor crs = null;
			try {
				db.open();
				// Looks up the POI id with the weather type; any row means it is already
				// bookmarked.
				crs = db.fetchPoi(poi.getId(), 139);
				if (crs.getCount() != 0) {
					hasBookmark = true;
				}

			} catch (Exception ex) {
				if (ex.getMessage() != null) {
					getClass().getName();
					ex.getMessage();
				}
			} finally {
				// Runs even when open fails, and closes the cursor only if one was returned.
				if (crs != null) {
					crs.close();
				}
				db.dbHelper.close();
			}

			if (hasBookmark) {
				// A bookmarked POI gets a grey button with no click handler.
				imgBookmarks.setColorFilter(Color.GRAY);
			} else {
				// not bookmarked yet so leave button enabled
				imgBookmarks.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						try {
							// The bookmark is saved with the POI's id, name, weather type and
							// location.
							bookmarkHelper.showAddBookmarkDialog(poi.getId(), poi.getName(), 
									139,
									poi.getLocation());

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});		
			}
		}

		
	}

	public final void bindWeatherData() {
		// Each field starts as error text and the try block overwrites the fields in order, so a
		// missing key leaves that field and the ones after it unchanged. For example, with no
		// humidity key, temperature and wind chill show values and the rest show error text.
		String temperature = getString(R.string.global__retrive_data_error);
		String wc = getString(R.string.global__retrive_data_error);
		String hu = getString(R.string.global__retrive_data_error);
		String ws = getString(R.string.global__retrive_data_error);
		String wd = getString(R.string.global__retrive_data_error);
		String ap = getString(R.string.global__retrive_data_error);
		String rain = getString(R.string.global__retrive_data_error);
		String lastUpdate = getString(R.string.global__retrive_data_error);
		// The sun icon stays unless rain is above zero.
		int drId = R.drawable.weather_sun_pushpin;

		try {
			JSONObject details = new JSONObject(poi.getDescription());
			temperature = details.getString("temperature");
			wc = details.getString("wind_chill");
			hu = details.getString("humidity");
			ws = details.getString("wind_speed");
			wd = details.getString("wind_dir");
			ap = details.getString("atmospheric_pressure");
			// Rain arrives as text: "0.5" gives yes and the rain icon, "0" gives no.
			if (Float.valueOf(details.getString("rain")) > 0.0) {
				rain = getString(R.string.global__yes);
				drId = R.drawable.weather_rain_pushpin;
			} else {
				rain = getString(R.string.global__no);
			}
			// lastUpdate is taken as milliseconds since the epoch and shown as a short date and
			// time in the default locale.
			lastUpdate = DateFormat.getDateTimeInstance(
					DateFormat.SHORT, 
					DateFormat.SHORT,
					Locale.getDefault()).format(
							new Date(details.getLong("lastUpdate")));
		} catch (Exception e) {
			// keep the values read so far, the rest stay as error text
			e.toString();
		}


		((TextView)getDialog().findViewById(android.R.id.title)).
		setCompoundDrawablesWithIntrinsicBounds(
				drId, 0, 0, 0);
		((TextView)getDialog().findViewById(android.R.id.title)).
		setCompoundDrawablePadding(
				getResources().getInteger(R.integer.parameters__dialog_icon_padding));


		// populate weather data
		((TextView)dialogView.
				findViewById(R.id.weather_details__temperature)).
				setText(getString(R.string.weather_details__temperature, temperature));

		((TextView)dialogView.
				findViewById(R.id.weather_details__wind_chill)).
				setText(getString(R.string.weather_details__wind_chill, wc));

		((TextView)dialogView.
				findViewById(R.id.weather_details__humidity)).
				setText(getString(R.string.weather_details__humidity, hu));

		((TextView)dialogView.
				findViewById(R.id.weather_details__wind_speed)).
				setText(getString(R.string.weather_details__wind_speed, ws));

		((TextView)dialogView.
				findViewById(R.id.weather_details__wind_dir)).
				setText(getString(R.string.weather_details__wind_dir, wd));

		((TextView)dialogView.
				findViewById(R.id.weather_details__atmospheric_pressure)).
				setText(getString(R.string.weather_details__atmospheric_pressure, ap));

		((TextView)dialogView.
				findViewById(R.id.weather_details__rain)).
				setText(getString(R.string.weather_details__rain, rain));

		((TextView)dialogView.
				findViewById(R.id.weather_details__last_update)).
				setText(getString(R.string.global__last_update, lastUpdate));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Not attached to the container; the returned view becomes the dialog body.
		dialogView =  inflater.inflate(R.layout.weather_details, container, false);
		return dialogView;

	}	
}
