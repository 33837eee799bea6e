/*
 * Fetches the stop points in a map rectangle, leaving the area, status, method and flags to
 * BaseRequest. doInBackground sends the inherited params to the target in label with enabled as
 * the third argument and parses a list with StopPoint.parseJsonList, returning null on any
 * failure.
 */
package app.transit.query;

import com.google.android.gms.maps.model.LatLngBounds;

import app.data.BaseRequest;
import app.data.HttpClientUtil;

import it.zalledor.free2move.business.stoppoint.StopPoint;

import java.util.ArrayList;

import org.json.JSONObject;

public abstract class StopPointAreaQuery extends BaseRequest
{
    public StopPointAreaQuery(LatLngBounds bounds, String status, String method, boolean getId, String t)
    {
        super(bounds, status, method, getId, t);
    }

    @Override
    public Object doInBackground(Object ... v)
    {
        ArrayList<StopPoint> list = null;
        try
        {
            String response = HttpClientUtil.request(label, params, enabled);
            list = StopPoint.parseJsonList(response);
        }
        catch (Exception e) {
        }
        return list;
    }
}
