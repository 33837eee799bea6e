/*
 * Loads fresh details for one bookmarked park and updates its bookmark box. onBeforeLoad shows the
 * loading indicator and hides the capacity text, and showContent reverses that. On a non-null
 * result, onPostExecute copies the loaded data into the cached park list and onto the held Park,
 * then asks the activity to rebind the box. On a null result it shows the no-network dialog
 * instead.
 */
package app.map;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import app.data.MapDataCache;
import app.park.tasks.ParkDetailLoadTask;
import it.zalledor.free2move.business.park.Park;
import it.zalledor.temporealeataf.R;

public class ParkBookmarkInfoTask extends ParkDetailLoadTask {

	public final BookmarksActivity activity;
	public final Park park;
	public final RelativeLayout layout;

	public ParkBookmarkInfoTask(BookmarksActivity activity, String userName, LatLng cityCenter, String baseServerUrl, boolean coordinatesConversion, String parkInfoUrl, Park park, RelativeLayout layout) {
		super(userName, cityCenter, baseServerUrl, coordinatesConversion, parkInfoUrl);
		this.activity = activity;
		this.park = park;
		this.layout = layout;
	}

	@Override
	public void onPostExecute(Park resultPark) {

		// The loading state is cleared before the result is checked, so the indicator disappears
		// on both success and failure.
		showContent();

		if(resultPark != null) {

			// The park is found in the cached parks result by equality. Only when it is found is
			// that entry replaced and the fields copied onto the held park. A park missing from
			// the cache keeps its old values, although the box is still rebound with the new ones.
			int position = MapDataCache.getInstance().parks.result.second.indexOf(park);
			if(position != -1) {
				MapDataCache.getInstance().parks.result.second.set(position, resultPark);
				park.setCount(resultPark.getCount());
				park.setFreeSlots(resultPark.getFreeSlots());
				park.setEnabled(resultPark.getEnabled());

				park.setRatingCount(resultPark.getRatingCount());
				park.setTimeTable(resultPark.getTimeTable());
				park.setToll(resultPark.getToll());
				park.setType(resultPark.getType());
			}

			activity.bindParkBox(layout, resultPark);
		} else {
			activity.showNoNetworkDialog();
		}

	}

	@Override
	public void onBeforeLoad() {
		// Each view is looked up and null-checked, so a layout without the loading or capacity
		// view is tolerated.
		if((LinearLayout)layout.findViewById(R.id.bookmark_park_box__loading) != null)
			((LinearLayout)layout.findViewById(R.id.bookmark_park_box__loading)).setVisibility(View.VISIBLE);

		if((TextView)layout.findViewById(R.id.bookmark_park_box__capacity) != null)
			((TextView)layout.findViewById(R.id.bookmark_park_box__capacity)).setVisibility(View.GONE);
	}

	public void showContent() {

		if( (LinearLayout)layout.findViewById(R.id.bookmark_park_box__loading) != null)
			((LinearLayout)layout.findViewById(R.id.bookmark_park_box__loading)).setVisibility(View.GONE);


	if((TextView)layout.findViewById(R.id.bookmark_park_box__capacity) != null)
			((TextView)layout.findViewById(R.id.bookmark_park_box__capacity)).setVisibility(View.VISIBLE);


	}

}
