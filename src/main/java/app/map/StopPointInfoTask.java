/*
 * Refreshes one bookmarked stop box. onPreExecute shows the loading view. onPostExecute hides it;
 * on success it copies the type and schedules from the loaded stop onto the held stop and onto the
 * cached entry's schedules, then rebinds the box. On a null result it shows the retrieval error in
 * the no-schedules view.
 */
package app.map;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import app.data.MapDataCache;
import app.transit.query.StopPointTask;
import it.zalledor.free2move.business.stoppoint.StopPoint;
import it.zalledor.temporealeataf.R;

public class StopPointInfoTask extends StopPointTask
{
	public final BookmarksActivity activity;
	public final RelativeLayout layout;
	public final StopPoint stopPoint;
	
	public StopPointInfoTask(BookmarksActivity activity, LatLng cityCenter, boolean serviceTickets,
			String baseServerUrl, boolean coordinatesConversion,
			String stopsURL, RelativeLayout layout, StopPoint stopPoint) {
		super(cityCenter, serviceTickets, baseServerUrl, coordinatesConversion, stopsURL);
		this.activity = activity;
		this.layout = layout;
		this.stopPoint = stopPoint;
	}

	@Override
	public void onPostExecute(Object result) {
		
		// The result is expected to be a StopPoint or null.
		StopPoint newSP = (StopPoint)result;

		if(layout.findViewById(R.id.bookmark_stop_box__loading) != null)
			layout.findViewById(R.id.bookmark_stop_box__loading)
			.setVisibility(View.GONE);
		
		if(newSP != null){
			// The type is set first because the name's left icon is then chosen from the refreshed
			// type.
			stopPoint.setType(newSP.getType());
			
			TextView tv = ((TextView)layout.findViewById(R.id.bookmark_stop_box__name));				
			tv.setCompoundDrawablesWithIntrinsicBounds(app.gms.parcel.MapHelper.getStopPointIcon(stopPoint
					.getType()), 0,0,0 );
			
			stopPoint.setSchedules(newSP.getSchedules());
			
			// The cached entry is matched by equality and receives only the new schedules, not the
			// type.
			int position = MapDataCache.getInstance().stopPoints.result.second.indexOf(stopPoint);
			if(position != -1)
			{
				StopPoint sp = MapDataCache.getInstance().stopPoints.result.second.get(position);
				sp.setSchedules(newSP.getSchedules());
			}
			
			activity.bindStopBox(layout, stopPoint);
		}
		else
		{
			// Unlike the loading view, the name and no-schedules views are not null-checked, so
			// the layout must contain them.
			layout.findViewById(R.id.bookmark_stop_box__no_shedules).setVisibility(View.VISIBLE);
			((TextView)layout.findViewById(R.id.bookmark_stop_box__no_shedules)).setText(activity.getString(R.string.global__retrive_data_error));
		}


	}

	@Override
	public void onPreExecute() {

		if(layout.findViewById(R.id.bookmark_stop_box__loading) != null)
			layout.findViewById(R.id.bookmark_stop_box__loading)
			.setVisibility(View.VISIBLE);
	}

}
