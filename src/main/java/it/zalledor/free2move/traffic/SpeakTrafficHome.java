/*
 * Extends the traffic screen so that received traffic items are turned into spoken text. Whenever
 * the parent class builds a new list fragment, through a menu action or updateView, this activity
 * attaches itself as that fragment's page listener. onResult then builds a sentence from the first
 * items and starts a new TextToSpeech engine with this activity as its init listener.
 */
package it.zalledor.free2move.traffic;

import android.speech.tts.TextToSpeech;

import com.actionbarsherlock.view.MenuItem;

import app.data.ResultListener;

import it.zalledor.free2move.business.traffic.Traffic;
import it.zalledor.temporealeataf.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Traffic screen that reads the received traffic items aloud
 */
public class SpeakTrafficHome extends TrafficHome implements ResultListener<Traffic> {

    /** A list that the menu makes reads aloud too. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The parent may have just created a new TrafficListFragment (the list menu item does), so
        // the listener is attached again after super has run.
        boolean handled = super.onOptionsItemSelected(item);
        // listFragment stays null until a list has been built, for example while only the map has
        // been shown.
        if (listFragment != null) listFragment.pageListener = this;
        return handled;
    }

    @Override
    public void updateView() {
        super.updateView();
        if (listFragment != null) listFragment.pageListener = this;
    }

    /**
     * Reads at most parameters__speak_max_results items, or fewer if data is shorter. Each item
     * gives its description and, unless the distance is 0, a distance. Above 1000 the distance is
     * divided by 1000 and formatted with the locale decimal pattern plus the kilometre unit.
     * Otherwise it is cast to int with the meter unit, so 850 becomes "850" and exactly 1000 also
     * stays in meters.
     */
    @Override
    public void onResult(int resultType, ArrayList<Traffic> data, int position) {
        StringBuilder sBuilder = new StringBuilder();
        for (int i = 0; i < Math.min(getResources().getInteger(R.integer.parameters__speak_max_results), data.size()); i++) {
            data.get(i).getDescription();
            sBuilder.append(data.get(i).getDescription());
            sBuilder.append(' ');
            if (data.get(i).getDistance() != 0) {
                if (data.get(i).getDistance() > 1000) {
                    DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(Locale.getDefault());
                    df.applyPattern(getString(R.string.parameters__decimal_pattern));
                    sBuilder.append(String.format("%1$s%2$s", df.format(data.get(i).getDistance() / 1000),
                            getString(R.string.preferences__decimal_system_kilometers)));
                } else {
                    sBuilder.append(String.format("%1$s%2$s", (int) data.get(i).getDistance(),
                            getString(R.string.preferences__decimal_system_meters)));
                }
            }
            sBuilder.append(' ');
            sBuilder.append(' ');
        }
        // trim removes the two trailing spaces left after the last item. An empty list gives an
        // empty string.
        speechText = sBuilder.toString().trim();

        // Any earlier engine is shut down before it is replaced, so only one engine is alive at a
        // time.
        if (textToSpeech != null) textToSpeech.shutdown();
        textToSpeech = new TextToSpeech(this, this);
        // A rate of 1.3 is 30% faster than the normal rate of 1.0.
        textToSpeech.setSpeechRate(1.3f);
    }
}
