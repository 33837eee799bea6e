/*
 * Supplies map info windows for markers. getInfoWindow returns null for every marker and leaves
 * all custom content to getInfoContents. getInfoContents inflates the info_window layout with no
 * parent and sets its title view to the marker title.
 */
package app.map;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import it.zalledor.temporealeataf.R;

/**
 * Shows the info_window layout with the marker title in its title view.
 */
public class ActivityInfoWindowAdapter implements app.maps.delegate.GoogleMapWrapper.InfoWindowAdapter {
	
	
	public Activity activity;

	public ActivityInfoWindowAdapter(Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public View getInfoWindow(map.parcel.MapMarker marker) {
		return null;
	}

	@Override
	public View getInfoContents(map.parcel.MapMarker marker) {
		// A new view is inflated on every call, so no view is shared between markers.
		View v = activity.getLayoutInflater().inflate(R.layout.info_window, null);

        TextView tv = (TextView) v.findViewById(R.id.info_window__title);
        tv.setText(marker.getTitle());
        return v;
	}

}
