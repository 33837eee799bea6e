/*
 * Loads one page of news near a location off the main thread. The constructor fixes paging,
 * sources, ordering and session into a JSON body. onPreExecute runs the onBeforeLoad hook on the
 * main thread. doInBackground then posts the body to url and parses the reply into a pair of an
 * integer and the page's News list, with null signalling failure.
 */
package app.data.remote;

import android.os.AsyncTask;
import android.util.Pair;

import com.google.android.gms.maps.model.LatLng;

import app.data.HttpClientUtil;

import it.zalledor.free2move.business.news.News;

import java.util.ArrayList;

import org.json.JSONObject;

public abstract class NewsListLoadTask extends AsyncTask<Void, Void, Pair<Integer, ArrayList<News>>>
{
    public String url;
    public LatLng location;
    public JSONObject params;

    public int size;
    public int index;

    /**
     * Field initializers run before the constructor body, so the body always carries orderby
     * startDate, complete false and desc true. Reassigning these fields afterwards does not change
     * params.
     */
    public String orderBy = "startDate";
    public boolean complete = false;
    public boolean descending = true;
    public String sources;

    public String session;
    public boolean useAuth;

    public NewsListLoadTask(String url, LatLng location, int index, int size, String sources, boolean auth, String s)
    {
        this.sources = sources;
        this.location = location;
        this.index = index;
        this.size = size;
        this.url = url;

        this.useAuth = auth;
        this.session = s;
        // Example: index 2 and size 20 give a body with size 20 and index 2, beside lat, lon,
        // sources, the three ordering fields and s.
        params = new JSONObject();
        try
        {
            params.put("lat", location.latitude);
            params.put("lon", location.longitude);
            params.put("size", size);
            params.put("index", index);
            params.put("sources", sources);
            params.put("orderby", orderBy);
            params.put("complete", complete);
            params.put("desc", descending);
            params.put("s", session);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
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
        // The hook runs on the main thread before the task moves to the worker thread, so subclass
        // work there happens before the request starts.
        onBeforeLoad();
        super.onPreExecute();
    }

    public void onResult() {}

    /**
     * Worker Thread
     */

    @Override
    public Pair<Integer, ArrayList<News>> doInBackground(Void... params)
    {
        Pair<Integer, ArrayList<News>> result = null;
        try
        {
            // Failures of the request or of News.parsePage are printed and return null instead of
            // a partial page.
            String responseBody = HttpClientUtil.request(url, this.params, useAuth);
            result = News.parsePage(responseBody);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }
}
