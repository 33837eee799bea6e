/*
 * First-page POI request for PoiListFragment: it shows the activity's loading view before fetching
 * and hides it when a result arrives. On completion, a non-null result is stored in the shared
 * cache and wrapped in a new PoiAdapter that both the fragment and its list use. result.first then
 * picks the message and paging state. A null result goes to the fragment's failure handler.
 */
package app.norriza.map;

import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import app.data.MapDataCache;
import app.request.poi.PoiPairTask;

import it.zalledor.free2move.business.genericpoi.GenericGeoPOI;
import it.zalledor.temporealeataf.R;

import java.util.ArrayList;

public class PoiListLoadTask extends PoiPairTask {

	public final PoiListFragment fragment;

	public PoiListLoadTask(final PoiListFragment fragment, LatLngBounds bounds, String restServiceUrl,	LatLng center, int pageNumber, int pageSize, boolean polling, int functionCode, boolean post, String key) {
		super(bounds, restServiceUrl, center, pageNumber, pageSize, polling, functionCode, post, key);
		this.fragment = fragment;
	}	
	
	@Override
	public void onResult() {
		// The loading view is looked up in the activity and may be absent, hence the null checks
		// here and in onBeforeFetch.
		if (fragment.getActivity().findViewById(R.id.amazing_list_view__loading) != null) {
			fragment.getActivity().findViewById(R.id.amazing_list_view__loading).setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onBeforeFetch() {
		if (fragment.getActivity().findViewById(R.id.amazing_list_view__loading) != null) {
			fragment.getActivity().findViewById(R.id.amazing_list_view__loading).setVisibility(View.VISIBLE);
		}
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void onPostExecute(Object obj) {
		Pair<Integer, ArrayList<GenericGeoPOI>> result = (Pair<Integer, ArrayList<GenericGeoPOI>>) obj;
		// Called first, so the loading view is hidden in every outcome, null included.
		onResult();
		if (result != null) {
			MapDataCache.getInstance().poiExtras.setResult(result);
			// center is the request's own center, so later pages are fetched around the same
			// point.
			PoiListFragment.getListView(fragment).setAdapter(fragment.adapter = fragment.new PoiAdapter(result, center));
			// -1 shows the error text and 0 the empty text, while any other value hides the
			// message; only that last case lets the adapter request more pages.
			if (result.first == -1) {
				((TextView) fragment.getActivity().findViewById(R.id.no_items_found)).setVisibility(View.VISIBLE);
				((TextView) fragment.getActivity().findViewById(R.id.no_items_found)).setText(R.string.global__retrive_data_error);
				PoiListFragment.getAdapter(fragment).notifyNoMorePages();
			}
			else if (result.first == 0) {
				((TextView) fragment.getActivity().findViewById(R.id.no_items_found)).setVisibility(View.VISIBLE);
				PoiListFragment.getAdapter(fragment).notifyNoMorePages();
			}
			else {
				((TextView) fragment.getActivity().findViewById(R.id.no_items_found)).setVisibility(View.GONE);				
				PoiListFragment.getAdapter(fragment).notifyMayHaveMorePages();
			}
		}
		else {
			PoiListFragment.handleLoadFailure(fragment);
		}
	}

}
