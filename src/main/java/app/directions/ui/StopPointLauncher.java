/*
 * Shows the schedule dialog for the departure stop of one segment of the cached current trip.
 * showStopPointDialog reads the segment's vehicle for the stop name and code. It takes the
 * position from the first point of the segment's polygon, or from the current city when there is
 * no polygon. It stores the resulting StopPoint as the cache's current stop point, then opens
 * ScheduleDetailsFragment as a dialog. The database field is only read by closeDatabase.
 */
package app.directions.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.model.LatLng;

import app.data.MapDataCache;
import app.database.TripBookmarkStore;
import app.map.AppState;
import app.route.stops.ScheduleDetailsFragment;
import it.zalledor.free2move.business.directions.PathPoligon;
import it.zalledor.free2move.business.directions.Segment;
import it.zalledor.free2move.business.stoppoint.StopPoint;

public class StopPointLauncher implements DirectionsCallback {

	/** The bookmarks database. */
	public TripBookmarkStore database;

	/** The activity context. */
	public Context context;

	/** Close the bookmarks database */
	public static void closeDatabase(StopPointLauncher sp) {
		// Does nothing when no store has been assigned to the launcher.
		TripBookmarkStore store = sp.database;
		if (store != null)
			store.database.close();
	}

	public void showStopPointDialog(int position) {

		// Any failure is caught and logged, and no dialog is shown: an out-of-range position, a
		// non-Segment entry, a null trip or vehicle, an unparsable point, or a context that is not
		// a FragmentActivity.
		try {

			String stopPointTitle = ((Segment) MapDataCache
					.getInstance()
					.tripState
					.trip
					.getSegments().get(position))
					.getVehicle().getFromStop();
			String code = ((Segment) MapDataCache.getInstance().tripState.trip
					.getSegments().get(position))
					.getVehicle().getStopCode();

			final ScheduleDetailsFragment fragment = new ScheduleDetailsFragment();

			Bundle args = new Bundle();

			PathPoligon pppor = ((Segment) MapDataCache.getInstance().tripState.trip.getSegments().get(position)).getPolygon();
			// Fallback position, kept only when the segment has no polygon.
			LatLng latlng = AppState.getInstance(context).getCurrentCity().location;
			if (pppor != null) {
			String splitCodes = pppor.getEncodedPoints();

			// The first point of the path, written as "longitude,latitude"
			String[] result = splitCodes.split("\\|");

			String tmp = result[0];
			String[] tmp2 = tmp.split(",");
			// Swaps the two fields: with encoded points "11.2,43.7|11.3,43.8" the first point
			// gives LatLng(43.7, 11.2).
			latlng = new LatLng(Double.parseDouble(tmp2[1]),
					Double.parseDouble(tmp2[0]));
			}

			// The arguments bundle stays empty, so the chosen stop reaches the dialog only through
			// this cache field, which must be set before show.
			MapDataCache.getInstance().stopPoints.current = new StopPoint(
					code,
					latlng,
					stopPointTitle);
			fragment.setArguments(args);

			fragment.show(
					((FragmentActivity) context)
					.getSupportFragmentManager(), "dialog");
		} catch (Exception e) {

			Log.e("StopPointLauncher", "Unable to show stop point dialog", e);
		}
	}

	/**
	 * Builds a new {@code StopPointLauncher}.
	 * 
	 * @param context
	 *            the activity context.
	 */
	public StopPointLauncher(Context context) {
		this.context = context;
	}

}
