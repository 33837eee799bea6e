/*
 * Finishes a POI load started by loadPoisAt. The inherited onPostExecute draws the markers or
 * reports failure. The camera then moves either to the requested center at the cached zoom, tilt
 * and bearing, or to fit the search bounds. If that leaves the zoom below the configured minimum,
 * the camera is raised to it and the position is cached. The camera listener is detached during
 * these moves so they trigger no loads or clears, and a fresh one is attached at the end.
 */
package app.map2;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import app.data.MapDataCache;

import it.zalledor.free2move.business.genericpoi.GenericGeoPOI;
import it.zalledor.temporealeataf.R;

import java.util.ArrayList;
import app.gms.parcel.MapHelper;

public class SearchAreaTask extends PoiMapFragment.PoiLoadTask {
	private final PoiMapFragment fragment;
	private final boolean restoreCamera;
	private final LatLng center;
	private final LatLngBounds visibleBounds;

	public SearchAreaTask(PoiMapFragment fragment, LatLngBounds bounds, String service,
			int category, boolean usePost, String hashedPassword,
			boolean restoreCamera, LatLng center, LatLngBounds visibleBounds) {
		// fragment.super is required because PoiLoadTask is an inner class and must be bound to an
		// enclosing PoiMapFragment.
		fragment.super(bounds, service, category, usePost, hashedPassword);
		this.fragment = fragment;
		this.restoreCamera = restoreCamera;
		this.center = center;
		this.visibleBounds = visibleBounds;
	}

	@Override
	public void onPostExecute(ArrayList<GenericGeoPOI> pois) {
		super.onPostExecute(pois);

		fragment.map.setOnCameraChangeListener(null);

		// restoreCamera is true when selectPoi started the load: it keeps the cached zoom but
		// centers on the chosen POI. With no cached position, it falls back to fitting the bounds.
		if (restoreCamera && MapDataCache.getInstance().cameraPosition != null) {
			fragment.map.moveCamera(MapHelper.newCameraPosition(new CameraPosition(
					center, MapDataCache.getInstance().cameraPosition.zoom,
					MapDataCache.getInstance().cameraPosition.tilt,
					MapDataCache.getInstance().cameraPosition.bearing)));
		} else
			fragment.map.moveCamera(MapHelper.newLatLngBounds(visibleBounds, 0));

		if (fragment.map.getCameraPosition().zoom < fragment.getResources().getInteger(R.integer.wifi__min_zoom_level)) {
			MapDataCache.getInstance().cameraPosition = new CameraPosition(fragment.map.getCameraPosition().target,
					fragment.getResources().getInteger(R.integer.wifi__min_zoom_level),
					fragment.map.getCameraPosition().tilt,
					fragment.map.getCameraPosition().bearing);

			fragment.map.moveCamera(MapHelper.newCameraPosition(MapDataCache.getInstance().cameraPosition));
		}

		// newCameraListener returns a listener whose marker flag is false, so its first callback
		// adds the fragment's marker again.
		fragment.map.setOnCameraChangeListener(fragment.newCameraListener());
	}
}
