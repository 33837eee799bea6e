/*
 * Requests one page of transit lines near a point, optionally with routes and limited to active
 * lines, on top of RequestTask. The RequestTask constructor already calls buildJson, but at that
 * moment withRoutes and activeOnly still hold false. This constructor therefore assigns them and
 * calls buildJson again. doInBackground sends params to lineId through HttpClientUtil and parses
 * the page with Line.parsePage.
 */
package app.transit.query;

import android.util.Pair;

import com.google.android.gms.maps.model.LatLng;

import app.data.HttpClientUtil;

import it.zalledor.free2move.business.stoppoint.Line;

import java.util.ArrayList;

import org.json.JSONObject;

public abstract class LineQuery extends RequestTask
{
    public boolean withRoutes;

    public boolean activeOnly;

    public LineQuery(String method,
                     LatLng latlng,
                     int index,
                     int size,
                     boolean routes,
                     boolean activeOnly,
                     boolean getId,
                     String t)
    {
        super(method, latlng, index, size, getId, t);
        this.withRoutes = routes;
        this.lineId = method;
        this.activeOnly = activeOnly;
        // Second build: the first one, made inside the parent constructor, saw default false
        // values for getRoutes and getActive.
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
            // getId is always sent as true; the getId flag travels separately as active, the third
            // argument of the request.
            params.put("getId", true);
            params.put("getRoutes", withRoutes);
            params.put("getActive", activeOnly);
            params.put("s", query);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    @Override
    public Object doInBackground(Object... v)
    {
        // Null on any failure; otherwise an integer paired with the lines parsed by
        // Line.parsePage.
        Pair<Integer, ArrayList<Line>> result = null;
        try
        {
            String response = HttpClientUtil.request(lineId, params, active);
            result = Line.parsePage(response);
        }
        catch (Exception e) {
        }
        return result;
    }
}
