/*
 * Fragment listing charging stations grouped into distance sections, with endless paging. On start
 * it reuses the result kept in the shared cache, or, when there is none, fetches page 1 around
 * AppState's selected point with NearbyPoiTask. Later pages come from
 * PoiListAdapter.onNextPageRequested and are appended both to the adapter and to the cached
 * result, so the cache holds every loaded station. Tapping a row makes it the cache's current item
 * and then either notifies poiPager in two-pane layouts or opens ChargingStationDetailsFragment as
 * a dialog. Only the fetch task in pagedTask is tracked; it is cancelled when another page is
 * requested and when the fragment is destroyed.
 */
package app.chargingstation;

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

import app.map.AmazingListFragment;
import app.map.AppState;
import app.data.MapDataCache;
import app.data.PoiListener;
import app.request.poi.PoiPairTask;

import it.zalledor.free2move.business.genericpoi.GenericGeoPOI;
import it.zalledor.temporealeataf.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;
import app.gms.parcel.MapHelper;

/**
 * Fragment dealing with the list of pois
 *
 * PoiListFragment; a class representing a list of pois
 */
public class PoiListFragment extends AmazingListFragment {

	/**
	 * Running fetch task, replaced by each page request.
	 */
	public PoiPairTask pagedTask = null;
	/**
	 * Told about the tapped station in two-pane layouts; when it is null, a tap there only records
	 * selectedPoi.
	 */
	public PoiListener<GenericGeoPOI> poiPager = null;
	public GenericGeoPOI selectedPoi = null;

	/**
	 * Distance range in metres, first bound inclusive and second exclusive.
	 */
	public class DistanceSection extends Pair<Integer, Integer> {
		public DistanceSection(Integer lower, Integer upper) {
			super(lower, upper);
		}
	}

	public PoiListFragment() {
	}

	public static AmazingListView getListView(PoiListFragment fragment) {
		return fragment.listView;
	}

	public static void reloadList(PoiListFragment fragment) {
		fragment.showNoNetworkDialog();
	}

	public static ListPagedAdapter getAdapter(PoiListFragment fragment) {
		return fragment.adapter;
	}

	public class PoiListAdapter extends ListPagedAdapter<GenericGeoPOI> {
		public LatLng origin = null;

		@Override
		public DistanceSection[] getSections() {
			// With n radius values the sections are [0,r0), [r0,r1) and so on up to [rn-1,
			// MAX_VALUE), giving n+1 sections. For example, the values 500 and 1000 give [0,500),
			// [500,1000) and [1000,MAX_VALUE). The array is read again on every call, and an empty
			// array fails at markers[0].
			String[] markers = getResources().getStringArray(R.array.preferences__charging_station_radius_values);

			DistanceSection[] distanceSections = new DistanceSection[markers.length + 1];
			distanceSections[0] = new DistanceSection(0, Integer.valueOf(markers[0]));
			for (int i = 0; i < markers.length - 1; i++) {
				distanceSections[i + 1] = new DistanceSection(Integer.valueOf(markers[i]), Integer.valueOf(markers[i + 1]));
			}
			distanceSections[distanceSections.length - 1] = new DistanceSection(Integer.valueOf(markers[markers.length - 1]), Integer.MAX_VALUE);

			return distanceSections;
		}


		/**
		 * The section index is clamped to the valid range. The lower bound is inclusive and the
		 * upper bound exclusive. Returns 0 when no item matches.
		 */
		public int getPositionForSection(int section) {
			if (section < 0) {
				section = 0;
			}
			if (section >= getSections().length) {
				section = getSections().length - 1;
			}
			// Returns the first item whose distance falls inside the section.
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i).getDistance() >= getSections()[section].first && items.get(i).getDistance() < getSections()[section].second) {
						return i;
				}
			}

			return 0;
		}

		/**
		 * Uses the same bounds. A distance outside every section falls back to section 0.
		 */
		public int getSectionForPosition(int position) {
			// A distance that matches no section, such as a negative one, falls back to section 0.
			for (int i = 0; i < getSections().length; i++) {
				if (items.get(position).getDistance() >= getSections()[i].first
						&& items.get(position).getDistance() < getSections()[i].second) {
					return i;
				}
			}
			return 0;

		}

		public PoiListAdapter(Pair<Integer, ArrayList<GenericGeoPOI>> pair,
							  LatLng directionOrigin) {
			super(pair);
			origin = directionOrigin;
		}

		public View getAmazingView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.poi_endless_item, null);

			TextView stop = ((TextView) convertView
					.findViewById(R.id.poi_endless_item__stop));
			TextView distance = ((TextView) convertView
					.findViewById(R.id.poi_endless_item__distance));
			GenericGeoPOI feature = items.get(position);
			stop.setText(feature.getName());

			// A distance of 0 hides the label. Above 1000 the distance is divided by 1000 and
			// shown in kilometres with the decimal pattern; otherwise it is cut to whole metres.
			// So 1000 shows in metres and 1001 in kilometres.
			if (feature.getDistance() == 0) {
				distance.setVisibility(View.GONE);
			} else {
				distance.setVisibility(View.VISIBLE);
				String distanceS = "";
				if (feature.getDistance() > 1000) {
					DecimalFormat fmt = (DecimalFormat) NumberFormat
									.getNumberInstance(Locale.getDefault());
							fmt.applyPattern(getString(R.string.parameters__decimal_pattern));
					distanceS = String
							.format(getString(R.string.global__list_poi_distance),
									fmt.format(feature.getDistance() / 1000),
									getString(R.string.preferences__decimal_system_kilometers));
				} else {
					distanceS = String
							.format(getString(R.string.global__list_poi_distance),
									(int) feature.getDistance(),
									getString(R.string.preferences__decimal_system_meters));
				}
				distance.setText(distanceS);
			}

			return convertView;
		}

		public void onNextPageRequested(final int page) {
			// The previous task is cancelled without interrupting; if it still finishes, the
			// isCancelled check below drops its result.
			if (pagedTask != null) {
				pagedTask.cancel(false);
			}

			// Same request as the first page in onActivityCreated, but for the given page and
			// around this adapter's origin.
			pagedTask = new PoiPairTask(AppState.getInstance(getActivity())
					.getCurrentCity().bounds,
					AppState.getInstance(getActivity()).getCurrentCity()
							.getService("PagedChargingStation").url, origin,
					page, getActivity().getResources().getInteger(
							R.integer.parameters__page_size), true, 125, getResources().getBoolean(R.bool.parameters__use_post_method), MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password))) {
				@Override
				public void onPostExecute(Object data) {
					Pair<Integer, ArrayList<GenericGeoPOI>> result = (Pair<Integer, ArrayList<GenericGeoPOI>>) data;

					// A positive count appends the page to the adapter and to the cached result,
					// then advances the page counter. hasMorePages decides whether the loading
					// view stays. A count of zero or a null result shows the no items text, and
					// only null switches it to the retrieve error message.
					if ((result != null) && (result.first > 0)) {

						if (isCancelled()) {
							return;
						}

						items.addAll(result.second);
						MapDataCache.getInstance().poiAlerts.result.second.addAll(result.second);
						getAdapter(PoiListFragment.this).notifyDataSetChanged();
						PoiListAdapter.this.nextPage();
						listView.requestLayout();
						if (hasMorePages(result.first, page)) {
							listView.getLoadingView().setVisibility(
									View.VISIBLE);
							PoiListAdapter.this.notifyMayHaveMorePages();

						} else
							PoiListAdapter.this.notifyNoMorePages();

                    } else {
						if(result==null)
							((TextView) getActivity().findViewById(R.id.no_items_found)).setText(R.string.global__retrive_data_error);
						getActivity().findViewById(R.id.no_items_found).setVisibility(View.VISIBLE);
					}
				}
			};

			pagedTask.execute();
		}

		@Override
		public void configurePinnedHeader(View view, int position, int alpha) {
			((TextView) view).setText(getSections()[getSectionForPosition(position)].second == Integer.MAX_VALUE ?
					String.format(getString(R.string.global__list_last_header),
							getSections()[getSectionForPosition(position)].first, getString(R.string.preferences__decimal_system_meters))
					: String.format( getString(R.string.global__list_header),
									getSections()[getSectionForPosition(position)].first, getString(R.string.preferences__decimal_system_meters),
									getSections()[getSectionForPosition(position)].second, getString(R.string.preferences__decimal_system_meters)));
		}

		@Override
		public void bindSectionHeader(View view, int position, boolean value) {
			// value tells whether this row starts a section; the header text is the same as the
			// pinned header's.
			if (value) {
				view.findViewById(R.id.base_endless_item_header__header).setVisibility(View.VISIBLE);
				((TextView) view.findViewById(R.id.base_endless_item_header__header)).setText(
						getSections()[getSectionForPosition(position)].second ==
								Integer.MAX_VALUE ? String.format(getString(R.string.global__list_last_header),
								getSections()[getSectionForPosition(position)].first, getString(R.string.preferences__decimal_system_meters))
								: String.format(getString(R.string.global__list_header),
								getSections()[getSectionForPosition(position)].first,
								getString(R.string.preferences__decimal_system_meters),
								getSections()[getSectionForPosition(position)].second,
								getString(R.string.preferences__decimal_system_meters)));
			} else {
				view.findViewById(R.id.base_endless_item_header__header).setVisibility(View.GONE);
			}
		}
	}

	@TargetApi(11)
	public void scrollToSelectedPoi() {
		// Looks up the current station in the cached list and checks it. The selection goes one
		// row above it, and an index of 0 or -1 (not found) leaves the scroll position unchanged.
		int index = MapDataCache.getInstance().poiAlerts.result.second
				.indexOf(MapDataCache.getInstance().poiAlerts.current);
		listView.setItemChecked(index, true);
		if (index > 0) {
			listView.setSelection(index - 1);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);

		// Fetches only when the cache holds no stations and a selected point exists; without a
		// selected point the list stays empty.
		if ((MapDataCache.getInstance().poiAlerts.result == null)
				|| (MapDataCache.getInstance().poiAlerts.result.second == null)
				|| (MapDataCache.getInstance().poiAlerts.result.second.size() == 0)) {
			if (AppState.getInstance(getActivity().getApplicationContext()).selectedPoi != null) {
				LatLng directionOrigin = AppState.getInstance(getActivity()
						.getApplicationContext()).selectedPoi.position;
				// The cached result is cleared before page 1 is fetched into it.
				MapDataCache.getInstance().poiAlerts.clearResult();
				pagedTask = new NearbyPoiTask(
						this,
						AppState.getInstance(getActivity()).getCurrentCity().bounds,
						AppState.getInstance(getActivity()).getCurrentCity()
								.getService("PagedChargingStation").url, directionOrigin,
						1, getActivity().getResources().getInteger(
								R.integer.parameters__page_size), true, 125,  getResources().getBoolean(R.bool.parameters__use_post_method), MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password)));

				pagedTask.execute();

			}
		} else {
			Pair<Integer, ArrayList<GenericGeoPOI>> result = MapDataCache.getInstance().poiAlerts.result;
			LatLng directionOrigin = AppState.getInstance(getActivity().getApplicationContext()).selectedPoi.position;

			// Loaded pages are counted by rounding up: 25 cached items with a page size of 10 give
			// 3 pages, so paging continues after page 3.
			int totalPages = (int) Math.ceil(result.second.size()
					/ Double.valueOf(getActivity().getResources().getInteger(R.integer.parameters__page_size)));

			adapter = new PoiListAdapter(result, directionOrigin);
			adapter.setInitialPage(totalPages);
			adapter.resetPage();
			listView.setAdapter(adapter);
			listView.setPinnedHeaderView(LayoutInflater.from(getActivity())
					.inflate(R.layout.base_endless_item_header, listView,
							false));
			if (hasMorePages(result.first, totalPages)) {
				adapter.notifyMayHaveMorePages();
			} else {
				adapter.notifyNoMorePages();
			}
			// In two panes, the station selected earlier is checked and scrolled into view.
			if (MapDataCache.getInstance().poiAlerts.current != null && getResources().getBoolean(R.bool.has_two_panes)) {
				scrollToSelectedPoi();
			}
		}



		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// The tapped station is stored as the cache's current item before either path
				// runs; the details dialog reads it in its onActivityCreated.
				selectedPoi = (GenericGeoPOI) adapterView.getItemAtPosition(position);
				if (getResources().getBoolean(R.bool.has_two_panes)) {
					if (poiPager != null) {
						MapDataCache.getInstance().poiAlerts.current = selectedPoi;
						poiPager.onPoiSelected(selectedPoi);
					}
				} else {
					androidx.fragment.app.DialogFragment newFragment = new ChargingStationDetailsFragment();

					MapDataCache.getInstance().poiAlerts.current = selectedPoi;
					newFragment
							.show(getActivity().getSupportFragmentManager(),
									"dialog");
				}
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		// Cancels the running fetch, with interruption, when the fragment is destroyed.
		if (pagedTask != null) {
			pagedTask.cancel(true);
		}
		super.onDestroy();
	}
}
