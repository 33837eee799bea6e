/*
 * Handles a tap in the address suggestion list by selecting the tapped Address on the home screen,
 * then clearing and collapsing the search box.
 */
package app.vms.ui;

import android.location.Address;
import android.view.View;
import android.widget.AdapterView;

import it.zalledor.free2move.vms.VmsHome;

public class AddressItemClickListener implements AdapterView.OnItemClickListener {

	
	public final VmsHome home;


	public AddressItemClickListener(VmsHome home){
		this.home = home;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		VmsHome.setState(home, 1);
		// Only Address rows are selected, but every tap still clears and collapses the search box.
		if((parent.getItemAtPosition(position) instanceof Address) && parent.getItemAtPosition(position) != null){
			home.selectAddress((Address) parent.getItemAtPosition(position) );
		}
		home.searchTextView.setText("");

		home.searchMenuItem.collapseActionView();
	}
}
