/*
 * Drives live address suggestions for the home screen's search box. Each text change longer than a
 * configured threshold cancels the geocoding task stored on the home screen and replaces it with a
 * new one, limited to the current city's bounds. When a task finishes, every Address row is
 * removed from the shared suggestions adapter and the new results are appended. Rows of other
 * types stay in the list.
 */
package app.map2;

import android.location.Address;
import android.text.Editable;
import android.text.TextWatcher;

import app.map.AppState;
import app.data.GeocodingTask;

import org.apache.commons.lang3.StringUtils;

import it.zalledor.free2move.wifi.WiFiHome;
import it.zalledor.temporealeataf.R;

import java.util.ArrayList;

public class AddressSearchWatcher implements TextWatcher {

    public final WiFiHome wifiHome;

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence query, int start, int before, int count) {
    }

    @Override
    public void onTextChanged(CharSequence query, int start, int before, int count) {
        // Length is measured before trimming. With a threshold of 3, "abc" starts nothing and
        // keeps the current suggestions, while "abcd" starts a search.
        if (!StringUtils.equals(query, "") && StringUtils.length(query) > this.wifiHome.getResources().getInteger(R.integer.parameters__address_completion_threshold)) {
            if (this.wifiHome.geocodingTask != null) {
                this.wifiHome.geocodingTask.cancel(true);
            }

            this.wifiHome.geocodingTask = new GeocodingTask(this.wifiHome, AppState.getInstance(this.wifiHome).getCurrentCity().bounds, query.toString().trim()) {
                @Override
                public void onPostExecute(ArrayList<Address> object) {
                    final ArrayList<Address> result = (ArrayList<Address>) object;

                    // Walking backwards keeps the indices still to be visited valid while rows are
                    // removed.
                    for (int i = wifiHome.suggestionsAdapter.items.size(); --i >= 0;) {
                        if (wifiHome.suggestionsAdapter.items.get(i) instanceof Address)
                            wifiHome.suggestionsAdapter.items.remove(i);
                    }

                    wifiHome.suggestionsAdapter.notifyDataSetChanged();

                    // A null result still leaves the old addresses removed, so the list then shows
                    // no addresses.
                    if (result != null) {
                        wifiHome.suggestionsAdapter.items.addAll((ArrayList<Address>) result);
                        wifiHome.suggestionsAdapter.notifyDataSetChanged();
                    }
                }
            };
            this.wifiHome.geocodingTask.execute();
        }
    }

    public AddressSearchWatcher(final WiFiHome wifiHome) {
        this.wifiHome = wifiHome;
    }
}
