/*
 * Fetches the first page of nearby pollution stations for PollutionListFragment and installs the
 * result. When the request returns it hides the loading view, caches the pair, and builds a new
 * section adapter around it. Depending on the pair's first value it then shows an error text,
 * shows the empty notice, or lets paging continue. A null result shows the fragment's no-network
 * dialog.
 */
package app.pollution;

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

public class PollutionPagingTask extends PoiPairTask {
	
	public final PollutionListFragment fragment;

	public PollutionPagingTask(PollutionListFragment fragment, LatLngBounds cityBounds, String stationSel, LatLng locSel,
			int pageNumber, int pageSize, boolean isDistanceMeasured, int poiType,
			boolean isUsePostMethod, String hashedPwd) {

		super(cityBounds, stationSel, locSel, pageNumber, pageSize, isDistanceMeasured, poiType,
				isUsePostMethod, hashedPwd);
		
		this.fragment = fragment;
		
	}

	@Override
	public void onPostExecute(Object result) {
		
		@SuppressWarnings("unchecked")
		Pair<Integer, ArrayList<GenericGeoPOI>> stations = (Pair<Integer, ArrayList<GenericGeoPOI>>) result;
		
		// The loading view is hidden before any branch, including the null one.
		onResult();
		
		if (stations != null) {

			// Cache the result.
			MapDataCache.getInstance().poiNearby.setResult(
					stations
			);
			
			// The new adapter is also stored in the fragment's adapter field, so later page
			// requests and getAdapter use it. super.center, inherited from PoiPairTask, becomes
			// the adapter's location for later pages.
			PollutionListFragment.getListView(fragment).setAdapter(
					fragment.adapter = fragment.new PollutionSectionAdapter(
							stations,
							super.center
					)
			);
			
			// first == -1 and first == 0 both stop paging; any other value hides the notice and
			// allows more pages.
			if (stations.first == -1) {
				
				// Data could not be retrieved.
				fragment.getActivity().findViewById(R.id.no_items_found).setVisibility(View.VISIBLE);
				((TextView)fragment.getActivity().findViewById(R.id.no_items_found)).setText(R.string.global__retrive_data_error);
				
				fragment.adapter.notifyNoMorePages();
			} else if (stations.first == 0) {
				
				// No poi found.
				fragment.getActivity().findViewById(R.id.no_items_found).setVisibility(View.VISIBLE);
				
				fragment.adapter.notifyNoMorePages();
			} else {
				fragment.getActivity().findViewById(R.id.no_items_found).setVisibility(View.GONE);
				
				// Start loading next pages.
				fragment.adapter.notifyMayHaveMorePages();
			}
		
		} else {
			PollutionListFragment.retryList(fragment);
		}
	}
	
	@Override
	public void onBeforeFetch() {
		// The loading view is shown only when the activity's layout contains it; onResult applies
		// the same check.
		if (fragment.getActivity().findViewById(R.id.amazing_list_view__loading) != null) {
			fragment.getActivity().findViewById(R.id.amazing_list_view__loading).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onResult() {
		if (fragment.getActivity().findViewById(R.id.amazing_list_view__loading) != null) {
			fragment.getActivity().findViewById(R.id.amazing_list_view__loading).setVisibility(View.GONE);
		}
	}
	
	

}
