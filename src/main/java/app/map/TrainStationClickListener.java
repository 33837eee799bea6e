package app.map;

import android.os.Bundle;
import android.view.View;

import app.data.MapDataCache;
import app.poi.ui.TrainStationDetailsFragment;
import it.zalledor.free2move.business.genericpoi.GenericGeoPOI;

/**
 * Click listener that opens the {@link TrainStationDetailsFragment} for a generic POI.
 */
public class TrainStationClickListener implements View.OnClickListener {
	
	public final BookmarksActivity listFragment;
	public final GenericGeoPOI poi;
		
	public TrainStationClickListener(BookmarksActivity listFragment, GenericGeoPOI poi) {
		this.listFragment = listFragment;
		this.poi = poi;
	}

		
	@Override
	public void onClick(View view) {
		// Any open bookmark action mode is finished first, so the click leaves selection mode
		// before the dialog opens.
		if (listFragment.actionMode != null) {
			listFragment.actionMode.finish();
		}
		// Create an instance of the dialog fragment and show it
	    TrainStationDetailsFragment dialog = new TrainStationDetailsFragment();
	    // Pass info about the POI to display
	    Bundle bundle = new Bundle();
	    // The bundle carries only the calling class name. The POI is stored in the shared
	    // MapDataCache, where the next click overwrites it.
	    MapDataCache.getInstance().genericPois.current = poi;
	    bundle.putString("CALLING_ACTIVITY", listFragment.getClass().getName());
	    dialog.setArguments(bundle);
	    dialog.show(listFragment.getSupportFragmentManager(), "dialog");
	}
	
}
