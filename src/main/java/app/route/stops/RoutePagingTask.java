/*
 * Loads the first page of a route's stops for RouteStopsFragment. beforeRequest and afterRequest
 * show and hide the loading bar. onPostExecute hides it, caches the pair and installs a new
 * StopsAdapter for this task's routeId. It always marks more pages as possible, leaving the real
 * end to the page requests that follow. A null result, or an exception while the fragment is still
 * added, goes to retryLoad.
 */
package app.route.stops;

import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;

import app.data.MapDataCache;
import app.transit.query.RouteStopPointQuery;

import com.google.android.gms.maps.model.LatLng;

import it.zalledor.free2move.business.stoppoint.StopPoint;
import it.zalledor.temporealeataf.R;

import java.util.ArrayList;

public class RoutePagingTask extends RouteStopPointQuery
{
    public final RouteStopsFragment owner;

    public RoutePagingTask(RouteStopsFragment owner,String baseUrl,LatLng center,int page,int size,String routeId,boolean postRequest,String pass)
    {
        super(baseUrl, center, page, size, routeId, postRequest, pass);
        this.owner=owner;
    }

    @Override
    public void beforeRequest()
    {
        if (((LinearLayout) owner.getActivity().findViewById(R.id.amazing_list_view__loading)) != null)
        {
            ((LinearLayout) owner.getActivity().findViewById(R.id.amazing_list_view__loading)).setVisibility(View.VISIBLE);       //mostra la progress bar
        }
    }

    @Override
    public void afterRequest()
    {
        if (((LinearLayout) owner.getActivity().findViewById(R.id.amazing_list_view__loading)) != null)
        {
            ((LinearLayout) owner.getActivity().findViewById(R.id.amazing_list_view__loading)).setVisibility(View.GONE);       //nascondi la progress bar
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onPostExecute(Object result)
    {
        Pair<Integer, ArrayList<StopPoint>> resultPair = (Pair<Integer, ArrayList<StopPoint>>) result;
        try
        {
            // Hidden first, so the bar goes away even when the result is null or installing fails.
            afterRequest();
            if (resultPair != null)
            {
                // Later pages in StopsAdapter append to this cached list, and onActivityCreated
                // rebuilds the adapter from it.
                MapDataCache.getInstance().stopPoints.setResult(resultPair); //è stato eseguito il caching del risultato, potrebbe servire
                RouteStopsFragment.getListView(owner).setAdapter(owner.adapter = owner.new StopsAdapter(resultPair, routeId));
                // Unlike RouteFirstPageTask, the count is not checked here; the next page request
                // decides whether paging ends.
                owner.adapter.notifyMayHaveMorePages();
            }
            else
            {
                // retryLoad shows the no-network dialog.
                RouteStopsFragment.retryLoad(owner);
            }
        }
        catch (Exception e)
        {
            Log.e("RoutePagingTask", "first page not installed", e);
            // The dialog is shown only while the fragment is attached to its activity.
            if (owner.isAdded())
            {
                RouteStopsFragment.retryLoad(owner);
            }
        }
    }
}
