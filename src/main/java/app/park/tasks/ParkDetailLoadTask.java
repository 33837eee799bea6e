/*
 * Loads a single Park by id off the main thread. Both constructors set all fields before calling
 * buildParams, so the body holds id, coordinates, type and session; the first constructor leaves
 * type at 0. onPreExecute calls the onBeforeLoad hook on the main thread. doInBackground then
 * posts the body to url and parses the reply with Park.parseSingle, returning null on any failure.
 */
package app.park.tasks;

import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;

import app.data.HttpClientUtil;

import it.zalledor.free2move.business.park.Park;

import org.json.JSONObject;

public abstract class ParkDetailLoadTask extends AsyncTask<Void, Void, Park>
{
    public String id;
    public String url;
    public LatLng location;
    public JSONObject params;
    public String session;
    public int type = 0;
    public boolean useAuth;

    public ParkDetailLoadTask(String id, LatLng location, String url, boolean auth, String s)
    {
        this.url = url;
        this.location = location;
        this.id = id;
        this.useAuth = auth;
        this.session = s;
        // A subclass override of buildParams called from here runs before that subclass's own
        // field initializers.
        this.params = buildParams();
    }

    public ParkDetailLoadTask(String id, LatLng location, String url, int type, boolean auth, String s)
    {
        this.url = url;
        this.location = location;
        this.id = id;
        this.type = type;
        this.useAuth = auth;
        this.session = s;
        this.params = buildParams();
    }

    /**
     * Public and non-final, so subclasses can add entries. A null location throws after id is
     * stored, and the catch leaves the body with id alone.
     */
    public JSONObject buildParams()
    {
        JSONObject params = new JSONObject();
        try
        {
            params.put("id", id);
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

    public void onBeforeLoad()
    {
    }

    @Override
    public void onPreExecute()
    {
        onBeforeLoad();
        super.onPreExecute();
    }

    /**
     * Worker Thread
     */

    @Override
    public Park doInBackground(Void... params)
    {
        Park result = null;
        try
        {
            // Exceptions are swallowed silently, so callers only ever see null.
            String responseBody = HttpClientUtil.request(url, this.params, useAuth);
            result = Park.parseSingle(responseBody);
        }
        catch(Exception e) { }
        return result;
    }
}
