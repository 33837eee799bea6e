package app.data;

import it.zalledor.free2move.business.BasePOI;

/**
 * Interface to be notified of a value for a parameterized class
 *
 * @param <T> type for the parameterized object
 */
public interface PoiListener<T extends BasePOI> {
	/**
	 * Like ValueListener, but limited to BasePOI subtypes.
	 */
	public void onPoiSelected(T value);
}
