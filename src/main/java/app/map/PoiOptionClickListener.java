/*
 * Passes a click on the POI options dialog to its BookmarkDialogs owner's onPlaceSelected. It
 * carries the POI name and location along with the index of the chosen item.
 */
package app.map;

import android.content.DialogInterface;

import com.google.android.gms.maps.model.LatLng;

public class PoiOptionClickListener implements DialogInterface.OnClickListener {
	public final BookmarkDialogs owner;
	public final String poiName;
	public final LatLng location;

	public PoiOptionClickListener(BookmarkDialogs owner, String poiName, LatLng location) {
		super();
		this.owner = owner;
		this.poiName = poiName;
		this.location = location;
	}

	/**
	 * which is the position of the tapped entry in the options array.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.owner.onPlaceSelected(this.poiName, this.location, which);		
	}

}
