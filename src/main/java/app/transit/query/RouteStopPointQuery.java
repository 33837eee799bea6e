/*
 * Requests one page of the stop points along a route, on top of RequestTask. The parent
 * constructor builds params while routeId is still null, so this constructor sets routeId and
 * calls buildJson again. doInBackground sends params to lineId through HttpClientUtil with active
 * as the third argument and parses the page with StopPoint.parsePage. The beforeRequest and
 * afterRequest overrides do nothing.
 */
package app.transit.query;

import android.util.Pair;

import com.google.android.gms.maps.model.LatLng;

import app.data.HttpClientUtil;

import it.zalledor.free2move.business.stoppoint.StopPoint;

import java.util.ArrayList;

import org.json.JSONObject;

public abstract class RouteStopPointQuery extends RequestTask
{
    public String routeId;

    public RouteStopPointQuery(String method,
                               LatLng latlng,
                               int index,
                               int size,
                               String routeId,
                               boolean getId,
                               String t)
    {
        super(method, latlng, index, size, getId, t);
        this.lineId = method;
        this.routeId = routeId;
        // Rebuild so "routeId" holds the real value; during the parent's build routeId was null.
        this.params = buildJson();
    }

    @Override
    public JSONObject buildJson()
    {
        JSONObject params = new JSONObject();
        try
        {
            params.put("lat", location.latitude);
            params.put("lon", location.longitude);
            params.put("size", size);
            params.put("index", index);
            // getId is always true in the body; the constructor's getId flag only reaches active.
            params.put("getId", true);
            params.put("routeId", routeId);
            params.put("s", query);
        } catch (Exception e) {

        }
        return params;
    }

    @Override
    public Object doInBackground(Object... v)
    {
        // Null when the request or parsing throws; the exception is dropped without logging.
        Pair<Integer, ArrayList<StopPoint>> result = null;
        try
        {
            String response = HttpClientUtil.request(lineId, params, active);
            result = StopPoint.parsePage(response);
        }
        catch (Exception e) {
        }
        return result;
    }

    @Override
    public void afterRequest()
    {
    }

    @Override
    public void beforeRequest()
    {
    }

    @Override
    public void onPreExecute()
    {
        // Goes through RequestTask.onPreExecute, which still calls beforeRequest, empty here.
        super.onPreExecute();
    }
}
