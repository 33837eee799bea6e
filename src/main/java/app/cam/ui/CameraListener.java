/*
 * Reacts to each camera change of the fragment's map. Its first call adds the fragment's own
 * marker, as does the first call after a clear. Once a previous zoom is known, a zoom at or above
 * the minimum cancels the running loader, starts a CamsLoadTask for the visible region and saves
 * the position. A lower, changed zoom may show a toast, stores the position raised to the minimum
 * zoom, and clears the map and marker cache. Every call records the zoom in fragment.lastZoom.
 */
package app.cam.ui;

import android.widget.Toast;

import com.google.android.gms.maps.model.CameraPosition;

import app.map.AppState;
import app.data.MapDataCache;
import app.data.ServiceNames;

import it.zalledor.temporealeataf.R;

// Reloads the cams of the visible area once the zoom is at or above the minimum level
public class CameraListener implements app.maps.delegate.GoogleMapWrapper.OnCameraChangeListener {

    private final CamMapFragment fragment;
    /**
     * Reset to false after the map is cleared, so the own marker is drawn again on the next
     * change.
     */
    private boolean markerAdded;

    public CameraListener(CamMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCameraChange(CameraPosition pos) {
        if (!markerAdded) {
            fragment.map.addMarker(fragment.createMarkerOptions());
            markerAdded = true;
        }
        // With a minimum of 14: lastZoom 15 and pos 13 take the second branch, and a later pan at
        // 13 (lastZoom 13) takes neither, so the toast does not repeat.
        if (fragment.lastZoom != -1.0f && pos.zoom >= ((float) fragment.getResources().getInteger(R.integer.cam__min_zoom_level))) {
            if (fragment.loader != null) {
                fragment.loader.cancel(true);
            }
            fragment.loader = fragment.new CamsLoadTask(fragment.map.getProjection().getVisibleRegion().latLngBounds, AppState.getInstance(fragment.getActivity()).getCurrentCity().getService(ServiceNames.camList).url, fragment.getResources().getBoolean(R.bool.parameters__use_post_method), app.gms.parcel.MapHelper.hashWithTimeBucket(fragment.getString(R.string.parameters__authentication_password)));
            // The position is cached only when a load starts.
            MapDataCache.getInstance().cameraPosition = pos;
            fragment.loader.execute();
        } else if (fragment.lastZoom != -1.0f && pos.zoom < ((float) fragment.getResources().getInteger(R.integer.cam__min_zoom_level)) && pos.zoom != fragment.lastZoom) {
            if (fragment.getResources().getBoolean(R.bool.parameters__show_zoom_level_reached)) {
                Toast.makeText(fragment.getActivity(), fragment.getResources().getString(R.string.global__service_not_available_zoom_level), Toast.LENGTH_LONG).show();
            }
            // Later restores from the cache, as in onMapLoaded, come back at the minimum zoom
            // rather than this lower one.
            MapDataCache.getInstance().cameraPosition = new CameraPosition(pos.target, (float) fragment.getResources().getInteger(R.integer.cam__min_zoom_level), pos.tilt, pos.bearing);
            fragment.map.clear();
            MapDataCache.getInstance().cams.cache.clear();
            markerAdded = false;
        }
        fragment.lastZoom = pos.zoom;
    }
}
