/*
 * Handles a tap on an address-search suggestion: it switches the home screen's search mode, shows
 * the tapped row on the home screen if it is an Address, then clears the search text and collapses
 * the search action view.
 */
package app.map2;

import android.location.Address;
import android.view.View;
import android.widget.AdapterView;

import it.zalledor.free2move.wifi.WiFiHome;

public class AddressClickListener implements AdapterView.OnItemClickListener  {

    public final WiFiHome wifiHome;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        WiFiHome.setSearchMode(this.wifiHome, 1);

        if (parent.getItemAtPosition(position) instanceof Address
                && parent.getItemAtPosition(position) != null) {

            this.wifiHome.showAddress((Address) parent.getItemAtPosition(position));
        }

        // Clearing and collapsing happen on every tap, whatever kind of row was tapped.
        this.wifiHome.searchTextView.setText("");
        this.wifiHome.searchMenuItem.collapseActionView();
    }

    public AddressClickListener(final WiFiHome wifiHome) {
        this.wifiHome = wifiHome;
    }
}
