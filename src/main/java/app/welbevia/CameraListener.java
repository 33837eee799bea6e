/*
 * Reacts to camera moves on the WelbeVia map. On the first change it adds the fragment's marker.
 * On later changes at or above the configured minimum zoom, it reloads parks for the visible
 * region. When zoom drops below that minimum and has changed, it warns the user, clears the map
 * and the park marker cache, and caches a camera position clamped to the minimum zoom. It shares
 * the fragment's lastZoom, where -1 means no change seen yet, and cancels any running parks task
 * before starting another.
 */
package app.welbevia;

import android.widget.Toast;

import com.google.android.gms.maps.model.CameraPosition;

import app.map.AppState;
import app.data.MapDataCache;
import app.data.ServiceNames;

import it.zalledor.temporealeataf.R;
import app.gms.parcel.MapHelper;
import app.maps.delegate.GoogleMapWrapper;

public class CameraListener implements GoogleMapWrapper.OnCameraChangeListener {
	
	WelbeViaFragment fragment;
	/**
	 * Set once the marker is added, so each listener instance adds it only on its first camera
	 * change.
	 */
	boolean markerAdded;

	@Override
	public void onCameraChange(CameraPosition position) {
		
		if (!markerAdded) {
			fragment.map.addMarker(fragment.createMarkerOptions());
			markerAdded = true;
		}
	
		//not the first camera change
		if (fragment.lastZoom != -1) {				
			// With a minimum of 15, zoom 15 or 16 starts a load, while zoom 14 takes the else
			// branch.
			if (position.zoom >= fragment.getResources().getInteger(
					R.integer.bike_sharing__min_zoom_level)){
				
				//start task
				if (fragment.parksTask != null)
					fragment.parksTask.cancel(true);
				fragment.parksTask = fragment.new ParksLoader(
						fragment.map.getProjection()
						.getVisibleRegion().latLngBounds
						, AppState
						.getInstance(fragment.getActivity())
						.getCurrentCity().getService(ServiceNames.welbeViaList).url,
						
						// connection type
						4096,
						
						fragment.getResources().getBoolean(R.bool.parameters__use_post_method),
						
						MapHelper.hashWithTimeBucket(fragment.getString(R.string.parameters__authentication_password)));
				
				// save camera position
				MapDataCache.getInstance().cameraPosition = position;
				fragment.parksTask.execute();
			}
			
			else {
				if (fragment.lastZoom != -1 && position.zoom < fragment.getResources().getInteger(
						R.integer.bike_sharing__min_zoom_level)) {
					
					//zoom has changed
					if(position.zoom != fragment.lastZoom) {
						if (fragment.getResources().getBoolean(
								R.bool.parameters__show_zoom_level_reached))
							Toast.makeText(
									fragment.getActivity(),
									fragment.getResources()
											.getString(
													R.string.global__service_not_available_zoom_level),
									Toast.LENGTH_LONG).show();
						
						//force min zoom level
						MapDataCache.getInstance().cameraPosition = new CameraPosition(position.target, 
								fragment.getResources().getInteger(R.integer.bike_sharing__min_zoom_level), position.tilt, position.bearing);
						
						//clear map
						fragment.map.clear();
						MapDataCache.getInstance().parkFavorites.cache.clear();
						// Clearing the map removed the fragment's marker too, so it is added back.
						fragment.map.addMarker(fragment.createMarkerOptions());
					}
				}
			}
		}
		
		// Updated on every call, including the first, so the next change is no longer treated as
		// the first.
		fragment.lastZoom = position.zoom;
	}

	public CameraListener(WelbeViaFragment f) {
		fragment = f;
	}
	
}
