/*
 * Fills the traffic report's position from the device location when the my-position control is
 * tapped. It shows the dialog's progress bar and asks the host's trafficInfo for a location. In
 * the callback the fix is accepted only if it falls in the current city; either way the input text
 * is cleared and the progress bar hidden.
 */
package app.traffic;

import android.location.Location;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;

import app.data.LocationFinder;
import app.data.MapDataCache;
import app.map.AppState;
import it.zalledor.free2move.business.directions.JourneyLocation;
import it.zalledor.temporealeataf.R;

class MyLocationClickListener implements View.OnClickListener {
    private final TrafficNewDataDialog host;

    MyLocationClickListener(TrafficNewDataDialog host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        try {
            ((ProgressBar) host.rootView.findViewById(R.id.traffic_new_data__progress))
                    .setVisibility(View.VISIBLE);
            // If this call throws, the stack trace is printed and the callback never runs, so the
            // progress bar stays visible.
            host.trafficInfo.requestLocation(host.getActivity(), new LocationFinder.Callback() {
                public void onLocation(Location loc) {
                    boolean locationAvailableInCity;
                    //check if position is inside the current city
                    if (AppState.getInstance(host.getActivity()).getCityIdAt(loc) == AppState
                            .getInstance(host.getActivity()).getCurrentCity().id) {
                        locationAvailableInCity = true;
                    } else {
                        locationAvailableInCity = false;
                    }

                    String description;
                    if (locationAvailableInCity) {

                        JourneyLocation startLocation = new JourneyLocation(new LatLng(loc.getLatitude(), loc
                                .getLongitude()), host.getString(R.string.global__my_position));

                        // The user's position becomes the report's position.
                        host.position = startLocation.location;

                        // The input is left empty with a my-position hint, so the choice shows
                        // without text.
                        host.locationInput.setHint(host.getString(R.string.global__my_position));
                    } else {

                        // Outside the city, host.position keeps its earlier value, a short toast
                        // reports the position unavailable, and the hint asks for an address.
                        description = host.getString(R.string.global__position_not_available);
                        Toast.makeText(host.getActivity(), description, Toast.LENGTH_SHORT).show();
                        host.locationInput.setHint(host.getString(R.string.directions__choose_an_address));

                    }
                    // Both branches end here, clearing the typed text and hiding the spinner.
                    host.locationInput.setText("");
                    ((ProgressBar) host.rootView.findViewById(R.id.traffic_new_data__progress))
                            .setVisibility(View.INVISIBLE);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
