/*
 * Callback interface whose single method is handed a GoogleMapWrapper.
 */
package app.maps.delegate;

public interface MapReadyListener {
    void onMapReady(GoogleMapWrapper googleMapWrapper);
}
