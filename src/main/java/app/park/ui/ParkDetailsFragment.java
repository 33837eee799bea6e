/*
 * Shows a park's details in a dialog, with optional action buttons that depend on the services the
 * current city offers and on the activity that opened it. onCreateView inflates the layout into
 * mParent, and onActivityCreated and showParkDetails then fill it. When the city has
 * DynamicParking and the park's rating count is not -1, the labels are drawn only after
 * ParkUpdateTask returns fresh data; otherwise they are drawn at once. The directions button opens
 * a BookmarkDialogs picker whose onPlaceSelected callback calls requestJourney, which puts a
 * RequestInfo into the shared MapDataCache trip state and then opens the directions settings
 * dialog. onDestroy cancels the refresh task held in parkListLoadTask.
 */
package app.park.ui;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;

import app.map.AppState;
import app.map.BookmarkDialogs;
import app.map.DialogTitleFragment;
import app.data.JsonListener;
import app.data.MapDataCache;
import app.data.NamedLatLng;
import app.data.ServiceNames;
import app.park.tasks.ParkLoadTask;
import app.database.PoiBookmarkAdapter;
import app.directions.ui.DirectionsSettingsDialog;
import app.gms.parcel.MapHelper;
import app.usernotification.UserNotificationDialog;

import it.zalledor.free2move.BookmarksHome;
import it.zalledor.free2move.Home;
import it.zalledor.free2move.business.directions.JourneyLocation;
import it.zalledor.free2move.business.directions.RequestInfo;
import it.zalledor.free2move.business.park.Park;
import it.zalledor.free2move.park.ParkMapActivity;
import it.zalledor.temporealeataf.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Dialog with one park's details and buttons for map, bookmark, directions and feedback. The park
 * comes from MapDataCache.parks.current, not from the arguments, so that must be set before the
 * dialog is shown.
 */
public class ParkDetailsFragment extends DialogTitleFragment implements JsonListener {

    /**
     * Root view inflated in onCreateView; it is null until then, so onActivityCreated,
     * showParkDetails and the task callbacks all rely on onCreateView having run first.
     */
    public View mParent = null;
    /**
     * Set from MapDataCache.parks.current in onActivityCreated; a successful refresh copies the
     * new values into this same object rather than replacing it.
     */
    public Park park;
    /**
     * Starts true; only the PagedParks service's Bookmarks parameter can turn the bookmark button
     * off.
     */
    public boolean showBookmarks = true;
    /**
     * Class name from the CALLING_ACTIVITY argument, or null; it decides whether the map and
     * bookmark buttons appear.
     */
    public String callingActivity = null;
    public BookmarkDialogs directionsPicker;
    /**
     * Filled only when the directions button is clicked, just before the picker opens;
     * requestJourney indexes it with the picker's option.
     */
    public String[] directionTypes;
    public boolean showDirections = false;
    /**
     * The request most recently built by requestJourney, also stored in the shared trip state.
     */
    public RequestInfo journey;
    /**
     * Latest refresh task, kept so that a new refresh click or onDestroy can cancel it.
     */
    public ParkUpdateTask parkListLoadTask;

    /**
     * Builds a RequestInfo from the picked place and this park, stores it in the shared trip state
     * and opens DirectionsSettingsDialog. The text at directionTypes[direction] is compared with
     * entries 0 and 1 of the directions array; any other entry leaves the request with no type,
     * origin or destination set here, yet it is still stored and the dialog still opens. Any
     * exception, for example a null city service or a bad index, drops the request without any
     * message.
     */
    public void requestJourney(String dest, LatLng location, int direction) {

        try {

            journey = new RequestInfo();

            // requestType è una maschera di bit che indica la tipologia di viaggio fornita
            int requestType = 15;

            // The journeyPlanner service's TransportModalityType parameter replaces the default
            // mask of 15, which has every bit tested below (1, 4 and 8) set; a non-numeric value
            // throws NumberFormatException and ends in the outer catch.
            if (AppState.getInstance(getActivity().getApplicationContext()).getCurrentCity().getService(ServiceNames.journeyPlanner).getParameter("TransportModalityType") != null) {
                requestType = Integer.parseInt(AppState.getInstance(getActivity().getApplicationContext()).getCurrentCity().getService(ServiceNames.journeyPlanner).getParameter("TransportModalityType").value);
            }

            if (directionTypes[direction].equals(getResources().getStringArray(R.array.directions__get_directions_from_to_array)[0])) {
                // route from the selected place to location

                if ((requestType & 8) > 0) {
                    // Only bit 8 counts in this branch: a mask of 12 gives type 8, while a mask of
                    // 3 leaves the type as RequestInfo created it.
                    journey.setRequestType(8);
                }

                // The origin comes from AppState.selectedPoi only when AppState is ready;
                // otherwise the request gets a destination but no origin here.
                if (AppState.getInstance(getActivity()).ready) {

                    journey.setOrigin(new JourneyLocation(
                            AppState.getInstance(getActivity()).selectedPoi.position,
                            AppState.getInstance(getActivity()).selectedPoi.label));
                }

                journey.setDestination(new JourneyLocation(location, dest));
            } else {

                if (directionTypes[direction].equals(getResources().getStringArray(R.array.directions__get_directions_from_to_array)[1])) {
                    // route from this park to the selected place

                    if ((requestType & 4) > 0) {
                        // The type is built by adding: with mask 15, bit 4 sets 4 and bit 1 then
                        // adds 1, giving 5; with mask 1 alone, 1 is added to whatever type
                        // RequestInfo started with.
                        journey.setRequestType(4);
                    }
                    if ((requestType & 1) > 0) {
                        journey.setRequestType(journey.getRequestType() + 1);
                    }

                    // The park is always the origin in this branch; the destination is set only
                    // when AppState is ready.
                    journey.setOrigin(new JourneyLocation(park.getLocation(), park.getName()));
                    if (AppState.getInstance(getActivity()).ready) {
                        journey.setDestination(new JourneyLocation(
                                AppState.getInstance(getActivity()).selectedPoi.position,
                                AppState.getInstance(getActivity()).selectedPoi.label));
                    }
                }
            }

            // The new dialog gets no arguments, so this shared trip state is the only way shown
            // here for the request to reach it; it is stored before the dialog is shown.
            MapDataCache.getInstance().tripState.requestInfo = journey;

            DirectionsSettingsDialog dialog = new DirectionsSettingsDialog();
            dialog.show(getFragmentManager(), DirectionsSettingsDialog.class.getName());
        } catch (Exception e) {
            // the journey request is dropped on failure
        }
    }

    /**
     * Runs after onCreateView, so both getDialog() and mParent exist. It reads the current park,
     * then either starts a refresh or draws the details at once. After that it shows each optional
     * button (refresh, map, bookmark, directions, quality feedback, new data, user notification)
     * only when its city service or calling-activity condition holds; a hidden button keeps the
     * layout's own visibility.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        setHasOptionsMenu(true);

        Bundle args = getArguments();

        // Read from the shared cache, not from args; the title on the next line and everything
        // after it use this object.
        park = MapDataCache.getInstance().parks.current;

        getDialog().setTitle(park.getName());
        getDialog().setCanceledOnTouchOutside(true);

        ((TextView) getDialog().findViewById(android.R.id.title)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.park, 0, 0, 0);
        ((TextView) getDialog().findViewById(android.R.id.title)).setCompoundDrawablePadding(getResources().getInteger(R.integer.parameters__dialog_icon_padding));

        // Routes the place chosen in the options dialog, with the chosen option index, into
        // requestJourney.
        directionsPicker = new BookmarkDialogs(getActivity()) {
            @Override
            public void onPlaceSelected(String name, LatLng location, int option) {
                requestJourney(name, location, option);
            }
        };

        // showParkDetails uses this same condition to choose the realtime capacity text. When it
        // holds, the details are drawn only by ParkUpdateTask.onPostExecute; when it fails, no
        // task runs and the details are drawn at once.
        if (AppState.getInstance(getActivity().getApplicationContext()).getCurrentCity().getService("DynamicParking") != null
                && park.getRatingCount() != -1) {
            parkListLoadTask = new ParkUpdateTask();
            parkListLoadTask.execute();

            // The refresh button is made visible only in the realtime case, so static parks never
            // show it.
            ImageView refresh = (ImageView) getDialog().findViewById(R.id.park_details__refresh);
            refresh.setVisibility(View.VISIBLE);
            refresh.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        // Each click cancels the previous task before replacing the field, so
                        // onDestroy has only the latest task to cancel.
                        if (parkListLoadTask != null) {
                            parkListLoadTask.cancel(true);
                        }
                        parkListLoadTask = new ParkUpdateTask();
                        parkListLoadTask.execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } else {

            showParkDetails();
        }

        if (AppState.getInstance(getActivity().getApplicationContext()).getCurrentCity().getService("PagedParks").getParameter("Bookmarks") != null) {
            // Boolean.parseBoolean returns true only for "true" in any letter case, so any other
            // value, such as "yes", hides the bookmark button.
            showBookmarks = Boolean.parseBoolean(AppState.getInstance(getActivity().getApplicationContext()).getCurrentCity().getService("PagedParks").getParameter("Bookmarks").value);
        }

        if (args != null && args.getString("CALLING_ACTIVITY") != null) {
            callingActivity = args.getString("CALLING_ACTIVITY");
        }

        // The map button appears when the inherited hasTwoPanes flag is off, or when the dialog was
        // opened from BookmarksHome or Home.
        if (!hasTwoPanes || callingActivity != null && (callingActivity.equalsIgnoreCase(BookmarksHome.class.getName()) || callingActivity.equalsIgnoreCase(Home.class.getName()))) {
            ImageView imageMap = (ImageView) getDialog().findViewById(R.id.park_details__map);
            imageMap.setVisibility(View.VISIBLE);
            imageMap.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        AppState.getInstance(getActivity()).selectedPoi =
                                new NamedLatLng(park.getLocation(), park.getName());
                        MapDataCache.getInstance().parks.current = park;

                        Intent intent = new Intent(ParkDetailsFragment.this.getActivity(), ParkMapActivity.class);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        // The null test on callingActivity comes first, so equalsIgnoreCase is never called on
        // null; the button is hidden when bookmarks are off or the dialog was opened from
        // BookmarksHome.
        if (showBookmarks && (callingActivity == null || callingActivity != null && !callingActivity.equalsIgnoreCase(BookmarksHome.class.getName()))) {

            ImageView imageBookmark = (ImageView) getDialog().findViewById(R.id.park_details__bookmarks);
            imageBookmark.setVisibility(View.VISIBLE);
            Cursor poiCursor = null;
            boolean isBookmarked = false;
            PoiBookmarkAdapter poiBookmarkAdapter = new PoiBookmarkAdapter(getActivity());

            try {
                poiBookmarkAdapter.open();

                // fetchPoi gets the park id and 1, the same 1 that showAddBookmarkDialog receives
                // below, so the lookup and the insert use the same value.
                poiCursor = poiBookmarkAdapter.fetchPoi(park.getId(), 1);

                int poiCount = poiCursor.getCount();

                if (poiCount != 0) {
                    isBookmarked = true;
                }
            } catch (Exception e) {
                // a failed lookup counts as not bookmarked
            } finally {
                // The cursor and the database are closed in finally, so both are released even
                // when open or the query throws.
                if (poiCursor != null) {
                    poiCursor.close();
                }

                poiBookmarkAdapter.database.close();
            }

            // A park already bookmarked gets a grey icon and no click listener, so it cannot be
            // added a second time from this dialog.
            if (isBookmarked) {
                imageBookmark.setColorFilter(Color.GRAY);
            } else {
                imageBookmark.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            directionsPicker.showAddBookmarkDialog(park.getId(),
                                    park.getName(), 1, park.getLocation());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }

        // The conditional operator binds more loosely than ||, so the whole disjunction is its
        // condition: the result is false when the plan_a_journey_by_string flag is true or there
        // is no journeyPlanner service, and true only when the flag is false and the service
        // exists.
        showDirections = getResources().getBoolean(R.bool.parameters__plan_a_journey_by_string)
                || AppState.getInstance(getActivity().getApplicationContext())
                .getCurrentCity().getService(ServiceNames.journeyPlanner) == null ? false
                : true;

        if (showDirections) {
            ImageView imageDirections = (ImageView) getDialog().findViewById(R.id.park_details__directions);
            imageDirections.setVisibility(View.VISIBLE);
            imageDirections.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Filled here, just before the picker opens, so requestJourney has labels
                        // to compare the picked option against.
                        directionTypes = getResources().getStringArray(R.array.directions__get_directions_from_to_array);

                        directionsPicker.showPoiOptionsDialog(park.getName(), park.getLocation());
                    }

                    catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

        }

        if (AppState.getInstance(getActivity().getApplicationContext()).getCurrentCity().getService("ParkQualityFeedback") != null) {
            // These feedback buttons are looked up in mParent, while the earlier buttons are
            // looked up in getDialog().
            mParent.findViewById(R.id.park_details__qod).setVisibility(View.VISIBLE);
            mParent.findViewById(R.id.park_details__qod).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ParkQualityDialog dialog = new ParkQualityDialog();

                    Bundle parameters = new Bundle();
                    // The park id is sent under the CALLING_ACTIVITY key, the same key that this
                    // fragment reads from its own arguments as a class name.
                    parameters.putString("CALLING_ACTIVITY", park.getId());
                    dialog.setArguments(parameters);

                    // Setting this fragment as the listener lets the dialog's result come back to
                    // this JsonListener.
                    dialog.feedbackListener = ParkDetailsFragment.this;
                    dialog.show(getActivity().getSupportFragmentManager(), ParkQualityDialog.class.getName());
                }
            });
        }

        if (AppState.getInstance(getActivity().getApplicationContext()).getCurrentCity().getService("ParkUserFeedback") != null) {
            mParent.findViewById(R.id.park_details__add).setVisibility(View.VISIBLE);
            mParent.findViewById(R.id.park_details__add).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ParkNewDataDialog dialog = new ParkNewDataDialog();

                    dialog.listener = ParkDetailsFragment.this;
                    dialog.show(getActivity().getSupportFragmentManager(), ParkNewDataDialog.class.getName());
                }
            });
        }

        // Shown only when the city has UserNotificationInsert and IdFilter contains 3, the same 3
        // passed below as USER_NOTIFICATION_SERVICE_ID.
        if (AppState.getInstance(getActivity().getApplicationContext()).getCurrentCity().getService("UserNotificationInsert") != null && app.map.task.service.IdFilter.contains(3)) {

            mParent.findViewById(R.id.park_details__usernotification).setVisibility(View.VISIBLE);
            mParent.findViewById(R.id.park_details__usernotification).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    UserNotificationDialog dialog = new UserNotificationDialog();
                    Bundle args = new Bundle();
                    args.putInt("USER_NOTIFICATION_SERVICE_ID", 3);
                    args.putString("USER_NOTIFICATION_OBJECT_ID", park.getId());
                    args.putString("USER_NOTIFICATION_OBJECT_NAME", park.getName());
                    dialog.setArguments(args);

                    dialog.show(getActivity().getSupportFragmentManager(), ParkDetailDialog.class.getName());
                }
            });
        }
    }

    /**
     * Called when a refresh returns null; it shows the no-network dialog and does not redraw, so
     * the earlier labels stay as they were.
     */
    public static void reloadDetails(ParkDetailsFragment parkDetailsFragment) {
        parkDetailsFragment.showNoNetworkDialog();
    }

    /**
     * Refresh task for this park. The constructor reads the DynamicParking URL, the POST-method
     * flag and MapHelper.hashWithTimeBucket of the authentication string resource, so building it
     * needs the fragment's activity and resources.
     */
    public class ParkUpdateTask extends ParkLoadTask {

        public ParkUpdateTask() {

            super(ParkDetailsFragment.this.park,
                    AppState.getInstance(ParkDetailsFragment.this.getActivity()).getCurrentCity().getService("DynamicParking").url,
                    ParkDetailsFragment.this.getResources().getBoolean(
                            R.bool.parameters__use_post_method),
                    MapHelper.hashWithTimeBucket(ParkDetailsFragment.this.getString(R.string.parameters__authentication_password)));
        }

        /**
         * Hides the loading row, then either merges the fresh park into the cache and redraws, or
         * on null shows the no-network dialog.
         */
        @Override
        public void onPostExecute(Park result) {
            Park updatedPark = (Park) result;

            LinearLayout pb = (LinearLayout) mParent.findViewById(R.id.park_details__loading);

            if (pb != null) {
                pb.setVisibility(View.GONE);
            }

            if (updatedPark != null) {
                // keep the parks array updated

                ArrayList cachedParks = (ArrayList) MapDataCache.getInstance().parks.result.second;

                int index = cachedParks.indexOf(park);

                // If the park is not in the cached list, neither the list nor the shown park
                // changes, but showParkDetails below still redraws it with the old values.
                if (index != -1) {
                    cachedParks.set(index, updatedPark);

                    // copy the fresh values onto the park shown by this dialog
                    park.setCount(updatedPark.getCount());
                    park.setFreeSlots(updatedPark.getFreeSlots());
                    park.setEnabled(updatedPark.getEnabled());
                    park.setRatingCount(updatedPark.getRatingCount());
                    park.setTimeTable(updatedPark.getTimeTable());
                    park.setToll(updatedPark.getToll());
                    park.setType(updatedPark.getType());
                    park.setDate(updatedPark.getDate());
                }

                showParkDetails();

            } else {
                reloadDetails(ParkDetailsFragment.this);
            }
        }

        /**
         * Shows the loading row before the request; onPostExecute hides it again. The null checks
         * in both methods let a layout without that row pass without a crash.
         */
        @Override
        public void onBeforeLoad() {
            LinearLayout pb = (LinearLayout) mParent.findViewById(R.id.park_details__loading);

            if (pb != null) {
                pb.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Inflates the layout once and keeps it in mParent; every later findViewById on mParent
     * depends on this having run.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mParent = inflater.inflate(R.layout.king_park_details, container, false);

        return mParent;
    }

    /**
     * Fills the labels from park and may run again after each refresh. Labels whose data is absent
     * are hidden, for example a null getTimeTable or a type of 0.
     */
    public void showParkDetails() {
        ((TextView) getDialog().findViewById(android.R.id.title)).setCompoundDrawablesWithIntrinsicBounds(MapHelper.getParkPushpin(park.getType(), park.getStatus()), 0, 0, 0);

        String capacityLabel;

        // realtime availability only with the dynamic parking service
        if (AppState.getInstance(getActivity().getApplicationContext())
                .getCurrentCity().getService("DynamicParking") != null
                && park.getRatingCount() != -1) {
            // The realtime text takes the rating count first and the total count second, so a
            // rating count of 12 and a count of 80 fill its two placeholders in that order.
            capacityLabel = String.format(getString(R.string.park__capacity),
                    park.getRatingCount(),
                    park.getCount());
        } else {
            capacityLabel = String.format(getString(R.string.park__capacity_no_realtime),
                    park.getCount());
        }

        ((TextView) mParent.findViewById(R.id.park_details__capacity_lbl)).setText(capacityLabel);

        if (park.getTimeTable() != null) {
            mParent.findViewById(R.id.park_details__tariffs_lbl).setVisibility(View.VISIBLE);

            ((TextView) mParent.findViewById(R.id.park_details__tariffs_lbl)).setText(park
                    .getTimeTable());
        }

        if (park.getType() != 0) {
            mParent.findViewById(R.id.park_details__type_lbl).setVisibility(View.VISIBLE);

            ((TextView) mParent.findViewById(R.id.park_details__type_lbl))
                    .setText(MapHelper.getParkTypeString(park.getType()));
        }

        // Any value below 1, including 0 and negatives, hides the label; a value of 3 fills it
        // through park__disabled_capacity.
        if (park.getFreeSlots() < 1) {
            mParent.findViewById(R.id.park_details__disabled_capacity_lbl).setVisibility(View.GONE);
        } else {
            ((TextView) mParent.findViewById(R.id.park_details__disabled_capacity_lbl))
                    .setText(String.format(getString(R.string.park__disabled_capacity),
                            park.getFreeSlots()));
        }

        // getToll is a Boolean that may be null: null hides the label, and true or false picks the
        // available or unavailable text. getEnabled below drives the disabled-toilets label in the
        // same way.
        if (park.getToll() != null) {
            if (park.getToll()) {
                ((TextView) mParent.findViewById(R.id.park_details__toilets_lbl))
                        .setText(getString(R.string.park__toilets_available));
            } else {
                ((TextView) mParent.findViewById(R.id.park_details__toilets_lbl))
                        .setText(getString(R.string.park__toilets_unavailable));
            }
        } else {
            mParent.findViewById(R.id.park_details__toilets_lbl).setVisibility(View.GONE);
        }

        if (park.getEnabled() != null) {
            if (park.getEnabled()) {
                ((TextView) mParent.findViewById(R.id.park_details__disabled_toilets_lbl))
                        .setText(getString(R.string.park__toilets_available));
            } else {
                ((TextView) mParent.findViewById(R.id.park_details__disabled_toilets_lbl))
                        .setText(getString(R.string.park__toilets_unavailable));
            }
        } else {
            mParent.findViewById(R.id.park_details__disabled_toilets_lbl).setVisibility(View.GONE);
        }

        // hides updated time in case of static data service
        if (AppState.getInstance(getActivity().getApplicationContext())
                .getCurrentCity().getService("DynamicParking") != null
                && park.getRatingCount() != -1 && park.getDate() != null) {

            java.text.DateFormat dateFormat = DateFormat.getDateFormat(getActivity());

            // Formats the last-update time as a short date with a medium-length time in the
            // default locale.
            dateFormat = java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.SHORT,
                    java.text.DateFormat.MEDIUM);

            mParent.findViewById(R.id.park_details__last_update_lbl).setVisibility(View.VISIBLE);

            ((TextView) mParent.findViewById(R.id.park_details__last_update_lbl)).setText(String
                    .format(getString(R.string.global__last_update),
                            dateFormat.format(park.getDate())));
        }
    }

    /**
     * Handles a feedback submission result. The toast is posted through runOnUiThread, and nothing
     * is shown when the fragment no longer has an activity.
     */
    @Override
    public void onJsonResponse(final JSONObject json) {
        final android.app.Activity activity = getActivity();
        if (activity == null)
            return;
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    boolean success = false;

                    // isNull is true both for a missing key and for a JSON null, so either case
                    // counts as failure here.
                    if (!json.isNull("SendParkdataFeedbackResult")) {
                        success = json.getBoolean("SendParkdataFeedbackResult");
                    } else {
                        success = false;
                    }

                    // When both keys are present, SendParkingResult decides. When both are absent,
                    // the failure message is shown. A failed request (no reply) or a non-boolean
                    // value also shows it.
                    if (!json.isNull("SendParkingResult")) {
                        success = json.getBoolean("SendParkingResult");
                    }

                    String message;

                    if (success) {
                        message = ParkDetailsFragment.this.getString(R.string.global__feedback_sent);
                    } else {
                        message = ParkDetailsFragment.this
                                .getString(R.string.global__feedback_not_sent);
                    }

                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();

                } catch (Exception e) {
                    // Any error, such as a null json or a non-boolean value, ends here and shows
                    // the failure text through the activity captured before the Runnable was
                    // posted.
                    e.printStackTrace();
                    Toast.makeText(activity, activity.getString(R.string.global__feedback_not_sent), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        // Only the task held in the field is cancelled. Tasks started by earlier refresh clicks
        // were already cancelled when the next click replaced them.
        if(parkListLoadTask != null) {
            parkListLoadTask.cancel(true);
        }

        super.onDestroy();
    }
}
