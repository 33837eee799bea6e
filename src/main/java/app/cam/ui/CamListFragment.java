/*
 * Lists cams in distance sections with pinned headers, loading them page by page. On creation it
 * reuses MapDataCache.cams.result when that holds cams. Otherwise it starts a NearbyCamLoader for
 * the first page around AppState.selectedPoi, and that loader installs the adapter. Later pages
 * are requested by the adapter's onNextPageRequested and appended both to the adapter and to the
 * cached result, so the cache always mirrors what the list shows. A click stores the cam as
 * cams.current. On two-pane layouts it then tells camHolder; otherwise it opens a
 * CamDetailsDialog, which reads that shared value.
 */
package app.cam.ui;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import app.data.MapDataCache;
import app.data.PoiListener;
import app.map.AmazingListFragment;
import app.map.AppState;
import app.request.cam.CamPairTask;

import com.foound.widget.AmazingListView;
import com.google.android.gms.maps.model.LatLng;

import it.zalledor.free2move.business.cam.Cam;
import it.zalledor.temporealeataf.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * An AmazingListFragment that shows a list of {@link  Cam}.
 */
public class CamListFragment extends AmazingListFragment {
    /** Task that asynchronously loads pages of POIs. */
    public CamPairTask pageLoader = null;
    /** Interface that describes methods to select Cameras. */
    public PoiListener<Cam> camHolder = null;
    /** The currently selected Cam. */
    public Cam selectedCam = null;

    /**
     * Dynamically highlight the selected Cam in the list.
     */
    @TargetApi(11)
    public void highlightSelectedCam() {
        // indexOf gives -1 when the current cam is not in the cached list, and in that case no
        // scrolling happens.
        int highlightedPosition = MapDataCache.getInstance().cams.result.second
                .indexOf(MapDataCache.getInstance().cams.current);

        listView.setItemChecked(highlightedPosition, true);

        // Scrolls so the row before the selection is at the top, keeping one row of context. A
        // selection at position 5 puts row 4 first, while position 0 is checked without scrolling.
        if (highlightedPosition > 0) {
            listView.setSelection(highlightedPosition - 1);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setHasOptionsMenu(true);

        // Reuses the cached result only when it holds at least one cam; otherwise the first page
        // is fetched again.
        if (MapDataCache.getInstance().cams.result != null
                && MapDataCache.getInstance().cams.result.second != null
                && MapDataCache.getInstance().cams.result.second.size() != 0) {
            Pair<Integer, ArrayList<Cam>> initialData = (Pair<Integer, ArrayList<Cam>>) MapDataCache
                    .getInstance().cams.result;
            LatLng location = AppState.getInstance(getActivity().getApplicationContext())
                    .selectedPoi.position;
            // The double division rounds partial pages up: 25 cached cams with a page size of 10
            // give 2.5, so pageCount is 3.
            int pageCount = (int) Math.ceil((double) ((ArrayList<Cam>) initialData.second).size()
                    / Double.valueOf(getActivity().getResources().getInteger(
                            R.integer.parameters__page_size)));

            // The adapter is built on the cached pair and the selected POI position, and its page
            // counter is seeded with pageCount before it is attached.
            adapter = new CamListAdapter(initialData, location);
            adapter.setInitialPage(pageCount);
            adapter.resetPage();
            listView.setAdapter(adapter);
            listView.setPinnedHeaderView(LayoutInflater.from(getActivity()).inflate(
                    R.layout.base_endless_item_header, listView, false));

            // The pair's first value and the number of loaded pages decide whether scrolling to
            // the end may request another page.
            if (hasMorePages(initialData.first, pageCount)) {
                adapter.notifyMayHaveMorePages();
            } else {
                adapter.notifyNoMorePages();
            }

            // Highlighting only happens on two-pane layouts with a cam selected.
            if (MapDataCache.getInstance().cams.current != null
                    && getResources().getBoolean(R.bool.has_two_panes)) {
                highlightSelectedCam();
            }
        } else {
            // Without a selected POI there is no centre to search around, so nothing is loaded.
            if (AppState.getInstance(getActivity().getApplicationContext()).selectedPoi != null) {
                LatLng location = AppState.getInstance(getActivity().getApplicationContext())
                        .selectedPoi.position;

                // The cache is cleared first, so NearbyCamLoader stores a fresh result. The loader
                // asks for page 1 with the configured page size, the POST setting and a hash built
                // from the authentication password resource.
                MapDataCache.getInstance().cams.clearResult();
                pageLoader = new NearbyCamLoader(this, AppState.getInstance(getActivity())
                        .getCurrentCity().bounds, AppState.getInstance(getActivity())
                        .getCurrentCity().findSource("PagedCams").url, location, 1, getActivity()
                        .getResources().getInteger(R.integer.parameters__page_size), true,
                        getResources().getBoolean(R.bool.parameters__use_post_method), app.gms.parcel.MapHelper
                                .hashWithTimeBucket(getString(R.string.parameters__authentication_password)));
                pageLoader.execute();

            }
        }

        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked cam is stored in selectedCam in both layouts.
                selectedCam = (Cam) parent.getItemAtPosition(position);

                // On two panes the selection goes to camHolder; if no holder is set, cams.current
                // is left unchanged.
                if (getResources().getBoolean(R.bool.has_two_panes)) {
                    if (camHolder != null) {
                        MapDataCache.getInstance().cams.current = selectedCam;
                        camHolder.onPoiSelected(MapDataCache.getInstance().cams.current);
                    }
                } else {
                    CamDetailsDialog cds = new CamDetailsDialog();

                    // cams.current must be set before show because the dialog reads it in
                    // onActivityCreated.
                    MapDataCache.getInstance().cams.current = selectedCam;
                    cds.show(getActivity().getSupportFragmentManager(), "dialog");
                }
            }
        });
    }

    /** Gives {@link NearbyCamLoader} access to the list view. */
    public static AmazingListView getListView(CamListFragment fragment) {
        return fragment.listView;
    }

    /** Lets {@link NearbyCamLoader} show the no network dialog. */
    public static void showNoNetworkDialog(CamListFragment fragment) {
        fragment.showNoNetworkDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Cancels any page request still held in pageLoader when the fragment goes away.
        if (pageLoader != null) {
            pageLoader.cancel(true);
        }

        super.onDestroy();
    }

    /**
     * Class that defines the sections of the Adapter.
     */
    public class RadiusSection extends Pair<Integer, Integer> {
        /**
         * Create a new section with bounds defined by the two arguments.
         * 
         * @param minValue Minimum value of the section.
         * @param maxValue Maximum value  of the section.
         */
        public RadiusSection(Integer minValue, Integer maxValue) {
            // first is the section's lower bound and second its upper bound, in the meters shown
            // in the headers; the last section uses Integer.MAX_VALUE as an open upper bound.
            super(minValue, maxValue);
        }
    }

    /**
     * Class that handles the display of Cam items.
     */
    public class CamListAdapter extends ListPagedAdapter<Cam> {
        /** Location of interest for this POI. */
        public LatLng center = null;

        /**
         * Create a new list adapter using a predefined list of POIs..
         * 
         * @param result Array of POIs.
         */
        public CamListAdapter(Pair<Integer, ArrayList<Cam>> result, LatLng location) {
            // center is kept for onNextPageRequested, which fetches every later page around the
            // same point.
            super(result);
            this.center = location;
        }

        @Override
        public void configurePinnedHeader(View header, int itemPosition, int firstVisibleItem) {
            // With radius values 100 and 500 the sections are [0,100), [100,500) and
            // [500,MAX_VALUE). The last one uses the last-header format with only its lower bound,
            // and the others show both bounds in meters.
            if (getSections()[getSectionForPosition(itemPosition)].second == Integer.MAX_VALUE) {
                ((TextView) header).setText(String.format(
                        getString(R.string.global__list_last_header), getSections()[getSectionForPosition(itemPosition)].first,
                        getString(R.string.preferences__decimal_system_meters)));
            } else {
                ((TextView) header).setText(String.format(
                        getString(R.string.global__list_header), getSections()[getSectionForPosition(itemPosition)].first,
                        getString(R.string.preferences__decimal_system_meters), getSections()[getSectionForPosition(itemPosition)].second,
                        getString(R.string.preferences__decimal_system_meters)));
            }
        }

        @Override
        public void bindSectionHeader(View header, int itemPosition, boolean isChecked) {
            // When isChecked is false the header view is hidden; otherwise it is filled with the
            // same text as the pinned header.
            if (isChecked) {
                header.findViewById(R.id.base_endless_item_header__header).setVisibility(
                        View.VISIBLE);

                if (getSections()[getSectionForPosition(itemPosition)].second == Integer.MAX_VALUE) {
                    ((TextView) header.findViewById(R.id.base_endless_item_header__header)).setText(String.format(getString(R.string.global__list_last_header),
                            getSections()[getSectionForPosition(itemPosition)].first,
                            getString(R.string.preferences__decimal_system_meters)));
                } else {
                    ((TextView) header.findViewById(R.id.base_endless_item_header__header))
                            .setText(String.format(getString(R.string.global__list_header),
                                    getSections()[getSectionForPosition(itemPosition)].first,
                                    getString(R.string.preferences__decimal_system_meters),
                                    getSections()[getSectionForPosition(itemPosition)].second,
                                    getString(R.string.preferences__decimal_system_meters)));
                }
            } else {
                header.findViewById(R.id.base_endless_item_header__header).setVisibility(
                        View.GONE);
            }
        }

        @Override
        public int getSectionForPosition(int position) {
            // The lower bound is inclusive and the upper bound exclusive. When no section holds the
            // distance, the result is 0.
            for (int i = 0; i < getSections().length; i++) {
                // With the sections above, a distance of 100 fails [0,100) and matches [100,500),
                // giving 1.
                if (items.get(position).getDistance() >= getSections()[i].first
                        && items.get(position).getDistance() < getSections()[i].second) {
                    return i;
                }
            }

            return 0;
        }

        @Override
        public RadiusSection[] getSections() {
            // The sections are rebuilt from resources on every call, so n radius values give n+1
            // sections. At least one value is required, since index 0 is read unconditionally.
            String[] radiusValues = getResources().getStringArray(R.array.preferences__cam_radius_values);
            RadiusSection[] sections = new RadiusSection[radiusValues.length + 1];

            sections[0] = new RadiusSection(0, Integer.valueOf(radiusValues[0]));

            for (int i = 0; i < radiusValues.length - 1; i++) {
                sections[i + 1] = new RadiusSection(Integer.valueOf(radiusValues[i]),
                        Integer.valueOf(radiusValues[i + 1]));
            }
            
            sections[sections.length - 1] = new RadiusSection(Integer.valueOf(radiusValues[radiusValues.length - 1]), Integer.MAX_VALUE);

            return sections;
        }

        @Override
        public int getPositionForSection(int section) {
            // The section is clamped into range first: -2 becomes 0, and 7 with three sections
            // becomes 2. The result is the first item inside that section, or 0 when none is.
            if (section < 0) {
                section = 0;
            }

            if (section >= getSections().length) {
                section = getSections().length - 1;
            }

            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getDistance() >= getSections()[section].first
                        && items.get(i).getDistance() < getSections()[section].second) {
                    return i;
                }
            }

            return 0;
        }

        @Override
        public View getAmazingView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as is; only new rows are inflated.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.poi_endless_item,
                        null);
            }

            TextView stop = (TextView) convertView.findViewById(R.id.poi_endless_item__stop);
            TextView distance = (TextView) convertView.findViewById(R.id.poi_endless_item__distance);
            Cam p = items.get(position);

            stop.setText(p.getName());

            // A distance of zero hides the distance text.
            if (p.getDistance() == 0) {
                distance.setVisibility(View.GONE);
            } else {
                distance.setVisibility(View.VISIBLE);
                String d = null;

                // Only distances above 1000 switch to kilometres: 1500 becomes 1.5 before the
                // decimal pattern is applied. Exactly 1000 is shown in meters, with the cast
                // dropping any fraction.
                if (p.getDistance() > 1000) {
                    DecimalFormat formatter = (DecimalFormat) DecimalFormat
                            .getNumberInstance(Locale.getDefault());

                    formatter.applyPattern(getString(R.string.parameters__decimal_pattern));
                    d = String.format(getString(R.string.global__list_poi_distance),
                            formatter.format(p.getDistance() / 1000.0),
                            getString(R.string.preferences__decimal_system_kilometers));
                } else {
                    d = String.format(getString(R.string.global__list_poi_distance),
                            (int) p.getDistance(),
                            getString(R.string.preferences__decimal_system_meters));
                }

                distance.setText(d);
            }

            return convertView;
        }

        @Override
        public void onNextPageRequested(final int page) {
            if (pageLoader != null) {
                // The previous request is cancelled without interrupting it before a new one
                // replaces it in pageLoader.
                pageLoader.cancel(false);
            }

            // Uses the same source, page size, POST setting and hash as the first load, but with
            // the requested page and the adapter's center.
            pageLoader = new CamPairTask(AppState.getInstance(getActivity()).getCurrentCity().bounds,
                    AppState.getInstance(getActivity()).getCurrentCity().findSource("PagedCams").url, center,
                    page, getActivity().getResources().getInteger(R.integer.parameters__page_size),
                    true, getResources().getBoolean(R.bool.parameters__use_post_method),
                    app.gms.parcel.MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password))) {
                @Override
                public void onPostExecute(Pair<Integer, ArrayList<Cam>> result) {
                    if (result != null) {
                        if (!isCancelled()) {
                            // New cams are appended to both the adapter and the cached result, so
                            // the cache keeps the whole list for the next time the fragment is
                            // created. nextPage then advances the adapter's page counter.
                            CamListAdapter.this.items.addAll(result.second);
                            MapDataCache.getInstance().cams.result.second
                                    .addAll(result.second);
                            CamListAdapter.this.nextPage();

                            listView.requestLayout();

                            // The response's first value and the page just loaded decide whether
                            // the loading view stays visible for a further request.
                            if (hasMorePages(result.first, page)) {
                                listView.getLoadingView().setVisibility(View.VISIBLE);
                                CamListAdapter.this.notifyMayHaveMorePages();
                            } else {
                                CamListAdapter.this.notifyNoMorePages();
                            }

                            // Only the check state is restored here, so the scroll position is
                            // kept. Highlighting applies only in two-pane layouts.
                            if (MapDataCache.getInstance().cams.current != null
                                    && getResources().getBoolean(R.bool.has_two_panes)) {
                                listView.setItemChecked(MapDataCache.getInstance()
                                        .cams.result.second.indexOf(MapDataCache.getInstance()
                                        .cams.current), true);
                            }
                        }
                    } else {
                        // A null result shows the no-network dialog and leaves the list as it was.
                        showNoNetworkDialog();
                    }
                }
            };

            pageLoader.execute();
        }
    }
}
