/*
 * Fetches the details of one point of interest for a train-station bookmark box and shows the
 * result in that box. The box's loading indicator is shown before the request. Afterwards the
 * fetched description, URL and address are written onto the matching item of the shared
 * generic-POI cache, the indicator is hidden, and a link appears when a URL exists.
 */
package app.map;

import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import app.data.MapDataCache;
import app.request.poi.PoiTask;
import it.zalledor.free2move.business.genericpoi.GenericGeoPOI;
import it.zalledor.temporealeataf.R;

import java.util.ArrayList;

public class PoiDetailsTask extends PoiTask
{
	public final BookmarksActivity activity;
    public final RelativeLayout container;

	public PoiDetailsTask(BookmarksActivity activity, String urlTemplate, int maxPageSize, LatLng position, String username, boolean getCount, String searchTerm, RelativeLayout container)
	{
        super(urlTemplate, maxPageSize, position, username, getCount, searchTerm);
		this.activity = activity;
        this.container = container;
	}

    @Override
    public void onPreExecute()
    {
        container.findViewById(R.id.bookmark_train_station_box__loading).setVisibility(View.VISIBLE);
    }

    @Override
    public void onPostExecute(GenericGeoPOI result)
    {
        GenericGeoPOI poi = (GenericGeoPOI) result;
        ArrayList<GenericGeoPOI> list = MapDataCache.getInstance().genericPois.result.second;
        // The result is copied onto the cached item equal to it, if any (a failed request gives null).
        int index = poi == null ? -1 : list.indexOf(poi);
        if (index >= 0) {
            GenericGeoPOI bookmark = list.get(index);
            bookmark.setDescription(poi.getDescription());
            bookmark.setUrl(poi.getUrl());
            bookmark.setAddress(poi.getAddress());
        }

        // Hidden on every outcome, including a null result.
        container.findViewById(R.id.bookmark_train_station_box__loading).setVisibility(View.GONE);

        if (poi != null && poi.getUrl() != null) {
            container.findViewById(R.id.bookmark_train_station_box__url).setVisibility(View.VISIBLE);
            TextView urlTextView = (TextView) container.findViewById(R.id.bookmark_train_station_box__url);
            // The URL is wrapped in an anchor whose text is the train_station__url_displaytext
            // string, and LinkMovementMethod makes that anchor clickable.
            String url = "<a href=\"" + poi.getUrl() + "\">" + activity.getString(R.string.train_station__url_displaytext) + "</a>";
            urlTextView.setMovementMethod(LinkMovementMethod.getInstance());
            // parse the link markup (legacy HTML mode)
            urlTextView.setText(androidx.core.text.HtmlCompat.fromHtml(url, androidx.core.text.HtmlCompat.FROM_HTML_MODE_LEGACY));
        }
    }


}
