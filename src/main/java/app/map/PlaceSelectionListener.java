package app.map;

import com.google.android.gms.maps.model.LatLng;

/**
 * Receives the city code as a String, together with the chosen point and zoom.
 */
public interface PlaceSelectionListener {
	
	/**
     * Callback invoked when a place has been selected.
     * @param point the coordinates of the point that has been selected.
     * @param zoomLevel the zoom level to apply to the map.
     */
    public void onPlaceSelected(String cityCode, LatLng point, int zoomLevel);

}
