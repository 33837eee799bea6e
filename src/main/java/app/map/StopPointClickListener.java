/*
 * Opens the schedule details dialog when a bookmarked stop card is clicked. It first ends any
 * running selection action mode. The stop reaches the dialog through MapDataCache's
 * stopPoints.current; the arguments carry only the calling activity's class name.
 */
package app.map;

import android.os.Bundle;
import android.view.View;

import app.data.MapDataCache;
import app.route.stops.ScheduleDetailsFragment;

import it.zalledor.free2move.business.stoppoint.StopPoint;

public class StopPointClickListener implements View.OnClickListener {
	public final BookmarksActivity activity;
	public final StopPoint stopPoint;

	public StopPointClickListener(BookmarksActivity activity, StopPoint stopPoint) {
		super();
		this.activity = activity;
		this.stopPoint = stopPoint;
	}

	@Override
	public void onClick(View v) {
		if (this.activity.actionMode != null) {
			this.activity.actionMode.finish();
		}
		
		ScheduleDetailsFragment newFragment = new ScheduleDetailsFragment();

		Bundle args = new Bundle();
		// Must be set before show, since the dialog reads the stop from this shared cache.
		MapDataCache.getInstance().stopPoints.current = this.stopPoint;
		args.putString("CALLING_ACTIVITY", this.activity.getClass().getName());
		newFragment.setArguments(args);
		newFragment.show(this.activity.getSupportFragmentManager(), "dialog");	
	}
	
}
