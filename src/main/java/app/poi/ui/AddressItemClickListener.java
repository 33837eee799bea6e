/*
 * Handles a tap on the address suggestion list. It switches the home screen to mode 1 and passes
 * the tapped row to selectAddress only when that row is an Address. It then empties the search
 * field and collapses the search action view whatever the row was.
 */
package app.poi.ui;

import android.location.Address;
import android.view.View;
import android.widget.AdapterView;

import it.zalledor.free2move.trainstation.TrainStationHome;

public class AddressItemClickListener implements AdapterView.OnItemClickListener {

	public final TrainStationHome home;

	public AddressItemClickListener(TrainStationHome home) {
		this.home = home;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {

		TrainStationHome.setMode(home, 1);

		if (parent.getItemAtPosition(position)instanceof Address &&
				parent.getItemAtPosition(position)!=null) {
			home.selectAddress((Address)parent.getItemAtPosition(position));
		}

		home.searchTextView.setText("");
		home.searchMenuItem.collapseActionView();
	}

}
