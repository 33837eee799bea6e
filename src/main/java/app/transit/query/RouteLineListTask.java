/*
 * Fetches the route lines of a transit line near a location as a raw AsyncTask. The constructor
 * fills params with position, lineId and the string t. The setters add optional keys (stop, date,
 * active flag, schedules, stops) to the same object, so their values are sent only if they are
 * called before execute. doInBackground posts params to the method named by routeId and parses the
 * reply with RouteLine.parseJsonList.
 */
package app.transit.query;

import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;

import app.data.HttpClientUtil;

import it.zalledor.free2move.business.stoppoint.RouteLine;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public abstract class RouteLineListTask extends AsyncTask {

    public LatLng location;

    public String query;

    // API method the request is sent to
    public String routeId;

    public boolean active;

    public JSONObject params;

    public String lineId;

    public RouteLineListTask(LatLng location, String routeId, String lineId, boolean active, String t)
    {
        super();
        this.location = location;
        this.lineId = lineId;
        this.routeId = routeId;
        this.active = active;
        this.query = t;
        JSONObject params = new JSONObject();
        try
        {
            params.put("lat", this.location.latitude);
            params.put("lon", this.location.longitude);
            // lineId goes into the request body, while routeId names the method.
            params.put("lineId", this.lineId);
            params.put("s", query);
        } catch (Exception e) {

        }
        this.params = params;
    }

    @Override
    public Object doInBackground(Object... v)
    {
        ArrayList<RouteLine> result = null;
        try
        {
            // active is passed as the third argument of the request.
            String response = HttpClientUtil.request(routeId, params, active);
            result = RouteLine.parseJsonList(response);
        }
        catch (Exception e)
        {
            // On failure the stack trace is printed and null is returned.
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    public void beforeRequest()
    {

    }

    /**
     * Calling a setter again overwrites its key, since JSONObject.put replaces an existing value;
     * a null stopId removes the key.
     */
    public void setStopId(String stopId)
    {
        try
        {
            params.put("stopId", stopId);
        }
        catch (Exception e) { }
    }

    public void setDate(Date date)
    {
        try
        {
            // Formats as two-digit day, two-digit month, four-digit year, so the fifth day of the
            // third month gives a string starting "0503" followed by the year; the day is taken in
            // UTC, so it can differ from the local calendar day near midnight.
            SimpleDateFormat fmt = new SimpleDateFormat("ddMMyyyy", Locale.US);
            fmt.setTimeZone(TimeZone.getTimeZone("UTC"));
            // A null date throws inside format, and the empty catch leaves the date key unset.
            params.put("date", fmt.format(date));
        }
        catch (Exception e) { }
    }

    public void setActive(boolean active)
    {
        try
        {
            params.put("getActive", active);
        }
        catch (Exception e) { }
    }

    public void setSchedules(boolean getSchedules)
    {
        try
        {
            params.put("getSchedules", getSchedules);
        }
        catch (Exception e) {}
    }

    public void setStops(boolean getStops)
    {
        try
        {
            params.put("getStops", getStops);
        }
        catch (Exception e) {}
    }

    @Override
    public void onPreExecute()
    {
        beforeRequest();
        super.onPreExecute();
    }
}
