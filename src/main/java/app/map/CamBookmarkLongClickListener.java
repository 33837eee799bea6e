package app.map;

import android.view.View;

import app.data.MapDataCache;
import it.zalledor.free2move.business.cam.Cam;
import it.zalledor.temporealeataf.R;

/**
 * Long-click listener that toggles the bookmark selection of the cam set as the view's tag,
 * starting or finishing the action mode as needed.
 */
public class CamBookmarkLongClickListener implements View.OnLongClickListener {

	
	public final BookmarksActivity listFragment;

	
	public CamBookmarkLongClickListener(BookmarksActivity listFragment) {
		this.listFragment = listFragment;
	}

	
	@Override
	public boolean onLongClick(View view) {
		// The view's tag must be the Cam this box shows.
		Cam cam = (Cam) view.getTag();
		if (MapDataCache.getInstance().cams.items.contains(cam)) {
			MapDataCache.getInstance().cams.items.remove(cam);
			view.setBackgroundResource(R.drawable.bookmark_box_border);
			// Checked after removal, so action mode ends only when the last bookmark is removed.
			if (listFragment.hasNoBookmarks()) {
				if (listFragment.actionMode != null) {
					listFragment.actionMode.finish();
				}
			}
		} else {
			// Checked before adding, so action mode starts only for the first bookmark.
			if (listFragment.hasNoBookmarks()) {
				listFragment.showActionMode();
			}
			MapDataCache.getInstance().cams.items.add(cam);
			view.setBackgroundResource(R.drawable.bookmark_box_border_selected);
		}
		// Returning true consumes the long click, so no click fires for the same press.
		return true;
	}

}
