/*
 * Abstract background request that holds a map viewport, an optional center and search settings,
 * and turns them into a JSON body when constructed. Subclasses supply doInBackground and send
 * params to their own endpoint.
 */
package app.data;

import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;

import org.json.JSONObject;

public abstract class BaseRequest<T> extends AsyncTask<Void, Void, ArrayList<T>> {
    public LatLngBounds bounds;
    public LatLng center;
    public JSONObject params;
    public int maxResults;
    public boolean useDistance;
    public String state;
    public String label;
    public boolean enabled;
    public String session;

    public BaseRequest(LatLngBounds bounds, String state, String label, boolean enabled, String session) {
        this.bounds = bounds;
        this.state = state;
        this.label = label;
        this.enabled = enabled;
        this.session = session;

        // params is built once, here, while useDistance is still false and center is null, so the
        // distance keys are left out unless params is rebuilt after those fields are set.
        params = buildParams();
    }

    public JSONObject buildParams() {
        JSONObject json = new JSONObject();

        // Any failure, such as null bounds, is swallowed and the partly filled object is still
        // returned.
        try {
            json.put("llLat", bounds.southwest.latitude);
            json.put("llLon", bounds.southwest.longitude);
            json.put("urLat", bounds.northeast.latitude);
            json.put("urLon", bounds.northeast.longitude);
            json.put("s", session);

            // The distance keys need a non-null center; otherwise the put throws and only the keys
            // added before it are kept.
            if (useDistance) {
                json.put("getDist", useDistance);
                json.put("dt", 0);
                json.put("cenLat", center.latitude);
                json.put("cenLon", center.longitude);
                json.put("maxResults", maxResults);
            }

            json.put("st", state);
        } catch (Exception ex) {
        }
        return json;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }
}
