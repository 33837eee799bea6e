/*
 * Fetches one news item's details off the main thread. The constructor packs id, coordinates and
 * session into a JSON body. onPreExecute shows the loading view and hides the details root on the
 * item view. doInBackground then posts the body to url and builds a News from the reply. A null
 * result means the request or parsing failed, and handling the result is left to subclasses.
 */
package app.data.remote;

import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.model.LatLng;

import app.data.HttpClientUtil;

import app.news.list.NewsLoadTask;

import it.zalledor.free2move.business.news.News;
import it.zalledor.temporealeataf.R;

import org.json.JSONObject;

public abstract class NewsDetailsLoadTask extends AsyncTask<Void, Void, News>
{
    public String id;
    public String url;
    public LatLng location;
    public JSONObject params;
    public String session;
    public boolean useAuth;

    public NewsDetailsLoadTask(String id, LatLng location, String url, boolean auth, String s)
    {
        this.id = id;
        this.location = location;
        this.url = url;
        this.useAuth = auth;
        this.session = s;
        // The body is built once here, so later changes to the public fields do not reach the
        // request. A null location throws inside the try after id is stored, leaving params with
        // only the id entry.
        this.params = new JSONObject();
        try
        {
            params.put("id", id);
            params.put("lat", location.latitude);
            params.put("lon", location.longitude);
            params.put("s", session);
        }
        catch(Exception e) { }
    }

    /**
     * Main Thread Events
     */

    @Override
    public void onPreExecute()
    {
        // The cast requires the running instance to be a NewsLoadTask, whose itemView holds both
        // views. Each lookup is null-checked, so a layout lacking one of them is left alone.
        NewsLoadTask nt = (NewsLoadTask) this;
        if(nt.itemView.findViewById(R.id.news_details_view__loading) != null)
            ((LinearLayout) nt.itemView.findViewById(R.id.news_details_view__loading)).setVisibility(View.VISIBLE);
        if(nt.itemView.findViewById(R.id.news_details_view__root) != null)
            ((RelativeLayout) nt.itemView.findViewById(R.id.news_details_view__root)).setVisibility(View.GONE);
        super.onPreExecute();
    }

    /**
     * Worker Thread
     */

    @Override
    public News doInBackground(Void... params)
    {
        News result = null;
        try
        {
            // Any exception is printed and yields null, whether it comes from the request, from a
            // reply that is not a JSON object or from the News constructor.
            String responseBody = HttpClientUtil.request(url, this.params, useAuth);
            JSONObject details = new JSONObject(responseBody);
            result = new News(details);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }
}
