/*
 * Fetches address suggestions while the user types in the home screen's search field. Once the
 * text is longer than the configured completion threshold, the geocoding task stored on the home
 * is cancelled and replaced by a new one limited to the current city's bounds. The new task's
 * result replaces only the Address entries in the home's suggestion adapter, and other entries
 * stay.
 */
package app.chargingstation;

import android.location.Address;
import android.text.Editable;
import android.text.TextWatcher;

import app.map.AppState;
import app.data.GeocodingTask;

import it.zalledor.free2move.chargingstation.ChargingStationHome;
import it.zalledor.temporealeataf.R;

import java.util.ArrayList;

/**
 * Used to add suggestion lists for address in address bar inside home
 * activity.
 *
 *
 */
public class AddressTextWatcher implements TextWatcher {

	public final ChargingStationHome home;

	public AddressTextWatcher(ChargingStationHome home) {
		this.home = home;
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

		if (!org.apache.commons.lang3.StringUtils.equals(s, "")
				&& (org.apache.commons.lang3.StringUtils.length(s) > home.getResources().getInteger(
				R.integer.parameters__address_completion_threshold))) {
			// Only the task stored on the home is cancelled, so at most one lookup started here is
			// left running.
			if (home.addressTask != null) {
				home.addressTask.cancel(true);
			}

			home.addressTask = new GeocodingTask(home, AppState
					.getInstance(home).getCurrentCity().bounds, s
					.toString().trim()) {
				@Override
				public void onPostExecute(ArrayList<Address> data) {
					ArrayList<Address> result = (ArrayList<Address>) data;

					// Walks backwards so that removing an index does not shift the entries still
					// to be checked.
					for (int i = home.addressAdapter.items.size() - 1; i >= 0; i--) {
						if (home.addressAdapter.items.get(i) instanceof Address) {
							home.addressAdapter.items.remove(i);
						}
					}
					home.addressAdapter.notifyDataSetChanged();

					// A null result leaves the list with its Address entries removed and nothing
					// added.
					if (result != null) {
						home.addressAdapter.items.addAll(result);
						home.addressAdapter.notifyDataSetChanged();
					}
				}
			};

			home.addressTask.execute();
		}
	}
}
