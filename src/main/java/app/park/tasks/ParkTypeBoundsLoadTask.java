/*
 * Counts parks of one type within map bounds by adding a type entry to the body PoiCountTask
 * builds.
 */
package app.park.tasks;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import app.data.PoiCountTask;

import org.json.JSONObject;

public abstract class ParkTypeBoundsLoadTask extends PoiCountTask
{
    public int type;

    public ParkTypeBoundsLoadTask(
            LatLngBounds bounds,
            String query,
            String url,
            LatLng center,
            int max,
            int type,
            boolean auth,
            String s)
    {
        super(bounds, query, url, center, max, auth, s);
        this.type = type;
        // Rebuilt after type is assigned, so the body carries the given type. The field has no
        // initializer, so until this assignment it is 0.
        this.params = buildParams();
    }

    @Override
    public JSONObject buildParams()
    {
        JSONObject params = super.buildParams();
        try
        {
            params.put("type", type);
        }
        catch(Exception e)
        { }
        return params;
    }
}
