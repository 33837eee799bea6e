/*
 * Handles clicks on the search result list, which holds both Park and Address entries. A park
 * click replaces the cached parkFavorites result with a one-park result and makes that park
 * current. It then clears the cached camera position and opens the details dialog, passing the
 * Home class name as the calling activity. An address click passes the address to
 * WelbeViaHome.selectAddress. After either kind of click, the search box is cleared and the search
 * menu item is collapsed.
 */
package app.welbevia;

import android.location.Address;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;

import app.data.MapDataCache;

import it.zalledor.free2move.Home;
import it.zalledor.free2move.welbevia.WelbeViaHome;
import it.zalledor.free2move.business.park.Park;

import java.util.ArrayList;

public class ResultClickListener implements AdapterView.OnItemClickListener {
	
    /**
     * Activity supplying the fragment manager, the search box and the search menu item.
     */
    public final WelbeViaHome home;
	
	public ResultClickListener(final WelbeViaHome home) {
        this.home = home;
    }

	@SuppressWarnings({"unchecked", "rawtypes"})
	@Override
    public void onItemClick(final AdapterView<?> parent, final View view,
            final int position, final long id) {
	    
	    if (parent.getItemAtPosition(position) instanceof Park) {
            // put search results in parkFavorites
            final ArrayList<Park> parks = new ArrayList<Park>();
            parks.add((Park)parent.getItemAtPosition(position));
            // A count of 1 matches the single park, so the cached result has the same shape as a
            // one-park page.
            MapDataCache.getInstance().parkFavorites.setResult(new Pair(
                    Integer.valueOf(1), parks));
            MapDataCache.getInstance().parkFavorites.current =
                (Park)parent.getItemAtPosition(position);
            MapDataCache.getInstance().cameraPosition = null;
            
            final Park park = (Park)parent.getItemAtPosition(position);
            MapDataCache.getInstance().cameraPosition = null;
            
            final WelbeViaDetailsFragment newFragment =
                new WelbeViaDetailsFragment();
            final Bundle bundle = new Bundle();
            MapDataCache.getInstance().parkFavorites.current = park;
            // Sets the calling activity argument to Home's class name, not the WelbeViaHome that
            // shows the dialog.
            bundle.putString("CALLING_ACTIVITY", Home.class.getName());
            newFragment.setArguments(bundle);

            newFragment.show(this.home.getSupportFragmentManager(), "dialog");
        }
        else if (parent.getItemAtPosition(position) instanceof Address) {
            // The null check is satisfied by any item that passed the instanceof test above it.
            if (parent.getItemAtPosition(position) != null) {
                WelbeViaHome.selectAddress(this.home,
                        (Address)parent.getItemAtPosition(position));
            }
        }
	    
		// Runs after every click, whatever the item type, so the search ends once a result is
		// chosen.
		WelbeViaHome.getSearchBox(this.home).setText("");

        this.home.searchMenuItem.collapseActionView();
    }
}
