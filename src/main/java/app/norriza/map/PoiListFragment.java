/*
 * Lists POIs near the selected position page by page, grouped under distance headers. On creation
 * it reuses the cached result in MapDataCache.poiExtras when that result has items. Otherwise it
 * clears the cache and starts a first-page PoiListLoadTask, which builds the adapter. Later pages
 * come from PoiAdapter.onNextPageRequested and are appended to both the adapter and the cache.
 * Tapping a row makes that POI the cache's current entry and either notifies the map pane listener
 * or opens NorriZaDetailsFragment.
 */
package app.norriza.map;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.foound.widget.AmazingListView;
import com.google.android.gms.maps.model.LatLng;

import app.data.MapDataCache;
import app.data.PoiListener;
import app.map.AmazingListFragment;
import app.map.AppState;
import app.request.poi.PoiPairTask;

import app.gms.parcel.MapHelper;

import it.zalledor.free2move.business.genericpoi.GenericGeoPOI;
import it.zalledor.temporealeataf.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

public class PoiListFragment extends AmazingListFragment {

	/**
	 * Holds either the first-page load or the latest next-page request; each new request
	 * overwrites it, and onDestroy cancels it.
	 */
	public PoiPairTask pageLoadTask = null;

	/* Listener used to sync POI selection with the map in dual pane mode */
	public PoiListener<GenericGeoPOI> poiSelectionListener = null;
	public GenericGeoPOI selectedPoi = null;

	/**
	 * Distance band in metres: first is the inclusive lower bound and second the exclusive upper
	 * bound, with Integer.MAX_VALUE for the open last band.
	 */
	public class RadiusSection extends Pair<Integer, Integer> {

		public RadiusSection(Integer first, Integer second) {
			super(first, second);
		}

	}

	@TargetApi(11)
	public void highlightSelectedPoi() {
		// Checks the current POI's row and scrolls so the row before it is on top, leaving one row
		// of context: index 5 selects row 4, while index 0 and -1 (current not in the list) skip
		// the scroll.
		int id = MapDataCache.getInstance().poiExtras.result.second.indexOf(MapDataCache.getInstance().poiExtras.current);
		listView.setItemChecked(id, true);
		if (id > 0) {
			listView.setSelection(id-1);
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
		// The cached path needs a non-empty list; an empty or missing result falls through to a
		// fresh load.
		if (MapDataCache.getInstance().poiExtras.result != null && MapDataCache.getInstance().poiExtras.result.second != null && MapDataCache.getInstance().poiExtras.result.second.size() != 0) {
			Pair<Integer, ArrayList<GenericGeoPOI>> pair = MapDataCache.getInstance().poiExtras.result;
			LatLng center = AppState.getInstance(getActivity().getApplicationContext()).selectedPoi.position;
			// Counts the pages the cache already holds, rounded up. The double divisor avoids
			// integer division, so 45 items with a page size of 20 give 3 pages, not 2.
			int totalPages = (int) Math.ceil(pair.second.size()/ Double.valueOf(getActivity().getResources().getInteger(R.integer.parameters__page_size)));
			adapter = new PoiAdapter(pair, center);
			((PoiAdapter) adapter).setInitialPage(totalPages);
			((PoiAdapter) adapter).resetPage();
			listView.setAdapter(adapter);
			listView.setPinnedHeaderView(LayoutInflater.from(getActivity()).inflate(R.layout.base_endless_item_header, listView, false));
			// hasMorePages compares pair.first from the stored result with the page count to
			// decide whether the adapter keeps requesting pages.
			if (hasMorePages(pair.first, totalPages)) {
				adapter.notifyMayHaveMorePages();
			} else {
				adapter.notifyNoMorePages();
			}
			if (MapDataCache.getInstance().poiExtras.current != null && getResources().getBoolean(R.bool.has_two_panes)) {
				highlightSelectedPoi();
			}
		}
		else if (AppState.getInstance(getActivity().getApplicationContext()).selectedPoi != null) {
			// Without cached items but with a selected position, the search restarts from page 1
			// around that position; if neither exists, nothing is loaded.
			LatLng location = AppState.getInstance(getActivity().getApplicationContext()).selectedPoi.position;
			MapDataCache.getInstance().poiExtras.clearResult();
			// Uses the same request arguments as onNextPageRequested apart from the page number
			// and center; PoiListLoadTask installs the adapter when it completes.
			pageLoadTask = new PoiListLoadTask(this,
					AppState.getInstance(getActivity()).getCurrentCity().bounds,
					AppState.getInstance(getActivity()).getCurrentCity().getService("PagedNorriZa").url,
					location,
					1,
					getActivity().getResources().getInteger(R.integer.parameters__page_size),
					true,
					122,
					getResources().getBoolean(R.bool.parameters__use_post_method),
					MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password)));
			pageLoadTask.execute();
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedPoi = (GenericGeoPOI) parent.getItemAtPosition(position);
				// On two panes, the cache and listener are updated only when a listener is set;
				// otherwise the tap changes only selectedPoi.
				if (getResources().getBoolean(R.bool.has_two_panes)) {
					if (poiSelectionListener != null) {
						MapDataCache.getInstance().poiExtras.current = selectedPoi;
						poiSelectionListener.onPoiSelected(selectedPoi);
					}
				}
				else {
					NorriZaDetailsFragment newFragment = new NorriZaDetailsFragment();
					// Must be set before show, because NorriZaDetailsFragment reads the POI from
					// the cache in onActivityCreated.
					MapDataCache.getInstance().poiExtras.current = selectedPoi;
					newFragment.show(getActivity().getSupportFragmentManager(), "dialog");
				}				
			}			
		});
	}

	/**
	 * These three static accessors let PoiListLoadTask reach the fragment's list view, adapter and
	 * failure handler.
	 */
	public static AmazingListView getListView(PoiListFragment fragment) {
		return fragment.listView;
	}

	public static void handleLoadFailure(PoiListFragment fragment) {
		fragment.onLoadFailed();
	}

	public static ListPagedAdapter getAdapter(PoiListFragment fragment) {
		return fragment.adapter;
	}
	
	/**
	 * Paged adapter whose next pages are fetched around userLocation. Rows show the POI's name and
	 * distance, and headers come from the radius sections.
	 */
	public class PoiAdapter extends ListPagedAdapter<GenericGeoPOI> {

		public LatLng userLocation = null;

		public PoiAdapter(Pair<Integer, ArrayList<GenericGeoPOI>> pair, LatLng userLocation) {
			super(pair);
			this.userLocation = userLocation;
		}

		@Override
		public void onNextPageRequested(final int page) {
			// cancel(false) lets the old request run on without interruption, and the new task
			// replaces it in pageLoadTask.
			if (pageLoadTask != null) {
				pageLoadTask.cancel(false);
			}
			pageLoadTask = new PoiPairTask(
					AppState.getInstance(getActivity()).getCurrentCity().bounds,
					AppState.getInstance(getActivity()).getCurrentCity().getService("PagedNorriZa").url,
					userLocation,
					page,
					getActivity().getResources().getInteger(R.integer.parameters__page_size), true, 122,
					getResources().getBoolean(R.bool.parameters__use_post_method),
					MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password))) {

				@SuppressWarnings({ "unchecked"})
				@Override
				public void onPostExecute(Object obj) {
					final Pair<Integer, ArrayList<GenericGeoPOI>> pair = (Pair<Integer, ArrayList<GenericGeoPOI>>) obj;
					// Only a positive first value counts as a page of data; null, or a value of 0
					// or less, ends in the else branch.
					if (pair != null && pair.first > 0) {
						if (!isCancelled()) {
							items.addAll(pair.second);
							// The cached result is extended too, and that list is what the cached
							// branch of onActivityCreated reads.
							MapDataCache.getInstance().poiExtras.result.second.addAll(pair.second);
							PoiListFragment.getAdapter(PoiListFragment.this).notifyDataSetChanged();
							nextPage();
					       	listView.requestLayout();
							// The page just loaded is compared with pair.first to decide whether
							// the loading row stays visible for another request.
							if (hasMorePages(pair.first, page)) {
								listView.getLoadingView().setVisibility(View.VISIBLE);
								PoiAdapter.this.notifyMayHaveMorePages();
							} else {
								PoiAdapter.this.notifyNoMorePages();
							}

						}
						
					} else {
						// A null result replaces the empty-list text with the error message; a
						// value of 0 or less shows the no-items view with its current text.
						if (pair == null) {
							((TextView) getActivity().findViewById(R.id.no_items_found)).setText(R.string.global__retrive_data_error);
						}
						getActivity().findViewById(R.id.no_items_found).setVisibility(View.VISIBLE);
					}
				}
			};
			pageLoadTask.execute();

		}

		@Override
		public View getAmazingView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = getActivity().getLayoutInflater().inflate(R.layout.poi_endless_item, null);
			TextView stopTextView = (TextView) convertView.findViewById(R.id.poi_endless_item__stop);
			TextView distanceTextView = (TextView) convertView.findViewById(R.id.poi_endless_item__distance);
			GenericGeoPOI poi = items.get(position);
			stopTextView.setText(poi.getName());
			if (poi.getDistance() == 0) {
				distanceTextView.setVisibility(View.GONE);
			} else {
				distanceTextView.setVisibility(View.VISIBLE);
				double distance = poi.getDistance();
				String label;
				// Above 1000 m the value is shown in kilometres using the pattern from resources,
				// so 1534 m is formatted from 1.534 with the locale's separators. Values of 1000 m
				// and below are truncated to whole metres, so 850.7 shows as 850.
				if (distance > 1000.00) {
					DecimalFormat df = (DecimalFormat) DecimalFormat.getNumberInstance(Locale.getDefault());
					df.applyPattern(getString(R.string.parameters__decimal_pattern));
					label = String.format(getString(R.string.global__list_poi_distance), df.format(distance / 1000.00),getString(R.string.preferences__decimal_system_kilometers));
				} else {
					label = String.format(getString(R.string.global__list_poi_distance), ((int) distance),getString(R.string.preferences__decimal_system_meters));
				}
				distanceTextView.setText(label);

			}
			return convertView;
		}

		@Override
		public RadiusSection[] getSections() {
			// Builds one more band than there are radius values: 500, 1000 and 2000 give [0,500),
			// [500,1000), [1000,2000) and [2000, MAX_VALUE). The array must hold at least one
			// value, and it is read from resources on every call.
			String[] radiiStringList = getResources().getStringArray(R.array.preferences__electronic_gate_radius_values);
			int radiiLen = radiiStringList.length;
			RadiusSection[] sectionValues = new RadiusSection[radiiLen + 1];
			sectionValues[0] = new RadiusSection(0, Integer.valueOf(radiiStringList[0]));
			for (int i = 0; i < radiiLen - 1; i++) {
				sectionValues[i + 1] = new RadiusSection(Integer.valueOf(radiiStringList[i]), Integer.valueOf(radiiStringList[i + 1]));
			}
			sectionValues[sectionValues.length - 1] = new RadiusSection(Integer.valueOf(radiiStringList[radiiStringList.length - 1]), Integer.MAX_VALUE);
			return sectionValues;
		}

		@Override
		public int getSectionForPosition(int position) {
			int section = 0;
			for (int i = 0; i < getSections().length; i++) {
				// The lower bound is inclusive; a distance outside every section falls back to
				// section 0.
				if (items.get(position).getDistance() >= getSections()[i].first && items.get(position).getDistance() < getSections()[i].second) {
					section = i;
					break;
				}
			}
			return section;
		}

		@Override
		public int getPositionForSection(int section) {
			int position = 0;
			// The section is first clamped into range, so -2 becomes 0 and 9 becomes 3 when there
			// are four bands; if no item falls in the band, the result is 0.
			section = (section < 0 ? 0 : section);
			section = (section >= getSections().length ? getSections().length - 1 : section);
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i).getDistance() >= getSections()[section].first && items.get(i).getDistance() < getSections()[section].second) {
					position = i;
					break;
				}
			}
			return position;
		}

		@Override
		public void configurePinnedHeader(View view, int position, int pageNumber) {
			TextView headerTextView = ((TextView) view);
			String label;
			// The open last band shows only its lower bound, such as 2000 m. Other bands show both
			// bounds, always in metres even though rows may use kilometres.
			if (getSections()[getSectionForPosition(position)].second == Integer.MAX_VALUE) {
				label = String.format(getString(R.string.global__list_last_header), getSections()[getSectionForPosition(position)].first,
						getString(R.string.preferences__decimal_system_meters));
			}
			else {
				label = String.format(getString(R.string.global__list_header), getSections()[getSectionForPosition(position)].first, getString(R.string.preferences__decimal_system_meters),
						getSections()[getSectionForPosition(position)].second, getString(R.string.preferences__decimal_system_meters));
			}
			headerTextView.setText(label);

		}
		
		@Override
		public void bindSectionHeader(View view, int position, boolean isChecked) {
			// Uses the same labels as the pinned header; when isChecked is false, the header view
			// is hidden instead.
			if (isChecked) {
				view.findViewById(R.id.base_endless_item_header__header).setVisibility(View.VISIBLE);
				TextView headerTextView = (TextView)view.findViewById(R.id.base_endless_item_header__header);
				String label;
				if (getSections()[getSectionForPosition(position)].second == Integer.MAX_VALUE) {
					label = String.format(getString(R.string.global__list_last_header), getSections()[getSectionForPosition(position)].first,
							getString(R.string.preferences__decimal_system_meters));
				}
				else {
					label = String.format(getString(R.string.global__list_header), getSections()[getSectionForPosition(position)].first, getString(R.string.preferences__decimal_system_meters),
							getSections()[getSectionForPosition(position)].second, getString(R.string.preferences__decimal_system_meters));
				}
				headerTextView.setText(label);
			} else {
				view.findViewById(R.id.base_endless_item_header__header).setVisibility(View.GONE);
			}
		}		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onDestroy() {
		// cancel(true) may interrupt the running request; a next-page task also checks isCancelled
		// before writing to the list.
		if (pageLoadTask != null) {
			pageLoadTask.cancel(true);
		}
		super.onDestroy();
	}
	 
}
