/*
 * On long click, adds the stop stored in the view tag to the cached stopPoints selection, or
 * removes it if already there. The box border drawable is switched to match.
 */
package app.map;

import android.view.View;

import app.data.MapDataCache;
import it.zalledor.free2move.business.stoppoint.StopPoint;
import it.zalledor.temporealeataf.R;

public class StopPointLongClickListener implements View.OnLongClickListener {

	public final BookmarksActivity activity;

	public StopPointLongClickListener(BookmarksActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View v) {
		StopPoint stop = (StopPoint) v.getTag();
		if (MapDataCache.getInstance().stopPoints.items.contains(stop)) {
			MapDataCache.getInstance().stopPoints.items.remove(stop);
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
			MapDataCache.getInstance().stopPoints.items.add(stop);
			v.setBackgroundResource(R.drawable.bookmark_box_border_selected);
		}
		return true;
	}

}
