package app.pollution;

import android.location.Address;
import android.view.View;
import android.widget.AdapterView;

import it.zalledor.free2move.pollution.PollutionHome;

/**
 * Address list managed click listener. Sets the required logic to notify {@link PollutionHome} that
 * user selected a new address from the list of name suggestions.
 * @see {@link #home}
 * @see {@link #onItemClick(AdapterView, View, int, long)}
 */
public class AddressItemClickListener implements AdapterView.OnItemClickListener {

	/**
	 * Current displayed home activity.
	 * @see {@link #AddressItemClickListener(PollutionHome)}
	 */
	public final PollutionHome home;
	
	/**
	 * Initializes the click listener.
	 * @param home Current displayed home activity.
	 */
	public AddressItemClickListener (PollutionHome home) {
		this.home = home;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// Set before the type check, so it happens even when the clicked item is not an Address.
		PollutionHome.setSearchMode(home, 1);
		
		if (parent.getItemAtPosition(position) instanceof Address && parent.getItemAtPosition(position) != null) {
			home.useAddress((Address)parent.getItemAtPosition(position));
		}
		
		// Reset search view.
		home.searchTextView.setText("");
		// Clearing the text first means the watcher sees empty input and starts no new lookup.
		home.searchMenuItem.collapseActionView();
		
	}

}
