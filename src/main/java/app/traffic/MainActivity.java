/*
 * Shows the traffic map for the current city by placing a new TrafficMapFragment into whichever
 * container the layout provides, after setting up the action bar. In two-pane layouts the map goes
 * into the details container and the main container is hidden; otherwise the map fills the main
 * container. onCreate must set the layout before updateView runs, because updateView looks both
 * containers up by id.
 */
package app.traffic;

import android.os.Bundle;
import android.view.View;

import app.data.MapDataCache;
import app.map.AppState;
import app.map.BaseMapActivity;

import it.zalledor.temporealeataf.R;

public class MainActivity extends BaseMapActivity {
	
	/**
	 * Holds the map fragment most recently created by updateView; each call replaces it with a new
	 * instance.
	 */
	public TrafficMapFragment detailFragment;
	
	@Override
	public void updateView() {

		if (hasTwoPanes) {

			// The main container may be absent from the two-pane layout, so it is only hidden when
			// the lookup finds it.
			if (findViewById(R.id.main_layout__main) != null) {

				findViewById(R.id.main_layout__main)
						.setVisibility(View.GONE);
			}

			if (getSupportFragmentManager().findFragmentById(
					R.id.main_layout__details) != null) {

				androidx.fragment.app.FragmentTransaction ft = getSupportFragmentManager()
						.beginTransaction();

				ft.remove(getSupportFragmentManager()
						.findFragmentById(R.id.main_layout__details));

				ft.commit();
			}

			detailFragment = new TrafficMapFragment();

			// The shared cache's camera position is cleared each time a fresh map fragment is
			// created, so no camera from an earlier map is left in it.
			MapDataCache.getInstance().cameraPosition = null;

			androidx.fragment.app.FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();

			ft.replace(
					R.id.main_layout__details, detailFragment);

			ft.commit();
			
		} else {
			
			// Check to see if we have a list item
			if (getSupportFragmentManager().findFragmentById(
					R.id.main_layout__main) != null) {

				// Remove the existing fragment
				androidx.fragment.app.FragmentTransaction ft = getSupportFragmentManager()
						.beginTransaction();

				ft.remove(getSupportFragmentManager()
						.findFragmentById(R.id.main_layout__main));

				ft.commit();
			}

			detailFragment = new TrafficMapFragment();
			
			MapDataCache.getInstance().cameraPosition = null;

			androidx.fragment.app.FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();

			ft.replace(
					R.id.main_layout__main, detailFragment);

			ft.commit();
		}
	}

	public void setupActionBar() {
		
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		// The title comes from the city currently held in AppState, so that city must be set
		// before this activity is created.
		getSupportActionBar().setTitle(AppState.getInstance(this).getCurrentCity().name);
		getSupportActionBar().setSubtitle(getString(R.string.traffic__title));
		getSupportActionBar().setIcon(R.drawable.traffic);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
				
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// Any exception during creation or the first layout is caught and printed, so the activity
		// stays open instead of crashing.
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
