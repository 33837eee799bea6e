/*
 * Callback contract that passes the current map viewport, as a LatLngBounds, to one of twelve
 * per-layer methods, one for each kind of map data such as stops, parks, traffic or weather.
 * Implementers decide what to reload for that area.
 */
package app.data;

import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Listener to be notified on map viewport bounds values
 *
 */
public interface MapBoundsListener {
	public void onStopBoundsChanged(LatLngBounds viewport);
	
	public void onParkBoundsChanged(LatLngBounds viewport);
	
	public void onCamBoundsChanged(LatLngBounds viewport);
	public void onVmsBoundsChanged(LatLngBounds viewport);
	public void onTrafficBoundsChanged(LatLngBounds viewport);
	public void onTrainStationBoundsChanged(LatLngBounds viewport);
	public void onWelbeViaBoundsChanged(LatLngBounds viewport);
	public void onScheduledEventBoundsChanged(LatLngBounds viewport);
	public void onWeatherBoundsChanged(LatLngBounds viewport);
	public void onPollutionBoundsChanged(LatLngBounds viewport);
	public void onWifiBoundsChanged(LatLngBounds viewport);
	public void onChargingStationBoundsChanged(LatLngBounds viewport);
}
