/*
 * Fetches the first page of sensor points for the list fragment and installs the outcome.
 * onBeforeFetch shows the activity's loading view and onResult hides it. onPostExecute stores the
 * returned pair in the shared cache and binds a fresh adapter to the fragment's list. The pair's
 * first value then picks the empty-state text and whether the adapter keeps asking for pages. A
 * null pair shows the fragment's no-network dialog instead.
 */
package app.quavilio;

import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.foound.widget.AmazingListView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import app.data.MapDataCache;
import app.request.poi.PoiPairTask;

import it.zalledor.free2move.business.genericpoi.GenericGeoPOI;
import it.zalledor.temporealeataf.R;

import java.util.ArrayList;

/**
 * Loads page 1 for QuaviLioListFragment and replaces both the cached result and the
 * fragment's adapter.
 */
public class PagedSensorListLoader extends PoiPairTask {
public final QuaviLioListFragment fragment;
	public PagedSensorListLoader(QuaviLioListFragment fragment,
			LatLngBounds bounds, String query, LatLng center,
			int pageNumber, int pageSize, boolean withDistance,
			int rootServiceId, boolean usePostMethod, String genericToken) {
		super(bounds, query, center,
				pageNumber, pageSize, withDistance,
				rootServiceId, usePostMethod, genericToken);
		this.fragment = fragment;
	}

	@Override
	public void onResult() {
		
		// The loading view is looked up by id each time and may be absent from the current layout,
		// so the null check keeps a missing view from throwing.
		if (fragment.getActivity().findViewById(R.id.amazing_list_view__loading) != null)
			fragment.getActivity().findViewById(R.id.amazing_list_view__loading).setVisibility(View.GONE);
	}

	

	@Override
	public void onBeforeFetch() {

		if (fragment.getActivity().findViewById(R.id.amazing_list_view__loading) != null)
			fragment.getActivity().findViewById(R.id.amazing_list_view__loading).setVisibility(View.VISIBLE);

	}

	@Override
	public void onPostExecute(Object mirror){
		Pair<Integer, ArrayList<GenericGeoPOI>> result = (Pair<Integer, ArrayList<GenericGeoPOI>>) mirror;
		// The indicator is hidden before the null check, so it also goes away when the fetch
		// returns nothing.
		onResult();
		if (result != null) {
			// Replaces the cached result rather than appending to it; the list fragment rebuilds
			// its adapter from this cache when it is created again.
			MapDataCache.getInstance().poiOther.setResult(result);
			AmazingListView listView = QuaviLioListFragment.listViewOf(fragment);
			// The adapter is an inner class, so it is bound to this fragment instance; it is given
			// the query center passed to this loader's constructor.
			fragment.adapter = fragment.new PoiListAdapter(
					result, center);

			listView.setAdapter(fragment.adapter);
			
			// A first value of -1 is treated as a fetch error: the error text is shown and paging
			// stops. A first value of 0 means no items, and any other value hides the message and
			// lets more pages load.
			if (result.first == -1) {
				((TextView)fragment.getActivity().findViewById(R.id.no_items_found)).setVisibility(View.VISIBLE);
				((TextView)fragment.getActivity().findViewById(R.id.no_items_found)).setText(R.string.global__retrive_data_error);
				fragment.adapter.notifyNoMorePages();
			} else if (result.first == 0) {
				// no results
				((TextView)fragment.getActivity().findViewById(R.id.no_items_found)).setVisibility(View.VISIBLE);
				fragment.adapter.notifyNoMorePages();
			} else {
				((TextView)fragment.getActivity().findViewById(R.id.no_items_found)).setVisibility(View.GONE);
				fragment.adapter.notifyMayHaveMorePages();
			}

		} else {
			QuaviLioListFragment.displayNoNetworkDialog(fragment);
		}

	}

}
