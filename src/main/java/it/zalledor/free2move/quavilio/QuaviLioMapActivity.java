package it.zalledor.free2move.quavilio;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import app.map.AppState;
import app.map.BaseSearchActivity;
import app.data.MapDataCache;
import app.quavilio.QuaviLioMapFragment;

import it.zalledor.temporealeataf.R;

/**
 * Shows one QuaviLioMapFragment with no list and no search menu setup of its own.
 */
public class QuaviLioMapActivity extends BaseSearchActivity {
 	public QuaviLioMapFragment mapFragment;
 	
	@Override
 	public void updateView() {
		// In dual pane the main column is hidden and the map goes in the details column.
		if (hasTwoPanes) {
			if (findViewById(R.id.main_layout__main) != null) {
				findViewById(R.id.main_layout__main).setVisibility(View.GONE); // hide the span 1 column
			}

			// destroy previous fragment in span 2 column
			if (getSupportFragmentManager().findFragmentById(R.id.main_layout__details) != null) {
	            FragmentTransaction ft=getSupportFragmentManager().beginTransaction();
	            ft.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__details));
	            ft.commit();
	        }
			
			// Create a new Fragment to be placed in the activity layout
	        mapFragment = new QuaviLioMapFragment();
	        // The camera position is reset every time updateView runs, including after
	        // recreation, so the map never resumes from a cached position.
	        MapDataCache cache = MapDataCache.getInstance();
			cache.cameraPosition = null;
	        
		    // Display the fragment in the span 2 column.
		    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		    ft.replace(R.id.main_layout__details, mapFragment);
		    ft.commit();
		} else {
			// destroy previous fragment in span main row
			if (getSupportFragmentManager().findFragmentById(R.id.main_layout__main) != null) {
	            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
	            ft.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__main));
	            ft.commit();
	        }
			
			// Create a new Fragment to be placed in the activity layout
	        mapFragment = new QuaviLioMapFragment();
	        MapDataCache cache = MapDataCache.getInstance();
			cache.cameraPosition = null;
	        
		    // Display the fragment as the main content.
		    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		    ft.replace(R.id.main_layout__main, mapFragment);
		    ft.commit();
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
	        updateView();
		} catch (Exception e) {
			e.getMessage();
			e.printStackTrace();
		}
	}
}
