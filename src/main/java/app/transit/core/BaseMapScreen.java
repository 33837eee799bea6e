/*
 * Draws points of interest from up to twelve categories as markers around a selected location on a
 * Google map. For each category it keeps a POI-to-marker map and a current POI in the shared
 * MapDataCache singleton. onMapLoaded installs the click and camera listeners, frames the selected
 * location, and redraws every category whose request entry is selected and already holds POIs.
 * Each later camera move clears the map and handles each category in turn: it either starts a load
 * task for the visible region or, below minZoom, empties that category. A finished task replaces
 * the category's POI list and calls the matching update method, which draws markers and extends
 * boundsBuilder. Marker and info-window taps find the POI behind a marker with findPoi, and the
 * cached camera position, written by several methods, decides whether a camera move reloads
 * anything.
 */
package app.transit.core;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import app.welbevia.WelbeViaDetailsFragment;
import app.cam.ui.CamDetailsDialog;
import app.chargingstation.ChargingStationDetailsFragment;
import app.data.MapBoundsListener;
import app.map.AppState;
import app.map.BaseMapFragment;
import app.map.ActivityInfoWindowAdapter;
import app.map.TextInfoWindowAdapter;
import app.gms.parcel.MapHelper;
import app.maps.delegate.GoogleMapWrapper;
import map.parcel.MapMarker;
import app.data.MapDataCache;
import app.data.PoiCategory;
import app.data.ResultHolder;
import app.data.ServiceNames;
import app.request.cam.CamListTask;
import app.scheduleevents.ScheduledEventListQuery;
import app.park.tasks.ParkBoundsListLoadTask;
import app.request.poi.GenericPoiListTask;
import app.transit.query.StopPointBoundsQuery;
import app.map.task.traffic.TrafficListTask;
import app.map.task.vms.VmsBoundsTask;
import app.park.ui.ParkDetailDialog;
import app.pollution.PollutionDetailsFragment;
import app.scheduledevent.map.ScheduledEventDetailDialog;
import app.route.stops.ScheduleDetailsFragment;
import app.poi.ui.TrainStationDetailsFragment;
import app.vms.ui.VmsDetailsDialog;
import app.weather.poi.WeatherDetailsDialog;

import it.zalledor.free2move.business.BaseGeoPOI;
import it.zalledor.free2move.business.BasePOI;
import it.zalledor.free2move.business.cam.Cam;
import it.zalledor.free2move.business.genericpoi.GenericGeoPOI;
import it.zalledor.free2move.business.park.Park;
import it.zalledor.free2move.business.scheduledevent.ScheduledEvent;
import it.zalledor.free2move.business.stoppoint.StopPoint;
import it.zalledor.free2move.business.traffic.Traffic;
import it.zalledor.free2move.business.vms.Vms;
import it.zalledor.temporealeataf.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * Map screen that draws each POI category as markers and keeps a marker per POI in a MapDataCache
 * holder. Each category name maps to one holder: StopCount to stopPoints, ParkCount to parks,
 * WelbeViaCount to parkFavorites, CamCount to cams, TrafficTypeCount to traffic, VmsCount to
 * vms, TrainStationCount to genericPois, ScheduledEventCount to scheduledEvents, WeatherCount to
 * poiSearch, PollutionCount to poiNearby, WiFiCount to poiRoute and ChargingStationCount to
 * poiAlerts. Several holder names do not match their category, so a change to one of these pairs
 * has to be made in the update, load, click and info-window code together.
 */
public class BaseMapScreen extends BaseMapFragment {

    /**
     * Each task field holds the most recent task started by the matching load method, and
     * onDestroy releases and cancels whatever is stored here. A new load replaces the reference
     * without cancelling the earlier task. An older task that is still running therefore still
     * reaches its own onPostExecute, which replaces the category's list and redraws with its own
     * result.
     */
    public StopPointBoundsQuery stopTask = null;
    public ParkBoundsListLoadTask parkTask = null;
    public CamListTask camTask = null;
    public TrafficListTask trafficTask = null;
    public VmsBoundsTask vmsTask = null;
    public GenericPoiListTask trainTask = null;
    /**
     * bikeTask is the ParkBoundsListLoadTask that loadWelbeVia starts with the extra 4096
     * argument. It is kept apart from parkTask, which loadParks fills, so the two park requests
     * can run at the same time and are cancelled separately.
     */
    public ParkBoundsListLoadTask bikeTask = null;
    public ScheduledEventListQuery eventTask = null;
    public GenericPoiListTask weatherTask = null;
    public GenericPoiListTask pollutionTask = null;
    public GenericPoiListTask wifiTask = null;
    public GenericPoiListTask chargingTask = null;

    /**
     * Collects every drawn POI location together with its mirror image through the selected
     * location, and fitCamera builds its framing bounds from it. Only onMapLoaded creates a new
     * builder, so points from updates after later camera moves pile up in the same builder. The
     * update methods include points without a null check, so they need onMapLoaded to have run
     * first.
     */
    public LatLngBounds.Builder boundsBuilder;
    /**
     * Optional observer that is told the region each time a category is loaded, skipped or
     * emptied. Every call site checks it for null, so leaving it unset only stops the
     * notifications and changes nothing on the map.
     */
    public MapBoundsListener poiListener = null;


    /**
     * Zoom threshold for showing POIs. It starts at 17 and this class only ever lowers it, by
     * taking Math.min against each category's min-zoom resource, so it settles at the smallest of
     * them. With a stop resource of 16 and a park resource of 14 it becomes 14. showPoi uses it as
     * a zoom floor, and CameraChangeListener uses it as the level below which categories are
     * dropped.
     */
    public int minZoom = 17;

    /**
     * When true on a single-pane layout, a camera move at or above minZoom marks every category
     * the city offers as selected before the load step runs. When false, or on two panes, only
     * categories that are already selected get loaded.
     */
    public boolean updateOnZoom = true;


    /**
     * Saves the camera into the MapDataCache singleton rather than into outState, so onMapLoaded
     * can restore it only while that singleton still holds it. A null map, before the map is
     * ready, leaves whatever position was cached earlier untouched.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (map != null) {
            CameraPosition position = map.getCameraPosition();
            MapDataCache.getInstance().cameraPosition = position;
        }
    }

    /**
     * Centres on a POI, opens its marker's info window and records it as its holder's current POI.
     * The new camera keeps tilt and bearing but zooms to at least minZoom: at zoom 12 with minZoom
     * 15 it goes to 15, and at 18 it stays at 18. The argument must be a BaseGeoPOI or the cast
     * fails. A POI of a known category must already have a marker in its holder's cache, because
     * the looked-up marker is used without a check.
     */
    public void showPoi (BasePOI basePOI) {
        BaseGeoPOI poi = (BaseGeoPOI)basePOI;
        CameraPosition cameraPoi = new CameraPosition(poi.getLocation(), Math.max(map.getCameraPosition().zoom, minZoom), map.getCameraPosition().tilt, map.getCameraPosition().bearing);
        MapMarker marker;

        // The holder is chosen by class first and then, for Park and GenericGeoPOI, by type code.
        // This is the same split selectPoi makes and the same holders the update methods fill, so
        // the marker lookup here finds the marker drawn for this POI.
        if (poi instanceof StopPoint) {
            MapDataCache.getInstance().stopPoints.current = (StopPoint)poi;
            marker = MapDataCache.getInstance().stopPoints.cache.get(poi);
        } else if (poi instanceof Park) {
            Park park = (Park) poi;
            // 4096 is the same type value loadWelbeVia passes to its task, so bike-sharing
            // parks are looked up in parkFavorites and not in parks.
            if (park.getType() == 4096) {
                MapDataCache.getInstance().parkFavorites.current = park;
                marker = MapDataCache.getInstance().parkFavorites.cache.get(poi);
            } else {
                MapDataCache.getInstance().parks.current = park;
                marker = MapDataCache.getInstance().parks.cache.get(poi);
            }
        } else if (poi instanceof Cam) {
            MapDataCache.getInstance().cams.current = (Cam)poi;
            marker = MapDataCache.getInstance().cams.cache.get(poi);
        } else if (poi instanceof Vms) {
            MapDataCache.getInstance().vms.current = (Vms)poi;
            marker = MapDataCache.getInstance().vms.cache.get(poi);
        } else if (poi instanceof Traffic) {
            MapDataCache.getInstance().traffic.current = (Traffic)poi;
            marker = MapDataCache.getInstance().traffic.cache.get(poi);
        } else if (poi instanceof GenericGeoPOI) {
            GenericGeoPOI gpoi = (GenericGeoPOI)poi;
            // These codes must stay equal to the ones the load methods pass to GenericPoiListTask: 108
            // train stations, 139 weather, 140 pollution, 118 WiFi, 125 charging stations.
            // Otherwise the marker lookup goes to the wrong holder.
            if (gpoi.getType() == 108) {
                MapDataCache.getInstance().genericPois.current = gpoi;
                marker = MapDataCache.getInstance().genericPois.cache.get(poi);
            } else if (gpoi.getType() == 139) {
                MapDataCache.getInstance().poiSearch.current = gpoi;
                marker = MapDataCache.getInstance().poiSearch.cache.get(poi);
            } else if (gpoi.getType() == 140) {
                MapDataCache.getInstance().poiNearby.current = gpoi;
                marker = MapDataCache.getInstance().poiNearby.cache.get(poi);
            } else if (gpoi.getType() == 118) {
                MapDataCache.getInstance().poiRoute.current = gpoi;
                marker = MapDataCache.getInstance().poiRoute.cache.get(poi);
            } else if (gpoi.getType() == 125) {
                MapDataCache.getInstance().poiAlerts.current = gpoi;
                marker = MapDataCache.getInstance().poiAlerts.cache.get(poi);

            } else {
                // A GenericGeoPOI with any other type code has no holder, so only the camera
                // moves. No current POI is recorded and no info window opens.
                MapDataCache.getInstance().cameraPosition = cameraPoi;
                map.moveCamera(MapHelper.newCameraPosition(cameraPoi));
                return;
            }

        } else if (poi instanceof ScheduledEvent) {
            MapDataCache.getInstance().scheduledEvents.current = (ScheduledEvent)poi;
            marker = MapDataCache.getInstance().scheduledEvents.cache.get(poi);
        } else {
            // Any other BaseGeoPOI class takes the same camera-only path as an unknown type code.
            MapDataCache.getInstance().cameraPosition = cameraPoi;
            map.moveCamera(MapHelper.newCameraPosition(cameraPoi));
            return;
        }
        marker.showInfoWindow();
        // The position is cached before moveCamera. When CameraChangeListener is then handed this
        // same position, its equality test finds no change, so the markers drawn so far and the
        // info window just opened are not cleared by a reload.
        MapDataCache.getInstance().cameraPosition = cameraPoi;
        map.moveCamera(MapHelper.newCameraPosition(cameraPoi));
    }

    /**
     * Records a tapped POI as its holder's current POI and caches a camera centred on it at the
     * present zoom, tilt and bearing, without moving the map itself. MarkerClickListener calls it
     * and then returns false, letting the map's default tap handling centre on the marker. If that
     * lands on the cached position, CameraChangeListener sees no change and keeps the markers. The
     * update methods reopen the info window of each holder's current POI whenever they redraw.
     */
    public void selectPoi(BasePOI basePOI) {

        // resetFields runs before current is assigned, so whatever it clears cannot undo the
        // assignment made below for this POI.
        MapDataCache.getInstance().resetFields();

        if (basePOI instanceof StopPoint) {
            MapDataCache.getInstance().stopPoints.current = (StopPoint)basePOI;
        } else if (basePOI instanceof Park) {
            Park park = (Park) basePOI;
            // The same 4096 split as in showPoi, so a tap and a later showPoi for the same park
            // agree on parkFavorites versus parks.
            if (park.getType() == 4096) {
                MapDataCache.getInstance().parkFavorites.current = park;
            } else {
                MapDataCache.getInstance().parks.current = park;
            }
        } else if (basePOI instanceof Cam) {
            MapDataCache.getInstance().cams.current = (Cam)basePOI;
        } else if (basePOI instanceof Vms) {
            MapDataCache.getInstance().vms.current = (Vms)basePOI;
        } else if (basePOI instanceof Traffic) {
            MapDataCache.getInstance().traffic.current = (Traffic)basePOI;
        } else if (basePOI instanceof GenericGeoPOI) {
            GenericGeoPOI gpoi = (GenericGeoPOI)basePOI;
            // A type code outside the five listed here records no current POI, yet the camera
            // position below is still cached for it.
            if (gpoi.getType() == 108) {
                MapDataCache.getInstance().genericPois.current = gpoi;
            } else if (gpoi.getType() == 139) {
                MapDataCache.getInstance().poiSearch.current = gpoi;
            } else if (gpoi.getType() == 140) {
                MapDataCache.getInstance().poiNearby.current = gpoi;
            } else if (gpoi.getType() == 118) {
                MapDataCache.getInstance().poiRoute.current = gpoi;
            } else if (gpoi.getType() == 125) {
                MapDataCache.getInstance().poiAlerts.current = gpoi;
            }

        } else if (basePOI instanceof ScheduledEvent) {
            MapDataCache.getInstance().scheduledEvents.current = (ScheduledEvent)basePOI;
        }

        // The cast requires a BaseGeoPOI. Unlike showPoi, the zoom is kept as it is: selecting at
        // zoom 12 caches zoom 12 even when minZoom is 15.
        BaseGeoPOI poi = (BaseGeoPOI) basePOI;
        CameraPosition cameraPoi = new CameraPosition(poi.getLocation(), map.getCameraPosition().zoom, map.getCameraPosition().tilt, map.getCameraPosition().bearing);
        MapDataCache.getInstance().cameraPosition = cameraPoi;

    }

    /**
     * Frames all points gathered in boundsBuilder, but only when no camera position is cached, and
     * otherwise does nothing. The new position is cached right after the move, so a second call
     * with the cache still set does nothing either.
     */
    public void fitCamera() {

        // The size passed on is the display size minus the main layout's params size. A 1080 by
        // 1920 display with a 400 by 600 layout gives 680 by 1320. If the params hold MATCH_PARENT
        // or WRAP_CONTENT, those are the negative constants -1 and -2, and the subtraction yields
        // the display size plus one or two.
        FrameLayout mainLayout = (FrameLayout) getActivity().findViewById(R.id.main_layout__main);

        if (MapDataCache.getInstance().cameraPosition == null) {
            BitmapDrawable bd = (BitmapDrawable) this.getResources().getDrawable(R.drawable.stop_point_pushpin);
            int height = bd.getBitmap().getHeight();
            int width = bd.getBitmap().getWidth();

            // The padding is twice the smaller side of the stop pushpin bitmap, so a 40 by 60
            // pushpin gives 80. build throws IllegalStateException on an empty builder.
            // onMapLoaded always includes the selected location, so after it has run the builder
            // holds at least one point.
            map.moveCamera(MapHelper.newLatLngBoundsPadded(boundsBuilder.build(),
                    getActivity().getWindowManager().getDefaultDisplay().getWidth() - mainLayout.getLayoutParams().width,
                    getActivity().getWindowManager().getDefaultDisplay().getHeight() - mainLayout.getLayoutParams().height, Math.min(height, width) * 2));


            MapDataCache.getInstance().cameraPosition = map.getCameraPosition();
        }

    }

    /**
     * Redraws or hides stop markers from the StopCount entry in requests. When the entry is
     * selected, every listed stop gets a fresh marker in the stopPoints cache, the current stop's
     * info window reopens, and the stop and its mirror extend boundsBuilder. When it is not
     * selected, each listed stop's cached marker is removed from the map and the cache, then the
     * list is emptied. Each listed stop needs a cache entry, since its marker is removed without a
     * null check.
     */
    public void updateStops() {

        // The category is found by indexOf with a new PoiCategory built from the name alone, so
        // PoiCategory.equals must match on that name. A missing category gives index -1, and get
        // then throws IndexOutOfBoundsException.
        ArrayList<StopPoint> stopPoints = MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("StopCount"))).pois;
        if (MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("StopCount"))).selected) {
            // minZoom can only shrink: min(17, 15) gives 15, and a later min(15, 16) keeps 15.
            // Drawing stops therefore never raises the threshold set by another category.
            this.minZoom = Math.min(this.minZoom, getResources().getInteger(R.integer.stop_point__min_zoom_level));
            for (int k = stopPoints.size() - 1; k >= 0; k--) {
                StopPoint s = stopPoints.get(k);
                MapMarker m = map.addMarker(new MarkerOptions()
                        .position(s.getLocation())
                        .title(s.getName())
                        .icon((MapHelper.fromResourceId(MapHelper.getStopPointPushpin(s.getType())))));
                // put replaces the marker stored for an equal POI key but does not remove that
                // older marker from the map. onMapLoaded and CameraChangeListener clear the map
                // before their redraws.
                MapDataCache.getInstance().stopPoints.cache.put(s, m);
                // A current stop, set by a tap or by showPoi, gets its info window back after the
                // redraw, so a selection survives the map being cleared and redrawn.
                if (s.equals(MapDataCache.getInstance().stopPoints.current)) {
                    if (MapDataCache.getInstance().stopPoints.cache.containsKey(s)) {
                        MapDataCache.getInstance().stopPoints.cache.get(s).showInfoWindow();
                    }
                }
                this.boundsBuilder.include(s.getLocation());
                // With the selected location at (45.0, 9.0) and a stop at (45.2, 9.1), the mirror
                // is (44.8, 8.9). The bounds therefore grow equally on both sides and stay centred
                // on the selected location.
                this.boundsBuilder.include(reflectPoint(AppState.getInstance(getActivity()).selectedPoi.location, s.getLocation()));
            }
            // The map holds one info window adapter, so among the update methods run in a pass the
            // last one decides it. Stops, parks, cams, VMS, train stations, WelbeViaCount parks,
            // scheduled events, weather and pollution install ActivityInfoWindowAdapter. Traffic,
            // WiFi and charging stations install TextInfoWindowAdapter.
            this.map.setInfoWindowAdapter(new ActivityInfoWindowAdapter(getActivity()));
        } else {
            for (int k = stopPoints.size() - 1; k >= 0; k--) {
                // Hiding walks the same list that drew the markers, so cache entries for POIs not
                // in the current list are left as they are.
                MapDataCache.getInstance().stopPoints.cache.get(stopPoints.get(k)).remove();
                MapDataCache.getInstance().stopPoints.cache.remove(stopPoints.get(k));
            }
            // With the list emptied, onMapLoaded skips this category until a later load fills it
            // again, because it redraws only categories whose list is non-empty.
            MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("StopCount"))).pois.clear();
        }
    }

    /**
     * Same flow as updateStops for the ParkCount entry and the parks holder. Here the pushpin
     * depends on each park's type and status through MapHelper.getParkPushpin.
     */
    public void updateParks() {

        ArrayList<Park> parks = MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("ParkCount"))).pois;
        if (MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("ParkCount"))).selected) {
            this.minZoom = Math.min(this.minZoom, getResources().getInteger(R.integer.park__min_zoom_level));
            for (int k = parks.size() - 1; k >= 0; k--) {
                Park p = parks.get(k);
                MapMarker m = map.addMarker(new MarkerOptions()
                        .position(p.getLocation())
                        .title(p.getName())
                        .icon(MapHelper.fromResourceId(MapHelper.getParkPushpin(p.getType(), p.getStatus()))));
                MapDataCache.getInstance().parks.cache.put(p, m);
                if (p.equals(MapDataCache.getInstance().parks.current)) {
                    if (MapDataCache.getInstance().parks.cache.containsKey(p)) {
                        MapDataCache.getInstance().parks.cache.get(p).showInfoWindow();
                    }
                }
                this.boundsBuilder.include(p.getLocation());
                this.boundsBuilder.include(reflectPoint(AppState.getInstance(getActivity()).selectedPoi.location, p.getLocation()));
            }
            map.setInfoWindowAdapter(new ActivityInfoWindowAdapter(getActivity()));
        } else {
            for (int k = parks.size() - 1; k >= 0; k--) {
                MapDataCache.getInstance().parks.cache.get(parks.get(k)).remove();
                MapDataCache.getInstance().parks.cache.remove(parks.get(k));
            }
            MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("ParkCount"))).pois.clear();
        }
    }

    /**
     * WelbeViaCount uses the Park type but is stored in parkFavorites, not in parks. This is
     * the holder that findPoi, showPoi and selectPoi use for type 4096.
     */
    public void updateWelbeVia() {

        // Every park in this list gets the same bike_sharing_pushpin resource whatever its type or
        // status, unlike updateParks. Markers go to parkFavorites, and the zoom floor comes from
        // the bike_sharing min-zoom resource.
        ArrayList<Park> parks = MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("WelbeViaCount"))).pois;
        if (MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("WelbeViaCount"))).selected) {
            this.minZoom = Math.min(this.minZoom, getResources().getInteger(R.integer.bike_sharing__min_zoom_level));
            for (int k = parks.size() - 1; k >= 0; k--) {
                Park p = parks.get(k);
                MapMarker m = map.addMarker(new MarkerOptions()
                        .position(p.getLocation())
                        .title(p.getName())
                        .icon(MapHelper.fromResourceId(R.drawable.bike_sharing_pushpin)));
                MapDataCache.getInstance().parkFavorites.cache.put(p, m);
                if (p.equals(MapDataCache.getInstance().parkFavorites.current)) {
                    if (MapDataCache.getInstance().parkFavorites.cache.containsKey(p)) {
                        MapDataCache.getInstance().parkFavorites.cache.get(p).showInfoWindow();
                    }
                }
                this.boundsBuilder.include(p.getLocation());
                this.boundsBuilder.include(reflectPoint(AppState.getInstance(getActivity()).selectedPoi.location, p.getLocation()));
            }
            map.setInfoWindowAdapter(new ActivityInfoWindowAdapter(getActivity()));
        } else {
            for (int k = parks.size() - 1; k >= 0; k--) {
                MapDataCache.getInstance().parkFavorites.cache.get(parks.get(k)).remove();
                MapDataCache.getInstance().parkFavorites.cache.remove(parks.get(k));
            }
            MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("WelbeViaCount"))).pois.clear();
        }
    }

    /**
     * Same flow for the CamCount entry and the cams holder, with one fixed cam pushpin for every
     * camera.
     */
    public void updateCams() {

        ArrayList<Cam> cams = MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("CamCount"))).pois;
        if (MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("CamCount"))).selected) {
            this.minZoom = Math.min(this.minZoom, getResources().getInteger(R.integer.cam__min_zoom_level));
            for (int k = cams.size() - 1; k >= 0; k--) {
                Cam cam = cams.get(k);
                MapMarker m = map.addMarker(new MarkerOptions()
                        .position(cam.getLocation())
                        .title(cam.getName())
                        .icon(MapHelper.fromResourceId(R.drawable.cam_pushpin)));
                MapDataCache.getInstance().cams.cache.put(cam, m);
                if (cam.equals(MapDataCache.getInstance().cams.current)) {
                    if (MapDataCache.getInstance().cams.cache.containsKey(cam)) {
                        MapDataCache.getInstance().cams.cache.get(cam).showInfoWindow();
                    }
                }
                this.boundsBuilder.include(cam.getLocation());
                this.boundsBuilder.include(reflectPoint(AppState.getInstance(getActivity()).selectedPoi.location, cam.getLocation()));
            }
            map.setInfoWindowAdapter(new ActivityInfoWindowAdapter(getActivity()));
        } else {
            for (int k = cams.size() - 1; k >= 0; k--) {
                MapDataCache.getInstance().cams.cache.get(cams.get(k)).remove();
                MapDataCache.getInstance().cams.cache.remove(cams.get(k));
            }
            MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("CamCount"))).pois.clear();
        }
    }

    /**
     * Traffic markers take their title from getDescription rather than a name. This method
     * installs TextInfoWindowAdapter, so when it runs last in a pass, the text adapter serves the
     * info windows of every category on the map.
     */
    public void updateTraffic() {

        ArrayList<Traffic> traffics = MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("TrafficTypeCount"))).pois;
        if (MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("TrafficTypeCount"))).selected) {
            this.minZoom = Math.min(this.minZoom, getResources().getInteger(R.integer.traffic__min_zoom_level));
            for (int k = traffics.size() - 1; k >= 0; k--) {
                Traffic t = traffics.get(k);
                MapMarker m = map.addMarker(new MarkerOptions()
                        .position(t.getLocation())
                        .title(t.getDescription())
                        .icon(MapHelper.fromResourceId(R.drawable.traffic_pushpin)));
                MapDataCache.getInstance().traffic.cache.put(t, m);
                if (t.equals(MapDataCache.getInstance().traffic.current)) {
                    if (MapDataCache.getInstance().traffic.cache.containsKey(t)) {
                        MapDataCache.getInstance().traffic.cache.get(t).showInfoWindow();
                    }
                }
                this.boundsBuilder.include(t.getLocation());
                this.boundsBuilder.include(reflectPoint(AppState.getInstance(getActivity()).selectedPoi.location, t.getLocation()));
            }
            map.setInfoWindowAdapter(new TextInfoWindowAdapter(getActivity()));
        } else {
            for (int k = traffics.size() - 1; k >= 0; k--) {
                MapDataCache.getInstance().traffic.cache.get(traffics.get(k)).remove();
                MapDataCache.getInstance().traffic.cache.remove(traffics.get(k));
            }
            MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("TrafficTypeCount"))).pois.clear();
        }
    }

    /**
     * Same flow for the VmsCount entry and the vms holder, with one fixed VMS pushpin.
     */
    public void updateVms() {

        ArrayList<Vms> vms = MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("VmsCount"))).pois;
        if (MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("VmsCount"))).selected) {
            this.minZoom = Math.min(this.minZoom, getResources().getInteger(R.integer.vms__min_zoom_level));
            for (int k = vms.size() - 1; k >= 0; k--) {
                Vms v = vms.get(k);
                MapMarker m = map.addMarker(new MarkerOptions()
                        .position(v.getLocation())
                        .title(v.getName())
                        .icon(MapHelper.fromResourceId(R.drawable.vms_pushpin)));
                MapDataCache.getInstance().vms.cache.put(v, m);
                if (v.equals(MapDataCache.getInstance().vms.current)) {
                    if (MapDataCache.getInstance().vms.cache.containsKey(v)) {
                        MapDataCache.getInstance().vms.cache.get(v).showInfoWindow();
                    }
                }
                this.boundsBuilder.include(v.getLocation());
                this.boundsBuilder.include(reflectPoint(AppState.getInstance(getActivity()).selectedPoi.location, v.getLocation()));
            }
            map.setInfoWindowAdapter(new ActivityInfoWindowAdapter(getActivity()));
        } else {
            for (int k = vms.size() - 1; k >= 0; k--) {
                MapDataCache.getInstance().vms.cache.get(vms.get(k)).remove();
                MapDataCache.getInstance().vms.cache.remove(vms.get(k));
            }
            MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("VmsCount"))).pois.clear();
        }
    }

    /**
     * TrainStationCount POIs go into genericPois. Both click listeners treat a hit in genericPois
     * as a train station, so other GenericGeoPOI categories must stay in their own holders for
     * taps to open the right dialog.
     */
    public void updateTrainStations() {

        ArrayList<GenericGeoPOI> trainStations = MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("TrainStationCount"))).pois;
        if (MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("TrainStationCount"))).selected) {
            this.minZoom = Math.min(this.minZoom, getResources().getInteger(R.integer.train_station__min_zoom_level));
            for (int k = trainStations.size() - 1; k >= 0; k--) {
                GenericGeoPOI gp = trainStations.get(k);
                MapMarker m = map.addMarker(new MarkerOptions()
                        .position(gp.getLocation())
                        .title(gp.getName())
                        .icon(MapHelper.fromResourceId(R.drawable.train_station_pushpin)));
                MapDataCache.getInstance().genericPois.cache.put(gp, m);
                if (gp.equals(MapDataCache.getInstance().genericPois.current)) {
                    if (MapDataCache.getInstance().genericPois.cache.containsKey(gp)) {
                        MapDataCache.getInstance().genericPois.cache.get(gp).showInfoWindow();
                    }
                }
                this.boundsBuilder.include(gp.getLocation());
                this.boundsBuilder.include(reflectPoint(AppState.getInstance(getActivity()).selectedPoi.location, gp.getLocation()));
            }
            map.setInfoWindowAdapter(new ActivityInfoWindowAdapter(getActivity()));
        } else {
            for (int k = trainStations.size() - 1; k >= 0; k--) {
                MapDataCache.getInstance().genericPois.cache.get(trainStations.get(k)).remove();
                MapDataCache.getInstance().genericPois.cache.remove(trainStations.get(k));
            }
            MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("TrainStationCount"))).pois.clear();
        }
    }


    /**
     * Same flow for ScheduledEventCount and the scheduledEvents holder, apart from the marker
     * title built below.
     */
    public void updateScheduledEvents() {

        ArrayList<ScheduledEvent> scheduledEvents = MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("ScheduledEventCount"))).pois;
        if (MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("ScheduledEventCount"))).selected) {
            this.minZoom = Math.min(this.minZoom, getResources().getInteger(R.integer.scheduled_event__min_zoom_level));
            for (int k = scheduledEvents.size() - 1; k >= 0; k--) {
                ScheduledEvent se = scheduledEvents.get(k);
                // The title joins the description and the localized type label with " - ". An
                // event described as Road works whose type string reads Closure gets Road works -
                // Closure. getString throws Resources.NotFoundException if the id from
                // getScheduledEventTypeString does not exist.
                MapMarker m = map.addMarker(new MarkerOptions()
                        .position(se.getLocation())
                        .title(se.getDescription() + " - " + getString(MapHelper.getScheduledEventTypeString(se.getType())))
                        .icon(MapHelper.fromResourceId(R.drawable.scheduled_event_pushpin)));
                MapDataCache.getInstance().scheduledEvents.cache.put(se, m);
                if (se.equals(MapDataCache.getInstance().scheduledEvents.current)) {
                    if (MapDataCache.getInstance().scheduledEvents.cache.containsKey(se)) {
                        MapDataCache.getInstance().scheduledEvents.cache.get(se).showInfoWindow();
                    }
                }
                this.boundsBuilder.include(se.getLocation());
                this.boundsBuilder.include(reflectPoint(AppState.getInstance(getActivity()).selectedPoi.location, se.getLocation()));
            }
            map.setInfoWindowAdapter(new ActivityInfoWindowAdapter(getActivity()));
        } else {
            for (int k = scheduledEvents.size() - 1; k >= 0; k--) {
                MapDataCache.getInstance().scheduledEvents.cache.get(scheduledEvents.get(k)).remove();
                MapDataCache.getInstance().scheduledEvents.cache.remove(scheduledEvents.get(k));
            }
            MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("ScheduledEventCount"))).pois.clear();
        }

    }


    /**
     * Weather flow for the WeatherCount entry and the poiSearch holder. Unlike the other update
     * methods it runs inside a catch-all. A failed category lookup or a missing cache entry while
     * hiding is printed and swallowed instead of reaching the caller, so loadWeather's callback
     * still goes on to notify poiListener.
     */
    public void updateWeather() {

        try {

            ArrayList<GenericGeoPOI> genericGeoPOIs = 
                    MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("WeatherCount"))).pois;

            if (MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("WeatherCount"))).selected) {
                this.minZoom =  Math.min(minZoom, getResources().getInteger(R.integer.weather__min_zoom_level));
                try {
                    // always throws, so the markers are drawn by the handler below
                    throw null;

                } catch (Exception e) {
                    // This prints a NullPointerException stack trace on every selected redraw,
                    // before any weather marker is drawn.
                    e.printStackTrace();

                    // If drawing fails partway, for example on a null location, the outer catch
                    // ends the loop. The markers added so far stay on the map and in poiSearch,
                    // and the adapter below is not installed.
                    for (int k = genericGeoPOIs.size() - 1; k >= 0; k--) {


                        GenericGeoPOI weather = genericGeoPOIs.get(k);
                        MapMarker marker = map.addMarker(new MarkerOptions()
                                .position(weather.getLocation())
                                .title(weather.getName())
                                .icon(MapHelper.fromResourceId(R.drawable.weather_sun_pushpin)));
                        MapDataCache.getInstance().poiSearch.cache.put(weather, marker);
                        if (weather.equals(MapDataCache.getInstance().poiSearch.current)) {
                            if (MapDataCache.getInstance().poiSearch.cache.containsKey(weather)) {
                                MapDataCache.getInstance().poiSearch.cache.get(weather).showInfoWindow();
                            }

                        }
                        this.boundsBuilder.include(weather.getLocation());
                        this.boundsBuilder.include(reflectPoint(AppState.getInstance(getActivity()).selectedPoi.location, weather.getLocation()));
                    }
                    map.setInfoWindowAdapter(new ActivityInfoWindowAdapter(getActivity()));
                }
            } else {
                for (int k = genericGeoPOIs.size() - 1; k >= 0; k--) {
                    MapDataCache.getInstance().poiSearch.cache.get(genericGeoPOIs.get(k)).remove();
                    MapDataCache.getInstance().poiSearch.cache.remove(genericGeoPOIs.get(k));
                }
                MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("WeatherCount"))).pois.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow for the PollutionCount entry and the poiNearby holder, with the pollution pushpin
     * and ActivityInfoWindowAdapter.
     */
    public void updatePollution() {

        ArrayList<GenericGeoPOI> pollution = MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("PollutionCount"))).pois;
        if (MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("PollutionCount"))).selected) {
            this.minZoom = Math.min(this.minZoom, getResources().getInteger(R.integer.pollution__min_zoom_level));
            for (int k = pollution.size() - 1; k >= 0; k--) {
                GenericGeoPOI object = pollution.get(k);
                MapMarker marker = map.addMarker(new MarkerOptions()
                        .position(object.getLocation())
                        .title(object.getName())
                        .icon(MapHelper.fromResourceId(R.drawable.pollution_pushpin)));
                MapDataCache.getInstance().poiNearby.cache.put(object, marker);
                if (object.equals(MapDataCache.getInstance().poiNearby.current)) {
                    if (MapDataCache.getInstance().poiNearby.cache.containsKey(object)) {
                        MapDataCache.getInstance().poiNearby.cache.get(object).showInfoWindow();
                    }
                }
                this.boundsBuilder.include(object.getLocation());
                this.boundsBuilder.include(reflectPoint(AppState.getInstance(getActivity()).selectedPoi.location, object.getLocation()));
            }
            map.setInfoWindowAdapter(new ActivityInfoWindowAdapter(getActivity()));
        } else {
            for (int k = pollution.size() - 1; k >= 0; k--) {
                MapDataCache.getInstance().poiNearby.cache.get(pollution.get(k)).remove();
                MapDataCache.getInstance().poiNearby.cache.remove(pollution.get(k));
            }
            MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("PollutionCount"))).pois.clear();
        }
    }

    /**
     * Same flow for the WiFiCount entry and the poiRoute holder. It installs
     * TextInfoWindowAdapter, like traffic and charging stations.
     */
    public void updateWifi() {

        ArrayList<GenericGeoPOI> wifiPois = MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("WiFiCount"))).pois;
        if (MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("WiFiCount"))).selected) {
            this.minZoom = Math.min(this.minZoom, getResources().getInteger(R.integer.wifi__min_zoom_level));
            for (int k = wifiPois.size() - 1; k >= 0; k--) {
                GenericGeoPOI object = wifiPois.get(k);
                MapMarker marker = map.addMarker(new MarkerOptions()
                        .position(object.getLocation())
                        .title(object.getName())
                        .icon(MapHelper.fromResourceId(R.drawable.wifi_pushpin)));
                MapDataCache.getInstance().poiRoute.cache.put(object, marker);
                if (object.equals(MapDataCache.getInstance().poiRoute.current)) {
                    if (MapDataCache.getInstance().poiRoute.cache.containsKey(object)) {
                        MapDataCache.getInstance().poiRoute.cache.get(object).showInfoWindow();
                    }
                }
                this.boundsBuilder.include(object.getLocation());
                this.boundsBuilder.include(reflectPoint(AppState.getInstance(getActivity()).selectedPoi.location, object.getLocation()));
            }
            map.setInfoWindowAdapter(new TextInfoWindowAdapter(getActivity()));
        } else {
            for (int k = wifiPois.size() - 1; k >= 0; k--) {
                MapDataCache.getInstance().poiRoute.cache.get(wifiPois.get(k)).remove();
                MapDataCache.getInstance().poiRoute.cache.remove(wifiPois.get(k));
            }
            MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("WiFiCount"))).pois.clear();
        }
    }

    /**
     * Same flow for the ChargingStationCount entry and the poiAlerts holder, also with
     * TextInfoWindowAdapter.
     */
    public void updateChargingStations() {

        ArrayList<GenericGeoPOI> chargingStations = MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("ChargingStationCount"))).pois;
        if (MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("ChargingStationCount"))).selected) {
            this.minZoom = Math.min(this.minZoom, getResources().getInteger(R.integer.charging_station__min_zoom_level));
            for (int k = chargingStations.size() - 1; k >= 0; k--) {
                GenericGeoPOI object = chargingStations.get(k);
                MapMarker marker = map.addMarker(new MarkerOptions()
                        .position(object.getLocation())
                        .title(object.getName())
                        .icon(MapHelper.fromResourceId(R.drawable.charging_station_pushpin)));
                MapDataCache.getInstance().poiAlerts.cache.put(object, marker);
                if (object.equals(MapDataCache.getInstance().poiAlerts.current)) {
                    if (MapDataCache.getInstance().poiAlerts.cache.containsKey(object)) {
                        MapDataCache.getInstance().poiAlerts.cache.get(object).showInfoWindow();
                    }
                }
                this.boundsBuilder.include(object.getLocation());
                this.boundsBuilder.include(reflectPoint(AppState.getInstance(getActivity()).selectedPoi.location, object.getLocation()));
            }
            map.setInfoWindowAdapter(new TextInfoWindowAdapter(getActivity()));
        } else {
            for (int k = chargingStations.size() - 1; k >= 0; k--) {
                MapDataCache.getInstance().poiAlerts.cache.get(chargingStations.get(k)).remove();
                MapDataCache.getInstance().poiAlerts.cache.remove(chargingStations.get(k));
            }
            MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("ChargingStationCount"))).pois.clear();
        }
    }

    // Mirrors point around center, so that the bounds stay centred on center
    public LatLng reflectPoint(LatLng center, LatLng point) {
        // Each coordinate becomes twice the center minus the point. LatLng clamps latitude to the
        // range -90 to 90 and wraps longitude into -180 to 180. A center latitude of 89 with a
        // point at 80 gives 98, clamped to 90. A center longitude of 179 with a point at -179
        // gives 537, which wraps to 177, two degrees on the other side.
        return new LatLng(center.latitude - (point.latitude - center.latitude), center.longitude - (point.longitude - center.longitude));
    }

    /**
     * Finds the POI behind a tapped marker by asking findPoi of each holder in a fixed order, from
     * stopPoints to poiAlerts, and selects the first match. Every path returns false, which lets
     * the map also run its default handling of centring on the marker and opening its info window.
     * A marker found in no holder, such as the center marker from createMarkerOptions, only gets
     * that default handling.
     */
    public class MarkerClickListener implements GoogleMapWrapper.OnMarkerClickListener {

        @Override
        public boolean onMarkerClick(MapMarker marker) {

            StopPoint stopPoint = (StopPoint) findPoi(marker, MapDataCache.getInstance().stopPoints);

            if (stopPoint != null) {
                selectPoi(stopPoint);
                return false;
            }

            Park park = (Park) findPoi(marker, MapDataCache.getInstance().parks);
            if (park != null) {
                selectPoi(park);
                return false;
            }

            Cam cam = (Cam) findPoi(marker, MapDataCache.getInstance().cams);
            if (cam != null) {
                selectPoi(cam);
                return false;
            }

            Vms vms = (Vms) findPoi(marker, MapDataCache.getInstance().vms);
            if (vms != null) {
                selectPoi(vms);
                return false;
            }

            Traffic traffic = (Traffic) findPoi(marker, MapDataCache.getInstance().traffic);
            if (traffic != null) {
                selectPoi(traffic);
                return false;
            }

            GenericGeoPOI genericPoi = (GenericGeoPOI) findPoi(marker, MapDataCache.getInstance().genericPois);
            if (genericPoi != null) {
                selectPoi(genericPoi);
                return false;
            }

            // parkFavorites is searched after genericPois and before scheduledEvents. Each marker
            // is created by one update method and stored in one holder only, so this order does
            // not change which POI a tap finds.
            Park welbeVia = (Park) findPoi(marker, MapDataCache.getInstance().parkFavorites);
            if (welbeVia != null) {
                selectPoi(welbeVia);
                return false;
            }

            ScheduledEvent scheduledEvent = (ScheduledEvent) findPoi(marker, MapDataCache.getInstance().scheduledEvents);
            if(scheduledEvent != null) {
                selectPoi(scheduledEvent);
                return false;
            }

            GenericGeoPOI searchPoiWeather = (GenericGeoPOI) findPoi(marker, MapDataCache.getInstance().poiSearch);
            if (searchPoiWeather != null) {
                selectPoi(searchPoiWeather);
                return false;
            }

            GenericGeoPOI searchPoiPollution = (GenericGeoPOI) findPoi(marker, MapDataCache.getInstance().poiNearby);
            if (searchPoiPollution != null) {
                selectPoi(searchPoiPollution);
                return false;
            }

            GenericGeoPOI searchPoiWifi = (GenericGeoPOI) findPoi(marker, MapDataCache.getInstance().poiRoute);
            if (searchPoiWifi != null) {
                selectPoi(searchPoiWifi);
                return false;
            }

            GenericGeoPOI searchPoiChargingStation = (GenericGeoPOI) findPoi(marker, MapDataCache.getInstance().poiAlerts);
            if (searchPoiChargingStation != null) {
                // The last branch falls through to the shared return instead of returning itself,
                // with the same outcome as the other branches.
                selectPoi(searchPoiChargingStation);
            }

            return false;
        }
    }

    /**
     * Rebuilds the whole map once it is ready. It installs both click listeners, clears every
     * marker, adds the center marker and frames the selected location. It then redraws each
     * category that is selected and already holds POIs, installs the camera listener, and finally
     * restores or records the cached camera. The camera listener is installed only after the first
     * framing move, so that move triggers no reload.
     */
    @Override
    public void onMapLoaded() {
        map.setOnMarkerClickListener(new MarkerClickListener());
        map.setOnInfoWindowClickListener(new InfoWindowClickListener());

        setHasOptionsMenu(true);
        // clear removes markers from the map but leaves the holders' cache entries. Each update
        // below replaces the stale marker of every POI it draws.
        map.clear();

        // A fresh builder drops points collected during any earlier run of this method on the same
        // fragment.
        this.boundsBuilder = new LatLngBounds.Builder();

        this.map.addMarker(this.createMarkerOptions());
        // Including the selected location first means fitCamera's build has a point even when no
        // category is drawn.
        boundsBuilder.include(AppState.getInstance(getActivity()).selectedPoi.location);

        // All twelve category levels are folded in whether or not the category is drawn, so
        // minZoom is the lowest of them before any camera move is handled. Resources of 15, 14 and
        // 16, for example, give 14.
        this.minZoom = Math.min(this.minZoom, getResources().getInteger(R.integer.stop_point__min_zoom_level));
        this.minZoom = Math.min(this.minZoom, getResources().getInteger(R.integer.park__min_zoom_level));
        this.minZoom = Math.min(this.minZoom, getResources().getInteger(R.integer.bike_sharing__min_zoom_level));
        this.minZoom = Math.min(this.minZoom, getResources().getInteger(R.integer.cam__min_zoom_level));
        this.minZoom = Math.min(this.minZoom, getResources().getInteger(R.integer.traffic__min_zoom_level));
        this.minZoom = Math.min(this.minZoom, getResources().getInteger(R.integer.vms__min_zoom_level));
        this.minZoom = Math.min(this.minZoom, getResources().getInteger(R.integer.train_station__min_zoom_level));
        this.minZoom = Math.min(this.minZoom, getResources().getInteger(R.integer.scheduled_event__min_zoom_level));
        this.minZoom = Math.min(this.minZoom, getResources().getInteger(R.integer.weather__min_zoom_level));
        this.minZoom = Math.min(this.minZoom, getResources().getInteger(R.integer.pollution__min_zoom_level));
        this.minZoom = Math.min(this.minZoom, getResources().getInteger(R.integer.wifi__min_zoom_level));
        this.minZoom = Math.min(this.minZoom, getResources().getInteger(R.integer.charging_station__min_zoom_level));

        // This first framing move uses the same size and padding rule as fitCamera: display size
        // minus the layout's params size, and twice the smaller pushpin side.
        FrameLayout mainLayout = (FrameLayout) getActivity().findViewById(R.id.main_layout__main);
        BitmapDrawable bd = (BitmapDrawable) this.getResources().getDrawable(R.drawable.stop_point_pushpin);
        int height = bd.getBitmap().getHeight();
        int width = bd.getBitmap().getWidth();

        // The framing bounds come from MapHelper.expandLatLngBounds, fed with the selected
        // location, the default around-me radius resource and the current city's bounds. The
        // camera listener is not installed yet, so this move never reaches CameraChangeListener.
        map.moveCamera(MapHelper.newLatLngBoundsPadded(
        		MapHelper.expandLatLngBounds(AppState.getInstance(getActivity()).selectedPoi.location, 
        				getResources().getInteger(R.integer.preferences__around_me_radius_default), 
        				AppState.getInstance(getActivity()).getCurrentCity().bounds), 
                        getActivity().getWindowManager().getDefaultDisplay().getWidth() - mainLayout.getLayoutParams().width,
                        getActivity().getWindowManager().getDefaultDisplay().getHeight() - mainLayout.getLayoutParams().height, 
                        Math.min(height, width) * 2));

        // Each block redraws a category only if the city offers its paged or list service,
        // requests is non-empty, and the category is selected with POIs already stored. Once
        // requests is non-empty, every category name looked up here must be present in it, because
        // an index of -1 makes get throw IndexOutOfBoundsException. The order of the blocks
        // decides which info window adapter ends up installed.
        if ((AppState.getInstance(getActivity()).getCurrentCity().getService("PagedStops") != null || AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.stopList) != null) 
        		&& !MapDataCache.getInstance().requests.isEmpty() 
        		&& !MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("StopCount"))).pois.isEmpty() 
        		&& MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("StopCount"))).selected) {
            updateStops();
        }

        if ((AppState.getInstance(getActivity()).getCurrentCity().getService("PagedParks") != null || AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.parkList) != null)
                && !MapDataCache.getInstance().requests.isEmpty()
                && !MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("ParkCount"))).pois.isEmpty()  
                && MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("ParkCount"))).selected) {
            updateParks();
        }

        if ((AppState.getInstance(getActivity()).getCurrentCity().getService("PagedCams") != null || AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.camList) != null)
                && !MapDataCache.getInstance().requests.isEmpty() 
                && !MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("CamCount"))).pois.isEmpty() 
                && MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("CamCount"))).selected) {
            updateCams();
        }

        if ((AppState.getInstance(getActivity()).getCurrentCity().getService("PagedVms") != null || AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.vmsList) != null) 
                && !MapDataCache.getInstance().requests.isEmpty()  
                && !MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("VmsCount"))).pois.isEmpty()  
                && MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("VmsCount"))).selected) {
            updateVms();
        }

        if ((AppState.getInstance(getActivity()).getCurrentCity().getService("PagedTrainStation") != null || AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.trainStationList) != null) 
                && !MapDataCache.getInstance().requests.isEmpty() 
                && !MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("TrainStationCount"))).pois.isEmpty() 
                && MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("TrainStationCount"))).selected) {
            updateTrainStations();
        }

        // Traffic is drawn after train stations here, while CameraChangeListener handles it before
        // them. Only the adapter left installed depends on this order.
        if ((AppState.getInstance(getActivity()).getCurrentCity().getService("PagedTraffics") != null || AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.trafficSearch) != null) 
                && !MapDataCache.getInstance().requests.isEmpty() 
                && !MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("TrafficTypeCount"))).pois.isEmpty()  
                && MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("TrafficTypeCount"))).selected) {
            updateTraffic();
        }

        // WelbeViaCount is drawn after traffic. When both are drawn, the ActivityInfoWindowAdapter
        // installed by updateWelbeVia replaces the text adapter from updateTraffic.
        if ((AppState.getInstance(getActivity()).getCurrentCity().getService("PagedWelbeVia") != null || AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.welbeViaList) != null) 
                && !MapDataCache.getInstance().requests.isEmpty()  
                && !MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("WelbeViaCount"))).pois.isEmpty() 
                && MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("WelbeViaCount"))).selected) {
            updateWelbeVia();
        }

        if ((AppState.getInstance(getActivity()).getCurrentCity().getService("PagedScheduledEvents") != null || AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.scheduledEvents) != null)
                && !MapDataCache.getInstance().requests.isEmpty()  
                && !MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("ScheduledEventCount"))).pois.isEmpty() 
                && MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("ScheduledEventCount"))).selected) {
            updateScheduledEvents();
        }

        if ((AppState.getInstance(getActivity()).getCurrentCity().getService("PagedWeather") != null || AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.weatherList) != null)
                && !MapDataCache.getInstance().requests.isEmpty() 
                && !MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("WeatherCount"))).pois.isEmpty() 
                && MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("WeatherCount"))).selected) {
            updateWeather();
        }

        if ((AppState.getInstance(getActivity()).getCurrentCity().getService("PagedPollution") != null || AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.pollutionList) != null)
                && !MapDataCache.getInstance().requests.isEmpty() 
                && !MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("PollutionCount"))).pois.isEmpty() 
                && MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("PollutionCount"))).selected) {
            updatePollution();
        }
        if ((AppState.getInstance(getActivity()).getCurrentCity().getService("PagedWiFi") != null || AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.wifiList) != null)
                && !MapDataCache.getInstance().requests.isEmpty() 
                && !MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("WiFiCount"))).pois.isEmpty() 
                && MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("WiFiCount"))).selected) {
            updateWifi();
        }
        // Charging stations are matched by the literal service name ChargingStationList.
        // loadChargingStations reads its url from the same string, and CameraChangeListener tests
        // it too, so all three spellings must stay identical.
        if ((AppState.getInstance(getActivity()).getCurrentCity().getService("PagedChargingStation") != null || AppState.getInstance(getActivity()).getCurrentCity().getService("ChargingStationList") != null)
                && !MapDataCache.getInstance().requests.isEmpty() 
                && !MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("ChargingStationCount"))).pois.isEmpty() 
                && MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("ChargingStationCount"))).selected) {
            updateChargingStations();
        }

        // From here on every camera change, including the restore just below, goes through
        // CameraChangeListener.
        map.setOnCameraChangeListener(new CameraChangeListener());


        if (MapDataCache.getInstance().cameraPosition != null) {
            // The restore happens after the listener is installed, so the listener sees it. When
            // the map reports this same position, the equality test stops a reload, and the
            // markers just drawn stay on the map.
            map.moveCamera(MapHelper.newCameraPosition(MapDataCache.getInstance().cameraPosition));
        }


        if (MapDataCache.getInstance().cameraPosition == null) {
            // After this the cached position cannot be null for the rest of this method, and that
            // null check is the one fitCamera makes before moving the camera.
            MapDataCache.getInstance().cameraPosition = map.getCameraPosition();
        }

       	// fitCamera is called only on single-pane layouts, as read from the has_two_panes boolean
       	// resource.
       	if(!getResources().getBoolean(R.bool.has_two_panes))
      	{            
            fitCamera();
    	}        

        // The traffic layer is on unless the welroRen service has a UseNativeTrafficLayer
        // parameter. Boolean.parseBoolean gives true only for "true" in any case, so "yes" or "1"
        // turn the layer off.
        if (AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.welroRen) != null) {
            boolean isTrafficLayer = true;
            if (AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.welroRen).getParameter("UseNativeTrafficLayer") != null) {
                isTrafficLayer = Boolean.parseBoolean(AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.welroRen).getParameter("UseNativeTrafficLayer").value);

            }
            map.setTrafficEnabled(isTrafficLayer);
        }

    }

    /**
     * Opens a details dialog for the POI behind a tapped info window. Unlike MarkerClickListener
     * it does not stop at the first match. It checks every holder it lists, records a match as
     * that holder's current POI and shows the dialog under the tag dialog. Each show is wrapped in
     * its own catch, so an exception from one dialog is printed and the remaining checks still
     * run.
     */
    public class InfoWindowClickListener implements GoogleMapWrapper.OnInfoWindowClickListener {
        @Override
        public void onInfoWindowClick(MapMarker marker) {

            StopPoint stopPoint = (StopPoint) findPoi(marker, MapDataCache.getInstance().stopPoints);
            if (stopPoint != null) {
                try {
                    ScheduleDetailsFragment pdf = new ScheduleDetailsFragment();
                    Bundle args = new Bundle();
                    // The Bundle passed is empty. No argument here carries the stop, and
                    // stopPoints.current is the only place this code puts it.
                    MapDataCache.getInstance().stopPoints.current = stopPoint;
                    pdf.setArguments(args);
                    // show commits the dialog through the fragment manager. An
                    // IllegalStateException raised there, such as after the state has been saved,
                    // lands in the catch below instead of ending the tap handling.
                    pdf.show(getFragmentManager(), "dialog");

                } catch (Exception ignore) {
                    ignore.printStackTrace();
                }
            }

            Park park = (Park) findPoi(marker, MapDataCache.getInstance().parks);

            if (park != null) {
                try {
                    ParkDetailDialog pdf = new ParkDetailDialog();
                    MapDataCache.getInstance().parks.current = park;
                    pdf.show(getFragmentManager(), "dialog");
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                }
            }

            Cam cam = (Cam) findPoi(marker, MapDataCache.getInstance().cams);
            if (cam != null) {
                try {
                    CamDetailsDialog cdd = new CamDetailsDialog();
                    MapDataCache.getInstance().cams.current = cam;
                    cdd.show(getFragmentManager(), "dialog");
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                }
            }

            GenericGeoPOI genericPoi = (GenericGeoPOI) findPoi(marker, MapDataCache.getInstance().genericPois);
            if (genericPoi != null) {
                try {
                    TrainStationDetailsFragment tdd = new TrainStationDetailsFragment();
                    MapDataCache.getInstance().genericPois.current = genericPoi;
                    tdd.show(getFragmentManager(), "dialog");
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                }
            }

            // Type-4096 parks are stored in parkFavorites, so their info windows open
            // WelbeViaDetailsFragment and never ParkDetailDialog.
            Park welbeVia = (Park) findPoi(marker, MapDataCache.getInstance().parkFavorites);
            if (welbeVia != null) {
                try {
                    WelbeViaDetailsFragment bdf = new WelbeViaDetailsFragment();
                    MapDataCache.getInstance().parkFavorites.current = welbeVia;
                    bdf.show(getFragmentManager(), "dialog");
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                }
            }

            ScheduledEvent scheduledEvent = (ScheduledEvent) findPoi(marker, MapDataCache.getInstance().scheduledEvents);
            if (scheduledEvent != null) {
                try {
                    ScheduledEventDetailDialog sedd = new ScheduledEventDetailDialog();
                    MapDataCache.getInstance().scheduledEvents.current = scheduledEvent;
                    sedd.show(getFragmentManager(), "dialog");
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                }
            }

            Vms vms = (Vms) findPoi(marker, MapDataCache.getInstance().vms);
            if (vms != null) {
                try {
                    VmsDetailsDialog vdd = new VmsDetailsDialog();
                    MapDataCache.getInstance().vms.current = vms;
                    vdd.show(getFragmentManager(), "dialog");
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                }
            }


            // poiSearch holds the WeatherCount markers, so a hit here opens WeatherDetailsDialog
            // despite the holder's name.
            GenericGeoPOI poiSearch = (GenericGeoPOI) findPoi(marker, MapDataCache.getInstance().poiSearch);
            if (poiSearch != null) {
                try {
                    WeatherDetailsDialog wdd = new WeatherDetailsDialog();
                    MapDataCache.getInstance().poiSearch.current = poiSearch;
                    wdd.show(getFragmentManager(), "dialog");
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                }
            }

            GenericGeoPOI poiNearby = (GenericGeoPOI) findPoi(marker, MapDataCache.getInstance().poiNearby);
            if (poiNearby != null) {
                try {
                    PollutionDetailsFragment pdd = new PollutionDetailsFragment();
                    MapDataCache.getInstance().poiNearby.current = poiNearby;
                    pdd.show(getFragmentManager(), "dialog");
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                }
            }

            // poiAlerts holds the ChargingStationCount markers, so a hit here opens
            // ChargingStationDetailsFragment.
            GenericGeoPOI poiAlerts = (GenericGeoPOI) findPoi(marker, MapDataCache.getInstance().poiAlerts);
            if (poiAlerts != null) {
                try {
                    ChargingStationDetailsFragment csf = new ChargingStationDetailsFragment();
                    MapDataCache.getInstance().poiAlerts.current = poiAlerts;
                    csf.show(getFragmentManager(), "dialog");
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                }
            }
        }

    }


    /**
     * Finds the POI that owns a marker in one holder. containsValue rejects a miss before the
     * entry scan, and the scan returns the first key whose marker equals the given one. Each call
     * is therefore a linear pass over the cache, made twice on a hit. An empty cache or an unknown
     * marker gives null, which the listeners read as not this category.
     */
    public BasePOI findPoi(MapMarker marker, ResultHolder<? extends BasePOI> resultHolder) {
        if (!resultHolder.cache.isEmpty() && resultHolder.cache.containsValue(marker)) {
            for (Map.Entry<? extends BasePOI, MapMarker> entry : resultHolder.cache.entrySet()) {
                if (entry.getValue().equals(marker)) {
                    return entry.getKey();
                }
            }
        }
        return null;
    }

    // Reloads or hides every category when the camera moves, depending on the zoom level
    public class CameraChangeListener implements GoogleMapWrapper.OnCameraChangeListener {

    	/**
    	 * Acts only when a position is cached and differs from the new one. With nothing cached,
    	 * or with an equal position as after showPoi, selectPoi or the restore in onMapLoaded,
    	 * nothing changes. It never writes the cached position itself, so every later change is
    	 * compared with the last position those methods stored.
    	 */
    	@Override
    	public void onCameraChange(CameraPosition cameraPosition) {

     		if (MapDataCache.getInstance().getCameraPosition() != null
    				&& !MapDataCache.getInstance().getCameraPosition().equals(cameraPosition))
    		{
	            // Every marker goes, including those of categories that will not be reloaded
	            // below. Only the center marker is added back at once, and the holder caches keep
	            // pointing at the removed markers until the update methods replace them.
	            map.clear();
	            map.addMarker(createMarkerOptions());
	
	            // On two-pane layouts categories are never auto-selected on zoom, so only
	            // categories already selected get loaded.
	            boolean hasTwoPanes = getResources().getBoolean(R.bool.has_two_panes);
	         
	            // For each category, the first block can auto-select it. With minZoom 14, zoom 15,
	            // a single pane and updateOnZoom set, a category the city offers is marked
	            // selected even when it was not selected before.
	            if ((AppState.getInstance(getActivity()).getCurrentCity().getService("PagedStops") != null || AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.stopList) != null) 
	        			&& MapDataCache.getInstance().requests.size() > 0 
	        			&& MapDataCache.getInstance().requests.indexOf(new PoiCategory("StopCount")) != -1 
	    				&& cameraPosition.zoom >= minZoom
	    				&& (!hasTwoPanes && updateOnZoom)) {
	    				// The flag is stored in requests, so the category stays selected on later
	    				// moves until a zoom below minZoom clears it in the block that follows.
	    				MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("StopCount"))).setSelected(true);
				}

				// The second block decides the work. At or above minZoom, a selected category with
				// a list service is loaded for the visible region intersected with the city
				// bounds, and otherwise poiListener is only told that region. Below minZoom the
				// category is deselected and its POI list emptied.
				if ((AppState.getInstance(getActivity()).getCurrentCity().getService("PagedStops") != null || AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.stopList) != null) 
						&& MapDataCache.getInstance().requests.size() > 0 
						&& MapDataCache.getInstance().requests.indexOf(new PoiCategory("StopCount")) != -1) {
					// At exactly minZoom the category counts as visible: zoom 14.0 with minZoom 14
					// loads it, while 13.99 drops it.
					if (cameraPosition.zoom >= minZoom) {
						if (MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("StopCount"))).isSelected() && AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.stopList) != null) {
							// loadStops reads ServiceNames.stopList's url, so a city with only
							// "PagedStops" gets the listener's call below instead.
							loadStops(MapHelper.intersectLatLngBounds(map.getProjection().getVisibleRegion().latLngBounds, AppState.getInstance(getActivity()).getCurrentCity().getBounds()));
						} else {
							if (poiListener != null) {
								poiListener.onStopBoundsChanged(MapHelper.intersectLatLngBounds(map.getProjection().getVisibleRegion().latLngBounds, AppState.getInstance(getActivity()).getCurrentCity().getBounds()));
							}
						}
					} else {
						// The list is emptied without touching the cache. Nothing has to be
						// hidden, because the map was already cleared above.
						MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("StopCount"))).setSelected(false);
						MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("StopCount"))).getPois().clear();
						if (poiListener != null) {
							poiListener.onStopBoundsChanged(MapHelper.intersectLatLngBounds(map.getProjection().getVisibleRegion().latLngBounds, AppState.getInstance(getActivity()).getCurrentCity().getBounds()));
						}
					}
				}

				if ((AppState.getInstance(getActivity()).getCurrentCity().getService("PagedParks") != null || AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.parkList) != null) 
						&& MapDataCache.getInstance().requests.size() > 0 
						&& MapDataCache.getInstance().requests.indexOf(new PoiCategory("ParkCount")) != -1
						&& cameraPosition.zoom >= minZoom
						&& (!hasTwoPanes && updateOnZoom)) {
						MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("ParkCount"))).setSelected(true);
				}

				if ((AppState.getInstance(getActivity()).getCurrentCity().getService("PagedParks") != null || AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.parkList) != null) 
						&& MapDataCache.getInstance().requests.size() > 0 
						&& MapDataCache.getInstance().requests.indexOf(new PoiCategory("ParkCount")) != -1) {
					if (cameraPosition.zoom >= minZoom) {
						// A city offering only PagedParks never reaches loadParks, which reads the
						// url of ServiceNames.parkList; poiListener is told the region instead.
						if (MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("ParkCount"))).isSelected() && AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.parkList) != null) {
							loadParks(MapHelper.intersectLatLngBounds(map.getProjection().getVisibleRegion().latLngBounds, AppState.getInstance(getActivity()).getCurrentCity().getBounds()));
						} else {
							if (poiListener != null) {
								poiListener.onParkBoundsChanged(MapHelper.intersectLatLngBounds(map.getProjection().getVisibleRegion().latLngBounds, AppState.getInstance(getActivity()).getCurrentCity().getBounds()));
							}
						}
					} else {
						MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("ParkCount"))).setSelected(false);
						MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("ParkCount"))).getPois().clear();
						if (poiListener != null) {
							poiListener.onParkBoundsChanged(MapHelper.intersectLatLngBounds(map.getProjection().getVisibleRegion().latLngBounds, AppState.getInstance(getActivity()).getCurrentCity().getBounds()));
						}
					}
				}

				if ((AppState.getInstance(getActivity()).getCurrentCity().getService("PagedCams") != null || AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.camList) != null) 
						&& MapDataCache.getInstance().requests.size() > 0 
						&& MapDataCache.getInstance().requests.indexOf(new PoiCategory("CamCount")) != -1
						&& cameraPosition.zoom >= minZoom
						&& (!hasTwoPanes && updateOnZoom)) {
						MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("CamCount"))).setSelected(true);
				}

				if ((AppState.getInstance(getActivity()).getCurrentCity().getService("PagedCams") != null || AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.camList) != null) 
						&& MapDataCache.getInstance().requests.size() > 0 
						&& MapDataCache.getInstance().requests.indexOf(new PoiCategory("CamCount")) != -1) {
					if(cameraPosition.zoom >= minZoom) {
						if (MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("CamCount"))).isSelected() && AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.camList) != null) {
							loadCams(MapHelper.intersectLatLngBounds(map.getProjection().getVisibleRegion().latLngBounds, AppState.getInstance(getActivity()).getCurrentCity().getBounds()));
						} else {
							if (poiListener != null) {
								poiListener.onCamBoundsChanged(MapHelper.intersectLatLngBounds(map.getProjection().getVisibleRegion().latLngBounds, AppState.getInstance(getActivity()).getCurrentCity().getBounds()));
							}
						}
					} else {
						MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("CamCount"))).setSelected(false);
						MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("CamCount"))).getPois().clear();
						if (poiListener != null) {
							poiListener.onCamBoundsChanged(MapHelper.intersectLatLngBounds(map.getProjection().getVisibleRegion().latLngBounds, AppState.getInstance(getActivity()).getCurrentCity().getBounds()));
						}
					}
				}

				if ((AppState.getInstance(getActivity()).getCurrentCity().getService("PagedVms") != null || AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.vmsList) != null) 
						&& MapDataCache.getInstance().requests.size() > 0 
						&& MapDataCache.getInstance().requests.indexOf(new PoiCategory("VmsCount")) != -1
						&& cameraPosition.zoom >= minZoom
						&& (!hasTwoPanes && updateOnZoom)) {
						MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("VmsCount"))).setSelected(true);
				}

				if ((AppState.getInstance(getActivity()).getCurrentCity().getService("PagedVms") != null || AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.vmsList) != null) 
						&& MapDataCache.getInstance().requests.size() > 0 
						&& MapDataCache.getInstance().requests.indexOf(new PoiCategory("VmsCount")) != -1) {
					if(cameraPosition.zoom >= minZoom) {
				        if (MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("VmsCount"))).isSelected() && AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.vmsList) != null) {
				            loadVms(MapHelper.intersectLatLngBounds(map.getProjection().getVisibleRegion().latLngBounds, AppState.getInstance(getActivity()).getCurrentCity().getBounds()));
				        } else {
							if (poiListener != null) {
								poiListener.onVmsBoundsChanged(MapHelper.intersectLatLngBounds(map.getProjection().getVisibleRegion().latLngBounds, AppState.getInstance(getActivity()).getCurrentCity().getBounds()));
							}
				        }
					} else {
						MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("VmsCount"))).setSelected(false);
						MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("VmsCount"))).getPois().clear();
						if (poiListener != null) {
							poiListener.onVmsBoundsChanged(MapHelper.intersectLatLngBounds(map.getProjection().getVisibleRegion().latLngBounds, AppState.getInstance(getActivity()).getCurrentCity().getBounds()));
						}
					}
				}

				// Traffic is keyed on the trafficSearch service rather than a list service, and
				// loadTraffic reads its url from that same service.
				if ((AppState.getInstance(getActivity()).getCurrentCity().getService("PagedTraffics") != null || AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.trafficSearch) != null) 
						&& MapDataCache.getInstance().requests.size() > 0 
						&& MapDataCache.getInstance().requests.indexOf(new PoiCategory("TrafficTypeCount")) != -1
						&& cameraPosition.zoom >= minZoom
						&& (!hasTwoPanes && updateOnZoom)) {
						MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("TrafficTypeCount"))).setSelected(true);
				}

				if ((AppState.getInstance(getActivity()).getCurrentCity().getService("PagedTraffics") != null || AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.trafficSearch) != null) 
						&& MapDataCache.getInstance().requests.size() > 0 
						&& MapDataCache.getInstance().requests.indexOf(new PoiCategory("TrafficTypeCount")) != -1) {
					if(cameraPosition.zoom >= minZoom) {
						if (MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("TrafficTypeCount"))).isSelected() && AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.trafficSearch) != null) {
							loadTraffic(MapHelper.intersectLatLngBounds(map.getProjection().getVisibleRegion().latLngBounds, AppState.getInstance(getActivity()).getCurrentCity().getBounds()));
						} else {
							if (poiListener != null) {
								poiListener.onTrafficBoundsChanged(MapHelper.intersectLatLngBounds(map.getProjection().getVisibleRegion().latLngBounds, AppState.getInstance(getActivity()).getCurrentCity().getBounds()));
							}
						}
					} else {
						MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("TrafficTypeCount"))).setSelected(false);
						MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("TrafficTypeCount"))).getPois().clear();
						if (poiListener != null) {
							poiListener.onTrafficBoundsChanged(MapHelper.intersectLatLngBounds(map.getProjection().getVisibleRegion().latLngBounds, AppState.getInstance(getActivity()).getCurrentCity().getBounds()));
						}
					}
				}

				if ((AppState.getInstance(getActivity()).getCurrentCity().getService("PagedTrainStation") != null || AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.trainStationList) != null) 
						&& MapDataCache.getInstance().requests.size() > 0 
						&& MapDataCache.getInstance().requests.indexOf(new PoiCategory("TrainStationCount")) != -1
						&& cameraPosition.zoom >= minZoom
						&& (!hasTwoPanes && updateOnZoom)) {
						MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("TrainStationCount"))).setSelected(true);
				}

				if ((AppState.getInstance(getActivity()).getCurrentCity().getService("PagedTrainStation") != null || AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.trainStationList) != null) 
						&& MapDataCache.getInstance().requests.size() > 0 
						&& MapDataCache.getInstance().requests.indexOf(new PoiCategory("TrainStationCount")) != -1) {
					if (cameraPosition.zoom >= minZoom) {
						if (MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("TrainStationCount"))).isSelected() && AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.trainStationList) != null) {
							loadTrainStations(MapHelper.intersectLatLngBounds(map.getProjection().getVisibleRegion().latLngBounds, AppState.getInstance(getActivity()).getCurrentCity().getBounds()));
						} else {
							if (poiListener != null) {
								poiListener.onTrainStationBoundsChanged(MapHelper.intersectLatLngBounds(map.getProjection().getVisibleRegion().latLngBounds, AppState.getInstance(getActivity()).getCurrentCity().getBounds()));
							}
						}
					} else {
						MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("TrainStationCount"))).setSelected(false);
						MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("TrainStationCount"))).getPois().clear();
						if (poiListener != null) {
							poiListener.onTrainStationBoundsChanged(MapHelper.intersectLatLngBounds(map.getProjection().getVisibleRegion().latLngBounds, AppState.getInstance(getActivity()).getCurrentCity().getBounds()));
						}
					}
				}

				if ((AppState.getInstance(getActivity()).getCurrentCity().getService("PagedWelbeVia") != null || AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.welbeViaList) != null) 
						&& MapDataCache.getInstance().requests.size() > 0 
						&& MapDataCache.getInstance().requests.indexOf(new PoiCategory("WelbeViaCount")) != -1
						&& cameraPosition.zoom >= minZoom
						&& (!hasTwoPanes && updateOnZoom)) {
						MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("WelbeViaCount"))).setSelected(true);
				}
	            if ((AppState.getInstance(getActivity()).getCurrentCity().getService("PagedWelbeVia") != null || AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.welbeViaList) != null) 
	        			&& MapDataCache.getInstance().requests.size() > 0 
	        			&& MapDataCache.getInstance().requests.indexOf(new PoiCategory("WelbeViaCount")) != -1) {
	        		if (cameraPosition.zoom >= minZoom) {
	        			if (MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("WelbeViaCount"))).isSelected() && AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.welbeViaList) != null) {
	        				// loadWelbeVia is the only caller shown here of the 4096 park request,
	        				// and its results end up in parkFavorites.
	        				loadWelbeVia(MapHelper.intersectLatLngBounds(map.getProjection().getVisibleRegion().latLngBounds, AppState.getInstance(getActivity()).getCurrentCity().getBounds()));
	        			} else {
	            			if (poiListener != null) {
	            				poiListener.onWelbeViaBoundsChanged(MapHelper.intersectLatLngBounds(map.getProjection().getVisibleRegion().latLngBounds, AppState.getInstance(getActivity()).getCurrentCity().getBounds()));
	            			}
	        			}
	        		} else {
	        			MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("WelbeViaCount"))).setSelected(false);
	        			MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("WelbeViaCount"))).getPois().clear();
	        			if (poiListener != null) {
	        				poiListener.onWelbeViaBoundsChanged(MapHelper.intersectLatLngBounds(map.getProjection().getVisibleRegion().latLngBounds, AppState.getInstance(getActivity()).getCurrentCity().getBounds()));
	        			}
	        		}
	        	}

				if ((AppState.getInstance(getActivity()).getCurrentCity().getService("PagedScheduledEvents") != null || AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.scheduledEvents) != null) 
						&& MapDataCache.getInstance().requests.size() > 0 
						&& MapDataCache.getInstance().requests.indexOf(new PoiCategory("ScheduledEventCount")) != -1
						&& cameraPosition.zoom >= minZoom
						&& (!hasTwoPanes && updateOnZoom)) {
						MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("ScheduledEventCount"))).setSelected(true);
				}

				if ((AppState.getInstance(getActivity()).getCurrentCity().getService("PagedScheduledEvents") != null || AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.scheduledEvents) != null) 
						&& MapDataCache.getInstance().requests.size() > 0 
						&& MapDataCache.getInstance().requests.indexOf(new PoiCategory("ScheduledEventCount")) != -1) {
					if (cameraPosition.zoom >= minZoom) {
						if (MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("ScheduledEventCount"))).isSelected() && AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.scheduledEvents) != null) {
							loadScheduledEvents(MapHelper.intersectLatLngBounds(map.getProjection().getVisibleRegion().latLngBounds, AppState.getInstance(getActivity()).getCurrentCity().getBounds()));
						} else {
							if (poiListener != null) {
								poiListener.onScheduledEventBoundsChanged(MapHelper.intersectLatLngBounds(map.getProjection().getVisibleRegion().latLngBounds, AppState.getInstance(getActivity()).getCurrentCity().getBounds()));
							}
						}
					} else {
						MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("ScheduledEventCount"))).setSelected(false);
						MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("ScheduledEventCount"))).getPois().clear();
						if (poiListener != null) {
							poiListener.onScheduledEventBoundsChanged(MapHelper.intersectLatLngBounds(map.getProjection().getVisibleRegion().latLngBounds, AppState.getInstance(getActivity()).getCurrentCity().getBounds()));
						}
					}
				}


				if ((AppState.getInstance(getActivity()).getCurrentCity().getService("PagedWeather") != null || AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.weatherList) != null) 
						&& MapDataCache.getInstance().requests.size() > 0 
						&& MapDataCache.getInstance().requests.indexOf(new PoiCategory("WeatherCount")) != -1
						&& cameraPosition.zoom >= minZoom
						&& (!hasTwoPanes && updateOnZoom)) {
						MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("WeatherCount"))).setSelected(true);
				}

				if ((AppState.getInstance(getActivity()).getCurrentCity().getService("PagedWeather") != null || AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.weatherList) != null) 
						&& MapDataCache.getInstance().requests.size() > 0 
						&& MapDataCache.getInstance().requests.indexOf(new PoiCategory("WeatherCount")) != -1) {
					if (cameraPosition.zoom >= minZoom) {
						if (MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("WeatherCount"))).isSelected() && AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.weatherList) != null) {
							// Each load hands its result to an update method from onPostExecute,
							// so the info window adapter left installed depends on which callback
							// runs last.
							loadWeather(MapHelper.intersectLatLngBounds(map.getProjection().getVisibleRegion().latLngBounds, AppState.getInstance(getActivity()).getCurrentCity().getBounds()));
						} else {
							if (poiListener != null) {
								poiListener.onWeatherBoundsChanged(MapHelper.intersectLatLngBounds(map.getProjection().getVisibleRegion().latLngBounds, AppState.getInstance(getActivity()).getCurrentCity().getBounds()));
							}
						}
					} else {
						MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("WeatherCount"))).setSelected(false);
						MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("WeatherCount"))).getPois().clear();
						if (poiListener != null) {
							poiListener.onWeatherBoundsChanged(MapHelper.intersectLatLngBounds(map.getProjection().getVisibleRegion().latLngBounds, AppState.getInstance(getActivity()).getCurrentCity().getBounds()));
						}
					}
				}

				if ((AppState.getInstance(getActivity()).getCurrentCity().getService("PagedPollution") != null || AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.pollutionList) != null) 
						&& MapDataCache.getInstance().requests.size() > 0 
						&& MapDataCache.getInstance().requests.indexOf(new PoiCategory("PollutionCount")) != -1
						&& cameraPosition.zoom >= minZoom
						&& (!hasTwoPanes && updateOnZoom)) {
						MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("PollutionCount"))).setSelected(true);
				}

				if ((AppState.getInstance(getActivity()).getCurrentCity().getService("PagedPollution") != null || AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.pollutionList) != null) 
						&& MapDataCache.getInstance().requests.size() > 0 
						&& MapDataCache.getInstance().requests.indexOf(new PoiCategory("PollutionCount")) != -1) {
					if (cameraPosition.zoom >= minZoom) {
						if (MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("PollutionCount"))).isSelected() && AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.pollutionList) != null) {
							loadPollution(MapHelper.intersectLatLngBounds(map.getProjection().getVisibleRegion().latLngBounds, AppState.getInstance(getActivity()).getCurrentCity().getBounds()));
						} else {
							if (poiListener != null) {
								poiListener.onPollutionBoundsChanged(MapHelper.intersectLatLngBounds(map.getProjection().getVisibleRegion().latLngBounds, AppState.getInstance(getActivity()).getCurrentCity().getBounds()));
							}
						}
					} else {
						MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("PollutionCount"))).setSelected(false);
						MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("PollutionCount"))).getPois().clear();
						if (poiListener != null) {
							poiListener.onPollutionBoundsChanged(MapHelper.intersectLatLngBounds(map.getProjection().getVisibleRegion().latLngBounds, AppState.getInstance(getActivity()).getCurrentCity().getBounds()));
						}
					}
				}

				if ((AppState.getInstance(getActivity()).getCurrentCity().getService("PagedWiFi") != null || AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.wifiList) != null) 
						&& MapDataCache.getInstance().requests.size() > 0 
						&& MapDataCache.getInstance().requests.indexOf(new PoiCategory("WiFiCount")) != -1
						&& cameraPosition.zoom >= minZoom
						&& (!hasTwoPanes && updateOnZoom)) {
						MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("WiFiCount"))).setSelected(true);
				}

				if ((AppState.getInstance(getActivity()).getCurrentCity().getService("PagedWiFi") != null || AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.wifiList) != null) 
						&& MapDataCache.getInstance().requests.size() > 0 
						&& MapDataCache.getInstance().requests.indexOf(new PoiCategory("WiFiCount")) != -1) {
					if (cameraPosition.zoom >= minZoom) {
						if (MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("WiFiCount"))).isSelected() && AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.wifiList) != null) {
							loadWifi(MapHelper.intersectLatLngBounds(map.getProjection().getVisibleRegion().latLngBounds, AppState.getInstance(getActivity()).getCurrentCity().getBounds()));
						} else {
							if (poiListener != null) {
								poiListener.onWifiBoundsChanged(MapHelper.intersectLatLngBounds(map.getProjection().getVisibleRegion().latLngBounds, AppState.getInstance(getActivity()).getCurrentCity().getBounds()));
							}
						}
					} else {
						MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("WiFiCount"))).setSelected(false);
						MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("WiFiCount"))).getPois().clear();
						if (poiListener != null) {
							poiListener.onWifiBoundsChanged(MapHelper.intersectLatLngBounds(map.getProjection().getVisibleRegion().latLngBounds, AppState.getInstance(getActivity()).getCurrentCity().getBounds()));
						}
					}
				}

				if ((AppState.getInstance(getActivity()).getCurrentCity().getService("PagedChargingStation") != null || AppState.getInstance(getActivity()).getCurrentCity().getService("ChargingStationList") != null) 
					&& MapDataCache.getInstance().requests.size() > 0 
					&& MapDataCache.getInstance().requests.indexOf(new PoiCategory("ChargingStationCount")) != -1
					&& cameraPosition.zoom >= minZoom
					&& (!hasTwoPanes && updateOnZoom)) {
					MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("ChargingStationCount"))).setSelected(true);
				}

				if ((AppState.getInstance(getActivity()).getCurrentCity().getService("PagedChargingStation") != null || AppState.getInstance(getActivity()).getCurrentCity().getService("ChargingStationList") != null) 
					&& MapDataCache.getInstance().requests.size() > 0 
					&& MapDataCache.getInstance().requests.indexOf(new PoiCategory("ChargingStationCount")) != -1) {
					if (cameraPosition.zoom >= minZoom) {
						if (MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("ChargingStationCount"))).isSelected() && AppState.getInstance(getActivity()).getCurrentCity().getService("ChargingStationList") != null) {
							// Selection and loading here use the literal ChargingStationList, as
							// onMapLoaded does.
							loadChargingStations(MapHelper.intersectLatLngBounds(map.getProjection().getVisibleRegion().latLngBounds, AppState.getInstance(getActivity()).getCurrentCity().getBounds()));
						} else {
							if (poiListener != null) {
								poiListener.onChargingStationBoundsChanged(MapHelper.intersectLatLngBounds(map.getProjection().getVisibleRegion().latLngBounds, AppState.getInstance(getActivity()).getCurrentCity().getBounds()));
							}
						}
					} else {
						MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("ChargingStationCount"))).setSelected(false);
						MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("ChargingStationCount"))).getPois().clear();
						if (poiListener != null) {
							poiListener.onChargingStationBoundsChanged(MapHelper.intersectLatLngBounds(map.getProjection().getVisibleRegion().latLngBounds, AppState.getInstance(getActivity()).getCurrentCity().getBounds()));
						}
					}
				}
    		}

    	}
    }

    /**
     * Starts a GenericPoiListTask with type 125 for the given bounds, passing the
     * ChargingStationList url, the selected location, the max-results resource, the post-method
     * flag, and MapHelper.hashWithTimeBucket applied to the parameters__authentication_password
     * resource. The city must offer ChargingStationList, or reading its url fails before any task
     * exists.
     */
    public final void loadChargingStations (LatLngBounds bounds) {
        chargingTask = new GenericPoiListTask(
                bounds,
                AppState.getInstance(getActivity()).getCurrentCity().getService("ChargingStationList").url,
                AppState.getInstance(getActivity()).selectedPoi.location,
                getResources().getInteger(R.integer.parameters__charging_station_search_max_results),
                125,
                getResources().getBoolean(R.bool.parameters__use_post_method),
                MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password))){
            @Override
            public void onPostExecute(ArrayList<GenericGeoPOI> o) {
                // A null result only shows the no-network dialog. The category keeps its previous
                // POIs and markers, and poiListener is not told.
                ArrayList<GenericGeoPOI> result = (ArrayList<GenericGeoPOI>)o;
                PoiCategory holder;
                if (result != null) {
                    holder = MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("ChargingStationCount")));
                    // The result replaces the list outright, and id is set to the count: 23
                    // stations give id 23, while an empty result gives an empty list and id 0.
                    holder.pois.clear();
                    holder.pois.addAll(result);
                    holder.id = result.size();
                    // The redraw goes through updateChargingStations. If the category was
                    // deselected while the task ran, that method hides the just-returned POIs
                    // instead of drawing them.
                    updateChargingStations();
                    if (poiListener != null) {
                        // bounds is the task's own field here, which hides the bounds argument of this
                        // method, so the listener receives the task's own value.
                        poiListener.onChargingStationBoundsChanged(bounds);
                    }
                } else {
                    showNoNetworkDialog();
                }
            }
        };
        chargingTask.execute();
    }

    /**
     * Same flow as loadChargingStations with type 118, the wifiList service, the WiFi max-results
     * resource and the WiFiCount category.
     */
    public final void loadWifi (LatLngBounds bounds) {
        wifiTask = new GenericPoiListTask(
                bounds,
                AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.wifiList).url,
                AppState.getInstance(getActivity()).selectedPoi.location,
                getResources().getInteger(R.integer.parameters__wifi_search_max_results),
                118,
                getResources().getBoolean(R.bool.parameters__use_post_method),
                MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password))){
            @Override
            public void onPostExecute(ArrayList<GenericGeoPOI> o) {
                ArrayList<GenericGeoPOI> result = (ArrayList<GenericGeoPOI>)o;
                PoiCategory holder;
                if (result != null) {
                    holder = MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("WiFiCount")));
                    holder.pois.clear();
                    holder.pois.addAll(result);
                    holder.id = result.size();
                    updateWifi();
                    if (poiListener != null) {
                        poiListener.onWifiBoundsChanged(bounds);
                    }
                } else {
                    showNoNetworkDialog();
                }
            }
        };
        wifiTask.execute();
    }

    /**
     * Same flow with type 140, the pollutionList service and the PollutionCount category.
     */
    public final void loadPollution (LatLngBounds bounds) {
        pollutionTask = new GenericPoiListTask(
                bounds,
                AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.pollutionList).url,
                AppState.getInstance(getActivity()).selectedPoi.location,
                getResources().getInteger(R.integer.parameters__pollution_search_max_results),
                140,
                getResources().getBoolean(R.bool.parameters__use_post_method),
                MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password))){
            @Override
            public void onPostExecute(ArrayList<GenericGeoPOI> o) {
                ArrayList<GenericGeoPOI> result = (ArrayList<GenericGeoPOI>)o;
                PoiCategory holder;
                if (result != null) {
                    holder = MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("PollutionCount")));
                    holder.pois.clear();
                    holder.pois.addAll(result);
                    holder.id = result.size();
                    updatePollution();
                    if (poiListener != null) {
                        poiListener.onPollutionBoundsChanged(bounds);
                    }
                } else {
                    showNoNetworkDialog();
                }
            }
        };
        pollutionTask.execute();

    }

    /**
     * StopPointBoundsQuery takes no type code, and its result fills StopCount and is drawn by
     * updateStops. The city must offer ServiceNames.stopList, whose url is read here.
     */
    public final void loadStops(LatLngBounds bounds) {
        stopTask = new StopPointBoundsQuery(
                bounds,
                AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.stopList).url,
                AppState.getInstance(getActivity()).selectedPoi.location,
                getResources().getInteger(R.integer.parameters__stop_search_max_results),
                getResources().getBoolean(R.bool.parameters__use_post_method),
                MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password))){
            @Override
            public void onPostExecute(ArrayList<StopPoint> o) {
                ArrayList<StopPoint> result = (ArrayList<StopPoint>)o;
                PoiCategory holder;
                if (result != null) {
                    holder = MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("StopCount")));
                    // Order matters: the list is filled before updateStops reads it, and
                    // poiListener hears about the bounds only after the markers exist.
                    holder.pois.clear();
                    holder.pois.addAll(result);
                    holder.id = result.size();
                    updateStops();
                    if (poiListener != null) {
                        poiListener.onStopBoundsChanged(bounds);
                    }
                } else {
                    showNoNetworkDialog();
                }
            }
        };
        stopTask.execute();
    }

    /**
     * Same flow for parks. No type value is passed here, unlike loadWelbeVia, which passes
     * 4096.
     */
    public final void loadParks(LatLngBounds bounds) {
        parkTask = new ParkBoundsListLoadTask(
                bounds, 
                AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.parkList).url, 
                AppState.getInstance(getActivity()).selectedPoi.location,
                getResources().getInteger(R.integer.parameters__park_search_max_results),
                getResources().getBoolean(R.bool.parameters__use_post_method),
                MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password))){
            @Override
            public void onPostExecute(ArrayList<Park> o) {
                ArrayList<Park> result = (ArrayList<Park>)o;
                PoiCategory holder;
                if (result != null) {
                    // ParkCount receives every park this task returns, whatever its type, and
                    // updateParks puts them all in parks. Only showPoi and selectPoi route type
                    // 4096 to parkFavorites.
                    holder = MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("ParkCount")));
                    holder.pois.clear();
                    holder.pois.addAll(result);
                    holder.id = result.size();
                    updateParks();
                    if (poiListener != null) {
                        poiListener.onParkBoundsChanged(bounds);
                    }
                } else {
                    showNoNetworkDialog();
                }
            }
        };
        parkTask.execute();
    }

    /**
     * CamCount is filled through CamListTask in the same order of replacing the list, redrawing
     * and notifying.
     */
    public final void loadCams(LatLngBounds bounds) {
        camTask = new CamListTask(
                bounds, 
                AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.camList).url,  
                AppState.getInstance(getActivity()).selectedPoi.location,
                getResources().getInteger(R.integer.parameters__cam_search_max_results),
                getResources().getBoolean(R.bool.parameters__use_post_method),
                MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password))){
            @Override
            public void onPostExecute(ArrayList<Cam> o) {
                ArrayList<Cam> result = (ArrayList<Cam>)o;
                PoiCategory holder;
                if (result != null) {
                    holder = MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("CamCount")));
                    holder.pois.clear();                                                                
                    holder.pois.addAll(result);
                    holder.id = result.size();
                    updateCams();
                    if (poiListener != null) {
                        poiListener.onCamBoundsChanged(bounds);
                    }
                } else {
                	showNoNetworkDialog();
                }
            }
        };
        camTask.execute();
    }

    /**
     * TrafficListTask gets 511 in the position where GenericPoiListTask takes its type code, and
     * loadScheduledEvents passes the same 511 to its query.
     */
    public final void loadTraffic (LatLngBounds bounds) {
        trafficTask = new TrafficListTask(
                bounds,
                AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.trafficSearch).url,
                AppState.getInstance(getActivity()).selectedPoi.location,
                getResources().getInteger(R.integer.parameters__traffic_search_max_results),
                511,
                getResources().getBoolean(R.bool.parameters__use_post_method),
                MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password))){
            @Override
            public void onPostExecute(ArrayList<Traffic> o) {
                ArrayList<Traffic> result = (ArrayList<Traffic>)o;
                PoiCategory holder;
                if (result != null) {
                    holder = MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("TrafficTypeCount")));
                    holder.pois.clear();
                    holder.pois.addAll(result);
                    holder.id = result.size();
                    updateTraffic();
                    if (poiListener != null) {
                        poiListener.onTrafficBoundsChanged(bounds);
                    }
                } else {
                    showNoNetworkDialog();
                }
            }
        };
        trafficTask.execute();

    }

    /**
     * Type 108 here must match the 108 branch in showPoi and selectPoi, or taps and showPoi look
     * in the wrong holder for these markers.
     */
    public final void loadTrainStations(LatLngBounds bounds) {
        trainTask = new GenericPoiListTask(
                bounds,
                AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.trainStationList).url,
                AppState.getInstance(getActivity()).selectedPoi.location,
                getResources().getInteger(R.integer.parameters__train_search_max_results),
                108,
                getResources().getBoolean(R.bool.parameters__use_post_method),
                MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password))){
            @Override
            public void onPostExecute(ArrayList<GenericGeoPOI> o) {
                ArrayList<GenericGeoPOI> result = (ArrayList<GenericGeoPOI>)o;
                PoiCategory holder;
                if (result != null) {
                    holder = MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("TrainStationCount")));
                    holder.pois.clear();
                    holder.pois.addAll(result);
                    holder.id = result.size();
                    updateTrainStations();
                    if (poiListener != null) {
                        poiListener.onTrainStationBoundsChanged(bounds);
                    }
                } else {
                    showNoNetworkDialog();
                }
            }
        };
        trainTask.execute();
    }

    /**
     * Same flow for VmsCount through VmsBoundsTask, which takes no type code.
     */
    public final void loadVms(LatLngBounds bounds) {
        vmsTask = new VmsBoundsTask(
                bounds,
                AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.vmsList).url,
                AppState.getInstance(getActivity()).selectedPoi.location,
                getResources().getInteger(R.integer.parameters__vms_search_max_results),
                getResources().getBoolean(R.bool.parameters__use_post_method),
                MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password))){
            @Override
            public void onPostExecute(ArrayList<Vms> o) {
                ArrayList<Vms> result = (ArrayList<Vms>)o;
                PoiCategory holder;
                if (result != null) {
                    holder = MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("VmsCount")));
                    holder.pois.clear();
                    holder.pois.addAll(result);
                    holder.id = result.size();
                    updateVms();
                    if (poiListener != null) {
                        poiListener.onVmsBoundsChanged(bounds);
                    }
                } else {
                    showNoNetworkDialog();
                }
            }
        };
        vmsTask.execute();
    }

    /**
     * Type 139 must match the poiSearch branch in showPoi and selectPoi. Because of
     * updateWeather's catch-all, poiListener is notified even if drawing fails.
     */
    public final void loadWeather(LatLngBounds bounds) {
        weatherTask = new GenericPoiListTask(
                bounds,
                AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.weatherList).url,
                AppState.getInstance(getActivity()).selectedPoi.location,
                getResources().getInteger(R.integer.parameters__weather_search_max_results),
                139,
                getResources().getBoolean(R.bool.parameters__use_post_method),
                MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password))){
            @Override
            public void onPostExecute(ArrayList<GenericGeoPOI> o) {
                ArrayList<GenericGeoPOI> result = (ArrayList<GenericGeoPOI>)o;
                PoiCategory holder;
                if (result != null) {
                    holder = MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("WeatherCount")));
                    holder.pois.clear();
                    holder.pois.addAll(result);
                    holder.id = result.size();
                    updateWeather();
                    if (poiListener != null) {
                        poiListener.onWeatherBoundsChanged(bounds);
                    }
                } else {
                    showNoNetworkDialog();
                }
            }
        };
        weatherTask.execute();
    }

    public final void loadWelbeVia(LatLngBounds bounds) {

        // ParkBoundsListLoadTask gets the extra 4096 argument, the welbeViaList url and the
        // parameters__bike_sharing_search_max_results resource. Its results fill WelbeViaCount,
        // which updateWelbeVia draws into parkFavorites.
        bikeTask = new ParkBoundsListLoadTask(
                bounds,
                AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.welbeViaList).url,
                AppState.getInstance(getActivity()).selectedPoi.location,
                getResources().getInteger(R.integer.parameters__bike_sharing_search_max_results),
                4096,
                getResources().getBoolean(R.bool.parameters__use_post_method),
                MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password))){

            @Override
            public void onPostExecute(ArrayList<Park> o) {
                PoiCategory holder;
                ArrayList<Park> result = (ArrayList<Park>)o;
                if (result != null) {
                    holder = MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("WelbeViaCount")));
                    holder.pois.clear();
                    holder.pois.addAll(result);
                    holder.id = result.size();
                    updateWelbeVia();
                    if (poiListener != null) {
                        poiListener.onWelbeViaBoundsChanged(bounds);
                    }
                } else {
                    showNoNetworkDialog();
                }
            }
        };

        bikeTask.execute();
    }

    public final void loadScheduledEvents(LatLngBounds bounds) {

        // ScheduledEventListQuery gets the same 511 as TrafficListTask, the scheduledEvents
        // service url, and results that fill ScheduledEventCount.
        eventTask = new ScheduledEventListQuery(
                bounds,
                AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.scheduledEvents).url,
                AppState.getInstance(getActivity()).selectedPoi.location,
                getResources().getInteger(R.integer.parameters__scheduled_event_search_max_results),
                511,
                getResources().getBoolean(R.bool.parameters__use_post_method),
                MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password))){
            @Override
            public void onPostExecute(ArrayList<ScheduledEvent> o) {
                ArrayList<ScheduledEvent> result = (ArrayList<ScheduledEvent>)o;
                PoiCategory holder;
                if (result != null) {
                    holder = MapDataCache.getInstance().requests.get(MapDataCache.getInstance().requests.indexOf(new PoiCategory("ScheduledEventCount")));
                    holder.pois.clear();
                    holder.pois.addAll(result);
                    holder.id = result.size();
                    updateScheduledEvents();
                    if (poiListener != null) {
                        poiListener.onScheduledEventBoundsChanged(bounds);
                    }
                } else {
                    showNoNetworkDialog();
                }
            }
        };
        eventTask.execute();
    }


    /**
     * Releases and cancels the last task started for each category before the fragment is torn
     * down. A field still null means that category never loaded in this fragment. For each task
     * release comes before cancel(true), and super.onDestroy runs last.
     */
    @Override
    public void onDestroy() {
        if (stopTask != null) {
            stopTask.release();
            stopTask.cancel(true);
        }
        if (parkTask != null) {
            parkTask.release();
            parkTask.cancel(true);
        }
        if (camTask != null) {
            camTask.release();
            camTask.cancel(true);
        }
        if (vmsTask != null) {
            vmsTask.release();
            vmsTask.cancel(true);
        }
        if (trafficTask != null) {
            trafficTask.release();
            trafficTask.cancel(true);
        }
        if (trainTask != null) {
            trainTask.release();
            trainTask.cancel(true);
        }
        if (bikeTask != null) {
            bikeTask.release();
            bikeTask.cancel(true);
        }
        if (eventTask != null) {
            eventTask.release();
            eventTask.cancel(true);
        }

        if (weatherTask != null) {
            weatherTask.release();
            weatherTask.cancel(true);
        }
        if (pollutionTask != null) {
            pollutionTask.release();
            pollutionTask.cancel(true);
        }
        if (wifiTask != null) {
            wifiTask.release();
            wifiTask.cancel(true);
        }
        if (chargingTask != null) {
            chargingTask.release();
            chargingTask.cancel(true);
        }

        super.onDestroy();

    }

}
