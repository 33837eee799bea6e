/*
 * On long click, adds the point stored in the view tag to the cached poiNearby selection, or
 * removes it if already there. The box border drawable is switched to match.
 */
package app.map;

import android.view.View;

import app.data.MapDataCache;
import it.zalledor.free2move.business.genericpoi.GenericGeoPOI;
import it.zalledor.temporealeataf.R;

public class PoiLongClickListener implements View.OnLongClickListener {

	public final BookmarksActivity activity;

	public PoiLongClickListener(BookmarksActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View v) {
		GenericGeoPOI poi = (GenericGeoPOI) v.getTag();
		if (MapDataCache.getInstance().poiNearby.items.contains(poi)) {
			MapDataCache.getInstance().poiNearby.items.remove(poi);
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
			MapDataCache.getInstance().poiNearby.items.add(poi);
			v.setBackgroundResource(R.drawable.bookmark_box_border_selected);
		}

		return true;
	}

}
