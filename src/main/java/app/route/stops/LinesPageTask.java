/*
 * Fetches the first page of lines for a LineListFragment and installs it. onPreExecute shows the
 * fragment's loading view when it exists; onPostExecute hides it, stores the page in MapDataCache,
 * builds a new LineExpandableAdapter on the fragment's list and then branches on the page's total
 * count. A null result shows the retrieve-error text instead. Both callbacks reach the views
 * through the held fragment's activity.
 */
package app.route.stops;

import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import app.data.MapDataCache;
import app.transit.query.LineQuery;

import it.zalledor.free2move.business.stoppoint.Line;
import it.zalledor.temporealeataf.R;

import java.util.ArrayList;

public class LinesPageTask extends LineQuery {

	/**
	 * Fragment whose list, adapter and lineCallback the result is written to.
	 */
	public final LineListFragment fragment;

	public LinesPageTask(LineListFragment fragment, String url, LatLng location, int page2, int pageSize2, boolean l, boolean activeLine,
			boolean usePostMethod, String appPassword) {
		super(url, location, page2, pageSize2, l, activeLine, usePostMethod, appPassword);
		this.fragment = fragment;
	}

	@Override
	public void onPreExecute() {
		if (fragment.getActivity().findViewById(R.id.amazing_list_view__loading) != null) {
			fragment.getActivity().findViewById(R.id.amazing_list_view__loading).setVisibility(View.VISIBLE);
		}
	};

	@Override
	public void onPostExecute(Object result) {
		@SuppressWarnings("unchecked")
		Pair<Integer, ArrayList<Line>> page = (Pair<Integer, ArrayList<Line>>) result;
		try {
			if (fragment.getActivity().findViewById(R.id.amazing_list_view__loading) != null) {
				fragment.getActivity().findViewById(R.id.amazing_list_view__loading).setVisibility(View.GONE);
			}
			if (page != null) {
				// The page becomes the cached result, which later pages append to and which the
				// fragment redisplays when recreated.
				MapDataCache.getInstance().lines.setResult(page);
				// fragment.adapter is assigned in the same expression, so later selectChild calls
				// count children through this new adapter.
				fragment.expandableListView.setAdapter(fragment.adapter = fragment.new LineExpandableAdapter(page));
				// onScrollStarted is called here without a hasMorePages check, unlike in showPage.
				fragment.adapter.onScrollStarted();
				// page.first is the total line count. When it is positive and a callback exists,
				// the first line is expanded, checked and added to items. Zero shows the
				// no-element text; a negative total sends -1 and null to the callback, if any.
				if (page.first != 0 && fragment.lineCallback != null && page.first > 0) {
					fragment.lineCallback.onResult(0, page.second, page.first);
					fragment.expandableListView.expandGroup(0);
					fragment.selectChild(0, 0);
					// The first line is recorded as expanded, so a later redisplay from the cache
					// expands it again.
					MapDataCache.getInstance().lines.items.add(page.second.get(0));
				} else {
					if (page.first != 0) {
						if (fragment.lineCallback != null) {
							fragment.lineCallback.onResult(-1, null, -1);
						}
					} else {
						fragment.getActivity().findViewById(R.id.amazing_expandable_list_view__empty).setVisibility(View.VISIBLE);
						((TextView) fragment.getActivity().findViewById(R.id.amazing_expandable_list_view__empty)).setText(R.string.global__no_element_found);
					}
				}
			} else {
				// A null page counts as a failed request, and the retrieve-error text is shown in
				// the empty view.
				fragment.getActivity().findViewById(R.id.amazing_expandable_list_view__empty).setVisibility(View.VISIBLE);
				((TextView) fragment.getActivity().findViewById(R.id.amazing_expandable_list_view__empty)).setText(R.string.global__retrive_data_error);
			}
		} catch (Exception e) {
		}
	}
}
