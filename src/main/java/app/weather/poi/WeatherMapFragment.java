package app.weather.poi;

import android.os.Bundle;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import app.map.AppState;
import app.map.BaseMapFragment;
import app.data.MapDataCache;
import app.data.ServiceNames;
import app.data.ValueListener;
import app.request.poi.GenericPoiListTask;

import it.zalledor.free2move.business.genericpoi.GenericGeoPOI;
import it.zalledor.temporealeataf.R;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;
import app.gms.parcel.MapHelper;
import app.maps.delegate.GoogleMapWrapper;
import map.parcel.MapMarker;

public class WeatherMapFragment extends BaseMapFragment {

	public GenericPoiListTask searchTask;

	public ValueListener<GenericGeoPOI> poiListener = null;

	public float lastZoom = -1;

	/**
	 * Returns the POI whose cached marker equals the given one. It returns null when the cache is
	 * empty or holds no such marker, and it scans every cached entry to find it.
	 */
	public final GenericGeoPOI getPoiForMarker(MapMarker marker) {
		if (!MapDataCache
				.getInstance().poiSearch.cache.isEmpty()) {
			if (MapDataCache
					.getInstance().poiSearch.cache.containsValue(marker))
				for (Map.Entry<GenericGeoPOI, MapMarker> e : MapDataCache
						.getInstance().poiSearch.cache.entrySet())
					if (e.getValue().equals(marker)) {
						return e.getKey();
					}
		}
		return null;
	}

	public final void searchPoisAt(LatLng centerPoint, boolean fitToBounds) {
		// Prepare query and search
		map.clear();
		MapDataCache.getInstance().poiSearch.cache.clear();
		LatLngBounds searchBounds = MapHelper.expandLatLngBounds(centerPoint,
				getResources().getInteger(
						R.integer.preferences__weather_radius_default),
				AppState
						.getInstance(getActivity())
						.getCurrentCity().bounds);

		// fitToBounds is passed on as keepCurrentZoom. When it is true and a camera position is
		// cached, the camera centres on centerPoint at the cached zoom; otherwise it fits
		// searchBounds. searchBounds is passed twice: once as the query area and once as the area
		// the camera fits.
		if (searchTask != null)
			searchTask.cancel(true);
		searchTask = new CameraBoundsSearchTask(this,
				searchBounds,
				AppState
						.getInstance(
								getActivity())
						.getCurrentCity()
						.getService(ServiceNames.weatherList).url,
				139,
				getResources().getBoolean(
						R.bool.parameters__use_post_method),
				MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password)),
				fitToBounds, centerPoint, searchBounds);
		searchTask.execute();
	}

	public class PoiSearchTask extends GenericPoiListTask {

		public PoiSearchTask(LatLngBounds bounds, String server,
				int poiTypeId, boolean safeLatLangRounding, String password) {
			super(bounds, server, poiTypeId, safeLatLangRounding, password);

		}

		@Override
		public void onPostExecute(ArrayList<GenericGeoPOI> pois) {
			// A null list shows the no-network dialog instead of drawing anything.
			if(pois!=null){
				showSearchResults(pois);
			}else{
				showNoNetworkDialog();
			}
		}

	}

	/**
	 * Shows POIs on the map. The new positions are added to the the old ones.
	 */
	public final void showSearchResults(ArrayList<GenericGeoPOI> pois) {

		GenericGeoPOI poi;
		int j = pois.size();
		// Walks from the last POI down to index 0, so an empty list draws nothing.
		while (--j >= 0) {
			poi = pois.get(j);
			int markerIdentifier = R.drawable.weather_sun_pushpin;
			try {
				// The description is read as JSON. A rain value above 0 picks the rain pushpin,
				// while a missing key or unparseable text keeps the sun pushpin.
				JSONObject object = new JSONObject(poi.getDescription());
				Float rain = Float.valueOf(object.getString("rain"));
				if (rain > 0)
					markerIdentifier = R.drawable.weather_rain_pushpin;
			} catch (Exception e) {
				e.toString();
			}

			MarkerOptions markerOptions = new MarkerOptions().position(
					poi.getLocation()).title(poi.getName());
			MapMarker marker = app.util.StringUtils.createMarker(markerIdentifier,
					markerOptions, map);
			// add new poi to map

			if (!MapDataCache.getInstance().poiSearch.cache.containsKey(poi)) {
				// Only the first marker for a POI goes into the cache, and marker lookups depend
				// on that map.
				MapDataCache.getInstance().poiSearch.cache.put(poi, marker);
			} else {
				marker.remove();
			}

			// if the selected poi is in this search, update its marker
			if (poi.equals(MapDataCache
					.getInstance().poiSearch.current)) {
				if (MapDataCache
						.getInstance().poiSearch.cache
						.containsKey(poi)) {
					MapDataCache.getInstance().poiSearch.cache.get(poi).showInfoWindow();
				}
			}
		}

	}
	
	public GoogleMapWrapper.OnCameraChangeListener createCameraListener(){
		return new CameraMoveListener(this);
	}

	
	/**
	 * Shows points of interest on the map view at the map load.
	 */
	@Override
	public void onMapLoaded() {
		// With lastZoom at -1, the camera listener skips its first callback, so the initial
		// placement neither searches nor shows the zoom message.
		lastZoom = -1;
		// A new map: the markers cached for an earlier one are not on it.
		MapDataCache.getInstance().poiSearch.cache.clear();

		// Configure map
		map.setOnCameraChangeListener(createCameraListener());
		map.setOnMarkerClickListener(new GoogleMapWrapper.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(MapMarker marker) {
				GenericGeoPOI poi = getPoiForMarker(marker);
				if (poi != null) {
					MapDataCache.getInstance().poiSearch.current = poi;
					if (poiListener != null)
						poiListener.onValue(poi);
				} else
					MapDataCache.getInstance().poiSearch.current = null;

				// Show temporary details if settings are set to do so
				if (getResources().getBoolean(
						R.bool.parameters__view_details_on_marker_click)) {
					showPoiDetails(WeatherMapFragment.this, marker);
				}

				// Return false so that the default behavior associated with a
				// clicked marker
				// happens (i.e. display info window)
				return false;
			}
		});
		map.setOnInfoWindowClickListener(new GoogleMapWrapper.OnInfoWindowClickListener() {

			@Override
			public void onInfoWindowClick(MapMarker marker) {
				showPoiDetails(WeatherMapFragment.this, marker);
			}
		});

		setHasOptionsMenu(true);

		// With no cached results, loading stops here after a search around AppState's selected
		// POI, if one is set.
		if (MapDataCache
				.getInstance().poiSearch.result == null
				|| MapDataCache
						.getInstance().poiSearch.result.second == null
				|| MapDataCache
						.getInstance().poiSearch.result.second.size() == 0) {
			if (AppState.getInstance(
					getActivity().getApplicationContext()).selectedPoi != null) {
				searchPoisAt(
						AppState.getInstance(
								getActivity()).selectedPoi.position,
						false); 
				// add poi marker at selected position
				map.addMarker(createMarkerOptions());
			}
			return;
		}

		// A cached camera position is restored as is. Otherwise cached results are redrawn and the
		// camera goes to the selected POI at the minimum weather zoom, which requires AppState's
		// selectedPoi to be set.
		if (MapDataCache.getInstance().cameraPosition != null) {
			map.moveCamera(MapHelper.newCameraPosition(MapDataCache
							.getInstance().cameraPosition));
		} else {
			showSearchResults(MapDataCache
					.getInstance().poiSearch.result.second);
			map.setOnCameraChangeListener(null);
			MapDataCache.getInstance().cameraPosition = new CameraPosition(
					AppState.getInstance(
							getActivity().getApplicationContext()).selectedPoi.position,
					getResources().getInteger(
							R.integer.weather__min_zoom_level), 0, 0);
			map.moveCamera(MapHelper.newCameraPosition(MapDataCache
							.getInstance().cameraPosition));
			map.setOnCameraChangeListener(new CameraMoveListener(this));

		}
	}
	

	@Override
	public void onResume() {
		// Markers are requested again only when the map exists, the marker cache is empty and
		// AppState has a selected POI.
		if (map != null) {
			// Re-add all markers
			if (MapDataCache
					.getInstance().poiSearch.cache.isEmpty()
					&& AppState.getInstance(getActivity()).selectedPoi != null) {
				searchPoisAt(
						AppState.getInstance(getActivity()).selectedPoi.position,
						false);
			}
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		// The markers leave with this map: on its return onResume draws them anew.
		MapDataCache.getInstance().poiSearch.cache.clear();
		super.onPause();
	}

	/** Saves the last camera position */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Save state for rotations etc
		super.onSaveInstanceState(savedInstanceState);
		// The camera is kept in the shared MapDataCache rather than the Bundle, so onMapLoaded can
		// restore it.
		MapDataCache.getInstance().cameraPosition = map
				.getCameraPosition();
	}

	/**
	 * Shows the details dialog of the poi bound to the given marker.
	 */
	public static void showPoiDetails(WeatherMapFragment fragment, MapMarker marker) {
		// Markers with no cached POI show nothing. The POI becomes the selection before the dialog
		// shows, and a failure while showing it is only printed.
		GenericGeoPOI poi = fragment.getPoiForMarker(marker);
		if (poi != null) {
			try {
				androidx.fragment.app.DialogFragment dialog = new WeatherDetailsDialog();
				MapDataCache.getInstance().poiSearch.current = poi;
				dialog.show(fragment.getFragmentManager(), "dialog");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Searches with fitToBounds true, so a cached zoom is kept when there is one.
	 */
	public void selectPoi(GenericGeoPOI poi) {
		MapDataCache.getInstance().poiSearch.current = poi;
		searchPoisAt(
				poi.getLocation(),
				true);

	}

	@Override
	public void onDestroy() {
		// Cancels the latest search, allowing interruption, before the fragment goes away.
		if (searchTask != null) {
			searchTask.cancel(true);
		}

		super.onDestroy();
	}

}
