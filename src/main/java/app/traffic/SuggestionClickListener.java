/*
 * Applies an address chosen from the suggestion list to the traffic report. Only Address items
 * count: each is formatted with AddressUtils and passed with its coordinates to
 * TrafficNewDataDialog.updateLocation. Other items change nothing, but the progress bar is hidden
 * and the location input ends focused in every case.
 */
package app.traffic;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import com.google.android.gms.maps.model.LatLng;

import app.data.AddressUtils;

import it.zalledor.temporealeataf.R;

class SuggestionClickListener implements AdapterView.OnItemClickListener {
    private final TrafficNewDataDialog host;

    SuggestionClickListener(TrafficNewDataDialog host) {
        this.host = host;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (parent.getItemAtPosition(position) instanceof android.location.Address &&
                parent.getItemAtPosition(position) != null) {

            android.location.Address address = (android.location.Address) parent
                    .getItemAtPosition(position);
            String selectedAddress = AddressUtils.formatAddress(address);

            LatLng coords = new LatLng(address.getLatitude(),
                    address.getLongitude());

            TrafficNewDataDialog.updateLocation(host, selectedAddress, coords);
        }
        ((ProgressBar) host.rootView.findViewById(R.id.traffic_new_data__progress)).setVisibility(View.INVISIBLE);
        host.locationInput.clearFocus();
        host.locationInput.requestFocus();
    }
}
