/*
 * Requests parks in map bounds through BaseRequest, adding a type filter to the parent's body. The
 * constructors set the parent's fields and rebuild params once type is known. doInBackground posts
 * params to the label address and parses the reply with Park.parseList, returning null on failure.
 */
package app.park.tasks;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import app.data.BaseRequest;
import app.data.HttpClientUtil;

import it.zalledor.free2move.business.park.Park;

import java.util.ArrayList;

import org.json.JSONObject;

public abstract class ParkListRequest extends BaseRequest<Park>
{
    public int type = 0;

    public ParkListRequest(LatLngBounds bounds, String query, String url, LatLng center, int max, int type, boolean auth, String s)
    {
        super(bounds, query, url, auth, s);
        this.center = center;
        this.useDistance = true;
        this.maxResults = max;
        // label doubles as the request address used in doInBackground.
        this.label = url;
        this.session = s;
        this.params = buildParams();
        // The second buildParams call, made after type is assigned, produces the body that is
        // kept, so it carries the given type rather than 0.
        this.type = type;
        this.params = buildParams();
    }

    public ParkListRequest(LatLngBounds bounds, String query, String url, int type, boolean auth, String s)
    {
        super(bounds, query, url, auth, s);
        this.type = type;
        this.params = buildParams();
    }

    public ParkListRequest(LatLngBounds bounds, String query, String url, boolean auth, String s)
    {
        // Without a type argument, type stays 0 and params is whatever the parent set.
        super(bounds, query, url, auth, s);
    }

    @Override
    public JSONObject buildParams()
    {
        JSONObject params = super.buildParams();
        try
        {
            params.put("type", type);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return params;
    }

    @Override
    public ArrayList<Park> doInBackground(Void... voids)
    {
        ArrayList<Park> result = null;
        try
        {
            // enabled is passed where the other tasks pass their auth flag. Any exception returns
            // null silently.
            String responseBody = HttpClientUtil.request(label, params, enabled);
            result = Park.parseList(responseBody);
        }
        catch(Exception e)
        { }
        return result;
    }
}
