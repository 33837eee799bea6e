/*
 * Lists the segments of the trip held in MapDataCache's tripState, one row per segment, and turns
 * row taps into map moves, schedule dialogs or quality-feedback dialogs. Once the activity exists,
 * it reads the journey planner's PathPoligon and TurnByTurn flags for the current city. It then
 * loads every segment into a SegmentAdapter as a single page. The adapter gives walk, drive, bike
 * and taxi rows their action text, duration and turn list, and gives transit rows their line,
 * stops and times. Each row's view id is its position, and all click handlers use that id as the
 * segment index. Feedback replies come back through onJsonResponse.
 */
package app.directions.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import app.map.AmazingListFragment;
import app.map.AppState;
import app.data.JsonListener;
import app.data.MapDataCache;
import app.data.ServiceNames;

import it.zalledor.free2move.business.directions.JourneyPath;
import it.zalledor.free2move.business.directions.PathPoligon;
import it.zalledor.free2move.business.directions.Segment;
import it.zalledor.free2move.business.directions.Trip;
import it.zalledor.temporealeataf.R;

import java.text.DateFormat;
import java.util.ArrayList;

import org.json.JSONObject;

public class DirectionsFragment extends AmazingListFragment implements JsonListener {
    /**
     * The index passed to onSegmentSelected is the row position, which is also the index into
     * trip.getSegments().
     */
    public interface SegmentSelectionListener {
        void onSegmentSelected(int index);
    }

    /**
     * May stay null. A tap still stores the camera position in MapDataCache, but no listener is
     * told.
     */
    public SegmentSelectionListener segmentListener = null;

    /**
     * Controls whether rows can be tapped to show the segment on the map. It starts true and is
     * replaced by the city parameter when that parameter exists.
     */
    public Boolean showPathPoligon = true;
    /**
     * Controls whether the turn-by-turn list is built for walk, drive, bike and taxi rows. It
     * starts true and is replaced by the TurnByTurn parameter when present.
     */
    public Boolean turnByTurnEnabled = true;

    /**
     * Reads the per-city flags before building the adapter, because the rows are bound using those
     * flags.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);

        // Boolean.parseBoolean returns true only for "true" in any letter case. Any other value
        // turns the feature off, and a missing parameter keeps the default true.
        if (AppState.getInstance(getActivity()).getCurrentCity()
                                               .getService(ServiceNames.journeyPlanner)
                                               .getParameter("PathPoligon") != null){
            showPathPoligon = Boolean.parseBoolean(AppState.getInstance(getActivity()).getCurrentCity()
                    .getService(ServiceNames.journeyPlanner).getParameter("PathPoligon").value);
        }

        if (AppState.getInstance(getActivity()).getCurrentCity()
                .getService(ServiceNames.journeyPlanner)
                .getParameter("TurnByTurn") != null){
            turnByTurnEnabled = Boolean.parseBoolean(AppState.getInstance(getActivity()).getCurrentCity()
                    .getService(ServiceNames.journeyPlanner).getParameter("TurnByTurn").value);
        }

        // If no trip is cached, no adapter is set and the list stays empty.
        if (MapDataCache.getInstance().tripState != null && MapDataCache.getInstance().tripState.trip != null){
            Trip trip = MapDataCache.getInstance().tripState.trip;
            // The pair's first value, the total count, equals the number of segments, so the whole
            // trip fits in one page. notifyNoMorePages then stops further page requests.
            adapter = new SegmentAdapter(new Pair<Integer, ArrayList<Segment>>(trip.getSegments().size(), trip.getSegments()));
            com.foound.widget.AmazingAdapter pagedAdapter = adapter;
            pagedAdapter.resetPage();
            listView.setAdapter(pagedAdapter);
            adapter.notifyNoMorePages();
        }
    }

    /**
     * Static entry point that the row listeners in other classes use to open the feedback dialog.
     */
    public static void onFeedbackRequested(DirectionsFragment fragment) {
        fragment.showCallingActivityDialog();
    }

    /**
     * tripState, tripRouteInfo and its trips list must be non-null before this is called;
     * otherwise the format call throws. The selected segment must already be stored in tripState.
     */
    public final void showCallingActivityDialog() {
        QualityFeedbackDialog dialog = new QualityFeedbackDialog();
        Bundle args = new Bundle();
        // Built as "requestId;tripIndex;segmentIndex". For example, a journey result id "route", the
        // third trip and the first segment give "route;2;0". indexOf yields -1 when the selected
        // trip is not in the journey's list.
        String calling_activity =String.format("%s;%d;%d", MapDataCache.getInstance().tripState.tripRouteInfo.id,
                MapDataCache.getInstance().tripState.tripRouteInfo.trips.indexOf(MapDataCache.getInstance().tripState.trip),
                MapDataCache.getInstance().tripState.selectedSegment);
        args.putString("CALLING_ACTIVITY", calling_activity);
        dialog.setArguments(args);
        dialog.feedbackListener = this;
        // The dialog is shown through the activity's support fragment manager and tagged with its
        // class name.
        dialog.show(getActivity().getSupportFragmentManager(), QualityFeedbackDialog.class.getName());

    }

    /**
     * Each call to getAmazingView inflates a new row and ignores convertView, so rows are never
     * reused.
     */
    public class SegmentAdapter extends ListPagedAdapter<Segment> {
        // owning fragment, used by the segment click listeners
        final DirectionsFragment fragment = DirectionsFragment.this;

        public SegmentAdapter(Pair<Integer, ArrayList<Segment>> items) {
            super(items);
        }

        /**
         * Left empty because onActivityCreated already supplies every segment.
         */
        @Override
        public void onNextPageRequested(int index) {

        }

        /**
         * Segment types 2, 16 and 32 use the vehicle layout; every other type uses the plain item
         * layout. Types outside the switch, for example 0, get that layout with no icon or text
         * bound.
         */
        @Override
        public View getAmazingView(int position, View convertView, ViewGroup parent) {
            Segment value = items.get(position);
            View result = null;
            int layout = 0;
            // next is the segment after this one, or null on the last row. bindSegmentActions uses
            // it to choose between reaching a stop and reaching the destination.
            Segment next = null;
            int id = value.getType();
            if(id == 1) {
                layout = R.layout.trip_details_item;
                result = getActivity().getLayoutInflater().inflate(layout, null);
            }
            else if((id == 2)
                    || (id == 16)
                    || (id == 32)) {
                layout = R.layout.trip_details_vehicle_item;
                result = getActivity().getLayoutInflater().inflate(layout, null);
            }
            else {
                layout = R.layout.trip_details_item;
                result = getActivity().getLayoutInflater().inflate(layout, null);
            }

            // With three segments, rows 0 and 1 get a next segment and row 2 does not.
            if(position + 1 < getCount()) {
                next = (Segment) getItem(position + 1);
            }

            String label = "";
            ImageView icon = (ImageView)result.findViewById(R.id.segmentIcon);
            // The click listeners read this id back as the segment index, so it must match the row
            // position.
            result.setId(position);
            // Types 1, 4, 8 and 64 are bound by bindSegmentActions using a verb template. Types 2,
            // 16 and 32 are bound by bindSegmentDetails from the segment's stop.
            switch(id) {
                case 1:
                    icon.setImageResource(R.drawable.segment_foot);
                    // The label is later used as a format string, and its placeholder receives the
                    // reach-stop or reach-location text.
                    label = getString(R.string.directions__action_walk);
                    bindSegmentActions(value, next, label, result);
                    break;

                case 2:
                    icon.setImageResource(R.drawable.segment_underground);
                    bindSegmentDetails(value, result);
                    break;

                case 4:
                    icon.setImageResource(R.drawable.segment_car);
                    label = getString(R.string.directions__action_drive);
                    bindSegmentActions(value, next, label, result);
                    break;

                case 8:
                    icon.setImageResource(R.drawable.segment_bicycle);
                    label = getString(R.string.directions__action_ride);
                    bindSegmentActions(value, next, label, result);
                    break;

                case 16:
                    icon.setImageResource(R.drawable.segment_train);
                    bindSegmentDetails(value, result);
                    break;

                case 32:
                    icon.setImageResource(R.drawable.segment_bus);
                    bindSegmentDetails(value, result);
                    break;

                case 64:
                    icon.setImageResource(R.drawable.segment_taxi);
                    label = getString(R.string.directions__action_drive);
                    bindSegmentActions(value, next, label, result);
                    break;
            }

            return result;
        }

        /**
         * Fills in a walk, drive, bike or taxi row. It sets the action text, the duration and the
         * optional turn list, then wires the feedback button and the tap-to-map handler.
         */
        public void bindSegmentActions(Segment value, Segment next, String action, final View view) {
            TextView actionTextView = (TextView)view.findViewById(R.id.trip_item__action_lbl);

            // If a next segment exists but has no stop, the action text is left as the layout
            // defines it. On the last row the text names the trip's destination from
            // tripRouteInfo.to.
            if(next != null) {
                if(next.getStop() != null) {
                    String action1 = String.format(action, String.format(getString(R.string.directions__action_reach_stop), next.getStop().getFromStop()));
                    actionTextView.setText(action1);
                }
            }
            else {
                String action1 = String.format(action, String.format(getString(R.string.directions__action_reach_location), MapDataCache.getInstance().tripState.tripRouteInfo.to.getName()));
                actionTextView.setText(action1);
            }

            // -1 means no duration, and the label is only made visible when a duration is known.
            // The division truncates, so 150 becomes 2.
            int duration = value.getDuration();
            if(duration != -1) {
                TextView textView = (TextView)view.findViewById(R.id.trip_item__duration_lbl);
                textView.setVisibility(View.VISIBLE);
                duration /= 60;
                textView.setText(String.format(getString(R.string.directions__duration), duration));
            }

            // turn by turn indications
            if (turnByTurnEnabled && value.getPaths() != null && value.getPaths().size() > 0) {
                // Each of the listed types is one that getAmazingView sends to this method.
                if (value.getType() == 8 ||
                        value.getType() == 4 ||
                        value.getType() == 64 ||
                        value.getType() == 1) {
                    LinearLayout turn_by_turn = (LinearLayout) view.findViewById(R.id.trip_item__turn_by_turn);
                    // Clears the container before adding one item per path, so binding the row
                    // twice does not duplicate entries.
                    turn_by_turn.removeAllViews();
                    for (JourneyPath path : value.getPaths()) {
                        LayoutInflater li = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View item = li.inflate(R.layout.turn_by_turn_indication_item, null);

                        // A null path still adds an inflated item, but that item has no text or
                        // icon set.
                        if (path != null) {
                            TextView action_lbl = (TextView) item.findViewById(R.id.turn_by_turn_indication_item__action_lbl);
                            ImageView manoeuvreIcon = (ImageView) item.findViewById(R.id.manoeuvreIcon);
                            String action_template = "";
                            // -1 means the path has no distance, and the distance label is not
                            // shown.
                            if (path.getDistance() != -1) {
                                TextView distance_lbl = (TextView) item.findViewById(R.id.turn_by_turn_indication_item__distance_lbl);
                                distance_lbl.setVisibility(View.VISIBLE);
                                distance_lbl.setText(String.format(getString(R.string.directions__distance), path.getDistance()));
                            }
                            // Real-time code 1 uses the path's own name after the turn. Other
                            // codes use the road-class label from getRoadClassLabel. The format
                            // takes four values: turn, "and continue" or "on", then road text,
                            // with unused slots given "".
                            if (path.getRealTimeCode() == 1) {
                                action_template = path.isMultiCarrier() ? String.format(getString(R.string.directions__action),getTurnLabel(path.getMode()),
                                        getString(R.string.directions__and_continue), getString(R.string.directions__on), path.getName() ) : String.format(getString(R.string.directions__action),getTurnLabel(path.getMode()),
                                        getString(R.string.directions__on), path.getName(),"" );
                            } else {
                                // When the road-class label is empty, only the turn label and the
                                // optional "and continue" are filled in.
                                if (!getRoadClassLabel(path.getRealTimeCode()).equals("")) {
                                    action_template = path.isMultiCarrier() ? String.format(getString(R.string.directions__action),getTurnLabel(path.getMode()),
                                            getString(R.string.directions__and_continue), getString(R.string.directions__on), getRoadClassLabel(path.getRealTimeCode()) ) : String.format(getString(R.string.directions__action),getTurnLabel(path.getMode()),
                                            getString(R.string.directions__on), getRoadClassLabel(path.getRealTimeCode()),"" );
                                } else {
                                     action_template = path.isMultiCarrier() ? String.format(getString(R.string.directions__action),getTurnLabel(path.getMode()),
                                             getString(R.string.directions__and_continue), "","" ) : String.format(getString(R.string.directions__action),getTurnLabel(path.getMode()),
                                             "", "","" );
                                }
                            }
                            // trim removes the spaces left behind by the empty slots at the end.
                            action_template = action_template.trim();
                            action_lbl.setText(action_template);
                            // Uses the same mode codes as getTurnLabel, so mode 4 shows the
                            // slight-right icon next to the slight-right text. An unknown mode
                            // falls back to the bicycle drawable.
                            switch(path.getMode()){
                                case 8:manoeuvreIcon.setImageResource(R.drawable.slight_left); break;
                                case 4: manoeuvreIcon.setImageResource(R.drawable.slight_right); break;
                                case 0: manoeuvreIcon.setImageResource(R.drawable.straight); break;
                                case 2: manoeuvreIcon.setImageResource(R.drawable.left); break;
                                case 1: manoeuvreIcon.setImageResource(R.drawable.right); break;
                                case 32: manoeuvreIcon.setImageResource(R.drawable.sharp_left); break;
                                case 16: manoeuvreIcon.setImageResource(R.drawable.sharp_right); break;
                                case 64: manoeuvreIcon.setImageResource(R.drawable.keep_left); break;
                                case 128: manoeuvreIcon.setImageResource(R.drawable.keep_right); break;
                                case 256: manoeuvreIcon.setImageResource(R.drawable.u_turn); break;
                                default:  manoeuvreIcon.setImageResource(R.drawable.segment_bicycle); break;
                            }
                        }

                        turn_by_turn.addView(item);
                    }
                    turn_by_turn.setVisibility(View.VISIBLE);
                }
            }

            RelativeLayout layout;
            // When the city has a JPQualityFeedback source, the feedback container becomes visible
            // and the map tap moves to the inner segment container, which keeps the two touch
            // targets apart. Otherwise the whole row, which must then be a RelativeLayout, is the
            // tap target.
            if(AppState.getInstance(getActivity()).getCurrentCity().findSource("JPQualityFeedback") != null) {
                RelativeLayout actionContainer = (RelativeLayout) view.findViewById(R.id.trip_details_item__action_container);
                actionContainer.setVisibility(View.VISIBLE);
                actionContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stores the row position so that showCallingActivityDialog can include it
                        // in the string it sends.
                        MapDataCache.getInstance().tripState.selectedSegment = view.getId();
                        onFeedbackRequested(DirectionsFragment.this);
                    }
                });
                layout = (RelativeLayout) view.findViewById(R.id.trip_details_item__segment_container);
            }
            else {
                layout = (RelativeLayout) view;
            }

            // The click is read at tap time, so the cached trip must still be the one this row was
            // built from.
            if (showPathPoligon){
                layout.setBackgroundResource(R.drawable.selected_list_item_bg);
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // If the segment has no polygon, the map centers on the current city's
                        // location instead.
                        PathPoligon poligon = MapDataCache.getInstance().tripState.trip.getSegments().get(view.getId()).getPolygon();
                        LatLng center = AppState.getInstance(new DirectionsFragment().getActivity()).getCurrentCity().location;
                        if(poligon != null) {
                            // Encoded points are pipe-separated "x,y" pairs, and the first pair is
                            // read with the second value as latitude. For "11.3,44.5|…" the center
                            // becomes LatLng(44.5, 11.3).
                            String[] items = poligon.getEncodedPoints().split("\\|");
                            String[] coords = items[0].split(",");
                            center = new LatLng(Double.parseDouble(coords[1]), Double.parseDouble(coords[0]));
                        }
                        // Zoom 17 with bearing 0 and tilt 0 is stored in MapDataCache for the map
                        // screen to use; the map is not moved from here.
                        float zoomLevel = 17;
                        MapDataCache.getInstance().cameraPosition = new CameraPosition(center, zoomLevel, 0, 0);
                        if (segmentListener != null) {
                            segmentListener.onSegmentSelected( view.getId());
                        }

                    }

                });

            }
        }

        /**
         * Fills in a transit row from the segment's stop, which must be non-null. It sets the
         * boarding text, stops, direction and departure and arrival times, then wires feedback and
         * the row tap.
         */
        public void bindSegmentDetails(Segment value, View view) {
            TextView actionTextView = (TextView)view.findViewById(R.id.trip_item__action_lbl);
            TextView fromTextView = (TextView)view.findViewById(R.id.trip_item__from_lbl);
            TextView directionTextView = (TextView)view.findViewById(R.id.trip_item__direction_lbl);
            TextView departureTimeTextView = (TextView)view.findViewById(R.id.trip_item__departure_time_lbl);
            TextView getOnTextView = (TextView)view.findViewById(R.id.trip_item__get_on);
            String action = "";

            // A towards value that is null, "" or the literal "null" counts as missing. In that
            // case only the get-on text is shown, without the separator and towards parts.
            if(value.getStop().getTowards() != null && !value.getStop().getTowards().equals("") && !value.getStop().getTowards().equals("null")) {
                String getOn = String.format(getString(R.string.directions__action_get_on), value.getStop().getLine());
                String separator = getString(R.string.directions__action_separator);
                String towards = String.format(getString(R.string.directions__action_towards), value.getStop().getTowards());
                action = getOn + separator + towards;
            }
            else {
                action = String.format(getString(R.string.directions__action_get_on), value.getStop().getLine());
            }
            actionTextView.setText(action);
            // Only the vehicle layout may have this view, so a missing view is skipped.
            if(getOnTextView != null) {
                getOnTextView.setText(String.format(getString(R.string.directions__action_get_on), value.getStop().getLine()));
            }

            fromTextView.setText(Html.fromHtml(String.format(getString(R.string.directions__from), value.getStop().getFromStop())));
            // The direction label follows the same missing-value rule as towards and is hidden
            // when there is no value.
            if(value.getStop().getDirection() != null && !value.getStop().getDirection().equals("") && !value.getStop().getDirection().equals("null")) {
                directionTextView.setText(String.format(getString(R.string.directions__direction), value.getStop().getDirection()));
            }
            else {
                directionTextView.setVisibility(View.GONE);
            }
            // Uses the device locale's short time style for both departure and arrival.
            DateFormat dfFrom = DateFormat.getTimeInstance(DateFormat.SHORT);
            departureTimeTextView.setText(String.format(getString(R.string.directions__departure_time), dfFrom.format(value.getStop().getDepartureTime())));

            TextView getOffTextView = (TextView)view.findViewById(R.id.trip_item__get_off_lbl);
            TextView arrivalTimeTextView = (TextView)view.findViewById(R.id.trip_item__arrival_time_lbl);
            getOffTextView.setText(String.format(getString(R.string.directions__get_off), value.getStop().getToStop()));
            arrivalTimeTextView.setText(String.format(getString(R.string.directions__arrival_time), dfFrom.format(value.getStop().getArrivalTime())));

            // The feedback tap is handled by SegmentViewClickListener, which records this row's id
            // before opening the dialog.
            if(AppState.getInstance(getActivity()).getCurrentCity().findSource("JPQualityFeedback") != null) {
                RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.trip_item__action_container);
                layout.setVisibility(View.VISIBLE);
                layout.setOnClickListener(new SegmentViewClickListener(this, view));
            }

            // The whole row is clickable when either map display or schedules is on.
            // SegmentClickListener decides at tap time which of the two to offer.
            boolean showSchedules = getResources().getBoolean(R.bool.parameters__show_schedules_in_directions);
            if (showPathPoligon || showSchedules){
                view.setOnClickListener(new SegmentClickListener(this, showSchedules));


            }
        }

    }
    /**
     * Turns a road-class code into a label. Several codes share one label, for example 13, 14, 21
     * and 23 are all cycle ways, and any unlisted code gets the generic unknown label.
     */
    public final String getRoadClassLabel(int id) {
        String result;
        switch(id) {
            case 4:
                result = getString(R.string.directions__mrc_motorway);
                break;

            case 5:
                result = getString(R.string.directions__mrc_motorway_link);
                break;

            case 15:
            case 22:
                result = getString(R.string.directions__mrc_pedestrian_way);
                break;

            case 13:
            case 14:
            case 21:
            case 23:
                result = getString(R.string.directions__mrc_cycle_way);
                break;

            case 3:
                result = getString(R.string.directions__mrc_foot_tunnel);
                break;

            case 2:
                result = getString(R.string.directions__mrc_foot_bridge);
                break;

            case 12:
            case 17:
                result = getString(R.string.directions__mrc_bridleway);
                break;
            case 18:
            case 19:
                result = getString(R.string.directions__mrc_footway);
                break;
            case 20:
                result = getString(R.string.directions__mrc_steps);
                break;
            case 10:
                result = getString(R.string.directions__mrc_parking_aisle);
                break;

            default:
                //No action needed, just display the generic label
                result = getString(R.string.directions__mrc_unknown);
                break;
        }

        return result;
    }

    /**
     * Can arrive off the UI thread, so the toast is posted with runOnUiThread. If the fragment is
     * no longer attached to an activity, the reply is dropped.
     */
    @Override
    public void onJsonResponse(final JSONObject value) {
        // The activity is captured once so the runnable shows its toast with that same activity
        // even if the fragment detaches later.
        final android.app.Activity activity = getActivity();
        if (activity == null)
            return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String feedback;
                    // If SendJpdataFeedbackResult is missing or not a boolean, the call throws and
                    // the not-sent toast is shown.
                    if(value != null && value.getBoolean("SendJpdataFeedbackResult")) {
                        feedback = activity.getString(R.string.global__feedback_sent);
                    }
                    else {
                        feedback = activity.getString(R.string.global__feedback_not_sent);
                    }

                    Toast.makeText(activity, feedback, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    // A JSON error or any other failure still tells the user the feedback was not
                    // sent.
                    e.printStackTrace();
                    Toast.makeText(activity, activity.getString(R.string.global__feedback_not_sent), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Turn codes are single bits from 1 to 256, plus 0 for straight. Any other value gives "???",
     * which then appears in the turn-by-turn text.
     */
    public final String getTurnLabel(int id) {
        String result;
        switch(id) {
            case 0:
                result = getString(R.string.directions__straight);
                break;

            case 1:
                result = getString(R.string.directions__right);
                break;

            case 2:
                result = getString(R.string.directions__left);
                break;

            case 4:
                result = getString(R.string.directions__slight_right);
                break;

            case 8:
                result = getString(R.string.directions__slight_left);
                break;

            case 16:
                result = getString(R.string.directions__sharp_right);
                break;

            case 32:
                result = getString(R.string.directions__sharp_left);
                break;

            case 64:
                result = getString(R.string.directions__keep_left);
                break;

            case 128:
                result = getString(R.string.directions__keep_right);
                break;

            case 256:
                result = getString(R.string.directions__u_turn);
                break;

            default:
                result = "???";
                break;

        }

        return result;
    }

}
