/*
 * Sets up the map once it has loaded. If the current city offers this service, the built-in
 * traffic layer is turned on or off according to the service's UseNativeTrafficLayer parameter.
 * The method then adds the fragment's marker and centers the camera on the app-wide selected point
 * at a zoom level read from a resource.
 */
package app.welroren.search;

import app.map.AppState;
import app.map.BaseMapFragment;
import app.data.ServiceNames;

import app.gms.parcel.MapHelper;

import it.zalledor.temporealeataf.R;

public class SegmentsFragment extends BaseMapFragment {

	@Override
	public void onMapLoaded() {

		if (AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.welroRen)!= null) {
			// Defaults to on when the parameter is absent. A present value goes through
			// Boolean.parseBoolean, so anything other than "true", in any case, turns the layer
			// off.
			boolean useNativeLayer = true;
			if (AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.welroRen).findParam("UseNativeTrafficLayer")!=null)
				useNativeLayer = Boolean.parseBoolean(AppState.getInstance(getActivity()).getCurrentCity().getService(ServiceNames.welroRen).findParam("UseNativeTrafficLayer").value);
		
			map.setTrafficEnabled(useNativeLayer);
		}

		
		map.addMarker(createMarkerOptions());
		

		// Requires a non-null selected point in the app state.
		map.moveCamera(MapHelper.newLatLngZoom(AppState.getInstance(getActivity()).selectedPoi.position,
				getResources().getInteger(R.integer.wifi__min_zoom_level)));
	}

	
	
}
