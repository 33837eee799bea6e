/*
 * Lists the scheduled events near the selected point, paged and grouped into distance sections.
 * When MapDataCache holds no events, the fragment starts a first-page load through
 * ScheduledEventPageLoader; otherwise it rebuilds the adapter from the cached result and the
 * number of pages already fetched. Later pages come from
 * ScheduledEventAdapter.onNextPageRequested, which appends each page to both the adapter and the
 * cached result so that a recreated fragment can restore the list. In two-pane layouts a tap
 * stores the event as the cache's current one and passes it to selectionListener when that is set;
 * in one-pane layouts it stores the event and opens ScheduledEventDetailDialog.
 */
package app.scheduledevent.map;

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

import app.map.AmazingListFragment;
import app.map.AppState;
import app.data.MapDataCache;
import app.data.PoiListener;
import app.data.ResultListener;
import app.scheduleevents.ScheduledEventQuery;

import androidx.fragment.app.DialogFragment;

import it.zalledor.free2move.business.scheduledevent.ScheduledEvent;
import it.zalledor.temporealeataf.R;

import app.gms.parcel.MapHelper;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

/** List view fragment. */
public class ScheduledEventListFragment extends AmazingListFragment {

    /** Paged loader. */
    public ScheduledEventQuery pageLoader = null;

    /** The callback to invoke when the user selects an item in the list. */
    public PoiListener<ScheduledEvent> selectionListener = null;

    /** The selected ScheduledEvent. */
    public ScheduledEvent selectedEvent = null;

    /** Optional listener associated to currently loaded page. It is invoked
     * as soon the page has finished loading. */
    public ResultListener<ScheduledEvent> pageListener = null;

    /** The adapter for POIs list */
    public class ScheduledEventAdapter extends ListPagedAdapter<ScheduledEvent> {

        /** Center of the radius. */
        public LatLng origin = null;

        /**
         * origin is the point that distances are measured from, and it is reused for every later
         * page query.
         */
        public ScheduledEventAdapter(Pair<Integer, ArrayList<ScheduledEvent>> result, LatLng center) {
            super(result);
            origin = center;
        }

        @Override
        public RadiusSection[] getSections() {
            // Builds one more section than there are configured radius values. With values 500,
            // 1000 and 2000 the sections are 0–500, 500–1000, 1000–2000, and 2000 up to
            // Integer.MAX_VALUE. Each value must parse as an integer, or Integer.valueOf throws.
            String[] radiusNames = getResources().getStringArray(R.array.preferences__scheduled_event_radius_values);
            RadiusSection[] sections = new RadiusSection[radiusNames.length + 1];
            sections[0] = new RadiusSection(0, Integer.valueOf(radiusNames[0]));
            for (int i = 0; i < radiusNames.length - 1; ++ i)
                sections[i + 1] = new RadiusSection(Integer.valueOf(radiusNames[i]), Integer.valueOf(radiusNames[i + 1]));
            // The last section has no real upper bound; MAX_VALUE marks it for the header code
            // below.
            sections[sections.length - 1] = new RadiusSection(Integer.valueOf(radiusNames[radiusNames.length - 1]), Integer.MAX_VALUE);
            return sections;
        }

        @Override
        public int getSectionForPosition(int position) {
            // The sections are rebuilt from resources on every getSections() call, including each
            // loop test.
            for (int i = 0; i < getSections().length; ++ i) {
                // The lower bound is inclusive and the upper bound exclusive, so a distance exactly
                // on a boundary, such as 500, belongs to the section that starts there.
                if (items.get(position).getDistance() >= getSections()[i].first && items.get(position).getDistance() < getSections()[i].second)
                    return i;
            }
            // Falls back to the first section when the distance matches none, for example a
            // negative distance.
            return 0;
        }

        @Override
        public int getPositionForSection(int section) {
            // Section numbers outside the range are clamped to the first or last section before
            // the search.
            if (section < 0)
                section = 0;
            if (section >= getSections().length)
                section = getSections().length - 1;
            for (int i = 0; i < items.size(); ++ i) {
                if (items.get(i).getDistance() >= getSections()[section].first && items.get(i).getDistance() < getSections()[section].second)
                    return i;
            }
            // Returns 0 when no item falls in the section, so an empty section maps to the top of
            // the list.
            return 0;
        }

        /**
         * The last section's header shows only its lower bound, since its upper bound is
         * MAX_VALUE. Other headers show both bounds in meters, so with the sections above a row at
         * 1200 m gets a 1000–2000 header.
         */
        @Override
        public void configurePinnedHeader(View v, int position, int state) {
            ((TextView) v).setText(getSections()[getSectionForPosition(position)].second == Integer.MAX_VALUE ? String.format(getString(R.string.global__list_last_header), getSections()[getSectionForPosition(position)].first, getString(R.string.preferences__decimal_system_meters)) : String.format(getString(R.string.global__list_header), getSections()[getSectionForPosition(position)].first, getString(R.string.preferences__decimal_system_meters), getSections()[getSectionForPosition(position)].second, getString(R.string.preferences__decimal_system_meters)));
        }

        @Override
        public void bindSectionHeader(View v, int section, boolean checked) {
            // Only rows flagged as starting a section show the header. On other rows it is hidden
            // so that recycled views do not keep an old header.
            if (checked) {
                v.findViewById(R.id.base_endless_item_header__header).setVisibility(View.VISIBLE);
                ((TextView) v.findViewById(R.id.base_endless_item_header__header)).setText(getSections()[getSectionForPosition(section)].second == Integer.MAX_VALUE ? String.format(getString(R.string.global__list_last_header), getSections()[getSectionForPosition(section)].first, getString(R.string.preferences__decimal_system_meters)) : String.format(getString(R.string.global__list_header), getSections()[getSectionForPosition(section)].first, getString(R.string.preferences__decimal_system_meters), getSections()[getSectionForPosition(section)].second, getString(R.string.preferences__decimal_system_meters)));
            } else {
                v.findViewById(R.id.base_endless_item_header__header).setVisibility(View.GONE);
            }
        }

        /**
         * Each page request replaces pageLoader, so only the newest query delivers its results.
         */
        @Override
        public void onNextPageRequested(final int pageNumber) {

            /** Cancel the previous page loader. */
            if (pageLoader != null) {
                // cancel(false) lets a running fetch complete, but its onPostExecute then sees
                // isCancelled() and drops the page.
                pageLoader.cancel(false);
            }
            pageLoader = new ScheduledEventQuery(AppState.getInstance(getActivity()).getCurrentCity().bounds,
                    AppState.getInstance(getActivity()).getCurrentCity().getService("PagedScheduledEvents").url,
                    origin,
                    pageNumber,
                    getActivity().getResources().getInteger(R.integer.parameters__page_size),
                    true,
                    511,
                    getResources().getBoolean(R.bool.parameters__use_post_method),
                    MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password))) {

                @SuppressWarnings("unchecked") @Override
                public void onPostExecute(final Object result) {
                    Pair<Integer, ArrayList<ScheduledEvent>> events = (Pair<Integer, ArrayList<ScheduledEvent>>) result;
                    if (events != null) {
                        if (!isCancelled())
                        {
                            ScheduledEventAdapter.this.items.addAll(events.second);
                            // The page also goes into the cached result, so onActivityCreated can
                            // rebuild the full list and the page count after the fragment is
                            // recreated.
                            MapDataCache.getInstance().scheduledEvents.result.second.addAll(events.second);
                            getAdapter(ScheduledEventListFragment.this).notifyDataSetChanged();
                            // Moves the adapter on to its next page once this page's items have
                            // been added.
                            ScheduledEventAdapter.this.nextPage();
                            listView.requestLayout();
                            // hasMorePages compares the total in events.first with the page just
                            // loaded. The loading row is shown again only when more pages remain.
                            if (hasMorePages(events.first, pageNumber)) {
                                listView.getLoadingView().setVisibility(View.VISIBLE);
                                ScheduledEventAdapter.this.notifyMayHaveMorePages();
                            } else {
                                ScheduledEventAdapter.this.notifyNoMorePages();
                            }
                        }
                    } else {
                        // A null result means the fetch failed, and the fragment's onLoadFailed
                        // handles it.
                        retryLoad(ScheduledEventListFragment.this);
                    }
                }
            };
            pageLoader.execute(new Void[0]);
        }

        @Override
        public View getAmazingView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row when one is passed in, and inflates a new one only
            // otherwise.
            View v = convertView;
            if (convertView == null) {
                LayoutInflater inflater = getActivity().getLayoutInflater();
                v = inflater.inflate(R.layout.poi_endless_item, null);
            }
            TextView stop = ((TextView) v.findViewById(R.id.poi_endless_item__stop));
            TextView distance = ((TextView) v.findViewById(R.id.poi_endless_item__distance));
            ScheduledEvent poi = items.get(position);
            stop.setText(poi.getDescription());
            // A distance of exactly 0.0 hides the distance text entirely.
            if (poi.getDistance() == 0.0) {
                distance.setVisibility(View.GONE);
            } else {
                distance.setVisibility(View.VISIBLE);
                String distanceText;
                // Distances over 1000 m are shown in kilometers: 2350 becomes 2.35 before the
                // decimal pattern formats it. A distance of exactly 1000 stays in meters.
                if (poi.getDistance() > 1000) {
                    DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(Locale.getDefault());
                    decimalFormat.applyPattern(getString(R.string.parameters__decimal_pattern));
                    distanceText = String.format(getString(R.string.global__list_poi_distance), decimalFormat.format(poi.getDistance() / 1000), getString(R.string.preferences__decimal_system_kilometers));
                } else {
                    // Meters are truncated, not rounded, so 999.7 is shown as 999.
                    distanceText = String.format(getString(R.string.global__list_poi_distance), (int) poi.getDistance(), getString(R.string.preferences__decimal_system_meters));
                }
                distance.setText(distanceText);
            }
            return v;
        }
    }

    /**
     * A distance range in meters. The lower bound comes first and is inclusive; the upper bound
     * comes second and is exclusive.
     */
    public class RadiusSection extends Pair<Integer, Integer> {
        public RadiusSection(Integer first, Integer second) {
            super(first, second);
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

        final ScheduledEventListFragment fragment = this;
        // With no cached events a fresh first page is requested. Otherwise the list is rebuilt
        // from the cache without a network call.
        if (MapDataCache.getInstance().scheduledEvents.result == null ||
                MapDataCache.getInstance().scheduledEvents.result.second == null ||
                MapDataCache.getInstance().scheduledEvents.result.second.size() == 0) {
            // Without a selected point there is no center to search around, so nothing is loaded.
            if (AppState.getInstance(getActivity().getApplicationContext()).selectedPoi != null) {
                LatLng center = AppState.getInstance(getActivity().getApplicationContext()).selectedPoi.position;
                // Clears the old result before the first page replaces it.
                MapDataCache.getInstance().scheduledEvents.clearResult();
                /** Paged loader. */
                pageLoader = new ScheduledEventPageLoader(fragment,
                        AppState.getInstance(getActivity()).getCurrentCity().bounds,
                        AppState.getInstance(getActivity()).getCurrentCity().getService("PagedScheduledEvents").url,
                        center,
                        1,
                        getActivity().getResources().getInteger(R.integer.parameters__page_size),
                        true,
                        511,
                        getResources().getBoolean(R.bool.parameters__use_post_method),
                        MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password)));
                pageLoader.execute(new Void[0]);
            }
        } else {
            Pair<Integer, ArrayList<ScheduledEvent>> result = MapDataCache.getInstance().scheduledEvents.result;
            // This branch reads selectedPoi without a null check, so it relies on a point having
            // been selected when the cache was filled.
            LatLng origin = AppState.getInstance(getActivity().getApplicationContext()).selectedPoi.position;
            // Double division keeps the fractional part for ceil: 45 cached events with a page
            // size of 20 give ceil(2.25) = 3 pages already loaded.
            int pageCount = (int) Math.ceil(result.second.size() / Double.valueOf(getActivity().getResources().getInteger(R.integer.parameters__page_size)));
            adapter = new ScheduledEventAdapter(result, origin);
            adapter.setInitialPage(pageCount);
            adapter.resetPage();
            listView.setAdapter(adapter);
            listView.setPinnedHeaderView(LayoutInflater.from(getActivity()).inflate(R.layout.base_endless_item_header, listView, false));
            // The same hasMorePages test used for later pages decides whether the list offers to
            // load more.
            if (hasMorePages(result.first, pageCount))
                adapter.notifyMayHaveMorePages();
            else
                adapter.notifyNoMorePages();
            // In one-pane layouts the event is shown in a dialog instead, so only two-pane layouts
            // restore the highlight.
            if (MapDataCache.getInstance().scheduledEvents.current != null &&
                    getResources().getBoolean(R.bool.has_two_panes))
                highlightSelectedEvent();
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> l, View v, int position, long id) {
                selectedEvent = (ScheduledEvent) l.getItemAtPosition(position);
                // In two-pane layouts the event becomes the cache's current one only when
                // selectionListener is set; otherwise the tap is only recorded in selectedEvent.
                if (getResources().getBoolean(R.bool.has_two_panes)) {
                    if (selectionListener != null) {
                        MapDataCache.getInstance().scheduledEvents.current = selectedEvent;
                        selectionListener.onPoiSelected(selectedEvent);
                    }
                } else {
                    DialogFragment dialog = new ScheduledEventDetailDialog();
                    // The event is stored before show() because the dialog reads the cache's
                    // current event in its onActivityCreated.
                    MapDataCache.getInstance().scheduledEvents.current = selectedEvent;
                    dialog.show(getActivity().getSupportFragmentManager(), "dialog");
                }
            }
        });
    }

    /**
     * retryLoad and retryLoadAfterError both just call onLoadFailed. The first serves the
     * next-page query and the second serves ScheduledEventPageLoader.
     */
    public static void retryLoad(ScheduledEventListFragment fragment) {
        fragment.onLoadFailed();
    }

    /**
     * These static accessors let ScheduledEventPageLoader and the anonymous page query reach
     * listView and adapter.
     */
    public static AmazingListView getListView(ScheduledEventListFragment fragment) {
        return fragment.listView;
    }

    public static void retryLoadAfterError(ScheduledEventListFragment fragment) {
        fragment.onLoadFailed();
    }

    public static ListPagedAdapter getAdapter(ScheduledEventListFragment fragment) {
        return fragment.adapter;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void highlightSelectedEvent() {
        /** Highlight selected event. */
        int position = MapDataCache.getInstance().scheduledEvents.result.second.indexOf(MapDataCache.getInstance().scheduledEvents.current);
        listView.setItemChecked(position, true);
        // Scrolls so that the row before the selected one is at the top, keeping the selection
        // just below it. At index 0 no scroll happens.
        if (position > 0)
            listView.setSelection(position - 1);
    }

    @Override
    public void onDestroy() {
        // Cancels any pending page load before the fragment goes away. The next-page callback
        // skips its results once isCancelled() is true.
        if (pageLoader != null) {
            pageLoader.cancel(true);
        }
        super.onDestroy();
    }
}
