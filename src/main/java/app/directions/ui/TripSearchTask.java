/*
 * Runs a journey search for a TripListFragment and fills it with the outcome. onStart shows the
 * loading view and hides the summary, and onResult reverses both. onPostExecute stores either the
 * found trips or a placeholder result in MapDataCache.tripState.tripRouteInfo and sets up an
 * adapter. It then refreshes the fragment's summary, which reads that cached result.
 */
package app.directions.ui;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.foound.widget.AmazingListView;

import app.data.MapDataCache;
import app.data.ResultListener;
import app.request.directions.DirectionsTask;
import app.request.directions.JourneyResult;

import it.zalledor.free2move.business.directions.JourneyLocation;
import it.zalledor.free2move.business.directions.RequestInfo;
import it.zalledor.free2move.business.directions.Trip;
import it.zalledor.temporealeataf.R;

import java.util.ArrayList;

/**
 * Asynchronous task to request a journey search.
 */
public class TripSearchTask extends DirectionsTask {

    /**
     * Task fragment.
     */
    public final TripListFragment fragment;

    /**
     * Directions request parameters.
     */
    public final RequestInfo requestInfo;

    /**
     * Builds a new {@code TripSearchTask}.
     *
     * @param fragment       the owner fragment.
     * @param context        the activity context.
     * @param requestInfo    the request parameters.
     * @param usePostRequest {@code true} if POST method is used for forecasting request, {@code false} if GET is used.
     */
    public TripSearchTask(TripListFragment fragment, Context context,
                          boolean usePostRequest, String secretPwd,
                          RequestInfo requestInfo) {
        // The hashed password is passed unchanged to DirectionsTask.
        super(context, usePostRequest, secretPwd);

        this.fragment = fragment;
        this.requestInfo = requestInfo;
    }

    @Override
    public void onStart() {
        // Show loading view
        if ((LinearLayout) fragment.getActivity().findViewById(
                R.id.amazing_list_view__loading) != null) {
            ((LinearLayout) fragment.getActivity().findViewById(
                    R.id.amazing_list_view__loading))
                    .setVisibility(View.VISIBLE);
        }

        // Hide summary layout
        if ((LinearLayout) fragment.getActivity().findViewById(
                R.id.trip_list__summary_container) != null) {
            ((LinearLayout) fragment.getActivity().findViewById(
                    R.id.trip_list__summary_container))
                    .setVisibility(View.GONE);
        }
    }

    @Override
    public void onPostExecute(JourneyResult result) {

        super.onPostExecute(result);

        // Only a non-null result with at least one trip counts as found; anything else takes the
        // empty branch.
        if (result != null && result.trips != null
                && result.trips.size() != 0) {
            // The names typed in the request replace those returned by the service, so the summary
            // shows the user's own wording.
            result.from.setName(requestInfo.getOrigin().getName());
            result.to.setName(requestInfo.getDestination().getName());
            // Copied so updateSummary picks departure or arrival the same way the request did.
            result.startTime = requestInfo.getStartTime();
            result.endTime = requestInfo.getEndTime();
            MapDataCache.getInstance().tripState.tripRouteInfo = result;

            int total = result.trips.size();
            AmazingListView listView = TripListFragment.getListView(fragment);
            // Stores the adapter on the fragment and installs it on the list in one step, so both
            // refer to the same instance.
            listView.setAdapter(fragment.adapter = fragment.new TripAdapter(
                    new Pair<Integer, ArrayList<Trip>>(total, result.trips)));

            ((TextView) fragment.getActivity().findViewById(R.id.no_items_found)).setVisibility(View.GONE);

            fragment.adapter.notifyNoMorePages();

            // Select the first trip
            ResultListener<Trip> tripSelector = fragment.tripSelector;
            if (tripSelector != null) {

                // The first trip is reported and checked only when a selector is set; otherwise
                // nothing is selected.
                tripSelector.onResult(0, result.trips,
                        result.trips.size());
                fragment.listView.setItemChecked(0, true);
            }
        } else {
            ((TextView) fragment.getActivity().findViewById(R.id.no_items_found)).setVisibility(View.VISIBLE);
            TripListFragment.TripAdapter adapter = fragment.new TripAdapter(
                    new Pair<Integer, ArrayList<Trip>>(
                            0, new ArrayList<Trip>()));
            TripListFragment.assignAdapter(fragment, adapter);
            adapter.notifyNoMorePages();
            // Placeholder result so updateSummary still finds from and to names. It has no trips,
            // so a later onActivityCreated starts a new search.
            JourneyResult noDataResult = new JourneyResult();
            noDataResult.from = new JourneyLocation(null, requestInfo.getOrigin().getName());
            noDataResult.to = new JourneyLocation(null, requestInfo.getDestination().getName());
            noDataResult.startTime = requestInfo.getStartTime();
            noDataResult.endTime = requestInfo.getEndTime();
            MapDataCache.getInstance().tripState.tripRouteInfo = noDataResult;
        }
        // Runs in both branches, after tripRouteInfo is stored, because updateSummary reads it.
        TripListFragment.refreshSummary(fragment);
    }

    @Override
    public void onResult() {

        // Hide the loading view
        if ((LinearLayout) fragment.getActivity().findViewById(
                R.id.amazing_list_view__loading) != null) {
            ((LinearLayout) fragment.getActivity().findViewById(
                    R.id.amazing_list_view__loading))
                    .setVisibility(View.GONE);
        }

        // Show summary layout
        if ((LinearLayout) fragment.getActivity().findViewById(
                R.id.trip_list__summary_container) != null) {
            ((LinearLayout) fragment.getActivity().findViewById(
                    R.id.trip_list__summary_container))
                    .setVisibility(View.VISIBLE);
        }
    }

}
