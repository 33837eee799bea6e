/*
 * Fetches the first page of cams for a CamListFragment and installs it. A loading view is shown
 * before the fetch and hidden on completion. The result is cached in MapDataCache and wrapped in a
 * new CamListAdapter. The pair's first value selects between an error message, an empty-list
 * message and a list that may load more pages. A null result opens the fragment's no-network
 * dialog.
 */
package app.cam.ui;

import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import app.data.MapDataCache;
import app.request.cam.CamPairTask;

import it.zalledor.free2move.business.cam.Cam;
import it.zalledor.temporealeataf.R;

import java.util.ArrayList;

/**
 * Task that loads the first page of cams around a location and shows them in a {@link CamListFragment}.
 */
public class NearbyCamLoader extends CamPairTask {

    public final CamListFragment fragment;
    
    public NearbyCamLoader(final CamListFragment fragment, final LatLngBounds base,
                     final String city, final LatLng location, final int pageIndex,
                     final int pageSize, final boolean optimizedPaging, final boolean post,
                     final String hash) {
        // All request parameters go to CamPairTask unchanged; the inherited center is later handed
        // to the new adapter.
        super(base, city, location, pageIndex, pageSize, optimizedPaging, post, hash);

        this.fragment = fragment;
    }

    @Override
    public void onBeforeFetch() {
        // Null-checked so a layout without the loading view is skipped instead of failing.
        if ((LinearLayout) fragment.getActivity().findViewById(R.id.amazing_list_view__loading) != null) {
            ((LinearLayout) fragment.getActivity().findViewById(R.id.amazing_list_view__loading))
                    .setVisibility(View.VISIBLE);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onPostExecute(final Pair<Integer, ArrayList<Cam>> result) {
        final Pair<Integer, ArrayList<Cam>> res = (Pair<Integer, ArrayList<Cam>>) result;

        // The loading view is hidden first, so it disappears whether or not the request succeeded.
        onResult();

        if (res != null) {
            // Cache the result so the fragment can be reloaded to its original state instantly.
            MapDataCache.getInstance().cams.setResult(res);

            // Replaces both the fragment's adapter field and the list's adapter in one step,
            // dropping any earlier adapter.
            CamListFragment.getListView(fragment).setAdapter(fragment.adapter = fragment.new CamListAdapter(res, center));

            // A first value of -1 shows the retrieval error text and stops paging.
            if (res.first == -1) {
                ((TextView) fragment.getActivity().findViewById(R.id.no_items_found))
                        .setVisibility(View.VISIBLE);
                ((TextView) fragment.getActivity().findViewById(R.id.no_items_found))
                        .setText(R.string.global__retrive_data_error);

                fragment.adapter.notifyNoMorePages();
            } else {
                // Any other nonzero first value hides the message and lets scrolling request more
                // pages. Zero shows the no-items view with its layout text and stops paging.
                if (res.first != 0) {
                    ((TextView) fragment.getActivity()
                            .findViewById(R.id.no_items_found)).setVisibility(View.GONE);

                    fragment.adapter.notifyMayHaveMorePages();
                } else {
                    ((TextView) fragment.getActivity().findViewById(R.id.no_items_found))
                            .setVisibility(View.VISIBLE);

                    fragment.adapter.notifyNoMorePages();
                }
            }
        } else {
            CamListFragment.showNoNetworkDialog(fragment);
        }
    }

    @Override
    public void onResult() {
        if ((LinearLayout) fragment.getActivity().findViewById(R.id.amazing_list_view__loading) != null) {
            ((LinearLayout) fragment.getActivity().findViewById(R.id.amazing_list_view__loading))
                    .setVisibility(View.GONE);
        }
    }
}
