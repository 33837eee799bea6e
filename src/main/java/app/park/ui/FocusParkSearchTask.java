/*
 * Runs a park search for a fixed area and then frames the map camera on that area. The inherited
 * ParkSearchTask step draws the markers or shows the no-network dialog first. The listener is then
 * detached, and the camera is either recentred at the saved zoom or fitted to the area. If the
 * result is below the minimum park zoom, it is raised to that level, and finally the fragment's
 * camera listener is reattached.
 */
package app.park.ui;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import app.data.MapDataCache;
import app.gms.parcel.MapHelper;

import it.zalledor.free2move.business.park.Park;
import it.zalledor.temporealeataf.R;

import java.util.ArrayList;

public class FocusParkSearchTask extends ParkMapFragment.ParkSearchTask {
	private final LatLng center;
	private final LatLngBounds bounds;
	private final boolean keepZoom;
	private final ParkMapFragment parkMapFragment;

	public FocusParkSearchTask(ParkMapFragment parkMapFragment,
			LatLngBounds bounds, String service, boolean usePostMethod,
			String key, boolean keepZoom, LatLng center,
			LatLngBounds cameraBounds) {
		// The qualified super call is required because ParkSearchTask is an inner class. The first
		// bounds drive the search and cameraBounds frames the camera; loadParksAt passes the same value
		// for both.
		parkMapFragment.super(bounds, service, usePostMethod, key);
		this.parkMapFragment = parkMapFragment;
		this.keepZoom = keepZoom;
		this.center = center;
		// Used only for framing; the search itself runs on the bounds handed to the super
		// constructor.
		this.bounds = cameraBounds;
	}

	@Override
	public void onPostExecute(
			ArrayList<Park> result) {
		super.onPostExecute(result);

		// Detaching the listener keeps the camera moves below from reaching CameraChangeListener,
		// which would otherwise start another search or clear the markers.
		ParkMapFragment.getMap(parkMapFragment).setOnCameraChangeListener(null);

		if (keepZoom && MapDataCache.getInstance().cameraPosition != null) {
			// Only the target changes; zoom, tilt and bearing come from the saved camera, so
			// selectPark keeps the user's zoom.
			ParkMapFragment.getMap(parkMapFragment).moveCamera(MapHelper.newCameraPosition(new CameraPosition(center, MapDataCache.getInstance().cameraPosition.zoom,
							MapDataCache.getInstance().cameraPosition.tilt, MapDataCache.getInstance().cameraPosition.bearing)));
		} else {
			ParkMapFragment.getMap(parkMapFragment).moveCamera(MapHelper.newLatLngBounds(bounds, 0));
		}

		// force minimum zoom level
		if (ParkMapFragment.getMap(parkMapFragment).getCameraPosition().zoom < parkMapFragment.getResources().getInteger(R.integer.park__min_zoom_level)) {
			// E.g. if fitting left zoom 11 and the resource were 14, the camera moves to 14 at the
			// same target, and that position becomes the shared saved one.
			MapDataCache.getInstance().cameraPosition = new CameraPosition(
					ParkMapFragment.getMap(parkMapFragment).getCameraPosition().target,
					parkMapFragment.getResources().getInteger(R.integer.park__min_zoom_level),
					ParkMapFragment.getMap(parkMapFragment).getCameraPosition().tilt,
					ParkMapFragment.getMap(parkMapFragment).getCameraPosition().bearing);
			ParkMapFragment.getMap(parkMapFragment).moveCamera(MapHelper.newCameraPosition(MapDataCache.getInstance().cameraPosition));
		}

		// restore the camera listener
		ParkMapFragment.getMap(parkMapFragment).setOnCameraChangeListener(parkMapFragment.createCameraListener());
	}
}
