/*
 * Opens the directions settings dialog for a bookmarked trip when its view is clicked. Any open
 * action mode is ended first, then the view's RequestInfo tag is stored in the shared trip state,
 * and only after that is the dialog shown.
 */
package app.map;

import android.view.View;

import app.data.MapDataCache;
import app.directions.ui.BookmarkDirectionsSettingsFragment;
import app.directions.ui.DirectionsSettingsDialog;
import it.zalledor.free2move.business.directions.RequestInfo;

public class RequestInfoClickListener implements View.OnClickListener
{
    public final BookmarksActivity activity;

    public RequestInfoClickListener(BookmarksActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        if (activity.actionMode != null) {
            activity.actionMode.finish();
        }

        androidx.fragment.app.DialogFragment directionsDialog = new BookmarkDirectionsSettingsFragment();
        // The clicked view's tag must be a RequestInfo, or this cast fails.
        RequestInfo requestInfo = (RequestInfo) v.getTag();
        MapDataCache.getInstance().tripState.requestInfo = requestInfo;
        directionsDialog.show(activity.getSupportFragmentManager(), DirectionsSettingsDialog.class.getName());
    }
}
