/*
 * Reacts to each camera change on the weather map by fetching or clearing POIs, depending on zoom.
 * The first call adds the selected-POI marker. Once a previous zoom is known, a zoom at or above
 * the configured minimum cancels any running search, caches the camera and starts a new search
 * over the visible region. A changed zoom below the minimum can show a toast and caches the camera
 * at the minimum zoom. It then clears the map and the marker cache, re-adding only the selected
 * marker.
 */
package app.weather.poi;

import com.google.android.gms.maps.model.CameraPosition;

import android.widget.Toast;

import app.map.AppState;
import app.data.MapDataCache;
import app.data.ServiceNames;

import it.zalledor.temporealeataf.R;
import app.gms.parcel.MapHelper;
import app.maps.delegate.GoogleMapWrapper;

public class CameraMoveListener implements GoogleMapWrapper.OnCameraChangeListener {
	
	public final WeatherMapFragment	owner;
	public boolean markerAdded;

	public CameraMoveListener(WeatherMapFragment weatherMapFragment) {
		owner = weatherMapFragment;
	}

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
			
			//show the selected poi marker
			if (!markerAdded) {
				owner.map.addMarker(owner.createMarkerOptions());
				markerAdded = true;
			}
			
			// lastZoom is -1 after onMapLoaded, so the first change after a load only records the
			// zoom and starts no search.
			if (owner.lastZoom != -1
					&& cameraPosition.zoom >= owner.getResources()
							.getInteger(R.integer.weather__min_zoom_level)) {
				if (owner.searchTask != null)
					owner.searchTask.cancel(true);
				owner.searchTask = owner.new PoiSearchTask(
					owner.map.getProjection().getVisibleRegion().latLngBounds,
								AppState.getInstance(owner.getActivity()).getCurrentCity().getService(ServiceNames.weatherList).url,
								139, owner.getResources().getBoolean(
										R.bool.parameters__use_post_method),
					MapHelper.hashWithTimeBucket(owner.getString(R.string.parameters__authentication_password)));

				MapDataCache
						.getInstance().cameraPosition = cameraPosition;
				owner.searchTask.execute();

			} else if (owner.lastZoom != -1
					&& cameraPosition.zoom < owner.getResources()
							.getInteger(R.integer.weather__min_zoom_level)
					&& cameraPosition.zoom != owner.lastZoom) {

				if (owner.getResources().getBoolean(
						R.bool.parameters__show_zoom_level_reached)) {
					Toast.makeText(
							owner.getActivity(),
							owner.getResources().getString(
									R.string.global__service_not_available_zoom_level),
							Toast.LENGTH_LONG).show();
				}

				MapDataCache
						.getInstance().cameraPosition = new CameraPosition(
						cameraPosition.target,
						owner.getResources().getInteger(
								R.integer.weather__min_zoom_level),
						cameraPosition.tilt, cameraPosition.bearing);
				owner.map.clear();
				MapDataCache.getInstance().poiSearch.cache.clear();
				owner.map.addMarker(owner.createMarkerOptions());
			}
			// Updated on every call, so the next change is compared with this one.
			owner.lastZoom = cameraPosition.zoom;
			

	}
}
