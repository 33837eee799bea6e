/*
 * Reacts to each camera move on the NorriZaFragment map. At or above the minimum zoom resource it
 * starts a new POI search over the visible region. When the user zooms below that level, it clears
 * the map and the marker cache and pins the cached camera at the minimum zoom. lastZoom on the
 * fragment carries the previous zoom between calls, with -1 meaning no move has been seen since
 * the map loaded.
 */
package app.norriza.map;

import android.widget.Toast;

import com.google.android.gms.maps.model.CameraPosition;

import app.map.AppState;
import app.data.MapDataCache;

import it.zalledor.temporealeataf.R;
import app.gms.parcel.MapHelper;
import app.maps.delegate.GoogleMapWrapper;

public class CameraMoveListener implements GoogleMapWrapper.OnCameraChangeListener {
	private final NorriZaFragment fragment;
	/**
	 * Makes the fragment's own marker get added once; it is reset after map.clear() so the next
	 * move draws the marker again.
	 */
	private boolean markerAdded;
	
	public CameraMoveListener(NorriZaFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCameraChange(CameraPosition position) {
		if (!markerAdded) {
			fragment.map.addMarker(fragment.createMarkerOptions());
			markerAdded = true;
		}
		
		// With lastZoom at -1 neither branch runs, so the first move after onMapLoaded only
		// records its zoom.
		if(fragment.lastZoom != -1 && 
				position.zoom >= fragment.getResources().getInteger(
				R.integer.electronic_gate__min_zoom_level)) {
			// Replaces any earlier task reference. The earlier task is cancelled here.
			if (fragment.searchTask != null)
				fragment.searchTask.cancel(true);
			fragment.searchTask = fragment.new PoiSearchTask(
					fragment.map.getProjection().getVisibleRegion().latLngBounds, 
					AppState.getInstance(fragment.getActivity()).getCurrentCity().getService("NorriZaList").url, 
					122, 
					fragment.getResources().getBoolean(R.bool.parameters__use_post_method), 
					MapHelper.hashWithTimeBucket(fragment.getString(R.string.parameters__authentication_password)));
			MapDataCache.getInstance().cameraPosition = position;
			
			fragment.searchTask.execute();
		} else if 	(fragment.lastZoom != -1 && position.zoom < fragment.getResources().getInteger(
				R.integer.electronic_gate__min_zoom_level) 
				&& position.zoom != fragment.lastZoom)
		{
			// Only a zoom change below the minimum gets here, so panning at a low zoom does not
			// clear the map again or repeat the toast.
			if(fragment.getResources().getBoolean(R.bool.parameters__show_zoom_level_reached))
				Toast.makeText(fragment.getActivity(), fragment.getResources().getString(R.string.global__service_not_available_zoom_level), Toast.LENGTH_LONG).show();; 
			
			// Stored at the minimum zoom, so restoring this position later brings the camera back
			// to a level where searches run.
			MapDataCache.getInstance().cameraPosition = new CameraPosition(position.target, 
					fragment.getResources().getInteger(
							R.integer.electronic_gate__min_zoom_level), position.tilt, position.bearing);
			fragment.map.clear();
			MapDataCache.getInstance().poiExtras.cache.clear();
			markerAdded = false;
		}
		
		fragment.lastZoom = position.zoom;
	}
}
