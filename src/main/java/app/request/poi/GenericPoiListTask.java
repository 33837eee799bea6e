/*
 * Fetches generic POIs of one numeric type inside a map viewport and parses them into a list. Each
 * constructor forwards to PoiListTask, then sets type and query and rebuilds params, so that the
 * type sent matches the constructor argument. Any failure in the request or parse is printed and
 * the task returns null.
 */
package app.request.poi;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import app.data.HttpClientUtil;
import app.data.PoiListTask;

import it.zalledor.free2move.business.genericpoi.GenericGeoPOI;

import java.util.ArrayList;

import org.json.JSONObject;

public abstract class GenericPoiListTask extends PoiListTask<GenericGeoPOI> {
    public int type;

    public GenericPoiListTask(LatLngBounds bounds, String state, int type, boolean includeParams, String session) {
        super(bounds, state, includeParams, session);

        this.type = type;
        // In this constructor the state argument doubles as the request endpoint.
        this.query = state;
        this.params = buildParams();
    }

    public GenericPoiListTask(LatLngBounds bounds, String query, LatLng center, int maxResults, int type, boolean hasCenter, String session) {
        super(bounds, query, center, maxResults, hasCenter, session);

        this.type = type;
        this.query = query;

        this.params = buildParams();
    }

    @Override
    public JSONObject buildParams() {
        JSONObject json = new JSONObject();

        // A failure while filling the object, such as null bounds or a missing center, is printed,
        // and only the keys added so far are returned.
        try {
            json.put("llLat", bounds.southwest.latitude);
            json.put("llLon", bounds.southwest.longitude);
            json.put("urLat", bounds.northeast.latitude);
            json.put("urLon", bounds.northeast.longitude);
            json.put("getId", true);
            json.put("type", type);
            // The s key carries searchText here.
            json.put("s", searchText);

            // Without a center only the bounds, getId, type and s are sent; with one, the distance
            // flag, center and maxResults are added.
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

    @Override
    public ArrayList<GenericGeoPOI> doInBackground(Void... params) {
        ArrayList<GenericGeoPOI> result = null;

        try {
            result = GenericGeoPOI.parseList(HttpClientUtil.request(query, this.params, includeId));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
