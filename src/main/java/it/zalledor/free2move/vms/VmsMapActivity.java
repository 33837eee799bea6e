package it.zalledor.free2move.vms;

import android.os.Bundle;
import android.view.View;

import app.map.AppState;
import app.data.MapDataCache;
import app.vms.ui.VmsMapFragment;
import app.map.BaseSearchActivity;

import androidx.fragment.app.FragmentTransaction;

import it.zalledor.temporealeataf.R;

/**
 * Activity that shows the map of the VMS.
 */
public class VmsMapActivity extends BaseSearchActivity{
	
	/**
	 * This activity rebuilds its map in updateView on every creation, including the first, and
	 * sets no listener on the map.
	 */
	public VmsMapFragment mapFragment;

	
    @Override
    public void updateView() {
    	// depending on the configuration (two-pane or not) restore fragments accordingly
		if (hasTwoPanes) {
	    	// In two-pane mode the main pane is hidden so that only the details pane with the map
	    	// shows. The null check covers layouts without that container.
	    	if (findViewById(R.id.main_layout__main)!=null)
	    		findViewById(R.id.main_layout__main).setVisibility(View.GONE);

			// for a two-pane configuration, set up a map fragment in the two-pane layout
			// first, remove the fragment that is possibly already in the main_layout__details container
			if (getSupportFragmentManager().findFragmentById(R.id.main_layout__details) != null) {
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				transaction.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__details));
				transaction.commit();
			}
	
			// A new map instance is created each time. The stored camera position is then cleared,
			// so the new map starts without one.
			mapFragment = new VmsMapFragment();
			// insert the new instance of the map fragment
			{
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				transaction.replace(R.id.main_layout__details, mapFragment);
				transaction.commit();
			}
			// clear the stored camera position
			MapDataCache.getInstance().cameraPosition = null;
		} else {
			// for phones, a single pane shows the map
			// remove first the fragment possibly already in the main_layout container
			if (getSupportFragmentManager().findFragmentById(R.id.main_layout__main) != null) {
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				transaction.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__main));
				transaction.commit();
			}

			// create the map fragment
			mapFragment = new VmsMapFragment();
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			// Replace current fragment with new map
			transaction.replace(R.id.main_layout__main, mapFragment);
			transaction.commit();

			// clear the stored camera position
			MapDataCache.getInstance().cameraPosition = null;
		}
	}

	/**
	 * Setup the action bar of this activity.
	 */
	public void setupActionBar() {
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		// A null current city throws here. From onCreate this is caught below, leaving the action
		// bar partly set up.
		getSupportActionBar().setTitle(AppState.getInstance(this).getCurrentCity().name);
		getSupportActionBar().setSubtitle(getString(R.string.vms__title));
		getSupportActionBar().setIcon(R.drawable.vms);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	
    /** Called when the activity is first created. */
	@Override
    public void onCreate(Bundle savedInstanceState) {
		// Any exception during setup, including one from super.onCreate, is printed and swallowed.
		// The activity stays open with whatever was built before the failure.
		try {
			super.onCreate(savedInstanceState);
	
			setContentView(R.layout.main_layout);
			setupActionBar();			
			updateView();
		} catch (Exception ex) {
			ex.getMessage();
			ex.printStackTrace();
		}
    }
    
}
