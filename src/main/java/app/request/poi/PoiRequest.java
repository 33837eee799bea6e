/*
 * Count-style POI request that adds a numeric type to the parameters PoiCountTask holds. The
 * constructor sets type and url, then rebuilds params so the type is included.
 */
package app.request.poi;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import app.data.PoiCountTask;

import org.json.JSONObject;

public abstract class PoiRequest extends PoiCountTask {
    public int type;

    public PoiRequest(LatLngBounds bounds, String url, String label, LatLng center, int maxResults, int type, boolean hasCenter, String searchText) {
        super(bounds, url, label, center, maxResults, hasCenter, searchText);

        this.type = type;
        this.url = url;
        // Rebuilding after type is set makes the type in the body match the constructor argument.
        this.params = buildParams();

    }

    @Override
    public JSONObject buildParams() {
        JSONObject json = new JSONObject();

        try {
            json.put("llLat", bounds.southwest.latitude);
            json.put("llLon", bounds.southwest.longitude);
            json.put("urLat", bounds.northeast.latitude);
            json.put("urLon", bounds.northeast.longitude);
            json.put("type", type);
            json.put("s", searchText);

            // Distance keys are added only when there is a center. On any exception the stack
            // trace is printed and the keys added so far are kept.
            if (hasCenter) {
                json.put("getDist", hasCenter);
                json.put("dt", 0);
                json.put("cenLat", center.latitude);
                json.put("cenLon", center.longitude);
                json.put("maxResults", maxResults);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return json;
    }
}
