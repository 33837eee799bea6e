/*
 * Saves the privacy checkbox state under PREF_KEY__TRAVELDIARYPRIVACYACCEPTED on every click, so
 * unticking stores false again. PrivacyDismissListener reads this preference when the privacy
 * dialog closes.
 */
package app.route.stops;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;

import app.map.AppState;

public class PrivacyCheckClickListener implements View.OnClickListener {
    public final ScheduleAdapter adapter;
    public final CheckBox privacyCheckBox;

    public PrivacyCheckClickListener (ScheduleAdapter scheduleAdapter, CheckBox checkBox)
    {
        adapter = scheduleAdapter;
        privacyCheckBox = checkBox;
    }

    @Override
    public void onClick (View v)
    {
        AppState appState = AppState.getInstance (adapter.context);
        Boolean value = privacyCheckBox.isChecked();

        SharedPreferences.Editor editor = appState.prefs.edit();
        editor.putBoolean("PREF_KEY__TRAVELDIARYPRIVACYACCEPTED", value);
        // commit writes synchronously, so the value is stored before the dialog can be dismissed.
        editor.commit();
    }
}
