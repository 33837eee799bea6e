package app.data;

import com.google.android.gms.maps.model.LatLng;

/**
 * class to hold a position with extra information as a label
 * 
 */
public class NamedLatLng {
	public LatLng position;
	public String label;
	/** The same LatLng as position and the same text as label, under the names callers read. */
	public LatLng location, latLng;
	public String name;

	public NamedLatLng(double lat, double lng, String lab) {
		label = lab;
		position = new LatLng(lat, lng);
		location = latLng = position; name = label;
	}

	/**
	 * Stores the given LatLng reference as is; the other constructor builds a new one.
	 */
	public NamedLatLng(LatLng lng, String lab) {
		label = lab;
		position = lng;
		location = latLng = position; name = label;
	}
}
