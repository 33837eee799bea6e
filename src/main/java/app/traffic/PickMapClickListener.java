/*
 * Opens PickPositionMapActivity for a result with request code 49369, which sets its reply apart
 * from the 49370 and 49371 requests.
 */
package app.traffic;

import android.content.Intent;
import android.view.View;

import it.zalledor.free2move.PickPositionMapActivity;

class PickMapClickListener implements View.OnClickListener {
    private final TrafficNewDataDialog host;

    public PickMapClickListener(TrafficNewDataDialog host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        final Intent i = new Intent(host.getActivity(), PickPositionMapActivity.class);
        host.startActivityForResult(i, 49369);
    }
}
