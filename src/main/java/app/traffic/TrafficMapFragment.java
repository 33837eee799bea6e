package app.traffic;

import android.os.Bundle;
import android.widget.Toast;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import app.data.JsonListener;
import app.data.MapDataCache;
import app.data.ServiceNames;
import app.data.ValueListener;
import app.gms.parcel.MapHelper;
import app.map.AppState;
import app.map.BaseMapFragment;
import app.map.TextInfoWindowAdapter;
import app.map.task.traffic.TrafficListTask;
import app.maps.delegate.GoogleMapWrapper;
import app.maps.delegate.GoogleMapWrapper.OnCameraChangeListener;
import app.util.StringUtils;
import it.zalledor.free2move.business.BasePOI;
import it.zalledor.free2move.business.traffic.Traffic;
import it.zalledor.temporealeataf.R;
import map.parcel.MapMarker;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * Class with main map view for traffic service
 * It has a background task launched on camera change to get updated list of traffic data
 * for the visible area.
 * The flags to select what traffic data are to return are set in bitmap mode:
 * 	511 (all flags)
 *
 */
public class TrafficMapFragment extends BaseMapFragment implements JsonListener {
	public ValueListener<Traffic> trafficListener= null;
	private TrafficListTask loader;
	
	// stores last zoom for camera control
	private float lastZoom= -1F;
	
	@Override
	public void onMapLoaded() {
		// Both branches of the camera listener need lastZoom != -1, so the first camera change
		// after loading only records the zoom. It starts no load and shows no toast.
		lastZoom= -1F;
		// A new map: the markers cached for an earlier one are not on it.
		MapDataCache.getInstance().traffic.cache.clear();
		
		map.setOnCameraChangeListener(createCameraListener());
		
		// Returning false leaves the click unconsumed, so the map's own click handling still runs.
		map.setOnMarkerClickListener(new GoogleMapWrapper.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(MapMarker marker) {
				
				// store the selected event in cache and notify the listener, if any
				Traffic t= findTrafficForMarker(marker);
				if (t != null) {
					MapDataCache.getInstance().traffic.current= t;
					if (trafficListener != null)
						trafficListener.onValue(t);
				}
				
				return false;
			}
		});
		
		/* needed to display buttons */
		setHasOptionsMenu(true);
		
		map.setInfoWindowAdapter(new TextInfoWindowAdapter(getActivity()));
		// Feedback is offered only in cities that have this service. submitFeedback reads the URL
		// of the same service.
		if (AppState.getInstance(getActivity()).getCurrentCity().getService("TrafficQualityFeedback") != null) {
			map.setOnInfoWindowClickListener(new GoogleMapWrapper.OnInfoWindowClickListener() {
				@Override
				public void onInfoWindowClick(MapMarker marker) {
					BasePOI traffic= findTrafficForMarker(marker);
					if (traffic != null) {
						try {
							final FeedbackDialogFragment feedbackFragment= new FeedbackDialogFragment();
							Bundle args= new Bundle();
							// The key name stands as it is. The value is the id of the tapped
							// traffic event.
							args.putString("CALLING_ACTIVITY", traffic.getId());
							feedbackFragment.setArguments(args);
							// The service's answer comes back to this fragment through
							// onJsonResponse.
							feedbackFragment.feedbackListener= TrafficMapFragment.this;
						    feedbackFragment.show(getActivity().getSupportFragmentManager(), FeedbackDialogFragment.class.getName());
						    
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}
			});
		}
		
		// With no cached results, a load starts around the selected POI. Otherwise the cached
		// camera is restored.
		if ((MapDataCache.getInstance().traffic.result == null) || (MapDataCache.getInstance().traffic.result.second == null) ||
				(MapDataCache.getInstance().traffic.result.second.size() == 0)) {
			// Without a selected POI nothing is loaded and no marker is added.
			if (AppState.getInstance(getActivity().getApplicationContext()).selectedPoi != null) {
				loadTrafficAt(AppState.getInstance(getActivity()).selectedPoi.location, false);

				// This must come after loadTrafficAt, because loadTrafficAt clears the map first.
				map.addMarker(createMarkerOptions());
			}
		}
		else {
			if (MapDataCache.getInstance().cameraPosition != null) {
				addMarkers(MapDataCache.getInstance().traffic.result.second);
				map.moveCamera(MapHelper.newCameraPosition(MapDataCache.getInstance().cameraPosition));
			}
			else {
				addMarkers(MapDataCache.getInstance().traffic.result.second);

				// The listener is detached so this programmatic move starts no load. It needs a
				// selected POI, because its location is read without a null check.
				map.setOnCameraChangeListener(null);
				MapDataCache.getInstance().cameraPosition= new CameraPosition(AppState.getInstance(getActivity().getApplicationContext()).selectedPoi.location,
						getResources().getInteger(R.integer.traffic__min_zoom_level), 0, 0);
				map.moveCamera(MapHelper.newCameraPosition(MapDataCache.getInstance().cameraPosition));
				map.setOnCameraChangeListener(createCameraListener());
			}
		}
	}
	
	@Override
	public void onResume() {
		// Before the map has loaded there is nothing to draw on. Once it has, an empty marker
		// cache starts a reload, which needs a selected POI.
		if (map != null) {
			if (MapDataCache.getInstance().traffic.cache.isEmpty() && AppState.getInstance(getActivity()).selectedPoi != null) {
				loadTrafficAt(AppState.getInstance(getActivity()).selectedPoi.location, false);
			}
		}
		super.onResume();
	}
	
	// the UI needs to stay as it is when the system conditions change
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The camera goes into the shared cache, not the Bundle, so onMapLoaded can restore it.
		if (map != null)
			MapDataCache.getInstance().cameraPosition= map.getCameraPosition();
	}
	
	/* search for traffic event associated with marker */
	private Traffic findTrafficForMarker(MapMarker marker) {
		// This is a linear search by value. It returns null when the marker belongs to no cached
		// event.
		if (!MapDataCache.getInstance().traffic.cache.isEmpty() && MapDataCache.getInstance().traffic.cache.containsValue(marker)) {
			for (Map.Entry<Traffic, MapMarker> entry : MapDataCache.getInstance().traffic.cache.entrySet())
				if (entry.getValue().equals(marker))
					return entry.getKey();
		}
		return null;
	}
	
	/**
	 * Events count as duplicates by Traffic.equals, so the first cached marker for an event always
	 * wins.
	 */
	private void addMarkers(ArrayList<Traffic> traffic) {
		MapMarker marker;
		Traffic t;
		
		/* add a marker for each traffic event returned, in reverse order */
		for (int i= traffic.size()-1; i >= 0; --i) {
			t= traffic.get(i);
			marker= StringUtils.addMarkerWithIcon(R.drawable.traffic_pushpin,
				new MarkerOptions().position(t.getLocation()).title(t.getDescription()), map);
			
			// an event that already has a marker keeps the old one
			if (!MapDataCache.getInstance().traffic.cache.containsKey(t)) {
				MapDataCache.getInstance().traffic.cache.put(t, marker);
			}
			else
				marker.remove();
			
			// show the info window of the selected event
			if (t.equals(MapDataCache.getInstance().traffic.current)) {
				if (MapDataCache.getInstance().traffic.cache.containsKey(t))
					MapDataCache.getInstance().traffic.cache.get(t).showInfoWindow();
			}
		}
	}
	
	// clears the map and loads the traffic around the given point
	private void loadTrafficAt(LatLng center, boolean centerOnPoint) {
		// This removes every drawn marker and empties the cached event-to-marker map.
		map.clear();
		MapDataCache.getInstance().traffic.cache.clear();
		if (loader != null)
			loader.cancel(true);

		// The same bounds are used as the request area and as the area the camera fits after
		// loading.
		LatLngBounds bounds= MapHelper.expandBounds(center, getResources().getInteger(R.integer.preferences__traffic_radius_default),
				AppState.getInstance(getActivity()).getCurrentCity().bounds);
		loader= new TrafficFitTask(this, bounds, AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.trafficSearch).url, 511,
			getResources().getBoolean(R.bool.parameters__use_post_method),
			MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password)), centerOnPoint, center, bounds);
		loader.execute();
	}
	
	public void selectTraffic(Traffic t) {
		// Set before loading so that addMarkers opens this event's info window.
		MapDataCache.getInstance().traffic.current= t;
		
		loadTrafficAt(t.getLocation(), true);
	}
	
	// separate class to implement the gms listener
	private static class CameraChangeListener implements OnCameraChangeListener {
		private final TrafficMapFragment fragment;
		private boolean markerAdded;
		
		@Override
		public void onCameraChange(CameraPosition position) {
			if (!markerAdded) {
				fragment.map.addMarker(fragment.createMarkerOptions());
				markerAdded = true;
			}
			
			// The visible region is fetched only at or above the minimum zoom, and never on the
			// first change after load.
			if ((fragment.lastZoom != -1F) && (position.zoom >= fragment.getResources().getInteger(R.integer.traffic__min_zoom_level))) {
				/* get bounds for the screen and make the request */
				if (fragment.loader != null)
					fragment.loader.cancel(true);
				fragment.loader= fragment.new TrafficLoader(fragment.map.getProjection().getVisibleRegion().latLngBounds,
					AppState.getInstance(fragment.getActivity()).getCurrentCity()
						.getService(ServiceNames.trafficSearch).url,
					511,
					fragment.getResources().getBoolean(R.bool.parameters__use_post_method),
					MapHelper.hashWithTimeBucket(fragment.getString(R.string.parameters__authentication_password)));
				
				// The camera is cached only when a load starts.
				MapDataCache.getInstance().cameraPosition= position;
				
				fragment.loader.execute();
			}
			else if (fragment.lastZoom != -1F) {
				if (position.zoom < fragment.getResources().getInteger(R.integer.traffic__min_zoom_level)) {
					/* only when the zoom level changed, show the message and clear the map */
					if (position.zoom != fragment.lastZoom) {
						if (fragment.getResources().getBoolean(R.bool.parameters__show_zoom_level_reached)) {
							Toast.makeText(fragment.getActivity(), 
									fragment.getResources().getString(R.string.global__service_not_available_zoom_level), 
									Toast.LENGTH_LONG).show();
						}
						
						// The cached camera keeps the target but is set to the minimum zoom, so a
						// restore comes back where loading works.
						MapDataCache.getInstance().cameraPosition= new CameraPosition(
							position.target, fragment.getResources().getInteger(R.integer.traffic__min_zoom_level), position.tilt, position.bearing);
						
						// it has not to redraw original icons
						fragment.map.clear();
						MapDataCache.getInstance().traffic.cache.clear();
						markerAdded = false;
					}
				}
			}
			
			// This is updated on every change, including the first one.
			fragment.lastZoom= position.zoom;
		}
		
		public CameraChangeListener(TrafficMapFragment f) {
			fragment= f;
		}
	};
	
	/**
	 * After loading, the camera moves to the selected event or fits the loaded bounds, never below
	 * the minimum zoom.
	 */
	public static class TrafficFitTask extends TrafficLoader {
		private final TrafficMapFragment fragment;

		// store the values for the override
		private boolean centerOnPoint;
		private LatLng center;
		private LatLngBounds fitBounds;
		
        @Override
        public void onPostExecute(ArrayList<Traffic> result) {
            // This adds the markers or shows the no-network dialog. The camera still moves when
            // the result is null.
            super.onPostExecute(result);
            
            // remove listener to avoid refresh caused by camera movement
            fragment.map.setOnCameraChangeListener(null);

			/* move camera to either the center point (for a single location) or around the edges (for all locations) */
            if (centerOnPoint && (MapDataCache.getInstance().cameraPosition != null))
    			fragment.map.moveCamera(MapHelper.newCameraPosition(new CameraPosition(center,
    				MapDataCache.getInstance().cameraPosition.zoom, MapDataCache.getInstance().cameraPosition.tilt,
    				MapDataCache.getInstance().cameraPosition.bearing)));
            else
            	fragment.map.moveCamera(MapHelper.newLatLngBounds(fitBounds, 0));

            /* check zoom overrun and readjust the zoom level to the minimum if necessary */
            if (fragment.map.getCameraPosition().zoom < fragment.getResources().getInteger(R.integer.traffic__min_zoom_level)) {
				// Example: a fit that lands at zoom 10 with a minimum of 12 is raised to 12,
				// keeping target, tilt and bearing.
				MapDataCache.getInstance().cameraPosition= new CameraPosition(
					fragment.map.getCameraPosition().target, fragment.getResources().getInteger(R.integer.traffic__min_zoom_level),
					fragment.map.getCameraPosition().tilt, fragment.map.getCameraPosition().bearing);
				fragment.map.moveCamera(MapHelper.newCameraPosition(MapDataCache.getInstance().cameraPosition));
			}
            
            // re-enable listener
            fragment.map.setOnCameraChangeListener(fragment.createCameraListener());
        }
                
		public TrafficFitTask(TrafficMapFragment frag, LatLngBounds bounds, String url, int flags, boolean postMethod,
				String password, boolean center, LatLng toCenter, LatLngBounds fit) {
			// TrafficLoader is an inner class, so its constructor needs an enclosing fragment
			// instance.
			frag.super(bounds, url, flags, postMethod, password);
			
			fragment= frag;
			centerOnPoint= center;
			this.center= toCenter;
			fitBounds= fit;
		}
    }
	
	public OnCameraChangeListener createCameraListener() {
		return new CameraChangeListener(this);
	}
	
	// class to load traffic data and add the information markers
	public class TrafficLoader extends TrafficListTask {
        public TrafficLoader(LatLngBounds visibleBounds, String url, int flags, boolean usePostMethod,
        		String password) {
			super(visibleBounds, url, flags, usePostMethod, password);
		}
        
        @Override
        public void onPostExecute(ArrayList<Traffic> result) {
			// Null means the request failed. An empty list only adds no markers.
			if (result != null)
				addMarkers(result);
			else
				showNoNetworkDialog();
        }
	}
	
	@Override
	public void onDestroy() {
		if (loader != null)
			loader.cancel(true);
		
		super.onDestroy();
	}
	
	/********************************************
	 * shows the result of the traffic quality feedback
	 *********************************************/
	
	@Override
	public void onJsonResponse(JSONObject response) {
		final android.app.Activity activity= getActivity();
		if (activity == null)
			return;
		
		// Posting to the UI thread lets the toast show whichever thread calls this.
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				try {
					String text= null;
					
					// A failed request, or a missing or non-boolean key, throws; the not-sent toast
					// is shown.
					if (response.getBoolean("SendTmdataFeedbackResult"))
						text= activity.getString(R.string.global__feedback_sent);
					else
						text= activity.getString(R.string.global__feedback_not_sent);

					Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();

				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(activity, activity.getString(R.string.global__feedback_not_sent), Toast.LENGTH_SHORT).show();
				}
			}
		});
		
	}
}
