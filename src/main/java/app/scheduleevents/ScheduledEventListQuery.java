/*
 * Fetches a list of scheduled events inside a map rectangle, filtered by event type, through the
 * list task in PoiListTask. Both constructors pass the area, method, id flag and string t (the
 * second also a centre and count n) to the parent, then store the type and method and rebuild
 * params. doInBackground sends query with params through HttpClientUtil and turns the reply into
 * events with ScheduledEvent.parseList.
 */
package app.scheduleevents;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import app.data.HttpClientUtil;
import app.data.PoiListTask;

import it.zalledor.free2move.business.scheduledevent.ScheduledEvent;

import java.util.ArrayList;

import org.json.JSONObject;

public abstract class ScheduledEventListQuery extends PoiListTask<ScheduledEvent>
{
    public int eventType;

    public ScheduledEventListQuery(LatLngBounds bounds, String method, int type, boolean getId, String t)
    {
        super(bounds, method, getId, t);
        this.eventType = type;
        // query holds the API method name that doInBackground uses as the request target.
        query = method;
        // Rebuilt here so the "type" key carries eventType, which is only assigned after super
        // returns.
        params = buildParams();
    }

    public ScheduledEventListQuery(LatLngBounds bounds,
                                   String method,
                                   LatLng center,
                                   int n,
                                   int type,
                                   boolean getId,
                                   String t)
    {
        super(bounds, method, center, n, getId, t);
        this.eventType = type;
        query = method;
        params = buildParams();
    }

    @Override
    public JSONObject buildParams()
    {
        JSONObject params = new JSONObject();
        try
        {
            params.put("llLat", bounds.southwest.latitude);
            params.put("llLon", bounds.southwest.longitude);
            params.put("urLat", bounds.northeast.latitude);
            params.put("urLon", bounds.northeast.longitude);

            // getId is always sent as true; the constructor's getId flag goes only to the parent.
            params.put("getId", true);
            params.put("type", eventType);
            params.put("s", searchText);

            if (hasCenter) {
                params.put("getDist", hasCenter);
                params.put("dt", 0);
                params.put("cenLat", center.latitude);
                params.put("cenLon", center.longitude);
                params.put("maxResults", maxResults);
            }
        }
        catch (Exception e) {
            // Unlike the bounds count request, a failure here is printed and the partly filled
            // object is still returned rather than null.
            e.printStackTrace();
        }

        return params;
    }

    @Override
    public ArrayList<ScheduledEvent> doInBackground(Void ... v)
    {
        // Stays null if the request or parsing throws, so the task's result is null rather than an
        // empty list on failure.
        ArrayList<ScheduledEvent> list = null;
        try
        {
            // includeId, inherited from the parent, is passed as the third request argument.
            String response = HttpClientUtil.request(query, params, includeId);
            list = ScheduledEvent.parseList(response);
        }
        catch (Exception e) {
        }
        return list;
    }
}
