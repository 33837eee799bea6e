/*
 * Loads parks near a point for the list screen and shows them in the fragment's list. The loading
 * view is shown before the fetch and hidden when a result arrives. A non-null result is saved to
 * the shared cache and wrapped in a new adapter. Its count in pair.first then picks the error,
 * empty or paging state before the fragment's park source is told. A null result makes the
 * fragment reload everything.
 */
package app.park.ui;

import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.data.MapDataCache;
import app.park.tasks.ParkTypeListLoadTask;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import it.zalledor.free2move.business.park.Park;
import it.zalledor.temporealeataf.R;

import java.util.ArrayList;

public class ParkListTask extends ParkTypeListLoadTask {
	public final ParkListFragment fragment;

	public ParkListTask(ParkListFragment fragment, LatLngBounds bounds,
			String service, LatLng point, int search_max_results,
			int search_radius, boolean usePostMethod,
			boolean encodeRequestParam, String key) {
		super(bounds, service, point, search_max_results, search_radius,
				usePostMethod, encodeRequestParam, key);
		this.fragment = fragment;
	}

	/**
	 * Both loader methods check findViewById for null, so a layout without the loading view is
	 * skipped instead of throwing.
	 */
	@Override
	public void onBeforeFetch() {
		// show loader
		if ((LinearLayout) fragment.getActivity().findViewById(
				R.id.amazing_list_view__loading) != null) {
			((LinearLayout) fragment.getActivity().findViewById(
					R.id.amazing_list_view__loading))
					.setVisibility(LinearLayout.VISIBLE);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onPostExecute(final Pair<Integer, ArrayList<Park>> object) {
		final Pair<Integer, ArrayList<Park>> pair = object;

		// The loader is hidden first, for null results as well.
		onResult();

		if (pair != null) {

			// update local cache
			MapDataCache.getInstance().parks.setResult(pair);

			// center is not declared here, so it comes from the superclass; the new adapter is
			// also stored on the fragment for the paging calls below.
			ParkListFragment.listViewOf(fragment).setAdapter(
					fragment.adapter = fragment.new ParkListAdapter(pair, center));

			// retrieve error
			if ((int) pair.first == -1) {
				((TextView) fragment.getActivity().findViewById(
						R.id.no_items_found)).setVisibility(View.VISIBLE);
				((TextView) fragment.getActivity().findViewById(
						R.id.no_items_found))
						.setText(R.string.global__retrive_data_error);
				fragment.adapter.notifyNoMorePages();
				// no result on search
			} else if ((int) pair.first == 0) {
				((TextView) fragment.getActivity().findViewById(
						R.id.no_items_found)).setVisibility(View.VISIBLE);
				fragment.adapter.notifyNoMorePages();
			} else {
				((TextView) fragment.getActivity().findViewById(
						R.id.no_items_found)).setVisibility(View.GONE);
				// Any other count, e.g. 25, hides the empty message and lets the adapter ask for
				// more pages; -1 and 0 both stop paging, and -1 also swaps in the error text.
				fragment.adapter.notifyMayHaveMorePages();
			}

			// notify result listener
			if (fragment.parkSource != null) {
				// The park source gets 0 as its first argument, then the park list and the count.
				fragment.parkSource.onResult(0,
						(ArrayList<Park>) pair.second, (int) pair.first);
			}
		} else {
			ParkListFragment.reloadAllFrom(fragment);
		}
	}

	@Override
	public void onResult() {
		// hide loader
		if ((LinearLayout) fragment.getActivity().findViewById(
				R.id.amazing_list_view__loading) != null) {
			((LinearLayout) fragment.getActivity().findViewById(
					R.id.amazing_list_view__loading))
					.setVisibility(LinearLayout.GONE);
		}
	}
}
