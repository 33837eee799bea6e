/*
 * Loads points around a chosen location for PoiMapFragment.loadPoisAt and then frames the camera
 * over them. It draws the markers through PoiLoadTask, then either centres on the location at the
 * cached zoom or fits the queried bounds. If the resulting zoom is below the train-station
 * minimum, it raises the zoom to that minimum and saves the clamped position in MapDataCache.
 */
package app.poi.ui;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import app.data.MapDataCache;
import app.gms.parcel.MapHelper;

import it.zalledor.free2move.business.genericpoi.GenericGeoPOI;
import it.zalledor.temporealeataf.R;

import java.util.ArrayList;

public class NearbyLoadTask extends PoiMapFragment.PoiLoadTask
{
    private final boolean useCurrentZoom;
	private final LatLng center;
	private final LatLngBounds fitBounds;
	private final PoiMapFragment mapFragment;

	public NearbyLoadTask(PoiMapFragment mapFragment, LatLngBounds bounds, String link, int timeout, boolean p, String h, boolean useCurrentZoom, LatLng center, LatLngBounds fitBounds)
	{
		// PoiLoadTask is an inner class of PoiMapFragment, so its constructor needs the enclosing
		// fragment, given through this qualified super call.
		mapFragment.super(bounds, link, timeout, p, h);
        
        this.mapFragment = mapFragment;
		this.useCurrentZoom = useCurrentZoom;
		this.center = center;
		this.fitBounds = fitBounds;
	}
	
	@Override
	public void onPostExecute(ArrayList<GenericGeoPOI> out)
	{			    
		// Draws the markers, or shows the load error when out is null, before the camera moves.
		super.onPostExecute(out);

		// The listener is removed while the code moves the camera, so those moves start no
		// viewport reload. A fresh listener is installed as the last step.
		PoiMapFragment.getMapHolder(this.mapFragment).setOnCameraChangeListener(null);
		
		// Without a cached position there is no zoom to keep, so the camera falls back to fitting
		// the bounds with no padding.
		if (useCurrentZoom && MapDataCache.getInstance().cameraPosition != null)
		{
			mapFragment.map.moveCamera(MapHelper.newCameraPosition(new CameraPosition(center, MapDataCache.getInstance().cameraPosition.zoom, MapDataCache.getInstance().cameraPosition.tilt, MapDataCache.getInstance().cameraPosition.bearing)));
		}
		else
		{
			mapFragment.map.moveCamera(MapHelper.newLatLngBounds(fitBounds, 0));
		}
		
		// Fitting a small area can still leave the zoom below the minimum, for example when the
		// bounds are large, so the camera is raised to it.
		if (mapFragment.map.getCameraPosition().zoom < mapFragment.getResources().getInteger(R.integer.train_station__min_zoom_level))
        {
		    // Clamp the camera to the minimum zoom level
		    MapDataCache.getInstance().cameraPosition = new CameraPosition(mapFragment.map.getCameraPosition().target, mapFragment.getResources().getInteger(R.integer.train_station__min_zoom_level), mapFragment.map.getCameraPosition().tilt, mapFragment.map.getCameraPosition().bearing);
		    mapFragment.map.moveCamera(MapHelper.newCameraPosition(MapDataCache.getInstance().cameraPosition));
        }
		
		mapFragment.map.setOnCameraChangeListener(mapFragment.createCameraListener());
	}
}
