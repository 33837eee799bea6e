/*
 * Shows pollution stations on the map and reloads them as the camera moves. onMapLoaded installs
 * the camera, marker and info-window listeners, then either starts searchAround or redraws cached
 * results. searchAround runs a CameraSearchTask, whose onPostExecute adds markers and then places
 * the camera. Later camera changes run a PoiSearchTask over the visible region while the zoom is
 * at or above the minimum, and clear the map below it. The fragment shares the MapDataCache
 * singleton with other screens and keeps lastZoomLevel itself; marker clicks map back to stations
 * through findPoiForMarker.
 */
package app.pollution;

import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import app.data.MapDataCache;
import app.data.ServiceNames;
import app.data.ValueListener;
import app.gms.parcel.MapHelper;
import app.map.AppState;
import app.map.BaseMapFragment;
import app.maps.delegate.GoogleMapWrapper;
import app.request.poi.GenericPoiListTask;
import app.util.StringUtils;
import map.parcel.MapMarker;

import it.zalledor.free2move.business.genericpoi.GenericGeoPOI;
import it.zalledor.temporealeataf.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * Map fragment that shows pollution stations (type 140, service PollutionList) as markers. The
 * station-to-marker map, the selected station and the camera position are kept in
 * MapDataCache.poiNearby and MapDataCache.cameraPosition, as its siblings do for their holders.
 */
public class PollutionMapFragment extends BaseMapFragment {

    /**
     * The most recently started search; onDestroy cancels only the task held here.
     */
    public GenericPoiListTask searchTask;
    /**
     * Told of the station picked by a marker click; while null, nobody is told.
     */
    public ValueListener<GenericGeoPOI> selectionListener = null;
    /**
     * -1 means no camera change has been seen since the map loaded, so the next change only
     * records its zoom and starts no search.
     */
    public float lastZoomLevel = -1;

    private void showPoiDetails(MapMarker marker) {
        // Markers that are not cached station markers, such as the selected-point marker, find no
        // station and open nothing.
        GenericGeoPOI selectedPoi = findPoiForMarker(marker);
        if (selectedPoi != null) {
            try {
                DialogFragment dialog = new PollutionDetailsFragment();
                // The station becomes the shared current selection before the dialog is shown.
                MapDataCache.getInstance().poiNearby.current = selectedPoi;
                dialog.show(getFragmentManager(), "dialog");
            } catch (Exception e) {
                // A failure to show the dialog is only printed; the selection set above stays.
                e.printStackTrace();
            }
        }
    }

    /**
     * Reverse lookup by scanning every cached entry. Returns null when the marker is not one of the
     * cached values.
     */
    public final GenericGeoPOI findPoiForMarker(MapMarker marker) {
        // containsValue scans the values first, so the entry loop runs only when a match exists;
        // matching uses MapMarker.equals, so the wrapper a click listener receives finds the
        // wrapper cached at creation.
        if (!MapDataCache.getInstance().poiNearby.cache.isEmpty()
                && MapDataCache.getInstance().poiNearby.cache.containsValue(marker)) {
            for (Map.Entry<GenericGeoPOI, MapMarker> entry : MapDataCache.getInstance().poiNearby.cache.entrySet()) {
                if (entry.getValue().equals(marker)) {
                    return entry.getKey();
                }
            }
        }
        return null;
    }

    /**
     * Viewport search. A null list counts as a network failure and opens the no-network dialog.
     */
    public class PoiSearchTask extends GenericPoiListTask {

        public PoiSearchTask(LatLngBounds bounds, String serviceUrl, int type, boolean usePostMethod, String timeHash) {
            super(bounds, serviceUrl, type, usePostMethod, timeHash);
        }

        @Override
        public void onPostExecute(ArrayList<GenericGeoPOI> poiList) {
            if (poiList != null) {
                // Markers are added only for a non-null list; an empty list adds none and opens no
                // dialog.
                addMarkers(poiList);
            } else {
                showNoNetworkDialog();
            }
        }
    }

    /**
     * Search started by searchAround: after its markers are added, the camera is placed on the
     * searched area.
     */
    public class CameraSearchTask extends PoiSearchTask {

        public final LatLngBounds searchBounds;
        public final boolean keepZoom;
        public final LatLng center;

        public CameraSearchTask(LatLngBounds bounds, String serviceUrl, int type, boolean usePostMethod, String timeHash,
                boolean keepZoom, LatLng center, LatLngBounds searchBounds) {
            super(bounds, serviceUrl, type, usePostMethod, timeHash);
            this.keepZoom = keepZoom;
            this.center = center;
            this.searchBounds = searchBounds;
        }

        @Override
        public void onPostExecute(ArrayList<GenericGeoPOI> poiList) {
            // Markers are added, or the no-network dialog opens, before the camera moves; the
            // moves below run even when the list was null.
            super.onPostExecute(poiList);
            // The camera listener is detached while these moves run, so they don't start another
            // viewport search.
            map.setOnCameraChangeListener(null);
            // keepZoom comes from selectPoi; with a cached camera of zoom 15, tilt 30 and bearing
            // 0, the camera centers on the station at zoom 15, tilt 30.
            if (keepZoom && MapDataCache.getInstance().cameraPosition != null) {
                map.moveCamera(MapHelper.newCameraPosition(new CameraPosition(center,
                        MapDataCache.getInstance().cameraPosition.zoom,
                        MapDataCache.getInstance().cameraPosition.tilt,
                        MapDataCache.getInstance().cameraPosition.bearing)));
            } else {
                // Without keepZoom or a cached camera, the camera fits the whole search area with
                // no padding.
                map.moveCamera(MapHelper.newLatLngBounds(searchBounds, 0));
            }
            // A result zoomed out below the minimum search zoom is raised to that minimum.
            if (map.getCameraPosition().zoom < getResources().getInteger(R.integer.pollution__min_zoom_level)) {
                // The raised position is also cached, so a later onMapLoaded restores zoom 13 (for
                // a minimum of 13) rather than the fitted 11.5.
                MapDataCache.getInstance().cameraPosition = new CameraPosition(map.getCameraPosition().target,
                        getResources().getInteger(R.integer.pollution__min_zoom_level),
                        map.getCameraPosition().tilt,
                        map.getCameraPosition().bearing);
                map.moveCamera(MapHelper.newCameraPosition(MapDataCache.getInstance().cameraPosition));
            }
            // lastZoomLevel is left as it was, so the first user move afterwards can search at
            // once.
            map.setOnCameraChangeListener(createCameraListener());
        }
    }

    /**
     * A marker is created for every station; for a station already cached the new marker is
     * removed again, so repeated searches don't stack markers.
     */
    public final void addMarkers(ArrayList<GenericGeoPOI> poiList) {
        // Walks the list from last to first; a marker is drawn for each station before the cache
        // is checked.
        for (int i = poiList.size(); --i >= 0; ) {
            GenericGeoPOI poi = poiList.get(i);
            MapMarker poiMarker = StringUtils.createMarker(R.drawable.pollution_pushpin,
                    new MarkerOptions().position(poi.getLocation()).title(poi.getName()), map);
            if (!MapDataCache.getInstance().poiNearby.cache.containsKey(poi)) {
                // The first marker cached for a station stays in use; later duplicates are
                // dropped.
                MapDataCache.getInstance().poiNearby.cache.put(poi, poiMarker);
            } else {
                poiMarker.remove();
            }
            // Reopens the info window of the current station, whether its marker is new or was
            // already cached.
            if (poi.equals(MapDataCache.getInstance().poiNearby.current)
                    && MapDataCache.getInstance().poiNearby.cache.containsKey(poi)) {
                MapDataCache.getInstance().poiNearby.cache.get(poi).showInfoWindow();
            }
        }
    }

    @Override
    public void onMapLoaded() {
        // The first camera change on the new map only records its zoom, so restoring the camera
        // below does not trigger a search.
        lastZoomLevel = -1;
        // A new map: the markers cached for an earlier one are not on it.
        MapDataCache.getInstance().poiNearby.cache.clear();
        map.setOnCameraChangeListener(createCameraListener());
        map.setOnMarkerClickListener(new GoogleMapWrapper.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(MapMarker marker) {
                GenericGeoPOI selectedPoi = findPoiForMarker(marker);
                if (selectedPoi != null) {
                    MapDataCache.getInstance().poiNearby.current = selectedPoi;
                    if (selectionListener != null) {
                        selectionListener.onValue(selectedPoi);
                    }
                }
                // A resource flag decides whether a marker click also opens the details; an
                // info-window click always does.
                if (getResources().getBoolean(R.bool.parameters__view_details_on_marker_click)) {
                    showPoiDetails(marker);
                }
                // Returning false leaves the click unconsumed, so the map's own marker handling
                // still runs.
                return false;
            }
        });
        map.setOnInfoWindowClickListener(new GoogleMapWrapper.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(MapMarker marker) {
                showPoiDetails(marker);
            }
        });

        setHasOptionsMenu(true);
        // With no cached results, search around the selected point. With cached results, redraw
        // the markers and restore the cached camera, or center on the selected point.
        if (MapDataCache.getInstance().poiNearby.isEmpty()) {
            // Nothing is searched while no point is selected.
            if (AppState.getInstance(getActivity()).selectedPoi != null) {
                searchAround(AppState.getInstance(getActivity()).selectedPoi.position, false);
                // The selected point gets its own marker, which is not cached as a station.
                map.addMarker(createMarkerOptions());
            }
        } else if (MapDataCache.getInstance().cameraPosition != null) {
            // The cached result's station list is redrawn and the saved camera restored.
            addMarkers(MapDataCache.getInstance().poiNearby.result.second);
            map.moveCamera(MapHelper.newCameraPosition(MapDataCache.getInstance().cameraPosition));
        } else {
            addMarkers(MapDataCache.getInstance().poiNearby.result.second);
            map.setOnCameraChangeListener(null);
            // Centered on the selected point at the minimum search zoom, with tilt and bearing 0.
            MapDataCache.getInstance().cameraPosition = new CameraPosition(AppState.getInstance(getActivity()).selectedPoi.position,
                    getResources().getInteger(R.integer.pollution__min_zoom_level), 0, 0);
            map.moveCamera(MapHelper.newCameraPosition(MapDataCache.getInstance().cameraPosition));
            map.setOnCameraChangeListener(createCameraListener());
        }
    }

    @Override
    public void onResume() {
        // A new search starts only once the map exists and no markers are cached.
        if (map != null && MapDataCache.getInstance().poiNearby.cache.isEmpty()
                && AppState.getInstance(getActivity()).selectedPoi != null) {
            // Before the first load the map is null, so the first search comes from onMapLoaded
            // instead.
            searchAround(AppState.getInstance(getActivity()).selectedPoi.position, false);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // The markers leave with this map: on its return onResume draws them anew.
        MapDataCache.getInstance().poiNearby.cache.clear();
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera goes to the shared cache rather than the Bundle; onMapLoaded restores it from
        // there.
        if (map != null) {
            MapDataCache.getInstance().cameraPosition = map.getCameraPosition();
        }
    }

    public class CameraChangeListener implements GoogleMapWrapper.OnCameraChangeListener {

        @Override
        public void onCameraChange(CameraPosition cameraPosition) {
            // Every camera change adds the selected-point marker again.
            map.addMarker(createMarkerOptions());
            // With a minimum of 13: last 12, now 14 starts a search of the visible region; last
            // 14, now 12 clears; last 12, now 12 (a pan while zoomed out) only records the zoom.
            if (lastZoomLevel != -1 && cameraPosition.zoom >= getResources().getInteger(R.integer.pollution__min_zoom_level)) {
                searchTask = new PoiSearchTask(map.getProjection().getVisibleRegion().latLngBounds,
                        AppState.getInstance(getActivity()).getCurrentCity().findSource(ServiceNames.pollutionList).url,
                        140,
                        getResources().getBoolean(R.bool.parameters__use_post_method),
                        MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password)));
                // The position is cached before the search starts, so a restore returns to where
                // this search was made.
                MapDataCache.getInstance().cameraPosition = cameraPosition;
                searchTask.execute();
            } else if (lastZoomLevel != -1
                    && cameraPosition.zoom < getResources().getInteger(R.integer.pollution__min_zoom_level)
                    && cameraPosition.zoom != lastZoomLevel) {
                if (getResources().getBoolean(R.bool.parameters__show_zoom_level_reached)) {
                    Toast.makeText(getActivity(), getString(R.string.global__service_not_available_zoom_level), Toast.LENGTH_LONG).show();
                }
                // The cached camera is raised to the minimum zoom, so a restore comes back where
                // searching works.
                MapDataCache.getInstance().cameraPosition = new CameraPosition(cameraPosition.target,
                        getResources().getInteger(R.integer.pollution__min_zoom_level),
                        cameraPosition.tilt,
                        cameraPosition.bearing);
                map.clear();
                // With the cache emptied along with the map, the next search draws fresh markers
                // instead of removing them as duplicates.
                MapDataCache.getInstance().poiNearby.cache.clear();
            }
            lastZoomLevel = cameraPosition.zoom;
        }
    }

    public GoogleMapWrapper.OnCameraChangeListener createCameraListener() {
        // Each call gives a new listener; all of them read the same lastZoomLevel.
        return new CameraChangeListener();
    }

    /**
     * Clears the map, then searches the bounds of the pollution radius around center and places the
     * camera on them.
     */
    public final void searchAround(LatLng center, boolean keepZoom) {
        map.clear();
        // Cleared together with the map; otherwise addMarkers would take the stations as drawn and
        // remove their new markers.
        MapDataCache.getInstance().poiNearby.cache.clear();
        LatLngBounds bounds = MapHelper.expandLatLngBounds(center,
                getResources().getInteger(R.integer.preferences__pollution_radius_default),
                AppState.getInstance(getActivity()).getCurrentCity().bounds);
        // The same bounds serve as the query area and as the area the camera fits when keepZoom is
        // false.
        searchTask = new CameraSearchTask(bounds,
                AppState.getInstance(getActivity()).getCurrentCity().findSource(ServiceNames.pollutionList).url,
                140,
                getResources().getBoolean(R.bool.parameters__use_post_method),
                MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password)),
                keepZoom, center, bounds);
        searchTask.execute();
    }

    public void selectPoi(GenericGeoPOI poi) {
        // Marking the station current before the search makes addMarkers open its info window once
        // it is drawn again.
        MapDataCache.getInstance().poiNearby.current = poi;
        searchAround(poi.getLocation(), true);
    }

    @Override
    public void onDestroy() {
        if (searchTask != null) {
            // Asks the pending search to stop so its onPostExecute does not touch the fragment's
            // map.
            searchTask.cancel(true);
        }
        super.onDestroy();
    }
}
