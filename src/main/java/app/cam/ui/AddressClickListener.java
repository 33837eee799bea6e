package app.cam.ui;

import android.location.Address;
import android.view.View;
import android.widget.AdapterView;

import it.zalledor.free2move.cam.CamHome;

/**
 * Listener class that handles click events on the result list of the search by address lookup.
 */
public class AddressClickListener implements AdapterView.OnItemClickListener
{
	/** Reference to the cam home activity. */
	public final CamHome home;

	/**
	 * Create a new instance.
	 * 
	 * @param home Reference to the cam home activity.
	 */
	public AddressClickListener(final CamHome home){
	    this.home = home;
	}

	@Override
	public void onItemClick(final AdapterView<?> adapter,final View view,final int position,final long id){
	    // Mode 1 is set for every click, whatever the row holds.
	    CamHome.setMode(home,1);


		// Only Address rows are passed to showAddress.
		if ( adapter.getItemAtPosition(position) instanceof Address){
			if ( adapter.getItemAtPosition(position)!=null){
			    home.showAddress((Address)adapter.getItemAtPosition(position));
			}
		}

		// The field is cleared and the search view collapsed for any row clicked.
		home.searchTextView.setText("");
		home.searchMenuItem.collapseActionView();
	}
}
