/*
 * Hands the stop list fetched for one route back to the owning RouteMapFragment. After the base
 * class's own onPostExecute runs, a list is shown with showStopPoints and null calls resetStops.
 * Any exception on this path is caught and dropped.
 */
package app.route.stops;

import com.google.android.gms.maps.model.LatLng;

import app.transit.query.StopPointListTask;
import it.zalledor.free2move.business.stoppoint.StopPoint;

import java.util.ArrayList;

@SuppressWarnings("unchecked")
class RouteStopsTask extends StopPointListTask {
    private final RouteMapFragment owner;

    public RouteStopsTask(RouteMapFragment owner, LatLng latLng, String endpoint, String routeId,
                          boolean usePost, String passwordHash) {
        super(latLng, endpoint, routeId, usePost, passwordHash);
        this.owner = owner;
    }

    @Override
    public void onPostExecute(Object stopsResponse) {
        ArrayList<StopPoint> stops = (ArrayList<StopPoint>) stopsResponse;
        try {
            super.onPostExecute(stops);
            if (stops != null) {
                owner.showStopPoints(stops);
            } else {
                owner.resetStops();
            }
        } catch (Exception ignore) { }
    }
}
