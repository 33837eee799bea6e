/*
 * Handles a tap on a search suggestion in ParkHome. A Park replaces the cached park result with a
 * one-item list, becomes the current park and opens a ParkDetailDialog. An Address goes to
 * ParkHome.handleAddress. In every case the search text is then cleared and the search action view
 * is collapsed.
 */
package app.park.ui;

import android.location.Address;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;

import app.data.MapDataCache;

import it.zalledor.free2move.Home;
import it.zalledor.free2move.business.park.Park;
import it.zalledor.free2move.park.ParkHome;

import java.util.ArrayList;

public class ParkSuggestionClickListener implements AdapterView.OnItemClickListener {

	public final ParkHome home;

	public ParkSuggestionClickListener(ParkHome home) {
		this.home = home;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		if (parent.getItemAtPosition(pos) instanceof Park) {
			final ArrayList<Park> parks = new ArrayList<Park>();
			parks.add((Park) parent.getItemAtPosition(pos));
			// The cached result becomes the pair (1, [park]), and the camera position is reset to
			// null.
			MapDataCache.getInstance().parks.setResult(
					new Pair<Integer, ArrayList<Park>>(1, parks));
			MapDataCache.getInstance().parks.current = (Park) parent
					.getItemAtPosition(pos);
			MapDataCache.getInstance().cameraPosition = null;
			Park park = (Park) parent.getItemAtPosition(pos);
			MapDataCache.getInstance().cameraPosition = null;
			ParkDetailDialog dialog = new ParkDetailDialog();
			Bundle args = new Bundle();
			MapDataCache.getInstance().parks.current = park;
			// The dialog receives Home's class name under CALLING_ACTIVITY.
			args.putString("CALLING_ACTIVITY", Home.class.getName());
			dialog.setArguments(args);
			dialog.show(home.getSupportFragmentManager(), "dialog");
		} else if (parent.getItemAtPosition(pos) instanceof Address
				&& parent.getItemAtPosition(pos) != null) {
			ParkHome.handleAddress(home,(Address) parent.getItemAtPosition(pos));
		}

		// Runs for every tapped item, including one that is neither a Park nor an Address.
		ParkHome.getSearchView(home).setText("");
		home.searchMenuItem.collapseActionView();
	}
}
