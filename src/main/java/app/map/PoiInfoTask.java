/*
 * Loads a nearby point of interest and shows its last update date in a pollution bookmark box.
 * onPreExecute shows the loading view. onPostExecute hides it, copies the loaded description into
 * the matching cached entry, and fills the last-update text.
 */
package app.map;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import app.data.MapDataCache;
import app.request.poi.PoiTask;
import it.zalledor.free2move.business.genericpoi.GenericGeoPOI;
import it.zalledor.temporealeataf.R;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class PoiInfoTask extends PoiTask
{
	public final BookmarksActivity activity;
	public final RelativeLayout layout;
	
	public PoiInfoTask(BookmarksActivity activity, String baseServerUrl,
			int cityCode, LatLng cityCenter, String appId, boolean coordinatesConversion, String poiInfoUrl, RelativeLayout layout) {
		super(baseServerUrl, cityCode, cityCenter, appId, coordinatesConversion, poiInfoUrl);
		this.activity = activity;
		this.layout = layout;
	}

	@Override
	public void onPostExecute(GenericGeoPOI resultPoi)
	{
		// A null result gives index -1, so the cache is left untouched. Otherwise the entry is
		// matched by equality and only its description is replaced.
		int index = resultPoi == null ? -1 : MapDataCache.getInstance().poiNearby.result.second.indexOf(resultPoi);
		if (index >= 0)
			MapDataCache.getInstance().poiNearby.result.second.get(index).setDescription(resultPoi.getDescription());
		
		layout.findViewById(R.id.bookmark_pollution_box__loading)
		.setVisibility(View.GONE);

		layout.findViewById(R.id.bookmark_pollution_box__last_update)
				.setVisibility(View.VISIBLE);
		
		// This error text is the fallback shown when the description is missing, is not JSON, or
		// lacks lastUpdate. A null result also ends here, because reading its description throws
		// inside the try.
		String lastUpdate = activity.getString(R.string.global__retrive_data_error);
		
		try{
			JSONObject descJson = new JSONObject(resultPoi.getDescription());
			// lastUpdate is read as epoch milliseconds and formatted as a long date in the
			// device's default locale.
			lastUpdate = DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault()).format(new Date(descJson.getLong("lastUpdate")));
		}
		catch(Exception ex)
		{
			ex.toString();
		}
		
		((TextView) layout
				.findViewById(R.id.bookmark_pollution_box__last_update)).setText(activity.getString(R.string.global__last_update,lastUpdate));
	}
	
	@Override
	public void onPreExecute() {
		
		layout.findViewById(R.id.bookmark_pollution_box__loading)
		.setVisibility(View.VISIBLE);

	}
}
