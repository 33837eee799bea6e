/*
 * Refreshes an existing Park off the main thread. The constructors copy id and location from the
 * given park and build a body of id, coordinates, type and session. onPreExecute calls the
 * abstract onBeforeLoad on the main thread. doInBackground posts the body, then writes two values
 * from the reply back into that same Park object, returning the park on success and null
 * otherwise.
 */
package app.park.tasks;

import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;

import app.data.AddressUtils;
import app.data.HttpClientUtil;

import it.zalledor.free2move.business.park.Park;

import org.json.JSONObject;

public abstract class ParkLoadTask extends AsyncTask<Void, Void, Park>
{
    public String parkId;
    public String url;
    public LatLng location;
    public JSONObject params;
    public String session;
    public int type = 0;
    public boolean useAuth;

    public Park park;

    public ParkLoadTask(Park park, String url, boolean auth, String s)
    {
        this.url = url;
        // park must not be null, because its location and id are read here.
        this.location = park.getLocation();
        this.parkId = park.getId();
        this.park = park;
        this.useAuth = auth;
        this.session = s;
        this.params = buildParams();
    }

    public ParkLoadTask(Park park, String url, int type, boolean auth, String s)
    {
        this.url = url;
        this.location = park.getLocation();
        this.parkId = park.getId();
        this.type = type;
        this.park = park;
        this.useAuth = auth;
        this.session = s;
        this.params = buildParams();
    }

    public JSONObject buildParams()
    {
        JSONObject params = new JSONObject();
        try
        {
            params.put("id", parkId);
            params.put("lat", location.latitude);
            params.put("lon", location.longitude);
            params.put("type", type);
            params.put("s", session);
        }
        catch(Exception e)
        { }
        return params;
    }

    /**
     * Main Thread Events
     */

    @Override
    public void onPreExecute()
    {
        onBeforeLoad();
        super.onPreExecute();
    }

    /**
     * Abstract, so every concrete subclass must supply the pre-load step.
     */
    public abstract void onBeforeLoad();

    /**
     * Worker Thread
     */

    @Override
    public Park doInBackground(Void... params)
    {
        Park info = null;
        try
        {
            String responseBody = HttpClientUtil.request(url, this.params, useAuth);
            JSONObject infoJson = new JSONObject(responseBody);
            // optInt keeps the park's current count when status is missing or not a number; for
            // example, a reply without status leaves a count of 5 at 5.
            park.setRatingCount(infoJson.optInt("status", park.getRatingCount()));
            // getString throws when lastUpdate is absent, so the task returns null. The rating
            // count set just before has already changed the park by then.
            park.setDate(AddressUtils.parseDate(infoJson.getString("lastUpdate")));
            info = park;
        }
        catch(Exception e)
        { }
        return info;
    }
}
