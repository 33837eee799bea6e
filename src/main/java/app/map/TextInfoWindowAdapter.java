/*
 * Builds info window contents in code as a single TextView holding the marker title in the small
 * bold text appearance. getInfoWindow returns null for every marker.
 */
package app.map;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import it.zalledor.temporealeataf.R;

public class TextInfoWindowAdapter implements app.maps.delegate.GoogleMapWrapper.InfoWindowAdapter {
	
	
	public Activity activity;

	public TextInfoWindowAdapter(Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public View getInfoWindow(map.parcel.MapMarker marker) {
		return null;
	}

	@Override
	public View getInfoContents(map.parcel.MapMarker marker) {
		// The view is created on each call with the activity as its context, so no view is shared
		// between markers.
		TextView view = new TextView(activity);

		view.setTextAppearance(activity, R.style.f2m_TextAppearance_Small_Bold);

        view.setText(marker.getTitle());
        
        return view;
	}

}
