package app.data;

import com.google.android.gms.maps.model.LatLng;

/**
 * class to hold a position with extra information as a label
 * 
 */
public class NamedLatLng {
	public LatLng position;
	public String label;

	public NamedLatLng(double lat, double lng, String lab) {
		label = lab;
		position = new LatLng(lat, lng);
	}

	/**
	 * Stores the given LatLng reference as is; the other constructor builds a new one.
	 */
	public NamedLatLng(LatLng lng, String lab) {
		label = lab;
		position = lng;
	}
}
