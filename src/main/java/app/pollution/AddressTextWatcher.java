package app.pollution;

import android.location.Address;
import android.text.Editable;
import android.text.TextWatcher;

import app.map.AppState;
import app.data.GeocodingTask;

import org.apache.commons.lang3.StringUtils;

import it.zalledor.free2move.pollution.PollutionHome;
import it.zalledor.temporealeataf.R;

import java.util.ArrayList;

/**
 * Text watcher to manage the populating of the address list.
 * @see {@link #home}
 * @see {@link #onTextChanged(CharSequence, int, int, int)}
 */
public class AddressTextWatcher implements TextWatcher {

	/**
	 * Current displayed home activity.
	 * @see {@link #AddressTextWatcher(PollutionHome)}
	 */
	public final PollutionHome home;
	
	/**
	 * Initialize the text watcher.
	 * @param home Current displayed home activity.
	 */
	public AddressTextWatcher (PollutionHome home) {
		this.home = home;
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
		
	}
	@Override
	public void onTextChanged(final CharSequence s, int start, int before, int count) {
		
		// Populate adapter.
		if (!StringUtils.equals(s, "") && StringUtils.length(s) > home.getResources().getInteger(R.integer.parameters__address_completion_threshold)) {
			
			// Reached only for non-empty input longer than the completion threshold. A lookup
			// still in progress is cancelled before a new one starts.
			if (home.geocodingTask != null) {
				// Cancels latest request, as we don't need it any more.
				home.geocodingTask.cancel(true);
			}
			
			// The query is trimmed, so leading and trailing spaces do not change the lookup.
			home.geocodingTask = new GeocodingTask (
					home, 
					AppState.getInstance(home).getCurrentCity().bounds,
					s.toString().trim()
			) {
				@Override
				public void onPostExecute(ArrayList<Address> result) {
					
					@SuppressWarnings("unchecked")
					ArrayList<Address> addresses = (ArrayList<Address>) result;
					
					// Remove previous address suggestions.
					for (int i = home.suggestionAdapter.items.size() - 1; i >= 0; i--) {
						if (home.suggestionAdapter.items.get(i) instanceof Address) {
							home.suggestionAdapter.items.remove(i);
						}
 					}
					home.suggestionAdapter.notifyDataSetChanged();
					
					// A null result leaves the list with no address suggestions.
					if (addresses != null) {
						home.suggestionAdapter.items.addAll(addresses);
						home.suggestionAdapter.notifyDataSetChanged();
					}
				}
				
			};
			home.geocodingTask.execute();
		}
		
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		
		
	}

}
