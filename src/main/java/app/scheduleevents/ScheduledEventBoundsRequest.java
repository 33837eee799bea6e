package app.scheduleevents;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import app.data.PoiCountTask;

import org.json.JSONObject;

public abstract class ScheduledEventBoundsRequest extends PoiCountTask
{
    public int eventType;

    public ScheduledEventBoundsRequest(LatLngBounds bounds,
                                       String apiMethod,
                                       String lang,
                                       LatLng center,
                                       int maxResults,
                                       int eventType,
                                       boolean getDist,
                                       String t)
    {
        super(bounds, apiMethod, lang, center, maxResults, getDist, t);
        this.eventType = eventType;
        // Built after eventType is assigned, so the type sent is the caller's.
        params = buildParams();
    }

    @Override
    public JSONObject buildParams()
    {
        JSONObject obj = new JSONObject();
        try
        {
            obj.put("llLat", bounds.southwest.latitude);
            obj.put("llLon", bounds.southwest.longitude);
            obj.put("urLat", bounds.northeast.latitude);
            obj.put("urLon", bounds.northeast.longitude);
            obj.put("type", eventType);
            obj.put("s", searchText);
            // Distance, center and the result cap are sent only when hasCenter is set.
            if (hasCenter) {
                obj.put("getDist", hasCenter);
                obj.put("dt", 0);
                obj.put("cenLat", center.latitude);
                obj.put("cenLon", center.longitude);
                obj.put("maxResults", maxResults);
            }

        } catch (Exception e) {
            // A JSON error gives null params here rather than a partially filled object.
            return null;
        }

        return obj;
    }
}
