/*
 * Runs a screen that shows a single SegmentsFragment and a search box in the action bar. On
 * two-pane layouts the fragment goes into the details column and the main column is hidden;
 * otherwise it fills the main column. Each rebuild in updateView first removes the old fragment
 * and clears the shared cached camera position. onCreate clears the shared cache and calls refresh
 * on a fresh start, and calls updateView directly when the activity is recreated. The search box
 * gets a suggestion adapter, a hint and listeners that read and set viewMode through
 * setSearchMode.
 */
package it.zalledor.free2move.welroren;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import app.map.AppState;
import app.map.BaseSearchActivity;
import app.map.SearchResultsAdapter;
import app.data.GeocodingTask;
import app.data.MapDataCache;
import app.welroren.search.SegmentsFragment;
import app.welroren.search.SegmentsResultClickListener;
import app.welroren.search.SegmentsSearchWatcher;

import it.zalledor.temporealeataf.R;
import app.gms.parcel.MapHelper;

public class WelroRenHome extends BaseSearchActivity {
 	public SegmentsFragment mainFragment;
 	public SearchResultsAdapter suggestionAdapter = null;
	public GeocodingTask searchTask = null;
 
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The base result is kept and returned at the end, after the search setup. Removing an id
		// that is not in the menu does nothing.
		boolean res = super.onCreateOptionsMenu(menu);
		menu.removeItem(9);
		menu.removeItem(3);
		super.setupSearchMenu(menu);
		if (searchTextView!=null) {
			// The adapter is created once and kept in the field, so a menu rebuild reuses the same
			// suggestions.
			if (suggestionAdapter==null) {
				suggestionAdapter = new SearchResultsAdapter(WelroRenHome.this, R.layout.ab_autocomplete_item_plus);
			}
			searchTextView.setAdapter(suggestionAdapter);
			searchTextView.setHint(R.string.traffic__hint_search);
			searchTextView.addTextChangedListener(new SegmentsSearchWatcher(this));
			searchTextView.setOnItemClickListener(new SegmentsResultClickListener(this));
		}
		return res;
	}
	
	@Override
 	public void updateView() {
		// In two-pane mode only the details column holds content.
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
	        mainFragment = new SegmentsFragment();
	        // The camera position is cleared on every rebuild, including after recreation, so the
	        // new fragment never resumes from a cached position.
	        MapDataCache cache = MapDataCache.getInstance();
			cache.cameraPosition = null;
	        
		    // Display the fragment in the span 2 column.
		    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		    ft.replace(R.id.main_layout__details, mainFragment);
		    ft.commit();
		} else {
			// destroy previous fragment in span 1 column
			if (getSupportFragmentManager().findFragmentById(R.id.main_layout__main) != null) {
	            FragmentTransaction ft=getSupportFragmentManager().beginTransaction();
	            ft.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__main));
	            ft.commit();
	        }
			
			// Create a new Fragment to be placed in the activity layout
			mainFragment = new SegmentsFragment();
	        // The same reset applies in single pane.
	        MapDataCache cache = MapDataCache.getInstance();
			cache.cameraPosition = null;

	        // Display the fragment as the main content.
		    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		    ft.replace(R.id.main_layout__main, mainFragment);
		    ft.commit();
		}
	}
	
	public void setupActionBar() {
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		AppState appState = AppState.getInstance(this);
		getSupportActionBar().setTitle(appState.getCurrentCity().name);
		getSupportActionBar().setSubtitle(getString(R.string.traffic_segments__title));
		getSupportActionBar().setIcon(R.drawable.traffic_segments);		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	// Lets the search listeners update the view state.
	public static int setSearchMode(WelroRenHome home, int viewState) {
		home.viewMode = viewState;
		return viewState;
	}
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.main_layout);	
	        setupActionBar();
	        // A null bundle means a fresh start, so stale cached data is dropped before loading
	        // again.
	        if (savedInstanceState == null) {
	        	MapDataCache cache = MapDataCache.getInstance();
				cache.clearAll();
				refresh();
	        } else {
	        	updateView();
	        }
		} catch (Exception e) {
			e.getMessage();
			e.printStackTrace();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any other id, such as one the base class handles, just goes on to the superclass call.
		switch (item.getItemId()) {
			case 6:
				refresh();
				break;
			case 9:
				MapHelper.startVoiceRecognition(this);
				break;
		}
		return super.onOptionsItemSelected(item);
	}

}
