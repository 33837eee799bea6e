/*
 * Queries stops around a point and, after StopsLoadTask has drawn them, positions the camera. With
 * keepZoom and a saved position, it centres on the point at the saved zoom; otherwise it fits the
 * bounds. A zoom below the minimum stop zoom is raised to it. The camera listener is detached
 * during these moves and a new one is attached afterwards, also after an exception, so
 * programmatic moves neither start a bounds query nor clear the markers.
 */
package app.route.stops;

import app.data.MapDataCache;
import app.gms.parcel.MapHelper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import it.zalledor.free2move.business.stoppoint.StopPoint;
import it.zalledor.temporealeataf.R;

import java.util.ArrayList;

import android.util.Log;

public class NearbyStopsTask extends MapStopsFragment.StopsLoadTask
{
    public final MapStopsFragment fragment;
    public final boolean keepZoom;
    public final LatLng center;
    public final LatLngBounds bounds;


    public NearbyStopsTask(MapStopsFragment fragment,LatLngBounds targetBounds, String baseUrl, boolean usePost, String key,boolean keepZoom, LatLng center,LatLngBounds bounds)
    {
        // StopsLoadTask is an inner class of MapStopsFragment, so its constructor needs a
        // qualified call on the owning fragment.
        fragment.super(targetBounds, baseUrl, usePost, key);
        this.fragment=fragment;
        this.keepZoom=keepZoom;
        this.center=center;
        this.bounds=bounds;
    }

    @Override
    public void onPostExecute(ArrayList<StopPoint> result)
    {
        try
        {
            // Markers are drawn, or the no-network dialog is shown, before the camera moves.
            super.onPostExecute(result);

            MapStopsFragment.getMapView(fragment).setOnCameraChangeListener(null); //disabilita il listener sulla mappa, altrimenti muovendomi mi carica le coord vicine

            // Only focusStop passes keepZoom true; the calls from onMapLoaded and onResume pass
            // false.
            if (keepZoom && MapDataCache.getInstance().cameraPosition != null)
            { //ricorda il val. di zoom solo se viene da salvataggio
                fragment.map.moveCamera(MapHelper.newCameraPosition(new CameraPosition(center, MapDataCache.getInstance().cameraPosition.zoom, MapDataCache.getInstance().cameraPosition.tilt, MapDataCache.getInstance().cameraPosition.bearing )));
            }else
            {
                // Fits the whole query area into the view with no padding.
                fragment.map.moveCamera(MapHelper.newLatLngBounds(bounds,0));
            }
            // Example: if fitting the bounds gives zoom 13 with a minimum of 15, the camera moves
            // again to zoom 15 on the same target, and that position is saved.
            if (fragment.map.getCameraPosition().zoom < fragment.getResources().getInteger(R.integer.stop_point__min_zoom_level))
            {
                MapDataCache.getInstance().cameraPosition = new CameraPosition(
                        fragment.map.getCameraPosition().target,
                        fragment.getResources().getInteger(R.integer.stop_point__min_zoom_level),
                        fragment.map.getCameraPosition().tilt,
                        fragment.map.getCameraPosition().bearing);
                fragment.map.moveCamera(MapHelper.newCameraPosition(MapDataCache.getInstance().cameraPosition));
            }
            // The new listener has markerAdded false, so the fragment's own marker, removed by
            // loadStopsNear's clear, returns on the next camera event.
            fragment.map.setOnCameraChangeListener(fragment.createCameraListener());
        }
        catch (Exception e)
        {
            Log.e("NearbyStopsTask", "onPostExecute failed", e);
            if (fragment.map != null)
            {
                // On failure the listener is still reattached, so the map keeps reacting to camera
                // moves.
                fragment.map.setOnCameraChangeListener(fragment.createCameraListener());
            }
        }
    }

}
