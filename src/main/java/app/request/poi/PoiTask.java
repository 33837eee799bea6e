/*
 * Fetches a single generic POI by id, type and location from endpoint and parses the reply into a
 * GenericGeoPOI. The request body is built once in the constructor, so later changes to the fields
 * are not sent.
 */
package app.request.poi;

import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import app.data.HttpClientUtil;

import it.zalledor.free2move.business.genericpoi.GenericGeoPOI;

import org.json.JSONObject;

public abstract class PoiTask extends AsyncTask<Void, Void, GenericGeoPOI> {
    public int type = 0;
    public LatLng location;
    public String poiId;
    public String endpoint;
    public boolean secure;
    public JSONObject params;
    public String session;

    public PoiTask(String poiId, int type, LatLng location, String endpoint, boolean secure, String session) {
        this.endpoint = endpoint;
        this.type = type;
        this.poiId = poiId;
        this.location = location;
        this.secure = secure;
        this.session = session;
        // location must be non-null; otherwise the first put throws and params stays an empty
        // object.
        JSONObject json = new JSONObject();
        try {
            json.put("lat", this.location.latitude);
            json.put("lon", this.location.longitude);
            json.put("id", this.poiId);
            json.put("type", this.type);
            json.put("s", session);
        } catch (Exception ex) {

        }

        params = json;
    }

    @Override
    public GenericGeoPOI doInBackground(Void... params) {
        GenericGeoPOI result = null;
        String response = null;
        try{
            // secure is passed as the third request argument. A failed request, or a reply that is
            // not a JSON object, is logged and null is returned.
            response = HttpClientUtil.request(endpoint, this.params, this.secure);
            result = new GenericGeoPOI(new JSONObject(response));
        }catch(Exception e){
            Log.e("PoiTask", "POI request failed", e);
        }
        return result;
    }
}
