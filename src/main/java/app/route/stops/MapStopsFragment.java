/*
 * Shows stop points as map markers and keeps them in MapDataCache.stopPoints.cache, which maps
 * each StopPoint to its marker. That cache is used both to skip duplicate markers and to find the
 * stop behind a clicked marker. onMapLoaded wires the camera, marker and info-window listeners,
 * then picks a start state from a cached list result, a selected stop or a selected point of
 * interest. Loading runs through StopPointBoundsQuery subclasses: StopsLoadTask for the visible
 * region, started by CameraChangeListener, and NearbyStopsTask around a point, started by
 * loadStopsNear. Both end in addStopMarkers. loadTask holds the one query in flight, and every
 * starter cancels it first.
 */
package app.route.stops;

import android.os.Bundle;

import app.map.AppState;
import app.map.BaseMapFragment;
import app.data.MapDataCache;
import app.data.ServiceNames;
import app.data.ValueListener;
import app.transit.query.StopPointBoundsQuery;
import app.gms.parcel.MapHelper;
import app.maps.delegate.GoogleMapWrapper;
import map.parcel.MapMarker;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import it.zalledor.free2move.business.stoppoint.StopPoint;
import it.zalledor.temporealeataf.R;

import java.util.ArrayList;
import java.util.Map;

public class MapStopsFragment extends BaseMapFragment
{
    public StopPointBoundsQuery loadTask;
    /**
     * Receives each stop picked by clicking its marker; null means nobody is notified.
     */
    public ValueListener<StopPoint> listener = null;
    /**
     * -1 means no camera event has arrived since the map loaded; CameraChangeListener skips all
     * loading until this holds a real zoom.
     */
    public float lastZoom = -1;

    public class StopsLoadTask extends StopPointBoundsQuery
    {
        public StopsLoadTask(LatLngBounds targetBounds, String baseUrl, boolean usePost, String key)
        {
            super(targetBounds, baseUrl, usePost, key);
        }

        @Override
        public void onPostExecute(ArrayList<StopPoint> result)
        {
            try
            {
                // A null result opens the no-network dialog; an empty list simply adds no markers.
                if (result != null) { addMarkers(MapStopsFragment.this, result);} //stampa i marker degli stop trovati in zona
                else {reloadStops(MapStopsFragment.this);}
            }
            catch (Exception e)
            {
            }
        }
    }

    public final void addStopMarkers(ArrayList<StopPoint> result)
    {
        // The list is walked from its last element to its first.
        for (int i = result.size() - 1; i >= 0; i--)
        {
            StopPoint stop = result.get(i);

            // Every stop first gets a new marker. For a stop already in the cache, that new marker
            // is removed again, so the cache keeps the first marker drawn for each stop, matched
            // by StopPoint equality.
            MapMarker marker = map.addMarker(new MarkerOptions()
                    .position(stop.getLocation())
                    .title(stop.getName())
                    .icon(MapHelper.fromResourceId(MapHelper.getStopPointPushpin(stop.getType()))));
            //aggiungo marker in mappa
            if(!MapDataCache.getInstance().stopPoints.cache.containsKey(stop)) MapDataCache.getInstance().stopPoints.cache.put(stop,marker);
            else marker.remove();//è già sulla mappa

            //se c'era già uno stop selezionato, seleziona subito il suo marker
            if (stop.equals(MapDataCache.getInstance().stopPoints.current) && MapDataCache.getInstance().stopPoints.cache.containsKey(stop))
            {
                // Reopens the info window of the currently selected stop, so the selection stays
                // visible after a reload.
                MapDataCache.getInstance().stopPoints.cache.get(stop).showInfoWindow();
            }
        }
    }

    @Override
    public void onMapLoaded()
    {
        // Reset, so the first camera event on this map only records the zoom.
        lastZoom = -1;
        // A new map: the markers cached for an earlier one are not on it.
        MapDataCache.getInstance().stopPoints.cache.clear();
        // The INIT branches below may detach this listener and reattach a new one around
        // programmatic camera moves.
        map.setOnCameraChangeListener(new CameraChangeListener(this)); //serve questo listener nel momento in cui si fa lo zoom: cambio fermate  con zoom out

        map.setOnMarkerClickListener(new GoogleMapWrapper.OnMarkerClickListener()
        {
            @Override
            public boolean onMarkerClick(MapMarker marker)
            {
                //imposta stop selezionato
                StopPoint value = findStopForMarker(MapStopsFragment.this,marker);
                // Markers that are not in the cache, such as the point-of-interest marker, give
                // null and leave the current selection unchanged.
                if (value != null)
                {
                    MapDataCache.getInstance().stopPoints.current = value;
                    if (listener != null) listener.onValue(value);
                }

                // A configuration flag decides whether a plain marker click already opens the
                // schedule dialog; the info-window click always opens it.
                if (getResources().getBoolean(R.bool.parameters__view_details_on_marker_click))
                { showMarkerDetails(MapStopsFragment.this,marker); }
                //restituisci false se l'evento deve propagare
                return false;
            }
        });

        map.setOnInfoWindowClickListener(new GoogleMapWrapper.OnInfoWindowClickListener()
        {
            @Override
            public void onInfoWindowClick(MapMarker marker)
            { showMarkerDetails(MapStopsFragment.this,marker); }
        });
        setHasOptionsMenu(true);

        //INIT state

        if (MapDataCache.getInstance().stopPoints.result != null  && MapDataCache.getInstance().stopPoints.result.second != null && MapDataCache.getInstance().stopPoints.result.second.size() != 0)
        {
            // This branch runs only when a cached query result holds at least one stop. With a
            // saved camera position, only the camera is moved, and markers come from later camera
            // events once lastZoom is set.
            if (MapDataCache.getInstance().cameraPosition != null)
            {
                map.moveCamera(MapHelper.newCameraPosition(MapDataCache.getInstance().cameraPosition));
            }
            else
            {
                // Otherwise the cached stops are drawn directly, and the listener is detached so
                // the programmatic move below neither loads nor clears anything.
                addStopMarkers(MapDataCache.getInstance().stopPoints.result.second);
                map.setOnCameraChangeListener(null);
                // The pair's first value is the count. A count of 1 centres on that single stop at
                // the minimum zoom; any other count centres on the selected point of interest.
                if(MapDataCache.getInstance().stopPoints.result.first==1)//una sola fermata trovata
                {
                    MapDataCache.getInstance().cameraPosition = new CameraPosition(MapDataCache.getInstance().stopPoints.result.second.get(0).getLocation(), getResources().getInteger(R.integer.stop_point__min_zoom_level), 0, 0);
                }
                else
                {
                    // This path needs AppState's selectedPoi to be set.
                    MapDataCache.getInstance().cameraPosition = new CameraPosition(AppState.getInstance(getActivity().getApplicationContext()).selectedPoi.position, getResources().getInteger(R.integer.stop_point__min_zoom_level), 0, 0);
                }
                map.moveCamera(MapHelper.newCameraPosition(MapDataCache.getInstance().cameraPosition));
                map.setOnCameraChangeListener(new CameraChangeListener(this));
            }
        }
        else  if (MapDataCache.getInstance().stopPoints.current != null) //c'è una fermata selezionata
        {
            // loadStopsNear clears the map and the cache, then loads stops around the selected
            // stop without keeping the saved zoom.
            loadStopsNear(MapDataCache.getInstance().stopPoints.current.getLocation(), false);
        }
        else  if (AppState.getInstance(getActivity().getApplicationContext()).selectedPoi != null) //c'è un punto di interesse selezionato
        {
            loadStopsNear(AppState.getInstance(getActivity()).selectedPoi.position, false);
            // The point-of-interest marker is added after loadStopsNear has already cleared the
            // map, so it survives that clear.
            map.addMarker(createMarkerOptions());
        }
    }

    /**
     * A linear scan that compares markers with equals. It returns null for an empty cache or for a
     * marker that belongs to no stop.
     */
    public final StopPoint findStopForMarker(MapMarker marker)
    {
        if (!MapDataCache.getInstance().stopPoints.cache.isEmpty() && MapDataCache.getInstance().stopPoints.cache.containsValue(marker))
        {
            for (Map.Entry<StopPoint, MapMarker> entry : MapDataCache.getInstance().stopPoints.cache.entrySet())
            {
                if (entry.getValue().equals(marker)) return entry.getKey();
            }
        }
        return null;
    }

    public static void showMarkerDetails(MapStopsFragment that,MapMarker marker)
    {
        // Only markers that map to a stop open the dialog, and that stop becomes the cache's
        // current selection first.
        StopPoint value = that.findStopForMarker(marker);
        if (value != null)
        {
            try
            {
                ScheduleDetailsFragment oDialog = new ScheduleDetailsFragment();
                MapDataCache.getInstance().stopPoints.current = value;
                oDialog.show(that.getFragmentManager(), "dialog");
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onResume()
    {
       // Runs only with a map and a point of interest; when the cache still holds markers, nothing
       // is reloaded.
       if (map != null && MapDataCache.getInstance().stopPoints.cache.isEmpty() && AppState.getInstance(getActivity()).selectedPoi != null)
       {
           loadStopsNear(AppState.getInstance(getActivity()).selectedPoi.position, false);
       }

        super.onResume();
    }

    @Override
    public void onPause()
    {
        // The markers leave with this map: on its return onResume draws them anew.
        MapDataCache.getInstance().stopPoints.cache.clear();
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // The saved position is what onMapLoaded restores and what NearbyStopsTask reuses for
        // keepZoom.
        if (map!=null && map.getCameraPosition()!=null)
            MapDataCache.getInstance().cameraPosition = map.getCameraPosition(); //perché quando ritorna possa ripristinare
    }

    /**
     * @param focusPoint carica fermate nei pressi di quel punto e fai lo zoom
     */
    public void focusStop(StopPoint focusPoint)
    {
        // keepZoom is true here, so NearbyStopsTask keeps the saved zoom when one exists.
        loadStopsNear(focusPoint.getLocation(), true);
    }

    /**
     * @param stopPosition centro della card verso cui muoversi
     * @param keepZoom     se è true, la card viene centrata in quella posizione, altrimenti anche qui eseguo lo zoom sull'area
     */
    public final void loadStopsNear(final LatLng stopPosition, final boolean keepZoom)
    {
        // The map and the cache are cleared together so they stay in step; addStopMarkers then
        // rebuilds both.
        map.clear();
        MapDataCache.getInstance().stopPoints.cache.clear();

        final LatLngBounds moveBounds;
        // The same bounds serve twice: as the query area and as the area NearbyStopsTask fits the
        // camera to.
        moveBounds = MapHelper.expandLatLngBounds(
                stopPosition,
                getResources().getInteger(R.integer.preferences__stop_point_radius_default),
                AppState.getInstance(getActivity()).getCurrentCity().bounds);

        // Only one query may be in flight, so the old one is cancelled before it is replaced.
        if (loadTask != null) loadTask.cancel(true);
        loadTask = new NearbyStopsTask(
                this,
                moveBounds,
                AppState.getInstance(getActivity()).
                        getCurrentCity().getService(ServiceNames.stopList).url,
                getResources().getBoolean(R.bool.parameters__use_post_method),
                MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password)),
                keepZoom,
                stopPosition,
                moveBounds);
        loadTask.execute();
    }

    public GoogleMapWrapper.OnCameraChangeListener createCameraListener()
    {
        // A fresh listener starts with markerAdded false, so the fragment's own marker is added
        // again on the next camera event.
        return new CameraChangeListener(this);
    }

    @Override
    public void onDestroy()
    {
        // The query in flight is cancelled when the fragment is destroyed.
        if (loadTask != null) loadTask.cancel(true);
        super.onDestroy();
    }

    /**
     * Wraper
     */

    public static StopPoint findStopForMarker(MapStopsFragment that,MapMarker marker)
    {
        return that.findStopForMarker(marker);
    }
    public static void reloadStops(MapStopsFragment that)
    {
        // A failed query is not retried; the user gets the no-network dialog.
        that.showNoNetworkDialog();
    }
    public static void addMarkers(MapStopsFragment that,ArrayList<StopPoint> stops)
    {
        that.addStopMarkers(stops);
    }
    /**
     * getMap and getMapView both return the same map field.
     */
    public static GoogleMapWrapper getMap(MapStopsFragment that)
    {
        return that.map;
    }
    public static GoogleMapWrapper getMapView(MapStopsFragment that)
    {
        return that.map;
    }

}
