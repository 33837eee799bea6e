/*
 * Handles a tap on a search suggestion in the sensor home screen. It sets search mode 1, applies
 * the tapped entry only if it is an Address, then clears the search text and collapses the search
 * action view.
 */
package app.quavilio;

import android.location.Address;
import android.view.View;
import android.widget.AdapterView;

import it.zalledor.free2move.quavilio.QuaviLioHome;

public class SensorResultClickListener implements AdapterView.OnItemClickListener {
	public final QuaviLioHome home;
	public SensorResultClickListener(QuaviLioHome home) {
		super();
		this.home = home;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		QuaviLioHome.setSearchMode(home, 1);
		
    	// Entries that are not addresses are skipped, but the search field is still cleared and
    	// collapsed.
    	if (parent.getItemAtPosition(position) instanceof Address && parent.getItemAtPosition(position)!=null)
    		home.useAddress((Address)parent.getItemAtPosition(position));
    	home.searchTextView.setText("");
    	home.searchMenuItem.collapseActionView();
	}
}
