/*
 * Lists the trips found for a journey request and reports the one the user picks. onCreateView
 * must build the list view before onActivityCreated fills it. onActivityCreated then shows trips
 * already cached in MapDataCache.tripState, or starts a TripSearchTask that later installs the
 * adapter and calls updateSummary. Clicking a row notifies the listener and then writes the trip
 * into the shared cache. The menu's bookmark item opens a name dialog whose confirmation goes to
 * BookmarkSaveListener.
 */
package app.directions.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.foound.widget.AmazingListView;

import app.data.MapDataCache;
import app.data.ResultListener;
import app.data.ServiceNames;
import app.gms.parcel.MapHelper;
import app.map.AmazingListFragment;
import app.map.AppState;
import app.request.directions.DirectionsTask;
import app.request.directions.JourneyResult;

import it.zalledor.free2move.business.directions.JourneyLocation;
import it.zalledor.free2move.business.directions.KingSegment;
import it.zalledor.free2move.business.directions.RequestInfo;
import it.zalledor.free2move.business.directions.Trip;
import it.zalledor.temporealeataf.R;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Displays the list of trips found for a journey request and lets the user choose one.
 */
public class TripListFragment extends AmazingListFragment {

    /**
     * Bookmark helper.
     */
    public StopPointLauncher bookmarkHelper;

    /**
     * Asynchronous task handling forecasting request.
     */
    public DirectionsTask requestTask;

    /**
     * Trip selection listener.
     */
    public OnTripSelectedListener tripSelectionListener = null;
    /**
     * Told of an automatic selection with the index, the full list and its size. Called for the
     * cached trip on restore, or for index 0 by TripSearchTask; the list row is checked only when
     * this is set.
     */
    public ResultListener<Trip> tripSelector = null;

    /**
     * Adapter for the list of trips.
     */
    public class TripAdapter extends ListPagedAdapter<Trip> {

        /**
         * The pair's first value is the total count, the second the trips themselves.
         */
        public TripAdapter(Pair<Integer, ArrayList<Trip>> result) {
            super(result);
        }

        @Override
        public View getAmazingView(int position, View convertView,
                ViewGroup parent) {

            // Every row is inflated fresh and convertView is ignored, so segment icons added below
            // never pile onto a reused row.
            View view = getActivity().getLayoutInflater().inflate(
                    R.layout.trip_item, parent, false);

            Trip trip = items.get(position);

            final TextView timetableLbl = (TextView) view
                    .findViewById(R.id.trip_item__timetable_lbl);
            final TextView durationLbl = (TextView) view
                    .findViewById(R.id.trip_item__duration_lbl);
            final TextView distanceLbl = (TextView) view
                    .findViewById(R.id.trip_item__distance_lbl);
            final TextView co2EmissionLbl = (TextView) view
                    .findViewById(R.id.trip_item__c02_emission_lbl);

            // Start and end times use the short time style of the default locale.
            timetableLbl
                    .setText(String.format(
                            getString(R.string.directions__timetable),
                            DateFormat
                                    .getTimeInstance(DateFormat.SHORT)
                                    .format(trip.getStartTime()),
                            DateFormat
                                    .getTimeInstance(DateFormat.SHORT)
                                    .format(trip.getEndTime())));

            // The duration is divided by 60 before formatting, so 1800 is shown as 30.
            durationLbl.setText(String.format(
                    getString(R.string.directions__trip_duration),
                    trip.getDuration() / 60));

            // A distance of -1 means none is known. The label is also hidden for trips that wait
            // for a flag.
            if (trip.getDistance() != -1 && !trip.isWaitForFlag()) {
                distanceLbl.setVisibility(View.VISIBLE);
                String distance;
                // Above 1000 the value is shown in kilometres using the decimal pattern resource,
                // so 2500 becomes 2.5 in that pattern. Exactly 1000 still falls into the metres
                // branch.
                if (trip.getDistance() > 1000) {
                    DecimalFormat decimalFormat = (DecimalFormat) DecimalFormat
                            .getNumberInstance(Locale.getDefault());
                    decimalFormat.applyPattern(getString(R.string.parameters__decimal_pattern));
                    distance = String.format(
                            getString(R.string.directions__distance_kilometers),
                            decimalFormat.format((float) trip.getDistance() / 1000));
                } else {
                    distance = String.format(
                            getString(R.string.directions__distance_meters),
                            trip.getDistance());
                }
                distanceLbl.setText(distance);
            } else {
                distanceLbl.setVisibility(View.GONE);
            }

            // A cost of -1 hides the label. Otherwise the string resource is rendered as HTML, so
            // it may carry markup.
            if (trip.getCost() != -1) {
                String formattedText = String.format(
                        getString(R.string.directions__co2_emission),
                        trip.getCost());
                Spanned spannedText = Html.fromHtml(formattedText);
                co2EmissionLbl.setText(spannedText);
            } else {
                co2EmissionLbl.setVisibility(View.GONE);
            }

            LinearLayout segmentsLayout = (LinearLayout) view
                    .findViewById(R.id.trip_item__segments);
            // One icon view per segment, appended in trip order.
            for (KingSegment segment : trip.getSegments()) {
                TextView segmentView = new TextView(getActivity());
                segmentView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                segmentView.setGravity(Gravity.CENTER_VERTICAL);

                // Unknown segment types get no icon
                int drawable = 0;
                // Type codes are single bits. Any value without a case, including combined bits,
                // leaves the drawable at 0.
                switch (segment.getType()) {
                    case 1:
                        drawable = R.drawable.segment_foot;
                        break;

                    case 2:
                        drawable = R.drawable.segment_underground;
                        break;

                    case 4:
                        drawable = R.drawable.segment_car;
                        break;

                    case 8:
                        drawable = R.drawable.segment_bicycle;
                        break;

                    case 16:
                        drawable = R.drawable.segment_train;
                        break;

                    case 32:
                        drawable = R.drawable.segment_bus;

                        // Bus segments also show their line name, but only when this boolean
                        // resource is true.
                        if (getResources().getBoolean(R.bool.parameters__show_line_in_trip)) {
                            segmentView.setTextAppearance(getActivity(),
                                    R.style.f2m_TextAppearance_Small);
                            segmentView.setPadding(0, 0, 5, 0);
                            segmentView.setText(segment.getVehicle().getLine());
                        }
                        break;

                    case 64:
                        drawable = R.drawable.segment_taxi;
                        break;

                }
                // A view is still added for an unknown type, only without an icon.
                if (drawable != 0) {
                    segmentView.setCompoundDrawablesWithIntrinsicBounds(drawable, 0,
                            0, 0);
                }
                segmentsLayout.addView(segmentView);

            }

            return view;

        }

        /**
         * Left empty because callers pass every trip at once and then call notifyNoMorePages.
         */
        @Override
        public void onNextPageRequested(int value) {
        }

    }

    /**
     * Listener for a trip selection on list view.
     */
    public interface OnTripSelectedListener {

        /**
         * Called when trip is selected on list view
         *
         * @param trip clicked trip
         */
        public void onTripSelected(Trip trip);

    }

    /**
     * Update information in custom action bar.
     */
    public final void updateSummary() {

        // Looked up in the activity rather than this fragment's view, so the summary layout must
        // be in the activity's hierarchy or these calls fail.
        TextView startLbl = (TextView) getActivity().findViewById(
                R.id.trip_summary__start_lbl);
        TextView stopLbl = (TextView) getActivity().findViewById(
                R.id.trip_summary__stop_lbl);
        TextView dateTimeLbl = (TextView) getActivity().findViewById(
                R.id.trip_list__date_time_lbl);

        // A missing DepartureTime parameter counts as false; a present one is true only if its
        // value parses as "true".
        boolean hasAdvancedSettings = AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.journeyPlanner)
                .getParameter("DepartureTime") != null ? Boolean.parseBoolean(AppState.getInstance(getActivity()).getCurrentCity()
                .getService(ServiceNames.journeyPlanner).getParameter("DepartureTime")
                .value) : false;

        boolean hasAdvancedSettingsArrival = AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.journeyPlanner)
                .getParameter("ArrivalTime") != null ? Boolean.parseBoolean(AppState.getInstance(getActivity()).getCurrentCity()
                .getService(ServiceNames.journeyPlanner).getParameter("ArrivalTime")
                .value) : false;

        if (hasAdvancedSettings || hasAdvancedSettingsArrival) {

            dateTimeLbl.setClickable(true);
            dateTimeLbl.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {

                }
            });
        }

        String departure = null;
        // Needs a non-null tripRouteInfo with from and to set.
        startLbl.setText(MapDataCache.getInstance().tripState.tripRouteInfo.from
                .getName());
        stopLbl.setText(MapDataCache.getInstance().tripState.tripRouteInfo.to
                .getName());

        // Shows the departure time if one is set, else the arrival time, else the current time.
        // The current time is written back as startTime so later refreshes keep showing the same
        // moment.
        if (MapDataCache.getInstance().tripState.tripRouteInfo.startTime != null) {
            departure = String
                    .format(getString(R.string.directions__departure),
                            DateFormat.getDateTimeInstance(DateFormat.LONG,
                                    DateFormat.SHORT).format(
                                    MapDataCache.getInstance().tripState.tripRouteInfo.startTime));
        } else if (MapDataCache.getInstance().tripState.tripRouteInfo.endTime != null) {
            departure = String.format(getString(R.string.directions__arrival),
                    DateFormat.getDateTimeInstance(DateFormat.LONG,
                            DateFormat.SHORT).format(
                            MapDataCache.getInstance().tripState.tripRouteInfo.endTime));
        } else {
            final Date d = new Date();
            departure = String.format(
                    getString(R.string.directions__departure),
                    DateFormat.getDateTimeInstance(DateFormat.LONG,
                            DateFormat.SHORT).format(d));

            MapDataCache.getInstance().tripState.tripRouteInfo.startTime = d;
        }

        dateTimeLbl.setText(departure);

    }

    /**
     * Sets the adapter of the given fragment and returns it.
     */
    public static ListPagedAdapter assignAdapter(TripListFragment fragment, ListPagedAdapter adapter) {
        // These static helpers give TripSearchTask access to the adapter, the summary and the list
        // view.
        fragment.adapter = adapter;
        return adapter;
    }

    /**
     * Updates the summary of the given fragment.
     */
    public static void refreshSummary(TripListFragment fragment) {
        fragment.updateSummary();
    }

    /**
     * Returns the list view of the given fragment.
     */
    public static AmazingListView getListView(TripListFragment fragment) {
        return fragment.listView;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.trip_list, null);

        listView = (AmazingListView) view
                .findViewById(R.id.amazing_list_view__list);

        listView.setLoadingView(inflater.inflate(R.layout.loading_view, null));

        // Single choice lets setItemChecked highlight exactly one trip.
        listView.setChoiceMode(AmazingListView.CHOICE_MODE_SINGLE);

        // The loading view starts visible and stays so until TripSearchTask's onResult hides it.
        listView.getLoadingView().setVisibility(
                View.VISIBLE);

        return view;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setHasOptionsMenu(true);
        // With a cached result, the trips are shown without a new request. With only request
        // parameters, a search is started. With neither, the list is left empty.
        if (MapDataCache.getInstance().tripState != null && MapDataCache.getInstance().tripState.tripRouteInfo != null
                && MapDataCache.getInstance().tripState.requestInfo != null
                && MapDataCache.getInstance().tripState.tripRouteInfo.trips != null) {

            updateSummary();

            JourneyResult result = MapDataCache.getInstance().tripState.tripRouteInfo;
            int currentTrip = -1;
            adapter = new TripAdapter(new Pair<Integer, ArrayList<Trip>>(
                    result.trips.size(), result.trips));
            com.foound.widget.AmazingAdapter baseAdapter = adapter;
            baseAdapter.resetPage();
            listView.setAdapter(baseAdapter);

            adapter.notifyNoMorePages();

            // indexOf matches by equals. If the cached selected trip is not in the list, nothing
            // is reported or checked.
            if ((currentTrip = result.trips.indexOf(MapDataCache.getInstance().tripState.trip)) != -1) {

                currentTrip = result.trips
                        .indexOf(MapDataCache.getInstance().tripState.trip);

				/* Notify that a trip is selected */
                if (tripSelector != null) {

                    tripSelector.onResult(currentTrip, result.trips,
                            result.trips.size());
                    listView.setItemChecked(currentTrip, true);
                }
            }

        } else if (MapDataCache.getInstance().tripState != null
                && MapDataCache.getInstance().tripState.requestInfo != null) {

            RequestInfo requestInfo = MapDataCache.getInstance().tripState.requestInfo;
            // Cleared so the cache holds no result until TripSearchTask's onPostExecute stores the
            // new one.
            MapDataCache.getInstance().tripState.tripRouteInfo = null;
            // The POST or GET choice comes from a boolean resource. The password resource is
            // passed through MapHelper.hashWithTimeBucket before reaching the task.
            requestTask = new TripSearchTask(this, getActivity(),
                    getResources().getBoolean(
                            R.bool.parameters__use_post_method), MapHelper
                    .hashWithTimeBucket(getString(R.string.parameters__authentication_password)),
                    requestInfo);
            // requestTask is typed DirectionsTask, so this sets that class's field, separate from
            // the final copy TripSearchTask keeps from its constructor.
            requestTask.requestInfo = requestInfo;
            requestTask.includeNames = getResources().getBoolean(R.bool.parameters__plan_a_journey_by_string);
            requestTask.execute();

        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {

                // Notify the selected trip
                if (tripSelectionListener != null) {

                    // The listener runs before the cache is updated, so it still sees the previous
                    // trip. The cache is updated only when a listener is set.
                    final Trip trip = (Trip) parent.getItemAtPosition(position);
                    tripSelectionListener.onTripSelected(trip);

                    // A new trip resets the selected segment to -1 and drops the saved camera
                    // position.
                    MapDataCache.getInstance().tripState.selectedSegment = -1;
                    MapDataCache.getInstance().tripState.trip = trip;
                    MapDataCache.getInstance().cameraPosition = null;

                }
            }
        });

        // Its context is later used to build the bookmark dialog, so a menu click before this line
        // would fail.
        bookmarkHelper = new StopPointLauncher(getActivity());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Unlike the date settings, a missing Bookmarks parameter defaults to true.
        boolean showBookmarks = AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.journeyPlanner)
                .getParameter("Bookmarks") != null ? Boolean.parseBoolean(AppState.getInstance(getActivity()).getCurrentCity()
                .getService(ServiceNames.journeyPlanner).getParameter("Bookmarks")
                .value) : true;

        Bundle bundle = getArguments();
        String callFromActivity = null;
        if (bundle != null && bundle.getString(
                "CALLING_ACTIVITY") != null) {
            callFromActivity = bundle.getString(
                    "CALLING_ACTIVITY");
        }

        // Any CALLING_ACTIVITY argument hides the item, whatever its value.
        if (showBookmarks && callFromActivity == null) {
            menu.add(0, 10, 10, R.string.global__add_to_bookmarks)
                    .setIcon(R.drawable.ic_menu_add)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }

        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // 10 is the item id given to menu.add in onCreateOptionsMenu.
        if (item.getItemId() == 10) {
            StopPointLauncher helper = bookmarkHelper;
            JourneyLocation origin = MapDataCache.getInstance().tripState.requestInfo.getOrigin();
            JourneyLocation destination = MapDataCache.getInstance().tripState.requestInfo.getDestination();
            int requestType = MapDataCache.getInstance().tripState.requestInfo.getRequestType();

            // Ask for the bookmark name, proposed as "origin - destination"
            AlertDialog.Builder builder = new AlertDialog.Builder(helper.context, R.style.AppTheme_Dialog_Alert_F2m);
            builder.setTitle(helper.context.getString(R.string.global__add_to_bookmarks));
            EditText nameText = new EditText(helper.context);
            // Proposed name, for example "Station - Airport", which the user can edit before
            // confirming.
            nameText.setText(origin.getName() + " - " + destination.getName());
            builder.setView(nameText);
            // Saving is left to BookmarkSaveListener, which is given the helper, both endpoints,
            // the name field and the request type.
            builder.setPositiveButton(helper.context.getString(R.string.global__yes),
                    new BookmarkSaveListener(helper, origin, destination, nameText, requestType));
            builder.setNegativeButton(helper.context.getString(R.string.global__no), null);
            builder.create().show();
        }

        // Reached for item 10 too, so the superclass still sees every selection.
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onDestroy() {

        // The search is cancelled with interruption allowed, since its callbacks use this
        // fragment's activity and views.
        if (requestTask != null) {
            requestTask.cancel(true);
        }

        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

    }

}
