/*
 * Opens the park details dialog when a bookmarked park card is clicked. It first ends any running
 * selection action mode. The park reaches the dialog through MapDataCache's parkFavorites.current,
 * not through the arguments Bundle, which carries only the calling activity's class name.
 */
package app.map;

import android.os.Bundle;
import android.view.View;

import app.welbevia.WelbeViaDetailsFragment;
import app.data.MapDataCache;

import it.zalledor.free2move.business.park.Park;

public class BikeParkInfoClickListener implements View.OnClickListener {
	public final BookmarksActivity activity;
	public final Park park;

	public BikeParkInfoClickListener(BookmarksActivity activity, Park park) {
		super();
		this.activity = activity;
		this.park = park;
	}

	@Override
	public void onClick(View v) {
		if (this.activity.actionMode != null) {
			this.activity.actionMode.finish();
		}
		
		WelbeViaDetailsFragment newFragment = new WelbeViaDetailsFragment();

		Bundle args = new Bundle();
		// Must be set before show, since the dialog reads the park from this shared cache.
		MapDataCache.getInstance().parkFavorites.current = this.park;
		args.putString("CALLING_ACTIVITY", this.activity.getClass().getName());
		newFragment.setArguments(args);
		newFragment.show(this.activity.getSupportFragmentManager(), "dialog");	
	}
	
}
