/*
 * Shows parks as a paged, endless list grouped into distance sections. It reuses the result cached
 * in MapDataCache.parkFavorites when that result is non-empty. Otherwise, when a POI is selected,
 * it starts a PagedParkTask for that POI. The inner adapter builds its sections from a resource
 * array of radius values and maps items to sections by park distance. Each further page is
 * appended to both the adapter's items and the cached result, keeping the two in step. Item clicks
 * record the park as the cache's current park, then notify a selection listener in two-pane
 * layouts or open a details dialog. The pagedTask field holds the single running load, which is
 * canceled when it is replaced or when the fragment is destroyed.
 */
package app.welbevia;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import app.map.AmazingListFragment;
import app.map.AppState;
import app.data.MapDataCache;
import app.data.PoiListener;
import app.park.tasks.ParkTypeListLoadTask;

import com.foound.widget.AmazingListView;
import com.google.android.gms.maps.model.LatLng;

import it.zalledor.free2move.business.park.Park;
import it.zalledor.temporealeataf.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;
import app.gms.parcel.MapHelper;

public class ParkListFragment extends AmazingListFragment {

	/**
	 * Latest first-page or next-page load. Only one is kept, so starting a new one cancels the
	 * earlier one.
	 */
	public ParkTypeListLoadTask pagedTask = null;
	/**
	 * Used only in two-pane layouts. When it is null, a click there just records selectedPark.
	 */
	public PoiListener<Park> selectionListener = null;

	public Park selectedPark = null;

	/**
	 * Paged list of parks, grouped in sections by distance radius.
	 */
	public class ParkSectionAdapter extends ListPagedAdapter<Park> {

		/**
		 * Point the distances were measured from; it is reused as the origin of each next-page
		 * request.
		 */
		public LatLng location = null;

		public ParkSectionAdapter(final Pair<Integer, ArrayList<Park>> result,
		    final LatLng location) {
			super(result);
			this.location = location;
		}

		@Override
		public RadiusSection[] getSections() {

			// Each value is parsed as an Integer number of meters. The array must be non-empty and
			// every value must parse, or building the sections throws.
			final String[] radiusStrings =
			    ParkListFragment.this.getResources().getStringArray(
			        R.array.preferences__bike_sharing_radius_values);

			// one section per radius, plus one for everything beyond the last
			final RadiusSection[] newSections =
				new RadiusSection[radiusStrings.length + 1];

			int i;
			// The first section starts at 0. With values {500, 1000} the sections are [0,500),
			// [500,1000) and [1000, MAX_VALUE). With the single value {500} they are [0,500) and
			// [500, MAX_VALUE).
			newSections[0] =
			    new RadiusSection(0, Integer.valueOf(radiusStrings[0]));

			// Each pair of neighboring values becomes the section after the first one.
			for (i = 0; i < radiusStrings.length - 1; i++) {
				newSections[i + 1] =
				    new RadiusSection(Integer.valueOf(radiusStrings[i]),
				        Integer.valueOf(radiusStrings[i + 1]));
			}

			// The last section is open-ended at Integer.MAX_VALUE. The header methods test for
			// that value to choose the "last" header format.
			newSections[newSections.length - 1] =
			    new RadiusSection(
			        Integer.valueOf(radiusStrings[radiusStrings.length - 1]),
			        Integer.MAX_VALUE);

			return newSections;
		}

		@Override
		public View getAmazingView(final int position, final View convertView,
		    final ViewGroup parent) {

			View view = convertView;

			// Reuses a recycled row view and inflates a new one only when none is given.
			if (view == null) {
				view =
				    ParkListFragment.this.getActivity().getLayoutInflater()
				        .inflate(R.layout.poi_endless_item, null);
			}

			final TextView name =
			    (TextView)view.findViewById(R.id.poi_endless_item__stop);
			final TextView distance =
			    (TextView)view.findViewById(R.id.poi_endless_item__distance);
			final TextView capacity =
			    (TextView)view.findViewById(R.id.poi_endless_item__capacity);

			final Park park = this.items.get(position);

			name.setText(park.getName());

			String distanceFormat;
			// Distances over 1000 are shown in kilometers with the locale's decimal pattern: 2350
			// becomes 2350/1000 = 2.35, formatted by the pattern, with the kilometers label. A
			// distance of exactly 1000 is cast to int and shown as 1000 with the meters label.
			if (park.getDistance() > 1000) {
				final DecimalFormat decimalFormat =
				    (DecimalFormat)NumberFormat.getNumberInstance(Locale
				        .getDefault());
				decimalFormat.applyPattern(ParkListFragment.this
				    .getString(R.string.parameters__decimal_pattern));
				distanceFormat =
					String.format(
				    ParkListFragment.this
				        .getString(R.string.global__list_poi_distance),
				    decimalFormat.format((double)park.getDistance() / 1000),
				    ParkListFragment.this
				        .getString(R.string.preferences__decimal_system_kilometers)
				);
			}
			else {
				distanceFormat =
				    String.format(ParkListFragment.this
				        .getString(R.string.global__list_poi_distance),
				        (int)park.getDistance(),
				        ParkListFragment.this
				            .getString(R.string.preferences__decimal_system_meters)
				);
			}

			// Hides the distance label if the format resource produces an empty string.
			if (distanceFormat.equals("")) {
				distance.setVisibility(View.GONE);
			}
            else {
                distance.setVisibility(View.VISIBLE);
                distance.setText(distanceFormat);
            }

			// Capacity is hidden when the count is zero. For a dynamic park in a city with a
			// "DynamicParking" source, it shows the rating count, the count and their difference:
			// rating count 3 and count 10 give 3, 10, 7. Any other park shows only the count.
			if (park.getCount() != 0) {
				capacity.setVisibility(View.VISIBLE);
				capacity.setText(AppState
			        .getInstance(ParkListFragment.this.getActivity()
			            .getApplicationContext()).getCurrentCity()
			            .findSource("DynamicParking") != null &&
			        park.isDynamic() ? String.format(ParkListFragment.this
			        .getString(R.string.bike_sharing__capacity_short),
				        park.getRatingCount(), park.getCount(), park.getCount() -
				            park.getRatingCount())
			        : String.format(ParkListFragment.this
			            .getString(R.string.park__capacity_no_realtime),
			            park.getCount()
			            ));
			}
			else {
				capacity.setVisibility(View.GONE);
			}

			return view;
		}

		@Override
		public void bindSectionHeader(final View header, final int position,
		    final boolean selected) {

			// Only selected rows show the header. The open-ended last section shows just its lower
			// bound; every other section shows both bounds, all in meters.
			if (selected) {
				header.findViewById(R.id.base_endless_item_header__header)
				    .setVisibility(View.VISIBLE);

				((TextView)header
				    .findViewById(R.id.base_endless_item_header__header))
				    .setText(this.getSections()[getSectionForPosition(position)].second.intValue() ==
				        Integer.MAX_VALUE ? String.format(ParkListFragment
				        .this.getString(R.string.global__list_last_header),
					    Integer.valueOf(this.getSections()[getSectionForPosition(position)].first.intValue()
					        ),
					    ParkListFragment.this.getString(
					        R.string.preferences__decimal_system_meters
					    )
					)
				    : String.format(ParkListFragment.this
				        .getString(R.string.global__list_header),
				        Integer.valueOf(this.getSections()
				            [getSectionForPosition(position)].first.intValue()),
				        ParkListFragment.this
				            .getString(R.string.preferences__decimal_system_meters),
				        Integer.valueOf(this.getSections()
				            [getSectionForPosition(position)].second.intValue()
				            ),
				        ParkListFragment.this
				            .getString(R.string.preferences__decimal_system_meters)
				    )
				);
			}
			else {
				header.findViewById(R.id.base_endless_item_header__header)
				    .setVisibility(View.GONE);
			}
		}

		/**
		 * Builds the same text as bindSectionHeader, but here the pinned header view is itself the
		 * TextView that is written to.
		 */
		@Override
		public void configurePinnedHeader(final View header, final int position,
		    final int section) {

            ((TextView)header
                    ).setText(this.getSections()[getSectionForPosition(position)].second.intValue() ==
                        Integer.MAX_VALUE ? String.format(ParkListFragment
                        .this.getString(R.string.global__list_last_header),
                        Integer.valueOf(this.getSections()
                                [getSectionForPosition(position)].first.intValue()
                                ),
                        ParkListFragment.this.getString(
                                R.string.preferences__decimal_system_meters
                                )
                        )
                    : String.format(ParkListFragment.this
                        .getString(R.string.global__list_header),
                            Integer.valueOf(this.getSections()
                                [getSectionForPosition(position)].first.intValue()),
                                ParkListFragment.this
                                .getString(R.string.preferences__decimal_system_meters),
                                Integer.valueOf(this.getSections()
                                    [getSectionForPosition(position)].second.intValue()
                                    ),
                                    ParkListFragment.this
                                    .getString(R.string.preferences__decimal_system_meters)
                                )
                                );
		}

		@Override
		public int getPositionForSection(int section) {
			// Returns the index of the first item whose distance is in the section's half-open
			// range [first, second). With sections [0,500), [500,1000), [1000,MAX) and distances
			// 200, 700, 1200, section 2 gives position 2.
			int position = 0;
			int i;
			// An out-of-range section is clamped to the first or last one. Position 0 is returned
			// when no item matches.
			if (section < 0) {
				section = 0;
			}
			if (section >= this.getSections().length) {
				section = this.getSections().length - 1;
			}
			for (i = 0; i < this.items.size(); i++) {
				if (this.items.get(i).getDistance() >=
				    this.getSections()[section].first.intValue() &&
				    this.items.get(i).getDistance() <
				    this.getSections()[section].second.intValue()) {
					position = i;
					break;
				}
			}
			return position;
		}

		@Override
		public int getSectionForPosition(final int position) {
			// Returns the first section whose half-open range holds the item's distance, or 0 if
			// none does. A distance of 500 with sections [0,500) and [500,1000) falls into section
			// 1, because upper bounds are excluded.
			int section = 0;
			int i;
			for (i = 0; i < this.getSections().length; i++) {
				if (this.items.get(position).getDistance() >=
				    this.getSections()[i].first.intValue() &&
				    this.items.get(position).getDistance() <
				    this.getSections()[i].second.intValue()) {
					section = i;
					break;
				}
			}
			return section;
		}

		@Override
		public void onNextPageRequested(final int page) {
			// Cancels the earlier page load without interrupting it. The isCancelled check in that
			// load's callback keeps it from appending its page.
			if (ParkListFragment.this.pagedTask != null) {
				ParkListFragment.this.pagedTask.cancel(false);
			}

			// The next page comes from the "PagedWelbeVia" source URL, using the adapter's
			// location, the requested page number and the configured page size.
			ParkListFragment.this.pagedTask =
				new ParkTypeListLoadTask(
			        AppState.getInstance(ParkListFragment.this.getActivity())
				        .getCurrentCity().bounds,
			        AppState.getInstance(ParkListFragment.this.getActivity())
				        .getCurrentCity().findSource("PagedWelbeVia").url,
			        this.location, page, ParkListFragment.this.getActivity()
				        .getResources().getInteger(
			            R.integer.parameters__page_size
			        ), true, 4096, ParkListFragment.this.getResources()
				        .getBoolean(R.bool.parameters__use_post_method),
				        MapHelper.hashWithTimeBucket(
				    ParkListFragment.this.getString(
				        R.string.parameters__authentication_password
				    ))) {
			    @SuppressWarnings({"unchecked", "rawtypes"})
				@Override
			    public void onPostExecute(final Pair<Integer, ArrayList<Park>> result) {
					final Pair parks = (Pair)result;
	
			    	if (parks != null) {
	
				        // A canceled load appends nothing, so a superseded page is not added
				        // twice.
				        if (!this.isCancelled()) {
				        	// append the new page to the adapter and to the cached result
						    ParkSectionAdapter.this.getParks().addAll(
							    (Collection<Park>)parks.second
							    );
						    ((ArrayList)MapDataCache.getInstance().parkFavorites.result.second
						        ).addAll(
						        (Collection)parks.second
						        );
					    // Advances the adapter's page counter only after the page has been
					    // appended.
					    ParkSectionAdapter.this.nextPage();
					    ParkListFragment.getListView(ParkListFragment.this
						        ).requestLayout();
					    
					    // Whether more pages follow depends on the total count in the result and
					    // on the page just loaded.
					    if (ParkListFragment.this.hasMorePages(((Integer)parks.first).intValue(),
						        page)) {
					    	ParkListFragment.this.listView.getLoadingView()
					    			.setVisibility(View.VISIBLE);
					    	ParkSectionAdapter.this.notifyMayHaveMorePages();
					    }
					    else {
					    	ParkSectionAdapter.this.notifyNoMorePages();
					    }
				        }
			    	}
		
			    	else {
				        // A null result shows the no-network dialog and leaves the adapter's
				        // paging state unchanged.
				        ParkListFragment.reloadPagedList(ParkListFragment.this
					        );
			    	}
			    }
			};
			ParkListFragment.this.pagedTask.execute();
		}

		/**
		 * Returns the adapter's own item list, not a copy, so additions to it show up in the list.
		 */
		public ArrayList<Park> getParks() {
			return this.items;
		}
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		this.setHasOptionsMenu(true);

		// The cache is reused only when it holds at least one park.
		if (MapDataCache.getInstance().parkFavorites.result != null &&
		    MapDataCache.getInstance().parkFavorites.result.second != null &&
		    MapDataCache.getInstance().parkFavorites.result.second.size() != 0) {

			// reuse the cached result
			final Pair result =
			    MapDataCache.getInstance().parkFavorites.result;
			final LatLng location =
			    AppState.getInstance(
			        this.getActivity().getApplicationContext()).selectedPoi.position;

			// Number of pages already cached, rounded up. For example, 25 cached parks with a page
			// size of 10 give ceil(2.5) = 3.
			final int pageCount =
				(int)Math.ceil((double)((ArrayList<?>)result.second).size() /
			        Double.valueOf(this.getActivity().getResources().getInteger(
			        R.integer.parameters__page_size)));
	
			this.adapter =
			    new ParkSectionAdapter(result, location);

			this.adapter.setInitialPage(pageCount);
			this.adapter.resetPage();

			this.listView.setAdapter(this.adapter);
			// The pinned header is inflated from the section header layout; configurePinnedHeader
			// writes its text.
			this.listView.setPinnedHeaderView(LayoutInflater.from(
			    this.getActivity()).inflate(R.layout.base_endless_item_header,
			        this.listView, false));

			if (this.hasMorePages(((Integer)result.first).intValue(), pageCount)) {
				this.adapter.notifyMayHaveMorePages();
			}
			else {
				this.adapter.notifyNoMorePages();
			}

			// In two-pane layouts, restores the highlight of the park that was selected before.
			if (MapDataCache.getInstance().parkFavorites.current != null &&
			    this.getResources().getBoolean(R.bool.has_two_panes)) {
				this.highlightSelectedPark();
			}
		}
		else if (AppState
				.getInstance(this.getActivity().getApplicationContext()).selectedPoi != null
			) {
			final LatLng location =
				AppState.getInstance(
					this.getActivity().getApplicationContext()).selectedPoi.position;

			// Clears the old cache so the first page fetched by PagedParkTask becomes the cached
			// result.
			MapDataCache.getInstance().parkFavorites.clearResult();

			// Loading starts at page 1, with the same source, page size and parameters as the
			// next-page requests.
			this.pagedTask = 
				new PagedParkTask(this,
					AppState.getInstance(this.getActivity()).getCurrentCity()
						.bounds, AppState.getInstance(this.getActivity())
						.getCurrentCity().findSource("PagedWelbeVia").url,
					location, 1, this.getActivity().getResources().getInteger(
						R.integer.parameters__page_size), true, 4096, this.getResources()
						.getBoolean(R.bool.parameters__use_post_method),
					MapHelper.hashWithTimeBucket(
						this.getString(R.string.parameters__authentication_password))
				);

			this.pagedTask.execute();
		}

		// The click listener is set in every case, including when neither branch ran and the list
		// has no adapter.
		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
            public void onItemClick(final AdapterView<?> parent, final View view,
                    final int position, final long id) {

				ParkListFragment.this.selectedPark =
				    (Park)parent.getItemAtPosition(position);

				if (ParkListFragment.this.getResources().getBoolean(
				        R.bool.has_two_panes)) {
					if (ParkListFragment.this.selectionListener != null) {
						// The current park is stored in the cache before the listener is called,
						// so code that reads the cache sees the new park.
						MapDataCache.getInstance().parkFavorites.current =
						    ParkListFragment.this.selectedPark;
						ParkListFragment.this.selectionListener
						    .onPoiSelected(ParkListFragment.this.selectedPark);
					}
				}
				else {
					// Single-pane layouts show the details as a dialog, and the current park is
					// stored in the cache for it.
					final WelbeViaDetailsFragment newFragment =
					    new WelbeViaDetailsFragment();
					MapDataCache.getInstance().parkFavorites.current =
					    ParkListFragment.this.selectedPark;
					newFragment.show(ParkListFragment.this.getActivity()
					    .getSupportFragmentManager(), "dialog");
				}
            }
		});

	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void highlightSelectedPark() {
		int index; 

		// Position of the current park in the cached result list; indexOf gives -1 when the park
		// is not there.
		index = MapDataCache.getInstance().parkFavorites
			.result.second.indexOf(
			MapDataCache.getInstance().parkFavorites.current
			);

		this.listView.setItemChecked(index, true);

		// Selecting the row before the checked one scrolls the list so one row of context stays
		// above the highlighted park; index 0 needs no scrolling.
		if (index > 0) {
			this.listView.setSelection(index - 1);
		}

	}

	@Override
    public void onCreate(final Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
    }

	@Override
    public void onDestroy() {
		// Cancels any load still running before the fragment goes away.
		if (this.pagedTask != null) {
			this.pagedTask.cancel(true);
		}

		super.onDestroy();
    }

	/**
	 * Gives the next-page callback access to the list view so it can request a layout pass.
	 */
	public static AmazingListView getListView(final ParkListFragment parkListFragment) {
	    return parkListFragment.listView;
    }

	/**
	 * Handles a failed next-page load by showing the no-network dialog.
	 */
	public static void reloadPagedList(final ParkListFragment parkListFragment) {
		parkListFragment.showNoNetworkDialog();
	}

	 /** A distance range, in meters, shown as a list section. */
	 public class RadiusSection extends Pair<Integer,Integer> {
     	/**
     	 * first is the inclusive lower bound and second the exclusive upper bound, both in meters.
     	 */
     	public RadiusSection(final Integer f, final Integer s) {
     		super(f, s);
     	}     
     }

    /**
     * Gives PagedParkTask the list view on which it installs the adapter.
     */
    public static AmazingListView getPagedListView(final ParkListFragment parkListFragment) {
	    return parkListFragment.listView;
    }

    /**
     * Handles a failed first-page load by showing the no-network dialog.
     */
    public static void reloadAfterError(final ParkListFragment parkListFragment) {
        parkListFragment.showNoNetworkDialog();
    }

}
