package app.map;

import com.google.android.gms.maps.model.LatLng;

/**
 * Receives the chosen place's name and point, together with the index of the option picked for it.
 */
public interface PlaceSelectionListener {
	
	/**
     * Callback invoked when a place has been selected.
     * @param location the coordinates of the point that has been selected.
     * @param option the index of the option picked in the list.
     */
    public void onPlaceSelected(String name, LatLng location, int option);

}
