package app.scheduledevent.map;

import android.location.Address;
import android.view.View;
import android.widget.AdapterView;

import it.zalledor.free2move.scheduledvent.ScheduledEventHome;

public class AddressClickListener implements AdapterView.OnItemClickListener {

    /** The ScheduledEventHome. */
    public final ScheduledEventHome home;

    public AddressClickListener(ScheduledEventHome home) {
        this.home = home;
    }

    /**
     * Every tap sets search state 1 and clears and collapses the search box. Only Address rows are
     * passed on to the home screen.
     */
    @Override
    public void onItemClick(AdapterView<?> l, View v, int position, long id) {

        /** Update the state of the home screen. */
        ScheduledEventHome.setSearchState(home, 1);

        /** When an address is picked, pass it to the home screen. */
        if (l.getItemAtPosition(position) instanceof Address && l.getItemAtPosition(position) != null) {
            Address address = (Address) l.getItemAtPosition(position);
            home.onAddressPicked(address);
        }

        /** Clear the search text and collapse the search action view. */
        home.searchTextView.setText("");
        home.searchMenuItem.collapseActionView();
    }
}
