/*
 * Lists points of interest around the selected position, paged from a web service and grouped
 * under distance-band headers. On creation it either rebuilds the adapter from the result already
 * held in MapDataCache, or clears that cache and starts a PoiPageTask for page 1, which installs
 * the adapter when it returns. PoiSectionAdapter then fetches later pages itself. It appends each
 * page to both its own items and the cached list, so a recreated fragment can resume from the
 * cache. A tap hands the POI to a listener in the two-pane layout, and otherwise stores it in
 * AppState and opens the map activity.
 */
package app.map2;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.foound.widget.AmazingListView;
import com.google.android.gms.maps.model.LatLng;

import app.map.AmazingListFragment;
import app.map.AppState;
import app.data.MapDataCache;
import app.data.NamedLatLng;
import app.data.PoiListener;
import app.request.poi.PoiPairTask;

import it.zalledor.free2move.business.genericpoi.GenericGeoPOI;
import it.zalledor.free2move.wifi.WiFiMapActivity;
import it.zalledor.temporealeataf.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;
import app.gms.parcel.MapHelper;

public class PoiListFragment extends AmazingListFragment {

    /**
     * One distance band in meters. The lookups treat first as inclusive and second as exclusive,
     * and the last band uses Integer.MAX_VALUE as an open upper bound.
     */
    public class DistanceRange extends Pair<Integer, Integer> {

        public DistanceRange(Integer first, Integer second) {
            super(first, second);
        }
    }

    /**
     * The page request in progress. It is replaced for each page and cancelled in onDestroy.
     */
    public PoiPairTask loadTask = null;
    /**
     * Only called in the two-pane layout, and only when it has been set.
     */
    public PoiListener<GenericGeoPOI> poiSelectionListener = null;
    public GenericGeoPOI selectedPoi = null;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);

        /*
         * Reuse the cached results instead of reloading them from the web service
         */
        if (MapDataCache.getInstance().poiRoute.result != null
                && MapDataCache.getInstance().poiRoute.result.second != null
                && MapDataCache.getInstance().poiRoute.result.second.size() != 0) {

            final Pair<Integer, ArrayList<GenericGeoPOI>> result = MapDataCache.getInstance().poiRoute.result;
            final LatLng startingPosition = AppState.getInstance(getActivity().getApplicationContext()).selectedPoi.position;
            final double resultsTotalCount = result.second.size();
            // Pages already held in the cache, rounded up. For example, 45 cached items with a
            // page size of 20 give ceil(2.25) = 3.
            final int pageCount = (int) Math.ceil(resultsTotalCount / Double.valueOf(getActivity().getResources().getInteger(R.integer.parameters__page_size)));

            adapter = new PoiSectionAdapter(result, startingPosition);
            // Continue paging after the cached pages
            adapter.setInitialPage(pageCount);
            adapter.resetPage();
            listView.setAdapter(adapter);

            // The pinned header view is filled in by PoiSectionAdapter.configurePinnedHeader.
            listView.setPinnedHeaderView(LayoutInflater.from(getActivity()).inflate(
                    R.layout.base_endless_item_header, listView, false));

            // The count stored with the cached result, together with pageCount, decides whether
            // the list keeps offering further pages.
            if (hasMorePages(result.first.intValue(), pageCount)) {
                adapter.notifyMayHaveMorePages();
            } else {
                adapter.notifyNoMorePages();
            }

            // In the two-pane layout, a POI that was marked current before the fragment was
            // recreated is checked again and scrolled to.
            if (MapDataCache.getInstance().poiRoute.current != null && getResources().getBoolean(R.bool.has_two_panes)) {
                scrollToSelected();
            }
        } else if (AppState.getInstance(getActivity().getApplicationContext()).selectedPoi != null) {
            final LatLng startingPosition = AppState.getInstance(getActivity().getApplicationContext()).selectedPoi.position;

            /* Clear the cached results */
            MapDataCache.getInstance().poiRoute.clearResult();

            // In this branch the adapter is created by PoiPageTask once the first page arrives,
            // not here.
            loadTask = new PoiPageTask(this, AppState.getInstance(getActivity()).getCurrentCity().bounds,
                    AppState.getInstance(getActivity()).getCurrentCity().getService("PagedWiFi").url,
                    startingPosition, 1, getActivity().getResources().getInteger(R.integer.parameters__page_size), true,
                    118,
                    getResources().getBoolean(R.bool.parameters__use_post_method),
                    MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password)));
            loadTask.execute();
        }

        // The click handler is installed in every case, whichever branch above ran.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, int position, long id) {
                // The cast assumes every row of the list is a GenericGeoPOI.
                selectedPoi = (GenericGeoPOI) parent.getItemAtPosition(position);

                if (getResources().getBoolean(R.bool.has_two_panes)) {
                    if (poiSelectionListener != null) {
                        // Marking the POI current in the cache is what scrollToSelected later uses
                        // to re-check its row.
                        MapDataCache.getInstance().poiRoute.current = selectedPoi;
                        poiSelectionListener.onPoiSelected(selectedPoi);
                    }
                } else {
                    // Any exception from building the NamedLatLng or starting the activity is
                    // printed, and the tap is otherwise ignored.
                    try {
                        AppState.getInstance(getActivity()).selectedPoi = new NamedLatLng(selectedPoi.getLocation(), selectedPoi.getName());

                        // AppState and the cache both point at the tapped POI before the map
                        // activity is started.
                        MapDataCache.getInstance().poiRoute.current = selectedPoi;
                        final Intent intent = new Intent(getActivity(), WiFiMapActivity.class);
                        startActivity(intent);
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Checks the row at the current POI's index in the cached list and scrolls so the row above it
     * is at the top. For example, index 5 is checked and position 4 is selected. At index 0 the
     * row is checked without scrolling.
     */
    @TargetApi(11)
    public void scrollToSelected() {
        int selectedPosition = MapDataCache.getInstance().poiRoute.result.second.indexOf(MapDataCache.getInstance().poiRoute.current);

        listView.setItemChecked(selectedPosition, true);

        if (selectedPosition > 0) {
            listView.setSelection(selectedPosition - 1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Cancels the pending page request, with interruption, before the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }

        super.onDestroy();
    }

    /**
     * Adapter over the loaded POIs. Each row is mapped to a distance band from getSections by
     * comparing its distance with the band limits.
     */
    public class PoiSectionAdapter extends ListPagedAdapter<GenericGeoPOI> {

        /**
         * Position sent with every next-page request.
         */
        public LatLng origin = null;

        public PoiSectionAdapter(Pair<Integer, ArrayList<GenericGeoPOI>> result, LatLng origin) {
            super(result);
            this.origin = origin;
        }

        /**
         * Used by the anonymous page task below to reach the adapter's items.
         */
        public static ArrayList getItems(final PoiSectionAdapter poiSectionAdapter) {
            return poiSectionAdapter.items;
        }

        @Override
        public View getAmazingView(int position, View convertView, ViewGroup parent) {
            // A recycled row view is reused; a new one is inflated only when none is given.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.poi_endless_item, null);
            }

            final TextView station = (TextView) convertView.findViewById(R.id.poi_endless_item__stop);
            final TextView distance = (TextView) convertView.findViewById(R.id.poi_endless_item__distance);
            GenericGeoPOI poi = (GenericGeoPOI) items.get(position);

            station.setText(poi.getName());

            // A distance of exactly 0.0 hides the distance text completely.
            if (poi.getDistance() == 0.0) {
                distance.setVisibility(View.GONE);
            } else {
                distance.setVisibility(View.VISIBLE);
                String distanceText = null;

                // Above 1000 the distance is shown in kilometers with the configured decimal
                // pattern, so 2500 is formatted from 2.5. From 1000 down it is shown as whole
                // meters, truncated, so 734.9 shows as 734.
                if (poi.getDistance() > 1000.0) {
                    DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(Locale.getDefault());
                    decimalFormat.applyPattern(getString(R.string.parameters__decimal_pattern));

                    distanceText = String.format(getString(R.string.global__list_poi_distance), decimalFormat.format(poi.getDistance() / 1000.0),
                            getString(R.string.preferences__decimal_system_kilometers));
                } else {
                    distanceText = String.format(getString(R.string.global__list_poi_distance), (int) poi.getDistance(),
                            getString(R.string.preferences__decimal_system_meters));
                }

                distance.setText(distanceText);
            }

            return convertView;
        }

        /**
         * The header text names the row's band. The last, open band uses its own template with
         * only the lower bound; every other band shows both limits in meters.
         */
        @Override
        public void bindSectionHeader(View view, int position, boolean isChecked) {
            if (isChecked) {
                view.findViewById(R.id.base_endless_item_header__header).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.base_endless_item_header__header)).setText(
                        getSections()[getSectionForPosition(position)].second == Integer.MAX_VALUE ?
                                String.format(getString(R.string.global__list_last_header), getSections()[getSectionForPosition(position)].first,
                                        getString(R.string.preferences__decimal_system_meters)) :
                                        String.format(getString(R.string.global__list_header), getSections()[getSectionForPosition(position)].first,
                                                getString(R.string.preferences__decimal_system_meters), getSections()[getSectionForPosition(position)].second,
                                                getString(R.string.preferences__decimal_system_meters)));
            } else {
                view.findViewById(R.id.base_endless_item_header__header).setVisibility(View.GONE);
            }
        }

        /**
         * Fills the pinned header with the same band text that bindSectionHeader uses.
         */
        @Override
        public void configurePinnedHeader(View view, int position, int itemId) {
            ((TextView) view).setText(
                    getSections()[getSectionForPosition(position)].second == Integer.MAX_VALUE ?
                            String.format(getString(R.string.global__list_last_header), getSections()[getSectionForPosition(position)].first,
                                    getString(R.string.preferences__decimal_system_meters)) :
                                    String.format(getString(R.string.global__list_header), getSections()[getSectionForPosition(position)].first,
                                            getString(R.string.preferences__decimal_system_meters), getSections()[getSectionForPosition(position)].second,
                                            getString(R.string.preferences__decimal_system_meters)));
        }

        /**
         * Clamps section into 0..length-1, then returns the index of the first item whose distance
         * falls in that band, or 0 if none does. With radius values 500 and 1000 and distances
         * 120, 640, 900, section 1 gives 1.
         */
        @Override
        public int getPositionForSection(int section) {
            int stationForSection = 0;
            section = (section < 0) ? 0 : section;
            section = (section >= getSections().length) ? getSections().length - 1 : section;

            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getDistance() >= getSections()[section].first && items.get(i).getDistance() < getSections()[section].second) {
                    stationForSection = i;
                    break;
                }
            }

            return stationForSection;
        }

        /**
         * Returns the first band that contains the item's distance, or 0 when no band matches, for
         * example for a negative distance.
         */
        @Override
        public int getSectionForPosition(int position) {
            int stationSection = 0;

            for (int i = 0; i < getSections().length; i++) {
                if (items.get(position).getDistance() >= getSections()[i].first && items.get(position).getDistance() < getSections()[i].second) {
                    stationSection = i;
                    break;
                }
            }

            return stationSection;
        }

        /**
         * Builds the bands from the radius values resource, which needs at least one value. There
         * is one band below the first value, one between each neighbouring pair, and an open last
         * band. Values 500 and 1000 give [0,500), [500,1000) and [1000,MAX_VALUE). The bands are
         * rebuilt on every call.
         */
        @Override
        public DistanceRange[] getSections() {
            final String[] radiuses = getResources().getStringArray(R.array.preferences__wifi_radius_values);
            final DistanceRange[] sections = new DistanceRange[radiuses.length + 1];
            sections[0] = new DistanceRange(0, Integer.valueOf(radiuses[0]));

            for (int i = 0; i < radiuses.length - 1; i++) {
                sections[i + 1] = new DistanceRange(Integer.valueOf(radiuses[i]), Integer.valueOf(radiuses[i + 1]));
            }

            sections[sections.length - 1] = new DistanceRange(Integer.valueOf(radiuses[radiuses.length - 1]), Integer.MAX_VALUE);

            return sections;
        }

        @Override
        public void onNextPageRequested(final int page) {
            // The previous request is cancelled without interruption before the request for this
            // page replaces it.
            if (loadTask != null) {
                loadTask.cancel(false);
            }

            loadTask = new PoiPairTask(AppState.getInstance(getActivity()).getCurrentCity().bounds,
                    AppState.getInstance(getActivity()).getCurrentCity().getService("PagedWiFi").url,
                    origin, page, getActivity().getResources().getInteger(R.integer.parameters__page_size), true,
                    118,
                    getResources().getBoolean(R.bool.parameters__use_post_method),
                    MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password))) {
                @SuppressWarnings("unchecked")
                @Override
                public void onPostExecute(Object object) {
                    final Pair<Integer, ArrayList<GenericGeoPOI>> result = (Pair<Integer, ArrayList<GenericGeoPOI>>) object;

                    // A positive count means items came back. They are added only if this task has
                    // not been cancelled in the meantime.
                    if (result != null && result.first.intValue() > 0) {
                        if (!isCancelled()) {
                            // Each page is appended to both the adapter and the cached result,
                            // which keeps the cache usable when the fragment is recreated.
                            getItems(PoiSectionAdapter.this).addAll(result.second);
                            MapDataCache.getInstance().poiRoute.result.second.addAll(result.second);

                            PoiSectionAdapter.this.nextPage();
                            getListView(PoiListFragment.this).requestLayout();

                            // Unlike the cached path, this check uses the page number just loaded.
                            if (hasMorePages(result.first.intValue(), page)) {
                                PoiSectionAdapter.this.notifyMayHaveMorePages();
                            } else {
                                PoiSectionAdapter.this.notifyNoMorePages();
                            }
                        }
                    } else {
                        // A null result also replaces the empty-view text with the retrieve-error
                        // message. A count of zero or less shows the view with whatever text it
                        // already has.
                        if (result == null) {
                            ((TextView) getActivity().findViewById(R.id.no_items_found)).setText(R.string.global__retrive_data_error);
                        }

                        getActivity().findViewById(R.id.no_items_found).setVisibility(View.VISIBLE);
                    }
                }
            };
            loadTask.execute();
        }
    }

    /**
     * Used by the anonymous page task in PoiSectionAdapter; it returns the same list as
     * getAmazingListView.
     */
    public static AmazingListView getListView(final PoiListFragment poiListFragment) {
        return poiListFragment.listView;
    }

    /**
     * Used by PoiPageTask to install the adapter.
     */
    public static AmazingListView getAmazingListView(final PoiListFragment poiListFragment) {
        return poiListFragment.listView;
    }

    /**
     * Called by PoiPageTask when the first page comes back null.
     */
    public static void triggerRefresh(final PoiListFragment poiListFragment) {
        poiListFragment.showNoNetworkDialog();
    }

}
