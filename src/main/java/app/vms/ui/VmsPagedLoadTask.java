/*
 * Loads the first page for a VmsListFragment and applies the result to it. The activity's loading
 * row is shown before the fetch and hidden before the result is handled. A result is stored in
 * MapDataCache, gets a fresh adapter, and sets the empty or error message and the paging state
 * from the reported total. A null result goes to the fragment's error handler instead.
 */
package app.vms.ui;

import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import app.data.MapDataCache;
import app.map.task.vms.VmsSearchTask;

import it.zalledor.free2move.business.vms.Vms;
import it.zalledor.temporealeataf.R;

import java.util.ArrayList;

public class VmsPagedLoadTask extends VmsSearchTask{
	
		public final VmsListFragment fragment;
		
	   	public VmsPagedLoadTask( VmsListFragment fragment, LatLngBounds bounds, String service, LatLng location, int page, int pageSize, boolean safeExecution, boolean usePost, String encPassword){
	   		super(bounds, service,  location,  page,  pageSize,  safeExecution, usePost,  encPassword);
	   		this.fragment = fragment;
	   	}
	
	  @Override
		public void onPostExecute(Pair<Integer, ArrayList<Vms>> data) {
			Pair<Integer, ArrayList<Vms>> result = (Pair<Integer, ArrayList<Vms>>) data;
			// Hiding the loading row first means it also disappears when the request failed.
			onResult();
			if(result != null){
				MapDataCache.getInstance().vms.setResult(result);
				// Replaces any earlier adapter and keeps the fragment's adapter field pointing at
				// the new one.
				VmsListFragment.getListView(fragment).setAdapter(
						fragment.adapter = fragment.new VmsListAdapter(result, this.center));
				// A total of -1 marks a failed retrieval and shows the error text. Any other
				// non-zero total hides the empty message and allows more pages, and 0 shows the
				// empty message with paging stopped.
				if (result.first == -1) {
					((TextView) fragment.getActivity().findViewById(R.id.no_items_found)).setVisibility(View.VISIBLE);
					((TextView) fragment.getActivity().findViewById(R.id.no_items_found)).setText(R.string.global__retrive_data_error);
					VmsListFragment.getAdapter(fragment).notifyNoMorePages();
				} else if (result.first != 0) {
					((TextView) fragment.getActivity().findViewById(R.id.no_items_found)).setVisibility(View.GONE);
					VmsListFragment.getAdapter(fragment).notifyMayHaveMorePages();
				} else {
					((TextView)  fragment.getActivity().findViewById(R.id.no_items_found)).setVisibility(View.VISIBLE);
					VmsListFragment.getAdapter(fragment).notifyNoMorePages();
				}
				if(fragment.pageListener!= null){
					// Reports index 0 together with the items and total to the fragment's page
					// listener.
					fragment.pageListener.onResult(0, result.second, result.first);
				}
			}else{
				VmsListFragment.retryAfterError(fragment);
			}
		}

		@Override
		public void onResult() {
			// Both loading hooks skip the row when the activity's layout does not contain it.
			if((LinearLayout) fragment.getActivity().findViewById(R.id.amazing_list_view__loading) != null){
				((LinearLayout) fragment.getActivity().findViewById(R.id.amazing_list_view__loading)).setVisibility(View.GONE);
			}
		}
		
		@Override
		public void onBeforeFetch() {
			if((LinearLayout) fragment.getActivity().findViewById(R.id.amazing_list_view__loading) != null){
				((LinearLayout) fragment.getActivity().findViewById(R.id.amazing_list_view__loading)).setVisibility(View.VISIBLE);
			}
		}
   }
