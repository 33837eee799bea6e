/*
 * Loads one weather POI for a bookmark box. onPreExecute shows the box's spinner. onPostExecute
 * copies the fresh POI into the matching entry of the shared MapDataCache search result, then
 * fills the temperature, rain and last update fields from the POI's JSON description.
 */
package app.map;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import app.data.MapDataCache;
import app.request.poi.PoiTask;
import it.zalledor.free2move.business.genericpoi.GenericGeoPOI;
import it.zalledor.temporealeataf.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class WeatherBoxUpdater extends PoiTask {

	public final RelativeLayout layout;
	public final BookmarksActivity host;
	
	public WeatherBoxUpdater(BookmarksActivity activity, String baseUrl,
			int maxSize, LatLng location, String trackerId, boolean usePost,
			String password, RelativeLayout layout) {
		super(baseUrl, maxSize, location, trackerId, usePost, password);
		this.host = activity;
		this.layout = layout;
	}

	@Override
	public void onPreExecute() {
		layout.findViewById(R.id.bookmark_weather_box__loading).setVisibility(View.VISIBLE);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onPostExecute(GenericGeoPOI result) {

		GenericGeoPOI poi = (GenericGeoPOI) result;

		// indexOf finds the cached entry equal to the returned POI; a null result or no match
		// leaves the cache unchanged.
		int index = poi == null ? -1
				: MapDataCache.getInstance().poiSearch.result.second
						.indexOf(poi);
		if (index >= 0) {
			GenericGeoPOI genericGeoPOI = MapDataCache
					.getInstance().poiSearch.result.second
					.get(index);

			genericGeoPOI.setDescription(poi.getDescription());
			genericGeoPOI.setUrl(poi.getUrl());
			genericGeoPOI.setAddress(poi.getAddress());
		}
		
		layout.findViewById(R.id.bookmark_weather_box__loading).setVisibility(View.GONE);
		layout.findViewById(R.id.bookmark_weather_box__rain).setVisibility(View.VISIBLE);
		layout.findViewById(R.id.bookmark_weather_box__temperature).setVisibility(View.VISIBLE);
		layout.findViewById(R.id.bookmark_weather_box__last_update).setVisibility(View.VISIBLE);

		// Every field starts as the error text and keeps it unless parsing reaches it. Parsing
		// stops at the first failure, so with a valid temperature but no rain key only the
		// temperature is shown.
		String temperatureString = host.getString(R.string.global__retrive_data_error);
		String rainString = host.getString(R.string.global__retrive_data_error);
		String lastUpdateString = host.getString(R.string.global__retrive_data_error);

		try {

			// A null poi, or a description that is not a JSON object, throws here and leaves all
			// three fields as error text.
			JSONObject tmpO = new JSONObject(poi.getDescription());

			temperatureString = tmpO.getString("temperature");
			int rain = tmpO.getInt("rain");
			// Any rain value above 0 reads as yes; 0 or a negative value reads as no.
			rainString = rain > 0 ? host.getString(R.string.global__yes) : host.getString(R.string.global__no);
			// lastUpdate is taken as milliseconds since the epoch and formatted as a short date
			// and time for the default locale.
			lastUpdateString = DateFormat.getDateTimeInstance(
					DateFormat.SHORT, DateFormat.SHORT, Locale.getDefault())
					.format(new Date(tmpO.getLong("lastUpdate")));
			
		} catch (Exception e) {
			e.toString();
		}

		((TextView) layout.findViewById(R.id.bookmark_weather_box__temperature))
				.setText(host.getString(R.string.weather_details__temperature,
				temperatureString));
		((TextView) layout.findViewById(R.id.bookmark_weather_box__rain))
				.setText(host.getString(R.string.weather_details__rain,
				rainString));
		((TextView) layout.findViewById(R.id.bookmark_weather_box__last_update))
				.setText(host.getString(R.string.weather_details__last_update,
				lastUpdateString));
	}
}
