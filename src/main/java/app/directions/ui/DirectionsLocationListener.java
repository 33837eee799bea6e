/*
 * Sets the journey origin from a location fix for the directions settings dialog. A fix inside the
 * current city selects the nearby point and uses it as the origin. A null fix or one in another
 * city clears the origin and marks the app state as not ready. It then stores the request in
 * MapDataCache and redraws the dialog's form.
 */
package app.directions.ui;

import android.location.Location;

import app.map.AppState;
import app.data.MapDataCache;
import app.data.NamedLatLng;
import app.data.LocationFinder.Callback;
import it.zalledor.free2move.business.directions.JourneyLocation;
import it.zalledor.free2move.business.directions.RequestInfo;

public class DirectionsLocationListener extends Callback {
    public final DirectionsSettingsDialog fragment;

    public DirectionsLocationListener(DirectionsSettingsDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLocation(Location location) {
        // If no request is cached yet, a new one is created so that the origin always has
        // somewhere to go.
        RequestInfo directionRequst = MapDataCache.getInstance().tripState.requestInfo;
        if (directionRequst == null) {
            directionRequst = new RequestInfo();
        }
        if (location != null && AppState.getInstance(fragment.getActivity()).getCityIdAt(location) == AppState.getInstance(fragment.getActivity()).getCurrentCity().id) {
            // updateSelectedPoi must run first, because the next lines read the refreshed
            // selectedPoi for the origin's position and label.
            AppState.getInstance(fragment.getActivity()).updateSelectedPoi(location);
            AppState.getInstance(fragment.getActivity()).ready = true;
            NamedLatLng poi = AppState.getInstance(fragment.getActivity()).selectedPoi;
            directionRequst.setOrigin(new JourneyLocation(poi.position, poi.label));
        } else {
            // An empty JourneyLocation replaces any earlier origin, and ready is set to false.
            directionRequst.setOrigin(new JourneyLocation());
            AppState.getInstance(fragment.getActivity()).ready = false;
        }
        // The stored RequestInfo is reused on every fix, so earlier request fields are kept.
        MapDataCache.getInstance().tripState.requestInfo = directionRequst;
        // The form is refreshed only after the request is stored, so it reads the new origin.
        DirectionsSettingsDialog.refreshForm(fragment);
    }
}
