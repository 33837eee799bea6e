/*
 * Positions the map after a VMS request around a chosen point finishes and the parent step has
 * drawn its markers. The camera goes either to that point with the cached zoom, tilt and bearing,
 * or to a view that the request bounds fill. A zoom below the configured minimum is raised to it
 * and stored in MapDataCache. The camera listener is off during these moves, so they start no new
 * load.
 */
package app.vms.ui;

import app.data.MapDataCache;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import it.zalledor.free2move.business.vms.Vms;
import it.zalledor.temporealeataf.R;

import java.util.ArrayList;

class CameraFitTask extends VmsMapFragment.VmsLoadTask {

	private final VmsMapFragment fragment;
	private final boolean keepZoom;
	private final LatLng center;
	private final LatLngBounds fitBounds;

	CameraFitTask(VmsMapFragment vmsMapFragment, LatLngBounds bounds, String baseUrl, boolean usePostMethod, String password, boolean strictCameraPositioning, LatLng center, LatLngBounds fitBounds) {
		// VmsLoadTask is an inner class, so its constructor needs the enclosing fragment as
		// qualifier.
		vmsMapFragment.super(bounds, baseUrl, usePostMethod, password);
		this.fragment = vmsMapFragment;
		this.keepZoom = strictCameraPositioning;
		this.center = center;
		this.fitBounds = fitBounds;
	}

	@Override
	public void onPostExecute(ArrayList<Vms> results) {
		super.onPostExecute(results);
		VmsMapFragment.getMapView(fragment).setOnCameraChangeListener((app.maps.delegate.GoogleMapWrapper.OnCameraChangeListener) null);
		// Strict positioning needs a cached position; without one it falls back to fitting the
		// bounds.
		if (keepZoom && MapDataCache.getInstance().cameraPosition != null) {
			fragment.map.moveCamera(
					app.gms.parcel.MapHelper.newCameraPosition(
							new CameraPosition(center, 
									MapDataCache.getInstance().cameraPosition.zoom, 
									MapDataCache.getInstance().cameraPosition.tilt, 
									MapDataCache.getInstance().cameraPosition.bearing)));
		} else {
			fragment.map.moveCamera(
					app.gms.parcel.MapHelper.newLatLngBounds(fitBounds, 
							0));
		}
		// Example: if fitting gives zoom 9 and the minimum is 12, the camera moves to 12 on the
		// same target.
		if (fragment.map.getCameraPosition().zoom < 
				fragment.getResources().getInteger(R.integer.vms__min_zoom_level)) {
			// just update camera position to reflect the minimum zoom level
			MapDataCache.getInstance().cameraPosition = new CameraPosition(
					fragment.map.getCameraPosition().target, 
					fragment.getResources().getInteger(R.integer.vms__min_zoom_level), 
					fragment.map.getCameraPosition().tilt, 
					fragment.map.getCameraPosition().bearing);
			fragment.map.moveCamera(app.gms.parcel.MapHelper.newCameraPosition(MapDataCache.getInstance().cameraPosition));
		}
		fragment.map.setOnCameraChangeListener(fragment.createCameraListener());
	}
}
