/*
 * Runs address geocoding while the user types in the search field. Each text change longer than
 * the configured threshold cancels any GeocodingTask the home screen holds and starts a new one,
 * limited to the current city's bounds. When a task finishes, its results replace the Address
 * entries in the home's address adapter, and entries of other kinds stay in place.
 */
package app.poi.ui;

import android.location.Address;
import android.text.Editable;
import android.text.TextWatcher;

import app.map.AppState;
import app.data.GeocodingTask;

import it.zalledor.free2move.trainstation.TrainStationHome;
import it.zalledor.temporealeataf.R;

import java.util.ArrayList;

public class AddressTextWatcher implements TextWatcher {

	public final TrainStationHome home;

	public AddressTextWatcher(TrainStationHome home) {
		this.home = home;
	}

	@Override
	public void afterTextChanged(Editable editable) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (!org.apache.commons.lang3.StringUtils.equals(s, "") &&
				org.apache.commons.lang3.StringUtils.length(s) > home.getResources().getInteger(R.integer.parameters__address_completion_threshold)) {

			// Cancelling the earlier task before starting a new one means only the latest query is
			// kept running.
			if (home.geocodingTask!=null) {
				home.geocodingTask.cancel(true);
			}

			home.geocodingTask = new GeocodingTask(home,
					AppState.getInstance(home).getCurrentCity().bounds, s.toString().trim()) {
				@Override
				public void onPostExecute(ArrayList<Address> result) {
					ArrayList addresses = (ArrayList) result;
					// Counting down from the size means removing index i never shifts an entry
					// that has not been checked yet.
					int i = home.addressAdapter.items.size();

					// Drop the previous geocoding results, keep the other entries
					while (--i>=0) {
						if (home.addressAdapter.items.get(i) instanceof Address) {
							home.addressAdapter.items.remove(i);
						}
					}

					home.addressAdapter.notifyDataSetChanged();

					if (addresses!=null) {
						home.addressAdapter.items.addAll(addresses);
						home.addressAdapter.notifyDataSetChanged();
					}
				}
			};
			home.geocodingTask.execute();
		}
	}

}
