/*
 * Shows a paged, clickable news list. onActivityCreated rebuilds the adapter from a page already
 * cached in MapDataCache, or starts a NewsFirstPageLoadTask for page 1. Later pages come from
 * NewsAdapter.onNextPageRequested, which appends each page both to the adapter's items and to the
 * cached list. currentTask holds the latest task; a new page request cancels the previous one, and
 * onDestroy cancels the last. A click stores the item as the cache's current news, then either
 * notifies selectionListener (two panes) or opens ArticleActivity.
 */
package app.news.list;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.foound.widget.AmazingListView;
import com.google.android.gms.maps.model.LatLng;

import app.map.AmazingListFragment;
import app.map.AppState;
import app.data.MapDataCache;
import app.data.PoiListener;
import app.data.ResultListener;
import app.data.ServiceNames;
import app.data.remote.NewsListLoadTask;

import it.zalledor.free2move.business.news.News;
import it.zalledor.free2move.news.ArticleActivity;
import it.zalledor.temporealeataf.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import app.gms.parcel.MapHelper;

/**
 * A Fragment that shows the list of news
 */
public class NewsListFragment extends AmazingListFragment {

    /**
     * Current showing task
     */
    public NewsListLoadTask currentTask;


    /**
     * Used only in the two-pane layout, when a row is clicked.
     */
    public PoiListener<News> selectionListener = null;
    /**
     * Given the selected index, the item list and the total count whenever a page is shown, here
     * and in NewsFirstPageLoadTask.
     */
    public ResultListener<News> callback = null;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setHasOptionsMenu(true);

        // The cache is reused only when it holds a non-empty list. A null or empty list triggers a
        // fresh first-page load.
        if(MapDataCache.getInstance().news.result != null
            && MapDataCache.getInstance().news.result.second != null
            && MapDataCache.getInstance().news.result.second.size() != 0)
        {
            Pair<Integer, ArrayList<News>> page = MapDataCache.getInstance().news.result;
            LatLng l = AppState.getInstance(getActivity().getApplicationContext()).getCurrentCity().location;
            int pageSize = getActivity().getResources().getInteger(R.integer.parameters__page_size);
            int nItems = page.second.size();
            // Counts the pages already held. For example, 25 items with a page size of 10 gives
            // ceil(2.5) = 3. That value goes to setInitialPage and to hasMorePages.
            int pages = (int)Math.ceil((double)nItems / (double)pageSize);
            adapter = new NewsAdapter(page, l);
            adapter.setInitialPage(pages);
            adapter.resetPage();
            listView.setAdapter(adapter);
            // Compares the stored total count against the pages already held, to decide whether
            // the adapter keeps requesting pages.
            if (hasMorePages(page.first, pages))
                adapter.notifyMayHaveMorePages();
            else
                adapter.notifyNoMorePages();

            if(callback != null && page.second.size() > 0) {
                // indexOf gives -1 when current is null or not in the cached list, and that
                // value is passed unchanged to the callback and setItemChecked.
                int i = MapDataCache.getInstance().news.result.second.indexOf(MapDataCache.getInstance().news.current);
                callback.onResult(i, page.second, page.first);
                listView.setItemChecked(i, true);
            } else if(callback != null) {
                this.callback.onResult(-1, null, -1);
            }


            // Only two-pane layouts scroll to the stored selection. A single pane shows the
            // article in its own activity.
            if(MapDataCache.getInstance().news.current != null && getResources().getBoolean(R.bool.has_two_panes)) {
                highlightSelected();
            }
        } else {

                // sources.current must be non-null here or getId throws. NewsHomeLoadTask sets it
                // after loading sources. reset clears the old news before the new request.
                String source_id = MapDataCache.getInstance().sources.current.getId();
                MapDataCache.getInstance().news.reset();

                // The first load always asks for page 1. NewsFirstPageLoadTask stores the result in the
                // cache and builds the adapter when it finishes.
                currentTask = new NewsFirstPageLoadTask(this,
                        AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.news).url,
                        AppState.getInstance(getActivity()).getCurrentCity().location,
                        1,
                        getActivity().getResources().getInteger(R.integer.parameters__page_size), source_id, getResources().getBoolean(R.bool.parameters__use_post_method),
                        MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password)));
                currentTask.execute();
        }

        // Set up the list view
        listView.setDivider(getResources().getDrawable(R.drawable.abs__list_divider_holo_light));
        listView.setDividerHeight(2);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Storing the clicked item lets highlightSelected and onActivityCreated find it
                // later through indexOf.
                News item = (News) parent.getItemAtPosition(position);
                MapDataCache.getInstance().news.current = item;

                if(getResources().getBoolean(R.bool.has_two_panes)) {
					if(selectionListener != null)
						selectionListener.onPoiSelected(item);
				} else {
                    // The intent carries no extras; the chosen item exists only as MapDataCache's
                    // current news.
                    Intent intent = new Intent(NewsListFragment.this.getActivity(), ArticleActivity.class);
                    startActivity(intent);
				}
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void highlightSelected() {

        // i is -1 when the current item is not in the cached list.
        int i = MapDataCache.getInstance().news.result.second.indexOf(MapDataCache.getInstance().news.current);
        listView.setItemChecked(i, true);
        // Scrolls so that one row stays above the selection: for i = 4, row 3 is placed at the
        // top. Row 0 needs no scroll.
        if(i > 0) {
            listView.setSelection(i-1);
        }
    }

    /**
     * Gives the initial load task access to the fragment's list view
     */
    public static AmazingListView getListViewRef(NewsListFragment fragment) {
        return fragment.listView;
    }

    /**
     * Lets the initial load task reload the fragment's data
     */
    public static void reloadData(NewsListFragment fragment) {
        // Reloading here means only showing the no-network dialog; no task is started.
        fragment.showNoNetworkDialog();
    }

    /**
     * News adatpter declaration
     */
    public class NewsAdapter extends ListPagedAdapter<News> {

        /**
         * The city location captured when the adapter was built. It is passed to every next-page
         * task.
         */
        public LatLng location = null;

        /**
         * Constructor
         * @param newsPage
         */
        public NewsAdapter(Pair<Integer, ArrayList<News>> newsPage, LatLng l) {
            super(newsPage);
            this.location = l;
        }

        /**
         * Load more news
         * @param page
         */
        @Override
        public void onNextPageRequested(final int page) {
            // cancel(false) does not interrupt a running request. The isCancelled check in
            // onPostExecute makes a superseded task drop its page.
            if (currentTask != null) {
                currentTask.cancel(false);
            }

            // An anonymous task whose onPostExecute appends the loaded page to this adapter.
            currentTask = new NewsListLoadTask(AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.news).url,
                                                    location,
                                                    page,
                                                    getActivity().getResources().getInteger(R.integer.parameters__page_size), MapDataCache.getInstance().sources.current.getId(), getResources().getBoolean(R.bool.parameters__use_post_method), MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password))) {

                @Override
                @SuppressWarnings("unchecked")
                public void onPostExecute(Pair<Integer, ArrayList<News>> result) {

                    // If no results
                    if (result == null) {
                        // A null result shows the no-network dialog instead of appending anything.
                        showNoNetworkDialog();
                    } else {
                        Pair<Integer, ArrayList<News>> pair = (Pair<Integer, ArrayList<News>>) result;
                        // Without this check, a cancelled task could still append its page and
                        // duplicate or misorder items.
                        if (!isCancelled()) {

                            // Add the page items to the current list
                            ArrayList<News> items = NewsAdapter.this.items;
                            // Items are added both to the adapter and to the cached list so the
                            // two stay the same. This also assumes news.result is non-null at this
                            // point.
                            items.addAll((Collection<? extends News>) pair.second);
                            // Add the page items to the full news list
                            MapDataCache.getInstance().news.result.second.addAll(pair.second);
                            // Moves the adapter's page counter past the page just added.
                            NewsAdapter.this.nextPage();

                            // Once loaded, adapter's layout needs to be recalculated
                            listView.requestLayout();

                            // The total count from this response is compared with the page number
                            // just loaded, to decide whether more pages are shown as loadable.
                            if (hasMorePages(pair.first, page)) {
                                listView.getLoadingView().setVisibility(View.VISIBLE);
                                NewsAdapter.this.notifyMayHaveMorePages();
                            } else {
                                NewsAdapter.this.notifyNoMorePages();
                            }
                        }
                    }
                }
            };

            currentTask.execute();
        }

        /**
         * Builds the row view for a news item
         */
        @Override
        public View getAmazingView(int position, View convertView, ViewGroup parent) {

            // Inflate a new view
            if (convertView == null)
                convertView = getActivity().getLayoutInflater().inflate(R.layout.poi_endless_item, null);
            // Reuses the poi_endless_item layout: the stop field shows the title, the distance
            // field shows the start date in short format, and the header is hidden.
            TextView textView = (TextView) convertView.findViewById(R.id.poi_endless_item__stop);
            TextView textViewDistance = (TextView) convertView.findViewById(R.id.poi_endless_item__distance);
            convertView.findViewById(R.id.base_endless_item_header__header).setVisibility(View.GONE);
            News item = items.get(position);
            textView.setText(item.getTitle());
            textViewDistance.setText(DateFormat.getDateInstance(DateFormat.SHORT).format(item.getStartDate()));
            return convertView;
        }

        @Override
        public int getPositionForSection(int section) {
            // The list has no sections, so the section methods return 0 or null and the header
            // callbacks do nothing.
            return 0;
        }

        @Override
        public int getSectionForPosition(int position) {
            return 0;
        }

        @Override
        public Object[] getSections() {
            return null;
        }

        @Override
        public void bindSectionHeader(View view, int position, boolean checked) {}

        @Override
        public void configurePinnedHeader(View view, int position, int id) {}
    }

    @Override
    public void onDestroy() {
        // Cancel last task
        if (currentTask != null) {
            // Unlike the cancel(false) used between pages, this one asks to interrupt a running
            // request, because the fragment is going away.
            currentTask.cancel(true);
        }

        super.onDestroy();
    }
}
