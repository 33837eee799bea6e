package app.map;

import android.os.Bundle;
import android.view.View;

import app.cam.ui.CamDetailsDialog;
import app.data.MapDataCache;
import it.zalledor.free2move.business.cam.Cam;

/**
 * Click listener that opens the {@link CamDetailsDialog} for a cam.
 */
public class CamInfoClickListener implements View.OnClickListener {

	public final BookmarksActivity listFragment;
	public final Cam cam;
	
	public CamInfoClickListener(BookmarksActivity listFragment, Cam cam) {
		this.listFragment = listFragment;
		this.cam = cam;
	}

	
	@Override
	public void onClick(View view) {
		// Any open bookmark action mode is finished first, so the click leaves selection mode
		// before the dialog opens.
		if (listFragment.actionMode != null) {
			listFragment.actionMode.finish();
		}
		// Create an instance of the dialog fragment and show it
        CamDetailsDialog dialog = new CamDetailsDialog();
        // Pass info about the cam to display
        Bundle bundle = new Bundle();
        // The bundle carries only the calling class name. The cam itself is stored in the shared
        // MapDataCache, where the next click overwrites it.
        MapDataCache.getInstance().cams.current = cam;
        bundle.putString("CALLING_ACTIVITY", listFragment.getClass().getName());
        dialog.setArguments(bundle);
        dialog.show(listFragment.getSupportFragmentManager(), "dialog");
	}

	
}
