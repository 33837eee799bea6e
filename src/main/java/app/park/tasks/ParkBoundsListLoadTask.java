/*
 * Loads parks within map bounds by extending PoiListTask with a type filter. Each constructor
 * delegates to a parent constructor. Those taking a type then rebuild params so the body carries
 * that type, while the others keep whatever params the parent set. doInBackground posts the body
 * and parses the reply with Park.parseList.
 */
package app.park.tasks;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import app.data.HttpClientUtil;
import app.data.PoiListTask;

import it.zalledor.free2move.business.park.Park;

import java.util.ArrayList;

import org.json.JSONObject;

public abstract class ParkBoundsListLoadTask extends PoiListTask<Park>
{
    public int type = 0;

    public ParkBoundsListLoadTask(LatLngBounds bounds, String query, LatLng center, int max, int type, boolean auth, String s)
    {
        super(bounds, query, center, max, auth, s);
        this.type = type;
        // Rebuilt after type is assigned, so the type entry holds the argument rather than the
        // default 0.
        this.params = buildParams();
    }

    public ParkBoundsListLoadTask(LatLngBounds bounds, String query, LatLng center, int max, boolean auth, String s)
    {
        super(bounds, query, center, max, auth, s);
    }

    public ParkBoundsListLoadTask(LatLngBounds bounds, String query, int type, boolean auth, String s)
    {
        super(bounds, query, auth, s);
        this.type = type;
        this.params = buildParams();
    }

    public ParkBoundsListLoadTask(LatLngBounds bounds, String query, boolean auth, String s)
    {
        super(bounds, query, auth, s);
    }

    /**
     * Json construction
     */

    @Override
    public JSONObject buildParams()
    {
        // Extends the parent's body rather than replacing it, so type is the only entry this class
        // adds.
        JSONObject params = super.buildParams();
        try
        {
            params.put("type", type);
        }
        catch(Exception e)
        { }
        return params;
    }

    /**
     * Worker Thread
     */

    @Override
    public ArrayList<Park> doInBackground(Void... params)
    {
        ArrayList<Park> result = null;
        try
        {
            // The address comes from the inherited query field, and the third argument is the
            // inherited includeId flag. Any failure returns null without logging.
            String responseBody = HttpClientUtil.request(query, this.params, includeId);
            result = Park.parseList(responseBody);
        }
        catch(Exception e)
        {
        }
        return result;
    }
}
