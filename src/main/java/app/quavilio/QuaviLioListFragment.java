/*
 * Lists sensor points grouped into distance bands around the selected position, loading them page
 * by page. On start it either rebuilds the adapter from a non-empty cached result, restoring its
 * paging state and selection, or clears the cache and starts a first-page load through
 * PagedSensorListLoader. The inner adapter draws rows with a metre or kilometre distance and
 * groups them under headers built from a radius resource array. It fetches later pages with an
 * anonymous task that appends to both its items and the cached list. Taps store the tapped point
 * as the cache's current entry, then notify a listener in two-pane layouts or open the details
 * dialog.
 */
package app.quavilio;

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

import com.foound.widget.AmazingAdapter;
import app.gms.parcel.MapHelper;

import it.zalledor.free2move.business.genericpoi.GenericGeoPOI;
import it.zalledor.temporealeataf.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import androidx.fragment.app.DialogFragment;

public class QuaviLioListFragment extends AmazingListFragment {
	/**
	 * Holds the outstanding load; each next-page request replaces it, and onDestroy cancels it.
	 */
	public PoiPairTask pageTask = null;
	/**
	 * Consulted only in two-pane layouts; while it is null, a tap there only records selectedPoi.
	 */
	public PoiListener<GenericGeoPOI> selectionListener = null;
	public GenericGeoPOI selectedPoi = null;

	/**
	 * Finds the cache's current point in the cached list through indexOf, which uses equals, and
	 * checks that row. For a position above 0 it scrolls so the row before it comes first. For
	 * example, position 5 selects row 4, leaving the checked row second on screen.
	 */
	@TargetApi(11)
	public void highlightSelected() {
		ArrayList<GenericGeoPOI> itemSet =MapDataCache
		.getInstance().poiOther.result.second;
		int position = itemSet
				.indexOf(MapDataCache
						.getInstance().poiOther.current);
		listView.setItemChecked(position, true);

		if (position > 0)
			listView.setSelection(position - 1);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);



		// se è gia stata caricata la lista, in uno stato precedente
		if (MapDataCache.getInstance().poiOther.result != null &&MapDataCache
				.getInstance().poiOther.result.second!= null && MapDataCache
				.getInstance().poiOther.result.second.size() != 0) {

			Pair<Integer, ArrayList<GenericGeoPOI>> result =MapDataCache
			.getInstance().poiOther.result;
			// Distances are measured from the app-wide selected point, which must be non-null on
			// this path.
			final LatLng currentPosition = AppState.getInstance(getActivity().getApplicationContext()).selectedPoi.position;

			// The division is done in double so the count rounds up. For example, 45 cached items
			// with a page size of 20 give ceil(2.25) = 3 pages.
			int pageCount = (int) Math.ceil(result.second.size()
					/ Double.valueOf(getActivity().getResources().getInteger(
							R.integer.parameters__page_size)));

			adapter = new PoiListAdapter(result, currentPosition);

			AmazingAdapter pagedAdapter = adapter;
			// Sets the adapter's page state to the restored page count before it is bound to the
			// list.
			pagedAdapter.setInitialPage(pageCount);
			pagedAdapter.resetPage();
			listView.setAdapter(adapter);
			listView.setPinnedHeaderView(LayoutInflater.from(getActivity())
					.inflate(R.layout.base_endless_item_header, listView,
							false));
			// The server total in result.first and the restored page count decide whether the
			// adapter keeps requesting pages.
			if (hasMorePages(result.first, pageCount))
				adapter.notifyMayHaveMorePages();
			else
				adapter.notifyNoMorePages();
			
			// The restored selection is highlighted only in two-pane layouts, and only when a
			// current point exists.
			if ( MapDataCache
					.getInstance().poiOther.current!= null && (getResources()
					.getBoolean(R.bool.has_two_panes)))
				highlightSelected();

		} else {
			// With no selected point, nothing is loaded and the list stays empty.
			if (AppState.getInstance(getActivity().getApplicationContext()).selectedPoi != null) {

				final LatLng currentPosition = AppState.getInstance(getActivity().getApplicationContext()).selectedPoi.position;
				// Clears the cache before loading so the loader's result replaces it.
				MapDataCache.getInstance().poiOther.clearResult();

				// Requests page 1 with distances. The city's service URL fills the query slot, 138
				// is passed as the root service id, and the token comes from
				// MapHelper.hashWithTimeBucket over a string resource.
				pageTask = new PagedSensorListLoader(
						QuaviLioListFragment.this, AppState
								.getInstance(getActivity()).getCurrentCity().bounds,
						AppState.getInstance(getActivity()).getCurrentCity()
								.getService("PagedQuaviLio")
								.url,
						currentPosition, 1,
						getActivity().getResources().getInteger(
								R.integer.parameters__page_size),
						true, 138,
						getResources().getBoolean(
								R.bool.parameters__use_post_method),
						MapHelper
								.hashWithTimeBucket(getString(R.string.parameters__authentication_password)));
				pageTask.execute(new Void[0]);
			}
		}

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				selectedPoi = (GenericGeoPOI) parent.getItemAtPosition(position);

				if (getResources().getBoolean(R.bool.has_two_panes)) {
					if (selectionListener != null) {
						MapDataCache
								.getInstance().poiOther.current = selectedPoi;
						selectionListener.onPoiSelected(selectedPoi);
					}
				} else {
					// The current entry is set before show, so that the dialog's onActivityCreated
					// can read it.
					DialogFragment dialog = new QuaviLioDetailsFragment();
					MapDataCache
							.getInstance().poiOther.current = selectedPoi;
					dialog.show(
							getActivity().getSupportFragmentManager(), "dialog");

				}

			}
		});

	}

	/**
	 * These static accessors give PagedSensorListLoader access to the list view, the no-network
	 * dialog and the adapter.
	 */
	public static AmazingListView listViewOf(QuaviLioListFragment fragment) {
		return fragment.listView;
	}

	public static void displayNoNetworkDialog(QuaviLioListFragment fragment) {
		fragment.showNoNetworkDialog();
	}

	public static ListPagedAdapter adapterOf(QuaviLioListFragment fragment) {
		return fragment.adapter;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	
	@Override
	public void onDestroy() {

		// Interrupts any outstanding page load as the fragment goes away.
		if (pageTask!= null)
			pageTask.cancel(true);
		
		super.onDestroy();
	}

	


	public class PoiListAdapter extends ListPagedAdapter<GenericGeoPOI> {

		/**
		 * This is the center point sent with every later page request.
		 */
		public LatLng origin = null;

		public PoiListAdapter(Pair<Integer, ArrayList<GenericGeoPOI>> initialSet, LatLng origin) {

			super(initialSet);
			this.origin = origin;

		}

		@Override
		public View getAmazingView(int position, View convertView, ViewGroup parent) {
			View rowView = convertView;
			// A recycled row is reused as is; only a missing one is inflated.
			if (rowView == null)
				rowView = (View) getActivity().getLayoutInflater().inflate(
						R.layout.poi_endless_item, null);

			TextView street = (TextView) rowView.findViewById(R.id.poi_endless_item__stop);

			TextView distance = (TextView) rowView
					.findViewById(R.id.poi_endless_item__distance);

			street.setText(items.get(position).getName());

			// A distance of exactly 0.0 is treated as "no distance", so the label is hidden.
			if (items.get(position).getDistance() == 0.0)
				distance.setVisibility(View.GONE);
			else {
				distance.setVisibility(View.VISIBLE);
				boolean kilometers = false;
				String distanceText = "";
				// Distances above 1000 m are shown in kilometres with the resource's decimal
				// pattern in the default locale; smaller ones are shown as whole metres. For
				// example, 734.8 is shown as 734 m.
				if (items.get(position).getDistance() > 1000.0)
					kilometers = true;
				if (kilometers) {
					DecimalFormat df = (DecimalFormat) NumberFormat
							.getNumberInstance(Locale.getDefault());
					df.applyPattern(getString(R.string.parameters__decimal_pattern));
					distanceText = String.format(getString(R.string.global__list_poi_distance),
							df.format(items.get(position).getDistance() / 1000.0),
							getString(R.string.preferences__decimal_system_kilometers));

				} else
					distanceText = String.format(getString(R.string.global__list_poi_distance),
							(int) ((int) (items.get(position).getDistance()) / 1.0),
							getString(R.string.preferences__decimal_system_meters));

				distance.setText(distanceText);
			}

			return rowView;
		}

		/**
		 * Cancels the previous task without interrupting it, then starts a new one for nextPage
		 * with the same service, size and token as the first load.
		 */
		@Override
		public void onNextPageRequested(final int nextPage) {

			if (pageTask != null)
				pageTask.cancel(false);
			
			pageTask = new PoiPairTask(AppState.getInstance(
					getActivity()).getCurrentCity().bounds,
					AppState.getInstance(getActivity()).getCurrentCity()
							.getService("PagedQuaviLio").url, origin,
					nextPage, getActivity().getResources().getInteger(R.integer.parameters__page_size),
					true,
					138,
					getResources().getBoolean(
							R.bool.parameters__use_post_method), 
							MapHelper
							.hashWithTimeBucket(getString(R.string.parameters__authentication_password))) {
				
				@Override
				public void onPostExecute(Object mirror){
					
					Pair<Integer, ArrayList<GenericGeoPOI>> result = (Pair<Integer, ArrayList<GenericGeoPOI>>) mirror;
					// Pages are appended only for a positive count, and results from a task that
					// was cancelled meanwhile are dropped.
					if (result != null && result.first > 0) {
						if (!this.isCancelled()) {
							// Appends to the cached list as well, so a rebuild from the cache
							// restores every loaded page.
							items.addAll(result.second);
							MapDataCache
							.getInstance().poiOther.result.second.addAll(result.second);
							adapterOf(QuaviLioListFragment.this).notifyDataSetChanged();
							PoiListAdapter.this.nextPage();
							listView.requestLayout();
							// Whether paging continues depends on the total count and the page
							// just loaded; the loading view is shown again while more may come.
							if (hasMorePages(result.first,
									nextPage))
								{
								listView
								.getLoadingView()
								.setVisibility(View.VISIBLE);
								PoiListAdapter.this.notifyMayHaveMorePages();
								
								} else {
									PoiListAdapter.this.notifyNoMorePages();
								
								}
						} 
					} else  {
							// A null result also sets the error text. A zero or negative count
							// only shows the message view with whatever text it already holds.
							if (result == null)	
							((TextView) getActivity().findViewById(R.id.no_items_found))
							.setText(R.string.global__retrive_data_error);
							getActivity().findViewById(R.id.no_items_found).setVisibility(View.VISIBLE);
						}
				}
				
			};
			
			pageTask.execute(new Void[0]);

		}

		@Override
		public void configurePinnedHeader(final View section, int position,
				int headerState) {
			TextView title = (TextView) section;
			// The open-ended last band uses the single-bound header format, and all other bands
			// print both bounds in metres.
			int endRadius = (getSections()[getSectionForPosition(position)].second);
			title.setText(endRadius == Integer.MAX_VALUE ? String.format(getString(R.string.global__list_last_header),
					getSections()[getSectionForPosition(position)].first,
					getString(R.string.preferences__decimal_system_meters)) : String.format(getString(R.string.global__list_header),
					getSections()[getSectionForPosition(position)].first,
					getString(R.string.preferences__decimal_system_meters),
					getSections()[getSectionForPosition(position)].second,
					getString(R.string.preferences__decimal_system_meters)));
		}

		@Override
		public void bindSectionHeader(final View section, int position,
				boolean showHeader) {
			if (showHeader) {
				section.findViewById(R.id.base_endless_item_header__header).setVisibility(
						View.VISIBLE);
				TextView title = (TextView) section
						.findViewById(R.id.base_endless_item_header__header);
				
				// The header is formatted the same way as the pinned header above.
				int endRadius = (getSections()[getSectionForPosition(position)].second);
				
				title.setText(endRadius == Integer.MAX_VALUE ? String.format(getString(R.string.global__list_last_header),
						getSections()[getSectionForPosition(position)].first,
						getString(R.string.preferences__decimal_system_meters)) : String.format(getString(R.string.global__list_header),
						getSections()[getSectionForPosition(position)].first,
						getString(R.string.preferences__decimal_system_meters),
						getSections()[getSectionForPosition(position)].second,
						getString(R.string.preferences__decimal_system_meters)));
			} else
				section.findViewById(R.id.base_endless_item_header__header).setVisibility(
						View.GONE);
		}

		/**
		 * Returns the first band where lower ≤ distance < upper. A distance that fits no band,
		 * such as a negative one, falls back to band 0.
		 */
		@Override
		public int getSectionForPosition(int positionInAdapter) {
			int section = 0;
			for (int i = 0; i < getSections().length; i++) {
				if (items.get(positionInAdapter).getDistance() >= getSections()[i].first
						&& items.get(positionInAdapter).getDistance() < getSections()[i].second) {
					section = i;
					break;
				}
			}
			return section;
		}

		@Override
		public int getPositionForSection(int section) {
			int position = 0;
			if (section < 0)
				section = 0;
			if (section >= getSections().length)
				section = getSections().length - 1;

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
		public SectionRange[] getSections() {
			String[] endRadius = getResources().getStringArray(
					R.array.preferences__traffic_sensor_radius_values);
			SectionRange[] result = new SectionRange[endRadius.length + 1];

			result[0] = new SectionRange(0, Integer.valueOf(endRadius[0]));
			for (int i = 0; i < endRadius.length-1; i++)
				result[i + 1] = new SectionRange(Integer.valueOf(endRadius[i]),
						Integer.valueOf(endRadius[i + 1]));

			result[result.length - 1] = new SectionRange(
					Integer.valueOf(endRadius[endRadius.length - 1]), Integer.MAX_VALUE);
			return result;
		}
	}

	/**
	 * Holds a band's lower bound (inclusive) in first and its upper bound (exclusive) in second;
	 * Integer.MAX_VALUE marks the last band.
	 */
	public class SectionRange extends Pair<Integer, Integer> {

		public SectionRange(Integer first, Integer second) {
			super(first, second);
		}

	}
}
