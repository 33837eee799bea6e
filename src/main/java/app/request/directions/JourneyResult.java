/*
 * Parses a journey planner JSON reply into an id, an origin, a destination and a trip list. parse
 * never sets startTime or endTime.
 */
package app.request.directions;

import it.zalledor.free2move.business.directions.JourneyLocation;
import it.zalledor.free2move.business.directions.Trip;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class JourneyResult {
    public String id;
    public JourneyLocation from;
    public JourneyLocation to;
    public ArrayList<Trip> trips;
    public Date startTime;
    public Date endTime;

    public static JourneyResult parse(String json) throws JSONException {
        JourneyResult result = new JourneyResult();

        JSONObject root = new JSONObject(json);

        // optString yields an empty string when id is absent, so id is never null after parse.
        result.id = root.optString("id");

        // Each optional part is parsed only when its key is present and not JSON null, and the
        // matching field stays null otherwise.
        if (!root.isNull("f")) {
            result.from = new JourneyLocation(root.optJSONObject("f"));
        }

        if (!root.isNull("t")) {
            result.to = new JourneyLocation(root.optJSONObject("t"));
        }

        if (!root.isNull("ts")) {
            result.trips = Trip.parseList(root.optJSONArray("ts"));
        }

        return result;
    }
}
