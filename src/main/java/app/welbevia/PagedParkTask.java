/*
 * Fetches the first page of parks for a ParkListFragment and shows the activity's loading view
 * while the fetch runs. When the fetch completes, the result goes into the shared MapDataCache
 * parkFavorites entry, and a new ParkSectionAdapter built from it is installed on the fragment's
 * list. The integer in the result pair chooses what the list shows next: -1 shows a retrieval
 * error, 0 shows the no-items view, and any other value leaves further pages open. A null result
 * goes to the fragment's no-network dialog.
 */
package app.welbevia;

import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.data.MapDataCache;
import app.park.tasks.ParkTypeListLoadTask;
import it.zalledor.free2move.business.park.Park;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import it.zalledor.temporealeataf.R;
import java.util.ArrayList;

/**
 * Loads the first page of parks and installs the list adapter of the
 * fragment.
 */
public class PagedParkTask extends ParkTypeListLoadTask {

    /**
     * Owning fragment; the callbacks update its activity's views and replace its adapter field.
     */
    public final ParkListFragment fragment;

    public PagedParkTask(final ParkListFragment fragment,
            final LatLngBounds bounds,
            final String menuItemConfig, final LatLng location, final int page,
            final int pageSize, final boolean doHierarchyCheck,
            final int hierarchyConfig, final boolean usePost,
            final String encoding) {

        // Every fetch parameter is passed unchanged to the base load task.
        super(bounds, menuItemConfig, location, page, pageSize,
                doHierarchyCheck, hierarchyConfig, usePost, encoding);
        this.fragment = fragment;
    }

    @Override
    public void onResult() {

        // The loading view may be missing from the activity's layout, so it is hidden only when
        // found.
        if ((LinearLayout)this.fragment.getActivity()
                .findViewById(R.id.amazing_list_view__loading) != null) {
            this.fragment.getActivity().findViewById(R.id.amazing_list_view__loading
                    ).setVisibility(View.GONE);
        }
    }

    @Override
    public void onBeforeFetch() {

        // Shows the loading view before the request, again only if the layout contains it.
        if ((LinearLayout)this.fragment.getActivity()
                .findViewById(R.id.amazing_list_view__loading) != null) {
            this.fragment.getActivity().findViewById(R.id.amazing_list_view__loading
                    ).setVisibility(View.VISIBLE);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void onPostExecute(final Pair<Integer, ArrayList<Park>> result) {
        final Pair parks = (Pair)result;
        // Hides the loading view first, so it is cleared on both the success and the null path.
        this.onResult();
        if (parks != null) {
            // Caching the result lets ParkListFragment.onActivityCreated rebuild the list from it
            // instead of fetching again.
            MapDataCache.getInstance().parkFavorites.setResult(parks);
            // The adapter is stored on the fragment in the same expression, so later paging and
            // clicks use this instance. The base task's center becomes the adapter's origin for
            // next-page requests.
            ParkListFragment.getPagedListView(this.fragment).setAdapter(
                    this.fragment.adapter = this.fragment.new ParkSectionAdapter(
                            parks, this.center));

            // -1 means the data could not be retrieved
            if (((Integer)parks.first).intValue() == -1) {
                this.fragment.getActivity().findViewById(
                        R.id.no_items_found).setVisibility(View.VISIBLE);
                ((TextView)this.fragment.getActivity().findViewById(
                        R.id.no_items_found)).setText(
                        R.string.global__retrive_data_error);
                // Closes paging, so the list does not ask for a second page after a failed first
                // one.
                this.fragment.adapter.notifyNoMorePages();
            }
            else {
                // A count of zero shows the no-items view with the text from its layout and stops
                // paging.
                if (((Integer)parks.first).intValue() == 0) {
                    this.fragment.getActivity().findViewById(
                            R.id.no_items_found).setVisibility(View.VISIBLE);
                    this.fragment.adapter.notifyNoMorePages();
                }
                else{
                    ((TextView)this.fragment.getActivity().findViewById(
                            R.id.no_items_found)).setVisibility(View.GONE);
                    // Any positive count hides the empty view and lets the adapter request later
                    // pages.
                    this.fragment.adapter.notifyMayHaveMorePages();
                }
            }
        }

        else {
            ParkListFragment.reloadAfterError(this.fragment);
        }
    }
}
