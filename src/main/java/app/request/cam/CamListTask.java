/*
 * Posts the inherited query and JSON params over HTTP and parses the reply into a list of Cam
 * objects. Both constructors only forward their arguments to PoiListTask.
 */
package app.request.cam;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import app.data.HttpClientUtil;
import app.data.PoiListTask;

import it.zalledor.free2move.business.cam.Cam;

import java.util.ArrayList;

public abstract class CamListTask extends PoiListTask<Cam> {

    public CamListTask(LatLngBounds bounds, String state, LatLng center, int maxResults, boolean includeParams, String session) {
        super(bounds, state, center, maxResults, includeParams, session);
    }

    public CamListTask(LatLngBounds bounds, String state, boolean includeParams, String session) {
        super(bounds, state, includeParams, session);
    }

    @Override
    public ArrayList<Cam> doInBackground(Void... params) {
        // If the request or the parse throws, the exception is discarded and callers receive null
        // rather than an empty list.
        ArrayList<Cam> result = null;

        try {
            result = Cam.parseList(HttpClientUtil.request(query, this.params, includeId));
        } catch (Exception e) {

        }

        return result;
    }
}
