/*
 * Keeps the dialog's real-time capacity label in step with the seek bar, formatting each progress
 * value into a string resource. Touch start and touch stop are ignored.
 */
package app.park.ui;

import android.widget.SeekBar;
import android.widget.TextView;

import it.zalledor.temporealeataf.R;

public class CapacitySeekListener implements SeekBar.OnSeekBarChangeListener {
    public final ParkNewDataDialog dialog;

    public CapacitySeekListener(ParkNewDataDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Runs for user drags and for programmatic changes alike, because fromUser is not checked;
     * progress is passed as the format argument, so a progress of 7 becomes 7 in the label.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        ((TextView)dialog.rootView.findViewById(R.id.park_new_data__real_time_capacity_text)).setText(String.format(dialog.getString(R.string.park_new_data__real_time_capacity), progress));
    }

}
