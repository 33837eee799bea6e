/*
 * Extends an API request with seven boolean validation flags, which toJson adds under short keys
 * to the JSON built by the superclass.
 */
package app.request.directions;

import org.json.JSONException;
import org.json.JSONObject;

import app.data.ApiRequest;

public class ValidatedJourneyRequest extends ApiRequest {
    public boolean okDestination;
    public boolean okLastMile;
    public boolean okEta;
    public boolean okStartPos;
    public boolean okEndPos;
    public boolean okStartTime;
    public boolean okEndTime;

    public ValidatedJourneyRequest(String session) {
        super(session);
    }
    
    @Override
    public JSONObject toJson() {
        // The superclass output is stored in the inherited json field before the flags are added,
        // so after this call that field holds the combined object.
        json = super.toJson();

        try {
            json.put("okdest", okDestination);
            json.put("oklm", okLastMile);
            json.put("oketa", okEta);
            json.put("oksspos", okStartPos);
            json.put("oksepos", okEndPos);
            json.put("oksstime", okStartTime);
            json.put("oksetime", okEndTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return json;
    }
}
