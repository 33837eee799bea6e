/*
 * Extends the ApiRequest body with ten boolean filter flags for park searches. toJson takes the
 * parent's JSON and adds each flag under a short key. The flags default to false, so any left
 * unset are sent as false.
 */
package app.park.tasks;

import app.data.ApiRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ParkFilterOptions extends ApiRequest
{
    public ParkFilterOptions(String s)
    {
        super(s);
    }

    public boolean hoursOk;
    public boolean typeOk;
    public boolean maxOk;
    public boolean etrOk;
    public boolean avbOk;
    public boolean ttlOk;
    public boolean parkingOk;
    public boolean feeOk;
    public boolean vehicleOk;
    public boolean payOk;

    @Override
    public JSONObject toJson()
    {
        // Stores the result in the inherited json field as well as returning it, so that field
        // reflects the latest call.
        json = super.toJson();
        try
        {
            json.put("okvehi", vehicleOk);
            json.put("okavb", avbOk);
            json.put("oketr", etrOk);
            json.put("okfee", feeOk);
            json.put("okhrs", hoursOk);
            json.put("okmax", maxOk);
            json.put("okprk", parkingOk);
            json.put("okpay", payOk);
            json.put("okttl", ttlOk);
            json.put("oktyp", typeOk);
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }
        return json;
    }
}
