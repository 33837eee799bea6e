/*
 * Toggles a route bookmark's selection on long press, taking the BookmarksRequestInfo from the
 * view's tag and using tripState.bookmarkRequests as the selection. The background shows the
 * state. hasNoBookmarks is checked after a removal to end the action mode and before an add to
 * start it. Returning true consumes the long press.
 */
package app.map;

import android.view.View;

import app.data.MapDataCache;
import it.zalledor.free2move.business.directions.BookmarksRequestInfo;
import it.zalledor.temporealeataf.R;

public class RouteBookmarkLongClickListener implements View.OnLongClickListener {
  public final BookmarksActivity owner;
  public RouteBookmarkLongClickListener(BookmarksActivity owner) {
    this.owner = owner;
  }

  @Override
  public boolean onLongClick(View v) {
    BookmarksRequestInfo info = (BookmarksRequestInfo)v.getTag();
    if (MapDataCache.getInstance().tripState.bookmarkRequests.contains(info)) {
      MapDataCache.getInstance().tripState.bookmarkRequests.remove(info);
      v.setBackgroundResource(R.drawable.bookmark_box_border);
      if(owner.hasNoBookmarks()){
        if (owner.actionMode != null) {
          owner.actionMode.finish();
        }
      }
    } else {
      if(owner.hasNoBookmarks()){
        owner.showActionMode();
      }
      MapDataCache.getInstance().tripState.bookmarkRequests.add(info);
      v.setBackgroundResource(R.drawable.bookmark_box_border_selected);
    }
    return true;
  }
}
