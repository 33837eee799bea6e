/*
 * Shows parks and parking meters as markers on a map and keeps them in step with the shared
 * MapDataCache. When the map loads, cached results are redrawn; if there are none, loadParksAt
 * searches around the selected point of interest and FocusParkSearchTask frames the camera. After
 * that, CameraChangeListener searches the visible region whenever the zoom is at or above the
 * minimum park level, and clears the markers when the zoom moves below it. Marker-to-item lookups
 * go through the cache maps, which are emptied on load, on pause and on every reload. Both search
 * tasks are cancelled on destroy.
 */
package app.park.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import app.maps.delegate.GoogleMapWrapper;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import map.parcel.MapMarker;
import com.google.android.gms.maps.model.MarkerOptions;

import app.data.MapDataCache;
import app.data.ServiceNames;
import app.data.ValueListener;
import app.gms.parcel.MapHelper;
import app.map.AppState;
import app.map.BaseMapFragment;
import app.park.tasks.ParkBoundsListLoadTask;
import app.request.poi.GenericPoiListTask;

import it.zalledor.free2move.business.genericpoi.GenericGeoPOI;
import it.zalledor.free2move.business.park.Park;
import it.zalledor.temporealeataf.R;

import java.util.ArrayList;
import java.util.Map;

public class ParkMapFragment extends BaseMapFragment {
	/**
	 * Told of each park picked by a marker click; null means no one listens.
	 */
	public ValueListener<Park> parkSelectionListener = null;
	/**
	 * Draws the results as markers, or shows the no-network dialog when the task delivers null.
	 */
	public class ParkSearchTask extends ParkBoundsListLoadTask {

		public ParkSearchTask(LatLngBounds bounds, String service,
				boolean usePostMethod, String key) {
			super(bounds, service, usePostMethod, key);
		}

		@Override
		public void onPostExecute(ArrayList<Park> results) {
			if (results != null) {
				addParkMarkers(results);
			} else {
				showNoNetworkDialog();
			}
		}
	}

	/**
	 * -1 means no camera change has happened since the map loaded, so the first change only
	 * records the zoom and never searches or clears.
	 */
	public float lastZoomLevel = -1;

	public class ParkingMeterTask extends GenericPoiListTask {

		public ParkingMeterTask(LatLngBounds bounds, String service,
				LatLng latLng, int search_max_results, int i,
				boolean usePostMethod, String key) {
			super(bounds, service, latLng, search_max_results, i, usePostMethod,
					key);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onPostExecute(ArrayList<GenericGeoPOI> execute) {
			ArrayList<GenericGeoPOI> results = (ArrayList<GenericGeoPOI>) execute;
			if (results != null) {
				addPoiMarkers(results);
			} else {
				showNoNetworkDialog();
			}
		}
	}

	public GenericPoiListTask meterSearchTask;
	/**
	 * Both tasks are kept so onDestroy can cancel them.
	 */
	public ParkBoundsListLoadTask parkSearchTask;

	/**
	 * Walks the list from last to first and gives each park a new marker. If the park is already a
	 * cache key, the new marker is removed at once, so the first marker drawn for a park stays and
	 * duplicates don't pile up.
	 */
	public final void addParkMarkers(ArrayList<Park> meters) {
		for (int i = meters.size(); --i >= 0;) {
			Park park = meters.get(i);
			int icon = MapHelper.getParkPushpin(park.getType(),
					park.getStatus());
			MapMarker marker = map
					.addMarker(new MarkerOptions()
							.position(park.getLocation())
							.title(park.getName())
							.icon(MapHelper.fromResourceId(icon)));
			if (!MapDataCache.getInstance().parks.cache.containsKey(park)) {
				MapDataCache.getInstance().parks.cache.put(park, marker);
			} else {
				marker.remove();
			}

			// show selected pushpin
			if (park.equals(MapDataCache.getInstance().parks.current)
					&& MapDataCache.getInstance().parks.cache.containsKey(park)) {
				// The park stored as current gets its info window back each time its marker is
				// redrawn.
				MapDataCache.getInstance().parks.cache.get(park).showInfoWindow();
			}
		}
	}

	/**
	 * Works like addParkMarkers, but every item gets the parking meter icon and a more-info
	 * snippet, and goes into the poiFavorites cache.
	 */
	public final void addPoiMarkers(ArrayList<GenericGeoPOI> meters) {

		for (int i = meters.size(); --i >= 0;) {
			GenericGeoPOI park = meters.get(i);
			int icon = R.drawable.parking_meter;
			MapMarker marker = app.util.StringUtils.createMarker(
					icon,
					new MarkerOptions().position(park.getLocation()).title(park.getName())
							.snippet(getString(R.string.global__more_info)), map);
			if (!MapDataCache.getInstance().poiFavorites.cache.containsKey(park)) {
				MapDataCache.getInstance().poiFavorites.cache.put(park, marker);
			} else {
				marker.remove();
			}
			// show selected pushpin
			if (park.equals(MapDataCache.getInstance().poiFavorites.current)
					&& MapDataCache.getInstance().poiFavorites.cache
							.containsKey(park)) {
				MapDataCache.getInstance().poiFavorites.cache.get(park).showInfoWindow();
			}
		}
	}

	@Override
	public void onMapLoaded() {

		lastZoomLevel = -1;
		// A new map: the markers cached for an earlier one are not on it.
		MapDataCache.getInstance().parks.cache.clear();
		MapDataCache.getInstance().poiFavorites.cache.clear();

		map.setOnCameraChangeListener(new CameraChangeListener(this));

		// A park is checked before a POI; selecting either clears the other kind's current item,
		// and every branch returns false.
		map.setOnMarkerClickListener(new GoogleMapWrapper.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(MapMarker marker) {

				// parks
				Park park = findParkByMarker(marker);
				if (park != null) {
					MapDataCache.getInstance().parks.current = park;
					MapDataCache.getInstance().poiFavorites.current = null;

					// notify selected value listener
					if (parkSelectionListener != null) {
						parkSelectionListener.onValue(park);
					}

					// open details
					if (getResources().getBoolean(
							R.bool.parameters__view_details_on_marker_click)) {
						showParkDetails(park);
					}
					return false;
				}

				// poi
				GenericGeoPOI poi = findPoiByMarker(marker);
				if (poi != null) {
					MapDataCache.getInstance().poiFavorites.current = poi;
					MapDataCache.getInstance().parks.current = null;

					// open details
					if (getResources().getBoolean(
							R.bool.parameters__view_details_on_marker_click)) {
						openPoiUrl(poi);
					}
					return false;
				}
				return false;
			}
		});
		// An info window click opens the details of the matched park or POI whatever the
		// view-details resource flag says.
		map.setOnInfoWindowClickListener(new GoogleMapWrapper.OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick(MapMarker marker) {

				// parks
				Park park = findParkByMarker(marker);
				if (park != null) {
					showParkDetails(park);
				}

				// poi
				GenericGeoPOI poi = findPoiByMarker(marker);
				if (poi != null) {
					openPoiUrl(poi);
				}
			}
		});

		setHasOptionsMenu(true);

		// jump to cached results
		if (MapDataCache.getInstance().parks.result != null
				&& MapDataCache.getInstance().parks.result.second != null
				&& MapDataCache.getInstance().parks.result.second.size() != 0) {
			// With a saved camera the markers are re-added and the camera moves back.
			if (MapDataCache.getInstance().cameraPosition != null) {
				addParkMarkers(MapDataCache.getInstance().parks.result.second);
				map.moveCamera(MapHelper
						.newCameraPosition(MapDataCache.getInstance().cameraPosition));
			} else {
				addParkMarkers(MapDataCache.getInstance().parks.result.second);
				// With no saved camera, the listener is detached so the move below starts no
				// search. The target is the only park when the cached count is 1, otherwise the
				// selected POI, both at the minimum park zoom.
				map.setOnCameraChangeListener(null);
				MapDataCache.getInstance().cameraPosition = (int) MapDataCache
						.getInstance().parks.result.first == 1 ? new CameraPosition(
						MapDataCache.getInstance().parks.result.second.get(0)
								.getLocation(), getResources().getInteger(
								R.integer.park__min_zoom_level), 0, 0)
						: new CameraPosition(
								AppState.getInstance(
										getActivity().getApplicationContext())
										.selectedPoi.position,
								getResources().getInteger(
										R.integer.park__min_zoom_level), 0, 0);
				map.moveCamera(MapHelper
						.newCameraPosition(MapDataCache.getInstance().cameraPosition));
				map.setOnCameraChangeListener(new CameraChangeListener(this));
			}

			// search parks with current poi
		} else if (AppState.getInstance(
				getActivity().getApplicationContext()).selectedPoi != null) {
			// keepZoom is false, so FocusParkSearchTask fits the camera to the searched area.
			loadParksAt(
					AppState.getInstance(getActivity()).selectedPoi.position,
					false);
			// Added after loadParksAt, whose map.clear would otherwise remove this marker.
			map.addMarker(createMarkerOptions());
		}
	}

	@Override
	public void onResume() {
		// Redraws after a pause, since onPause empties the marker cache; this needs the map to
		// exist and a POI to be selected.
		if (map != null && MapDataCache.getInstance().parks.cache.isEmpty()
				&& AppState.getInstance(getActivity()).selectedPoi != null) {
			loadParksAt(
					AppState.getInstance(getActivity()).selectedPoi.position,
					false);
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		// The markers leave with this map: on its return onResume draws them anew.
		MapDataCache.getInstance().parks.cache.clear();
		MapDataCache.getInstance().poiFavorites.cache.clear();
		super.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle save) {
		super.onSaveInstanceState(save);
		// The camera is saved to the shared cache so onMapLoaded can move back to it.
		if (map != null && map.getCameraPosition() != null) {
			MapDataCache.getInstance().cameraPosition = map.getCameraPosition();
		}
	}

	/**
	 * Reverse lookup by a scan over the cache entries; returns null when the marker belongs to no
	 * cached park, such as a marker that addParkMarkers removed.
	 */
	public final Park findParkByMarker(MapMarker marker) {

		if (!MapDataCache.getInstance().parks.cache.isEmpty() && MapDataCache.getInstance().parks.cache.containsValue(marker)) {
			for (Map.Entry<Park, MapMarker> entry : MapDataCache.getInstance().parks.cache.entrySet()) {
				if (entry.getValue().equals(marker)) {
					return entry.getKey();
				}
			}
		}
		return null;
	}

	public final GenericGeoPOI findPoiByMarker(MapMarker marker) {
		if (!MapDataCache.getInstance().poiFavorites.cache.isEmpty() && MapDataCache.getInstance().poiFavorites.cache.containsValue(marker)) {
			for (Map.Entry<GenericGeoPOI, MapMarker> entry : MapDataCache.getInstance().poiFavorites.cache.entrySet()) {
				if (entry.getValue().equals(marker)) {
					return entry.getKey();
				}
			}
		}
		return null;
	}

	public final void loadParksAt(LatLng center, boolean keepZoom) {
		// Old markers and both caches go first, so the results drawn by the new tasks start from
		// an empty map.
		map.clear();
		MapDataCache.getInstance().parks.cache.clear();
		MapDataCache.getInstance().poiFavorites.cache.clear();
		// The search area comes from MapHelper.expandBounds with the center, the default park
		// radius resource and the current city's bounds.
		LatLngBounds bounds = MapHelper.expandBounds(center, getResources()
				.getInteger(R.integer.preferences__park_radius_default),
				AppState.getInstance(getActivity())
						.getCurrentCity().bounds);

		// The key argument is MapHelper.hashWithTimeBucket of the authentication password
		// resource, computed anew for each task.
		parkSearchTask = new FocusParkSearchTask(this, bounds, AppState
				.getInstance(getActivity()).getCurrentCity()
				.getService(ServiceNames.parkList).url, getResources().getBoolean(
				R.bool.parameters__use_post_method),
				MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password)),
				keepZoom, center, bounds);
		parkSearchTask.execute();

		// Meters are searched only when the current city offers a ParkingMeterList service; they
		// use the same bounds but the selected POI's position instead of center.
		if (AppState.getInstance(getActivity()).getCurrentCity()
				.getService("ParkingMeterList") != null) {
			meterSearchTask = new ParkingMeterTask(bounds, AppState
					.getInstance(getActivity()).getCurrentCity()
					.getService("ParkingMeterList").url, AppState
					.getInstance(getActivity()).selectedPoi.position, getResources()
					.getInteger(R.integer.parameters__parking_meter_search_max_results),
					124, getResources().getBoolean(
							R.bool.parameters__use_post_method),
					MapHelper
							.hashWithTimeBucket(getString(R.string.parameters__authentication_password)));
			meterSearchTask.execute();
		}
	}

	/**
	 * The park is stored as current before the dialog is shown; any exception from showing it is
	 * printed and swallowed.
	 */
	public final void showParkDetails(Park park) {
		if (park != null) {
			try {
				androidx.fragment.app.DialogFragment dialog = new ParkDetailDialog();
				MapDataCache.getInstance().parks.current = park;
				dialog.show(getFragmentManager(), "dialog");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * keepZoom is true, so the camera recentres on the park at the saved zoom instead of fitting
	 * the area.
	 */
	public void selectPark(Park focus) {
		MapDataCache.getInstance().parks.current = focus;
		loadParksAt(focus.getLocation(), true);
	}

	// gives the separate task class access to the inherited map
	public static GoogleMapWrapper getMap(ParkMapFragment fragment) {
		return fragment.map;
	}

	/**
	 * Hands the POI's URL to an activity that can view it; a null POI is ignored.
	 */
	public final void openPoiUrl(GenericGeoPOI poi) {
		if (poi != null) {
			startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri
					.parse(poi.getUrl())));
		}
	}

	/**
	 * FocusParkSearchTask calls this to reattach a listener after its own camera moves.
	 */
	public GoogleMapWrapper.OnCameraChangeListener createCameraListener() {
		return new CameraChangeListener(this);
	}

	public class CameraChangeListener implements
			GoogleMapWrapper.OnCameraChangeListener {
		final ParkMapFragment mapFragment;

		public CameraChangeListener(ParkMapFragment parkMapFragment) {
			this.mapFragment = parkMapFragment;
		}

		@Override
		public void onCameraChange(CameraPosition position) {

			// The marker from createMarkerOptions is added again on every camera change, before
			// either branch runs.
			mapFragment.map.addMarker(mapFragment
					.createMarkerOptions());

			// zoom level high enough: search parks in the visible area
			if (mapFragment.lastZoomLevel != -1
					&& position.zoom >= getResources().getInteger(
							R.integer.park__min_zoom_level)) {
				// Each search covers the visible region, and its position becomes the saved
				// camera; e.g. with the resource at 14, any zoom from 14 upward searches again.
				mapFragment.parkSearchTask = new ParkSearchTask(
						mapFragment.map.getProjection().getVisibleRegion().latLngBounds, AppState.getInstance(
								mapFragment.getActivity()).getCurrentCity()
								.getService(ServiceNames.parkList).url, mapFragment
								.getResources().getBoolean(
										R.bool.parameters__use_post_method),
						MapHelper
								.hashWithTimeBucket(mapFragment
										.getString(R.string.parameters__authentication_password)));

				MapDataCache.getInstance().cameraPosition = position;
				mapFragment.parkSearchTask.execute();

			} else if (mapFragment.lastZoomLevel != -1
					&& position.zoom < getResources().getInteger(
							R.integer.park__min_zoom_level)
					&& position.zoom != mapFragment.lastZoomLevel) {

				// show toast
				if (getResources().getBoolean(
						R.bool.parameters__show_zoom_level_reached)) {
					Toast.makeText(
							mapFragment.getActivity(),
							getResources().getString(
									R.string.global__service_not_available_zoom_level),
							Toast.LENGTH_LONG).show();
				}

				// force minimum zoom level and clear parks
				MapDataCache.getInstance().cameraPosition = new CameraPosition(
						position.target,
						mapFragment.getResources().getInteger(
								R.integer.park__min_zoom_level), position.tilt,
						position.bearing);
				// Reached only when the zoom has changed to below the minimum. E.g. with the
				// resource at 14 and a previous zoom of 15, a change to 12 shows the toast, saves
				// a camera at 14 and clears the map and caches. A further change still at 12 does
				// nothing, since its zoom equals lastZoomLevel.
				mapFragment.map.clear();
				MapDataCache.getInstance().parks.cache.clear();
				MapDataCache.getInstance().poiFavorites.cache.clear();
			}
			// Updated on every change, so the next call compares against this zoom.
			mapFragment.lastZoomLevel = position.zoom;
		}
	}

	@Override
	public void onDestroy() {
		// Cancels whichever search tasks were started; either can still be null if no search ran.
		if (meterSearchTask != null) {
			meterSearchTask.cancel(true);
		}
		if (parkSearchTask != null) {
			parkSearchTask.cancel(true);
		}
		super.onDestroy();
	}
}
