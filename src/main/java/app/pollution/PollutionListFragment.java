/*
 * Lists pollution stations around the selected point as a paged list grouped into distance bands,
 * backed by the shared nearby-POI cache. On creation it either rebuilds the adapter from a cached
 * result or clears the cache and starts a PollutionPagingTask for page 1, which installs the
 * adapter when it returns. Later pages are fetched by the adapter's onNextPageRequested and
 * appended to both the adapter and the cached list, so the two stay in step and a recreated
 * fragment can rebuild from the cache. A click stores the station as the cache's current entry and
 * then either notifies the listener in two-pane layouts or opens PollutionDetailsFragment.
 */
package app.pollution;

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
import app.request.poi.PoiPairTask;

import app.gms.parcel.MapHelper;

import it.zalledor.free2move.business.genericpoi.GenericGeoPOI;
import it.zalledor.temporealeataf.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

public class PollutionListFragment extends AmazingListFragment {
	
	/**
	 * Holds the request in flight, whether the first page or a later one. A newer page request
	 * cancels it without interruption; onDestroy cancels it with interruption.
	 */
	public PoiPairTask pagingTask = null;
	/**
	 * Used only in two-pane layouts, and only when set; this class never assigns it.
	 */
	public PoiListener<GenericGeoPOI> listener = null;
	
	public GenericGeoPOI selectedPoi = null;
	
	/**
	 * Highlights selected item.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void highlightSelected () {
		
		// Highlight correct element.
		int currentIndex = MapDataCache.getInstance().poiNearby.result.second.indexOf(MapDataCache.getInstance().poiNearby.current);
		// Checks the row of the cache's current station and scrolls so the row above it is at the
		// top: for index 3 the list starts at row 2. Index 0 is checked without scrolling.
		listView.setItemChecked(currentIndex, true);
		if (currentIndex > 0) { listView.setSelection(currentIndex - 1); }
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		setHasOptionsMenu(true);
		
		// Select correct layout.
		if (MapDataCache.getInstance().poiNearby.result != null && MapDataCache.getInstance().poiNearby.result.second != null && MapDataCache.getInstance().poiNearby.result.second.size() != 0) {
		
			// The cache holds a non-empty result, so the adapter is rebuilt from it without any
			// request.
			Pair<Integer, ArrayList<GenericGeoPOI>> cachedPoiNearby = MapDataCache.getInstance().poiNearby.result;
		
		
			// Reads selectedPoi.position with no null check, so a cached result is expected to
			// come with a selected point.
			LatLng center = AppState.getInstance(getActivity().getApplicationContext()).selectedPoi.position;
			
			// Number of pages already loaded, rounded up: 25 cached stations with a page size of
			// 10 give ceil(2.5) = 3. Dividing by a Double avoids integer division, which would
			// give 2.
			int pageCount = (int) Math.ceil(cachedPoiNearby.second.size() / Double.valueOf(getActivity().getResources().getInteger(R.integer.parameters__page_size)));
			
			adapter = new PollutionSectionAdapter (
					cachedPoiNearby,
					center
			);
			
			adapter.setInitialPage(pageCount);
			adapter.resetPage();
			
			listView.setAdapter(adapter);
			listView.setPinnedHeaderView(LayoutInflater.from(getActivity()).inflate(R.layout.base_endless_item_header, listView, false));
			
			// first is the integer half of the cached pair (PollutionPagingTask treats -1 as an
			// error and 0 as no results); it is compared with the pages loaded to decide whether
			// paging continues.
			if (hasMorePages(cachedPoiNearby.first, pageCount)) {
				adapter.notifyMayHaveMorePages();
			} else {
				adapter.notifyNoMorePages();
			}
			
			// Highlighting happens only in two-pane layouts, and only when a current station
			// exists.
			if (MapDataCache.getInstance().poiNearby.current != null && getResources().getBoolean(R.bool.has_two_panes)) {
				highlightSelected();
			}
			
		} else {
			// No results was previously fetched.
			if (AppState.getInstance(getActivity().getApplicationContext()).selectedPoi != null) {
				// With no cached result but a selected point, the old cache is cleared and page 1
				// is requested. PollutionPagingTask then caches the result and installs the
				// adapter. With no selected point either, nothing is fetched here.
				LatLng center = AppState.getInstance(getActivity().getApplicationContext()).selectedPoi.position;
				MapDataCache.getInstance().poiNearby.clearResult();
				pagingTask = new PollutionPagingTask(
						PollutionListFragment.this, 
						AppState.getInstance(getActivity()).getCurrentCity().bounds,
						AppState.getInstance(getActivity()).getCurrentCity().getService("PagedPollution").url,
						center, 1, 
						getActivity().getResources().getInteger(R.integer.parameters__page_size),
						true,
						140,
						getResources().getBoolean(R.bool.parameters__use_post_method),
						MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password))
				);
				pagingTask.execute();
			}
		}
		
		// Handle item clicking.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// Pass selected poi.
				selectedPoi = (GenericGeoPOI)parent.getItemAtPosition(position);
				
				if (getResources().getBoolean(R.bool.has_two_panes)) {
					
					if (listener != null) {
						// The cache entry is set before notifying, so the listener and a later
						// highlightSelected see the same station.
						MapDataCache.getInstance().poiNearby.current = selectedPoi;
						listener.onPoiSelected(MapDataCache.getInstance().poiNearby.current);
					}
					
				} else {
					
					// Display dialog.
					PollutionDetailsFragment dialog = new PollutionDetailsFragment ();
					
					// PollutionDetailsFragment reads poiNearby.current in its onActivityCreated,
					// so it must be set before the dialog is shown. No arguments are passed, so
					// the dialog's callingActivity stays null.
					MapDataCache.getInstance().poiNearby.current = selectedPoi; 
					
					dialog.show(
							getActivity().getSupportFragmentManager(),
							"dialog"
					);		
					
				}	
			}
			
		});
	}
	
	/**
	 * Pollution section adapter for the current list view.
	 */
	public class PollutionSectionAdapter extends ListPagedAdapter<GenericGeoPOI> {

		/**
		 * Fetch point of interest around this location.
		 */
		public LatLng location = null;
		
		public PollutionSectionAdapter(Pair<Integer, ArrayList<GenericGeoPOI>> result, LatLng location) {
			super(result);
			// location is the distance origin for every later page request made by this adapter.
			this.location = location;
		}
		
		/**
		 * Builds the view of a list item.
		 */
		@Override
		public View getAmazingView(int position, View v, ViewGroup parent) {
			
			if (v == null) {
				v = getActivity().getLayoutInflater().inflate(R.layout.poi_endless_item, null);
			} 

			TextView stop = ((TextView)v.findViewById(R.id.poi_endless_item__stop));
			TextView distance = ((TextView)v.findViewById(R.id.poi_endless_item__distance));
			
			GenericGeoPOI currentStation = items.get(position);
			
			// Set text.
			stop.setText(currentStation.getName());
			
			// A distance of exactly 0.0 hides the distance text.
			if (currentStation.getDistance() == 0.0) { 
				distance.setVisibility(View.GONE); 
			} else {
				distance.setVisibility(View.VISIBLE);
				// Set distance.
				String dist = "";
				// Distances above 1000 m are shown in kilometres with the configured decimal
				// pattern, so 2500 m becomes 2500 / 1000.0 = 2.5. Distances of 1000 m and below
				// are whole metres truncated by the int cast, so 999.7 becomes 999.
				if (currentStation.getDistance() > 1000.0) {
					DecimalFormat nf = (DecimalFormat) DecimalFormat.getNumberInstance(Locale.getDefault());
					nf.applyPattern(getString(R.string.parameters__decimal_pattern));
					
					dist = String.format(
							getString(R.string.global__list_poi_distance), 
							nf.format(currentStation.getDistance() / 1000.0),
							getString(R.string.preferences__decimal_system_kilometers)
					);
					
				} else {
					dist = String.format(
							getString(R.string.global__list_poi_distance), 
							(int) currentStation.getDistance(),
							getString(R.string.preferences__decimal_system_meters)
					);
				}
				
				distance.setText(dist);
			}	
			
			return v;
		}
		
		/**
		 * Loads the given page.
		 */
		@Override
		public void onNextPageRequested(final int page) {
			
			// Cancel previous task, if possible.
			if (pagingTask != null) { pagingTask.cancel(false); }
			
			// Uses the adapter's location and the same parameters as the first page, except for
			// the page number.
			pagingTask = new PoiPairTask(
					AppState.getInstance(getActivity()).getCurrentCity().bounds,
					AppState.getInstance(getActivity()).getCurrentCity().getService("PagedPollution").url,
					location,
					page, 
					getActivity().getResources().getInteger(R.integer.parameters__page_size),
					true,
					140,
					getResources().getBoolean(R.bool.parameters__use_post_method),
					MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password))	
			) {
			
				@Override
				public void onPostExecute(Object result) {
					
					@SuppressWarnings("unchecked")
					Pair<Integer, ArrayList<GenericGeoPOI>> trainStations = (Pair<Integer, ArrayList<GenericGeoPOI>>) result;

					// A null result shows the no-network dialog through refreshList and leaves the
					// rows already loaded in place.
					if (trainStations != null) {
						
						if (!isCancelled()) {
							
							// New stations are appended to the adapter's items and to the cached
							// list, so a recreated fragment rebuilds the same rows and page count.
							items.addAll(trainStations.second);
							
							// Manage overall MapDataCache.
							MapDataCache.getInstance().poiNearby.result.second.addAll(trainStations.second);
							
							PollutionListFragment.getAdapter(PollutionListFragment.this).notifyDataSetChanged();
							
							// Advances the adapter's page counter once the new rows are in place.
							nextPage();
							
							listView.requestLayout();
							
							// Compares the result's first value with the page just loaded; when
							// more pages may follow, the loading row stays visible.
							if (PollutionListFragment.this.hasMorePages(trainStations.first, page)) {
								
								// Show loading view.
								listView.getLoadingView().setVisibility(View.VISIBLE);
								PollutionSectionAdapter.this.notifyMayHaveMorePages();
								
							} else {
								
								// Hide load view.
								PollutionSectionAdapter.this.notifyNoMorePages();
							}
							
						}
					} else {
						PollutionListFragment.refreshList(PollutionListFragment.this);
					}
				}
			};
			
			pagingTask.execute();
		}
		
		@Override
		public int getPositionForSection(int section) {
			
			// Selected section.
			int selected = -1;
			
			// section is clamped into range, so -1 maps to the first band and a too-large index
			// maps to the last.
			if (section < 0) { 
				section = 0;
			} 
			
			if (section >= getSections().length) {
				section = getSections().length - 1;
			}
			
			// The lower bound is inclusive and the upper bound exclusive. With no match the
			// position falls back to 0.
			for (int i = 0; i < items.size(); i++) {
				if (
					items.get(i).getDistance() >= getSections()[section].first &&
					items.get(i).getDistance() < getSections()[section].second
				) { selected = i; break; }
			}
			
			if (selected == -1) {
				selected = 0;
			}
			
			return selected;
		}
		
		@Override
		public int getSectionForPosition(int position) {
			
			// Selected section.
			int selected = 0;
			
			// An item outside every section is reported as section 0.
			for (int i = 0; i < getSections().length; i++) {
				// With bands [0,500), [500,1000) and [1000, MAX_VALUE), a station at 750 m gives
				// section 1 and one at 1000 m gives section 2.
				if (
					items.get(position).getDistance() >= getSections()[i].first && 
					items.get(position).getDistance() < getSections()[i].second
				) { 
					selected = i; 
					break;
				}
			}
			
			return selected;
		}

		@Override
		public Section[] getSections() {
			// The bands are rebuilt from the radius values on every call: n values give n+1 bands,
			// so 500 and 1000 give [0,500), [500,1000) and [1000, MAX_VALUE). The array needs at
			// least one entry and every entry must parse as an integer, or this throws.
			String[] sectionStrings = getResources().getStringArray(R.array.preferences__pollution_radius_values);
			Section[] sections = new Section[sectionStrings.length+1];
			
			sections[0] = new Section (0, Integer.valueOf(sectionStrings[0]));
			for (int i= 0; i< sectionStrings.length - 1; i++) {
				sections[i+1] = new Section (
						Integer.valueOf(sectionStrings[i]),
						Integer.valueOf(sectionStrings[i+1])
				);
			}
			// The last band is open-ended; configurePinnedHeader and bindSectionHeader recognise
			// it by its MAX_VALUE upper bound.
			sections[sections.length-1] = new Section (
					Integer.valueOf(sectionStrings[sectionStrings.length-1]),
					Integer.MAX_VALUE
			);
			
			return sections;
		}
		
		/**
		 * Sets the text of the pinned header.
		 */
		@Override
		public void configurePinnedHeader(View view, int index, int section) {
			((TextView)view).setText(
					getSections()[getSectionForPosition(index)].second == Integer.MAX_VALUE ?
					String.format(getString(R.string.global__list_last_header), getSections()[getSectionForPosition(index)].first, getString(R.string.preferences__decimal_system_meters)) :
					String.format(getString(R.string.global__list_header), getSections()[getSectionForPosition(index)].first, getString(R.string.preferences__decimal_system_meters), getSections()[getSectionForPosition(index)].second, getString(R.string.preferences__decimal_system_meters))
			);
		}
		
		/**
		 * Shows or hides the section header of an item.
		 */
		@Override
		public void bindSectionHeader(View view, int index, boolean checked) {			
			// Dynamic switch choice.
			if (checked) {
				// The header uses the item's band, recomputed from index. The open last band shows
				// only its lower bound; the other bands show both bounds in metres.
				view.findViewById(R.id.base_endless_item_header__header).setVisibility(View.VISIBLE);
				((TextView)view.findViewById(R.id.base_endless_item_header__header)).setText(
						getSections()[getSectionForPosition(index)].second == Integer.MAX_VALUE ?
						String.format(getString(R.string.global__list_last_header), getSections()[getSectionForPosition(index)].first, getString(R.string.preferences__decimal_system_meters)) :
						String.format(getString(R.string.global__list_header), getSections()[getSectionForPosition(index)].first, getString(R.string.preferences__decimal_system_meters), getSections()[getSectionForPosition(index)].second, getString(R.string.preferences__decimal_system_meters))
				);
			} else {
				// Rows that do not start a section hide their header.
				view.findViewById(R.id.base_endless_item_header__header).setVisibility(View.GONE);
			}
		}

	}
		
	/**
	 * Called when the first page could not be fetched.
	 * @param fragment Fragment instance.
	 */
	public static void retryList (PollutionListFragment fragment) {
		// PollutionPagingTask calls this when the first page returns null.
		fragment.showNoNetworkDialog();
		
	}
	
	/**
	 * Section pair class.
	 */
	public class Section extends Pair<Integer, Integer> {
		public Section(Integer first, Integer second) { super(first, second); }
	}
	
	/**
	 * Called when a further page could not be fetched.
	 * @param fragment Fragment instance.
	 */
	public static void refreshList (PollutionListFragment fragment) {
		// Called from the page callback when a later page returns null; it shows the same dialog
		// as retryList.
		fragment.showNoNetworkDialog();
		
	}

	/**
	 * Returns the list view of the given fragment.
	 */
	public static AmazingListView getListView (PollutionListFragment fragment) {
		// Static accessor that PollutionPagingTask uses to install its adapter.
		return fragment.listView;
	}

	/**
	 * Returns the adapter of the given fragment.
	 */
	public static ListPagedAdapter getAdapter (PollutionListFragment fragment) {
		// Returns whichever adapter the fragment holds at that moment, including one replaced by
		// PollutionPagingTask.
		return fragment.adapter;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onDestroy() {
		// Cancels any running request with mayInterruptIfRunning true, unlike the false used when
		// a newer page replaces it.
		if (pagingTask != null) { pagingTask.cancel(true); }
		super.onDestroy();
	}


}
