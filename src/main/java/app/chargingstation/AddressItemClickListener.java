/*
 * Handles a tap on a suggestion in the home screen's address search. It sets the home's search
 * mode to 1 and shows the tapped entry on the home screen only when that entry is an Address. In
 * every case it then clears the search text and collapses the search action view.
 */
package app.chargingstation;

import android.location.Address;
import android.view.View;
import android.widget.AdapterView;

import it.zalledor.free2move.chargingstation.ChargingStationHome;

/**
 * Used to manage click on elements of the suggestion list related to
 * address bar inside home activity.
 *
 *
 */
public class AddressItemClickListener implements AdapterView.OnItemClickListener {

	public final ChargingStationHome home;

	public AddressItemClickListener(ChargingStationHome home) {
		this.home = home;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ChargingStationHome.setSearchMode(home, 1);
		if (parent.getItemAtPosition(position) instanceof Address) {
			if (parent.getItemAtPosition(position) != null) {
				home.showAddress((Address) parent.getItemAtPosition(position));
			}
		}

		home.searchTextView.setText("");
		home.searchMenuItem.collapseActionView();
	}
}
