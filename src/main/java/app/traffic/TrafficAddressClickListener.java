package app.traffic;

import android.location.Address;
import android.view.View;
import android.widget.AdapterView;

import it.zalledor.free2move.traffic.TrafficHome;

/**
 * A {@link AdapterView.OnItemClickListener} that handles the choice of an address
 * among the search box suggestions.
 */
public class TrafficAddressClickListener implements AdapterView.OnItemClickListener {

    /** The Activity that instantiates this listener. */
    public final TrafficHome activity;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The mode is set on every click, even when the item turns out not to be an address.
        TrafficHome.setMode(this.activity,1);
        // need to check it's an address, not a place
        if (parent.getItemAtPosition(position) instanceof Address && (parent.getItemAtPosition(position) != null)) {
            this.activity.showAddress((Address) parent.getItemAtPosition(position));
        }

        // cleanup the search box
        this.activity.searchTextView.setText("");
        this.activity.searchMenuItem.collapseActionView();
    }

    /**
     * Creates the listener for suggestions.
     * 
     * @param activity The activity that instantiates this listener.
     */
    public TrafficAddressClickListener(TrafficHome activity) {
        this.activity = activity;
    }
}
