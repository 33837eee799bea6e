/*
 * Handles the first-page news request for a NewsListFragment. When the request finishes, it hides
 * the loading row, stores the page in the shared MapDataCache and puts a new NewsAdapter on the
 * fragment's list view. It then picks an error, empty or filled state from the count in the result
 * pair. The loading row is shown in onBeforeLoad and hidden in onResult, which onPostExecute calls
 * before anything else. A null result goes back to the fragment through reloadData.
 */
package app.news.list;

import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.foound.widget.AmazingListView;
import com.google.android.gms.maps.model.LatLng;

import app.map.AppState;
import app.data.MapDataCache;
import app.data.remote.NewsListLoadTask;

import it.zalledor.free2move.business.news.News;
import it.zalledor.temporealeataf.R;

import java.util.ArrayList;

/**
 * News List Load Task
 */
public class NewsFirstPageLoadTask extends NewsListLoadTask {

    public final NewsListFragment fragment;
    /**
     * Constructor
     * @param baseUrl
     * @param location
     * @param page
     * @param pageSize
     */
    public NewsFirstPageLoadTask(NewsListFragment fragment, String baseUrl, LatLng location, int page, int pageSize, String source_id, boolean usePOST, String settingsPassword) {
        super(baseUrl, location, page, pageSize, source_id, usePOST, settingsPassword);
        this.fragment = fragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onPostExecute(Pair<Integer, ArrayList<News>> result) {

        Pair<Integer, ArrayList<News>> pair = (Pair<Integer, ArrayList<News>>) result;

        // Called before the null check, so the loading row is hidden on every path, including a
        // failed request.
        onResult();

        if (result != null) {
            // The cached pair is what NewsListFragment reuses in a later onActivityCreated instead
            // of reloading, and what later page loads append to.
            MapDataCache.getInstance().news.setResult(pair);

            // Instantiate & populate adapter
            AmazingListView listView = NewsListFragment.getListViewRef(fragment);
            listView.setAdapter(
                    fragment.adapter = fragment.new NewsAdapter(
                            pair, AppState.getInstance(fragment.getActivity()).getCurrentCity().location));

            // A count of -1 marks a failed retrieval. The no-items label then shows the error text
            // and the adapter stops asking for more pages.
            if(pair.first == -1) {
                ((TextView) fragment.getActivity().findViewById(R.id.no_items_found)).setVisibility(View.VISIBLE);
                ((TextView) fragment.getActivity().findViewById(R.id.no_items_found)).setText(R.string.global__retrive_data_error);
                fragment.adapter.notifyNoMorePages();
                return;
            }

            // No results
            else if (pair.first == 0) {
                ((TextView) fragment.getActivity().findViewById(R.id.no_items_found)).setVisibility(View.VISIBLE);
                // A count of 0 shows the label with its layout text and stops paging.
                fragment.adapter.notifyNoMorePages();
                return;
            } else {

                ((TextView) fragment.getActivity().findViewById(R.id.no_items_found)).setVisibility(View.GONE);
                fragment.adapter.notifyMayHaveMorePages();

                // The first item (index 0) is reported with the whole page and the total count,
                // and its row is checked.
                if(fragment.callback != null) {
                    fragment.callback.onResult(0, pair.second, pair.first);
                    listView.setItemChecked(0, true);
                }
            }
        } else {
            // A null result only shows the no-network dialog; reloadData starts no new request.
            NewsListFragment.reloadData(fragment);
        }
    }

    @Override
    public void onBeforeLoad() {
        LinearLayout v = (LinearLayout) fragment.getActivity().findViewById(R.id.amazing_list_view__loading);
        if(v != null) {
            v.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResult() {
        LinearLayout v = (LinearLayout) fragment.getActivity().findViewById(R.id.amazing_list_view__loading);
        if(v != null) {
            v.setVisibility(View.GONE);
        }
    }
}
