package app.traffic;

import android.location.Address;
import android.text.Editable;
import android.text.TextWatcher;

import app.data.GeocodingTask;
import app.map.AppState;

import org.apache.commons.lang3.StringUtils;

import it.zalledor.free2move.traffic.TrafficHome;
import it.zalledor.temporealeataf.R;

import java.util.ArrayList;

/**
 * A {@link TextWatcher} used by the search box in order to display a list of
 * addresses related on what's being searched.
 */
public class TrafficAddressTextWatcher implements TextWatcher {

    /** The Activity that instantiates this listener. */
    public final TrafficHome activity;

    @Override
    public void afterTextChanged(Editable s) {
        // nothing here

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // nothing here

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // When this check against the address_completion_threshold integer holds, no geocoding
        // starts and the current suggestions stay.
        if (StringUtils.equals(s, "") || StringUtils.length(s) <= this.activity.getResources().getInteger(R.integer.parameters__address_completion_threshold)) {
            // nothing to do
            return;
        }

        // stop the previous task, if any is running
        if (this.activity.geocodingTask != null) {
            // Asks the previous lookup to stop so its results do not compete with those of the
            // newer query.
            this.activity.geocodingTask.cancel(true);
        }

        this.activity.geocodingTask = new GeocodingTask(this.activity, AppState.getInstance(this.activity).getCurrentCity().bounds, s.toString().trim()) {

            @SuppressWarnings("unchecked")
            @Override
            public void onPostExecute(ArrayList<Address> result) {
                ArrayList<Address> addresses = (ArrayList<Address>) result;

                // remove all old addresses
                int i = TrafficAddressTextWatcher.this.activity.searchAdapter.items.size();
                // Walks backwards so removing by index does not shift entries not yet visited.
                // Only Address items are removed, and other suggestions stay.
                while (--i >= 0) {
                    if (TrafficAddressTextWatcher.this.activity.searchAdapter.items.get(i) instanceof Address) {
                        TrafficAddressTextWatcher.this.activity.searchAdapter.items.remove(i);
                    }
                }
                TrafficAddressTextWatcher.this.activity.searchAdapter.notifyDataSetChanged();

                // add new address at the end of the list
                if (addresses != null) {
                    TrafficAddressTextWatcher.this.activity.searchAdapter.items.addAll(addresses);
                    TrafficAddressTextWatcher.this.activity.searchAdapter.notifyDataSetChanged();
                }
            }
        };

        this.activity.geocodingTask.execute();
    }

    /**
     * Instantiates the listener for addresses completion box.
     * 
     * @param activity The activity that instantiates this listener.
     */
    public TrafficAddressTextWatcher(TrafficHome activity) {
        this.activity = activity;
    }
}
