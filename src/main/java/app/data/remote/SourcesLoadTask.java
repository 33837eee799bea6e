/*
 * Loads the list of Sources near a location off the main thread. The constructor builds a body of
 * lat, lon and session, and doInBackground posts it to url and parses the reply with
 * Sources.parseList. Every exception is swallowed silently, so a null result is the only sign of
 * failure.
 */
package app.data.remote;

import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;

import app.data.HttpClientUtil;

import it.zalledor.free2move.business.news.Sources;

import java.util.ArrayList;

import org.json.JSONObject;

public abstract class SourcesLoadTask extends AsyncTask<Void, Void, ArrayList<Sources>>
{
    public String url;
    public LatLng location;
    public JSONObject params;
    public String session;
    public boolean useAuth;

    public SourcesLoadTask(LatLng location, String url, boolean auth, String s)
    {
        this.location = location;
        this.url = url;
        this.useAuth = auth;
        this.session = s;
        // The body is fixed here. A null location throws before the first put, leaving params
        // empty.
        params = new JSONObject();
        try
        {
            params.put("lat", location.latitude);
            params.put("lon", location.longitude);
            params.put("s", session);
        }
        catch(Exception e)
        { }
    }

    /**
     * Main Thread Events
     */

    @Override
    public void onPreExecute()
    {
        super.onPreExecute();
    }

    /**
     * Empty hook for subclasses; nothing in this class calls it.
     */
    public void onResult() {}

    /** Called before cancel(true) on teardown; the task holds nothing else to free. */
    public void abort() {}

    /**
     * Worker Thread
     */

    @Override
    public ArrayList<Sources> doInBackground(Void... params)
    {
        ArrayList<Sources> result = null;
        try
        {
            String responseBody = HttpClientUtil.request(url, this.params, useAuth);
            result = Sources.parseList(responseBody);
        }
        catch(Exception e) { }
        return result;
    }
}
