/*
 * PoiPairTask that loads the first page of nearby stations for PoiListFragment, showing the
 * loading view before the fetch and hiding it after. With a result, it stores the pair in the
 * shared cache, puts a new PoiListAdapter on the fragment's list and sets the empty state from
 * result.first. A value of -1 shows the retrieve error text, 0 shows the no items text, and any
 * other value lets the adapter request more pages. A null result makes the fragment show its no
 * network dialog.
 */
package app.chargingstation;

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

public class NearbyPoiTask extends PoiPairTask {

	public final PoiListFragment fragment;
	
	@Override
	public void onPostExecute(Object data) {
		Pair<Integer, ArrayList<GenericGeoPOI>> result = (Pair<Integer, ArrayList<GenericGeoPOI>>)data;
		// The loading view is hidden first, so it also disappears when the result is null.
		onResult();

		if (result != null) {
			
			MapDataCache.getInstance().poiAlerts.setResult(result);
			
			AmazingListView poiListView = PoiListFragment.getListView(fragment);
			
			fragment.adapter = fragment.new PoiListAdapter(result, center);
			poiListView.setAdapter(fragment.adapter);
			
			// After either the error branch or the empty branch, the adapter stops asking for
			// pages.
			if(result.first==-1) {
				((TextView) fragment.getActivity().findViewById(R.id.no_items_found))
						.setVisibility(View.VISIBLE);
				
				((TextView) fragment.getActivity().findViewById(R.id.no_items_found)).setText(R.string.global__retrive_data_error);
				fragment.adapter.notifyNoMorePages();
			}else
			if (result.first != 0) {
				((TextView) fragment.getActivity().findViewById(R.id.no_items_found))
						.setVisibility(View.GONE);
				fragment.adapter.notifyMayHaveMorePages();
			} else {
				((TextView) fragment.getActivity().findViewById(R.id.no_items_found))
				.setVisibility(View.VISIBLE);
				fragment.adapter.notifyNoMorePages();
			}
			
			
		} else {
			PoiListFragment.reloadList(fragment);
		}
	}
	
	/**
	 * Arguments go to PoiPairTask unchanged; the fragment is kept for the list and view updates.
	 */
	public NearbyPoiTask(PoiListFragment fragment, LatLngBounds latLngBounds,
			String pagedOrderedChargingStationGUITOWarning, LatLng origin,
			int page, int pageSize, boolean returnGeoJson, int meters, boolean doPostdata, String hash) {
		super(latLngBounds, pagedOrderedChargingStationGUITOWarning, origin,
				page, pageSize, returnGeoJson, meters, doPostdata, hash);
		this.fragment = fragment;
	}

	@Override
	public void onResult() {
		// Checked for null because the activity layout may not contain the loading view.
		if (fragment.getActivity().findViewById(R.id.amazing_list_view__loading) != null) {
			fragment.getActivity()
					.findViewById(R.id.amazing_list_view__loading)
					.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBeforeFetch() {
		if (fragment.getActivity().findViewById(R.id.amazing_list_view__loading) != null) {
			fragment.getActivity()
					.findViewById(R.id.amazing_list_view__loading)
					.setVisibility(View.VISIBLE);
		}
	}

}
