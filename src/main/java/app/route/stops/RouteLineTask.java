/*
 * Turns the fetched route line into red map segments on the owning RouteMapFragment and fits the
 * camera to it. The base query runs the fetch, and onPostExecute gets its result. That path is
 * decoded from the Google encoded polyline format, drawn, and its points are added to the
 * fragment's shared bounds builder, which showStopPoints also fills. A null result calls back into
 * the fragment's resetStops instead.
 */
package app.route.stops;

import android.graphics.Color;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import app.gms.parcel.MapHelper;
import app.transit.query.RouteLineQuery;
import it.zalledor.free2move.business.stoppoint.RouteLine;
import it.zalledor.temporealeataf.R;

import java.util.ArrayList;
import java.util.List;

class RouteLineTask extends RouteLineQuery {
    private final RouteMapFragment owner;

    public RouteLineTask(RouteMapFragment owner, LatLng latLng, String endpoint, String methodName,
                         boolean useGPolyline, boolean usePost, String passwordHash) {
        super(latLng, endpoint, methodName, useGPolyline, usePost, passwordHash);
        this.owner = owner;
    }

    @Override
    public void onPostExecute(Object routeResponse) {
        // The cast keeps whatever the base query produced; null means no route and takes the else
        // branch.
        RouteLine route = (RouteLine) routeResponse;
        try {
            if (route != null) {
                // decode the encoded polyline of the route
                String encodedString = route.getPath();
                int len = encodedString.length();
                int index = 0;
                List<LatLng> path = new ArrayList<LatLng>();
                int lat = 0, lng = 0;

                // Each point is two variable-length numbers, latitude then longitude, each a delta
                // from the previous point, so lat and lng are running sums. Each character minus
                // 63 gives six bits: the low five are appended at the current shift, and 0x20
                // means another chunk follows. The low bit of the result sets the sign: 'A' gives
                // b=2 and result 2, which decodes to +1, while result 3 decodes to ~1 = -2, both
                // in units of 1e-5 degrees.
                while (index < len) {
                    int b, shift = 0, result = 0;
                    do {
                        b = encodedString.charAt(index++) - 63;
                        result |= (b & 0x1f) << shift;
                        shift += 5;
                    } while (b >= 0x20);
                    int dlat = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
                    lat += dlat;

                    shift = 0;
                    result = 0;
                    do {
                        b = encodedString.charAt(index++) - 63;
                        result |= (b & 0x1f) << shift;
                        shift += 5;
                    } while (b >= 0x20);
                    int dlng = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
                    lng += dlng;

                    LatLng p = new LatLng((((double) lat * 1e-5)),
                            (((double) lng * 1e-5)));
                    path.add(p);
                }

                // Draws one two-point segment per consecutive pair, so a one-point path draws
                // nothing; every point but the first goes into the bounds.
                for (int j = 1; j < path.size(); j++) {
                    owner.getMapFragment().addPolyline(
                            new PolylineOptions().add(path.get(j - 1), path.get(j))
                                    .width(5.0F).color(Color.RED));
                    owner.getBoundsBuilder().include(path.get(j));
                }

                // The camera moves only while the fragment is attached. The fit area is the
                // display size minus the main layout's layout-params size. Because the bounds are
                // shared, the fit also covers any stops already shown.
                if (owner.getActivity() != null) {
                    FrameLayout l = (FrameLayout) owner.getActivity()
                            .findViewById(R.id.main_layout__main);
                    owner.getMapFragmentForTask().moveCamera(MapHelper.newLatLngBoundsPadded(
                            owner.getBoundsBuilder().build(),
                            owner.getActivity().getWindowManager()
                                    .getDefaultDisplay().getWidth()
                                    - l.getLayoutParams().width, owner
                                    .getActivity().getWindowManager()
                                    .getDefaultDisplay().getHeight()
                                    - l.getLayoutParams().height,
                            owner.padding));
                }
            } else {
                // Shows the fragment's no-network dialog; a failure anywhere in this method is
                // caught and dropped, leaving whatever was drawn so far.
                owner.resetStops();
            }
        } catch (Exception ignore) { }
    }
}
