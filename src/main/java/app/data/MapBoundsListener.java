package app.data;

import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Listener to be notified on map viewport bounds values
 *
 */
public interface MapBoundsListener {
	/**
	 * Implementers must provide every callback; each receives the viewport bounds involved in that
	 * change.
	 */
	public void onViewportChanged(LatLngBounds viewport);
	
	public void onViewportAdjusted(LatLngBounds viewport);
	
	public void onViewportFit(LatLngBounds viewport);
	public void onViewportShift(LatLngBounds viewport);
	public void onViewportZoom(LatLngBounds viewport);
	public void onViewportReset(LatLngBounds viewport);
	public void onViewportClear(LatLngBounds viewport);
	public void onViewportLoad(LatLngBounds viewport);
	public void onViewportSelect(LatLngBounds viewport);
	public void onViewportRefresh(LatLngBounds viewport);
	public void onViewportMove(LatLngBounds viewport);
	public void onViewportSearch(LatLngBounds viewport);
}
