/*
 * Loads the first page of stop points for StopPointListFragment and installs it. onBeforeFetch and
 * onResult show and hide the loading bar. onPostExecute hides that bar, caches the result pair in
 * MapDataCache.stopPoints and builds a new StopPointSectionAdapter. It then sets the no-items text
 * and paging state from the pair's count: -1 means a connection error, 0 means no stops, and any
 * other value means stops were found. The fragment's resultListener then receives page 0 with the
 * list and the count. A null result goes to refreshStops instead.
 */
package app.route.stops;

import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.data.MapDataCache;
import app.transit.query.StopPointQuery;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import it.zalledor.free2move.business.stoppoint.StopPoint;
import it.zalledor.temporealeataf.R;

import java.util.ArrayList;

public class RouteFirstPageTask extends StopPointQuery
{
    public final StopPointListFragment fragment;

    public RouteFirstPageTask(StopPointListFragment fragment, LatLngBounds bounds, String baseUrl, LatLng location, int page, int size, boolean postRequest, boolean requestPermutation, String pass)
    {
        super(bounds, baseUrl, location, page, size, postRequest, requestPermutation, pass);
        this.fragment = fragment;
    }

    @Override
    public void onResult()
    {

        // The loading view may be absent from the activity's layout, so it is looked up and
        // null-checked before use.
        if (((LinearLayout) fragment.getActivity().findViewById(R.id.amazing_list_view__loading)) != null)
        {
            ((LinearLayout) fragment.getActivity().findViewById(R.id.amazing_list_view__loading)).setVisibility(View.GONE);                   //nascondi la progress bar
        }
    }

    @Override
    public void onBeforeFetch()
    {
        if (((LinearLayout) fragment.getActivity().findViewById(R.id.amazing_list_view__loading)) != null)
        {
            ((LinearLayout) fragment.getActivity().findViewById(R.id.amazing_list_view__loading)).setVisibility(View.VISIBLE);       //mostra la progress bar
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onPostExecute(Object result)
    {
        // The pair holds the count first and the stops second.
        Pair<Integer, ArrayList<StopPoint>> resultPair = (Pair<Integer, ArrayList<StopPoint>>) result;
        try
        {
            // The bar is hidden before anything else, so it also disappears when the result is
            // null or handling fails.
            onResult();
            if (resultPair != null)
            {
                // This cached pair is what MapStopsFragment.onMapLoaded and
                // RouteStopsFragment.onActivityCreated reuse later.
                MapDataCache.getInstance().stopPoints.setResult(resultPair); //è stato eseguito il caching del risultato, potrebbe servire
                // The assignment inside the call makes fragment.adapter and the list's adapter the
                // same object, which the paging calls below rely on.
                StopPointListFragment.getStopListView(fragment).setAdapter(fragment.adapter = fragment.new StopPointSectionAdapter(resultPair,center));

                if (resultPair.first == -1) //errore di connessione
                {
                    ((TextView) fragment.getActivity().findViewById(R.id.no_items_found)).setVisibility(View.VISIBLE);
                    ((TextView) fragment.getActivity().findViewById(R.id.no_items_found)).setText(R.string.global__retrive_data_error);
                    // On a connection error, paging stops and the error text replaces the no-items
                    // message.
                    fragment.adapter.notifyNoMorePages();
                }
                else if(resultPair.first!=0) //ho trovato qualché stops
                {
                    ((TextView) fragment.getActivity().findViewById(R.id.no_items_found)).setVisibility(View.GONE);
                    // Stops found: further pages may be requested when the list end is reached.
                    fragment.adapter.notifyMayHaveMorePages();
                }
                else //non ho trovato nessuno stops (ma ho ricevuto un'ok dal WS)
                {
                    ((TextView) fragment.getActivity().findViewById(R.id.no_items_found)).setVisibility(View.VISIBLE);
                    // Zero stops with a successful reply shows the no-items text and ends paging.
                    fragment.adapter.notifyNoMorePages();
                }
                //notifica il listener con la prima pagina
                if (fragment.resultListener != null) fragment.resultListener.onResult(0, resultPair.second, resultPair.first);
            }
            else
            {
                // A null pair means no usable reply, and the fragment handles the retry.
                StopPointListFragment.refreshStops(fragment);
            }
        }
        catch (Exception e)
        {
            // Exceptions are only printed, so a failure leaves the list as it was.
            e.printStackTrace();
        }
    }
}
