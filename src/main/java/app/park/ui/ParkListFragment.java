/*
 * Shows parks near the selected point in a paged list grouped into distance sections, and passes a
 * tapped park on to a detail view. When the activity is created, one of two paths runs. If
 * MapDataCache already holds parks, the adapter is rebuilt from them and its page counter is set
 * past them. Otherwise the cached result is cleared and a ParkListTask starts for page 1. After
 * that, the adapter's onNextPageRequested loads further pages and appends each one both to the
 * adapter's items and to the cached result. The section bounds come from a string array resource.
 * They decide which section an item belongs to and the text of the pinned and inline headers.
 */
package app.park.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import app.data.MapDataCache;
import app.data.PoiListener;
import app.data.ResultListener;
import app.map.AmazingListFragment;
import app.map.AppState;
import app.gms.parcel.MapHelper;
import app.park.tasks.ParkTypeListLoadTask;

import com.foound.widget.AmazingListView;
import com.google.android.gms.maps.model.LatLng;

import it.zalledor.free2move.business.park.Park;
import it.zalledor.temporealeataf.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class ParkListFragment extends AmazingListFragment {

	/**
	 * The load currently in flight. Each page request replaces it after cancelling the old one,
	 * and onDestroy cancels it.
	 */
	public ParkTypeListLoadTask parkLoader = null;
	/**
	 * Receives the tapped park only in the two-pane layout. It may be null, in which case the tap
	 * only updates the cache.
	 */
	public PoiListener<Park> parkSelectionListener = null;
	/**
	 * The park tapped last; it is also stored as MapDataCache's current park.
	 */
	public Park selectedPark = null;
	
	public ResultListener<Park> parkSource = null;
	
	/**
	 * A [lower, upper] distance pair in meters. The lower bound is inclusive and the upper bound exclusive in the section lookups.
	 */
	public class SectionRange extends Pair<Integer, Integer>{

		public SectionRange(Integer first, Integer second) {
			super(first, second);
		}
	}
	

	/**
	 * Renders parks as rows, maps them to distance sections and fetches further pages relative to
	 * origin.
	 */
	public class ParkListAdapter extends ListPagedAdapter<Park> {
		
		/**
		 * Reference point passed to every page load made by this adapter.
		 */
		public LatLng origin = null;		
		
		public ParkListAdapter(Pair<Integer, ArrayList<Park>> result, LatLng origin) {
			super(result);
			this.origin = origin;
		}

		@Override
		public View getAmazingView(int section, View v, ViewGroup parent) {
			if (null == v) {
				v = getActivity().getLayoutInflater().inflate(
						R.layout.poi_endless_item, null);
			}

			TextView stopTxt = (TextView) v
					.findViewById(R.id.poi_endless_item__stop);
			TextView distanceTxt = (TextView) v
					.findViewById(R.id.poi_endless_item__distance);

			Park park = items.get(section);
			stopTxt.setText(park.getName());
			
			String distance; 
			// Distances above 1000 are shown in kilometres with the locale's decimal pattern, so
			// 2500 becomes 2500/1000d = 2.5 formatted by that pattern. A distance of exactly 1000
			// or less shows as truncated metres, so 742.9 becomes 742.
			if(park.getDistance()>1000){
				DecimalFormat format = (DecimalFormat) NumberFormat.getNumberInstance(Locale.getDefault());
				format.applyPattern(getString(R.string.parameters__decimal_pattern));
				distance = String.format(getString(R.string.global__list_poi_distance), format.format(park.getDistance()/1000d),
						getString(R.string.preferences__decimal_system_kilometers));
			}else{
				distance = String.format(getString(R.string.global__list_poi_distance), (int)park.getDistance(),
						getString(R.string.preferences__decimal_system_meters));
			}
			
			String capacity;
			// Real-time occupancy (ratingCount over count) is shown only when the current city
			// offers the DynamicParking service and ratingCount is not -1. Otherwise only count is
			// shown.
			if(AppState.getInstance(getActivity().getApplicationContext()).getCurrentCity().getService("DynamicParking")!=null && park.getRatingCount()!=-1){
				capacity = String.format(getString(R.string.park__capacity_short), park.getRatingCount(),
					park.getCount());
			}else {
				capacity = String.format(getString(R.string.park__capacity_no_realtime), park.getCount());
			}
			
			
			// At a distance of exactly 0 the distance text and separator are left out, and only
			// the capacity is shown.
			if (park.getDistance() == 0) {
				distanceTxt.setText(capacity);
			} else {
				distanceTxt.setText(String.format("%1$s %2$s %3$s", distance,
						getString(R.string.directions__action_separator), capacity));
			}
			
			// The status icon goes to the right of the name. A null drawable from getParkIcon
			// leaves no icon.
			stopTxt.setCompoundDrawablesWithIntrinsicBounds(null,
					null,
					getParkIcon(park,getActivity().getApplicationContext()),
					null);

			return v;
		}

		@Override
		public SectionRange[] getSections() {
			String[] rangeStrings = getResources().getStringArray(R.array.preferences__park_radius_values);
			SectionRange[] result = new SectionRange[rangeStrings.length + 1];
			result[0] = new SectionRange(0, Integer.valueOf(rangeStrings[0]));
			for(int i = 0; i < rangeStrings.length - 1; i++){
				result[i + 1] = new SectionRange(Integer.valueOf(rangeStrings[i]), Integer.valueOf(rangeStrings[i + 1]));
			}
			result[result.length - 1] = new SectionRange(Integer.valueOf(rangeStrings[rangeStrings.length - 1]), Integer.MAX_VALUE);
			return result;
		}

		@Override
		public int getPositionForSection(int sectionIndex) {
			// The index is clamped to the valid range. The first item inside the section is
			// returned, or 0 if none is.
			if (sectionIndex < 0) {
				sectionIndex = 0;
			}
			if (sectionIndex >= getSections().length) {
				sectionIndex = getSections().length - 1;
			}
			// A result of 0 means both "first item" and "no item falls in this section".
			int position = 0;
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i).getDistance() >= getSections()[sectionIndex].first
						&& items.get(i).getDistance() < getSections()[sectionIndex].second) {
					position = i;
					break;
				}
			}
			return position;
		}

		@Override
		public int getSectionForPosition(int position) {
			int section = 0;
			for (int i = 0; i < getSections().length; i++) {
				if (items.get(position).getDistance() >= getSections()[i].first
						&& items.get(position).getDistance() < getSections()[i].second) {
					section = i;
					break;
				}
			}
			return section;
		}

		@Override
		public void configurePinnedHeader(View v, int position, int section) {
			TextView header = (TextView) v;
			if(getSections()[getSectionForPosition(position)].second == Integer.MAX_VALUE){
				header.setText(String.format(getString(R.string.global__list_last_header), getSections()[getSectionForPosition(position)].first, getString(R.string.preferences__decimal_system_meters)));
			}else{
				header.setText(String.format(getString(R.string.global__list_header), getSections()[getSectionForPosition(position)].first, getString(R.string.preferences__decimal_system_meters),
						getSections()[getSectionForPosition(position)].second, getString(R.string.preferences__decimal_system_meters)));
			}

		}

		@Override
		public void bindSectionHeader(View v, int position, boolean checked) {
			if (checked) {
				v.findViewById(R.id.base_endless_item_header__header)
						.setVisibility(View.VISIBLE);

				TextView header = ((TextView) v
						.findViewById(R.id.base_endless_item_header__header));
				if(getSections()[getSectionForPosition(position)].second == Integer.MAX_VALUE){
					header.setText(String.format(getString(R.string.global__list_last_header), getSections()[getSectionForPosition(position)].first, getString(R.string.preferences__decimal_system_meters)));
				}else{
					header.setText(String.format(getString(R.string.global__list_header), getSections()[getSectionForPosition(position)].first, getString(R.string.preferences__decimal_system_meters),
							getSections()[getSectionForPosition(position)].second, getString(R.string.preferences__decimal_system_meters)));
				}

			} else {
				v.findViewById(R.id.base_endless_item_header__header)
						.setVisibility(View.GONE);
			}

		}

		@Override
		public void onNextPageRequested(final int pageNum) {
			if (parkLoader != null)
				parkLoader.cancel(false);
			parkLoader = new ParkTypeListLoadTask(AppState
					.getInstance(getActivity()).getCurrentCity().bounds,
					AppState.getInstance(getActivity()).getCurrentCity()
							.getService("PagedParks").url, origin,
					pageNum, getActivity().getResources().getInteger(
							R.integer.parameters__page_size), true, getResources().getBoolean(R.bool.parameters__use_post_method), MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password))) {
				@SuppressWarnings("unchecked")
				@Override
				public void onPostExecute(Pair<Integer, ArrayList<Park>> result) {
					Pair<Integer, ArrayList<Park>> vector = (Pair<Integer, ArrayList<Park>>) result;
					// A null result counts as a network failure and shows the no-network dialog.
					if (vector != null) {						
						// A result from a cancelled loader is ignored, so a superseded page is
						// never appended.
						if(!isCancelled()){
						    // The page is added to the adapter's list and to the cached result,
						    // and then the page counter is advanced.
						    getParks(ParkListAdapter.this).addAll(vector.second);
						    MapDataCache.getInstance().parks.result.second.addAll(vector.second);
						    ParkListAdapter.this.nextPage();
						    listOf(ParkListFragment.this).requestLayout();

						    // hasMorePages receives the result's first value and the page just
						    // loaded. While more pages may follow, the loading row is shown again.
						    if (ParkListFragment.this.hasMorePages(vector.first, pageNum)) {
						    	ParkListFragment.this.listView.getLoadingView().setVisibility(View.VISIBLE);
						    	ParkListAdapter.this.notifyMayHaveMorePages();
						    } else {
						    	ParkListAdapter.this.notifyNoMorePages();
						    }
					    }
					} else {
						reloadFrom(ParkListFragment.this);
					}
				}
			};
			parkLoader.execute();
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void scrollToSelected() {
		int position = MapDataCache.getInstance().parks.result.second
				.indexOf(MapDataCache.getInstance().parks.current);
			listView.setItemChecked(position, true);
		if (position > 0) {
			int smoothScrollPosition = position - 1;
			listView.setSelection(smoothScrollPosition);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setHasOptionsMenu(true);

		// Cached parks are reused only when the result exists and is non-empty; otherwise a fresh
		// load runs.
		if (MapDataCache.getInstance().parks.result != null
				&& MapDataCache.getInstance().parks.result.second != null
				&& MapDataCache.getInstance().parks.result.second.size() != 0) {
			
			Pair<Integer, ArrayList<Park>> result = MapDataCache.getInstance().parks.result;
			
			LatLng location = AppState.getInstance(getActivity().getApplicationContext()).selectedPoi.location;
			
			double size = MapDataCache.getInstance().parks.result.second
					.size();
			double pageSize = Double.valueOf(getActivity().getResources()
					.getInteger(R.integer.parameters__page_size));

			// For example, 25 cached parks with a page size of 10 give ceil(2.5) = 3 pages.
			// the page is set to 3 so the next onNextPageRequested continues after them.
			final int totalPages = (int)Math.ceil(size / pageSize);

			adapter = new ParkListAdapter(result, location);
			adapter.setInitialPage(totalPages);
			adapter.resetPage();
			listView.setAdapter(adapter);
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			// The header is inflated against listView without being attached, so its layout
			// parameters resolve, and it is then used as the pinned header.
			View header = inflater.inflate(
					R.layout.base_endless_item_header, listView,
					false);
			listView.setPinnedHeaderView(header);
			// The same more-pages decision as after each loaded page, using the cached first value
			// and the computed page count.
			if (hasMorePages(result.first, totalPages)) {
		    	this.adapter.notifyMayHaveMorePages();
		    } else {
		    	this.adapter.notifyNoMorePages();
		    }

			// Only the two-pane layout with a current park scrolls to that park.
			if (MapDataCache.getInstance().parks.current != null && getResources().getBoolean(R.bool.has_two_panes)) {
				scrollToSelected();
			}
		} else {
			// With no cached parks, a load starts only when a point is selected. The cached result
			// is cleared first so page 1 starts from an empty cache.
			if(AppState.getInstance(getActivity().getApplicationContext()).selectedPoi != null) {
				LatLng location = AppState.getInstance(getActivity().getApplicationContext()).selectedPoi.location;
				MapDataCache.getInstance().parks.clearResult();
				parkLoader = new ParkListTask(this, AppState.getInstance(getActivity()).getCurrentCity().bounds, AppState.getInstance(getActivity()).getCurrentCity().getService("PagedParks").url, location, 1, getActivity().getResources().getInteger(R.integer.parameters__page_size),
						true, getResources().getBoolean(R.bool.parameters__use_post_method), MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password)));
				parkLoader.execute();
			}
		}

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The park is stored as the cache's current park before either branch runs. The
				// dialog is created without arguments.
				selectedPark = (Park) parent.getItemAtPosition(position);
				MapDataCache.getInstance().parks.current = selectedPark;
				
				if (getResources().getBoolean(R.bool.has_two_panes)) {
					if(parkSelectionListener != null) {
						parkSelectionListener.onPoiSelected(selectedPark);
					}
				} else {
					ParkDetailDialog dialog = new ParkDetailDialog();
					dialog.show(getActivity().getSupportFragmentManager(), "dialog");
				}
			}
		});
	};
	
	/**
	 * Status 1, 2 and 4 map to the free, almost-full and full drawables. Any other status returns
	 * null, which leaves the row without an icon.
	 */
	public static Drawable getParkIcon(Park park, Context context){
		switch (park.getStatus()) {
		case 1:
			return context.getResources().getDrawable(R.drawable.park_free);
		case 2:
			return context.getResources().getDrawable(R.drawable.park_almostfull);
		case 4:
			return context.getResources().getDrawable(R.drawable.park_full);
		default:
			break;
		}
		return null;
	}

	/**
	 * listOf and listViewOf both return the fragment's list view.
	 */
	public static AmazingListView listOf(ParkListFragment frag) {
		return frag.listView;
	}

	/**
	 * reloadFrom and reloadAllFrom both only show the no-network dialog.
	 */
	public static void reloadFrom(ParkListFragment frag) {
		frag.showNoNetworkDialog();
	}

	public static AmazingListView listViewOf(ParkListFragment frag) {
		return frag.listView;
	}

	public static void reloadAllFrom(ParkListFragment frag) {
		frag.showNoNetworkDialog();
	}

	/**
	 * Returns the adapter's own items list, so adding to it changes what the adapter shows.
	 */
	public static ArrayList<Park> getParks(ParkListAdapter adapter) {
		return adapter.items;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		// Here the loader is cancelled with true, whereas page switching passes false.
		if (parkLoader != null) {
			parkLoader.cancel(true);
		}
		super.onDestroy();
	}
	
}
