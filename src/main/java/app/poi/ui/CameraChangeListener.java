/*
 * Reacts to camera moves on a PoiMapFragment's map, reading and writing the fragment's public
 * fields. When the zoom is at or above the train-station minimum, it cancels the running load and
 * starts a PoiLoadTask for the visible region. When the zoom drops below that minimum, it clears
 * the map and the shared marker cache instead. Each call ends by recording the zoom in lastZoom.
 * Its -1 sentinel makes the first change after a map load only record the zoom.
 */
package app.poi.ui;

import android.widget.Toast;

import com.google.android.gms.maps.model.CameraPosition;

import app.map.AppState;
import app.data.MapDataCache;
import app.data.ServiceNames;
import app.maps.delegate.GoogleMapWrapper;
import app.gms.parcel.MapHelper;

import it.zalledor.temporealeataf.R;

public class CameraChangeListener implements GoogleMapWrapper.OnCameraChangeListener
{
	private final PoiMapFragment mapFragment;

	@Override
	public void onCameraChange(CameraPosition position)
	{
	    PoiMapFragment.getMap(mapFragment).setOnCameraChangeListener(mapFragment.createCameraListener());
	    
	    // Example: if the minimum were 14, a move from zoom 13 to 15 loads, and so does each pan
	    // at 15, because every pan gives a new visible region.
	    if (mapFragment.lastZoom != -1 && position.zoom >= mapFragment.getResources().getInteger(R.integer.train_station__min_zoom_level))
	    {
			if (mapFragment.nearbyTask != null)
				mapFragment.nearbyTask.cancel(true);
			// Built with mapFragment.new because PoiLoadTask is an inner class, so its result is
			// drawn on this fragment's map.
			mapFragment.nearbyTask = mapFragment.new PoiLoadTask(mapFragment.map.getProjection().getVisibleRegion().latLngBounds, AppState.getInstance(mapFragment.getActivity()).getCurrentCity().getService(ServiceNames.trainStationList).url, 108, mapFragment.getResources().getBoolean(R.bool.parameters__use_post_method), MapHelper.hashWithTimeBucket(mapFragment.getString(R.string.parameters__authentication_password)));
			// Saved in the shared cache so onMapLoaded can move the camera back here later.
			MapDataCache.getInstance().cameraPosition = position;
			mapFragment.nearbyTask.execute();
		}
		else if (mapFragment.lastZoom != -1 && position.zoom < mapFragment.getResources().getInteger(R.integer.train_station__min_zoom_level) && position.zoom != mapFragment.lastZoom)
		{
		    // Retrieving data is not possible because of zoom level
		    if (mapFragment.getResources().getBoolean(R.bool.parameters__show_zoom_level_reached))
		    {
		    	Toast.makeText(mapFragment.getActivity(), mapFragment.getResources().getString(R.string.global__service_not_available_zoom_level), Toast.LENGTH_LONG).show();
		    }
		    
		    // Store the position clamped to the minimum zoom level
		    MapDataCache.getInstance().cameraPosition = new CameraPosition(position.target, mapFragment.getResources().getInteger(R.integer.train_station__min_zoom_level), position.tilt, position.bearing);

			// Reached only when the zoom falls below the minimum and differs from the last one, so
			// panning while zoomed out does not clear again and again. Markers and their cache
			// entries are dropped together, so findPoiForMarker finds no removed markers.
			mapFragment.map.clear();
			MapDataCache.getInstance().genericPois.cache.clear();
		}
		
	    mapFragment.lastZoom = position.zoom;
	}
	
	public CameraChangeListener(PoiMapFragment owner)
	{
		this.mapFragment = owner;
	}
}
