/*
 * Opens the FloatingAutocomplete screen for a result with request code 49371, with the
 * POI_TO_SEARCH_FOR extra set to false.
 */
package app.traffic;

import android.content.Intent;
import android.view.View;

import it.zalledor.free2move.FloatingAutocomplete;

class OpenSearchClickListener implements View.OnClickListener {
    private final TrafficNewDataDialog host;

    OpenSearchClickListener(TrafficNewDataDialog host) {
        this.host = host;
    }

    public void onClick(View v) {
        Intent i = new Intent(host.getActivity(), FloatingAutocomplete.class);
        i.putExtra("POI_TO_SEARCH_FOR", false);

        host.startActivityForResult(i, 49371);
    }
}
