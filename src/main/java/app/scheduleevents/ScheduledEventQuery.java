/*
 * Requests one page of scheduled events inside a map rectangle, filtered by type, on top of the
 * paged task in PagedPoiTask. The constructor passes the area, centre, page index and size and the
 * flags to the parent, stores the type, sets query and rebuilds params with toJson. doInBackground
 * sends query and params through HttpClientUtil and parses the reply with ScheduledEvent.parsePage
 * into a pair of an integer and the event list.
 */
package app.scheduleevents;

import android.util.Pair;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import app.data.HttpClientUtil;
import app.data.PagedPoiTask;

import it.zalledor.free2move.business.scheduledevent.ScheduledEvent;

import java.util.ArrayList;

import org.json.JSONObject;

public abstract class ScheduledEventQuery extends PagedPoiTask
{
    public int eventType;

    public ScheduledEventQuery(LatLngBounds bounds,
                               String lang,
                               LatLng center,
                               int pageIndex,
                               int pageSize,
                               boolean getDist,
                               int eventType,
                               boolean getId,
                               String t)
    {
        super(bounds, lang, center, pageIndex, pageSize, getDist, getId, t);
        this.eventType = eventType;
        // The lang argument is stored as query, the request target passed to HttpClientUtil in
        // doInBackground.
        query = lang;
        // Rebuilt after eventType is set so the "type" key carries it.
        params = toJson();
    }

    @Override
    public JSONObject toJson()
    {
        JSONObject params = new JSONObject();
        try
        {
            params.put("llLat", bounds.southwest.latitude);
            params.put("llLon", bounds.southwest.longitude);
            params.put("urLat", bounds.northeast.latitude);
            params.put("urLon", bounds.northeast.longitude);

            params.put("getId", true);

            // Paging values go out unchanged, e.g. pageSize 20 and pageIndex 2 send size 20 and
            // index 2; no offset is computed here.
            params.put("size", pageSize);
            params.put("index", pageIndex);

            // center is read with no null check, so a null centre throws, the empty catch swallows
            // it and the keys after this point (getDist, type, s) are left out.
            params.put("cenLat", center.latitude);
            params.put("cenLon", center.longitude);

            params.put("getDist", hasDistance);
            params.put("type", eventType);
            params.put("s", searchText);
        }
        catch (Exception e) {
        }

        return params;
    }

    @Override
    public Object doInBackground(Object ... v)
    {
        // Null whenever the request or parsing throws; the exception is dropped without logging.
        Pair<Integer, ArrayList<ScheduledEvent>> result = null;
        try
        {
            String response = HttpClientUtil.request(query, params, includeId);
            result = ScheduledEvent.parsePage(response);
        }
        catch (Exception e) {
        }
        return result;
    }
}
