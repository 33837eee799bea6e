/*
 * Adds the line id, vehicle id and occupancy to the JSON of ApiRequest. toJson calls the parent
 * and then writes lid, vid and occ into the inherited json field, so it relies on that field
 * holding an object after the parent call. A null id leaves its key out.
 */
package app.transit.query;

import org.json.JSONException;
import org.json.JSONObject;

import app.data.ApiRequest;

public class VehicleRequest extends ApiRequest
{
    public String vehicleId;

    public String lineId;

    public double occupancy;

    public VehicleRequest(String requestId)
    {
        super(requestId);
    }

    @Override
    public JSONObject toJson()
    {
        super.toJson();
        try
        {
            json.put("lid", lineId);
            json.put("vid", vehicleId);
            json.put("occ", occupancy);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
