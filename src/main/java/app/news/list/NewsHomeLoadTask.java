/*
 * Loads the list of news sources for a NewsHome screen. A non-null list goes to the superclass
 * handler and then into MapDataCache. The current source is then set to the configured default,
 * and the action bar is rebuilt from that state. A null list is passed to
 * NewsHome.handleNullResult.
 */
package app.news.list;

import android.util.Pair;

import com.google.android.gms.maps.model.LatLng;

import app.data.MapDataCache;
import app.data.remote.SourcesLoadTask;

import it.zalledor.free2move.business.news.Sources;
import it.zalledor.free2move.news.NewsHome;
import it.zalledor.temporealeataf.R;

import java.util.ArrayList;

/**
 * News Home Load Task
 */
public class NewsHomeLoadTask extends SourcesLoadTask {
    public final NewsHome home;

    /**
     * Constructor
     *
     * @param _location
     * @param _url
     * @param _usePost
     * @param _settingsPassword
     */
    public NewsHomeLoadTask(NewsHome _home, LatLng _location, String _url, boolean _usePost, String _settingsPassword) {
        super(_location, _url, _usePost, _settingsPassword);
        this.home = _home;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onPostExecute(ArrayList<Sources> pair) {
        ArrayList<Sources> sources = (ArrayList<Sources>) pair;
        if (sources != null) {
            super.onPostExecute(sources);
            // The list size is used as the total count, so five sources are cached as (5, list).
            MapDataCache.getInstance().sources.setResult(new Pair<Integer, ArrayList<Sources>>(sources.size(), sources));
            // Each successful load resets the selected source to the configured default, before
            // setupActionBar reads it.
            MapDataCache.getInstance().sources.current = new Sources(home.getString(R.string.parameters__news_default_source_id));
            home.setupActionBar();
        } else {
            // The superclass handler and the cache update are both skipped, so any earlier cached
            // sources stay in place.
            NewsHome.handleNullResult(home);
        }
    }
}
