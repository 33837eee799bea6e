/*
 * Fetches a single stop point as a raw AsyncTask. params starts from the position, the getSchedule
 * flag and the string t. The setters add optional filters (code, node id, active flag, agency,
 * line flag, line id) to the same object, so they take effect only if called before execute.
 * doInBackground sends params to the method held in stopId with active as the third argument and
 * parses one object with StopPoint.parseSingle.
 */
package app.transit.query;

import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;

import app.data.HttpClientUtil;

import it.zalledor.free2move.business.stoppoint.StopPoint;

import org.json.JSONObject;

public class StopPointTask extends AsyncTask
{
    public LatLng location;

    public String query;

    // API method the request is sent to
    public String stopId;

    public boolean withSchedule;

    public boolean active;

    /**
     * Created at declaration so the object exists before the constructor body and the setters
     * write into it.
     */
    public JSONObject params = new JSONObject();

    public StopPointTask(LatLng location, boolean withSchedule, String method, boolean getId, String t)
    {
        super();
        this.stopId = method;
        this.location = location;
        this.withSchedule = withSchedule;
        this.active = getId;
        this.query = t;

        try
        {
            // A null location throws here; the catch skips the remaining keys, getSchedule and s
            // included.
            params.put("lat", this.location.latitude);
            params.put("lon", this.location.longitude);
            params.put("getSchedule", this.withSchedule);
            params.put("s", query);
            // getId is added only when a schedule is requested; otherwise the key is absent.
            if (this.withSchedule)
                params.put("getId", true);
        }
        catch (Exception e) { }
    }

    @Override
    public Object doInBackground(Object... v)
    {
        // Stays null on any failure, with nothing logged.
        StopPoint result = null;
        try
        {
            String response = HttpClientUtil.request(stopId, params, active);
            result = StopPoint.parseSingle(response);
        }
        catch (Exception e) { }
        return result;
    }

    public void setCode(String code)
    {
        try
        {
            // Null arguments are ignored, so a key set earlier stays in place and cannot be
            // cleared by passing null.
            if (code != null)
                params.put("code", code);
        }
        catch (Exception e) { }
    }

    public void setNodeId(String nodeId)
    {
        try
        {
            // The key is spelled "nodeID", with a capital D, unlike the other keys.
            if (nodeId != null)
                params.put("nodeID", nodeId);
        }
        catch (Exception e) { }
    }

    public void setActive(boolean flag)
    {
        try
        {
            params.put("getActive", flag);
        }
        catch (Exception e) { }
    }

    public void setAgency(String agency)
    {
        if (agency != null)
            try
            {
                params.put("agency", agency);
            } catch (Exception e) {}
    }

    public void setLine(boolean flag)
    {
        try
        {
            params.put("getLine", flag);
        }
        catch (Exception e) { }
    }

    public void setLineId(String id)
    {
        if (id != null)
            try
            {
                params.put("lineId", id);
            } catch (Exception e) {}
    }
}
