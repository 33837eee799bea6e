/*
 * Toggles a VMS in MapDataCache's vms.items on long press, reading the Vms from the view's tag and
 * showing the state in the background. hasNoBookmarks is checked after a removal to finish the
 * action mode and before an add to open it. Returning true consumes the press.
 */
package app.map;

import android.view.View;

import app.data.MapDataCache;
import it.zalledor.free2move.business.vms.Vms;
import it.zalledor.temporealeataf.R;

public class VmsLongClickListener implements View.OnLongClickListener {
  public final BookmarksActivity owner;

  public VmsLongClickListener(BookmarksActivity owner) {
    this.owner = owner;
  }

  @Override
  public boolean onLongClick(View v) {
    Vms info = (Vms)v.getTag();
    if (MapDataCache.getInstance().vms.items.contains(info)) {
      MapDataCache.getInstance().vms.items.remove(info);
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
      MapDataCache.getInstance().vms.items.add(info);
      v.setBackgroundResource(R.drawable.bookmark_box_border_selected);
    }
    return true;
  }
}
