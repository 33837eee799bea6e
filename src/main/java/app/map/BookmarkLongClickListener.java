/*
 * Toggles the GenericGeoPOI of a long-pressed bookmark view, taken from the view tag, in the
 * shared MapDataCache selection; it updates the view's border and starts or finishes the host's
 * action mode around the change.
 */
package app.map;

import android.view.View;

import app.data.MapDataCache;
import it.zalledor.free2move.business.genericpoi.GenericGeoPOI;
import it.zalledor.temporealeataf.R;

public class BookmarkLongClickListener implements View.OnLongClickListener {

	public final BookmarksActivity host;

	public BookmarkLongClickListener(BookmarksActivity activity) {
		this.host = activity;
	}

	@Override
	public boolean onLongClick(View v) {

		GenericGeoPOI tmpPoi = (GenericGeoPOI) v.getTag();

		if (MapDataCache.getInstance().poiSearch.items.contains(tmpPoi)) {

			MapDataCache.getInstance().poiSearch.items.remove(tmpPoi);
			v.setBackgroundResource(R.drawable.bookmark_box_border);

			if (host.hasNoBookmarks()) {
				if (host.actionMode != null)
					host.actionMode.finish();
			}

		} else {

			if (host.hasNoBookmarks()) {
				host.showActionMode();
			}

			MapDataCache.getInstance().poiSearch.items.add(tmpPoi);
			v.setBackgroundResource(R.drawable.bookmark_box_border_selected);
		}

		// Returning true consumes the long press, so no click follows it.
		return true;
	}
}
