/*
 * Runs the first page request for PoiListFragment and installs its result. It shows the activity's
 * loading view before fetching and hides it on completion. It then stores the result in
 * MapDataCache, gives the fragment a new PoiListAdapter, and sets the empty-state text and footer
 * from result.first. A null result brings up the fragment's no-network dialog instead.
 */
package app.poi.ui;

import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import app.data.MapDataCache;
import app.request.poi.PoiPairTask;

import it.zalledor.free2move.business.genericpoi.GenericGeoPOI;
import it.zalledor.temporealeataf.R;

import java.util.ArrayList;

public class PoiListTask extends PoiPairTask
{
	public final PoiListFragment owner;

	@Override
	public void onBeforeFetch()
	{
		// The loading view may be missing from the current layout, so it is changed only when
		// found.
		if ((LinearLayout) owner.getActivity().findViewById(R.id.amazing_list_view__loading) != null)
		{
			((LinearLayout) owner.getActivity().findViewById(R.id.amazing_list_view__loading)).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onResult()
	{
		if ((LinearLayout) owner.getActivity().findViewById(R.id.amazing_list_view__loading) != null)
		{
			((LinearLayout) owner.getActivity().findViewById(R.id.amazing_list_view__loading)).setVisibility(View.GONE);
		}
	}

	@Override
	public void onPostExecute(Object result)
	{
		Pair<Integer, ArrayList<GenericGeoPOI>> out = (Pair<Integer, ArrayList<GenericGeoPOI>>)result;
		
		// Called directly, ahead of the null check, so the loading view hides on failure as well
		// as on success.
		onResult();
		
		if (out != null)
		{
			MapDataCache.getInstance().genericPois.setResult(out);				
			// The adapter is also stored on the fragment, because later page loads notify the
			// fragment's adapter field.
			PoiListFragment.getListView(owner).setAdapter(owner.adapter = owner.new PoiListAdapter(out, center));
			
			// result.first sets the state. -1 shows the error text with no further pages, 0 shows
			// the empty view with no further pages, and any other value allows more pages.
			if (out.first == -1)
			{
				((TextView) owner.getActivity().findViewById(R.id.no_items_found)).setVisibility(View.VISIBLE);
				((TextView) owner.getActivity().findViewById(R.id.no_items_found)).setText(R.string.global__retrive_data_error);
				owner.adapter.notifyNoMorePages();
			}
			else if (out.first != 0)
			{
				((TextView) owner.getActivity().findViewById(R.id.no_items_found)).setVisibility(View.GONE);
				owner.adapter.notifyMayHaveMorePages();
			}
			else
			{
				((TextView) owner.getActivity().findViewById(R.id.no_items_found)).setVisibility(View.VISIBLE);
				owner.adapter.notifyNoMorePages();	
			}
		}
		else
		{
			PoiListFragment.handleLoadFailure(owner);
		}
	}
 
	public PoiListTask(PoiListFragment currentOwner, LatLngBounds bounds, 
			String link, LatLng center, int page, int pageSize,
			boolean repair, int socketTimeout, boolean p, String hash)
	{
		super(bounds, link, center, page, pageSize, repair, socketTimeout, p, hash);
		this.owner = currentOwner;
	}
}
