/*
 * Draws the cached trip on a map and builds the marker info windows. onMapLoaded reads
 * MapDataCache.tripState, places a marker at the start of the segments plus one at the
 * destination, and draws each segment's path as colored polylines. It then restores a saved camera
 * or fits the trip, and reopens the selected segment's info window. Marker titles carry the
 * segment index, which links the marker click listener, SegmentInfoAdapter and the info-window
 * click handler through tripState.selectedSegment. onSaveInstanceState writes the camera position
 * back into the same cache for the next onMapLoaded.
 */
package app.directions.ui;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import app.data.MapDataCache;
import app.gms.parcel.MapHelper;
import app.maps.delegate.GoogleMapWrapper;
import app.map.BaseMapFragment;
import it.zalledor.free2move.business.directions.KingSegment;
import it.zalledor.free2move.business.directions.PathPoligon;
import it.zalledor.free2move.business.directions.Segment;
import it.zalledor.free2move.business.directions.Trip;
import it.zalledor.temporealeataf.R;
import map.parcel.MapMarker;

import java.text.DateFormat;

public class TripDirectionsFragment extends BaseMapFragment {
    @Override
    public void onMapLoaded() {
        // Each marker's title is the decimal index of the segment it starts, and the destination
        // marker uses the segment count. A click therefore records that index as
        // tripState.selectedSegment; returning false leaves the click unconsumed.
        this.map.setOnMarkerClickListener(new GoogleMapWrapper.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(MapMarker marker) {
                int index = Integer.parseInt(marker.getTitle());
                MapDataCache.getInstance().tripState.selectedSegment = index;
                return false;
            }
        });
        setHasOptionsMenu(true);

        // Drawing only happens when a trip is cached; otherwise only the optional info-window
        // listener below is set up.
        if(MapDataCache.getInstance().tripState != null && MapDataCache.getInstance().tripState.trip != null){
            this.map.setInfoWindowAdapter(new SegmentInfoAdapter());
            Trip trip = MapDataCache.getInstance().tripState.trip;
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            double lat;
            double lng;
            int segmentId = 0;
            MapMarker selectedMarker = null;

            // Encoded points are '|'-separated "lng,lat" pairs with longitude first: for
            // "11.34,44.49|11.35,44.50" the first point is lat 44.49, lng 11.34. The start marker,
            // titled "0", sits on the first segment's first point, so the first segment needs a
            // polygon with at least one point.
            String firstPoints = trip.getSegments().get(0).getPolygon().getEncodedPoints().split("\\|")[0];
            lat = Double.parseDouble(firstPoints.split(",")[1]);
            lng = Double.parseDouble(firstPoints.split(",")[0]);

            LatLng start = new LatLng(lat, lng);
            MapMarker newMarker = map.addMarker(new MarkerOptions().position(start).title(String.valueOf(segmentId)).
                    icon(MapHelper.fromResourceId(iconForMode(trip.getSegments().get(segmentId).getType()))));

            // The previously selected index is matched here so its info window can be reopened
            // after drawing.
            if(MapDataCache.getInstance().tripState.selectedSegment == segmentId){
                selectedMarker = newMarker;
            }

            // Segments without a polygon are skipped entirely: they add no marker, no bounds point
            // and no line.
            for(int i=0; i < trip.getSegments().size(); i++){
                KingSegment segment = trip.getSegments().get(i);


                if(segment.getPolygon() != null){
                    PathPoligon polygon = segment.getPolygon();

                    if(polygon != null) {

                        // The segment's first point always joins the bounds, even when the polygon
                        // has a single point and draws no line.
                        String points[] = polygon.getEncodedPoints().split("\\|");

                        lat = Double.parseDouble(points[0].split(",")[1]);
                        lng = Double.parseDouble(points[0].split(",")[0]);

                        LatLng actualLatLng;
                        actualLatLng = new LatLng(lat, lng);
                        LatLng previousLatLng = actualLatLng;

                        builder.include(previousLatLng);

                        // Segment 0 already got its marker before the loop, so only later segments
                        // add one here, titled with the loop index i.
                        if (i > 0) {

                            newMarker = map.addMarker(new MarkerOptions().position(actualLatLng).title(String.valueOf(i)).
                                    icon(MapHelper.fromResourceId(iconForMode(segment.getType()))));

                            if (MapDataCache.getInstance().tripState.selectedSegment == i) {
                                selectedMarker = newMarker;
                            }
                        }

                        for (int j = 1; j < points.length; j++) {
                            String previousPoint = points[j - 1];
                            String actualPoint = points[j];

                            double lat0 = Double.parseDouble(previousPoint.split(",")[1]);
                            double lng0 = Double.parseDouble(previousPoint.split(",")[0]);

                            double lat1 = Double.parseDouble(actualPoint.split(",")[1]);
                            double lng1 = Double.parseDouble(actualPoint.split(",")[0]);

                            previousLatLng = new LatLng(lat0, lng0);
                            actualLatLng = new LatLng(lat1, lng1);

                            builder.include(previousLatLng);
                            builder.include(actualLatLng);

                            // Types 1 and 8 use the walk color and 4 the car color; 2 and every
                            // other type use the bus color.
                            int colorSegment = getResources().getColor(R.color.bus_polyline);
                            switch (segment.getType()) {
                                case 1:
                                    colorSegment = getResources().getColor(R.color.walk_polyline);
                                    break;
                                case 2:
                                    colorSegment = getResources().getColor(R.color.bus_polyline);
                                    break;
                                case 4:
                                    colorSegment = getResources().getColor(R.color.car_polyline);
                                    break;
                                case 8:
                                    colorSegment = getResources().getColor(R.color.walk_polyline);
                                    break;
                                default:
                                    colorSegment = getResources().getColor(R.color.bus_polyline);
                                    break;
                            }

                            map.addPolyline(new PolylineOptions()
                                    .add(previousLatLng, actualLatLng)
                                    .width(5.0F)
                                    .color(colorSegment));
                        }
                    }
                }
            }
            // The destination marker sits on the last point of the last segment, which therefore
            // must have a polygon. Its title is last+1, the segment count, the value
            // SegmentInfoAdapter checks to show the destination name; with 3 segments the title is
            // "3".
            int last = trip.getSegments().size() - 1;
            String lastPoints[] = trip.getSegments().get(last).getPolygon().getEncodedPoints().split("\\|");
            lat = Double.parseDouble(lastPoints[lastPoints.length-1].split(",")[1]);
            lng = Double.parseDouble(lastPoints[lastPoints.length-1].split(",")[0]);

            LatLng end = new LatLng(lat, lng);
            MapMarker endMarker = this.map.addMarker(new MarkerOptions().position(end).title(String.valueOf(last+1))
                    .icon(MapHelper.fromResourceId(R.drawable.stop_map)));

            if (MapDataCache.getInstance().tripState.selectedSegment == last+1) {
                selectedMarker = endMarker;
            }

            builder.include(end);
            FrameLayout layout = (FrameLayout) getActivity().findViewById(R.id.main_layout__main);
            // A camera position saved by onSaveInstanceState takes precedence. Otherwise the view
            // is fitted to all collected points, passing the display width and height minus the
            // main layout's layout-param width and height, and 100.
            if(MapDataCache.getInstance().cameraPosition != null){
                this.map.moveCamera(MapHelper.newCameraPosition(MapDataCache.getInstance().cameraPosition));
            }else{
                this.map.moveCamera(MapHelper.newLatLngBoundsPadded(builder.build(),
                        getActivity().getWindowManager().getDefaultDisplay().getWidth()-layout.getLayoutParams().width,
                        getActivity().getWindowManager().getDefaultDisplay().getHeight()-layout.getLayoutParams().height, 100));
            }
            // -1 means no segment is selected; a selected index with no marker, such as a skipped
            // segment, opens nothing.
            if (MapDataCache.getInstance().tripState.selectedSegment != -1 && selectedMarker != null) {
                selectedMarker.showInfoWindow();
            }
            // The saved camera is applied again after showInfoWindow, so it is the last camera
            // move made here.
            if (MapDataCache.getInstance().cameraPosition != null) {
                this.map.moveCamera(MapHelper.newCameraPosition(MapDataCache.getInstance().cameraPosition));
            }
        }

        // The schedule dialog is wired only when the boolean resource enables it.
        if (getResources().getBoolean(R.bool.parameters__show_schedules_in_directions)) {
            this.map.setOnInfoWindowClickListener(new GoogleMapWrapper.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(MapMarker marker) {
                    // The segment index comes from tripState.selectedSegment, set by the marker
                    // click listener, not from the clicked marker's title. Only a real segment
                    // with transit data opens the stop-point dialog.
                    int segmentId = MapDataCache.getInstance().tripState.selectedSegment;

                    // The destination marker has no segment of its own
                    if (segmentId >= 0
                            && segmentId < MapDataCache.getInstance().tripState.trip.getSegments().size()
                            && MapDataCache.getInstance().tripState.trip.getSegments().get(segmentId).getTransit() != null) {
                        new StopPointLauncher(getActivity()).showStopPointDialog(segmentId);
                    }
                }
            });
        }
    }

    /**
     * Builds info-window contents from a marker title. A title equal to the segment count means
     * the destination; any other value indexes a segment.
     */
    public class SegmentInfoAdapter implements GoogleMapWrapper.InfoWindowAdapter {

        @Override
        public View getInfoContents(MapMarker marker) {
            int index = Integer.parseInt(marker.getTitle());
            if (index == MapDataCache.getInstance().tripState.trip.getSegments()
                    .size()) {
                TextView tv = new TextView(getActivity());
                tv.setText(MapDataCache.getInstance().tripState.requestInfo.destination.getName());
                return tv;
            } else {
                View info = null;
                Segment segment = MapDataCache.getInstance().tripState.trip
                        .getSegments().get(index);

                // Transit types 2, 16 and 32 inflate the vehicle layout; all other types use the
                // plain details layout.
                if (segment.getType() == 2
                        || segment.getType() == 16
                        || segment.getType() == 32) {
                    info = getActivity().getLayoutInflater().inflate(
                            R.layout.trip_details_vehicle_item, null);
                } else {
                    info = getActivity().getLayoutInflater().inflate(
                            R.layout.trip_details_item, null);
                }

                // nextSegment stays null for the last segment, and bindReachAction treats that as
                // reaching the destination.
                Segment nextSegment = null;
                if (index + 1 < MapDataCache.getInstance().tripState.trip
                        .getSegments().size()) {
                    nextSegment = MapDataCache.getInstance().tripState.trip
                            .getSegments().get(index + 1);
                }

                ImageView iv = (ImageView) info.findViewById(R.id.segmentIcon);
                // The root view's id is set to the segment index.
                info.setId(index);

                // Types 8, 1, 4 and 64 describe moving toward the next stop or the destination,
                // while 32, 2 and 16 show transit details. Any other type returns null, so that
                // marker gets no custom contents.
                switch (segment.getType()) {
                    case 8:
                        iv.setImageResource(R.drawable.segment_bicycle);
                        bindReachAction(segment, nextSegment,
                                getString(R.string.directions__action_ride), info);
                        break;
                    case 1:
                        iv.setImageResource(R.drawable.segment_foot);
                        bindReachAction(segment, nextSegment,
                                getString(R.string.directions__action_walk), info);
                        break;
                    case 4:
                        iv.setImageResource(R.drawable.segment_car);
                        bindReachAction(segment, nextSegment,
                                getString(R.string.directions__action_drive), info);
                        break;
                    // Taxi reuses the drive action text.
                    case 64:
                        iv.setImageResource(R.drawable.segment_taxi);
                        bindReachAction(segment, nextSegment,
                                getString(R.string.directions__action_drive), info);
                        break;

                    case 32:
                        iv.setImageResource(R.drawable.segment_bus);
                        bindSegmentDetails(segment, info);

                        break;

                    case 2:
                        iv.setImageResource(R.drawable.segment_underground);
                        bindSegmentDetails(segment, info);
                        break;

                    case 16:
                        iv.setImageResource(R.drawable.segment_train);
                        bindSegmentDetails(segment, info);
                        break;

                    default:
                        return null;
                }

                return info;
            }
        }

        /**
         * The segment must carry transit data. The container's layout params are switched to
         * WRAP_CONTENT width and then set on the root view, so both views share one params object.
         */
        public final void bindSegmentDetails(Segment segment, View info) {
            View container = info.findViewById(R.id.trip_item__segment_container);
            ViewGroup.LayoutParams params = container.getLayoutParams();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            info.setLayoutParams(params);
            TextView actionLbl = (TextView) info.findViewById(R.id.trip_item__action_lbl);
            TextView fromLbl = (TextView) info.findViewById(R.id.trip_item__from_lbl);
            TextView directionLbl = (TextView) info.findViewById(R.id.trip_item__direction_lbl);
            TextView departureTimeLbl = (TextView) info.findViewById(R.id.trip_item__departure_time_lbl);
            TextView getOnLbl = (TextView) info.findViewById(R.id.trip_item__get_on);
            String action;
            // The towards clause is appended only when the value is non-null, non-empty and not
            // the literal text "null"; otherwise the action is just the get-on text for the line.
            if (segment.getTransit().getTowards() != null && !segment.getTransit().getTowards().equals("") && !segment.getTransit().getTowards().equals("null")) {
                action = String.format(getString(R.string.directions__action_get_on), segment.getTransit().getLine())
                        + getString(R.string.directions__action_separator)
                        + String.format(getString(R.string.directions__action_towards), segment.getTransit().getTowards());
            } else {
                action = String.format(getString(R.string.directions__action_get_on),
                                segment.getTransit().getLine());
            }
            actionLbl.setText(action);
            // The inflated layout may lack trip_item__get_on, hence the null check.
            if (getOnLbl != null) {
                getOnLbl.setText(String.format(getString(R.string.directions__action_get_on),
                        segment.getTransit().getLine()));
            }
            fromLbl.setText(Html.fromHtml(String.format(getString(R.string.directions__from),
                    segment.getTransit().getFromStop())));

            // Uses the same null, empty and "null" test as the towards value; with no direction
            // the label is hidden instead of left blank.
            if (segment.getTransit().getDirection() != null
                    && !segment.getTransit().getDirection().equals("")
                    && !segment.getTransit().getDirection().equals("null")) {
                directionLbl.setText(String.format(getString(R.string.directions__direction),
                        segment.getTransit().getDirection()));
            } else {
                directionLbl.setVisibility(View.GONE);
            }
            // Departure and arrival times use the default locale's short time format.
            departureTimeLbl.setText(String.format(
                    getString(R.string.directions__departure_time),
                    DateFormat.getTimeInstance(DateFormat.SHORT).format(
                            segment.getTransit().getDepartureTime())));

            TextView getOffLbl = (TextView) info
                    .findViewById(R.id.trip_item__get_off_lbl);
            TextView arrivalTimeLbl = (TextView) info
                    .findViewById(R.id.trip_item__arrival_time_lbl);

            getOffLbl.setText(String.format(getString(R.string.directions__get_off),
                    segment.getTransit().getToStop()));
            arrivalTimeLbl.setText(String.format(
                    getString(R.string.directions__arrival_time),
                    DateFormat.getTimeInstance(DateFormat.SHORT).format(
                            segment.getTransit().getArrivalTime())));
        }

        /**
         * Returns null for every marker, leaving getInfoContents to supply the content.
         */
        @Override
        public View getInfoWindow(MapMarker marker) {
            return null;
        }

        /**
         * action is a format string whose placeholder receives either the reach-stop text or the
         * reach-location text.
         */
        public final void bindReachAction(Segment segment,
                                     Segment nextSegment, String action, View v) {
            View container = v
                    .findViewById(R.id.trip_details_item__segment_container);
            ViewGroup.LayoutParams params = container.getLayoutParams();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            v.setLayoutParams(params);
            TextView actionLbl = (TextView) v
                    .findViewById(R.id.trip_item__action_lbl);

            // If a next segment exists but has no transit data, the action label keeps its
            // inflated text.
            if (nextSegment != null) {

                if (nextSegment.getTransit() != null) {
                    actionLbl.setText(String.format(action,
                            String.format(
                                    getString(R.string.directions__action_reach_stop),
                                    nextSegment.getTransit().getFromStop())));
                }
            } else {
                // With no next segment this is the last leg, so the target is the requested
                // destination's name.
                actionLbl.setText(String.format(
                        action,
                        String.format(
                                getString(R.string.directions__action_reach_location),
                                MapDataCache.getInstance().tripState.requestInfo.destination.getName())));
            }

            TextView durationLbl = (TextView) v
                    .findViewById(R.id.trip_item__duration_lbl);
            // The duration is divided by 60 before formatting; 600 becomes 10.
            durationLbl.setText(String.format(
                    getString(R.string.directions__duration),
                    segment.getDuration() / 60));

        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera is stored in the MapDataCache singleton, where onMapLoaded restores it, only
        // when a map exists.
        if (map != null) {
            MapDataCache.getInstance().cameraPosition = map.getCameraPosition();
        }
    }

    // Mode codes: 1 foot, 2 underground, 4 car, 8 bicycle, 16 train, 32 bus, 64 taxi
    public final int iconForMode(int mode) {
        // Unknown codes fall back to default_segment, so marker creation always gets a drawable
        // id.
        switch (mode) {
            case 8:
                return R.drawable.segment_bicycle;
            case 1:
                return R.drawable.segment_foot;
            case 4:
                return R.drawable.segment_car;
            case 64:
                return R.drawable.segment_taxi;
            case 32:
                return R.drawable.segment_bus;
            case 2:
                return R.drawable.segment_underground;
            case 16:
                return R.drawable.segment_train;
            default:
                return R.drawable.default_segment;
        }

    }
}
