/*
 * Reacts to each camera move on a MapStopsFragment's map. At or above the configured minimum stop
 * zoom, it replaces any running stop query with one for the visible region. Below that zoom, and
 * only when the zoom has changed, it wipes the map and the marker cache. The fragment's lastZoom
 * is shared state: while it is -1, as onMapLoaded sets it, neither branch runs, so the first
 * camera event on a new map only places the fragment's own marker and records the zoom.
 */
package app.route.stops;

import android.widget.Toast;

import app.map.AppState;
import app.data.MapDataCache;
import app.data.ServiceNames;

import com.google.android.gms.maps.model.CameraPosition;

import it.zalledor.temporealeataf.R;

public class CameraChangeListener implements app.maps.delegate.GoogleMapWrapper.OnCameraChangeListener
{
    public final MapStopsFragment fragment;
    /**
     * Whether the fragment's own marker is on the map; it is reset when the map is cleared, so the
     * next camera event adds the marker again.
     */
    private boolean markerAdded;

    public CameraChangeListener(MapStopsFragment fragment){this.fragment=fragment;}

    @Override
    public void onCameraChange(CameraPosition cameraPosition)
    {
        if (!markerAdded) {
            MapStopsFragment.getMap(fragment).addMarker(fragment.createMarkerOptions()); //aggiungi marker
            markerAdded = true;
        }

        // Example: with a minimum zoom of 15, moving to zoom 16 starts a query for the visible
        // bounds, and every later pan at zoom 16 starts another.
        if (fragment.lastZoom != -1 && cameraPosition.zoom >= fragment.getResources().getInteger(R.integer.stop_point__min_zoom_level) )
        {
            // The previous query is cancelled before it is replaced, so only the newest region's
            // stops are drawn.
            if (fragment.loadTask != null)
                fragment.loadTask.cancel(true);
            fragment.loadTask = fragment.new StopsLoadTask(fragment.map.getProjection().getVisibleRegion().latLngBounds,
                    AppState.getInstance(fragment.getActivity()).getCurrentCity().getService(ServiceNames.stopList).url,
                    fragment.getResources().getBoolean(R.bool.parameters__use_post_method),
                    app.gms.parcel.MapHelper.hashWithTimeBucket(fragment.getString(R.string.parameters__authentication_password)));
            // The position is stored before the query starts, so the cache already holds the view
            // that the coming results belong to.
            MapDataCache.getInstance().cameraPosition = cameraPosition;//imposta la nuova cameraPosition come quella della mappa!
            fragment.loadTask.execute();
        }
        else if (fragment.lastZoom != -1 && cameraPosition.zoom < fragment.getResources().getInteger(R.integer.stop_point__min_zoom_level) && cameraPosition.zoom != fragment.lastZoom)
        {
            // Below the minimum zoom, a pan with an unchanged zoom falls through both branches and
            // leaves the markers alone.
            if (fragment.getResources().getBoolean(R.bool.parameters__show_zoom_level_reached))
                Toast.makeText(
                        fragment.getActivity(),
                        fragment.getResources().getString(R.string.global__service_not_available_zoom_level),
                        Toast.LENGTH_LONG).show();

            // Target, tilt and bearing are kept but the zoom is raised to the minimum, so a later
            // restore lands on a view where stops load.
            MapDataCache.getInstance().cameraPosition = new CameraPosition(cameraPosition.target , fragment.getResources().getInteger(R.integer.stop_point__min_zoom_level), cameraPosition.tilt, cameraPosition.bearing);
            // Clearing the map also removes the fragment's own marker, which is why markerAdded is
            // reset below.
            fragment.map.clear();
            // The cache must be emptied along with the map, otherwise addStopMarkers would treat
            // these stops as already drawn and drop their new markers.
            MapDataCache.getInstance().stopPoints.cache.clear();
            markerAdded = false;
        }
        // Recorded last, so the next event compares its zoom against this one.
        fragment.lastZoom = cameraPosition.zoom;
    }
}
