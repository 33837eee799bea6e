package app.welbevia;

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
import app.park.tasks.ParkBoundsListLoadTask;
import it.zalledor.free2move.business.park.Park;
import it.zalledor.temporealeataf.R;

import java.util.ArrayList;
import java.util.Map;
import app.gms.parcel.MapHelper;
import app.maps.delegate.GoogleMapWrapper;
import map.parcel.MapMarker;
import map.parcel.MarkerIcon;

/**
 * Shows and manages the bike sharing map ui fragment
 *
 */
public class WelbeViaFragment extends BaseMapFragment {

	/**
	 * listener for a selected park
	 */
	public ValueListener<Park> parkListener = null;

	/**
	 * Stores last camera zoom level
	 */
	public float lastZoom = -1;
	
	/**
	 * Handler for loading parks task
	 */
	public ParkBoundsListLoadTask parksTask;

	/**
	 * Resetting to -1 makes the camera listener treat the next camera change as the first one, so
	 * it only records the zoom and does not load parks.
	 */
	@Override
	public void onMapLoaded() {
		lastZoom = -1;
		// A new map: the markers cached for an earlier one are not on it.
		MapDataCache.getInstance().parkFavorites.cache.clear();
		
		// listen on camera changes
		map.setOnCameraChangeListener(new CameraListener(this));

		map.setOnMarkerClickListener(
				new GoogleMapWrapper.OnMarkerClickListener() {
					@Override
					public boolean onMarkerClick(final MapMarker marker) {

						// A marker with no matching park leaves the selection and listener
						// untouched; details may still open below, and showParkDetails then clears
						// the selection.
						Park p = findParkForMarker(marker);
						if(p != null) {
							MapDataCache.getInstance().parkFavorites.current = p;
							
							//notify listener if set
							if(parkListener != null) {
								parkListener.onValue(p);
							}
						}
						
						//display details on click?
						if (getResources().getBoolean(
								R.bool.parameters__view_details_on_marker_click))
							showParkDetails(marker);

						// Returns false whether or not a park matched.
						return false;
					}
				});

		map.setOnInfoWindowClickListener(
				new GoogleMapWrapper.OnInfoWindowClickListener() {
					@Override
					public void onInfoWindowClick(MapMarker marker) {
						showParkDetails(marker);
					}
				});
		
		//there are specific menu entries to be displayed
		setHasOptionsMenu(true);

		//load previously showed POIs?
		if(MapDataCache.getInstance().parkFavorites.result == null || MapDataCache.getInstance().parkFavorites.result.second == null ||
				MapDataCache.getInstance().parkFavorites.result.second.size() == 0) {
			
			//was there at least one selected POI?
			if(AppState.getInstance(getActivity().getApplicationContext()).selectedPoi != null) {

				//load nearby parks and move camera
				loadParksNear(AppState.getInstance(getActivity()).selectedPoi.position, false);
				
				map.addMarker(createMarkerOptions());
			}
		}
		else {
			//restore camera view?
			if(MapDataCache.getInstance().cameraPosition != null) {
				addParkMarkers(MapDataCache.getInstance().parkFavorites.result.second);
				map.moveCamera(MapHelper.newCameraPosition(MapDataCache.getInstance().cameraPosition));
			}
			else {
				//add current list of parks and move camera accordingly
				addParkMarkers(MapDataCache.getInstance().parkFavorites.result.second);
				
				//remove camera listener to avoid possible wrong behaviors
				map.setOnCameraChangeListener(null);
				
				//center on the first park?
				if(MapDataCache.getInstance().parkFavorites.result.first == 1) {
					// Centers on the first park only when loadedParks.first is 1; otherwise
					// selectedPoi must be set, since its position is read without a null check.
					MapDataCache.getInstance().cameraPosition = new CameraPosition(
		        			MapDataCache.getInstance().parkFavorites.result.second.get(0).getLocation(),
		        			getResources().getInteger(R.integer.bike_sharing__min_zoom_level), 0, 0);
				}
				else {
					MapDataCache.getInstance().cameraPosition = new CameraPosition(
							AppState.getInstance(getActivity().getApplicationContext()).selectedPoi.position,
							getResources().getInteger(R.integer.bike_sharing__min_zoom_level), 0, 0);
				}
				
				// This move runs while the camera listener is removed, so it starts no park load;
				// the listener is set again right after.
				map.moveCamera(MapHelper.newCameraPosition(MapDataCache.getInstance().cameraPosition));
				
				//reset camera listener
				map.setOnCameraChangeListener(new CameraListener(this));
			}
		}
	}
	
	@Override
	public void onResume() {
		// As its sibling maps: with no markers cached, the parks around the selected point load again.
		if (map != null && MapDataCache.getInstance().parkFavorites.cache.isEmpty()
				&& AppState.getInstance(getActivity()).selectedPoi != null)
			loadParksNear(AppState.getInstance(getActivity()).selectedPoi.position, false);
		super.onResume();
	}

	@Override
	public void onPause() {
		// The markers leave with this map: on its return onResume draws them anew.
		MapDataCache.getInstance().parkFavorites.cache.clear();
		super.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		//save camera position
		if (map != null)
			MapDataCache.getInstance().cameraPosition = map.getCameraPosition();
	}
	
	/**
	 * tries to retrieve selected park for given marker
	 */
	public final Park findParkForMarker(MapMarker m) {

		//find park of marker
		if(!MapDataCache.getInstance().parkFavorites.cache.isEmpty() && MapDataCache.getInstance().parkFavorites.cache.containsValue(m)) {
			// Linear scan of the markers map by value: the first entry whose marker equals m wins,
			// and null is returned when none does.
			for(Map.Entry<Park, MapMarker> e : MapDataCache.getInstance().parkFavorites.cache.entrySet()) {
				if(e.getValue().equals(m))
					return e.getKey();
			}
		}
		
		return null;
	}

	/**
	 * Loads parks near provided lat lng reference
	 */
	public final void loadParksNear(LatLng ll, boolean notifyOnCompletion) { 
		//clear map
		map.clear();
		MapDataCache.getInstance().parkFavorites.cache.clear();

		// Search bounds come from the default radius resource scaled by the current city's
		// radiusScale; the same bounds are passed twice, as query area and as camera target when
		// notifyOnCompletion is false.
		LatLngBounds viewBounds = MapHelper.expandLatLngBounds(ll, 
				getResources().getInteger(R.integer.preferences__bike_sharing_radius_default), 
				AppState.getInstance((getActivity())).getCurrentCity().bounds);

		// show parks
		if (parksTask != null) {
			parksTask.cancel(true);
		}
		parksTask = new CameraParksLoader(
				this,
				viewBounds
				, AppState
				.getInstance(getActivity())
				.getCurrentCity().getService(ServiceNames.welbeViaList).url,
				
				// connection type
				4096, 
				
				getResources().getBoolean(R.bool.parameters__use_post_method),
				
				MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password)), 
				
				notifyOnCompletion, ll, viewBounds);

		// Kept in parksTask so onDestroy can cancel it; a newer call cancels the earlier task
		// before replacing the reference.
		parksTask.execute();
	}

    /**
     * Shows and manages park details
     */
    public final void showParkDetails(MapMarker m) {
     // Cleared first so a marker without a park leaves no stale selection.
     MapDataCache.getInstance().parkFavorites.current = null;
     
     Park p = findParkForMarker(m);
        if(p != null) {
         try {

         	WelbeViaDetailsFragment dialog = new WelbeViaDetailsFragment();
         	
         	MapDataCache.getInstance().parkFavorites.current = p;
         	
         	// Show the details fragment
         	dialog.show(getFragmentManager(), "dialog");

         } catch (Exception e) {
            // Any failure while showing the dialog is only logged; the selection set above stays.
            e.printStackTrace();
         }
      }
    }

	public void selectPark(Park p) {
		//select current park
		MapDataCache.getInstance().parkFavorites.current = p;
		// Passing true makes the loader re-center on this park instead of fitting the search
		// bounds.
		loadParksNear(p.getLocation(), true);
	}
	
	@Override
	public void onDestroy () {
		//stop any ongoing parks loader task
		if(parksTask != null) {
			parksTask.cancel(true);
		}
		
		super.onDestroy();
	}
	
	/**
	 * A null result is taken as a failed request and shows the no-network dialog; an empty list
	 * just adds no markers.
	 */
	public class ParksLoader extends ParkBoundsListLoadTask {

		@Override
		public void onPostExecute(ArrayList<Park> result) {
			if (result != null) {
				addParkMarkers(result);
			}
			else {
				showNoNetworkDialog();
			}
		}

		public ParksLoader(LatLngBounds bounds, String url, int connectionType, boolean usePost,
				String hash) {
			super(bounds, url, connectionType, usePost, hash);
		}
	}
	
	/**
	 * Adds markers for the given parks on the map
	 */
	public final void addParkMarkers(ArrayList<Park> result) {
		// add new markers

		MapMarker marker;
		MarkerIcon markerIcon;

		// Parks are processed from last to first; when a park already has an entry in markers,
		// from an earlier load or a later position in this list, the new marker is removed and the
		// existing one kept.
		for (int i = result.size() - 1; i >= 0; i--) {

			Park park = result.get(i);

			// choose icon by park status
			switch (park.getStatus()) {
				// Statuses 1, 2 and 4 get dedicated pushpins; any other value, 3 included, falls
				// back to the generic pushpin.
				case 1:
					markerIcon = MapHelper
							.fromResourceId(R.drawable.bike_sharing_free_pushpin);
					break;
	
				case 2:
					markerIcon = MapHelper
							.fromResourceId(R.drawable.bike_sharing_almostfull_pushpin);
					break;
	
				case 4:
					markerIcon = MapHelper
							.fromResourceId(R.drawable.bike_sharing_full_pushpin);
					break;
				default:
					markerIcon = MapHelper
							.fromResourceId(R.drawable.bike_sharing_pushpin);
					break;
			}
	
			marker = map.addMarker(
					new MarkerOptions().position(park.getLocation())
							.title(park.getName()).icon(markerIcon));
	
			// handle parks map
			if (!MapDataCache.getInstance().parkFavorites.cache.containsKey(park))
				MapDataCache.getInstance().parkFavorites.cache.put(park,
						marker);
			else {
				// park already has a marker: remove the one just created
				marker.remove();
			}
	
			// Compared with equals, so a park from a fresh load matches the earlier selected
			// instance when Park's equality says so.
			if(park.equals(MapDataCache.getInstance().parkFavorites.current)) {
				//selected park
				if(MapDataCache.getInstance().parkFavorites.cache.containsKey(park)) {
					MapDataCache.getInstance().parkFavorites.cache.get(park).showInfoWindow();		
				}
			}
		}
	}

	/**
	 * Create the camera listener to be used with the map
	 */
	public GoogleMapWrapper.OnCameraChangeListener createCameraListener() {
		return new CameraListener(this);
	}
}
