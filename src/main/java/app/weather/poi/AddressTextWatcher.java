/*
 * Starts a geocoding search limited to the current city's bounds as the user types, and cancels
 * the previous one so only the latest query fills the list. Its result replaces the Address items
 * in the suggestion adapter and keeps any other items.
 */
package app.weather.poi;

import android.location.Address;
import android.text.Editable;
import android.text.TextWatcher;

import app.map.AppState;
import app.data.GeocodingTask;

import it.zalledor.free2move.weather.WeatherHome;
import it.zalledor.temporealeataf.R;

import java.util.ArrayList;

public class AddressTextWatcher implements TextWatcher {
	
	private final WeatherHome home;

	public AddressTextWatcher(WeatherHome weatherHome) {
		home = weatherHome;
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The threshold is strict: with a threshold of 3, the fourth character starts a search.
		if (! org.apache.commons.lang3.StringUtils.equals(s, "") && 
				org.apache.commons.lang3.StringUtils.length(s) > home.getResources().getInteger(R.integer.parameters__address_completion_threshold)) {
			if (home.addressTask != null) {
				home.addressTask.cancel(true);
			}
			
			home.addressTask = new GeocodingTask(home, 
					AppState.getInstance(home).getCurrentCity().bounds, 
					s.toString().trim()) {
				@Override
				public void onPostExecute(ArrayList<Address> param) {
					ArrayList<Address> addresses = (ArrayList<Address>) param;
					// Walking backwards keeps indices valid while removing.
					for (int i = home.addressAdapter.items.size() - 1; i >= 0; --i) {
						if (home.addressAdapter.items.get(i) instanceof Address) {
							home.addressAdapter.items.remove(i);
						}
					}
					home.addressAdapter.notifyDataSetChanged();
					// A null result leaves the list without addresses.
					if (addresses != null) {
						home.addressAdapter.items.addAll(addresses);
						home.addressAdapter.notifyDataSetChanged();
					}
				}
			};
			home.addressTask.execute();
		}
	}
}
