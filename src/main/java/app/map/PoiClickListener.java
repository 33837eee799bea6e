/*
 * Opens the pollution details fragment for the point held by this listener, finishing any active
 * action mode first.
 */
package app.map;

import android.os.Bundle;
import android.view.View;

import app.data.MapDataCache;
import app.pollution.PollutionDetailsFragment;
import it.zalledor.free2move.business.genericpoi.GenericGeoPOI;

public class PoiClickListener implements View.OnClickListener {

	public final BookmarksActivity activity;
	public final GenericGeoPOI poi;

	public PoiClickListener(BookmarksActivity activity, GenericGeoPOI poi) {
		this.activity = activity;
		this.poi = poi;
	}

	@Override
	public void onClick(View v) {

		if (activity.actionMode != null)
			activity.actionMode.finish();

		PollutionDetailsFragment dialogFragment = new PollutionDetailsFragment();
		Bundle bundle = new Bundle();
		// The point reaches the fragment through the shared poiNearby.current slot; the bundle
		// carries only the calling activity's class name.
		MapDataCache.getInstance().poiNearby.current = poi;
		bundle.putString("CALLING_ACTIVITY", activity.getClass().getName());

		dialogFragment.setArguments(bundle);
		dialogFragment.show(activity.getSupportFragmentManager(), "dialog");

	}

}
