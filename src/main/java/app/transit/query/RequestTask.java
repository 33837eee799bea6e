/*
 * Base for paged transit requests around a location. It stores the location, page index and size,
 * the API method in lineId, the id flag in active and the string t in query, then builds params
 * through the abstract buildJson. Subclasses read these fields in buildJson. onPreExecute calls
 * the beforeRequest hook before the standard pre-execute step.
 */
package app.transit.query;

import android.os.AsyncTask;
import android.util.Pair;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import org.json.JSONObject;

public abstract class RequestTask<T> extends AsyncTask<Void, Void, Pair<Integer, ArrayList<T>>>
{
    public LatLng location;

    public String query;

    public int index;

    public int size;

    public JSONObject params;

    // API method the request is sent to
    public String lineId;

    public boolean active;

    public RequestTask(String method, LatLng location, int index, int size, boolean getId, String t)
    {
        this.location = location;
        this.index = index;
        this.size = size;
        this.lineId = method;
        this.active = getId;
        this.query = t;
        // Runs before any subclass constructor body, so buildJson overrides see subclass fields at
        // their default values.
        this.params = buildJson();
    }

    public abstract JSONObject buildJson();

    /**
     * Empty hook called from onPreExecute on the UI thread before the background request starts.
     */
    public void beforeRequest()
    {
    }

    public void afterRequest()
    {
    }

    @Override
    public void onPreExecute()
    {
        beforeRequest();
        super.onPreExecute();
    }
}
