/*
 * Loads the first page of traffic incidents for TrafficListFragment and installs the result as the
 * fragment's list. It shows the loading indicator before fetching and hides it once a result
 * arrives. A non-null result is stored in MapDataCache and wrapped in a new TrafficSectionAdapter
 * centred on the task's point, and the count returned with it decides whether to show an error, an
 * empty notice or further paging. A null result opens the fragment's no-network dialog.
 */
package app.traffic;

import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import app.data.MapDataCache;
import app.map.task.traffic.TrafficIncidentTask;

import it.zalledor.free2move.business.traffic.Traffic;
import it.zalledor.temporealeataf.R;

import java.util.ArrayList;

public class TrafficLoadTask extends TrafficIncidentTask {

	/**
	 * The fragment whose views and adapter this task updates; its activity may be gone when the
	 * result arrives.
	 */
	private final TrafficListFragment fragment;

	public TrafficLoadTask(final TrafficListFragment fragment,
			LatLngBounds bounds, String url, LatLng center, int pageIndex,
			int pageSize, boolean countResults, int flags, boolean usePostMethod, String time) {

		super(bounds, url, center, pageIndex, pageSize, countResults, flags, usePostMethod,time);
		
		this.fragment = fragment;
	}

	@Override
	public void onResult() {
		
		if (fragment.getActivity() != null && ((LinearLayout) fragment.getActivity().findViewById(
				R.id.amazing_list_view__loading)) != null) {

			((LinearLayout) fragment.getActivity().findViewById(
					R.id.amazing_list_view__loading))
					.setVisibility(View.GONE);
		}

	}

	@Override
	public void onBeforeFetch() {

		if (((LinearLayout) fragment.getActivity().findViewById(
				R.id.amazing_list_view__loading)) != null) {

			((LinearLayout) fragment.getActivity().findViewById(
					R.id.amazing_list_view__loading))
					.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onPostExecute(Pair<Integer, ArrayList<Traffic>> result) {
		
		@SuppressWarnings("unchecked")
		Pair<Integer, ArrayList<Traffic>> resultTraffic = (Pair<Integer, ArrayList<Traffic>>) result;
		
		// A fragment that is no longer attached gets no update, including the cache.
		if (fragment.getActivity() == null) {
			return;
		}
		
		onResult();
		
		if (resultTraffic != null) {

			// Save the actual data source
			MapDataCache.getInstance().traffic.setResult(resultTraffic);

			// Show results list
			TrafficListFragment.getListView(fragment).setAdapter(
					fragment.adapter = fragment.new TrafficSectionAdapter(
							resultTraffic, center));
			
			// The count returned with the page drives the notice: -1 shows the retrieval-error
			// text, 0 shows the no-items text, and any other value hides the notice and allows
			// more pages.
			if(resultTraffic.first == -1) {
				
				((TextView) fragment.getActivity()
						.findViewById(R.id.no_items_found))
						.setVisibility(View.VISIBLE);

				((TextView) fragment.getActivity()
						.findViewById(R.id.no_items_found))
						.setText(R.string.global__retrive_data_error);
				
				fragment.adapter.notifyNoMorePages();
				
			}
			else if(resultTraffic.first != 0) {
				
				((TextView) fragment.getActivity()
						.findViewById(R.id.no_items_found))
						.setVisibility(View.GONE);
				
				fragment.adapter.notifyMayHaveMorePages();
				
				
			} else {
				
				((TextView) fragment.getActivity()
						.findViewById(R.id.no_items_found))
						.setVisibility(View.VISIBLE);
				
				fragment.adapter.notifyNoMorePages();
			}
			
			if(fragment.pageListener != null) {
				
				// The listener always receives page index 0 for this first load, together with the
				// items and the returned count.
				fragment.pageListener.onResult(0, resultTraffic.second, resultTraffic.first);
			}
			
		} else {
			
			TrafficListFragment.showNoResults(fragment);
		}
		
	}

}
