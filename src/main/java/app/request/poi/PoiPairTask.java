/*
 * Paged generic POI request. After PagedPoiTask's constructor it sets type and query, then
 * rebuilds params through toJson so the type is included. doInBackground sends them and parses a
 * pair of a count and the current page. Because the superclass is used as a raw type, the override
 * takes Object varargs.
 */
package app.request.poi;

import android.util.Log;
import android.util.Pair;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import app.data.HttpClientUtil;
import app.data.PagedPoiTask;

import it.zalledor.free2move.business.genericpoi.GenericGeoPOI;

import java.util.ArrayList;

import org.json.JSONObject;

public abstract class PoiPairTask extends PagedPoiTask {
    public int type;

    public PoiPairTask(LatLngBounds bounds, String url, LatLng center, int pageSize, int pageIndex, boolean hasCenter, int type, boolean includeParams, String session) {
        super(bounds, url, center, pageSize, pageIndex, hasCenter, includeParams, session);

        this.type = type;
        this.query = url;
        this.params = toJson();
    }

    @Override
    public Pair<Integer, ArrayList<GenericGeoPOI>> doInBackground(Object... params) {
        Pair<Integer, ArrayList<GenericGeoPOI>> result = null;

        try {
            String response = HttpClientUtil.request(query, this.params, includeId);
            result = GenericGeoPOI.parsePage(response);
        } catch (Exception e) {
            // On failure the error is logged and null is returned.
            Log.e("PoiPairTask", "Paged POI request failed", e);
        }

        return result;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();

        try {
            json.put("llLat", bounds.southwest.latitude);
            json.put("llLon", bounds.southwest.longitude);
            json.put("urLat", bounds.northeast.latitude);
            json.put("urLon", bounds.northeast.longitude);
            json.put("getId", true);
            // size and index carry pageSize and pageIndex unchanged.
            json.put("size", pageSize);
            json.put("index", pageIndex);
            // center is read unconditionally, so a null center makes this put throw. The object is
            // then returned with only the bounds, getId, size and index keys.
            json.put("cenLat", center.latitude);
            json.put("cenLon", center.longitude);
            json.put("getDist", hasDistance);
            json.put("type", type);
            json.put("s", searchText);
        } catch (Exception ex) {

        }

        return json;
    }
}
