/*
 * Reloads one bookmarked park's details and updates its card. onBeforeLoad shows the loading row
 * and hides the capacity text, and showLoadedState reverses that when the result arrives. A
 * non-null result replaces the cached favorites entry, copies its fields onto the held park object
 * and rebinds the card. A null result opens the no-network dialog instead.
 */
package app.map;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.data.MapDataCache;
import app.park.tasks.ParkDetailLoadTask;

import com.google.android.gms.maps.model.LatLng;

import it.zalledor.free2move.business.park.Park;
import it.zalledor.temporealeataf.R;

public class BikeParkInfoTask extends ParkDetailLoadTask {


	public final BookmarksActivity activity;
	public final Park park;
	public final RelativeLayout layout;

	public BikeParkInfoTask(BookmarksActivity activity, String id, LatLng location,
			String sentFrom, int parkType, boolean shouldShowProgress, String cityId,
			Park park, RelativeLayout layout) {
		super(id, location, sentFrom, parkType, shouldShowProgress, cityId);
		this.activity = activity;
		this.park = park;
		this.layout = layout;
	}

	@Override
	public void onPostExecute(Park o) {
		Park result = (Park) o;
		this.showLoadedState();

		if (result != null) {
			// Matching uses Park equality. If the park is not in the list, the cache and the held
			// park are left alone, but the card is still bound to the result.
			int index = MapDataCache.getInstance().parkFavorites.result.second.indexOf(this.park);
			if (index != -1)
			{
				MapDataCache.getInstance().parkFavorites.result.second.set(index, result);
				
				// Copies the fresh values onto the original object, so code still holding that
				// object sees them too.
				this.park.setCount(result.getCount());
				this.park.setRatingCount(result.getRatingCount());
				this.park.setTimeTable(result.getTimeTable());
				this.park.setDynamic(result.isDynamic());
				this.park.setStatus(result.getStatus());
				this.park.setOperator(result.getOperator());
				this.park.setType(result.getType());
			}
		
			this.activity.bindBikeParkBox(this.layout, result);
		} else
			this.activity.showNoNetworkDialog();
	}

	
	@Override
	public void onBeforeLoad() {
		// Each view is null-checked because the layout may lack it.
		if ((LinearLayout) this.layout.findViewById(R.id.bookmark_bike_park_box__loading) != null)
			((LinearLayout) this.layout.findViewById(R.id.bookmark_bike_park_box__loading)).setVisibility(View.VISIBLE);

		if ((TextView) this.layout.findViewById(R.id.bookmark_bike_park_box__capacity) != null)
			((TextView) this.layout.findViewById(R.id.bookmark_bike_park_box__capacity)).setVisibility(View.GONE);
	}

	/**
	 * Undoes onBeforeLoad: hides the loading row and shows the capacity text again.
	 */
	public void showLoadedState() {
		if ((LinearLayout) this.layout.findViewById(R.id.bookmark_bike_park_box__loading) != null)
			((LinearLayout) this.layout.findViewById(R.id.bookmark_bike_park_box__loading)).setVisibility(View.GONE);

		if ((TextView) this.layout.findViewById(R.id.bookmark_bike_park_box__capacity) != null)
			((TextView) this.layout.findViewById(R.id.bookmark_bike_park_box__capacity)).setVisibility(View.VISIBLE);
	}

}
