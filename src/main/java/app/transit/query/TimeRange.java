/*
 * Reads a validity interval from JSON, taking validStart from "vs" and validEnd from "ve"; getLong
 * throws JSONException if either key is missing or cannot be read as a number.
 */
package app.transit.query;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeRange
{
    public long validStart;

    public long validEnd;

    public TimeRange(JSONObject json)
        throws JSONException
    {
        validStart = json.getLong("vs");
        validEnd = json.getLong("ve");
    }
}
