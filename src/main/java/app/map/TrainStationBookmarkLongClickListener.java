/*
 * A long press toggles a bookmark in the shared generic-POI selection and swaps the box border to
 * match. The action mode is finished when activity.hasNoBookmarks() is true after a removal, and
 * started when it is true before an add. Returning true consumes the press.
 */
package app.map;

import android.view.View;

import app.data.MapDataCache;
import it.zalledor.free2move.business.genericpoi.GenericGeoPOI;
import it.zalledor.temporealeataf.R;

public class TrainStationBookmarkLongClickListener implements View.OnLongClickListener
{
    public final BookmarksActivity activity;

    public TrainStationBookmarkLongClickListener(BookmarksActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v)
    {
        final GenericGeoPOI bookmark = (GenericGeoPOI)v.getTag();

        if (MapDataCache.getInstance().genericPois.items.contains(bookmark)) {
            MapDataCache.getInstance().genericPois.items.remove(bookmark);
            v.setBackgroundResource(R.drawable.bookmark_box_border);
            if (activity.hasNoBookmarks() && activity.actionMode != null) {
                activity.actionMode.finish();
            }
        } else {
            // Checked before the add, so the action mode opens only when hasNoBookmarks held
            // beforehand.
            if (activity.hasNoBookmarks()) {
                activity.showActionMode();
            }
            MapDataCache.getInstance().genericPois.items.add(bookmark);
            v.setBackgroundResource(R.drawable.bookmark_box_border_selected);
        }

        return true;
    }

}
