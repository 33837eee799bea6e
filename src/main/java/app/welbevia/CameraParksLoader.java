/*
 * Parks loader that places the camera after its parent has handled the result. With autoUpdate set
 * and a cached position, the camera goes to the given point with the cached zoom, tilt and
 * bearing. Otherwise it is fitted to the loaded bounds. Either way, it is then raised to the
 * minimum zoom if below it. The camera listener is detached during these moves and a new one is
 * attached at the end. That new listener adds the fragment's marker again on its first change.
 */
package app.welbevia;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import app.data.MapDataCache;

import it.zalledor.free2move.business.park.Park;
import it.zalledor.temporealeataf.R;

import java.util.ArrayList;
import app.gms.parcel.MapHelper;

/**
 * Parks loader that repositions the camera once data has been retrieved
 *
 */
public class CameraParksLoader extends WelbeViaFragment.ParksLoader {
	private boolean autoUpdate;
	private LatLng ll;
	private LatLngBounds currBounds;
	
	private WelbeViaFragment fragment;
	
	public CameraParksLoader(WelbeViaFragment f, LatLngBounds bounds, String url, int connectionType, boolean usePost,
			String hash, boolean autoUpd, LatLng ll, LatLngBounds currBounds) {
		f.super(bounds, url, connectionType, usePost, hash);
		fragment = f;
		this.autoUpdate = autoUpd;
		this.ll = ll;
		this.currBounds = currBounds;
		
	}

	@Override
	public void onPostExecute(ArrayList<Park> result) {
		
		// Adds markers, or shows the no-network dialog, before any camera move. The moves below
		// still happen for a null result. Detaching the listener next keeps them from reaching
		// CameraListener, which could start another load or clear the map.
		super.onPostExecute(result);

		//remove camera listener to avoid possible wrong behaviors
		fragment.map.setOnCameraChangeListener(null);
		
		if (autoUpdate && MapDataCache.getInstance().cameraPosition != null) {
			fragment.map.moveCamera(MapHelper.newCameraPosition(new CameraPosition(ll,
							MapDataCache.getInstance().cameraPosition.zoom,
							MapDataCache.getInstance().cameraPosition.tilt,
							MapDataCache.getInstance().cameraPosition.bearing)));
		} else {
			fragment.map.moveCamera(MapHelper.newLatLngBounds(
					currBounds, 0));
		}
		
		//check zoom level
		if(fragment.map.getCameraPosition().zoom < fragment.getResources().getInteger(
				R.integer.bike_sharing__min_zoom_level)) {
			// The clamped position is also cached, so it is the one restored later.
			MapDataCache.getInstance().cameraPosition = new CameraPosition(fragment.map.getCameraPosition().target, 
					fragment.getResources().getInteger(R.integer.bike_sharing__min_zoom_level), 
					fragment.map.getCameraPosition().tilt, 
					fragment.map.getCameraPosition().bearing);
			
			fragment.map.moveCamera(MapHelper.newCameraPosition(MapDataCache.getInstance().cameraPosition));
		}
		
		//reset camera listener
		fragment.map.setOnCameraChangeListener(fragment.createCameraListener());
	}
}
