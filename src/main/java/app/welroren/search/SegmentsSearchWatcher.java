/*
 * Starts a geocoding lookup inside the current city's bounds as the user types in the segments
 * home's search field, and merges the addresses it finds into the suggestion list. Only
 * onTextChanged acts. Each qualifying change cancels the home's previous lookup before starting a
 * new one with the trimmed text.
 */
package app.welroren.search;

import android.location.Address;
import android.text.Editable;
import android.text.TextWatcher;

import app.map.AppState;
import app.data.GeocodingTask;

import org.apache.commons.lang3.StringUtils;

import it.zalledor.free2move.welroren.WelroRenHome;
import it.zalledor.temporealeataf.R;

import java.util.ArrayList;

public class SegmentsSearchWatcher implements TextWatcher {
	public final WelroRenHome home;
	
	public SegmentsSearchWatcher(WelroRenHome home) {
		super();
		this.home = home;
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Text must be non-empty and longer than the threshold. For example, with a threshold of
		// 3, "Via" is ignored and "Viale" is searched.
		if (!StringUtils.equals(s,"")
				&& StringUtils.length(s) > home.getResources().getInteger(
						R.integer.parameters__address_completion_threshold)) {

			if (home.searchTask != null)
				home.searchTask.cancel(true);
			home.searchTask = new GeocodingTask(home, AppState.getInstance(home).getCurrentCity().bounds, s.toString().trim()) {
				@SuppressWarnings("unchecked")
				@Override
				public void onPostExecute(ArrayList<Address> result) {
					ArrayList<Address> resultList = (ArrayList<Address>) result;

					// Iterates from the end so each removal leaves the indices still to visit
					// unchanged; entries that are not addresses stay in the list.
					for (int i = home.suggestionAdapter.items.size(); --i >= 0 ;) {
						if (home.suggestionAdapter.items.get(i) instanceof Address)
							home.suggestionAdapter.items.remove(i);
					}
					// Notifies after the removal even when the lookup returned null, so old
					// addresses disappear from the list.
					home.suggestionAdapter.notifyDataSetChanged();
					if (resultList != null) {
						home.suggestionAdapter.items
								.addAll(resultList);
						home.suggestionAdapter.notifyDataSetChanged();

					}
				}
			};
			home.searchTask
					.execute();
		}
	}

	public void afterTextChanged(Editable s) {

	}
	
}
