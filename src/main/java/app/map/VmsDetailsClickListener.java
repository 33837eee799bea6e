/*
 * Opens the details dialog for one VMS. Any open action mode is closed first, the VMS is handed
 * over through MapDataCache's vms.current, and the Bundle carries only the owner's class name.
 */
package app.map;

import android.os.Bundle;
import android.view.View;

import app.data.MapDataCache;
import app.vms.ui.VmsDetailsDialog;
import it.zalledor.free2move.business.vms.Vms;

public class VmsDetailsClickListener implements View.OnClickListener {
  public final BookmarksActivity owner;
  public final Vms vms;

  public VmsDetailsClickListener(BookmarksActivity owner, Vms p){
    this.owner = owner;
    this.vms = p;
  }

  @Override
  public void onClick(View view) {
    if (owner.actionMode != null) {
      owner.actionMode.finish();
    }
    VmsDetailsDialog vmsDetailsDialog = new VmsDetailsDialog();
    Bundle args = new Bundle();
    MapDataCache.getInstance().vms.current = vms;
    args.putString("CALLING_ACTIVITY", owner.getClass().getName());
    vmsDetailsDialog.setArguments(args);
    vmsDetailsDialog.show(owner.getSupportFragmentManager(), "dialog");
  }
}
