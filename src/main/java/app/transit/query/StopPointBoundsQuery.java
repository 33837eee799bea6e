/*
 * Fetches the stop points inside a map rectangle through the list task in PoiListTask. It adds no
 * keys of its own, so params comes entirely from the parent; the second constructor also passes a
 * centre and count n. doInBackground sends query and params through HttpClientUtil with includeId
 * and parses a list with StopPoint.parseJsonList.
 */
package app.transit.query;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import app.data.HttpClientUtil;
import app.data.PoiListTask;

import it.zalledor.free2move.business.stoppoint.StopPoint;

import java.util.ArrayList;

import org.json.JSONObject;

public abstract class StopPointBoundsQuery extends PoiListTask<StopPoint>
{
    public StopPointBoundsQuery(LatLngBounds bounds, String method, boolean getId, String t)
    {
        super(bounds, method, getId, t);
    }

    public StopPointBoundsQuery(LatLngBounds bounds,
                                String method,
                                LatLng center,
                                int n,
                                boolean getId,
                                String t)
    {
        super(bounds, method, center, n, getId, t);
    }

    @Override
    public ArrayList<StopPoint> doInBackground(Void ... v)
    {
        // Stays null when the request or parsing throws; the exception is not logged.
        ArrayList<StopPoint> list = null;
        try
        {
            String response = HttpClientUtil.request(query, params, includeId);
            list = StopPoint.parseJsonList(response);
        }
        catch (Exception e) {
        }
        return list;
    }
}
