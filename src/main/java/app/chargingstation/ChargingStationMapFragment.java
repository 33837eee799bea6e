/*
 * Shows charging stations on a map and keeps them in step with the camera. Search tasks fetch POIs
 * for an area and hand the result to addMarkers, which fills poiAlerts.cache in MapDataCache, a
 * map from each POI to its marker; the click handlers scan it to find the POI behind a marker.
 * onMapLoaded installs the listeners, then either redraws cached results or starts searchAround on
 * the AppState selected POI. After that, CameraChangeListener searches the visible region at or
 * above the minimum zoom and clears everything below it.
 */
package app.chargingstation;

import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import app.maps.delegate.GoogleMapWrapper;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import map.parcel.MapMarker;
import com.google.android.gms.maps.model.MarkerOptions;

import app.map.AppState;
import app.map.BaseMapFragment;
import app.data.MapDataCache;
import app.data.ValueListener;
import app.request.poi.GenericPoiListTask;
import app.util.StringUtils;

import it.zalledor.free2move.business.genericpoi.GenericGeoPOI;
import it.zalledor.temporealeataf.R;

import java.util.ArrayList;
import java.util.Map;
import app.gms.parcel.MapHelper;

public class ChargingStationMapFragment extends BaseMapFragment {

/**
 * Latest search started, either a PoiSearchTask or a CameraSearchTask; every new search cancels it
 * before replacing it.
 */
public GenericPoiListTask                     searchTask;
/**
 * Optional; told of each POI whose marker is clicked. Left null, clicks only update
 * poiAlerts.current.
 */
public ValueListener<GenericGeoPOI>    poiSelectionListener = null;
/**
 * Zoom of the last camera event. A value of -1 means none has been seen since the map loaded, so
 * the next event only records its zoom and never searches.
 */
public float						   lastZoomLevel        = -1;

/**
 * Opens the details dialog only for markers found in poiAlerts.cache; a click on any other marker,
 * such as the one from createMarkerOptions, does nothing. The POI is made current before the
 * dialog is shown. Any exception is printed and swallowed, and no dialog appears.
 */
private void showPoiDetails(MapMarker marker) {
    GenericGeoPOI selectedPoi = findPoiForMarker(marker);
    if (selectedPoi != null) {
        try {
            DialogFragment dialog = new ChargingStationDetailsFragment();
            MapDataCache.getInstance().poiAlerts.current = selectedPoi;
            dialog.show(getFragmentManager(), "dialog");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/**
 * Reverse lookup by a linear scan over the cache entries, comparing markers with equals; the
 * isEmpty and containsValue checks only skip the loop. Returns the first match in iteration order,
 * or null when the cache is empty or holds no such marker.
 */
public final GenericGeoPOI findPoiForMarker(MapMarker marker) {
    if (MapDataCache.getInstance().poiAlerts.cache.isEmpty() == false) {
        if (MapDataCache.getInstance().poiAlerts.cache.containsValue(marker)) {
            for (Map.Entry<GenericGeoPOI, MapMarker> entry : MapDataCache.getInstance().poiAlerts.cache.entrySet()) {
                if (entry.getValue().equals(marker)) {
                    return entry.getKey();
                }
            }
        }
    }
    return null;
}
/**
 * Adds the markers for a finished search over the area it was given.
 */
public class PoiSearchTask extends GenericPoiListTask {

    /**
     * A null list is taken as a failed request and shows the no-network dialog; an empty list adds
     * nothing.
     */
    @Override
    public void onPostExecute(ArrayList<GenericGeoPOI> poiList) {
        if (poiList != null) {
            addMarkers(poiList);
        } else {
            showNoNetworkDialog();
        }
    }

    public PoiSearchTask(LatLngBounds bounds, String serviceUrl, int locationsNumber, boolean usePostMethod, String timeHash) {
        super(bounds, serviceUrl, locationsNumber, usePostMethod, timeHash);
    }
}

/**
 * Search started by searchAround; once its markers are added, it also places the camera on the
 * searched area.
 */
public class CameraSearchTask extends PoiSearchTask {

    public final LatLngBounds searchBounds;
    public final boolean      keepZoom;
    public final LatLng       center;

    @Override
    public void onPostExecute(ArrayList<GenericGeoPOI> poiList) {
        super.onPostExecute(poiList);
        // Detached so the camera moves below start no viewport search; a fresh listener is
        // attached at the end.
        map.setOnCameraChangeListener(null);
        // With keepZoom and a cached position, the camera keeps the cached zoom, tilt and bearing
        // but moves to the new center; otherwise it fits searchBounds with no padding.
        if (keepZoom && MapDataCache.getInstance().cameraPosition != null) {
            map.moveCamera(MapHelper.newCameraPosition(new CameraPosition(center,
                                                                          MapDataCache.getInstance().cameraPosition.zoom,
                                                                          MapDataCache.getInstance().cameraPosition.tilt,
                                                                          MapDataCache.getInstance().cameraPosition.bearing)));
        } else {
            map.moveCamera(MapHelper.newLatLngBounds(searchBounds, 0));
        }
        // Raises a too wide fit to the minimum zoom, keeping target, tilt and bearing, and caches
        // that position. Say the minimum is 14 and the fit gave 12.5: the camera ends at 14 on the
        // same target.
        if (map.getCameraPosition().zoom < getResources().getInteger(R.integer.charging_station__min_zoom_level)) {
            MapDataCache.getInstance().cameraPosition = new CameraPosition(map.getCameraPosition().target,
                                                                            getResources().getInteger(R.integer.charging_station__min_zoom_level),
                                                                            map.getCameraPosition().tilt,
                                                                            map.getCameraPosition().bearing);
            map.moveCamera(MapHelper.newCameraPosition(MapDataCache.getInstance().cameraPosition));
        }
        // A new listener starts with markerAdded false, so its first camera event adds the
        // createMarkerOptions marker again.
        map.setOnCameraChangeListener(createCameraListener());
    }

    public CameraSearchTask(LatLngBounds bounds, String serviceUrl, int regionsNumber, boolean usePostMethod, String timeHash, boolean keepZoom, LatLng center, LatLngBounds searchBounds) {
        super(bounds, serviceUrl, regionsNumber, usePostMethod, timeHash);
        this.keepZoom     = keepZoom;
        this.center       = center;
        this.searchBounds = searchBounds;
    }
}

/**
 * Walks the list from last to first. Each POI gets a marker drawn on the map, but only a POI not
 * yet in the cache keeps it; for a POI already cached the new marker is removed and the cached one
 * stays. The cached marker of the POI equal to poiAlerts.current opens its info window, so a POI
 * chosen by selectPoi or by a click shows again once results arrive. An empty list does nothing; a
 * null list would throw, so callers check first.
 */
public final void addMarkers(ArrayList<GenericGeoPOI> poiList) {
    for (int markerIndex = poiList.size(); --markerIndex >= 0; ) {
        GenericGeoPOI poi = poiList.get(markerIndex);
        MapMarker poiMarker = StringUtils.createMarker(R.drawable.charging_station_pushpin,
                                                       new MarkerOptions().position(poi.getLocation())
                                                       .title(poi.getName()),
                                                       map);
        if (MapDataCache.getInstance().poiAlerts.cache.containsKey(poi) == false) {
            MapDataCache.getInstance().poiAlerts.cache.put(poi, poiMarker);
        } else {
            poiMarker.remove();
        }
        if (poi.equals(MapDataCache.getInstance().poiAlerts.current)
            && MapDataCache.getInstance().poiAlerts.cache.containsKey(poi)) {
            MapDataCache.getInstance().poiAlerts.cache.get(poi).showInfoWindow();
        }
    }
}

@Override
public void onMapLoaded() {
    // Reset so the first camera event on this map only records the zoom.
    lastZoomLevel = -1;
    // A new map: the markers cached for an earlier one are not on it.
    MapDataCache.getInstance().poiAlerts.cache.clear();
    map.setOnCameraChangeListener(new CameraChangeListener(this));
    // A click sets poiAlerts.current to the marker's POI, or to null for a marker not in the
    // cache, and notifies poiSelectionListener only when a POI was found.
    map.setOnMarkerClickListener(new GoogleMapWrapper.OnMarkerClickListener() {

        @Override
        public boolean onMarkerClick(MapMarker marker) {
            GenericGeoPOI selectedPoi = findPoiForMarker(marker);
            if (selectedPoi != null) {
                MapDataCache.getInstance().poiAlerts.current = selectedPoi;
                if (poiSelectionListener != null) {
                    poiSelectionListener.onValue(selectedPoi);
                }
            } else {
                MapDataCache.getInstance().poiAlerts.current = null;
            }
            if (getResources().getBoolean(R.bool.parameters__view_details_on_marker_click)) {
                showPoiDetails(marker);
            }
            // Returns false, so the click is not marked as consumed.
            return false;
        }
    });
    // The info window opens details whatever the view-details-on-click setting says.
    map.setOnInfoWindowClickListener(new GoogleMapWrapper.OnInfoWindowClickListener() {

        @Override
        public void onInfoWindowClick(MapMarker marker) {
            showPoiDetails(marker);
        }
    });

    setHasOptionsMenu(true);
    // No cached result list, or an empty one: search afresh around the selected POI, if there is
    // one, and add the own marker. Otherwise the cached list is redrawn without a network call.
    if (MapDataCache.getInstance().poiAlerts.result == null
        || MapDataCache.getInstance().poiAlerts.result.second == null
        || MapDataCache.getInstance().poiAlerts.result.second.size() == 0) {
        if (AppState.getInstance(getActivity().getApplicationContext()).selectedPoi != null) {
            searchAround(AppState.getInstance(getActivity()).selectedPoi.position, false);
            map.addMarker(createMarkerOptions());
        }
    } else {
        // A cached camera, saved by onSaveInstanceState or by a camera event, is restored as it
        // was, after the markers are drawn.
        if (MapDataCache.getInstance().cameraPosition != null) {
            addMarkers(MapDataCache.getInstance().poiAlerts.result.second);
            map.moveCamera(MapHelper.newCameraPosition(MapDataCache.getInstance().cameraPosition));
        } else {
            addMarkers(MapDataCache.getInstance().poiAlerts.result.second);
            // Without a cached camera, the view is set on the selected POI at the minimum zoom
            // with tilt and bearing 0. The listener is detached during the move so it triggers
            // nothing, and a new one follows.
            map.setOnCameraChangeListener(null);
            // Like the branch above, the camera is centered only when there is a selected POI.
            if (AppState.getInstance(getActivity().getApplicationContext()).selectedPoi != null) {
                MapDataCache.getInstance().cameraPosition = new CameraPosition(AppState.getInstance(getActivity().getApplicationContext()).selectedPoi.position,
                                                                               getResources().getInteger(R.integer.charging_station__min_zoom_level),
                                                                               0,
                                                                               0);
                map.moveCamera(MapHelper.newCameraPosition(MapDataCache.getInstance().cameraPosition));
            }
            map.setOnCameraChangeListener(new CameraChangeListener(this));
        }
    }
}

@Override
public void onResume() {
    // Runs only once the map exists. A new search starts only when no markers are cached.
    // Nothing is searched while AppState has no selectedPoi.
    if (map != null && AppState.getInstance(getActivity()).selectedPoi != null) {
        if (MapDataCache.getInstance().poiAlerts.cache.isEmpty()) {
            searchAround(AppState.getInstance(getActivity()).selectedPoi.position, false);
        }
    }
    super.onResume();
}

@Override
public void onPause() {
    // The markers leave with this map: on its return onResume draws them anew.
    MapDataCache.getInstance().poiAlerts.cache.clear();
    super.onPause();
}

@Override
public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Cached so that onMapLoaded can restore the view. Skipped while map is still null.
    if (map != null) {
        MapDataCache.getInstance().cameraPosition = map.getCameraPosition();
    }
}

/**
 * Inner class: besides the fragment it is given, it reads and writes the enclosing fragment's
 * searchTask, lastZoomLevel and resources, so all listener instances share that state.
 */
public class CameraChangeListener implements GoogleMapWrapper.OnCameraChangeListener {

    private final ChargingStationMapFragment fragment;
    /**
     * Whether this listener has put the createMarkerOptions marker on the map; set back to false
     * when the map is cleared.
     */
    private boolean markerAdded;

    public CameraChangeListener(ChargingStationMapFragment f) {
        fragment = f;
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // Runs on the first camera event, whatever the zoom, and again after the map is cleared.
        if (!markerAdded) {
            fragment.map.addMarker(fragment.createMarkerOptions());
            markerAdded = true;
        }
        // At or above the minimum zoom, every event after the first cancels the running task,
        // searches the visible region with a count of 125, and caches the camera position for
        // later restores.
        if (lastZoomLevel != -1 && cameraPosition.zoom >= getResources().getInteger(R.integer.charging_station__min_zoom_level)) {
            if (searchTask != null) {
                searchTask.cancel(true);
            }
            searchTask = new PoiSearchTask(map.getProjection().getVisibleRegion().latLngBounds,
                                                           AppState.getInstance(getActivity()).getCurrentCity().findSource("ChargingStationList").url,
                                                           125,
                                                           getResources().getBoolean(R.bool.parameters__use_post_method),
                                                           MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password)));
            MapDataCache.getInstance().cameraPosition = cameraPosition;
            searchTask.execute();
        } else if (lastZoomLevel != -1
                   && cameraPosition.zoom < getResources().getInteger(R.integer.charging_station__min_zoom_level)
                   && cameraPosition.zoom != lastZoomLevel) {
            // This branch is reached only when the zoom is below the minimum and differs from the
            // last one, so panning at a low zoom does not repeat it. Say the minimum is 14 and the
            // zoom goes from 15 to 13: the markers are cleared. A later pan at 13 only records the
            // zoom.
            if (getResources().getBoolean(R.bool.parameters__show_zoom_level_reached)) {
                Toast.makeText(fragment.getActivity(), fragment.getResources().getString(R.string.global__service_not_available_zoom_level), Toast.LENGTH_LONG).show();
            }
            // keep the current target, raised to the minimum zoom level
            MapDataCache.getInstance().cameraPosition = new CameraPosition(cameraPosition.target,
                                                                            getResources().getInteger(R.integer.charging_station__min_zoom_level),
                                                                            cameraPosition.tilt,
                                                                            cameraPosition.bearing);
            // Removes every marker from the map and from poiAlerts.cache.
            fragment.map.clear();
            MapDataCache.getInstance().poiAlerts.cache.clear();
            markerAdded = false;
        }
        // Recorded after both branches, so the next event compares against this one.
        lastZoomLevel = cameraPosition.zoom;
    }
}

/**
 * Each call gives a fresh listener with markerAdded false.
 */
public GoogleMapWrapper.OnCameraChangeListener createCameraListener() {
    return new CameraChangeListener(this);
}

/**
 * Clears the map and cache first. Builds the query area from center, the default charging-station
 * radius and the current city's bounds, and cancels any running task. The same bounds become
 * searchBounds, so the camera fits the area when results arrive.
 */
public final void searchAround(LatLng center, boolean keepZoom) {
    map.clear();
    MapDataCache.getInstance().poiAlerts.cache.clear();
    LatLngBounds bounds = MapHelper.expandLatLngBounds(center,
                                                 getResources().getInteger(R.integer.preferences__charging_station_radius_default),
                                                 AppState.getInstance(getActivity()).getCurrentCity().bounds);
    if (searchTask != null) {
        searchTask.cancel(true);
    }
    searchTask = new CameraSearchTask(bounds,
                                                      AppState.getInstance(getActivity()).getCurrentCity().findSource("ChargingStationList").url,
                                                      125,
                                                      getResources().getBoolean(R.bool.parameters__use_post_method),
                                                      MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password)),
                                                      keepZoom,
                                                      center,
                                                      bounds);
    searchTask.execute();
}

/**
 * Making poi current before the search lets addMarkers open its info window once its marker is
 * back; keepZoom recenters without changing the user's zoom.
 */
public void selectPoi(GenericGeoPOI poi) {
    MapDataCache.getInstance().poiAlerts.current = poi;
    searchAround(poi.getLocation(), true);
}

@Override
public void onDestroy() {
    // Each new task cancels the one it replaces, so only the latest can still be running.
    if (searchTask != null) {
        searchTask.cancel(true);
    }
    super.onDestroy();
}
}
