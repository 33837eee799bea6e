/*
 * Lists items found around the selected point as an endless, paged list grouped into distance
 * bands. At start it rebuilds the list from the result cached in MapDataCache, or else it starts a
 * VmsPagedLoadTask for page 1. The adapter then fetches each further page with a VmsSearchTask and
 * appends it both to itself and to the cached result, which keeps the cache complete for the next
 * restore. Clicks store the item in vms.current and then either notify a selection listener on
 * two-pane layouts or open VmsDetailsDialog.
 */
package app.vms.ui;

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
import app.map.task.vms.VmsSearchTask;

import it.zalledor.free2move.business.vms.Vms;
import it.zalledor.temporealeataf.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class VmsListFragment extends AmazingListFragment{

	
	/**
	 * The load in flight, either the first-page VmsPagedLoadTask or a later page task. It is
	 * cancelled when replaced and in onDestroy.
	 */
	public VmsSearchTask pendingLoad = null;	
	/**
	 * Notified of clicks on two-pane layouts. When it is null, clicks there only record
	 * selectedVms.
	 */
	public PoiListener<Vms> selectionListener = null;
	public Vms selectedVms = null;
	/**
	 * Receives the first page's items and reported total from VmsPagedLoadTask.
	 */
	public ResultListener<Vms> pageListener = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
		
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		 
		setHasOptionsMenu(true);	
		Pair<Integer,ArrayList<Vms>> cachedData = null;
		
		// The cache is reused only when it holds at least one item, so a missing or empty result
		// falls through to a fresh load.
		if(MapDataCache.getInstance().vms.result != null && 
				MapDataCache.getInstance().vms.result.second != null && 
				MapDataCache.getInstance().vms.result.second.size() != 0){
			
			cachedData = MapDataCache.getInstance().vms.result;	
			LatLng location = AppState.getInstance(getActivity().getApplicationContext()).selectedPoi.position;
			
			com.foound.widget.AmazingAdapter orderAdapter;
			// Pages already held, rounded up. For example, 45 cached items with a page size of 20
			// give ceil(2.25) = 3 pages.
			int totalNumberOfPages = (int) Math.ceil((double) cachedData.second.size() / (double) getActivity().getResources().getInteger(R.integer.parameters__page_size));
			adapter = new VmsListAdapter(cachedData, location);
			orderAdapter = adapter;
			// Seeds the adapter's page counter with the cached page count instead of the first
			// page.
			orderAdapter.setInitialPage(totalNumberOfPages);
			orderAdapter.resetPage();
			listView.setAdapter(orderAdapter);
			// The pinned header uses the same layout as the section headers drawn in the rows.
			View header = LayoutInflater.from(getActivity()).inflate(R.layout.base_endless_item_header, listView, false);
			listView.setPinnedHeaderView(header);
			
			// Compares the total stored with the cache against the pages held to choose whether
			// scrolling may still request more.
			if(hasMorePages(cachedData.first.intValue(), totalNumberOfPages)){
				adapter.notifyMayHaveMorePages();
			}else{
				adapter.notifyNoMorePages();
			}
			
			// On two-pane layouts the previously selected item is checked again in the restored
			// list.
			if(MapDataCache.getInstance().vms.current != null && getResources().getBoolean(R.bool.has_two_panes) ) {
				selectCurrentItem();
			}
		}else if(AppState.getInstance(getActivity().getApplicationContext()).selectedPoi != null){
			
			final LatLng location = AppState.getInstance(getActivity().getApplicationContext()).selectedPoi.position;
			// Stale cached results are cleared before page 1 is requested from the PagedVms
			// service around the selected point.
			MapDataCache.getInstance().vms.clearResult();	
			pendingLoad = new VmsPagedLoadTask(this,
					AppState.getInstance(getActivity()).getCurrentCity().bounds, AppState.getInstance(getActivity()).getCurrentCity().getService("PagedVms").url , 
					location , 1, getActivity().getResources().getInteger(R.integer.parameters__page_size), true,
					getResources().getBoolean(R.bool.parameters__use_post_method),
					app.gms.parcel.MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password)));	
			pendingLoad.execute();
		}
		
		
		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				VmsListFragment.this.selectedVms = (Vms)parent.getItemAtPosition(position);
				
				// On two-pane layouts the cache is updated only when a listener exists to show the
				// item.
				if(getResources().getBoolean(R.bool.has_two_panes)){
					if(selectionListener != null){
						MapDataCache.getInstance().vms.current = selectedVms;
						selectionListener.onPoiSelected(selectedVms);
					}
				}else{
					androidx.fragment.app.DialogFragment dialog = new VmsDetailsDialog();
					// Must be set before show, because VmsDetailsDialog reads its item from the
					// cache and not from arguments.
					MapDataCache.getInstance().vms.current = selectedVms;				
					dialog.show(getActivity().getSupportFragmentManager(), "dialog");
				}
				
			}
		});
	}

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void selectCurrentItem() {
    	// Matches by equals against the cached list, and gives -1 when the current item is not in
    	// it.
    	int position = MapDataCache.getInstance().vms.result.second.indexOf(MapDataCache.getInstance().vms.current);
    	listView.setItemChecked(position, true);
    	// Scrolls so the row above the checked one is at the top, which keeps the checked row
    	// visible just below it. Position 0 needs no scroll.
    	if(position > 0){
    		listView.setSelection(position - 1);
    	}
	}

	/**
	 * Binds items to rows and groups them into distance bands built from the radius preference
	 * values. origin is the point whose distances the page requests use.
	 */
	public class VmsListAdapter extends ListPagedAdapter<Vms>  {
		
		public LatLng origin = null;
		
		public VmsListAdapter(Pair<Integer, ArrayList<Vms>> result, LatLng location){
			super(result);
			this.origin = location;
		}
	
		@Override
		public View getAmazingView(int position, View convertView, ViewGroup parent) {
			
			View view = null;
			
			if (convertView == null) {
			      // Recycled rows are reused as they are, and both text views are reset below for
			      // every position.
			      view = getActivity().getLayoutInflater().inflate(R.layout.poi_endless_item, null);
			} else {
			       view = convertView;
			}	        

	        TextView stopName = (TextView) view.findViewById(R.id.poi_endless_item__stop);	 
	        TextView distance = (TextView) view.findViewById(R.id.poi_endless_item__distance);
	        
	        Vms vms = this.items.get(position);
	        stopName.setText(vms.getName());
	        
	        // A distance of exactly 0.0 hides the label instead of showing zero.
	        if(vms.getDistance() == 0.0){
	        	distance.setVisibility(View.GONE);
	        }
	        else{	        	
	        	distance.setVisibility(View.VISIBLE);
	        	String text = "";
	        	// Distances above 1000 metres are shown in kilometres. For example, 2350.0 becomes
	        	// 2.35 before the decimal pattern is applied, while 850.7 shows as 850 metres and
	        	// exactly 1000 still shows in metres.
	        	if(vms.getDistance() > 1000.0){
	        		DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(Locale.getDefault());
	        		df.applyPattern(getString(R.string.parameters__decimal_pattern));
	        		text = String.format(getString(R.string.global__list_poi_distance), df.format(vms.getDistance()/1000.0), getString(R.string.preferences__decimal_system_kilometers) );
	        	}
	        	else{
	        		text = String.format(getString(R.string.global__list_poi_distance),(int) vms.getDistance(), getString(R.string.preferences__decimal_system_meters) );
	        	}
	        	
	        	distance.setText(text);
	        }
	        
			return view;
		}
		
		@Override
		public void onNextPageRequested(final int page) {
			
			// Requests cancellation of the earlier load without interrupting it before the next
			// page is started.
			if(pendingLoad != null)
				pendingLoad.cancel(false);
			pendingLoad = new VmsSearchTask(
					AppState.getInstance(getActivity()).getCurrentCity().bounds, AppState.getInstance(getActivity()).getCurrentCity().getService("PagedVms").url , 
							this.origin , page, 
							getActivity().getResources().getInteger(R.integer.parameters__page_size), true,
							getResources().getBoolean(R.bool.parameters__use_post_method),
							app.gms.parcel.MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password))){
				
				@Override	
				public void onPostExecute(Pair<Integer, ArrayList<Vms>> data) {				
					Pair<Integer, ArrayList<Vms>> result = (Pair<Integer, ArrayList<Vms>>) data;
					if(result!=null){
						// A cancelled task appends nothing, even when it has a result.
						if(!isCancelled()){		
							// Appending to the cached result as well lets a recreated fragment
							// rebuild every loaded page from MapDataCache.
							items.addAll(result.second);	
							MapDataCache.getInstance().vms.result.second.addAll(result.second);
							getAdapter(VmsListFragment.this).notifyDataSetChanged();
							VmsListAdapter.this.nextPage();
							VmsListFragment.this.listView.requestLayout();
							// Uses the total from the response and the page just loaded to decide
							// whether to keep the loading row.
							if(hasMorePages(result.first.intValue(), page)){
								VmsListFragment.this.listView.getLoadingView().setVisibility(View.VISIBLE);
								VmsListAdapter.this.notifyMayHaveMorePages();
							}else{
								VmsListAdapter.this.notifyNoMorePages();
							}
						}
					}else{
						// A null response is treated as a failed request and shows the no-network
						// dialog.
						retryLoad(VmsListFragment.this);
					}
				}
			};
			pendingLoad.execute();
		}

		@Override
		public int getSectionForPosition(int position) {
			// A distance that falls in no band, such as a negative one, stays in section 0.
			int sectionIndex = 0;
			
			// The lower bound is inclusive and the upper bound exclusive.
			for(int i=0; i<getSections().length; i++)
			{
				if(items.get(position).getDistance() >= getSections()[i].first && items.get(position).getDistance() < getSections()[i].second )
				{
					sectionIndex = i;
					break;
				}
			}
			return sectionIndex;
		}

		@Override
		public SectionRange[] getSections() {
			int i = 0;
			
			// Rebuilt from resources on every call and needs at least one radius value. There is
			// one band more than there are values: with 500, 1000 and 2000 the bands are 0–500,
			// 500–1000, 1000–2000 and 2000 up to Integer.MAX_VALUE.
			String[] array = getResources().getStringArray(R.array.preferences__vms_radius_values);
			SectionRange[] sections = new SectionRange[array.length+1];
			sections[i++] = new SectionRange(0, Integer.valueOf(array[0]));
			
			for (; i<array.length; ++i)
				sections[i] = new SectionRange(Integer.valueOf(array[i-1]), Integer.valueOf(array[i]));
			sections[sections.length-1] = new SectionRange(Integer.valueOf(array[array.length-1]), Integer.MAX_VALUE);
			return sections;
		}

		@Override
		public int getPositionForSection(int section) {

			// Out-of-range section indexes are clamped to the first or last band.
			if ( section < 0 )
				section = 0;
			if ( section >= getSections().length )
				section = getSections().length - 1;
			int position = 0;
			
			for(int i=0; i<items.size(); i++)
			{
				// Returns the first item in the band, or 0 when the band holds no item.
				if(items.get(i).getDistance() >= getSections()[section].first && items.get(i).getDistance() < getSections()[section].second )
				{
					position = i;
					break;
				}
			}
			return position;
		}

		@Override
		public void bindSectionHeader(View header, int minPosition, boolean checked) {
			
			// Only rows flagged by the list get a visible header, and the other rows hide theirs.
			if (checked) {
				header.findViewById(R.id.base_endless_item_header__header).setVisibility(View.VISIBLE);

				String section = null;
				// The open-ended last band uses the single-bound header format, and the other
				// bands show both limits in metres.
				if (getSections()[getSectionForPosition(minPosition)].second == Integer.MAX_VALUE)
					section = String.format(getString(R.string.global__list_last_header), getSections()[getSectionForPosition(minPosition)].first, getString(R.string.preferences__decimal_system_meters));
				else
					section = String.format(getString(R.string.global__list_header), getSections()[getSectionForPosition(minPosition)].first, getString(R.string.preferences__decimal_system_meters), getSections()[getSectionForPosition(minPosition)].second, getString(R.string.preferences__decimal_system_meters));

				((TextView) header.findViewById(R.id.base_endless_item_header__header)).setText(section);
			} else {
				header.findViewById(R.id.base_endless_item_header__header).setVisibility(View.GONE);
			}
		}

		@Override
		public void configurePinnedHeader(View header, int selectedItem, int selectedSection) {
			
			String section = null;
			// Same labels as in bindSectionHeader, written into the pinned header, which must be a
			// TextView.
			if (getSections()[getSectionForPosition(selectedItem)].second == Integer.MAX_VALUE)
				section = String.format(getString(R.string.global__list_last_header), getSections()[getSectionForPosition(selectedItem)].first, getString(R.string.preferences__decimal_system_meters));
			else
				section = String.format(getString(R.string.global__list_header), getSections()[getSectionForPosition(selectedItem)].first, getString(R.string.preferences__decimal_system_meters), getSections()[getSectionForPosition(selectedItem)].second, getString(R.string.preferences__decimal_system_meters));
			
			((TextView) header).setText(section);
		}
	
	}

	
	/**
	 * These static accessors let VmsPagedLoadTask reach the list view and adapter.
	 */
	public static AmazingListView getListView(VmsListFragment fragment){
		return fragment.listView;
	}
	
	public static ListPagedAdapter getAdapter(VmsListFragment fragment){
		return fragment.adapter;
	}
	
	@Override
	public void onDestroy() {

		// Cancels any in-flight load, with interruption, before the fragment is destroyed.
		if (pendingLoad != null)
			this.pendingLoad.cancel(true);

		super.onDestroy();
	}
	 
	 /**
	  * first is the inclusive lower bound and second the exclusive upper bound, both in metres.
	  */
	 public class SectionRange extends Pair<Integer, Integer> {

		public SectionRange(Integer t, Integer u) {
			super(t, u);
		}
	}
	 
	/**
	 * A null page response and a failed first load both end in the same no-network dialog.
	 */
	public static void retryLoad(VmsListFragment vmsListFragment) {
			vmsListFragment.showNoNetworkDialog();		
	}
	 
	public static void retryAfterError(VmsListFragment vmsListFragment) {
			vmsListFragment.showNoNetworkDialog();		
	}
}
