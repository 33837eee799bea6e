/*
 * On long click, adds the park stored in the view tag to the cached parks selection, or removes it
 * if already there. The box border drawable is switched to match.
 */
package app.map;

import android.view.View;

import app.data.MapDataCache;
import it.zalledor.free2move.business.park.Park;
import it.zalledor.temporealeataf.R;

public class ParkBookmarkLongClickListener implements View.OnLongClickListener {

	public final BookmarksActivity activity;

	public ParkBookmarkLongClickListener(BookmarksActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View v) {
		Park park = (Park) v.getTag();
		if (MapDataCache.getInstance().parks.items.contains(park)) {
			MapDataCache.getInstance().parks.items.remove(park);
			v.setBackgroundResource(R.drawable.bookmark_box_border);
			// This check runs after removal, so the action mode is finished when the activity
			// reports nothing left selected.
			if (activity.hasNoBookmarks()) {
				if (activity.actionMode != null)
					activity.actionMode.finish();
			}
		} else {
			// This check runs before adding, so the action mode is started only when the first
			// item is selected.
			if (activity.hasNoBookmarks()) {
				activity.showActionMode();
			}
			MapDataCache.getInstance().parks.items.add(park);
			v.setBackgroundResource(R.drawable.bookmark_box_border_selected);
		}
		// Returning true consumes the long click.
		return true;
	}

}
