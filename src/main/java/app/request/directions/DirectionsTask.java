/*
 * Requests a journey plan from the current city's journey planner source and parses the reply into
 * a JourneyResult. requestInfo must be assigned before execute, because buildParams turns its
 * origin, destination, modes and times into JSON. onStart runs before the background work and
 * onResult after it, and both throw unless a subclass overrides them.
 */
package app.request.directions;

import android.content.Context;
import android.os.AsyncTask;

import app.map.AppState;
import app.data.HttpClientUtil;
import app.data.ServiceNames;

import it.zalledor.free2move.business.directions.RequestInfo;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public class DirectionsTask extends AsyncTask<Void, Void, JourneyResult> {
    public RequestInfo requestInfo;
    public boolean live;
    public String session;
    public Context context;
    /**
     * When true, the origin and destination names are sent along with their coordinates.
     */
    public boolean includeNames = false;

    public DirectionsTask(Context context, boolean live, String session) {
        this.live = live;
        this.session = session;
        this.context = context;
    }

    @Override
    public void onPreExecute() {
        onStart();
        super.onPreExecute();
    }

    @Override
    public JourneyResult doInBackground(Void... params) {
        JourneyResult result = null;

        try {
            // The endpoint is looked up at run time from the app state's current city. Any
            // exception in the lookup, request or parse is printed, and the task returns null.
            String url = AppState.getInstance(context).getCurrentCity().findSource(ServiceNames.journeyPlanner).url;

            String response = HttpClientUtil.request(url, buildParams(), live);
            result = JourneyResult.parse(response);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public JSONObject buildParams() {
        JSONObject json = new JSONObject();

        // A failure such as a null origin location is swallowed, and the partly built object is
        // returned.
        try {
            json.put("fromLat", requestInfo.getOrigin().getLocation().latitude);
            json.put("fromLon", requestInfo.getOrigin().getLocation().longitude);
            json.put("toLat", requestInfo.getDestination().getLocation().latitude);
            json.put("toLon", requestInfo.getDestination().getLocation().longitude);
            json.put("modes", requestInfo.getRequestType());

            if (includeNames) {
                json.put("from", requestInfo.getOrigin().getName());
                json.put("to", requestInfo.getDestination().getName());
            }

            // Times are sent in UTC as a two-digit day and month, a four-digit year, then
            // hours:minutes with no separator before the hour.
            SimpleDateFormat format = new SimpleDateFormat("ddMMyyyyHH:mm", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));

            // A start time takes precedence: endAt is sent only when no start time is set, and
            // neither key is sent when both are null.
            if (requestInfo.getStartTime() != null) {
                json.put("startAt", format.format(requestInfo.getStartTime()));
            } else {
                if (requestInfo.getEndTime() != null) {
                    json.put("endAt", format.format(requestInfo.getEndTime()));
                }
            }


            json.put("s", session);
        } catch (Exception ex) {

        }

        return json;
    }

    @Override
    public void onPostExecute(JourneyResult journeyResult) {
        // onResult takes no argument and runs before the superclass handler.
        onResult();

        super.onPostExecute(journeyResult);
    }

    // Subclasses are expected to override this.
    public void onStart() {
        // Throwing here forces an override, because otherwise the task fails on the UI thread
        // before any request is sent.
        throw new NullPointerException();
    }

    // Subclasses are expected to override this.
    public void onResult() {
        throw new NullPointerException();
    }
}
