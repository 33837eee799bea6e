package it.zalledor.free2move.trainstation;

import android.os.Bundle;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import app.map.BaseSearchActivity;
import app.map.AppState;
import app.map.SearchResultsAdapter;
import app.data.GeocodingTask;
import app.data.MapDataCache;
import app.data.PoiListener;
import app.data.ValueListener;
import app.database.PreferredServiceAdapter;
import app.poi.ui.AddressItemClickListener;
import app.poi.ui.AddressTextWatcher;
import app.poi.ui.PoiListFragment;
import app.poi.ui.PoiMapFragment;

import androidx.fragment.app.FragmentTransaction;

import it.zalledor.free2move.business.genericpoi.GenericGeoPOI;
import it.zalledor.temporealeataf.R;
import app.gms.parcel.MapHelper;

/**
 * Train Station main activity
 * Shows the stations as a list or on a map
 */
public class TrainStationHome extends BaseSearchActivity implements PoiListener<GenericGeoPOI>, ValueListener{
	
	/**
	 * viewMode 1 means the map page and 2 the list page. In single-pane mode only the fragment
	 * for that page is created, so the other field keeps its old value or stays null.
	 */
	public PoiListFragment stationList;
	public PoiMapFragment stationMap;

    public SearchResultsAdapter addressAdapter = null;
    public GeocodingTask geocodingTask = null;

    
    
    /**
     * Callback from the map. stationMap must already be set, otherwise this throws
     * NullPointerException. The POI is also written to the shared cache.
     */
    public void onPoiSelected(GenericGeoPOI poi) {
    	stationMap.selectPoi(poi);
    	// store the information in the MapDataCache singleton
    	MapDataCache.getInstance().genericPois.current=poi;
    }

    /**
     * stationList must already be set. The cache is written before the list is asked to update, so
     * the new POI is already stored when selectCheckedItem runs.
     */
    public void showPoi(GenericGeoPOI poi) {
    	// store the information in the MapDataCache singleton
    	MapDataCache.getInstance().genericPois.current=poi;
    	// update the list
    	stationList.selectCheckedItem();
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.setupSearchMenu(menu);

		// When searchTextView is null the search wiring is skipped and only the base menu is built.
		if (searchTextView != null) {			
			// Prepare the adapter for autocomplete suggestions
			if (addressAdapter == null)
				addressAdapter = new SearchResultsAdapter(this, R.layout.ab_autocomplete_item_plus);

			// The adapter is created once and reused each time the menu is rebuilt, for example
			// after dispatchInvalidateOptionsMenu.
			searchTextView.setAdapter(addressAdapter);
			searchTextView.setHint(R.string.park__hint_search);
			searchTextView.addTextChangedListener(new AddressTextWatcher(this));
			searchTextView.setOnItemClickListener(new AddressItemClickListener(this));
		}

		return super.onCreateOptionsMenu(menu);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		// Item 2 shows the map page (viewMode 1) and item 3 the list page (viewMode 2).
		// updateView reads the same numbers, so the two must stay in step.
		case 2:
			// show the map page
			viewMode = 1;
			if (getSupportFragmentManager().findFragmentById(R.id.main_layout__main) != null) {
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				transaction.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__main));
				transaction.commit();
			}

			stationMap = new PoiMapFragment();
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			// Replace table fragment with new fragment
			transaction.replace(R.id.main_layout__main, stationMap);
			transaction.addToBackStack(null);
			transaction.commit();

			// Rebuilds the menu so it matches the page just shown. This runs onCreateOptionsMenu
			// again.
			getSherlock().dispatchInvalidateOptionsMenu();
			break;

		case 3:
			// show the list page
			viewMode = 2;
			if (getSupportFragmentManager().findFragmentById(R.id.main_layout__main) != null) {
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__main));
				ft.commit();
			}

			stationList = new PoiListFragment();
			FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
			// Replace table fragment with new fragment
			tx.replace(R.id.main_layout__main, stationList);
			tx.addToBackStack(null);
			tx.commit();

			getSherlock().dispatchInvalidateOptionsMenu();
			break;

		case 6:
			refresh();
			break;	

		case 9:
			MapHelper.startVoiceRecognition(this);
			break;

		default:
			break;
		}

		// The superclass receives every item, including the ones handled above, and its result is
		// returned.
		return super.onOptionsItemSelected(item);
	}


	@Override
	public void updateView() {
		// Listeners are set only in two-pane mode. Fragments created for a single pane, here or
		// from the menu, get no poiListener from this class.
		if (hasTwoPanes) {
			// for a two-pane configuration, reset both panes
			// first, remove the fragment that is possibly already in the main_layout__main container
			if (getSupportFragmentManager().findFragmentById(R.id.main_layout__main) != null) {
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				transaction.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__main));
				transaction.commit();
			}
	
			stationList = new PoiListFragment();
			// insert the list in the first pane
			{
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				transaction.replace(R.id.main_layout__main, stationList);
				transaction.commit();
			}
	
			// now the second pane
			// remove the fragment that is possibly already in the main_layout__details container
			if (getSupportFragmentManager().findFragmentById(R.id.main_layout__details) != null) {
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				transaction.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__details));
				transaction.commit();
			}
	
			stationMap = new PoiMapFragment();
			stationMap.poiListener = this;
			// insert the map in the second pane
			{
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				transaction.replace(R.id.main_layout__details, stationMap);
				transaction.commit();
			}

			// set the listener of the list
			stationList.poiListener = this;
		} else {
			// for phones, a single pane is used
			// remove first the fragment possibly already in the main_layout container
			if (getSupportFragmentManager().findFragmentById(R.id.main_layout__main) != null) {
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				transaction.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__main));
				transaction.commit();
			}

			// create the fragment relative to the current page
			switch (viewMode) {
			case 1: 
				stationMap = new PoiMapFragment();
				FragmentTransaction transaction1 = getSupportFragmentManager().beginTransaction();
				// Replace table fragment with new fragment
				transaction1.replace(R.id.main_layout__main, stationMap);
				transaction1.commit();
				break;
			case 2: 
				stationList = new PoiListFragment();
				FragmentTransaction transaction2 = getSupportFragmentManager().beginTransaction();
				// Replace table fragment with new fragment
				transaction2.replace(R.id.main_layout__main, stationList);
				transaction2.commit();
				break;
			default:
				break;
			}	
		}
	}
	

	/**
	 * Sets the page (1 map, 2 list) that updateView shows next.
	 */
	public static void setMode(TrainStationHome home, int mode) {
		home.viewMode = mode;
	}

	/**
	 * Setup the action bar of this activity.
	 */
	public void setupActionBar() {
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		// getCurrentCity() must return a city; a null city throws here during onCreate.
		getSupportActionBar().setTitle(AppState.getInstance(this).getCurrentCity().name);
		getSupportActionBar().setSubtitle(getString(R.string.train_station__title));
		getSupportActionBar().setIcon(R.drawable.train_station);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public void onValue(Object value) {
		// value must be a GenericGeoPOI or the cast throws ClassCastException; null passes the
		// cast and reaches showPoi.
		GenericGeoPOI poi=(GenericGeoPOI) value;
		showPoi(poi);
	}
	
	
    /** Called when the activity is first created. */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_layout);
        setupActionBar();
        
        // Only a fresh start clears the cache, records a usage and refreshes. A recreated activity
        // keeps the cache and rebuilds its fragments through updateView.
        if (savedInstanceState == null) {
        	// start with an empty cache
        	MapDataCache.getInstance().clearAll();
        	
        	// record a usage of this service
			PreferredServiceAdapter psa = new PreferredServiceAdapter(this);
			psa.recordUsage(108); 
			
	        refresh();
		} else {
			updateView();
		}
    }
    

	/**
	 * Cancelling here keeps a pending load from finishing after the activity is gone.
	 */
	@Override
	public void onDestroy() {
		// Cancel the task, if active
		if(geocodingTask!=null)
			geocodingTask.cancel(true);

		super.onDestroy();
	}

}
