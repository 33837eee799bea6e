package app.map2;

import android.os.Bundle;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import app.map.AppState;
import app.map.BaseMapFragment;
import app.map.TextInfoWindowAdapter;
import app.data.MapDataCache;
import app.data.ServiceNames;
import app.data.ValueListener;
import app.request.poi.GenericPoiListTask;
import app.util.StringUtils;

import it.zalledor.free2move.business.genericpoi.GenericGeoPOI;
import it.zalledor.temporealeataf.R;

import java.util.ArrayList;
import java.util.Map;
import app.gms.parcel.MapHelper;
import app.maps.delegate.GoogleMapWrapper;
import map.parcel.MapMarker;

public class PoiMapFragment extends BaseMapFragment {
	public GenericPoiListTask loadTask;
	public ValueListener<GenericGeoPOI> poiSelectListener = null;
	/**
	 * lastZoom of -1 means no camera event has been handled since the map loaded.
	 * CameraChangeListener then only records the zoom, and neither loads nor clears.
	 */
	public float lastZoom = -1;

	public class PoiLoadTask extends GenericPoiListTask {
		public PoiLoadTask(LatLngBounds bounds, String service, int category, boolean usePost,
				String hashedPassword) {
			super(bounds, service, category, usePost, hashedPassword);
		}

		@Override
		public void onPostExecute(ArrayList<GenericGeoPOI> pois) {
			if (pois != null)
				addMarkers(pois);
			else
				onLoadFailed();
		}
	}

	/**
	 * Expects a non-null list and walks it from last to first. A POI already in the markers map
	 * keeps its stored marker, and the marker made here is not stored. Both the lookup and the
	 * selection check rely on GenericGeoPOI equality.
	 */
	public final void addMarkers(ArrayList<GenericGeoPOI> pois) {
		for (int i = pois.size() - 1; i >= 0; i--) {
			// Create a POI marker
			GenericGeoPOI p = pois.get(i);
			MapMarker marker = StringUtils.createMarker(R.drawable.wifi_pushpin, new MarkerOptions()
					.position(p.getLocation()).title(p.getName()), map);		
			
			// Remember the marker of this POI
			if (!MapDataCache.getInstance().poiRoute.cache.containsKey(p))
				MapDataCache.getInstance().poiRoute.cache.put(p, marker);
			else
				marker.remove(); // POI already on the map

			// Show selected POI
			if (p.equals(MapDataCache.getInstance().poiRoute.current))
				if (MapDataCache.getInstance().poiRoute.cache.containsKey(p))
					MapDataCache.getInstance().poiRoute.cache.get(p).showInfoWindow();
		}
	}

	/**
	 * Sets up the map listeners and shows the POIs.
	 */
	@Override
	public void onMapLoaded() {
		lastZoom = -1;
		// A new map: the markers cached for an earlier one are not on it.
		MapDataCache.getInstance().poiRoute.cache.clear();
		map.setOnCameraChangeListener(new CameraChangeListener(this));

		// Remember the POI whose marker was clicked
		map.setOnMarkerClickListener(new GoogleMapWrapper.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(MapMarker marker) {
				GenericGeoPOI poi = findPoi(marker);
				if (poi != null) {
					MapDataCache.getInstance().poiRoute.current = poi;
					if (poiSelectListener != null) poiSelectListener.onValue(poi);
				}
				
				return false;
			}
		});

		setHasOptionsMenu(true);

		map.setInfoWindowAdapter(new TextInfoWindowAdapter(getActivity()));

		// Show POIs
		if (MapDataCache.getInstance().poiRoute.result != null
				&& MapDataCache.getInstance().poiRoute.result.second != null
				&& !MapDataCache.getInstance().poiRoute.result.second.isEmpty()) {
			// The cached results are drawn as markers again and the camera is restored.
			addMarkers(MapDataCache.getInstance().poiRoute.result.second);
			if (MapDataCache.getInstance().cameraPosition != null)
				map.moveCamera(MapHelper.newCameraPosition(MapDataCache.getInstance().cameraPosition));
			else {
				// Position the map at the min zoom level
				map.setOnCameraChangeListener(null); // disable listener
				// Centres on the selected place at the minimum zoom with tilt 0 and bearing 0. It
				// is stored in the cache so later restores start from it.
				MapDataCache.getInstance().cameraPosition = new CameraPosition(AppState.getInstance(
						getActivity().getApplicationContext()).selectedPoi.position, getResources()
						.getInteger(R.integer.wifi__min_zoom_level), 0, 0);
				map.moveCamera(MapHelper.newCameraPosition(MapDataCache.getInstance().cameraPosition));
				map.setOnCameraChangeListener(new CameraChangeListener(this)); // enable listener
			}
		} // no POIs shown, load them around the selected place
		else if (AppState.getInstance(getActivity().getApplicationContext()).selectedPoi != null) {
			// No cached POIs, so search around the selected place. Passing false makes
			// SearchAreaTask fit the camera to the search bounds.
			loadPoisAt(AppState.getInstance(getActivity()).selectedPoi.position, false);
			map.addMarker(createMarkerOptions());
		}
	}

	@Override
	public void onResume() {
		// Reload POIs if none are shown
		if (map != null && MapDataCache.getInstance().poiRoute.cache.isEmpty()
				&& AppState.getInstance(getActivity()).selectedPoi != null)
			loadPoisAt(AppState.getInstance(getActivity()).selectedPoi.position, false);

		super.onResume();
	}

	@Override
	public void onPause() {
		// The markers leave with this map: on its return onResume draws them anew.
		MapDataCache.getInstance().poiRoute.cache.clear();
		super.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Saved into the shared cache, where onMapLoaded reads it back.
		MapDataCache.getInstance().cameraPosition = map.getCameraPosition();
	}

	/**
	 * Search for a POI in the list of POIs on the map.
	 * 
	 * @param marker a marker on the map
	 * @return the POI of the marker, null if the POI is not found 
	 */
	public final GenericGeoPOI findPoi(MapMarker marker) {
		// A marker with no entry in the shared markers map yields null, and callers then skip the
		// selection.
		if (!MapDataCache.getInstance().poiRoute.cache.isEmpty() 
				&& MapDataCache.getInstance().poiRoute.cache.containsValue(marker)) {
			for (Map.Entry<GenericGeoPOI, MapMarker> e : MapDataCache.getInstance().poiRoute.cache
					.entrySet()) {
				if (e.getValue().equals(marker))
					return e.getKey();
			}
			
			return null;
		}
		
		return null;
	}		

	/**
	 * The bounds come from the centre, the default radius resource and the current city's area.
	 * Category 118 is the same one CameraChangeListener requests.
	 */
	public final void loadPoisAt(LatLng center, boolean restoreCamera) {
		map.clear();
		MapDataCache.getInstance().poiRoute.cache.clear();

		LatLngBounds bounds = MapHelper.expandLatLngBounds(center,
				getResources().getInteger(R.integer.preferences__wifi_radius_default), AppState.getInstance(
						getActivity()).getCurrentCity().bounds);

		if (loadTask != null)
			loadTask.cancel(true);
		loadTask = new SearchAreaTask(this, bounds, AppState.getInstance(getActivity()).getCurrentCity()
				.getService(ServiceNames.wifiList).url, 118, getResources().getBoolean(
				R.bool.parameters__use_post_method), MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password)), restoreCamera, center, bounds);
		// loadTask holds only the newest task, so onDestroy cancels only that one.
		loadTask.execute();
	}

	/**
	 * Selects a POI and loads the POIs around it.
	 * 
	 * @param poi
	 *            the POI to select
	 */
	public void selectPoi(GenericGeoPOI poi) {
		// The selection is set before loading so addMarkers can highlight it when results arrive.
		// Passing true keeps the cached zoom, tilt and bearing.
		MapDataCache.getInstance().poiRoute.current = poi;
		loadPoisAt(poi.getLocation(), true);
	}

	/**
	 * Creates a new camera listener.
	 */
	public GoogleMapWrapper.OnCameraChangeListener newCameraListener() {
		// SearchAreaTask uses this to re-attach a fresh listener after its camera moves.
		return new CameraChangeListener(this);
	}

	@Override
	public void onDestroy() {
		if (loadTask != null)
			loadTask.cancel(true);
		super.onDestroy();
	}
}
