/*
 * Shows stop points around a selected position as an endless list, split into distance bands with
 * a pinned band header. When the activity is created, the fragment either reuses the result
 * already cached in MapDataCache, deriving the initial page count from its size, or clears that
 * cache and starts a first-page query around AppState's selected point. Later pages are fetched by
 * StopPointSectionAdapter.onNextPageRequested, whose callback appends the new stops to both the
 * adapter and the cached result. Tapping a row stores the stop as MapDataCache's current stop,
 * then either hands it to the pane listener on two-pane layouts or opens a ScheduleDetailsFragment
 * dialog. onDestroy cancels whichever query loadTask holds.
 */
package app.route.stops;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.foound.widget.AmazingListView;
import com.google.android.gms.maps.model.LatLng;

import com.foound.widget.AmazingAdapter;
import app.gms.parcel.MapHelper;

import app.map.AmazingListFragment;
import app.map.AppState;
import app.data.MapDataCache;
import app.data.PoiListener;
import app.data.ResultListener;
import app.transit.query.StopPointQuery;

import it.zalledor.free2move.business.stoppoint.StopPoint;
import it.zalledor.temporealeataf.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class StopPointListFragment extends AmazingListFragment {

    /**
     * Handles stop points download
     */
    public StopPointQuery loadTask = null;

    /**
     * Activity that listens poi selection and coordinates panes
     */
    public PoiListener<StopPoint> paneListener = null;

    /**
     * Poi that last click selected
     */
    public StopPoint selectedStop = null;

    public ResultListener<StopPoint> resultListener = null;

    /**
     * Checks the cached current stop in the list and scrolls so that the row above it is at the
     * top. indexOf gives -1 when the current stop is not in the cached result. Scrolling is
     * skipped for position 0 and below, so position 3 scrolls to row 2, while position 0 is only
     * checked.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void highlightSelectedStop () {

        int position = MapDataCache.getInstance().stopPoints.result.second
                .indexOf(MapDataCache.getInstance().stopPoints.current);

        listView.setItemChecked(position, true);

        if (position > 0) {
            listView.setSelection(position-1);
        }
    }

    /**
     * Distance bounds in metres. An item belongs to a section when first <= distance < second.
     */
    public class StopRadiusSection extends Pair<Integer, Integer> {
        public StopRadiusSection (Integer f, Integer s) {
            super(f, s);
        }
    }

    /**
     * Paged adapter that groups its StopPoint items into the distance bands built by getSections
     * and fetches further pages around location.
     */
    public class StopPointSectionAdapter extends ListPagedAdapter<StopPoint> {

        /**
         * Centre point passed to every next-page query.
         */
        public LatLng location = null;

         /**
         * Costruttore
         *
         * @param result
         *          il risultato da mostrare
         * @param location
         *          LatLng dove l'utente ha selezionato
         */
        public StopPointSectionAdapter (Pair<Integer, ArrayList<StopPoint>> result, LatLng location) {

            super(result);
            this.location = location;
        }

        /**
         * Returns the adapter's own items list rather than a copy, so anything added to it appears
         * in the list once the adapter refreshes.
         */
        public static ArrayList getStopPoints(StopPointSectionAdapter adapter) {

            return adapter.items;
        }

        /**
         * Cancels any earlier query with cancel(false), which does not interrupt it, and replaces
         * it, so loadTask always refers to the most recent page request.
         */
        @Override
        public void onNextPageRequested(final int page) {

            if (loadTask != null) {
                loadTask.cancel(false);
            }

            // Fai partire il servizio
            loadTask = new StopPointQuery(
                    AppState.getInstance(getActivity()).getCurrentCity().bounds,
                    AppState.getInstance(getActivity()).getCurrentCity()
                            .getService("PagedStops").url,
                    this.location,
                    page,
                    getActivity().getResources().getInteger(R.integer.parameters__page_size),
                    true,
                    getResources().getBoolean(R.bool.parameters__use_post_method),
                    MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password)) ) {

                // A null pair is treated as a failed load and shows the no-network dialog through
                // reloadStops. A non-null pair is dropped if this task was cancelled in the
                // meantime. Otherwise its stops are appended to the adapter and to the cached
                // result, and the loading row is kept or ended depending on hasMorePages with
                // pair.first and the page just loaded. Exceptions thrown in here are caught and
                // discarded.
                @Override
                public void onPostExecute(Object result) {
                    Pair<Integer, ArrayList<StopPoint>> pair = ((Pair<Integer, ArrayList<StopPoint>>) result);

                    try {

                        if (pair != null) {

                            if (!isCancelled()) {

                                // Aggiungi all'adapter
                                getStopPoints(StopPointSectionAdapter.this).addAll(pair.second);

                                // refresh results adding the new search results
                                MapDataCache.getInstance().stopPoints.result.second
                                        .addAll((ArrayList<StopPoint>) pair.second);

                                // The adapter's page is advanced only after the items are in
                                // place, so the next request asks for the page after this one.
                                StopPointSectionAdapter.this.nextPage();

                                // Asks the list to lay out again so the appended rows are measured
                                // and drawn.
                                StopPointListFragment.getListView(StopPointListFragment.
                                        this).requestLayout();

                                if (hasMorePages(pair.first, page)) {
                                    listView.getLoadingView().setVisibility(View.VISIBLE);

                                    StopPointSectionAdapter.this.notifyMayHaveMorePages();
                                } else {
                                    StopPointSectionAdapter.this.notifyNoMorePages();
                                }
                            }
                        } else {
                            StopPointListFragment.reloadStops(StopPointListFragment.this);
                        }

                    } catch (Exception ex) {}
                }
            };

            loadTask.execute();
        }

        /**
         * Clamps section into 0..length-1, then scans items in order for the first one whose
         * distance lies in that band. With radius values {500, 1000} the bands are [0,500),
         * [500,1000) and [1000,MAX). Section 7 is then clamped to 2 and returns the first item at
         * 1000 m or more.
         */
        @Override
        public int getPositionForSection(int section) {

            // sanitize the index between declared sections [0,-1]
            if (section < 0) {
                section = 0;
            }
            if (section >= getSections().length) {
                section = getSections().length - 1;
            }

            // Returns the first item inside the section. If no item matches, it falls
            // back to position 0.
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getDistance() >= getSections()[section].first
                        && items.get(i).getDistance() < getSections()[section].second) {
                    return i;
                }
            }

            return 0;
        }

        /**
         * Returns the first band that contains the item's distance. With the bands above, an item
         * at 750 m gives section 1 and one at exactly 500 m also gives 1, because lower bounds are
         * inclusive. position must be a valid index into items.
         */
        @Override
        public int getSectionForPosition(int position) {

            // An item matching no section falls back to section 0.
            for (int i = 0; i < getSections().length; i++) {
                if (items.get(position).getDistance() >= getSections()[i].first
                        && items.get(position).getDistance() < getSections()[i].second) {
                    return i;
                }
            }

            return 0;
        }

        /**
         * Rebuilds the bands from the configured radius array on every call, giving one more band
         * than there are values. The first band runs from 0 to the first radius, each following
         * band joins two consecutive radii, and the last is open-ended up to Integer.MAX_VALUE.
         * For {500, 1000} this yields [0,500), [500,1000) and [1000,MAX). radiuses[0] is read
         * unconditionally, so the array needs at least one value.
         */
        @Override
        public StopRadiusSection[] getSections() {

            int radiuses[] = getResources().getIntArray(R.array.preferences__stop_point_radius_values);

            StopRadiusSection[] result = new StopRadiusSection[radiuses.length + 1];

            result[0] =  new StopRadiusSection(0, radiuses[0]);
            for (int i = 0; i < radiuses.length-1; i++) {
                result[i + 1] = new StopRadiusSection(radiuses[i], radiuses[i+1]);
            }
            result[result.length-1] = new StopRadiusSection(radiuses[radiuses.length-1], Integer.MAX_VALUE);

            return result;
        }

        /**
         * Reuses convertView when one is given and inflates the item layout otherwise. A distance
         * of exactly 0 hides the distance text altogether.
         */
        @Override
        public View getAmazingView (int position, View convertView, ViewGroup parent) {

            View v = convertView;

            if (v == null) {
                LayoutInflater vi = getActivity().getLayoutInflater();
                v = vi.inflate(R.layout.poi_endless_item, null);
            }

            TextView itemText = (TextView) v.findViewById(R.id.poi_endless_item__stop);
            TextView distance = (TextView) v.findViewById(R.id.poi_endless_item__distance);

            StopPoint item = (StopPoint) items.get(position);


            itemText.setText(item.getName());

            if (item.getDistance() == 0) {
                distance.setVisibility(View.GONE);
            }
            else {
                distance.setVisibility(View.VISIBLE);
                // distanza in chilometri
                if (item.getDistance() > 1000) {
                    DecimalFormat nf = (DecimalFormat) NumberFormat
                            .getNumberInstance(Locale.getDefault());
                    nf.applyPattern(getString(R.string.parameters__decimal_pattern));

                    String distanceUnit = String.format(
                            getString(R.string.global__list_poi_distance),
                            nf.format(item.getDistance()/1000),
                            getString(R.string.preferences__decimal_system_kilometers));

                    distance.setText(distanceUnit);
                }
                // distanza in metri
                 else {

                    // Casts to int so the metre figure is passed to the format string as a whole
                    // number.
                    String distanceUnit = String.format(
                            getString(R.string.global__list_poi_distance),
                            (int) (item.getDistance()),
                            getString(R.string.preferences__decimal_system_meters));

                    distance.setText(distanceUnit);
                 }
            }

            return v;
        }

        /**
         * Ignores the section argument and recomputes the band from position. The open last band
         * uses the last-header string with only its lower bound. Every other band shows both
         * bounds in metres, for example 500 and 1000.
         */
        @Override
        public void configurePinnedHeader (View header, final int position, int section) {

            TextView headerText = (TextView) header;

            String distanceUnit = null;
            if (getSections()[getSectionForPosition(position)].second == Integer.MAX_VALUE) {
                distanceUnit =  String.format(
                        getString(R.string.global__list_last_header),
                        (int) (getSections()[getSectionForPosition(position)].first),
                        getString(R.string.preferences__decimal_system_meters));
            }
            else {
                distanceUnit =  String.format(
                        getString(R.string.global__list_header),
                        (int) (getSections()[getSectionForPosition(position)].first),
                        getString(R.string.preferences__decimal_system_meters),
                        (int) (getSections()[getSectionForPosition(position)].second),
                        getString(R.string.preferences__decimal_system_meters));
            }
            headerText.setText(distanceUnit);
        }

        /**
         * Shows the in-row header with the same wording as the pinned header when visible is true,
         * and hides it otherwise.
         */
        @Override
        public void bindSectionHeader (View header, final int position, boolean visible) {

            if (visible) {

                header.findViewById(R.id.base_endless_item_header__header).setVisibility(View.VISIBLE);

                String distanceUnit = null;
                if (getSections()[getSectionForPosition(position)].second == Integer.MAX_VALUE) {
                    distanceUnit = String.format(
                            getString(R.string.global__list_last_header),
                            (int) (getSections()[getSectionForPosition(position)].first),
                            getString(R.string.preferences__decimal_system_meters));
                }
                else {
                    distanceUnit = String.format(
                            getString(R.string.global__list_header),
                            (int) (getSections()[getSectionForPosition(position)].first),
                            getString(R.string.preferences__decimal_system_meters),
                            (int) (getSections()[getSectionForPosition(position)].second),
                            getString(R.string.preferences__decimal_system_meters));
                }



                ((TextView) header.findViewById(R.id.base_endless_item_header__header))
                                .setText(distanceUnit);
            } else {

                header.findViewById(R.id.base_endless_item_header__header).setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setHasOptionsMenu(true);

        //if coming from a previous activity (someone has clicked on stop point tab) the result is present
        if ( MapDataCache.getInstance().stopPoints.result != null &&
                MapDataCache.getInstance().stopPoints.result.second != null &&
                MapDataCache.getInstance().stopPoints.result.second.size() != 0 )
        {
            //get first page of stop points
            Pair<Integer, ArrayList<StopPoint>> stopResultPair = MapDataCache.getInstance().stopPoints.result;
            // The adapter's location is taken from AppState's selected point, so pages loaded
            // later are queried around that point.
            LatLng point = AppState.getInstance(getActivity().getApplicationContext()).selectedPoi.position;

            // The page count is the number of cached items divided by the page size, rounded up:
            // 45 stops with a page size of 20 give ceil(2.25) = 3. Dividing by a Double keeps the
            // fraction, so ceil can round it up.
            int totalPages = (int) Math.ceil(
                    stopResultPair.second.size() /
                            Double.valueOf(getActivity().getResources()
                                    .getInteger(R.integer.parameters__page_size)));

            adapter = new StopPointSectionAdapter(stopResultPair, point);
            AmazingAdapter pagedAdapter = adapter;
            pagedAdapter.setInitialPage(totalPages);
            pagedAdapter.resetPage();

            listView.setAdapter(pagedAdapter);

            // Inflated against listView so its layout params resolve, but attachToRoot is false so
            // the list does not add it as a row; the list draws it as the pinned header instead.
            listView.setPinnedHeaderView(LayoutInflater.from(getActivity())
                    .inflate(R.layout.base_endless_item_header, listView, false));

            if (hasMorePages(stopResultPair.first, totalPages) ) {
                adapter.notifyMayHaveMorePages();
            }
            else {
                adapter.notifyNoMorePages();
            }

            // The current stop is highlighted only on two-pane layouts, and only when one has
            // already been chosen.
            if ( MapDataCache.getInstance().stopPoints.current != null &&
                    getResources().getBoolean(R.bool.has_two_panes)) {

                highlightSelectedStop();
            }
        }
        else
        //no pois coming from other activities, so reload with user position
        {
            // When AppState has no selected point, no query is started.
            if (AppState.getInstance(getActivity().getApplicationContext()).selectedPoi != null) {
                LatLng point = AppState.getInstance(getActivity().getApplicationContext()).selectedPoi.position;

                // Drops stops left over from an earlier search before page 1 is requested.
                MapDataCache.getInstance().stopPoints.clearResult();

                // Page 1 is requested through RouteFirstPageTask, which receives this fragment;
                // further pages are requested by the adapter's onNextPageRequested.
                loadTask = new RouteFirstPageTask(StopPointListFragment.this,
                        AppState.getInstance(getActivity()).getCurrentCity().bounds,
                        AppState.getInstance(getActivity()).getCurrentCity()
                                .getService("PagedStops").url,
                        point,
                        1,
                        getActivity().getResources()
                                .getInteger(R.integer.parameters__page_size),
                        true,
                        getResources().getBoolean(
                                R.bool.parameters__use_post_method),
                        MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password)));

                loadTask.execute();
            }
        }

        // catch click on a poi, when click open details
        listView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {

                        // The cast expects every tapped row to be a StopPoint. selectedStop is
                        // recorded even when no pane listener is set.
                        selectedStop = (StopPoint) parent.getItemAtPosition(position);

                        if (getResources().getBoolean(R.bool.has_two_panes)) {

                            // two panel layout
                            if (paneListener != null) {
                                // On two panes, both the cached current stop and the listener are
                                // updated only when a listener is present.
                                MapDataCache.getInstance().stopPoints.current = selectedStop;
                                paneListener.onPoiSelected(selectedStop);
                            }

                        } else {
                            // single panel layout
                            ScheduleDetailsFragment timetable = new ScheduleDetailsFragment();
                            Bundle args = new Bundle();
                            // The dialog gets an empty bundle and reads the stop from
                            // MapDataCache's current field.
                            MapDataCache.getInstance().stopPoints.current = selectedStop;
                            timetable.setArguments(args);
                            timetable.show(
                                    StopPointListFragment.this
                                            .getActivity()
                                            .getSupportFragmentManager(), "dialog");
                        }
                    }
                });
    }


    public static AmazingListView getListView(StopPointListFragment v) {

        return v.listView;
    }

    /**
     * Called when a page query returns null; it shows the no-network dialog and does not start a
     * new query.
     */
    public static void reloadStops(StopPointListFragment p) {

        p.showNoNetworkDialog();
    }

    public static AmazingListView getStopListView(StopPointListFragment v) {

        return v.listView;
    }

    public static void refreshStops(StopPointListFragment p) {

        p.showNoNetworkDialog();
    }

    /**
     * cancel(true) may interrupt a running query, unlike the cancel(false) used when a new page
     * replaces an earlier request.
     */
    @Override
    public void onDestroy () {

        if (loadTask != null) {
            loadTask.cancel(true);
        }

        super.onDestroy();
    }


}
