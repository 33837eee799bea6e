/*
 * Builds the JSON parameters for a count request over a map rectangle, filtered by scheduled-event
 * type, on top of the count task in PoiCountTask. The constructor hands the area, method,
 * language, centre, limit and flags to the parent, stores the type and then builds params.
 * buildParams reads the inherited bounds, searchText, hasCenter, center and maxResults together
 * with eventType.
 */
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
        // Runs after eventType is assigned because buildParams writes it under "type"; the result
        // replaces whatever params held before.
        params = buildParams();
    }

    @Override
    public JSONObject buildParams()
    {
        JSONObject params = new JSONObject();
        try
        {
            // The box is sent as its lower-left (southwest) and upper-right (northeast) corners,
            // e.g. southwest 45.0,9.0 and northeast 45.5,9.3 give llLat 45.0, llLon 9.0, urLat
            // 45.5, urLon 9.3.
            params.put("llLat", bounds.southwest.latitude);
            params.put("llLon", bounds.southwest.longitude);
            params.put("urLat", bounds.northeast.latitude);
            params.put("urLon", bounds.northeast.longitude);
            params.put("type", eventType);
            params.put("s", searchText);
            // Distance keys are sent only when a centre exists; inside this branch getDist is
            // always true and dt always 0.
            if (hasCenter) {
                params.put("getDist", hasCenter);
                params.put("dt", 0);
                params.put("cenLat", center.latitude);
                params.put("cenLon", center.longitude);
                params.put("maxResults", maxResults);
            }

        } catch (Exception e) {
            // Any failure while filling the object yields null, so params can end up null and
            // users of buildParams must handle that.
            return null;
        }

        return params;
    }
}
