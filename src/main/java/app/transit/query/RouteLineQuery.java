/*
 * Fetches a single route line, optionally with its polyline, as a raw AsyncTask. The constructor
 * stores its arguments and fills params once with position, routeId, the getPoly flag and the
 * string t. doInBackground sends params to the method named by lineId through HttpClientUtil, with
 * active as the third argument, and parses one object with RouteLine.parseSingle.
 */
package app.transit.query;

import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;

import app.data.HttpClientUtil;

import it.zalledor.free2move.business.stoppoint.RouteLine;

import org.json.JSONObject;

public abstract class RouteLineQuery extends AsyncTask
{
    public LatLng location;

    public String query;

    // API method the request is sent to
    public String lineId;

    public boolean active;

    public JSONObject params;

    public boolean poly;

    public String routeId;

    public RouteLineQuery(LatLng location, String method, String routeId, boolean withPoly, boolean active, String t)
    {
        super();
        this.location = location;
        this.routeId = routeId;
        this.poly = withPoly;
        this.lineId = method;
        this.active = active;
        this.query = t;
        JSONObject params = new JSONObject();
        try
        {
            // A null location throws; the empty catch swallows it and params stays empty.
            params.put("lat", this.location.latitude);
            params.put("lon", this.location.longitude);
            // Here routeId is a body key and lineId the method, the reverse of RouteLineListTask.
            params.put("routeId", this.routeId);
            params.put("getPoly", this.poly);
            params.put("s", query);
        } catch (Exception e) {

        }
        this.params = params;
    }

    @Override
    public Object doInBackground(Object... v)
    {
        RouteLine result = null;
        try
        {
            String response = HttpClientUtil.request(lineId, params, active);
            result = RouteLine.parseSingle(response);
        }
        catch (Exception e)
        {
            // On failure the stack trace is printed and null is returned.
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    @Override
    public void onPreExecute()
    {
        super.onPreExecute();
    }
}
