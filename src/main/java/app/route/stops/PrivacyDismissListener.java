/*
 * When the travel diary privacy dialog closes, this fetches the stops for the remembered row, but
 * only if acceptance was saved; otherwise closing the dialog does nothing.
 */
package app.route.stops;

import android.content.DialogInterface;

import app.map.AppState;

public class PrivacyDismissListener implements DialogInterface.OnDismissListener {
    public final ScheduleAdapter scheduleAdapter;
    public final int position;

    public PrivacyDismissListener (ScheduleAdapter adapter, int pos)
    {

        scheduleAdapter = adapter;
        position = pos;
    }

    @Override
    public void onDismiss (DialogInterface dialog)
    {
        // Defaults to false, so no stored answer counts as not accepted.
        Boolean privacyAccepted = AppState.getInstance (scheduleAdapter.context).prefs.getBoolean("PREF_KEY__TRAVELDIARYPRIVACYACCEPTED", false);

        if (privacyAccepted) {
            scheduleAdapter.fetchStops(position);
        }

    }
}
