/*
 * Shows the train stations nearest a selected point as an endless, paged list, grouped into
 * distance bands with pinned headers. On creation it rebuilds the adapter from the POI result
 * cached in MapDataCache. When that cache is empty, it starts a PoiListTask for the first page
 * instead. Each later page comes from an anonymous PoiPairTask that appends to both the adapter
 * and the cache. A click stores the chosen POI as the shared current one, then notifies a listener
 * in two-pane layouts or opens a details dialog otherwise. The band edges come from a string-array
 * resource.
 */
package app.poi.ui;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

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
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

public class PoiListFragment extends AmazingListFragment
{    
    /**
     * The one page request in flight. It is replaced on each new page and cancelled when the
     * fragment is destroyed.
     */
    public PoiPairTask loadTask = null;
    /**
     * Notified of clicks only in two-pane layouts. When it is null there, a click only sets
     * selectedPoi.
     */
    public PoiListener<GenericGeoPOI> poiListener = null;
    /**
     * The last clicked item, set on every click in either layout.
     */
    public GenericGeoPOI selectedPoi = null;
    
    @TargetApi(11)
	public void selectCheckedItem()
    {
        // Position of the shared current POI within the cached result list.
        int position = MapDataCache.getInstance().genericPois.result.second.indexOf(MapDataCache.getInstance().genericPois.current);
        listView.setItemChecked(position, true);   
        
        // Moves the selection to the row before the checked one, so checked row 5 gives selection
        // 4. Row 0 has no row before it, so it is left alone.
        if (position > 0)
        {
            listView.setSelection(position - 1);
        }        
    }
    
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
                
        // A missing or empty cached result means a fresh load. Nothing is started when no POI is
        // selected, so the list stays empty.
        if (MapDataCache.getInstance().genericPois.result == null || MapDataCache.getInstance().genericPois.result.second == null || MapDataCache.getInstance().genericPois.result.second.size() == 0)
        {
            if (AppState.getInstance(getActivity().getApplicationContext()).selectedPoi != null)
            {
            	LatLng center = AppState.getInstance(getActivity().getApplicationContext()).selectedPoi.position;
                // The old result is cleared before the request, so the cache holds only this new
                // search.
                MapDataCache.getInstance().genericPois.clearResult();
                // Asks for page 1 around the selected POI. PoiListTask's result handler installs
                // the adapter and the footer state.
                loadTask = new PoiListTask(this, AppState.getInstance(getActivity()).getCurrentCity().bounds, AppState.getInstance(getActivity()).getCurrentCity().getService("PagedTrainStation").url, center, 1, getActivity().getResources().getInteger(R.integer.parameters__page_size), true,
						108, getResources().getBoolean(R.bool.parameters__use_post_method),
						MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password)));
                loadTask.execute();
            }
        }
        else
        {
        	Pair<Integer, ArrayList<GenericGeoPOI>> result = MapDataCache.getInstance().genericPois.result;
        	LatLng center = AppState.getInstance(getActivity().getApplicationContext()).selectedPoi.position;
        	// Counts the pages already cached. For example, 25 items with a page size of 10 give
        	// ceil(2.5) = 3. Dividing by a Double keeps the fraction that ceil needs; integer
        	// division would give 2.
        	int pageCount = (int) Math.ceil(result.second.size() / Double.valueOf(getActivity().getResources().getInteger(R.integer.parameters__page_size)));
        	
            adapter = new PoiListAdapter(result, center);
            adapter.setInitialPage(pageCount);
            adapter.resetPage();
            listView.setAdapter(adapter);
            View header = LayoutInflater.from(getActivity()).inflate(R.layout.base_endless_item_header, listView, false);
            listView.setPinnedHeaderView(header);
            
            // Restores the footer state from result.first and the number of pages already held.
            if (hasMorePages(result.first, pageCount))
            {
                adapter.notifyMayHaveMorePages();
            }
            else
            {
                adapter.notifyNoMorePages();
            }
            
			// The highlighted row is restored only in two-pane layouts and only when a POI is
			// already current.
			if (MapDataCache.getInstance().genericPois.current != null && this.getResources().getBoolean(R.bool.has_two_panes))
			{
                selectCheckedItem();
            }
        }
        		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                selectedPoi = (GenericGeoPOI) parent.getItemAtPosition(position);

                // In two-pane layouts the selection goes to the listener. Otherwise a details
                // dialog opens.
                if (getResources().getBoolean(R.bool.has_two_panes))
	            {
	            	if (poiListener != null)
	            	{
						MapDataCache.getInstance().genericPois.current = selectedPoi;
	            		poiListener.onPoiSelected(selectedPoi);
	            	}
	            }
	            else
	            {
	                // The current POI is set before show is called, so it is already in place when
	                // the dialog starts.
	                DialogFragment dialog = new TrainStationDetailsFragment();
					MapDataCache.getInstance().genericPois.current = selectedPoi;
	                dialog.show(getActivity().getSupportFragmentManager(), "dialog");
	            }
            }
        });    
	}

    /**
     * Both this and handleLoadFailure only show the no-network dialog. Failed page loads call this
     * one, and a failed first load in PoiListTask calls handleLoadFailure.
     */
    public static void reloadPois(PoiListFragment fragment)
    {
        fragment.showNoNetworkDialog();
    }

    /**
     * Lets PoiListTask reach the fragment's list view.
     */
    public static AmazingListView getListView(PoiListFragment fragment)
    {
        return fragment.listView;
    }
    
    public static void handleLoadFailure(PoiListFragment fragment)
    {
        fragment.showNoNetworkDialog();
    }

    /**
     * Lets other classes reach the adapter currently installed on the fragment.
     */
    public static ListPagedAdapter getAdapter(PoiListFragment fragment)
    {
        return fragment.adapter;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void onDestroy()
    {
        // Cancels the request in flight, interrupting it if it is running.
        if (loadTask != null)
        {
            loadTask.cancel(true);
        }

        super.onDestroy();
    }
    
    /**
     * Adapter over the loaded POIs; the section methods sort them into distance bands. center is
     * the search point, reused for every further page request.
     */
    public class PoiListAdapter extends ListPagedAdapter<GenericGeoPOI>
    {
        public LatLng center = null;
        
        /**
         * Scans the sections in order. The lower bound is inclusive and the upper bound exclusive,
         * so a distance exactly on a boundary, such as 500, belongs to the band that starts there.
         */
        @Override
        public int getSectionForPosition(int position)
        {
            // Falls back to band 0 when the distance fits no band, as a value below 0 would.
            // getSections builds a new array on each call.
            int out = 0;
            
            for (int i = 0; i < getSections().length; i++)
            {
                if (items.get(position).getDistance() >= getSections()[i].first && items.get(position).getDistance() < getSections()[i].second)
                {
                    out = i;
                    break;
                }
            }
            
            return out;
        }

        @Override
        public int getPositionForSection(int section)
        {
            int out = 0;
            
            // Out-of-range section numbers are clamped: -1 becomes 0, and one past the end becomes
            // the last band.
            if (section < 0) section = 0;
            if (section >= getSections().length) section = getSections().length - 1;
            
            // Returns the first item whose distance lies in the band. If no item does, it returns
            // 0.
            for (int i = 0; i < items.size(); i++)
            {
                if (items.get(i).getDistance() >= getSections()[section].first && items.get(i).getDistance() < getSections()[section].second)
                {
                    out = i;
                    break;
                }
            }
            
            return out;
        }
        
        @Override
        public View getAmazingView(int position, View convertView, ViewGroup parent)
        {
            // Rows are recycled through convertView, so each branch below must reset what the
            // other branch may have set.
            View content = convertView;

            if (content == null)
            {
                content = getActivity().getLayoutInflater().inflate(R.layout.poi_endless_item, null);
            }

            TextView stop = (TextView) content.findViewById(R.id.poi_endless_item__stop);
            TextView distance = (TextView) content.findViewById(R.id.poi_endless_item__distance);
            GenericGeoPOI currentPoi = items.get(position);
            
            stop.setText(currentPoi.getName());
            
            // A distance of exactly 0 hides the label instead of showing 0 meters.
            if (currentPoi.getDistance() == 0)
            {
                distance.setVisibility(View.GONE);
            }
            else
            {
                String toSet = null;

                // Distances above 1000 are divided by 1000 and shown in kilometers using the
                // resource decimal pattern. Exactly 1000 still takes the meter branch.
                if (currentPoi.getDistance() > 1000)
                {
                    String pattern = getString(R.string.parameters__decimal_pattern);
                    DecimalFormat format = (DecimalFormat) NumberFormat.getNumberInstance(Locale.getDefault());
                    format.applyPattern(pattern);
                    toSet = String.format(PoiListFragment.this.getString(R.string.global__list_poi_distance), format.format(Double.valueOf(currentPoi.getDistance() / 1000)), PoiListFragment.this.getString(R.string.preferences__decimal_system_kilometers));
                }
                else
                {
                    // Meters are shown after a cast to int, which drops any fraction.
                    toSet = String.format(PoiListFragment.this.getString(R.string.global__list_poi_distance), (int) currentPoi.getDistance(), PoiListFragment.this.getString(R.string.preferences__decimal_system_meters));
                }
                
                // A recycled row may have had its distance hidden
                distance.setVisibility(View.VISIBLE);
                distance.setText(toSet);
            }

            return content;
        }
        
        public PoiListAdapter(Pair<Integer, ArrayList<GenericGeoPOI>> value, LatLng center)
        {
            super(value);
            this.center = center;
        }
        
        @Override
        public void onNextPageRequested(int page)
        {
            // cancel(false) lets a running request finish but marks it cancelled. Its own
            // isCancelled check in onPostExecute then drops its rows, so only the newest page is
            // applied.
            if (loadTask != null)
            {
                loadTask.cancel(false);
            }
            
            // Same service, page size and search point as the first load, asking for the requested
            // page.
            loadTask = new PoiPairTask(AppState.getInstance(getActivity()).getCurrentCity().bounds, AppState.getInstance(getActivity()).getCurrentCity().getService("PagedTrainStation").url, center, page, getActivity().getResources().getInteger(R.integer.parameters__page_size), true, 108,
					getResources().getBoolean(R.bool.parameters__use_post_method),
					MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password)))
            {
                @Override
                public void onPostExecute(Object result)
                {
                    Pair<Integer, ArrayList<GenericGeoPOI>> out = (Pair<Integer, ArrayList<GenericGeoPOI>>) result;

                    // A null result means the request failed, and it brings up the no-network
                    // dialog.
                    if (out != null)
                    {
                        if (!isCancelled())
                        {
                            // Rows go both into the adapter and into the cached result. A
                            // recreated fragment can then rebuild the whole list from the cache in
                            // onActivityCreated without fetching again.
                            items.addAll(out.second);
                            MapDataCache.getInstance().genericPois.result.second.addAll((Collection<GenericGeoPOI>) out.second);
                            adapter.notifyDataSetChanged();
                            nextPage();
                            listView.requestLayout();
                            
                            // Decides from the returned result.first and this page number whether
                            // the loading footer stays for another page.
                            if (hasMorePages(out.first, page))
                            {
                                listView.getLoadingView().setVisibility(View.VISIBLE);
                                PoiListAdapter.this.notifyMayHaveMorePages();
                            }
                            else
                            {
                                PoiListAdapter.this.notifyNoMorePages();
                            }
                        }
                    }
                    else
                    {
                        reloadPois(PoiListFragment.this);
                    }
                };
            };
            
            loadTask.execute();
        }
        
        @Override
        public void configurePinnedHeader(View toUpdate, int position, int section)
        {
            // The last band has no upper bound, so its header uses the open-ended format with only
            // the lower edge. Every other band prints both edges, for example 500 and 1000 meters.
            if (getSections()[getSectionForPosition(position)].second == Integer.MAX_VALUE)
            {
                ((TextView) toUpdate).setText(String.format(getString(R.string.global__list_last_header),
                        getSections()[getSectionForPosition(position)].first, getString(R.string.preferences__decimal_system_meters)));
            }
            else
            {
                ((TextView) toUpdate).setText(String.format(getString(R.string.global__list_header),
                        getSections()[getSectionForPosition(position)].first,
                        getString(R.string.preferences__decimal_system_meters),
                        getSections()[getSectionForPosition(position)].second, 
                        getString(R.string.preferences__decimal_system_meters)));
            }
        }

        @Override
        public void bindSectionHeader(View toUpdate, int position, boolean value)
        {
            // value tells whether this row starts a band. Other rows hide the header view, which a
            // recycled row may still have visible.
            if (value)
            {
                toUpdate.findViewById(R.id.base_endless_item_header__header).setVisibility(View.VISIBLE);
                
                if (getSections()[getSectionForPosition(position)].second == Integer.MAX_VALUE)
                {
                    ((TextView) toUpdate.findViewById(R.id.base_endless_item_header__header)).setText(String.format(getString(R.string.global__list_last_header),
                            getSections()[getSectionForPosition(position)].first, getString(R.string.preferences__decimal_system_meters)));
                }
                else
                {
                    ((TextView) toUpdate.findViewById(R.id.base_endless_item_header__header)).setText(String.format(getString(R.string.global__list_header),
                            getSections()[getSectionForPosition(position)].first,
                            getString(R.string.preferences__decimal_system_meters),
                            getSections()[getSectionForPosition(position)].second, 
                            getString(R.string.preferences__decimal_system_meters)));
                }
            }
            else
            {
                toUpdate.findViewById(R.id.base_endless_item_header__header).setVisibility(View.GONE);                
            }
        }
        
        @Override
        public PoiDistanceSection[] getSections()
        {
            // The values must parse as integers, or Integer.valueOf throws. At least one value is
            // needed, because values[0] is always read. Example: 500, 1000 and 2000 give the bands
            // [0,500), [500,1000), [1000,2000) and [2000, Integer.MAX_VALUE).
            String[] values = getResources().getStringArray(R.array.preferences__train_station_radius_values);
            PoiDistanceSection[] out = new PoiDistanceSection[values.length + 1];
            out[0] = new PoiDistanceSection(0, Integer.valueOf(values[0]));
            
            for (int i = 0; i < values.length - 1; i++)
            {
                out[i + 1] = new PoiDistanceSection(Integer.valueOf(values[i]), Integer.valueOf(values[i + 1]));
            }
            
            out[out.length - 1] = new PoiDistanceSection(Integer.valueOf(values[values.length - 1]), Integer.MAX_VALUE);
            return out;
        }
    }
    
    /**
     * A band as a pair of lower (inclusive) and upper (exclusive) distance bounds.
     * Integer.MAX_VALUE as the upper bound marks the open last band.
     */
    public class PoiDistanceSection extends Pair<Integer, Integer>
    {
        public PoiDistanceSection(Integer first, Integer second)
        {
            super(first, second);
        }
    }
}
