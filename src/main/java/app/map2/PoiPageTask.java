/*
 * Loads the first page of points of interest for PoiListFragment. On completion it stores the
 * result in MapDataCache, builds a new PoiSectionAdapter around the request center and installs it
 * on the fragment's list. The result's first value picks the state: -1 shows the retrieve-error
 * message and stops paging, 0 shows the empty view and stops paging, and any other value hides the
 * empty view and lets the adapter request more pages. A null result shows the no-network dialog
 * instead.
 */
package app.map2;

import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import app.data.MapDataCache;
import app.request.poi.PoiPairTask;

import it.zalledor.free2move.business.genericpoi.GenericGeoPOI;
import it.zalledor.temporealeataf.R;

import java.util.ArrayList;

public class PoiPageTask extends PoiPairTask {

    public final PoiListFragment fragment;

    @SuppressWarnings("unchecked")
    @Override
    public void onPostExecute(Object object) {
        final Pair<Integer, ArrayList<GenericGeoPOI>> result = (Pair<Integer, ArrayList<GenericGeoPOI>>) object;

        if (result != null) {
            MapDataCache.getInstance().poiRoute.setResult(result);

            // The new adapter is assigned to fragment.adapter inside the setAdapter call, so the
            // fragment and the list hold the same instance. center is inherited from PoiPairTask.
            PoiListFragment.getAmazingListView(fragment).setAdapter(
                    fragment.adapter = fragment.new PoiSectionAdapter(result, center));

            if (result.first.intValue() == -1) {
                fragment.getActivity().findViewById(R.id.no_items_found).setVisibility(View.VISIBLE);
                ((TextView) fragment.getActivity().findViewById(R.id.no_items_found)).setText(R.string.global__retrive_data_error);

                fragment.adapter.notifyNoMorePages();
            } else if (result.first.intValue() != 0) {
                fragment.getActivity().findViewById(R.id.no_items_found).setVisibility(View.GONE);

                fragment.adapter.notifyMayHaveMorePages();
            } else {
                fragment.getActivity().findViewById(R.id.no_items_found).setVisibility(View.VISIBLE);

                fragment.adapter.notifyNoMorePages();
            }
        } else {
            PoiListFragment.triggerRefresh(fragment);
        }
    }

    /**
     * All request parameters are passed unchanged to PoiPairTask; only the fragment is kept here.
     */
    public PoiPageTask(final PoiListFragment fragment, final LatLngBounds boundaries, final String wsUrl,
            final LatLng location, final int page, final int size, final boolean showAll,
            final int methodId, final boolean usePostMethod, final String digest) {

        super(boundaries, wsUrl, location, page, size, showAll, methodId, usePostMethod, digest);
        this.fragment = fragment;
    }

}
