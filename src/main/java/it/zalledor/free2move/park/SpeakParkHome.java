/*
 * Reads park results aloud on top of the park screen. It sets itself as parkSource on each list
 * fragment that ParkHome builds, and it turns each result list into a single string for
 * text-to-speech.
 */
package it.zalledor.free2move.park;

import android.speech.tts.TextToSpeech;

import com.actionbarsherlock.view.MenuItem;

import app.data.ResultListener;

import it.zalledor.free2move.business.park.Park;
import it.zalledor.temporealeataf.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The speak-enabled home of the park service
 */

public class SpeakParkHome extends ParkHome implements ResultListener<Park> {

    /** A list that the menu makes reads aloud too. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = super.onOptionsItemSelected(item);
        if (parkListFragment != null) parkListFragment.parkSource = this;
        return handled;
    }

    @Override
    public void updateView() {
        // ParkHome may have built a new list fragment here, so that fragment is pointed back at
        // this activity.
        super.updateView();

        if (parkListFragment != null)
            parkListFragment.parkSource = this;
    }

    @Override
    public void onResult(int arg0, ArrayList<Park> parks, int arg2) {
        StringBuilder builder = new StringBuilder();
        // At most parameters__speak_max_results parks are read, or fewer when the list is shorter.
        for (int i = 0; i < Math.min(
                getResources().getInteger(R.integer.parameters__speak_max_results),
                parks.size()); ++i) {
            parks.get(i).getName();
            builder.append(parks.get(i).getName()).append(' ');
            // append distance
            if (parks.get(i).getDistance() != 0) {
                String distanceText = null;
                // Above 1000, the distance is divided by 1000 and formatted with the decimal
                // pattern plus the kilometres string. A distance of exactly 1000 or less stays in
                // meters and is cut to an int, so 850.7 becomes 850 plus the meters string.
                if (parks.get(i).getDistance() > 1000) {
                    DecimalFormat formatter = (DecimalFormat) NumberFormat
                            .getNumberInstance(Locale.getDefault());
                    formatter.applyPattern(getString(R.string.parameters__decimal_pattern));
                    distanceText = String.format(
                            "%1$s%2$s",
                            formatter.format(parks.get(i).getDistance() / 1000),
                            getString(R.string.preferences__decimal_system_kilometers));
                } else {
                    distanceText = String.format(
                            "%1$s%2$s",
                            ((int) parks.get(i).getDistance()),
                            getString(R.string.preferences__decimal_system_meters));
                }
                builder.append(distanceText);
            }
            // Two spaces separate parks; the trim below drops the trailing ones.
            builder.append(' ').append(' ');
        }
        speechText = builder.toString().trim();
        // Any previous engine is shut down before a new one is made with this activity as its init
        // listener, set to 1.3 times normal speech rate.
        if (textToSpeech != null) textToSpeech.shutdown();
        textToSpeech = new TextToSpeech(this, this);
        textToSpeech.setSpeechRate(1.3f);
    }
}
