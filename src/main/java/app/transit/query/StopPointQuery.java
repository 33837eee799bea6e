/*
 * Requests one page of stop points inside a map rectangle around a centre through PagedPoiTask,
 * which receives the area, method, centre, page index and size, the distance flag and the id flag.
 * doInBackground sends query and params through HttpClientUtil with includeId and parses the reply
 * with StopPoint.parsePage.
 */
package app.transit.query;

import android.util.Pair;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import app.data.HttpClientUtil;
import app.data.PagedPoiTask;

import it.zalledor.free2move.business.stoppoint.StopPoint;

import java.util.ArrayList;

import org.json.JSONObject;

public abstract class StopPointQuery extends PagedPoiTask
{
    public StopPointQuery(LatLngBounds bounds,
                          String method,
                          LatLng center,
                          int pageIndex,
                          int pageSize,
                          boolean getDist,
                          boolean getId,
                          String t)
    {
        super(bounds, method, center, pageIndex, pageSize, getDist, getId, t);
    }

    @Override
    public Object doInBackground(Object ... v)
    {
        // Null when the request or parsing throws; otherwise an integer paired with the page of
        // stop points.
        Pair<Integer, ArrayList<StopPoint>> result = null;
        try
        {
            String response = HttpClientUtil.request(query, params, includeId);
            result = StopPoint.parsePage(response);
        }
        catch (Exception e) {
        }
        return result;
    }
}
