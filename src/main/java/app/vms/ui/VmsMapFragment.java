package app.vms.ui;

import android.os.Bundle;
import android.widget.Toast;

import app.map.AppState;
import app.map.BaseMapFragment;
import app.data.MapDataCache;
import app.data.ServiceNames;
import app.data.ValueListener;
import app.map.task.vms.VmsBoundsTask;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import it.zalledor.free2move.business.vms.Vms;
import it.zalledor.temporealeataf.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * Map of VMS markers. Results, markers, selection and camera position live in MapDataCache, so
 * they outlive this fragment and are reused when it is recreated.
 */
public class VmsMapFragment extends BaseMapFragment {

	public ValueListener<Vms> vmsListener	= null;
	public VmsBoundsTask loadTask;
	/**
	 * -1 means no camera change has been seen since the map loaded. The first change after
	 * onMapLoaded only records its zoom and never loads or warns.
	 */
	public float  lastZoom = -1F;



	@Override
	public void onDestroy() {
		// Each new task cancels the one before it, so only the latest can still be running.
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		super.onDestroy();
	}

	public class VmsLoadTask extends VmsBoundsTask {

		public VmsLoadTask(LatLngBounds bounds, String baseUrl, boolean usePostMethod, String password) {
			super(bounds, baseUrl, usePostMethod, password);
		}

		@Override
		public void onPostExecute(ArrayList<Vms> results) {
			// An empty list adds no markers and shows no dialog. Only null is treated as the
			// service being unavailable.
			if (results != null) {
				addMarkers(results);
			} else {
				// the service did not return any result
				// assume service is unavailable at this time
				showNoNetworkDialog();
			}
		}
	}


	@Override
	public void onMapLoaded() {
		lastZoom = -1F;
		// A new map: the markers cached for an earlier one are not on it.
		MapDataCache.getInstance().vms.cache.clear();

		// register the camera listener that will reload the data
		map.setOnCameraChangeListener(new CameraChangeListener(this));

		map.setOnMarkerClickListener(new app.maps.delegate.GoogleMapWrapper.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(map.parcel.MapMarker marker) {
				Vms vms = findVmsByMarker(VmsMapFragment.this, marker);
				if (vms != null) {
					MapDataCache.getInstance().vms.current = vms;
					// Read the public field once so a null set between the check and the call
					// cannot be dereferenced.
					ValueListener<Vms> vmsListener = VmsMapFragment.this.vmsListener;
					if (vmsListener != null) vmsListener.onValue(vms);
				}
				// Whatever this flag says, the second listener registered below always opens the
				// details.
				if (getResources().getBoolean(R.bool.parameters__view_details_on_marker_click)) {
					showDetails(VmsMapFragment.this, marker);
				}
				return false;
			}
		});
		map.setOnInfoWindowClickListener(new app.maps.delegate.GoogleMapWrapper.OnInfoWindowClickListener()
		{
			@Override
			public void onInfoWindowClick(map.parcel.MapMarker marker) {
				showDetails(VmsMapFragment.this, marker);
			}
		});

		setHasOptionsMenu(true);

		// The cache counts as empty when the pair, its list or the list's entries are missing.
		// With no selectedPoi, nothing is loaded.
		if (MapDataCache.getInstance().vms.result == null || MapDataCache.getInstance().vms.result.second == null || 
				MapDataCache.getInstance().vms.result.second.size() == 0) {
			if (AppState.getInstance(getActivity().getApplicationContext()).selectedPoi != null) {
				// if no data is already available, load data for the target position 
				loadVmsAt(AppState.getInstance(getActivity()).selectedPoi.position, false);
				// now move the camera
				map.addMarker(createMarkerOptions());
			}
		} else {
			// This branch restores the camera and re-adds the cached markers. The else branch needs a
			// non-null selectedPoi, unlike the branch above.
			if (MapDataCache.getInstance().cameraPosition != null) { 
				addMarkers(MapDataCache.getInstance().vms.result.second);
				// restore latest camera position
				map.moveCamera(app.gms.parcel.MapHelper.newCameraPosition(MapDataCache.getInstance().cameraPosition));
			} else {
				// add markers
				addMarkers(MapDataCache.getInstance().vms.result.second);
				// unregister camera listener avoid triggering a new request at this time
				map.setOnCameraChangeListener((app.maps.delegate.GoogleMapWrapper.OnCameraChangeListener) null);	
				// move camera to the selected position and register listener
				MapDataCache.getInstance().cameraPosition = new CameraPosition(
						AppState.getInstance(getActivity().getApplicationContext()).selectedPoi.position, 
						getResources().getInteger(R.integer.vms__min_zoom_level), 0.0F, 0.0F);
				map.moveCamera(app.gms.parcel.MapHelper.newCameraPosition(MapDataCache.getInstance().cameraPosition));
				map.setOnCameraChangeListener(new CameraChangeListener(this));	
			}
		}

	}

	/**
	 * The selection is stored before loading so addMarkers can recognise it. Strict positioning
	 * keeps the cached zoom and centres on the VMS.
	 */
	public void selectVms(Vms vms) {
		MapDataCache.getInstance().vms.current = vms;
		loadVmsAt(vms.getLocation(), true);
	}
	
	@Override
	public void onResume() {
		// Reloads only when no markers are cached and a selectedPoi is set.
		if (map != null && MapDataCache.getInstance().vms.cache.isEmpty()
				&& AppState.getInstance(getActivity()).selectedPoi != null) {
			loadVmsAt(AppState.getInstance(getActivity()).selectedPoi.position, false);
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		// The markers leave with this map: on its return onResume draws them anew.
		MapDataCache.getInstance().vms.cache.clear();
		super.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// onMapLoaded and CameraFitTask read this back; before the map is loaded nothing is stored.
		if (map != null)
			MapDataCache.getInstance().cameraPosition = map.getCameraPosition();
	}

	/**
	 * Every entry gets a new marker, but the cache keeps only the first marker per Vms (by equals
	 * and hashCode). A later load of an overlapping area therefore keeps the earlier entries.
	 */
	public final void addMarkers(ArrayList<Vms> results) {
		for (int i = results.size() - 1; i >= 0; --i) {
			Vms vms = results.get(i);
			map.parcel.MapMarker marker = app.util.StringUtils.createMarker(R.drawable.vms_pushpin,
					new MarkerOptions().position(vms.getLocation()).title(vms.getName()), map);
			
			if (!MapDataCache.getInstance().vms.cache.containsKey(vms)) {
				MapDataCache.getInstance().vms.cache.put(vms, marker);
			} else {
				marker.remove();
			}
			if (vms.equals(MapDataCache.getInstance().vms.current) && 
					MapDataCache.getInstance().vms.cache.containsKey(vms)) {
				MapDataCache.getInstance().vms.cache.get(vms).showInfoWindow();
			}
		}
	}

	public static Vms findVmsByMarker(VmsMapFragment vmsMapFragment,
			map.parcel.MapMarker marker) {
		return vmsMapFragment.findVms(marker);
	}

	/**
	 * Reverse lookup by value. A marker that is not in the cache yields null.
	 */
	public final Vms findVms(map.parcel.MapMarker marker) {
		if (MapDataCache.getInstance().vms.cache.isEmpty() || !MapDataCache.getInstance().vms.cache.containsValue(marker)) {
			return null;
		}
		for (Map.Entry<Vms, map.parcel.MapMarker> entry: MapDataCache.getInstance().vms.cache.entrySet()) {
			if (entry.getValue().equals(marker)) {
				return entry.getKey();
			}
		}
		return null;
	}



	/**
	 * The selection is updated before the dialog is shown and stays updated if showing throws. The
	 * exception is only printed.
	 */
	public static void showDetails(VmsMapFragment vmsMapFragment,
			map.parcel.MapMarker marker) {
		Vms vms = vmsMapFragment.findVms(marker);
		if (vms != null) {
			try {
				androidx.fragment.app.DialogFragment dlg = new VmsDetailsDialog();
				
				MapDataCache.getInstance().vms.current = vms;
				
				dlg.show(vmsMapFragment.getFragmentManager(), "dialog");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * The same bounds are used for the request and, when not strict, for fitting the camera
	 * afterwards. The previous task in loadTask is cancelled.
	 */
	public final void loadVmsAt(LatLng center, boolean strictCameraPositioning) {
		map.clear();
		MapDataCache.getInstance().vms.cache.clear();
		if (loadTask != null)
			loadTask.cancel(true);
		LatLngBounds bounds = app.gms.parcel.MapHelper.expandLatLngBounds(center, 
				getResources().getInteger(R.integer.preferences__vms_radius_default), 
				AppState.getInstance(getActivity()).getCurrentCity().bounds);
		loadTask = 
				new CameraFitTask(this, bounds, AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.vmsList).url,
						getResources().getBoolean(R.bool.parameters__use_post_method), app.gms.parcel.MapHelper.hashWithTimeBucket(
								getString(R.string.parameters__authentication_password)), 
								strictCameraPositioning, center, bounds);
		loadTask.execute();
	}


	/**
	 * Shows the no-network dialog only; no request is started.
	 */
	public static void reloadVms(VmsMapFragment vmsMapFragment) {
		vmsMapFragment.showNoNetworkDialog();
	}

	public static app.maps.delegate.GoogleMapWrapper getMap(VmsMapFragment vmsMapFragment) {
		return vmsMapFragment.map;
	}
	
	public static app.maps.delegate.GoogleMapWrapper getMapView(VmsMapFragment vmsMapFragment) {
		return vmsMapFragment.map;
	}

	public static void addMarkers(VmsMapFragment vmsMapFragment,
			ArrayList<Vms> results) {
		vmsMapFragment.addMarkers(results);

	}
	
	/** 
	 * Load or reload data if zoom is changed.
	 */
	static class CameraChangeListener implements app.maps.delegate.GoogleMapWrapper.OnCameraChangeListener {
		
		private final VmsMapFragment fragment;
		private boolean markerAdded;
		
		public CameraChangeListener(VmsMapFragment vmsMapFragment) {
			fragment = vmsMapFragment;
		}

		/**
		 * Loads only when a previous zoom is known and the new zoom is at least the minimum, using
		 * the visible region as bounds. Below the minimum, the toast appears only when the zoom
		 * changed, and the cached camera is raised to the minimum. Example with minimum 12:
		 * zooming 14 to 11 warns once and caches zoom 12. Panning at 11 does not warn, and 11 to
		 * 10.5 warns again.
		 */
		@Override
		public void onCameraChange(CameraPosition cameraPosition) {
			if (!markerAdded) {
				getMap(fragment).addMarker(fragment.createMarkerOptions());
				markerAdded = true;
			}

			if (fragment.lastZoom != -1F && 
					cameraPosition.zoom >= 
				fragment.getResources().getInteger(R.integer.vms__min_zoom_level)) {
					if (fragment.loadTask != null) {
						fragment.loadTask.cancel(true);
					}
					fragment.loadTask = fragment.new VmsLoadTask(
							fragment.map.getProjection().getVisibleRegion().latLngBounds, 
							AppState.getInstance(fragment.getActivity()).getCurrentCity().getService(ServiceNames.vmsList).url,
							fragment.getResources().getBoolean(R.bool.parameters__use_post_method), 
							app.gms.parcel.MapHelper.hashWithTimeBucket(fragment.getString(R.string.parameters__authentication_password)));
					// The camera is cached only when a request is started.
					MapDataCache.getInstance().cameraPosition = cameraPosition;	
					fragment.loadTask.execute();
			} else if (fragment.lastZoom != -1F && 
					cameraPosition.zoom < fragment.getResources().getInteger(R.integer.vms__min_zoom_level) && 
					cameraPosition.zoom != fragment.lastZoom) {
				if (fragment.getResources().getBoolean(R.bool.parameters__show_zoom_level_reached))
					Toast.makeText(fragment.getActivity(), 
							fragment.getResources().getString(R.string.global__service_not_available_zoom_level), 
							Toast.LENGTH_LONG).show();
				// just update camera position to reflect the minimum zoom level
				MapDataCache.getInstance().cameraPosition = new CameraPosition(
						cameraPosition.target, 
						fragment.getResources().getInteger(R.integer.vms__min_zoom_level), 
						cameraPosition.tilt, cameraPosition.bearing);
				fragment.map.clear();
				MapDataCache.getInstance().vms.cache.clear();
				markerAdded = false;
			}
			// Updated last so the checks above compare against the previous zoom.
			fragment.lastZoom = cameraPosition.zoom;
		}
	}
	
	/** Create an instance of a camera listener. If needed it may be overridden to
	 * return a custom listener.
	 */
	public app.maps.delegate.GoogleMapWrapper.OnCameraChangeListener createCameraListener() {
		// CameraFitTask reattaches its listener through this method; onMapLoaded builds
		// CameraChangeListener directly instead.
		return new CameraChangeListener(this);
	}

}
