/*
 * Wraps one Park in an ApiRequest body by adding its JSON under the park key.
 */
package app.park.tasks;

import app.data.ApiRequest;

import it.zalledor.free2move.business.park.Park;

import org.json.JSONException;
import org.json.JSONObject;

public class ParkInfoRequest extends ApiRequest
{
    public ParkInfoRequest(String s)
    {
        super(s);
    }

    public Park park;

    @Override
    public JSONObject toJson()
    {
        json = super.toJson();
        try
        {
            // park must be set before toJson is called. A null park throws a NullPointerException,
            // which the JSONException catch does not stop.
            json.put("park", park.toJson());
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }
        return json;
    }
}
