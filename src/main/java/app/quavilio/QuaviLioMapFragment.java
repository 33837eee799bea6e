/*
 * Shows QuaviLioList points of interest as traffic-sensor markers. It loads them for a box around
 * a place, or for the visible region as the camera moves. Markers are kept in
 * MapDataCache.poiOther.cache, keyed by POI, which is cleared on each new map, on pause, before
 * each area load and when zooming out below the minimum. Clicked markers are matched to POIs by
 * scanning that cache. onMapLoaded wires the camera, marker and info-window listeners, then either
 * loads around AppState.selectedPoi or redraws the cached result; a load returning null shows the
 * no-network dialog.
 */
package app.quavilio;

import android.os.Bundle;
import android.widget.Toast;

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

public class QuaviLioMapFragment extends BaseMapFragment {

	/**
	 * Notified with the POI when a cached marker is clicked; it may stay null.
	 */
	public ValueListener<GenericGeoPOI> poiSelectionListener = null;

	/**
	 * The most recent load task, from the camera listener or from loadPoisAround; onDestroy
	 * cancels only this one.
	 */
	public GenericPoiListTask sensorLoadTask;

	/**
	 * Zoom seen at the last camera change, or -1 until the first change after onMapLoaded, so that
	 * first change neither loads nor clears.
	 */
	public float lastZoomLevel = -1;

	/**
	 * Adds the returned POIs as markers; a null result shows the no-network dialog instead.
	 */
	public class PoiLoadTask extends GenericPoiListTask {

		public PoiLoadTask(LatLngBounds boundingBox, String serviceUrl, int requestCode, boolean usePostMethod, String password) {
			super(boundingBox, serviceUrl, requestCode, usePostMethod, password);
		}

		@Override
		public void onPostExecute(ArrayList<GenericGeoPOI> results) {
			if (results!=null) {
				addPoisToMap(QuaviLioMapFragment.this, results);
			} else {
				reloadPois(QuaviLioMapFragment.this);
			}
		}
	}

	/**
	 * Load started by loadPoisAround. After adding the markers it moves the camera, with the
	 * camera listener detached during the moves and a new one attached afterwards.
	 */
	private class CameraBoundsLoadTask extends PoiLoadTask {

		private final boolean keepZoom;
		private final LatLng center;
		private final LatLngBounds targetBounds;

		public CameraBoundsLoadTask(
				LatLngBounds boundingBox, String serviceUrl, int requestCode,
				boolean usePostMethod, String password, boolean keepZoom,
				LatLng center, LatLngBounds targetBounds) {

			super(boundingBox, serviceUrl, requestCode, usePostMethod, password);

			this.keepZoom = keepZoom;
			this.center = center;
			this.targetBounds = targetBounds;
		}

		@Override
		public void onPostExecute(ArrayList<GenericGeoPOI> results) {
			super.onPostExecute(results);

			getMapViewAlt(QuaviLioMapFragment.this).setOnCameraChangeListener(null);
			// A POI selection (keepZoom) centres on the place at the saved zoom, tilt and bearing;
			// otherwise, or when no camera position is saved, the whole target box is fitted with
			// no padding.
			if (keepZoom && MapDataCache.getInstance().cameraPosition!=null) {
				map.moveCamera(MapHelper.newCameraPosition(new CameraPosition(center,
						MapDataCache.getInstance().cameraPosition.zoom,
						MapDataCache.getInstance().cameraPosition.tilt,
						MapDataCache.getInstance().cameraPosition.bearing)));
			} else {
				map.moveCamera(MapHelper.newLatLngBounds(targetBounds, 0));
			}

			// Never stay below the minimum zoom level at which stations are shown
			if (map.getCameraPosition().zoom<getResources().getInteger(R.integer.charging_station__min_zoom_level)) {
				// The raised position is also saved, so a later restore uses it.
				MapDataCache.getInstance().cameraPosition = new CameraPosition(map.getCameraPosition().target,
						getResources().getInteger(R.integer.charging_station__min_zoom_level),
						map.getCameraPosition().tilt,
						map.getCameraPosition().bearing);
				map.moveCamera(MapHelper.newCameraPosition(MapDataCache.getInstance().cameraPosition));
			}

			map.setOnCameraChangeListener(createCameraListener());
		}
	}

	/**
	 * Each change re-adds the selected-place marker, then either loads sensors for the visible
	 * region or clears markers on zooming out.
	 */
	public class CameraChangeListener implements GoogleMapWrapper.OnCameraChangeListener {

		@Override
		public void onCameraChange(CameraPosition position) {
			getMapView(QuaviLioMapFragment.this).addMarker(createMarkerOptions());

			// Example: on the first change after a map loads, lastZoomLevel is -1, so neither
			// branch runs and only lastZoomLevel is updated.
			if (lastZoomLevel!=-1 && position.zoom>=getResources().getInteger(R.integer.traffic_sensor__min_zoom_level)) {
				sensorLoadTask = new PoiLoadTask(map.getProjection().getVisibleRegion().latLngBounds,
						AppState.getInstance(getActivity()).getCurrentCity().getService("QuaviLioList").url,
						138, getResources().getBoolean(R.bool.parameters__use_post_method),
						MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password)));
				// Saved so that onMapLoaded can restore this view.
				MapDataCache.getInstance().cameraPosition = position;
				sensorLoadTask.execute();
			} else if (lastZoomLevel!=-1 && position.zoom<getResources().getInteger(R.integer.charging_station__min_zoom_level) && position.zoom!=lastZoomLevel) {
				if (getResources().getBoolean(R.bool.parameters__show_zoom_level_reached)) {
					Toast.makeText(getActivity(), getResources().getString(R.string.global__service_not_available_zoom_level), Toast.LENGTH_LONG).show();
				}
				// The saved position uses the minimum zoom level rather than the current zoom.
				MapDataCache.getInstance().cameraPosition = new CameraPosition(position.target,
						getResources().getInteger(R.integer.charging_station__min_zoom_level),
						position.tilt,
						position.bearing);
				// The map and the cache are cleared together, so the cache never refers to removed
				// markers.
				map.clear();
				MapDataCache.getInstance().poiOther.cache.clear();
			}

			lastZoomLevel = position.zoom;
		}

	}

	public static void reloadPois(QuaviLioMapFragment fragment) {
		fragment.showNoNetworkDialog();
	}

	public static void addPoisToMap(QuaviLioMapFragment fragment, ArrayList<GenericGeoPOI> results) {
		fragment.addPoiMarkers(results);
	}

	public static GoogleMapWrapper getMapView(QuaviLioMapFragment fragment) {
		return fragment.map;
	}

	public static GoogleMapWrapper getMapViewAlt(QuaviLioMapFragment fragment) {
		return fragment.map;
	}

	public static GenericGeoPOI getPoiForMarker(QuaviLioMapFragment fragment, MapMarker marker) {
		return fragment.findPoiForMarker(marker);
	}

	/**
	 * Only markers found in the cache open details. The dialog gets no arguments, and
	 * poiOther.current is set just before it is shown.
	 */
	public static void showPoiDetails(QuaviLioMapFragment fragment, MapMarker marker) {
		GenericGeoPOI poi = fragment.findPoiForMarker(marker);

		if (poi!=null ) {
			try {
				androidx.fragment.app.DialogFragment dialog = QuaviLioDetailsFragment.newInstance();
				MapDataCache.getInstance().poiOther.current = poi;
				dialog.show(fragment.getFragmentManager(), "dialog");
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Creates a marker for each result, iterating from the last, and keeps it only if the POI is
	 * not cached yet (keys use GenericGeoPOI equality). For a duplicate, the new marker is removed
	 * and the cached one stays. If the current POI is among the results, its cached marker shows
	 * its info window.
	 */
	public final void addPoiMarkers(ArrayList<GenericGeoPOI> results) {
		for (int i=results.size(); --i>=0;) {
			GenericGeoPOI item = results.get(i);

			MapMarker marker = app.util.StringUtils.createMarker(R.drawable.traffic_sensor_pushpin, new MarkerOptions().position(item.getLocation()).title(item.getName()), map);
			if (!MapDataCache.getInstance().poiOther.cache.containsKey(item)) {
				MapDataCache.getInstance().poiOther.cache.put(item, marker);
			} else {
				marker.remove();
			}

			if (item.equals(MapDataCache.getInstance().poiOther.current) &&
					MapDataCache.getInstance().poiOther.cache.containsKey(item)) {
				MapDataCache.getInstance().poiOther.cache.get(item).showInfoWindow();
			}
		}
	}

	@Override
	public void onMapLoaded() {
		lastZoomLevel = -1;
		// A new map: the markers cached for an earlier one are not on it.
		MapDataCache.getInstance().poiOther.cache.clear();
		map.setOnCameraChangeListener(createCameraListener());

		map.setOnMarkerClickListener(new GoogleMapWrapper.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(MapMarker marker) {
				GenericGeoPOI poi = getPoiForMarker(QuaviLioMapFragment.this, marker);

				if (poi!=null) {
					MapDataCache.getInstance().poiOther.current = poi;

					if (poiSelectionListener!=null) {
						poiSelectionListener.onValue(poi);
					}
				} else {
					MapDataCache.getInstance().poiOther.current = null;
				}

				if (getResources().getBoolean(R.bool.parameters__view_details_on_marker_click)) {
					showPoiDetails(QuaviLioMapFragment.this, marker);
				}

				// Returning false does not consume the click.
				return false;
			}
		});

		map.setOnInfoWindowClickListener(new GoogleMapWrapper.OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick(MapMarker marker) {
				showPoiDetails(QuaviLioMapFragment.this, marker);
			}
		});

		setHasOptionsMenu(true);

		// With no cached result, it loads around the selected place, if there is one. A cached
		// result with a saved camera is redrawn there. A cached result without one is redrawn and
		// centred on the selected place at traffic_sensor__min_zoom_level, with the listener
		// detached during the move.
		if (MapDataCache.getInstance().poiOther.result==null ||
				MapDataCache.getInstance().poiOther.result.second==null ||
				MapDataCache.getInstance().poiOther.result.second.size()==0) {
			if (AppState.getInstance(getActivity().getApplicationContext()).selectedPoi!=null) {
				loadPoisAround(AppState.getInstance(getActivity()).selectedPoi.position, false);
				map.addMarker(createMarkerOptions());
			}
		} else if (MapDataCache.getInstance().cameraPosition !=null) {
			addPoiMarkers(MapDataCache.getInstance().poiOther.result.second);
			map.moveCamera(MapHelper.newCameraPosition(MapDataCache.getInstance().cameraPosition));
		} else {
			addPoiMarkers(MapDataCache.getInstance().poiOther.result.second);
			map.setOnCameraChangeListener(null);
			MapDataCache.getInstance().cameraPosition =
					new CameraPosition(AppState.getInstance(getActivity().getApplicationContext()).selectedPoi.position,
							getResources().getInteger(R.integer.traffic_sensor__min_zoom_level),
							0, 0);
			map.moveCamera(MapHelper.newCameraPosition(MapDataCache.getInstance().cameraPosition));
			map.setOnCameraChangeListener(createCameraListener());
		}
	}

	@Override
	public void onResume() {
		// map is null until the map is ready. Reloads only when no marker is cached and a place is
		// selected.
		if (map!=null && MapDataCache.getInstance().poiOther.cache.isEmpty()
				&& AppState.getInstance(getActivity()).selectedPoi!=null) {
			loadPoisAround(AppState.getInstance(getActivity()).selectedPoi.position, false);
		}

		super.onResume();
	}

	@Override
	public void onPause() {
		// The markers leave with this map: on its return onResume draws them anew.
		MapDataCache.getInstance().poiOther.cache.clear();
		super.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);

		// Saved so the next onMapLoaded can restore the view.
		if (map!=null) {
			MapDataCache.getInstance().cameraPosition = map.getCameraPosition();
		}
	}

	/**
	 * Returns null for any marker not in the cache, such as the selected-place marker; otherwise
	 * it scans the entries for the one holding this marker.
	 */
	public final GenericGeoPOI findPoiForMarker(MapMarker marker) {
		if (!MapDataCache.getInstance().poiOther.cache.isEmpty() &&
				MapDataCache.getInstance().poiOther.cache.containsValue(marker)) {
			for (Map.Entry<GenericGeoPOI, MapMarker> entry : MapDataCache.getInstance().poiOther.cache.entrySet()) {
				if (entry.getValue().equals(marker)) {
					return entry.getKey();
				}
			}
		}

		return null;
	}

	/**
	 * Clears the map and the cache, then loads sensors with request code 138 for a box built by
	 * expandLatLngBounds from center, the default radius and the city bounds. fromPoiSelection
	 * decides whether the camera keeps its zoom.
	 */
	public final void loadPoisAround(LatLng center, boolean fromPoiSelection) {
		map.clear();
		MapDataCache.getInstance().poiOther.cache.clear();

		LatLngBounds targetBounds =
				MapHelper.expandLatLngBounds(center, getResources().getInteger(R.integer.preferences__charging_station_radius_default),
						AppState.getInstance(getActivity()).getCurrentCity().bounds);

		sensorLoadTask = new CameraBoundsLoadTask(targetBounds,
				AppState.getInstance(getActivity()).getCurrentCity().getService("QuaviLioList").url,
				138, getResources().getBoolean(R.bool.parameters__use_post_method),
				MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password)),
				fromPoiSelection, center, targetBounds);
		sensorLoadTask.execute();
	}

	public void selectPoi(GenericGeoPOI poi) {
		// Set before loading, so addPoiMarkers can open this POI's info window when results
		// arrive.
		MapDataCache.getInstance().poiOther.current = poi;

		loadPoisAround(poi.getLocation(), true);
	}

	public GoogleMapWrapper.OnCameraChangeListener createCameraListener() {
		return new CameraChangeListener();
	}

	@Override
	public void onDestroy() {
		// Only the task currently held in sensorLoadTask is cancelled.
		if (sensorLoadTask!=null) {
			sensorLoadTask.cancel(true);
		}
		super.onDestroy();
	}

}
