/*
 * Extends the stop point home screen so that found stop points are also read aloud. It registers
 * itself as the resultListener of the list fragment whenever the menu or updateView may have
 * replaced that fragment, and onResult turns the results into one sentence of names and distances
 * for a new TextToSpeech engine.
 */
package it.zalledor.free2move.stoppoint;

import android.speech.tts.TextToSpeech;

import com.actionbarsherlock.view.MenuItem;

import app.data.ResultListener;

import it.zalledor.free2move.business.stoppoint.StopPoint;
import it.zalledor.temporealeataf.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Stop point activity that reads the found stop points aloud
 */
public class SpeakStopPointHome extends StopPointHome implements
		ResultListener<StopPoint> {

	/** A list that the menu makes reads aloud too. */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = super.onOptionsItemSelected(item);
		// The super call can create a new list fragment, so the listener is attached again
		// afterwards.
		if (mainFragment != null) mainFragment.resultListener = this;
		return handled;
	}

	@Override
	public void updateView() {
		// updateView builds a new list fragment, which starts without this listener.
		super.updateView();
		if (mainFragment != null)
			mainFragment.resultListener = this;
	}

	@Override
	public void onResult(final int requestCode,
			final ArrayList<StopPoint> results, final int size) {
		final StringBuilder sb = new StringBuilder();
		// Reads at most speak_max_results stops. A distance over 1000 is spoken in kilometres with
		// the configured decimal pattern, e.g. 1500 gives 1.5 plus the kilometre text; otherwise
		// whole metres, e.g. 420.7 gives 420; a zero distance is left out.
		for (int i = 0; i < Math.min(getResources().getInteger(
				R.integer.parameters__speak_max_results), results.size()); i++) {
			results.get(i).getName();
			sb.append(results.get(i).getName());
			sb.append(' ');
			if (results.get(i).getDistance() != 0) {
				if (results.get(i).getDistance() > 1000) {
					DecimalFormat format = (DecimalFormat) NumberFormat
							.getNumberInstance(Locale.getDefault());
					format.applyPattern(getString(R.string.parameters__decimal_pattern));
					String formattedDistance = String.format("%1$s%2$s",
							format.format(results.get(i).getDistance() / 1000),
							getString(R.string.preferences__decimal_system_kilometers));
					sb.append(formattedDistance);
				} else {
					String formattedDistance = String.format("%1$s%2$s",
							(int) results.get(i).getDistance(),
							getString(R.string.preferences__decimal_system_meters));
					sb.append(formattedDistance);
				}
			}
			sb.append(' ');
			sb.append(' ');
		}
		// Trimming drops the spaces after the last stop.
		speechText = sb.toString().trim();
		// Any earlier engine is shut down before a new one is created with this activity as its
		// init listener, so speechText must be set first.
		if (textToSpeech != null)
			textToSpeech.shutdown();
		textToSpeech = new TextToSpeech(this,
				this);
		textToSpeech.setSpeechRate(1.3f);
	}

}
