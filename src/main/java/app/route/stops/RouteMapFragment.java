/*
 * Shows one route on a map: stop markers and, when the city offers it, the route line. onMapLoaded
 * does the set-up: it wires marker and info-window clicks, clears the map and the shared marker
 * cache, then shows stops from the MapDataCache result or starts a RouteStopsTask. It also starts
 * a RouteLineTask when the RouteById source has RoutePolylineAvailable set to true. Both tasks
 * call back into showStopPoints, resetStops and the accessors, and both add points to the same
 * bounds builder. The cache maps each StopPoint to its marker; onPause empties it, and onResume
 * rebuilds everything while it stays empty.
 */
package app.route.stops;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import app.data.MapDataCache;
import app.gms.parcel.MapHelper;
import app.map.AppState;
import app.map.BaseMapFragment;
import app.maps.delegate.GoogleMapWrapper;
import app.transit.query.RouteLineQuery;
import app.transit.query.StopPointListTask;
import it.zalledor.free2move.business.stoppoint.StopPoint;
import it.zalledor.temporealeataf.R;
import map.parcel.MapMarker;

import java.util.ArrayList;
import java.util.Map;

/**
 * Displays google map with stop point markers and route polyline for single route.
 */
public class RouteMapFragment extends BaseMapFragment {
	private String routeId;
	private StopPointListTask routeTask;
	protected RouteLineQuery routeLineTask;
	/**
	 * Stays false unless the city's RouteById source carries the parameter, parsed by
	 * Boolean.parseBoolean, which is true only for "true" in any case.
	 */
	private boolean hasPolyline = false;
	/**
	 * Map padding in pixels, 30 until onMapLoaded sets it to twice the larger side of the stop
	 * pushpin bitmap; a 24x32 icon gives 64. RouteLineTask reads it directly.
	 */
	int padding = 30;
	/**
	 * Never replaced, so points from every draw in this fragment's life keep widening the camera
	 * fit.
	 */
	private LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();

	@Override
	public void onDestroy() {
		// Cancels any fetch still running before the fragment goes.
		if (routeTask != null)
			routeTask.cancel(true);
		if (routeLineTask != null)
			routeLineTask.cancel(true);
		super.onDestroy();
	}

	protected void showStopPoints(ArrayList<StopPoint> resp) {
		// An empty list still gives the bounds one point, the city's location, so there is
		// something to fit.
		if (resp.size() == 0) {
			boundsBuilder.include(AppState.getInstance(getActivity())
					.getCurrentCity().location);
		}
		// Walks the list from the end. When a stop appears twice, the later occurrence is added
		// first and keeps the cache slot, and the earlier duplicate's new marker is removed at
		// once.
		for (int j = resp.size() - 1; j >= 0; j--) {
			StopPoint stop = resp.get(j);
			MapMarker marker = map.addMarker(new MarkerOptions()
					.position(stop.getLocation())
					.title(stop.getName())
					.icon(MapHelper.fromResourceId(MapHelper
							.getStopPointPushpin(stop.getType()))));
			if (!MapDataCache.getInstance().stopPoints.cache
					.containsKey(stop)) {
				MapDataCache.getInstance().stopPoints.cache
						.put(stop, marker);
			} else {
				marker.remove();
			}
			// Reopens the info window for the stop last picked, using its cached marker.
			if (stop.equals(MapDataCache.getInstance().stopPoints.current)) {
				if (MapDataCache.getInstance().stopPoints.cache
						.containsKey(stop)) {
					MapDataCache.getInstance().stopPoints.cache.get(stop).showInfoWindow();

				}
			}
			boundsBuilder.include(stop.getLocation());

		}

		// Fits the camera to every point gathered so far, including any route points RouteLineTask
		// added.
		FrameLayout l = (FrameLayout) getActivity().findViewById(
				R.id.main_layout__main);
		map.moveCamera(MapHelper.newLatLngBoundsPadded(
				boundsBuilder.build(), getActivity().getWindowManager()
						.getDefaultDisplay().getWidth()
						- l.getLayoutParams().width, getActivity()
						.getWindowManager().getDefaultDisplay().getHeight()
						- l.getLayoutParams().height, padding));

	}

	/**
	 * Called by both tasks when their fetch returns null.
	 */
	protected void resetStops() {
		super.showNoNetworkDialog();
	}

	protected GoogleMapWrapper getMapFragmentForTask() {
		return map;
	}

	@Override
	public void onMapLoaded() {
		BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(
				R.drawable.stop_point_pushpin);
		int h = drawable.getBitmap().getHeight();
		int w = drawable.getBitmap().getWidth();

		padding = ((w > h) ? w : h) * 2;

		// Records the clicked marker's stop as current, so a later showStopPoints reopens its info
		// window.
		map.setOnMarkerClickListener(new GoogleMapWrapper.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(MapMarker marker) {

				StopPoint searchedItem = findStopPoint(marker);
				if (searchedItem != null) {
					MapDataCache.getInstance().stopPoints.current = searchedItem;
				}
				return false;
			}
		});

		map.setOnInfoWindowClickListener(new GoogleMapWrapper.OnInfoWindowClickListener() {

			@Override
			public void onInfoWindowClick(MapMarker marker) {

				StopPoint searchedItem = findStopPoint(marker);
				if (searchedItem != null) {
					// Opens the stop's schedule and passes on LineId only when this fragment
					// received one; any failure is printed and no dialog is shown.
					try {
						ScheduleDetailsFragment dialog = new ScheduleDetailsFragment();
						MapDataCache.getInstance().stopPoints.current = searchedItem;
						if (getArguments() != null
								&& getArguments().getString(
										"LineId") != null) {
							Bundle arg = new Bundle();
							arg.putString("LineId",
                                    getArguments().getString(
                                            "LineId"));
                            dialog.setArguments(arg);

                        }

						dialog.show(getFragmentManager(), "dialog");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

		setHasOptionsMenu(true);
		map.clear();
		// A new map: the markers cached for an earlier one are not on it.
		MapDataCache.getInstance().stopPoints.cache.clear();

		// Nothing is loaded without a ROUTE_ID argument.
		Bundle arg = getArguments();
		if (arg != null && arg.getString("ROUTE_ID") != null) {
			routeId = arg.getString("ROUTE_ID");
			// Cached stops are reused only when the list is non-empty and its size equals
			// result.first. Otherwise they are fetched for this route from the city's StopsByRoute
			// source with the hashed credential.
			if (MapDataCache.getInstance().stopPoints.result != null
					&& MapDataCache.getInstance().stopPoints.result.second != null
					&& MapDataCache.getInstance().stopPoints.result.second
							.size() > 0
					&& MapDataCache.getInstance().stopPoints.result.second
							.size() == MapDataCache.getInstance().stopPoints.result.first) {

				showStopPoints(MapDataCache.getInstance().stopPoints.result.second);
			} else {
				routeTask = new RouteStopsTask(this,
						AppState.getInstance(getActivity())
								.getCurrentCity().location, AppState
								.getInstance(getActivity())
								.getCurrentCity()
								.findSource("StopsByRoute")
								.url, routeId, getResources()
								.getBoolean(R.bool.parameters__use_post_method),
						MapHelper
								.hashWithTimeBucket(getString(R.string.parameters__authentication_password)));
				routeTask.execute();
			}

			if (AppState.getInstance(getActivity())
					.getCurrentCity().findSource("RouteById") != null
					&& AppState
							.getInstance(getActivity()).getCurrentCity()
							.findSource("RouteById")
							.getParameter(
									"RoutePolylineAvailable") != null) {
				hasPolyline = Boolean
						.parseBoolean(AppState
								.getInstance(getActivity()).getCurrentCity()
								.findSource("RouteById")
								.getParameter(
										"RoutePolylineAvailable").value);
			}
			// Fetches the line from the RouteById source; RouteLineTask.onPostExecute draws the
			// result.
			if (hasPolyline) {
				routeLineTask = new RouteLineTask(this,
						AppState.getInstance(getActivity())
								.getCurrentCity().location, AppState
								.getInstance(getActivity())
								.getCurrentCity()
								.findSource("RouteById")
								.url, routeId, hasPolyline, getResources()
								.getBoolean(R.bool.parameters__use_post_method),
						MapHelper
								.hashWithTimeBucket(getString(R.string.parameters__authentication_password)));
				routeLineTask.execute();
			}

		}
	}

	protected GoogleMapWrapper getMapFragment() {
		return map;
	}

	public LatLngBounds.Builder getBoundsBuilder() {
		return boundsBuilder;
	}

	@Override
	public void onResume() {
		// Back on screen after its markers left the cache: the route is drawn anew.
		if (map != null && MapDataCache.getInstance().stopPoints.cache.isEmpty()
				&& !MapDataCache.getInstance().stopPoints.isEmpty())
			onMapLoaded();
		super.onResume();
	}

	@Override
	public void onPause() {
		// The markers leave with this map: on its return onResume draws them anew.
		MapDataCache.getInstance().stopPoints.cache.clear();
		super.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the current camera in MapDataCache, but only when the map exists and reports a
		// position.
		if(map!=null && map.getCameraPosition()!=null)
			MapDataCache.getInstance().cameraPosition = map.getCameraPosition();
	}

	/**
	 * Finds a marker's stop by scanning the cache entries with equals; returns null when the cache
	 * is empty or holds no such marker.
	 */
	protected StopPoint findStopPoint(MapMarker marker) {

		if (!MapDataCache.getInstance().stopPoints.cache.isEmpty()) {
			if (MapDataCache.getInstance().stopPoints.cache
					.containsValue(marker)) {
				for (Map.Entry<StopPoint, MapMarker> entry : MapDataCache.getInstance().stopPoints.cache
						.entrySet()) {
					if (entry.getValue().equals(marker)) {

						return entry.getKey();

					}
				}
			}
		}
		return null;
	}
}
