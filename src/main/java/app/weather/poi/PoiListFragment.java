/*
 * Shows points of interest as a distance-sectioned, paged list and keeps them in step with the
 * shared search cache. On creation it rebuilds the adapter from the cached result if one exists;
 * otherwise it starts a load task for page 1 around the selected point. The inner adapter fetches
 * later pages on demand, appending them to both its own items and the cached list. Sections come
 * from a resource array of radius values, and item taps either notify a listener (two panes) or
 * open a details dialog.
 */
package app.weather.poi;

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

import androidx.fragment.app.DialogFragment;

import it.zalledor.free2move.business.genericpoi.GenericGeoPOI;
import it.zalledor.temporealeataf.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;
import app.gms.parcel.MapHelper;

public class PoiListFragment extends AmazingListFragment {

	/**
	 * Paged adapter whose sections are distance bands; items are assumed to be ordered so that
	 * each band forms a contiguous run.
	 */
	public class PoiSectionAdapter extends
	ListPagedAdapter<GenericGeoPOI> {

		public LatLng userLocation=null;

		public PoiSectionAdapter(Pair<Integer, ArrayList<GenericGeoPOI>> list,LatLng userLocation) {
			super(list);
			this.userLocation=userLocation;
		}

		@Override
		public View getAmazingView(int position, View convertView, ViewGroup parent) {
			// Reuses the recycled row when given, inflating a new one only when none is offered.
			View poiView = convertView;

			if (convertView == null) {
				poiView = getActivity().getLayoutInflater().inflate(
						R.layout.poi_endless_item, null);
			}
			TextView poiName = (TextView) poiView
					.findViewById(R.id.poi_endless_item__stop);
			TextView poiDistance = (TextView) poiView
					.findViewById(R.id.poi_endless_item__distance);

			GenericGeoPOI poi = items.get(position);
			poiName.setText(poi.getName());


			// A zero distance hides the label entirely instead of printing "0".
			if(poi.getDistance()==0){
				poiDistance.setVisibility(View.GONE);
			}else{
				poiDistance.setVisibility(View.VISIBLE);
				String distanceText ="";
				// Above 1000 the distance is divided by 1000 and formatted with the locale pattern
				// plus the kilometre unit (e.g. 2500 becomes 2.5 before formatting); otherwise it
				// is truncated to an int and shown with the metre unit.
				if(poi.getDistance()>1000){
					DecimalFormat numberFormat = (DecimalFormat) NumberFormat.getNumberInstance(Locale.getDefault());
					numberFormat.applyPattern(PoiListFragment.this.getString(R.string.parameters__decimal_pattern));
					distanceText = String.format(PoiListFragment.this.getString(R.string.global__list_poi_distance), numberFormat.format(poi.getDistance()/1000),PoiListFragment.this.getString(R.string.preferences__decimal_system_kilometers));
				}else{
					distanceText = String.format(PoiListFragment.this.getString(R.string.global__list_poi_distance), (int)(double) poi.getDistance(),PoiListFragment.this.getString(R.string.preferences__decimal_system_meters));			    	
				}
				poiDistance.setText(distanceText);
			}
			return poiView;
		}

		@Override
		public void onNextPageRequested(final int page) {
			// Only one page request runs at a time; any earlier task is cancelled without
			// interrupting it before the new one replaces it.
			if (pagedTask != null) {
				pagedTask.cancel(false);
			}

			// Requests the given page near the stored user location, using the current city's
			// bounds and the URL of its "PagedWeather" source.
			pagedTask = new PoiPairTask(AppState
					.getInstance(getActivity()).getCurrentCity().bounds, AppState
					.getInstance(getActivity()).getCurrentCity().findSource("PagedWeather").url,
					userLocation, //point 
					page,//page
					getActivity().getResources().getInteger(R.integer.parameters__page_size),//page size
					true,//close
					139,//serial 
					getResources().getBoolean(R.bool.parameters__use_post_method),
					MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password)
					))
			{
				@Override
				public void onPostExecute(
						final Object result) {
					Pair<Integer,ArrayList<GenericGeoPOI>> genericPoi=(Pair<Integer, ArrayList<GenericGeoPOI>>) result;
					// A non-null result with a positive count is appended; a cancelled task drops
					// its result so stale pages are not added.
					if(genericPoi!=null && genericPoi.first>0){
						if (!isCancelled()) {
							// Items are added both to the adapter and to the cached search result
							// so a later restore in onActivityCreated sees every loaded page.
							items.addAll(genericPoi.second);
							MapDataCache
									.getInstance().poiSearch.result.second
									.addAll(genericPoi.second);
							PoiListFragment.getPoiAdapter(PoiListFragment.this).notifyDataSetChanged();
							PoiSectionAdapter.this.nextPage();
							listView.requestLayout();
							// The count together with the page just loaded decides whether the
							// loading footer stays visible for another request.
							if (hasMorePages(genericPoi.first, page)) {
								listView.getLoadingView().setVisibility(View.VISIBLE);
								PoiSectionAdapter.this.notifyMayHaveMorePages();
							} else {
								PoiSectionAdapter.this.notifyNoMorePages();
							}

						}
					}else{
						// A null result means the request failed, so the empty-list message is
						// swapped for the error text; a zero count shows the default empty
						// message.
						if(genericPoi == null){
							((TextView)getActivity().findViewById(R.id.no_items_found)).setText(R.string.global__retrive_data_error);
						}
						getActivity().findViewById(R.id.no_items_found).setVisibility(View.VISIBLE);	
					}
				}
			};
			pagedTask.execute();

		}


		@Override
		public void configurePinnedHeader(View sectionView, int position, int firstVisibleItem) {
			TextView section = (TextView) sectionView;
			// The last band has no upper bound (Integer.MAX_VALUE), so it uses the single-value
			// header format; other bands print "lower to upper" in metres.
			section.setText((getSections()[getSectionForPosition(position)].
					second == Integer.MAX_VALUE) ?
							String.format(PoiListFragment.this.getString(R.string.global__list_last_header), getSections()[getSectionForPosition(position)].first,PoiListFragment.this.getString(R.string.preferences__decimal_system_meters)) :
								String.format(PoiListFragment.this.getString(R.string.global__list_header), getSections()[getSectionForPosition(position)].first,PoiListFragment.this.getString(R.string.preferences__decimal_system_meters), getSections()[getSectionForPosition(position)].   second,PoiListFragment.this.getString(R.string.preferences__decimal_system_meters)));
		}

		@Override
		public void bindSectionHeader(View sectionView, int position, boolean isChecked) {
			// Only rows flagged as the first of their section show the inline header; others hide
			// it so recycled views do not keep a stale one.
			if(isChecked){
				sectionView.findViewById(R.id.base_endless_item_header__header).setVisibility(View.VISIBLE);
				TextView section = (TextView) sectionView.findViewById(R.id.base_endless_item_header__header);
				section.setText((getSections()[getSectionForPosition(position)].
						second == Integer.MAX_VALUE)?
								String.format(PoiListFragment.this.getString(R.string.global__list_last_header), getSections()[getSectionForPosition(position)].first,PoiListFragment.this.getString(R.string.preferences__decimal_system_meters)) :
									String.format(PoiListFragment.this.getString(R.string.global__list_header), getSections()[getSectionForPosition(position)].first,PoiListFragment.this.getString(R.string.preferences__decimal_system_meters), getSections()[getSectionForPosition(position)].

									second,PoiListFragment.this.getString(R.string.preferences__decimal_system_meters)));
			}else{
				sectionView.findViewById(R.id.base_endless_item_header__header).setVisibility(View.GONE);	
			}
		}


		@Override
		public int getPositionForSection(int section) {
			// Out-of-range section indexes are clamped to the first or last band before searching.
			if (section < 0)
				section = 0;
			if (section >= getSections().length)
				section = getSections().length - 1;
			int position = 0;
			// Linear scan for the first item whose distance falls in [lower, upper); returns 0
			// when no item is in that band.
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i).getDistance() >= getSections()[section].first
						&& items.get(i).getDistance() < getSections()[section].second) {
					position = i;
					break;
				}
			}


			return position;
		}

		@Override
		public int getSectionForPosition(int position) {
			// Returns the index of the first band containing the item's distance, or 0 if none
			// matches.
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
		public RadiusSection[] getSections() {
			// Builds radius.length + 1 half-open bands from the resource values; e.g. values 500
			// and 1000 give [0,500), [500,1000) and [1000, MAX_VALUE). The array must be
			// non-empty, since radius[0] is read unconditionally. It is rebuilt on every call.
			String[] radius = getResources().getStringArray(R.array.preferences__weather_radius_values);

			RadiusSection[] sections = new RadiusSection[radius.length + 1];
			sections[0] = new RadiusSection(0, Integer.valueOf(radius[0]));

			for (int i = 0; i < radius.length - 1; i++) {
				sections[i + 1] = new RadiusSection(Integer.valueOf(radius[i]),
						Integer.valueOf(radius[i + 1]));
			}
			sections[sections.length - 1] = new RadiusSection(
					Integer.valueOf(radius[radius.length - 1]),
					Integer.MAX_VALUE);

			return sections;
		}

	}

	/**
	 * A distance band with the lower bound in first and the upper bound in second.
	 */
	public class RadiusSection extends Pair<Integer, Integer> {

		public RadiusSection(Integer lower, Integer upper) {
			super(lower, upper);
		}

	}

	/**
	 * Shared by the initial load task and every page request, so onNextPageRequested and onDestroy
	 * cancel whichever one is running.
	 */
	public PoiPairTask pagedTask = null;
	/**
	 * Only consulted in the two-pane layout.
	 */
	public PoiListener<GenericGeoPOI> selectionListener = null;
	public GenericGeoPOI selectedPoi=null;

	public static AmazingListView getListView(PoiListFragment fragment) {
		return fragment.listView;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void highlightSelectedItem() {
		// Finds the cached current POI in the cached list and checks that row.
		int itemPosition = MapDataCache
				.getInstance().poiSearch.result.second
				.indexOf(MapDataCache.getInstance().poiSearch.current);
		//header 
		listView.setItemChecked(itemPosition, true);
		// For positions above 0 the list scrolls to the row before it, so the checked item is not
		// at the very top.
		if (itemPosition > 0) {
			listView.setSelection(itemPosition - 1);
		}
	}


	public static void onLoadFailed(PoiListFragment fragment) {
		fragment.showNoNetworkDialog();
	}

	public static ListPagedAdapter getPoiAdapter(PoiListFragment fragment) {
		return fragment.adapter;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);

		// restore previous state
		if (MapDataCache.getInstance().poiSearch.result != null
				&& MapDataCache.getInstance().poiSearch.result.second != null
				&& !MapDataCache.getInstance().poiSearch.result.second.isEmpty()) {

			Pair<Integer, ArrayList<GenericGeoPOI>> genericPOIs = MapDataCache.getInstance().poiSearch.result;
			LatLng userLocation = AppState
					.getInstance(getActivity().getApplicationContext()).selectedPoi.position;
			// Number of pages already loaded, rounded up: 45 cached items with a page size of 20
			// give ceil(2.25) = 3.
			int pages = (int) Math
					.ceil(genericPOIs.second.size()
							/ Double.valueOf(getActivity().getResources()
									.getInteger(R.integer.parameters__page_size)));

			adapter=new PoiSectionAdapter(genericPOIs,userLocation);
			// restore the adapter's page counters
			adapter.setInitialPage(pages);
			adapter.resetPage();
			listView.setAdapter(adapter);
			listView.setPinnedHeaderView(LayoutInflater.from(getActivity())
					.inflate(R.layout.base_endless_item_header,
							listView, false));
			if (hasMorePages(genericPOIs.first, pages)) {
				adapter.notifyMayHaveMorePages();
			} else {
				adapter.notifyNoMorePages();
			}
			if (MapDataCache.getInstance().poiSearch.current != null) {
				if (getResources().getBoolean(R.bool.has_two_panes)) {
					highlightSelectedItem();
				}
			}

		} else {
			// no local results

			if (AppState.getInstance(getActivity().getApplicationContext()).selectedPoi != null) {
				LatLng userPoint = AppState.getInstance(getActivity().getApplicationContext()).selectedPoi.position;
				MapDataCache.getInstance().poiSearch.clearResult();
				pagedTask = new PoiListLoadTask(
						this,
						AppState.getInstance(getActivity())
						.getCurrentCity().bounds,
						AppState.getInstance(getActivity())
						.getCurrentCity().findSource("PagedWeather").url,
						userPoint, 1,
						getActivity().getResources().getInteger(
								R.integer.parameters__page_size), true,
						139,
						getResources().getBoolean(R.bool.parameters__use_post_method),
						MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password)));
				pagedTask.execute();
			}
		}

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped POI becomes the shared current selection in the cache in both
				// layouts, though in two panes only when a listener is set.
				selectedPoi=(GenericGeoPOI) parent.getItemAtPosition(position);

				if (getResources().getBoolean(R.bool.has_two_panes)) {
					if (selectionListener != null) {
						MapDataCache.getInstance().poiSearch.current = selectedPoi;
						selectionListener.onPoiSelected(selectedPoi);
					}
				} else {
					DialogFragment newFragment = new WeatherDetailsDialog();
					MapDataCache.getInstance().poiSearch.current = selectedPoi;
					newFragment.show(getActivity()
							.getSupportFragmentManager(), "dialog");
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
		// Cancels with interruption so an in-flight request does not deliver into a destroyed
		// fragment.
		if (pagedTask != null) {
			pagedTask.cancel(true);
		}
		super.onDestroy();
	}
}
