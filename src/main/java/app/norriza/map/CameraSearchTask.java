/*
 * Runs the NorriZaList search for loadPoisAt and then places the camera. After the markers are
 * added, it either centres on the requested location at the cached zoom or fits the search bounds.
 * It then lifts the result to the minimum zoom if it fell below it. The camera listener is
 * detached during these moves and a fresh one is attached afterwards.
 */
package app.norriza.map;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import app.data.MapDataCache;

import it.zalledor.free2move.business.genericpoi.GenericGeoPOI;
import it.zalledor.temporealeataf.R;

import java.util.ArrayList;
import app.gms.parcel.MapHelper;

public class CameraSearchTask extends NorriZaFragment.PoiSearchTask {
	private final NorriZaFragment fragment;
	private final boolean saveCameraPosition;
	private final LatLng location;
	private final LatLngBounds bounds;


	/**
	 * bounds is used for the search and cameraBounds for fitting the camera. loadPoisAt passes the same
	 * bounds for both.
	 */
	public CameraSearchTask(NorriZaFragment fragment,
			LatLngBounds bounds,
			String searchUrl,
			int userId,
			boolean usePostMethod,
			String authenticationPassword,
			boolean saveCameraPosition,
			LatLng location,
			LatLngBounds cameraBounds) {
		// PoiSearchTask is an inner class of NorriZaFragment, so its constructor needs the
		// enclosing instance given before super.
		fragment.super(bounds, searchUrl, userId, usePostMethod,
				authenticationPassword);

		this.fragment = fragment;
		this.saveCameraPosition = saveCameraPosition;
		this.location = location;
		this.bounds = cameraBounds;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onPostExecute(ArrayList<GenericGeoPOI> result) {
		super.onPostExecute(result);
		
		// Without this, the moves below would reach the CameraMoveListener, which could start
		// another search or clear the markers just drawn.
		fragment.map.setOnCameraChangeListener(null);
		// Centres on location while keeping the cached zoom, tilt and bearing; otherwise the whole
		// bounds are fitted with no padding.
		if(saveCameraPosition && MapDataCache.getInstance().cameraPosition != null)
			fragment.map.moveCamera(MapHelper.newCameraPosition(
					new CameraPosition(
					location, 
						MapDataCache.getInstance().cameraPosition.zoom,
						MapDataCache.getInstance().cameraPosition.tilt,
						MapDataCache.getInstance().cameraPosition.bearing)));
		else
			fragment.map.moveCamera(MapHelper.newLatLngBounds(bounds, 0));
		
		//avoid a zoom level below the minimum
		if(fragment.map.getCameraPosition().zoom < fragment.getResources().getInteger(
					R.integer.electronic_gate__min_zoom_level)) {
			// The clamped position is also cached, so a later restore keeps the minimum zoom.
			MapDataCache.getInstance().cameraPosition = new CameraPosition(fragment.map.getCameraPosition().target, 
					fragment.getResources().getInteger(
							R.integer.electronic_gate__min_zoom_level), fragment.map.getCameraPosition().tilt,
							fragment.map.getCameraPosition().bearing);
			fragment.map.moveCamera(MapHelper.newCameraPosition(MapDataCache.getInstance().cameraPosition));
		}
			
		// A new listener starts with markerAdded false, so its first move adds the fragment's
		// marker again.
		fragment.map.setOnCameraChangeListener(fragment.createCameraListener());
	}
}
