/*
 * onMapLoaded wires the camera, marker and info-window listeners. It then either redraws the
 * cached search results and camera, or starts loadPoisAt around AppState's selected POI. Searches
 * run as PoiSearchTask or CameraSearchTask, and their results go through addMarkers into
 * poiExtras.cache, a POI-to-marker map that findPoi scans to turn a tapped marker back into its
 * POI. Only one search is kept in searchTask, and starting a new one or destroying the fragment
 * cancels the old one. onPause empties the cache and onResume reloads it.
 */
package app.norriza.map;

import android.os.Bundle;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import app.map.AppState;
import app.map.BaseMapFragment;
import app.data.MapDataCache;
import app.data.ValueListener;
import app.request.poi.GenericPoiListTask;

import it.zalledor.free2move.business.genericpoi.GenericGeoPOI;
import it.zalledor.temporealeataf.R;

import java.util.ArrayList;
import java.util.Map;
import app.gms.parcel.MapHelper;
import app.maps.delegate.GoogleMapWrapper;
import map.parcel.MapMarker;

/**
 * Map screen that shows the POIs of the NorriZaList service as markers, keeping markers,
 * the selected POI and the camera position in MapDataCache so they survive recreation.
 */
public class NorriZaFragment extends BaseMapFragment {
	
	/**
	 * Told about the POI behind each tapped marker that is found in the cache.
	 */
	public ValueListener<GenericGeoPOI> selectionListener = null;

	public GenericPoiListTask searchTask;
	
	/**
	 * -1 marks a freshly loaded map; CameraMoveListener skips its zoom checks until a real zoom
	 * has been recorded here.
	 */
	public float lastZoom = -1;

	public static void showPoiDetails(NorriZaFragment fragment, MapMarker marker) {
		GenericGeoPOI poi = fragment.findPoi(marker);
		if(poi != null) {
			try {
				androidx.fragment.app.DialogFragment dialog = NorriZaDetailsFragment.newInstance();
				// The POI is made current before the dialog is shown. A failure to show the dialog
				// is printed and ignored.
				MapDataCache.getInstance().poiExtras.current = poi;
				dialog.show(fragment.getFragmentManager(), "dialog");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onMapLoaded() {
		// Reset first so CameraMoveListener treats this map as new.
		lastZoom = -1;
		// A new map: the markers cached for an earlier one are not on it.
		MapDataCache.getInstance().poiExtras.cache.clear();
	
		map.setOnCameraChangeListener(new CameraMoveListener (this));
		map.setOnMarkerClickListener(new GoogleMapWrapper.OnMarkerClickListener() {
			
			@Override
			public boolean onMarkerClick(MapMarker marker) {
				GenericGeoPOI poi = findPoi(marker);
				if(poi != null) {
					MapDataCache.getInstance().poiExtras.current = poi;
					
					if(selectionListener != null)
						selectionListener.onValue(poi);
				}
				else
					MapDataCache.getInstance().poiExtras.current = null;

				// With the resource flag set, a tap opens the details dialog at once; otherwise an
				// info window click does it.
				if(getResources().getBoolean(R.bool.parameters__view_details_on_marker_click))
					showPoiDetails(NorriZaFragment.this, marker);
				
				return false;
			}
		});
		
		map.setOnInfoWindowClickListener(new GoogleMapWrapper.OnInfoWindowClickListener() {
			
			@Override
			public void onInfoWindowClick(MapMarker marker) {
				showPoiDetails(NorriZaFragment.this, marker);
			}
		});
		
		//show menu
		setHasOptionsMenu(true);
		
		// Cached results count only when items is set and the result list is non-empty. Otherwise
		// a fresh search is started from the selected POI, if there is one.
		if (MapDataCache.getInstance().poiExtras.items != null && MapDataCache.getInstance().poiExtras.result.second != null && MapDataCache.getInstance().poiExtras.result.second.size() != 0) {
			// The cached results are drawn as markers again and the camera is restored.
			addMarkers(MapDataCache.getInstance().poiExtras.result.second);
			if(MapDataCache.getInstance().cameraPosition != null)
				map.moveCamera(MapHelper.newCameraPosition(MapDataCache.getInstance().cameraPosition));
			else {
				// With no cached camera, the map starts on the selected POI at the minimum zoom.
				// The listener is detached for that move and a new one is attached after it.
				map.setOnCameraChangeListener(null);
				MapDataCache.getInstance().cameraPosition = new CameraPosition(
						AppState
								.getInstance(getActivity().getApplicationContext()).selectedPoi.position,
						getResources().getInteger(
								R.integer.electronic_gate__min_zoom_level), 0, 0);
				map.moveCamera(MapHelper.newCameraPosition(MapDataCache.getInstance().cameraPosition));
				map.setOnCameraChangeListener(new CameraMoveListener(this));
			}
		}
		else if(AppState.getInstance(getActivity().getApplicationContext()).selectedPoi != null) {
			loadPoisAt(AppState.getInstance(getActivity()).selectedPoi.position, false);
			map.addMarker(createMarkerOptions());
		}
	}

	@Override
	public void onResume() {
		// Reloads when the marker cache was emptied while paused and AppState still holds a
		// selectedPoi.
		if(map != null && MapDataCache.getInstance().poiExtras.cache.isEmpty()
				&& AppState.getInstance(getActivity()).selectedPoi != null)
			loadPoisAt(AppState.getInstance(getActivity()).selectedPoi.position, false);

		super.onResume();
	}

	@Override
	public void onPause() {
		// The markers leave with this map: on its return onResume draws them anew.
		MapDataCache.getInstance().poiExtras.cache.clear();
		super.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// Cached here so onMapLoaded can put the camera back when the map is rebuilt.
		MapDataCache.getInstance().cameraPosition = map.getCameraPosition();
	}

	public final GenericGeoPOI findPoi(MapMarker marker) {
		// A marker that is not cached returns null. Otherwise the loop returns the first POI whose
		// marker equals the one tapped.
		if(!MapDataCache.getInstance().poiExtras.cache.isEmpty() &&  MapDataCache.getInstance().poiExtras.cache.containsValue(marker)) {
			for(Map.Entry<GenericGeoPOI, MapMarker> e : MapDataCache.getInstance().poiExtras.cache.entrySet())
				if(e.getValue().equals(marker))
					return e.getKey();
		}
		return null;
	}

	@SuppressWarnings("deprecation")
	public final void loadPoisAt(LatLng location, boolean saveCameraPosition) {
		map.clear();
		MapDataCache.getInstance().poiExtras.cache.clear();
		
		// The search area is built from location, the default radius resource and the current
		// city's bounds.
		LatLngBounds bounds = MapHelper.expandLatLngBounds(
				location, 
				getResources().getInteger(R.integer.preferences__electronic_gate_radius_default), AppState.getInstance(getActivity()).getCurrentCity().bounds);
		if(searchTask != null)
			searchTask.cancel(true);
		// The same bounds serve both for the search and for fitting the camera.
		searchTask = new CameraSearchTask(this, bounds, 
				AppState.getInstance(getActivity()).getCurrentCity().getService("NorriZaList").url, 
				122, 
				getResources().getBoolean(R.bool.parameters__use_post_method), 
				MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password)),
				saveCameraPosition, location, bounds);
		searchTask.execute();
	}

	public void selectPoi(GenericGeoPOI poi) {
		// Set before loading so addMarkers opens this POI's info window when its marker is drawn.
		// Passing true keeps the cached zoom while centring on the POI.
		MapDataCache.getInstance().poiExtras.current = poi;
		
		loadPoisAt(poi.getLocation(), true);
	}
	
	@SuppressWarnings("deprecation")
	public class PoiSearchTask extends GenericPoiListTask {
		
		public PoiSearchTask(LatLngBounds bounds,
				String searchUrl,
				int userId,
				boolean usePostMethod,
				String authenticationPassword) {
			super(bounds, searchUrl, userId, usePostMethod,
					authenticationPassword);
		}
	
		@Override
		public void onPostExecute(ArrayList<GenericGeoPOI> result) {
			// A null result is treated as a network failure.
			if(result != null)
				addMarkers(result);
			else
				showNoNetworkDialog();
		}
		
	}
	
	@SuppressWarnings("deprecation")
	public final void addMarkers(ArrayList<GenericGeoPOI> result) {
		// Walks the list from last to first. A POI already in the cache keeps its earlier marker,
		// and the one just created is removed, so equal POIs share one marker. For [A, B, A], the
		// last A and B are kept, and the marker made for the first A is removed.
		for(int i = result.size(); --i >= 0;) {
			GenericGeoPOI poi = result.get(i);
			MapMarker m = app.util.StringUtils.createMarker(
					R.drawable.electronic_gate_pushpin, 
					new MarkerOptions().position(poi.getLocation()).title(poi.getName()), 
					map);
			if(!MapDataCache.getInstance().poiExtras.cache.containsKey(poi))
				MapDataCache.getInstance().poiExtras.cache.put(poi, m);
			else
				m.remove();
			
			if(poi.equals(MapDataCache.getInstance().poiExtras.current))
				if(MapDataCache.getInstance().poiExtras.cache.containsKey(poi))
					MapDataCache.getInstance().poiExtras.cache.get(poi).showInfoWindow();
		}
	}

	/**
	 * Used by CameraSearchTask to reattach a listener after its camera moves.
	 */
	public GoogleMapWrapper.OnCameraChangeListener createCameraListener() {
		return new CameraMoveListener(this);
	}
 
	
	@Override
	public void onDestroy() {
		// Cancels the pending search so it does not outlive the fragment.
		if(searchTask != null)
			searchTask.cancel(true);
		
		super.onDestroy();
	}

}
