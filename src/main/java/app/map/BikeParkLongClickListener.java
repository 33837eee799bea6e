/*
 * Toggles a park card in or out of the bookmark selection on long press. The park comes from the
 * view's tag, and the border drawable shows whether it is selected. Emptying the selection ends
 * the action mode, and selecting when hasNoBookmarks is true starts it.
 */
package app.map;

import android.view.View;

import app.data.MapDataCache;

import it.zalledor.free2move.business.park.Park;
import it.zalledor.temporealeataf.R;

public class BikeParkLongClickListener implements View.OnLongClickListener {
	public final BookmarksActivity activity;

	public BikeParkLongClickListener(BookmarksActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View v) {
		Park currentPark = (Park) v.getTag();
		
		if (MapDataCache.getInstance().parkFavorites.items.contains(currentPark)) {
			MapDataCache.getInstance().parkFavorites.items.remove(currentPark);
			v.setBackgroundResource(R.drawable.bookmark_box_border);
			
			if (this.activity.hasNoBookmarks()) {
				if (this.activity.actionMode != null) {
					this.activity.actionMode.finish();
				}
			}
		} else {
			// Checked before the add, so the test sees the state before this park joins the
			// selection.
			if (this.activity.hasNoBookmarks()) {
				this.activity.showActionMode();
			}
			
			MapDataCache.getInstance().parkFavorites.items.add(currentPark);
			v.setBackgroundResource(R.drawable.bookmark_box_border_selected);
		}
		
		// Returning true consumes the long press, so no click is delivered after it.
		return true;
	}
	
}
