/*
 * Shows train-station markers on a map around a selected point and keeps them in step with the
 * camera. Markers live in MapDataCache's genericPois cache, a POI-to-marker map that
 * findPoiForMarker searches in reverse for clicks. The cache is emptied along with the drawn
 * markers in loadPoisAt, onMapLoaded and onPause. Loads run through nearbyTask: loadPoisAt starts
 * a NearbyLoadTask around a point, and CameraChangeListener starts a PoiLoadTask for the visible
 * region, each cancelling the one before. The camera position is saved in MapDataCache and
 * restored in onMapLoaded.
 */
package app.poi.ui;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import app.map.AppState;
import app.map.BaseMapFragment;
import app.data.MapDataCache;
import app.data.ServiceNames;
import app.data.ValueListener;
import app.request.poi.GenericPoiListTask;
import app.maps.delegate.GoogleMapWrapper;
import map.parcel.MapMarker;
import app.gms.parcel.MapHelper;
import app.util.StringUtils;

import it.zalledor.free2move.business.genericpoi.GenericGeoPOI;
import it.zalledor.temporealeataf.R;

import java.util.ArrayList;
import java.util.Map;

public class PoiMapFragment extends BaseMapFragment
{
    /**
     * Notified when a clicked marker maps to a known POI.
     */
    public ValueListener<GenericGeoPOI> poiListener = null;
	/**
	 * The single map load in flight, shared with CameraChangeListener. Each new load cancels the
	 * previous one.
	 */
	public GenericPoiListTask nearbyTask;
    /**
     * -1 until the first camera change after onMapLoaded. CameraChangeListener neither loads nor
     * clears while it holds this value.
     */
    public float lastZoom = -1;
    
	public static void showPoiDetails(PoiMapFragment owner, MapMarker marker)
	{
	    GenericGeoPOI poi = owner.findPoiForMarker(marker);
	    
	    if (poi != null)
	    {
	        // Any exception while showing the dialog is only printed.
	        try
	        {
	            DialogFragment dialog = new TrainStationDetailsFragment();
	            MapDataCache.getInstance().genericPois.current = poi;
	            dialog.show(owner.getFragmentManager(), "dialog");
	        }
	        catch (Exception ex)
	        {
	            ex.printStackTrace();
	        }
	    }
	}
	
	public class PoiLoadTask extends GenericPoiListTask
	{
		public PoiLoadTask(LatLngBounds bounds, String link, int timeout, boolean p, String h)
		{
			super(bounds, link, timeout, p, h);
		}

		@Override
		public void onPostExecute(ArrayList<GenericGeoPOI> out)
		{			
			if (out != null)
			{
				addMarkersFor(PoiMapFragment.this, out);
			}
			else
			{
				refreshMap(PoiMapFragment.this);
			}
		}
	}

	public final GenericGeoPOI findPoiForMarker(MapMarker marker)
	{
		GenericGeoPOI out = null;

		// containsValue rules out an unknown marker before the scan. Markers are compared with
		// equals, and the first match wins.
		if (!MapDataCache.getInstance().genericPois.cache.isEmpty() 
				&& MapDataCache.getInstance().genericPois.cache.containsValue(marker))
		{
			for (Map.Entry<GenericGeoPOI, MapMarker> entry : MapDataCache.getInstance().genericPois.cache.entrySet())
			{
				if (entry.getValue().equals(marker))
				{
					out = entry.getKey();
					break;
				}
			}
		}

		return out;
	}

	public final void addMarkers(ArrayList<GenericGeoPOI> out)
	{
		// Walks the list from last to first. A marker is drawn for each POI and removed again if
		// the POI already has one, so each POI keeps the first marker it got.
		for (int i = out.size(); --i >= 0;)
		{            
			GenericGeoPOI poi = out.get(i);
			MapMarker marker = StringUtils.createMarker(R.drawable.train_station_pushpin,
					new MarkerOptions().position(poi.getLocation()).title(poi.getName()),
					map);
			
			if (!MapDataCache.getInstance().genericPois.cache.containsKey(poi))
			{
				MapDataCache.getInstance().genericPois.cache.put(poi, marker);
			}
			else
			{
				marker.remove();
			}

			// The current POI's marker opens its info window, so a selection stays visible after
			// reloads.
			if (poi.equals(MapDataCache.getInstance().genericPois.current) 
					&& MapDataCache.getInstance().genericPois.cache.containsKey(poi))
			{
				MapDataCache.getInstance().genericPois.cache.get(poi).showInfoWindow();
			}
		}
	}

	public final void loadPoisAt(LatLng location, boolean keepZoom)
	{
	    // The map and the cache are cleared together, so the cache keeps no entries for removed
	    // markers.
	    map.clear();
	    MapDataCache.getInstance().genericPois.cache.clear();
	    // Query bounds come from the location, the default radius and the city bounds. The same
	    // bounds later frame the camera when the zoom is not kept.
	    LatLngBounds bounds = MapHelper.expandBounds(location, getResources().getInteger(R.integer.preferences__train_station_radius_default), AppState.getInstance(getActivity()).getCurrentCity().bounds);
		if (nearbyTask != null)
			nearbyTask.cancel(true);
		// keepZoom chooses between centring on the location at the cached zoom and fitting the
		// bounds.
		nearbyTask = new NearbyLoadTask(this, bounds, AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.trainStationList).url, 108,
				getResources().getBoolean(R.bool.parameters__use_post_method),
				MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password)), keepZoom, location, bounds);
		nearbyTask.execute();
	}

	public GoogleMapWrapper.OnCameraChangeListener createCameraListener()
	{
		return new CameraChangeListener(this);
	}

	public static GenericGeoPOI resolvePoi(PoiMapFragment fragment, MapMarker marker)
	{
		return fragment.findPoiForMarker(marker);
	}

	/**
	 * A failed load shows the base fragment's load error.
	 */
	public static void refreshMap(PoiMapFragment fragment)
	{
		fragment.showLoadError();
	}

	public static void addMarkersFor(PoiMapFragment fragment, ArrayList<GenericGeoPOI> out)
	{
		fragment.addMarkers(out);
	}

	public static GoogleMapWrapper getMap(PoiMapFragment fragment)
	{
		return fragment.map;
	}

	/**
	 * Returns the same map as getMap.
	 */
	public static GoogleMapWrapper getMapHolder(PoiMapFragment fragment)
	{
		return fragment.map;
	}

	/**
	 * Sul cameraChanged s ricarica il tutto
	 */
	@Override
	public void onMapLoaded()
	{
		// Reset so the first camera change on the new map only records the zoom.
		lastZoom = -1;
		// A new map: the markers cached for an earlier one are not on it.
		MapDataCache.getInstance().genericPois.cache.clear();
	    map.setOnCameraChangeListener(new CameraChangeListener(this));

		map.setOnMarkerClickListener(new GoogleMapWrapper.OnMarkerClickListener()
		{
			@Override
			public boolean onMarkerClick(MapMarker marker)
			{
				GenericGeoPOI poi = resolvePoi(PoiMapFragment.this, marker);

				if (poi != null)
				{
					MapDataCache.getInstance().genericPois.current = poi;
					
					if (poiListener != null)
					{
						poiListener.onValue(poi);
					}
				}

                if (getResources().getBoolean(R.bool.parameters__view_details_on_marker_click))
                {
                    showPoiDetails(PoiMapFragment.this, marker);
                }

				return false;
			}
		});

		map.setOnInfoWindowClickListener(new GoogleMapWrapper.OnInfoWindowClickListener()
        {
			@Override
			public void onInfoWindowClick(MapMarker marker)
			{
			    showPoiDetails(PoiMapFragment.this, marker);
			}
        });

        setHasOptionsMenu(true);

		// With no cached list result, a fresh search starts at the selected POI, if there is one.
		if (MapDataCache.getInstance().genericPois.result == null 
				|| MapDataCache.getInstance().genericPois.result.second == null 
				|| MapDataCache.getInstance().genericPois.result.second.size() == 0)
		{
		    if (AppState.getInstance(getActivity().getApplicationContext()).selectedPoi != null)
		    {
		        loadPoisAt(AppState.getInstance(getActivity()).selectedPoi.position, false);
		        map.setOnCameraChangeListener(createCameraListener());
		    }
		}
		else
		{
		    // A saved camera position is restored as it was.
		    if (MapDataCache.getInstance().cameraPosition != null)
		    {
		        map.moveCamera(MapHelper.newCameraPosition(MapDataCache.getInstance().cameraPosition));
		    }
		    else
		    {
				// Otherwise the cached markers are drawn and the camera is placed on the selected
				// POI at the minimum zoom. The listener is detached during that move, so the move
				// starts no load.
				addMarkers(MapDataCache.getInstance().genericPois.result.second);
				map.setOnCameraChangeListener(null);
				MapDataCache.getInstance().cameraPosition = new CameraPosition(AppState.getInstance(getActivity().getApplicationContext()).selectedPoi.position, getResources().getInteger(R.integer.train_station__min_zoom_level), 0, 0);
				map.moveCamera(MapHelper.newCameraPosition(MapDataCache.getInstance().cameraPosition));
				map.setOnCameraChangeListener(new CameraChangeListener(this));
			}
		}
	}

	@Override
	public void onResume()
	{
	    // Reloads when the fragment returns with the marker cache empty, as onPause leaves it.
	    // This is skipped while map is null.
	    if (map != null && MapDataCache.getInstance().genericPois.cache.isEmpty()
	            && AppState.getInstance(getActivity()).selectedPoi != null)
	    {
            loadPoisAt(AppState.getInstance(getActivity()).selectedPoi.position, false);
	    }
	    
		super.onResume();
	}

	@Override
	public void onPause()
	{
		// The markers leave with this map: on its return onResume draws them anew.
		MapDataCache.getInstance().genericPois.cache.clear();
		super.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		if (map != null)
		{
			// Saved into the shared cache so onMapLoaded can restore the view.
			MapDataCache.getInstance().cameraPosition = map.getCameraPosition();
		}
	}

	public void selectPoi(GenericGeoPOI poi)
	{
		MapDataCache.getInstance().genericPois.current = poi;
		// With keepZoom true, NearbyLoadTask centres on this POI at the cached zoom instead of
		// fitting the bounds.
		loadPoisAt(poi.getLocation(), true);
	}
	
	@Override
	public void onDestroy()
	{
		// Cancels the map load in flight, interrupting it if it is running.
		if (nearbyTask != null)
		{
			nearbyTask.cancel(true);
		}
		
		super.onDestroy();
	}
}
