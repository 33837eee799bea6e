/*
 * Handles a tap on an address suggestion: puts the home screen in search mode 1, passes the tapped
 * entry to home.useAddress when it is an Address, then empties the search text and collapses the
 * search action view.
 */
package app.norriza.map;

import android.location.Address;
import android.view.View;
import android.widget.AdapterView;

import it.zalledor.free2move.norriza.NorriZaHome;

public class AddressItemClickListener implements AdapterView.OnItemClickListener {
	public final NorriZaHome home;

	public AddressItemClickListener(final NorriZaHome home) {
		this.home = home;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		NorriZaHome.setSearchMode(home, 1);
		if (parent.getItemAtPosition(position) instanceof Address && parent.getItemAtPosition(position) != null) {
			home.useAddress((Address) parent.getItemAtPosition(position));
		}
		home.searchTextView.setText("");
		home.searchMenuItem.collapseActionView();
	}
};
