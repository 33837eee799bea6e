/*
 * Turns typing in the address search box into geocoding lookups that refresh the home screen's
 * suggestion list. Each text change that is longer than the configured threshold cancels the
 * lookup held in home.addressTask and starts a new one, bounded to the current city. When that
 * lookup finishes, its callback swaps the Address entries in home.suggestionAdapter for the new
 * results and leaves entries of other types in place.
 */
package app.scheduledevent.map;

import android.location.Address;
import android.text.Editable;
import android.text.TextWatcher;

import app.map.AppState;
import app.data.GeocodingTask;

import it.zalledor.free2move.scheduledvent.ScheduledEventHome;
import it.zalledor.temporealeataf.R;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;

public class AddressSearchWatcher implements TextWatcher {

    /** The ScheduledEventHome. */
    public final ScheduledEventHome home;

    public AddressSearchWatcher(ScheduledEventHome home) {
        this.home = home;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        /** Run the address auto-completion once enough characters have been entered. */
        if (!StringUtils.equals(s, "")) {
            // The comparison is strict, so with a threshold of 3 a lookup starts only from the
            // fourth character.
            if (StringUtils.length(s) > home.getResources().getInteger(R.integer.parameters__address_completion_threshold)) {
                // Only one lookup is kept in home.addressTask, so the previous one is cancelled
                // before it is replaced.
                if (home.addressTask != null)
                    home.addressTask.cancel(true);
                home.addressTask = new GeocodingTask(home, AppState.getInstance(home).getCurrentCity().bounds, s.toString().trim()) {
                    @Override
                    public void onPostExecute(ArrayList<Address> result) {
                        @SuppressWarnings("unchecked") ArrayList<Address> addresses = ((ArrayList<Address>) result);
                        // Walks the list from the end, so removing index i never shifts an index
                        // that is still to be visited.
                        for (int i = home.suggestionAdapter.items.size(); --i >= 0;) {
                            if (home.suggestionAdapter.items.get(i) instanceof Address) {
                                home.suggestionAdapter.items.remove(i);
                            }
                        }
                        // Notifies after the removal so that stale addresses disappear even when
                        // the lookup returned null.
                        home.suggestionAdapter.notifyDataSetChanged();
                        if (addresses != null) {
                            home.suggestionAdapter.items.addAll(addresses);
                            home.suggestionAdapter.notifyDataSetChanged();
                        }
                    }
                };
                home.addressTask.execute();
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
