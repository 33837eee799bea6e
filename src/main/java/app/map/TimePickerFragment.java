/*
 * Shows a 24-hour time picker whose starting time comes from the static calendar, and forwards the
 * chosen hour and minute to the static timeCallback. All three statics, appContext, calendar and
 * timeCallback, must be set before the dialog is created, and every instance shares them.
 */
package app.map;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.widget.TimePicker;

import it.zalledor.temporealeataf.R;

import java.util.Calendar;

public class TimePickerFragment extends NetworkDialogFragment {

    public TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // Reads the static field at selection time, so the callback set last wins.
            timeCallback.onTimeSelected(hourOfDay, minute);
        }
    };

    public static Context appContext;
    
    public static Calendar calendar;
    public interface TimeCallback {
        void onTimeSelected(int hour, int minute);
    }

    public static TimeCallback timeCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getResources().getBoolean(R.bool.has_two_panes);
        int sdk_version = Build.VERSION.SDK_INT;
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new TimePickerDialog(appContext, timeSetListener, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
    }

}
