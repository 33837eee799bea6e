/*
 * Fetches the transit lines near a location as a raw AsyncTask. The constructor stores its
 * arguments and fills params once with position, status, the active flag and the string t.
 * doInBackground sends params to the method named by lineId through HttpClientUtil, with full as
 * the third argument, and parses the reply with Line.parseJsonList.
 */
package app.transit.query;

import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;

import app.data.HttpClientUtil;

import it.zalledor.free2move.business.stoppoint.Line;

import java.util.ArrayList;

import org.json.JSONObject;

public abstract class LineListTask extends AsyncTask
{
    public LatLng location;

    public String query;

    public String status;

    // API method the request is sent to
    public String lineId;

    public boolean full;

    public boolean active;

    public JSONObject params;

    public LineListTask(String status, String lineId, LatLng location, boolean active, boolean full, String t)
    {
        super();
        this.location = location;
        this.status = status;
        this.lineId = lineId;
        this.active = active;
        this.full = full;
        // query is set from t before params are built because it becomes the "s" key.
        this.query = t;
        JSONObject params = new JSONObject();
        try
        {
            // A null location throws here; the empty catch swallows it and params stays an empty
            // object.
            params.put("lat", this.location.latitude);
            params.put("lon", this.location.longitude);
            params.put("st", this.status);
            params.put("getActive", this.active);
            params.put("s", query);
        } catch (Exception e) {

        }
        this.params = params;
    }

    @Override
    public Object doInBackground(Object... v)
    {
        ArrayList<Line> result = null;
        try
        {
            String response = HttpClientUtil.request(lineId, params, full);
            result = Line.parseJsonList(response);
        }
        catch (Exception e)
        {
            // On any failure the stack trace is printed and the task returns null.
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
