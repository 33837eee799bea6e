/*
 * Starts voice recognition from the dialog on click, with request code 49370, distinct from the
 * 49369 and 49371 the other listeners use.
 */
package app.traffic;

import android.view.View;

import app.gms.parcel.MapHelper;

class MapPickClickListener implements View.OnClickListener {
    private final TrafficNewDataDialog host;

    public MapPickClickListener(TrafficNewDataDialog host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        MapHelper.startVoiceRecognitionFromFragment(host, 49370);

    }
}
