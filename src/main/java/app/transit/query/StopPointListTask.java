/*
 * Fetches the stop points of a route near a location as a raw AsyncTask. The constructor fills
 * params once with position, getId set to true, routeId and the session string under "s".
 * doInBackground sends them to url through HttpClientUtil, with usePost as the third argument, and
 * parses a list with StopPoint.parseJsonList.
 */
package app.transit.query;

import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;

import app.data.HttpClientUtil;

import it.zalledor.free2move.business.stoppoint.StopPoint;

import java.util.ArrayList;

import org.json.JSONObject;

public abstract class StopPointListTask extends AsyncTask
{
    public LatLng location;

    public String session;

    // URL the request is sent to
    public String url;

    public String routeId;

    public boolean usePost;

    public JSONObject params;

    public StopPointListTask(LatLng location, String url, String routeId, boolean usePost, String session)
    {
        super();
        this.location = location;
        this.routeId = routeId;
        this.url = url;
        this.usePost = usePost;
        this.session = session;
        JSONObject params = new JSONObject();
        try
        {
            // A null location throws; the empty catch leaves params as an empty object.
            params.put("lat", this.location.latitude);
            params.put("lon", this.location.longitude);
            params.put("getId", true);
            params.put("routeId", this.routeId);
            params.put("s", session);
        }
        catch (Exception e) { }
        this.params = params;
    }

    @Override
    public Object doInBackground(Object... v)
    {
        // Stays null on any failure, with nothing logged.
        ArrayList<StopPoint> result = null;
        try
        {
            String response = HttpClientUtil.request(url, params, usePost);
            result = StopPoint.parseJsonList(response);
        }
        catch (Exception e) { }
        return result;
    }

    @Override
    public void onPreExecute()
    {
        super.onPreExecute();
    }
}
