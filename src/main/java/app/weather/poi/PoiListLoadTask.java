/*
 * Loads the first page of POIs for a list fragment and installs the result as that fragment's
 * adapter. It shows a loading view while fetching and hides it when a result arrives. The result's
 * count selects the state: -1 shows the error text, 0 shows the empty message, and a positive
 * count enables further paging. A null result opens the no-network dialog instead.
 */
package app.weather.poi;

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

	public final PoiListFragment owner;

	public PoiListLoadTask(PoiListFragment owner, LatLngBounds boundingBox, String localStream, LatLng userPoint,int page,int listSize, boolean close, int serialProvider,boolean usePostMethod,String mac) {
		super(boundingBox, localStream, userPoint, page, listSize, close, serialProvider,usePostMethod,mac);
		this.owner = owner;
	}



	@Override
	public void onResult() {
		// The loading view is toggled only when the activity's layout contains it.
		if(owner.getActivity().findViewById(R.id.amazing_list_view__loading) != null)
			owner.getActivity().findViewById(R.id.amazing_list_view__loading).setVisibility(View.GONE);
	}

	@Override
	public void onBeforeFetch() {
		if(owner.getActivity().findViewById(R.id.amazing_list_view__loading) != null)
			owner.getActivity().findViewById(R.id.amazing_list_view__loading).setVisibility(View.VISIBLE);
	}

	@Override
	public void onPostExecute(final Object result) {
		// The result's first value acts as a status/count and second as the page's items.
		Pair<Integer, ArrayList<GenericGeoPOI>> genericPOIs=(Pair<Integer, ArrayList<GenericGeoPOI>>) result;

		onResult();


		if (genericPOIs != null) {
			// The result is cached before the adapter is built, so later page appends in the
			// adapter also reach this cached list.
			MapDataCache.getInstance().poiSearch.setResult(genericPOIs);
			// Assigns the fragment's adapter and the list view's adapter in one step; the location
			// passed in is the base task's center.
			PoiListFragment.getListView(owner).setAdapter(owner.adapter = owner.
					new PoiSectionAdapter(genericPOIs,center));

			if(genericPOIs.first==-1){
				((TextView) owner.getActivity().findViewById(R.id.no_items_found)).setVisibility(View.VISIBLE);
				((TextView) owner.getActivity().findViewById(R.id.no_items_found)).setText(R.string.global__retrive_data_error);
				owner.adapter.notifyNoMorePages();
			}else if(genericPOIs.first==0){
				((TextView) owner.getActivity().findViewById(R.id.no_items_found)).setVisibility(View.VISIBLE);
				owner.adapter.notifyNoMorePages();
			}else {
				((TextView) owner.getActivity().findViewById(R.id.no_items_found)).setVisibility(View.GONE);
				owner.adapter.notifyMayHaveMorePages();
			}
		} else {
			// Only a null result is treated as a network failure.
			PoiListFragment.onLoadFailed(owner);  
		}
		
	}
}
