package app.transit.query;

import android.util.Pair;

import com.google.android.gms.maps.model.LatLng;

import app.data.HttpClientUtil;

import it.zalledor.free2move.business.stoppoint.StopPoint;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Paged stop points of one route near a point.
 */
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
        // Rebuilt after routeId is set. The build run by RequestTask's constructor saw routeId as
        // null, which left the key out.
        this.params = buildJson();
    }

    @Override
    public JSONObject buildJson()
    {
        JSONObject obj = new JSONObject();
        // A failed put is ignored silently, leaving the keys added before it.
        try
        {
            obj.put("lat", location.latitude);
            obj.put("lon", location.longitude);
            obj.put("size", size);
            obj.put("index", index);
            obj.put("getId", true);
            obj.put("routeId", routeId);
            obj.put("s", query);
        } catch (Exception e) {

        }
        return obj;
    }

    @Override
    public Object doInBackground(Object... v)
    {
        Pair<Integer, ArrayList<StopPoint>> result = null;
        // Returns null on any network or parse failure.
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
        super.onPreExecute();
    }
}
