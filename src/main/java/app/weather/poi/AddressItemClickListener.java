/*
 * Handles a tap on a search suggestion: sets the home's selection state, passes an Address item
 * on, then clears and collapses the search.
 */
package app.weather.poi;

import android.location.Address;
import android.view.View;
import android.widget.AdapterView;

import it.zalledor.free2move.weather.WeatherHome;

public class AddressItemClickListener implements AdapterView.OnItemClickListener {

	private final WeatherHome home;

	public AddressItemClickListener(WeatherHome weatherHome) {
		home = weatherHome;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		WeatherHome.setSelectionState(home, 1);

		// Other item types are skipped, yet the search still closes.
		if (parent.getItemAtPosition(position) instanceof Address) {
			if (parent.getItemAtPosition(position) != null) {
				home.useAddress((Address)parent.getItemAtPosition(position));
			}
		}
		home.searchTextView.setText("");				
		home.searchMenuItem.collapseActionView();
	}
}
