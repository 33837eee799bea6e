/*
 * Sends a traffic report whose type code comes from the spinner's selected label.
 */
package app.traffic;

import android.content.Context;
import android.view.View;

import it.zalledor.temporealeataf.R;

class TrafficTypeClickListener implements View.OnClickListener {
    private final TrafficNewDataDialog host;

    TrafficTypeClickListener(TrafficNewDataDialog host) {
        this.host = host;
    }

    @Override
    public void onClick(View dialog) {
        // Cleared before sending; the flag is static, so it is shared by every dialog instance.
        TrafficNewDataDialog.dismissPending = false;

        Context context = host.getActivity();
        String selectedType = host.trafficTypeSpinner.getSelectedItem().toString();
        int selectedId;
        // Labels are matched against the same localized strings the spinner uses. Abnormal traffic
        // maps to 1, accident to 2, obstruction to 4, road weather to 8 and road work to 16, so
        // selecting the accident label sends 2. A label that matches none falls back to 1.
        if (selectedType.equals(context.getString(R.string.traffic_new_data__abnormal_traffic))) {
            selectedId = 1;
        } else if (selectedType.equals(context.getString(R.string.traffic_new_data__accident))) {
            selectedId = 2;
        } else if (selectedType.equals(context.getString(R.string.traffic_new_data__obstruction))) {
            selectedId = 4;
        } else if (selectedType.equals(context.getString(R.string.traffic_new_data__road_weather))) {
            selectedId = 8;
        } else if (selectedType.equals(context.getString(R.string.traffic_new_data__road_work))) {
            selectedId = 16;
        } else {
            selectedId = 1;
        }
        host.sendFeedback(selectedId);
    }
}
