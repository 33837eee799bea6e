/*
 * Paged cam request that sends the inherited query and params and parses the reply into a pair of
 * a count and the current page of Cam objects. PagedPoiTask handles all construction.
 */
package app.request.cam;

import android.util.Pair;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import app.data.HttpClientUtil;
import app.data.PagedPoiTask;

import it.zalledor.free2move.business.cam.Cam;

import java.util.ArrayList;

public abstract class CamPairTask extends PagedPoiTask<Cam> {
    public CamPairTask(LatLngBounds bounds, String url, LatLng center, int pageSize, int pageIndex, boolean hasCenter, boolean includeParams, String session) {
        super(bounds, url, center, pageSize, pageIndex, hasCenter, includeParams, session);
    }

    @Override
    public Pair<Integer, ArrayList<Cam>> doInBackground(Void... params) {
        // Stays null when the request or the parse throws, because the exception is discarded, so
        // the result handler gets null.
        Pair<Integer, ArrayList<Cam>> result = null;

        try {
            result = Cam.parseWithCount(HttpClientUtil.request(query, this.params, includeId));
        } catch (Exception e) {

        }

        return result;
    }
}
