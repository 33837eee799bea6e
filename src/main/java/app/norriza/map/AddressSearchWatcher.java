/*
 * Turns typing in the address search box into geocoding lookups limited to the current city's
 * bounds. Each lookup's results replace the Address entries in the home screen's shared adapter.
 * Only one lookup is tracked at a time, through home.searchTask.
 */
package app.norriza.map;

import android.location.Address;
import android.text.Editable;
import android.text.TextWatcher;

import app.data.GeocodingTask;
import app.map.AppState;

import org.apache.commons.lang3.StringUtils;

import it.zalledor.free2move.norriza.NorriZaHome;
import it.zalledor.temporealeataf.R;

import java.util.ArrayList;

public class AddressSearchWatcher implements TextWatcher {
	public final NorriZaHome home;

	public AddressSearchWatcher(final NorriZaHome home) {
		this.home = home;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,int count) {
		// A lookup starts only when the raw text is longer than the configured threshold. With a
		// threshold of 3, "Via" is ignored and "Via " starts a lookup, though the query sent is
		// trimmed to "Via".
		if (!StringUtils.equals(s, "") && StringUtils.length(s) > home.getResources().getInteger(R.integer.parameters__address_completion_threshold)) {
			if (home.searchTask != null) {
				home.searchTask.cancel(true);
			}
			home.searchTask = new GeocodingTask(home, AppState.getInstance(home).getCurrentCity().bounds, s.toString().trim()) {
				@SuppressWarnings({ "unchecked", "rawtypes" })
				public void onPostExecute(ArrayList<Address> roads) {
					// Drop the previous address suggestions before adding the new ones
					for (int i = home.adapter.items.size() - 1; i >= 0; i--) {
						// Only Address entries are removed and other items in the list stay;
						// walking backwards keeps the indexes not yet visited valid after each
						// removal.
						if (home.adapter.items.get(i) instanceof Address) {
							home.adapter.items.remove(i);
						}
					}
					home.adapter.notifyDataSetChanged();
					if (roads != null) {
						home.adapter.items.addAll(roads);
						home.adapter.notifyDataSetChanged();
					}
				}
			};
			home.searchTask.execute();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
