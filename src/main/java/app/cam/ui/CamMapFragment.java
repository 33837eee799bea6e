/*
 * Shows cams as markers on a map and keeps a process-wide cache from each Cam to its marker, which
 * marker clicks use to find the cam. When the map loads, it either fetches cams around the
 * selected point of interest or redraws the cached result and restores the saved camera. All loads
 * go through the loader field: each new task cancels the previous one, and its onPostExecute calls
 * addMarkers. CameraListener reloads the visible area as the camera moves. Pausing clears the
 * marker cache, and saving state stores the camera position.
 */
package app.cam.ui;

import android.os.Bundle;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import app.map.AppState;
import app.map.BaseMapFragment;
import app.data.MapDataCache;
import app.data.ServiceNames;
import app.data.ValueListener;
import app.request.cam.CamListTask;

import it.zalledor.free2move.business.cam.Cam;
import it.zalledor.temporealeataf.R;

import java.util.ArrayList;
import java.util.Map;

public class CamMapFragment extends BaseMapFragment {
	/**
	 * -1 means no camera change has been seen since the map loaded; CameraListener starts no load
	 * while it is -1, so the first change only records the zoom.
	 */
	public float lastZoom = -1;
	public CamListTask loader;
	
	/**
	 * Optional; told of the cam each time a marker click resolves to a cached cam.
	 */
	public ValueListener<Cam> selectionListener = null;

	@Override
	public void onMapLoaded() {
		lastZoom = -1;
		// A new map: the markers cached for an earlier one are not on it.
		MapDataCache.getInstance().cams.cache.clear();
		map.setOnCameraChangeListener(createCameraListener());
		map.setOnMarkerClickListener(new app.maps.delegate.GoogleMapWrapper.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(map.parcel.MapMarker marker) {
				Cam cam = findCamForMarker(marker);
				if (cam != null) {
					MapDataCache.getInstance().cams.current = cam;
					if (selectionListener != null) {
						selectionListener.onValue(cam);
					}
				}
				if (getResources().getBoolean(R.bool.parameters__view_details_on_marker_click)) {
					showCamDetails(CamMapFragment.this, marker);
				}
				return false;
			}
		});
		
		map.setOnInfoWindowClickListener(new app.maps.delegate.GoogleMapWrapper.OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick(map.parcel.MapMarker marker) {
				showCamDetails(CamMapFragment.this, marker);
			}
		});
		
		setHasOptionsMenu(true);

		// No cached cams: fetch around the selected point of interest, or do nothing when none is
		// selected.
		if (MapDataCache.getInstance().cams.result == null || MapDataCache.getInstance().cams.result.second == null || MapDataCache.getInstance().cams.result.second.size() == 0) {
			if (AppState.getInstance(getActivity().getApplicationContext()).selectedPoi != null) {
				loadCamsAt(AppState.getInstance(getActivity()).selectedPoi.latLng, false);
				// Adds the fragment's own marker beside the cams; it is not in the cache, so
				// findCamForMarker returns null for it.
				map.addMarker(createMarkerOptions());
			}
		} else {
			if (MapDataCache.getInstance().cameraPosition != null) {
				addMarkers(MapDataCache.getInstance().cams.result.second);
				map.moveCamera(app.gms.parcel.MapHelper.newCameraPosition(MapDataCache.getInstance().cameraPosition));
			} else {
				addMarkers(MapDataCache.getInstance().cams.result.second);
				// Detached so that this move starts no load. A new listener is attached
				// afterwards, replacing the one set above.
				map.setOnCameraChangeListener((app.maps.delegate.GoogleMapWrapper.OnCameraChangeListener)null);
				MapDataCache.getInstance().cameraPosition = new CameraPosition(AppState.getInstance(getActivity().getApplicationContext()).selectedPoi.latLng,
						getResources().getInteger(R.integer.cam__min_zoom_level), 0, 0);
				map.moveCamera(app.gms.parcel.MapHelper.newCameraPosition(MapDataCache.getInstance().cameraPosition));
				map.setOnCameraChangeListener(createCameraListener());
			}
		}
	}	
	
	@Override
	public void onResume() {
		// Reloads only when the map exists, no markers are cached and a point of interest is
		// selected.
		if (map != null && MapDataCache.getInstance().cams.cache.isEmpty()
				&& AppState.getInstance(this.getActivity()).selectedPoi != null) {
			loadCamsAt(AppState.getInstance(this.getActivity()).selectedPoi.latLng, false);
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		// The markers leave with this map: on its return onResume draws them anew.
		MapDataCache.getInstance().cams.cache.clear();
		super.onPause();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (map != null) {
			MapDataCache.getInstance().cameraPosition = map.getCameraPosition();
		}
	}
	
	/**
	 * Opens the details dialog only for a marker found in the cache, after recording its cam as
	 * current. Failures are printed, not rethrown.
	 */
	public static void showCamDetails(CamMapFragment cams, map.parcel.MapMarker marker) {

		Cam cam = cams.findCamForMarker(marker);
		
		try {
			if (cam != null) {				
				androidx.fragment.app.DialogFragment newFragment = new CamDetailsDialog();
	            MapDataCache.getInstance().cams.current = cam;
	            newFragment.show(cams.getFragmentManager(), "dialog");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	

	public final Cam findCamForMarker(map.parcel.MapMarker marker) {
		// Both the containsValue check and the loop scan the cache linearly; returns null when the
		// cache is empty or the marker is not in it.
		if (!MapDataCache.getInstance().cams.cache.isEmpty() && MapDataCache.getInstance().cams.cache.containsValue(marker)) {
			for (Map.Entry<Cam, map.parcel.MapMarker> camMarker: MapDataCache.getInstance().cams.cache.entrySet()) {
				map.parcel.MapMarker m = camMarker.getValue();
				if (m.equals(marker)) return camMarker.getKey();
			}
		}

		return null;
	}
	
	public final void loadCamsAt(final LatLng latLng, final boolean refreshing) {
		// Old markers and cache entries go before the new load, so the previous area vanishes at
		// once.
		map.clear();
		MapDataCache.getInstance().cams.cache.clear();
		// Expands latLng by the configured default radius; the current city's bounds are passed to
		// the expansion as well.
		LatLngBounds bounds = app.gms.parcel.MapHelper.expandLatLngBounds(latLng,
				getResources().getInteger(R.integer.preferences__cam_radius_default), AppState.getInstance(getActivity()).getCurrentCity().bounds);
		if (loader != null) {
			loader.cancel(true);
		}
		// The same bounds serve as query area and fit target. refreshing becomes keepZoom: true
		// recentres on latLng at the cached zoom, false fits the bounds.
		loader = new BoundsLoadTask(this, bounds, AppState.getInstance(getActivity()).
				getCurrentCity().getService(ServiceNames.camList).url, getResources().getBoolean(R.bool.parameters__use_post_method),
				app.gms.parcel.MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password)), refreshing, latLng, bounds);
		loader.execute();
	}


	public void selectCam(Cam cam) {
		MapDataCache.getInstance().cams.current = cam;
		// Current is set before loading, so addMarkers opens this cam's info window once its
		// marker is drawn.
		loadCamsAt(cam.getLocation(), true);
	}

	public final void addMarkers(ArrayList<Cam> cams) {
		// Iterates from the end, so among equal cams the last in the list is kept. With [A, B, A],
		// index 2 caches A, index 1 caches B, and index 0's new marker for A is removed.
		for (int counter = cams.size() - 1; counter >= 0; counter--) {
			Cam cam = cams.get(counter);
			map.parcel.MapMarker marker = app.util.StringUtils.createMarker(R.drawable.cam_pushpin, new MarkerOptions()
			.position(cam.getLocation()).title(cam.getName()), map);
			if (!MapDataCache.getInstance().cams.cache.containsKey(cam)) {
				MapDataCache.getInstance().cams.cache.put(cam, marker);
			} else {
				marker.remove();
			}
			// Opens the info window on the cached marker, which for a duplicate cam is the one
			// kept.
			if (cam.equals(MapDataCache.getInstance().cams.current) && MapDataCache.getInstance().cams.cache.containsKey(cam)) {
				MapDataCache.getInstance().cams.cache.get(cam).showInfoWindow();
			}
		}
	}

	public app.maps.delegate.GoogleMapWrapper.OnCameraChangeListener createCameraListener() {
		return new CameraListener(this);
	}

	/**
	 * Inner class, so its result goes straight into this fragment's addMarkers. A null result
	 * counts as failure; an empty list simply adds nothing.
	 */
	public class CamsLoadTask extends CamListTask {
		public CamsLoadTask(LatLngBounds bounds, String endPoint, boolean usePost, String hash) {
			super(bounds, endPoint, usePost, hash);
		}

		@Override
		public void onPostExecute(ArrayList<Cam> cams) {
			if (cams != null) {
				addMarkers(cams);
			} else {
				showNoNetworkDialog();
			}
		}
	}
	
	@Override
	public void onDestroy() {
		// Each new task cancels the one it replaces, so only the latest can still be running.
		if (loader != null) {
			loader.cancel(true);
		}	
		
		super.onDestroy();
	}
}
