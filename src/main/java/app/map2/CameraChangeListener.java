/*
 * Reacts to each camera move on the fragment's map. The first call adds the fragment's own marker.
 * Later calls start a new PoiLoadTask for the visible bounds when the zoom is at or above the
 * configured minimum. When the zoom drops below that minimum, they clear the map and the shared
 * marker cache instead. The fragment's lastZoom is read to skip calls before any zoom was recorded
 * and is written at the end of every call. MapDataCache.cameraPosition is updated so a later map
 * load can restore the view.
 */
package app.map2;

import android.widget.Toast;

import com.google.android.gms.maps.model.CameraPosition;

import app.map.AppState;
import app.data.MapDataCache;
import app.data.ServiceNames;

import it.zalledor.temporealeataf.R;
import app.gms.parcel.MapHelper;
import app.maps.delegate.GoogleMapWrapper;

/**
 * Updates the map when the camera has changed.
 */
public class CameraChangeListener implements GoogleMapWrapper.OnCameraChangeListener {
	private final PoiMapFragment fragment;
	/**
	 * Set by the first callback so the fragment's marker is added once per listener instance; each
	 * newly installed listener starts false again.
	 */
	private boolean markerAdded;

	public CameraChangeListener(PoiMapFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCameraChange(CameraPosition position) {
		if (!markerAdded) {
			fragment.map.addMarker(fragment.createMarkerOptions());
			markerAdded = true;
		}

		// A lastZoom of -1 means no zoom is recorded yet, so neither branch runs on that call.
		// Example with a minimum of 15: zoom 16 loads, zoom 12 after 16 clears, and zoom 12 after
		// 12 does nothing.
		if (fragment.lastZoom != -1 && position.zoom >= fragment.getResources().getInteger(R.integer.wifi__min_zoom_level)) {
			// Zoom level high enough: load the POIs of the visible area
			if (fragment.loadTask != null)
				fragment.loadTask.cancel(true);
			// The previous task was cancelled just above before this inner PoiLoadTask replaces
			// it; its onPostExecute draws markers through this fragment.
			fragment.loadTask = fragment.new PoiLoadTask(fragment.map.getProjection().getVisibleRegion().latLngBounds,
					AppState.getInstance(fragment.getActivity()).getCurrentCity().getService(ServiceNames.wifiList).url,
					118,
					fragment.getResources().getBoolean(R.bool.parameters__use_post_method),
					MapHelper.hashWithTimeBucket(fragment.getString(R.string.parameters__authentication_password)));
			MapDataCache.getInstance().cameraPosition = position;

			fragment.loadTask.execute();
		} else if (fragment.lastZoom != -1 && (position.zoom < fragment.getResources().getInteger(R.integer.wifi__min_zoom_level) && position.zoom != fragment.lastZoom)) {
			// Zoom level too low: clear the map
			if (fragment.getResources().getBoolean(R.bool.parameters__show_zoom_level_reached))
				Toast.makeText(
						fragment.getActivity(),
						fragment.getResources().getString(R.string.global__service_not_available_zoom_level),
						Toast.LENGTH_LONG).show();

			// The target, tilt and bearing are kept, but the zoom is raised to the minimum, so
			// restoring this cached position lands where loading runs.
			MapDataCache.getInstance().cameraPosition = new CameraPosition(position.target, fragment
					.getResources().getInteger(R.integer.wifi__min_zoom_level), position.tilt,
					position.bearing);
			fragment.map.clear();
			MapDataCache.getInstance().poiRoute.cache.clear();
			// map.clear removed every marker, including the fragment's own, so that one is added
			// back after the cache is emptied.
			fragment.map.addMarker(fragment.createMarkerOptions());
		}

		// Remember the last zoom level
		fragment.lastZoom = position.zoom;
	}
}
