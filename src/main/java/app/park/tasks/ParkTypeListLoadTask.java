/*
 * Loads one page of parks in map bounds through PagedPoiTask, adding a type filter. Only the
 * constructor taking a type rebuilds params, using the overridden toJson. doInBackground posts
 * params and parses the reply with Park.parsePage into a pair of an integer and the page's parks,
 * returning null on any failure.
 */
package app.park.tasks;

import android.util.Pair;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import app.data.HttpClientUtil;
import app.data.PagedPoiTask;

import it.zalledor.free2move.business.park.Park;

import java.util.ArrayList;

import org.json.JSONObject;

public abstract class ParkTypeListLoadTask extends PagedPoiTask<Park>
{
    public int type = 0;

    public ParkTypeListLoadTask(
            LatLngBounds bounds,
            String url,
            LatLng location,
            int pageSize,
            int pageIndex,
            boolean reversePoint,
            int type,
            boolean auth,
            String s)
    {
        super(bounds, url, location, pageSize, pageIndex, reversePoint, auth, s);
        this.type = type;
        // Built here from toJson rather than buildParams, so the override below is what adds type
        // to the body.
        this.params = toJson();
    }

    public ParkTypeListLoadTask(
            LatLngBounds bounds,
            String url,
            LatLng location,
            int pageSize,
            int pageIndex,
            boolean reversePoint,
            boolean serviceSearch,
            String s)
    {
        // This form leaves type at 0 and params as the parent set it. Its seventh argument is
        // passed where the other constructor passes auth.
        super(bounds, url, location, pageSize, pageIndex, reversePoint, serviceSearch, s);
    }

    @Override
    public JSONObject toJson()
    {
        JSONObject params = super.toJson();
        try
        {
            params.put("type", type);
        }
        catch(Exception e)
        { }
        return params;
    }

    @Override
    public Pair<Integer, ArrayList<Park>> doInBackground(Void... bounds)
    {
        Pair<Integer, ArrayList<Park>> result = null;
        try
        {
            // As in the other bounds tasks here, the address is the inherited query field and the
            // flag is includeId.
            String responseBody = HttpClientUtil.request(query, params, includeId);
            result = Park.parsePage(responseBody);
        }
        catch(Exception e) { }
        return result;
    }
}
