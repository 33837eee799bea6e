/*
 * Seek bar listener for an OccupancyFeedbackDialog: each progress change rewrites the dialog's
 * occupancy label and stores the progress as a fraction in its occupancy field.
 */
package app.route.stops;

import android.widget.SeekBar;
import android.widget.TextView;

import it.zalledor.temporealeataf.R;

public class OccupancySeekListener implements SeekBar.OnSeekBarChangeListener {
	public final OccupancyFeedbackDialog owner;

	public OccupancySeekListener(OccupancyFeedbackDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		((TextView) owner.rootView.findViewById(R.id.pt_new_data__occupancy_text)).setText(String.format(
				owner.getString(R.string.pt_new_data__occupancy_text), progress,
				owner.getString(R.string.pt_new_data__percent)));
		// Dividing by a double literal keeps the fraction, so progress 45 gives 0.45 rather than
		// integer 0.
		owner.occupancy = progress / 100.;
	}
}
