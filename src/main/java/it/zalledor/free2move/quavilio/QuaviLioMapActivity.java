package it.zalledor.free2move.quavilio;

import android.os.Bundle;
import android.view.View;

import b.i.a.n;

import app.core.base.AppState;
import app.core.base.BaseSearchActivity;
import app.data.MapDataCache;
import app.quavilio.QuaviLioMapFragment;

import it.zalledor.temporealeataf.R;

/**
 * Shows one QuaviLioMapFragment with no list and no search menu setup of its own.
 */
public class QuaviLioMapActivity extends BaseSearchActivity {
 	public QuaviLioMapFragment mapFragment;
 	
	@Override
 	public void setupFragments() {
		// In dual pane the main column is hidden and the map goes in the details column.
		if (dualPane) {
			if (findViewById(R.id.main_layout__main) != null) {
				findViewById(R.id.main_layout__main).setVisibility(View.GONE); // hide the span 1 column
			}

			// destroy previous fragment in span 2 column
			if (getSupportFragmentManager().a(R.id.main_layout__details) != null) {
	            n ft=getSupportFragmentManager().a();
	            ft.a(getSupportFragmentManager().a(R.id.main_layout__details));
	            ft.a();
	        }
			
			// Create a new Fragment to be placed in the activity layout
	        mapFragment = new QuaviLioMapFragment();
	        // The camera position is reset every time setupFragments runs, including after
	        // recreation, so the map never resumes from a cached position.
	        MapDataCache cache = MapDataCache.getInstance();
			cache.cameraPosition = null;
	        
		    // Display the fragment in the span 2 column.
		    n ft = getSupportFragmentManager().a();
		    ft.a(R.id.main_layout__details, mapFragment);
		    ft.a();
		} else {
			// destroy previous fragment in span main row
			if (getSupportFragmentManager().a(R.id.main_layout__main) != null) {
	            n ft = getSupportFragmentManager().a();
	            ft.a(getSupportFragmentManager().a(R.id.main_layout__main));
	            ft.a();
	        }
			
			// Create a new Fragment to be placed in the activity layout
	        mapFragment = new QuaviLioMapFragment();
	        MapDataCache cache = MapDataCache.getInstance();
			cache.cameraPosition = null;
	        
		    // Display the fragment as the main content.
		    n ft = getSupportFragmentManager().a();
		    ft.a(R.id.main_layout__main, mapFragment);
		    ft.a();
		}
	}
	
	public void setupActionBar() {
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		AppState appState = AppState.getInstance(this);
		getSupportActionBar().setTitle(appState.getCurrentCity().name);
		getSupportActionBar().setSubtitle(getString(R.string.traffic_sensor__title));
		getSupportActionBar().setIcon(R.drawable.traffic_sensor);		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Exceptions during creation are printed and swallowed.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.main_layout);	
	        setupActionBar();
	        // Fragments are rebuilt on every create, whether or not there is saved state, and the
	        // shared cache is never cleared here.
	        setupFragments();
		} catch (Exception e) {
			e.getMessage();
			e.printStackTrace();
		}
	}
}
