/*
 * Adds four status flags, for arrivals, lines, stops and schedules, to the JSON produced by
 * ApiRequest. toJson stores the parent's object in the inherited json field and then writes okarr,
 * oklin, okstp and oksch. Each flag is false unless it was set before the call.
 */
package app.transit.query;

import org.json.JSONException;
import org.json.JSONObject;

import app.data.ApiRequest;

public class StatusRequest extends ApiRequest
{
    public boolean arrivalsOk;

    public boolean linesOk;

    public boolean stopsOk;

    public boolean schedulesOk;

    public StatusRequest(String requestId)
    {
        super(requestId);
    }

    @Override
    public JSONObject toJson()
    {
        json = super.toJson();

        try
        {
            json.put("okarr", arrivalsOk);
            json.put("oklin", linesOk);
            json.put("okstp", stopsOk);
            json.put("oksch", schedulesOk);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }
}
