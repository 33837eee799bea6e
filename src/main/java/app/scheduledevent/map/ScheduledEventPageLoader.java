/*
 * Loads the first page of scheduled events and hands it to ScheduledEventListFragment.
 * onBeforeFetch and onResult show and hide the loading row when the activity has one.
 * onPostExecute stores the page in MapDataCache and installs a fresh adapter on the list. It then
 * uses the total in events.first to choose between an error message, an empty message or further
 * paging.
 */
package app.scheduledevent.map;

import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import app.data.MapDataCache;
import app.scheduleevents.ScheduledEventQuery;

import it.zalledor.free2move.business.scheduledevent.ScheduledEvent;
import it.zalledor.temporealeataf.R;

import java.util.ArrayList;

/**
 * Loads the first page. It replaces the cached result and installs a new adapter, while later
 * pages are appended by ScheduledEventAdapter.onNextPageRequested.
 */
public class ScheduledEventPageLoader extends ScheduledEventQuery {

    /** The fragment. */
    public final ScheduledEventListFragment fragment;

    public ScheduledEventPageLoader(ScheduledEventListFragment fragment, LatLngBounds bounds, String method, LatLng center, int pageToLoad, int pageSize, boolean showLoading, int currentCityType, boolean postMethod, String passwordHash) {
        super(bounds, method, center, pageToLoad, pageSize, showLoading, currentCityType, postMethod, passwordHash);
        this.fragment = fragment;
    }

    @Override
    public void onResult() {
        // The loading row may be absent from the activity's layout, so it is looked up and checked
        // before use.
        if ((LinearLayout) fragment.getActivity().findViewById(R.id.amazing_list_view__loading) != null)
            ((LinearLayout) fragment.getActivity().findViewById(R.id.amazing_list_view__loading)).setVisibility(View.GONE);
    }

    @Override
    public void onBeforeFetch() {
        if ((LinearLayout) fragment.getActivity().findViewById(R.id.amazing_list_view__loading) != null)
            ((LinearLayout) fragment.getActivity().findViewById(R.id.amazing_list_view__loading)).setVisibility(View.VISIBLE);
    }

    @Override
    public void onPostExecute(final Object result) {
        @SuppressWarnings("unchecked") Pair<Integer, ArrayList<ScheduledEvent>> events = ((Pair<Integer, ArrayList<ScheduledEvent>>) result);

        // The loading row is hidden before the result is examined, so it also disappears when the
        // fetch failed.
        onResult();

        if (events != null) {
            // This result becomes the base that later pages append to.
            MapDataCache.getInstance().scheduledEvents.setResult(events);
            // The new adapter is also stored in fragment.adapter, so next-page requests and
            // getAdapter work on it. center is the query's origin.
            ScheduledEventListFragment.getListView(fragment).setAdapter(fragment.adapter = fragment.new ScheduledEventAdapter(events, center));
            // A total of -1 marks a failed fetch and shows an error text. A total of 0 means no
            // events and shows the layout's no-items text. Any other value allows more pages.
            if (events.first == -1) {
                ((TextView) fragment.getActivity().findViewById(R.id.no_items_found)).setVisibility(View.VISIBLE);
                ((TextView) fragment.getActivity().findViewById(R.id.no_items_found)).setText(R.string.global__retrive_data_error);
                fragment.adapter.notifyNoMorePages();
            } else if (events.first != 0) {
                ((TextView) fragment.getActivity().findViewById(R.id.no_items_found)).setVisibility(View.GONE);
                fragment.adapter.notifyMayHaveMorePages();
            } else {
                ((TextView) fragment.getActivity().findViewById(R.id.no_items_found)).setVisibility(View.VISIBLE);
                fragment.adapter.notifyNoMorePages();
            }
            // pageListener is told about this first page with index 0 and the total from
            // events.first.
            if (fragment.pageListener != null)
                fragment.pageListener.onResult(0, events.second, events.first);
        } else {
            // A null result is treated as a load failure.
            ScheduledEventListFragment.retryLoadAfterError(fragment);
        }
    }
}
