/*
 * Opens the park detail dialog for the park held by this listener, finishing any active action
 * mode first.
 */
package app.map;

import android.os.Bundle;
import android.view.View;

import app.data.MapDataCache;
import app.park.ui.ParkDetailDialog;
import it.zalledor.free2move.business.park.Park;

public class ParkClickListener implements View.OnClickListener {

	public final Park park;
	public final BookmarksActivity activity;

	public ParkClickListener(BookmarksActivity activity, Park park) {
		this.activity = activity;
		this.park = park;
	}

	@Override
	public void onClick(View v) {

		if (activity.actionMode != null)
			activity.actionMode.finish();

		ParkDetailDialog dialogFragment = new ParkDetailDialog();

		Bundle bundle = new Bundle();
		// The park reaches the dialog through the shared cache's current slot; the bundle carries
		// only the calling activity's class name.
		MapDataCache.getInstance().parks.current = park;
		bundle.putString("CALLING_ACTIVITY", activity.getClass().getName());

		dialogFragment.setArguments(bundle);
		dialogFragment.show(activity.getSupportFragmentManager(), "dialog");

	}

}
