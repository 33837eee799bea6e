/*
 * Shows scheduled events as map markers and keeps them in the shared MapDataCache singleton, which
 * holds the event-to-marker cache, the current event and the saved camera. Loads start from
 * showEvent, onResume or onMapLoaded through loadEventsAround. It cancels any running query and
 * starts a MapBoundsLoadTask, whose completion adds markers and places the camera. After that,
 * CameraMoveListener reloads the visible region while the zoom stays at or above a minimum, and
 * clears the map below it. Camera moves made in code detach the camera listener first so they
 * start no reload.
 */
package app.scheduledevent.map;

import android.os.Bundle;
import android.widget.Toast;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import app.map.AppState;
import app.map.BaseMapFragment;
import app.data.JsonListener;
import app.data.MapDataCache;
import app.data.ServiceNames;
import app.data.ValueListener;
import app.scheduleevents.ScheduledEventListQuery;

import it.zalledor.free2move.business.scheduledevent.ScheduledEvent;
import it.zalledor.temporealeataf.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;
import app.gms.parcel.MapHelper;
import app.maps.delegate.GoogleMapWrapper;
import map.parcel.MapMarker;

/**
 * Also answers JSON feedback responses with a toast in onJsonResponse.
 */
public class ScheduledEventMapFragment extends BaseMapFragment implements JsonListener {
	/**
	 * The query started last; loadEventsAround and the camera listener cancel it before replacing
	 * it.
	 */
	public ScheduledEventListQuery eventsTask;
	/**
	 * Receives the event behind a clicked marker; while null, clicks only update the cached
	 * current event.
	 */
	public ValueListener<ScheduledEvent> selectionListener = null;
	/**
	 * -1 means no camera change has been seen since the map loaded, so the first change neither
	 * starts a load nor clears the map.
	 */
	public float lastZoom = -1;

	/**
	 * Marking the event current lets addMarkers open its info window. Passing true keeps the
	 * cached zoom while centring on the event.
	 */
	public void showEvent(ScheduledEvent event) {
		MapDataCache.getInstance().scheduledEvents.current = event;
		loadEventsAround(event.getLocation(), true);
	}

	@Override
	public void onMapLoaded() {
		// Reset so the listener skips the first camera change after the map loads.
		lastZoom = -1;
		map.setOnCameraChangeListener(createCameraListener());

		map.setOnMarkerClickListener(new GoogleMapWrapper.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(MapMarker marker) {
				ScheduledEvent sched = findEventByMarker(marker);
				if (sched != null) {
					MapDataCache.getInstance().scheduledEvents.current = sched;
					if (selectionListener != null) {
						selectionListener.onValue(sched);
					}
				}

				// A resource flag decides whether a marker click also opens the details dialog; an
				// info window click always tries to.
				if (getResources().getBoolean(R.bool.parameters__view_details_on_marker_click))
					showEventDetails(marker);
				
				return false;
			}
		});

		map.setOnInfoWindowClickListener(new GoogleMapWrapper.OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick(MapMarker marker) {
				showEventDetails(marker);
			}
		});

		setHasOptionsMenu(true);

		// With no cached events, a load starts only when a POI is selected. With cached events and a
		// cached camera, the markers are redrawn and the camera restored. Otherwise markers are
		// redrawn and the camera is placed on the selected POI at the minimum zoom, so a POI must be
		// selected.
		if (MapDataCache.getInstance().scheduledEvents.result == null 
				|| MapDataCache.getInstance().scheduledEvents.result.second == null
				|| MapDataCache.getInstance().scheduledEvents.result.second.size() == 0) {
			if (AppState.getInstance(getActivity().getApplicationContext()).selectedPoi != null) {
				loadEventsAround(AppState.getInstance(getActivity()).selectedPoi.position, false);
				// Adds the marker built by createMarkerOptions while the query runs.
				map.addMarker(createMarkerOptions());
			}
		} else {
			if ( MapDataCache.getInstance().cameraPosition != null) {
				addMarkers(MapDataCache.getInstance().scheduledEvents.result.second);
				map.moveCamera(MapHelper.newCameraPosition(MapDataCache.getInstance().cameraPosition));
			} else {
				addMarkers(MapDataCache.getInstance().scheduledEvents.result.second);

				// move the camera without triggering the camera listener
				map.setOnCameraChangeListener(null);
				MapDataCache.getInstance().cameraPosition 
				= new CameraPosition(AppState.getInstance(getActivity().getApplicationContext()).selectedPoi.position, 
						getResources().getInteger(R.integer.scheduled_event__min_zoom_level), 0, 0);
				map.moveCamera(MapHelper.newCameraPosition(MapDataCache.getInstance().cameraPosition));
				map.setOnCameraChangeListener(createCameraListener());
			}
		}
	}

	@Override
	public void onResume() {
		// Reloads only when the map exists, no markers are cached and a POI is selected.
		if (map != null && MapDataCache.getInstance().scheduledEvents.cache.isEmpty()
				&& AppState.getInstance(getActivity()).selectedPoi != null) {
			loadEventsAround(AppState.getInstance(getActivity()).selectedPoi.position, false);
		}

		super.onResume();
	}

	/**
	 * Clears the map, cancels the previous query and queries the bounds MapHelper builds from the
	 * location, the default radius resource and the current city's bounds.
	 */
	public final void loadEventsAround(LatLng location, boolean recenterToEvents) {
		map.clear();
		if (eventsTask != null)
			eventsTask.cancel(true);
		LatLngBounds bounds = MapHelper.expandLatLngBounds(location, 
				this.getResources().getInteger(R.integer.preferences__scheduled_event_radius_default), 
				AppState.getInstance(getActivity()).getCurrentCity().bounds);

		// The same bounds serve as the query area and as the camera target used when the zoom is
		// not kept.
		eventsTask = new MapBoundsLoadTask(bounds, 
				AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.scheduledEvents).url, 
				511, 
				getResources().getBoolean(R.bool.parameters__use_post_method), 
				MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password)), recenterToEvents, location, bounds);
		eventsTask.execute();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (map != null) {
			// Lets onMapLoaded restore this camera after the fragment is recreated.
			MapDataCache.getInstance().cameraPosition = map.getCameraPosition();
		}
	}

	/**
	 * Linear scan of the cache; returns the first event whose marker equals the given one, or null
	 * when none does.
	 */
	public final ScheduledEvent findEventByMarker(MapMarker marker) {
		if (!MapDataCache.getInstance().scheduledEvents.cache.isEmpty() && MapDataCache.getInstance().scheduledEvents.cache.containsValue(marker)) {
			Iterator<Map.Entry<ScheduledEvent, MapMarker>> it = MapDataCache.getInstance().scheduledEvents.cache.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<ScheduledEvent, MapMarker> pairs = (Map.Entry<ScheduledEvent, MapMarker>)it.next();
				if (((MapMarker)pairs.getValue()).equals(marker))
					return pairs.getKey();
			}
		}
		return null;
	}

	private void showEventDetails(MapMarker marker) {
		ScheduledEvent event = findEventByMarker(marker);
		if (event != null) {
			try {
				// The dialog is given no arguments; the current event is stored in the cache
				// before it is shown. Any exception from showing it is printed and no dialog
				// appears.
				androidx.fragment.app.DialogFragment dialog = new ScheduledEventDetailDialog();
				MapDataCache.getInstance().scheduledEvents.current = event;
				dialog.show(getFragmentManager(), "dialog");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A null list means the request failed and shows the no-network dialog. Otherwise markers are
	 * added and the camera is not moved.
	 */
	public class ScheduledEventsLoadTask extends ScheduledEventListQuery {

		public ScheduledEventsLoadTask(LatLngBounds latLngBounds, String serviceUrl, int timeFrame, boolean usePostMethod, String password) {
			super(latLngBounds, serviceUrl, timeFrame, usePostMethod, password);
		}

		@Override
		public void onPostExecute(ArrayList<ScheduledEvent> events) {
			if (events != null)
				addMarkers(events);
			else 
				showNoNetworkDialog();
		}
	}

	// Loads the events around a location, then positions the camera on them
	public class MapBoundsLoadTask extends ScheduledEventsLoadTask {
		/**
		 * When true and a camera is cached, the camera centres on center with the cached zoom,
		 * tilt and bearing.
		 */
		private boolean keepZoom;

		private LatLng center;

		private LatLngBounds viewBounds;

		public MapBoundsLoadTask(
				LatLngBounds latLngBounds, 
				String serviceUrl, 
				int timeFrame, 
				boolean usePostMethod, 
				String password, 
				boolean keepZoom,
				LatLng center,
				LatLngBounds viewBounds) {
			super(latLngBounds, serviceUrl, timeFrame, usePostMethod, password);
			this.keepZoom = keepZoom;
			this.center = center;
			this.viewBounds = viewBounds;
		}

		@Override
		public void onPostExecute(ArrayList<ScheduledEvent> events) {
			// Markers are added first; the camera moves afterwards with the listener detached.
			super.onPostExecute(events);

			map.setOnCameraChangeListener(null);
			// For example, with a cached zoom of 15 the camera goes to center at zoom 15. Without
			// a cached camera it fits viewBounds with no padding.
			if (keepZoom && MapDataCache.getInstance().cameraPosition != null) 
				map.moveCamera(MapHelper.newCameraPosition(
						new CameraPosition(center, 
								MapDataCache.getInstance().cameraPosition.zoom, 
								MapDataCache.getInstance().cameraPosition.tilt, 
								MapDataCache.getInstance().cameraPosition.bearing)));
			else 
				map.moveCamera(MapHelper.newLatLngBounds(viewBounds, 0));

			// If the minimum were 14 and fitting the bounds gave zoom 12, the camera moves to the
			// same target at zoom 14, and that position is cached.
			if (map.getCameraPosition().zoom < getResources().getInteger(R.integer.scheduled_event__min_zoom_level)) {
				MapDataCache.getInstance().cameraPosition 
				= new CameraPosition(map.getCameraPosition().target, 
						getResources().getInteger(R.integer.scheduled_event__min_zoom_level), 
						map.getCameraPosition().tilt, 
						map.getCameraPosition().bearing);
				map.moveCamera(MapHelper.newCameraPosition(MapDataCache.getInstance().cameraPosition));
			}
			 
			// A fresh listener starts with markerAdded false, so its first change adds the
			// createMarkerOptions marker again.
			map.setOnCameraChangeListener(createCameraListener());
		}
	}

	public final void addMarkers(ArrayList<ScheduledEvent> events) {
		// Walks the list from last to first, so when an event appears twice, the earlier entry's
		// marker is stored last and stays in the cache.
		for (int i = events.size() - 1; i >= 0; i--) {
			ScheduledEvent sched = events.get(i);
			MapMarker marker = app.util.StringUtils.createMarker(
					R.drawable.scheduled_event_pushpin, 
					new MarkerOptions().position(sched.getLocation())
					.title(sched.getDescription() + " - " + getString(MapHelper.getScheduledEventTypeString(sched.getType()))), 
					map);

			// The cache keeps at most one marker per event, and the latest one stored wins. The
			// marker previously stored for the event is removed.
			MapMarker previous = MapDataCache.getInstance().scheduledEvents.cache.put(sched, marker);
			if (previous != null) previous.remove();

			// Opens the info window of the current event's marker.
			if (sched.equals(MapDataCache.getInstance().scheduledEvents.current)
					&& MapDataCache.getInstance().scheduledEvents.cache.containsKey(sched))
				marker.showInfoWindow();
		}
	}

	@Override
	public void onJsonResponse(final JSONObject json) {
		// The toast is posted to the UI thread. A failed request or a missing result key shows the
		// not-sent toast.
		final android.app.Activity activity = getActivity();
		if (activity == null)
			return;
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					Toast.makeText(activity, json.getBoolean("SendTmdataFeedbackResult")?
							activity.getString(R.string.global__feedback_sent)
							:
								activity.getString(R.string.global__feedback_not_sent)
							,
							Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(activity, activity.getString(R.string.global__feedback_not_sent), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Each instance tracks on its own whether its createMarkerOptions marker has been added.
	 */
	public class CameraMoveListener implements GoogleMapWrapper.OnCameraChangeListener {
		private boolean markerAdded;

		@Override
		public void onCameraChange(CameraPosition position) {
			// Adds that marker once per listener, and again after a clear below the minimum zoom.
			if (!markerAdded) {
				map.addMarker(createMarkerOptions());
				markerAdded = true;
			}

			// At or above the minimum zoom, every change after the first cancels the running
			// query, queries the visible region and caches the position.
			if (lastZoom != -1 
					&& position.zoom >= getResources().getInteger(R.integer.scheduled_event__min_zoom_level)) {
				if (eventsTask != null)
					eventsTask.cancel(true);
				eventsTask = new ScheduledEventsLoadTask(map.getProjection().getVisibleRegion().latLngBounds, 
						AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.scheduledEvents).url, 
						511, 
						getResources().getBoolean(R.bool.parameters__use_post_method), 
						MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password)));
				MapDataCache.getInstance().cameraPosition = position;
				eventsTask.execute();
			} else if (lastZoom != -1 
					&& position.zoom < getResources().getInteger(R.integer.scheduled_event__min_zoom_level)) {

				// Below the minimum zoom, only a change of zoom acts; panning at the same low zoom
				// does nothing.
				if (position.zoom != lastZoom) {
					if (getResources().getBoolean(R.bool.parameters__show_zoom_level_reached))
						Toast.makeText(getActivity(), 
								getResources().getString(R.string.global__service_not_available_zoom_level), 
								Toast.LENGTH_LONG).show();
					
					// The saved camera is raised to the minimum zoom, so a later restore lands
					// where events load.
					MapDataCache.getInstance().cameraPosition 
					= new CameraPosition(position.target, 
							getResources().getInteger(R.integer.scheduled_event__min_zoom_level), 
							position.tilt, 
							position.bearing);
					// Removes all markers from the map; the cache keeps its entries.
					map.clear();
					markerAdded = false;
				}
			}

			// Updated last, so the checks above compare against the previous change.
			lastZoom = position.zoom;
		}
	}

	/**
	 * Each call returns a new listener with markerAdded false.
	 */
	public GoogleMapWrapper.OnCameraChangeListener createCameraListener() { return new CameraMoveListener(); }

	@Override
	public void onDestroy() {
		// Each new load cancels the one before it, so only the latest can still be running.
		if (eventsTask != null) {
			eventsTask.cancel(true);
		}
		super.onDestroy();
	}
}
