/*
 * Runs a POI search whose completion, after the parent task draws the results, moves the map
 * camera. It either recenters on the given position while keeping the cached zoom, tilt and
 * bearing, or fits the search bounds with no padding. Then, if the zoom ended below the configured
 * minimum, it raises the zoom to that minimum and records the new camera in MapDataCache. The
 * camera listener is removed during these moves and a new one is attached afterwards.
 */
package app.weather.poi;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import app.data.MapDataCache;

import it.zalledor.free2move.business.genericpoi.GenericGeoPOI;
import it.zalledor.temporealeataf.R;

import java.util.ArrayList;
import app.gms.parcel.MapHelper;

public class CameraBoundsSearchTask extends WeatherMapFragment.PoiSearchTask {

		public final WeatherMapFragment	owner;
		public final boolean keepZoom;
		public final LatLng position;
		public final LatLngBounds fitBounds;
		
		@Override
		public void onPostExecute(ArrayList<GenericGeoPOI> pois) {
			super.onPostExecute(pois);
	
			// Removing the listener first keeps the moves below from reaching CameraMoveListener,
			// which would start yet another search.
			owner.map.setOnCameraChangeListener(null);
			if (keepZoom
					&& MapDataCache
							.getInstance().cameraPosition != null) {
	
				owner.map.moveCamera(
						MapHelper.newCameraPosition(new CameraPosition(
								position,
								MapDataCache.getInstance().cameraPosition.zoom,
			MapDataCache.getInstance().cameraPosition.tilt, MapDataCache
					.getInstance().cameraPosition.bearing)));
			} else {
				owner.map.moveCamera(
						MapHelper.newLatLngBounds(fitBounds, 0));
			}

			// Fitting small bounds can leave the zoom below the minimum, where the listener would
			// refuse to search.
			if (owner.map.getCameraPosition().zoom < owner
					.getResources().getInteger(R.integer.weather__min_zoom_level)) {
				MapDataCache
						.getInstance().cameraPosition = new CameraPosition(
						owner.map.getCameraPosition().target,
						owner.getResources().getInteger(
								R.integer.weather__min_zoom_level), owner
								.map.getCameraPosition().tilt, owner
								.map.getCameraPosition().bearing);

				owner.map.moveCamera(
						MapHelper.newCameraPosition(MapDataCache
								.getInstance().cameraPosition));
			}
			owner.map.setOnCameraChangeListener(owner.createCameraListener());
		}

		public CameraBoundsSearchTask(WeatherMapFragment weatherMapFragment,
				LatLngBounds searchBounds, String server, int poiTypeId,
				boolean safeLatLangRounding, String password,
				boolean keepCurrentZoom, LatLng location, LatLngBounds bounds) {
			// As an inner class of WeatherMapFragment, the parent needs an enclosing instance, so
			// its constructor is called through the fragment.
			weatherMapFragment.super(searchBounds, server, poiTypeId, safeLatLangRounding, password);
			owner = weatherMapFragment;
			keepZoom = keepCurrentZoom;
			position = location;
			fitBounds = bounds;
		}
}
