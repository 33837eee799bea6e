/*
 * Shows scheduled events on a map fragment and a list fragment, and keeps the selected event in
 * the shared MapDataCache. The options menu switches the single-pane view between map and list by
 * setting viewMode and swapping the fragment in main_layout__main. After recreation,
 * restoreFragments rebuilds the panes from hasTwoPanes and viewMode. In two pane both fragments
 * get this activity as selectionListener: onPoiSelected moves the map to an event, while onValue
 * and selectEventAndRefresh highlight it in the list, and each stores it as
 * scheduledEvents.current. A fresh start clears the cache before the first screen is shown.
 */
package it.zalledor.free2move.scheduledvent;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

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
import app.gms.parcel.MapHelper;
import app.scheduledevent.map.AddressClickListener;
import app.scheduledevent.map.AddressSearchWatcher;
import app.scheduledevent.map.ScheduledEventListFragment;
import app.scheduledevent.map.ScheduledEventMapFragment;

import it.zalledor.free2move.business.scheduledevent.ScheduledEvent;
import it.zalledor.temporealeataf.R;

/**
 * Hosts scheduled events as a map and a list. In single pane, one of them fills main_layout__main,
 * chosen by viewMode (1 map, 2 list). In two pane, the list sits in main and the map in
 * details.
 */
public class ScheduledEventHome extends BaseSearchActivity implements PoiListener<ScheduledEvent>, ValueListener {
	
	/**
	 * Created on the first onCreateOptionsMenu call, so every later rebuild of the menu attaches
	 * this same adapter instance.
	 */
	public SearchResultsAdapter suggestionAdapter = null;
	public GeocodingTask addressTask = null;
    /**
     * Null until the menu or restoreFragments creates one, and onPoiSelected needs it to be
     * non-null.
     */
    public ScheduledEventMapFragment detailFragment;
    /**
     * Null until the menu or restoreFragments creates one, and selectEventAndRefresh needs it to
     * be non-null.
     */
    public ScheduledEventListFragment listFragment;
	
	@Override
	public void onDestroy(){
		if (addressTask != null)
			addressTask.cancel(true);
	    super.onDestroy();
	}

	public void onPoiSelected(ScheduledEvent poi){
		detailFragment.showEvent(poi);
        MapDataCache.getInstance().scheduledEvents.current =poi;
	}

	public void selectEventAndRefresh(ScheduledEvent poi){
        MapDataCache.getInstance().scheduledEvents.current=poi;
        // The cache is set before this call because highlightSelectedEvent is given no event.
        listFragment.highlightSelectedEvent();
	}

	/**
	 * Sets up the autocomplete search field in the action bar
	 * 
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		
		super.addSearchInputMenu(menu);

		// Search wiring is skipped when addSearchInputMenu left searchTextView null.
		if (searchTextView != null){
			// Built only once; the later rebuilds after dispatchInvalidateOptionsMenu reuse it.
			if (suggestionAdapter == null)
				suggestionAdapter = new SearchResultsAdapter(this, R.layout.ab_autocomplete_item_plus);
		
			searchTextView.setAdapter(suggestionAdapter);
			searchTextView.setHint(R.string.scheduled_event__hint_search);
			searchTextView.addTextChangedListener(new AddressSearchWatcher(this));
			searchTextView.setOnItemClickListener(new AddressClickListener(this));
		}
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Toggles between map and list views and handles the home and voice search items
	 */
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
	    // Item ids are the raw numbers 2, 3, 6 and 9, and every branch, handled or not, still
	    // passes the item to the base class.
	    switch (item.getItemId()){
        
	    	case 2:
	    		viewMode = 1;
		    	// The old fragment is removed in its own transaction, which is not on the back
		    	// stack; only the following add is.
		    	if (getSupportFragmentManager().findFragmentById(R.id.main_layout__main) != null){
		            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		            t.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__main));
		            t.commit();
		    	}
	    		
	    		// The field now holds a fresh map fragment, so onPoiSelected targets it, but its
	    		// selectionListener is not set here.
	    		detailFragment = new ScheduledEventMapFragment();
	            FragmentTransaction t1 = getSupportFragmentManager().beginTransaction();
	            t1.add(R.id.main_layout__main, detailFragment);
	            t1.addToBackStack(null);
	            t1.commit();
	
	            // Rebuilds the menu so that onCreateOptionsMenu runs again for the new view mode.
	            getSherlock().dispatchInvalidateOptionsMenu();
	
		        return super.onOptionsItemSelected(item);
	
	    	case 3:
	    		viewMode = 2;
		    	if (getSupportFragmentManager().findFragmentById(R.id.main_layout__main) != null){
		            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		            t.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__main));
		            t.commit();
		    	}
	    		
	    		// The field now holds this new list, which selectEventAndRefresh will highlight.
	    		listFragment = new ScheduledEventListFragment();
	            FragmentTransaction t2 = getSupportFragmentManager().beginTransaction();
	            t2.add(R.id.main_layout__main, listFragment);
	            t2.addToBackStack(null);
	            t2.commit();
	
	            getSherlock().dispatchInvalidateOptionsMenu();
	
		        return super.onOptionsItemSelected(item);

            case 6:
                showInitialScreen();
                return super.onOptionsItemSelected(item);

		    case 9:
		    	MapHelper.startVoiceRecognition(this);
			    return super.onOptionsItemSelected(item);
		    	
	    	default:
	    		return super.onOptionsItemSelected(item);
        }
    }
    
    /**
     * Recreates the list and map fragments for the current layout
     */
    @Override
    public void restoreFragments() {

    	// Each container's current fragment is removed before the new one is added, so each
    	// container holds only the new instance.
    	if (hasTwoPanes){
	        /**
	         * Add the Scheduled Event List Fragment
	         */
	    	if (getSupportFragmentManager().findFragmentById(R.id.main_layout__main) != null){
	            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
	            t.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__main));
	            t.commit();
	    	}
	
	    	listFragment = new ScheduledEventListFragment();
            FragmentTransaction t0 = getSupportFragmentManager().beginTransaction();
            t0.add(R.id.main_layout__main, listFragment);
            t0.commit();
        	
	    	if (getSupportFragmentManager().findFragmentById(R.id.main_layout__details) != null){
	            FragmentTransaction t1 = getSupportFragmentManager().beginTransaction();
	            t1.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__details));
	            t1.commit();
	    	}
	
	    	detailFragment = new ScheduledEventMapFragment();
	    	// The listeners are set after commit, which runs asynchronously, so the fragments get
	    	// this activity before they are attached.
	    	detailFragment.selectionListener = this;
	        FragmentTransaction t2 = getSupportFragmentManager().beginTransaction();
	        t2.add(R.id.main_layout__details, detailFragment);
	        t2.commit();

	        /**
	         * Registers this activity as selection listener of the list
	         */
	        listFragment.selectionListener = this;
    	}
    	
    	else{
	    	if (getSupportFragmentManager().findFragmentById(R.id.main_layout__main) != null){
		            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		            t.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__main));
		            t.commit();
		 	}
			// With viewMode neither 1 nor 2, nothing is added and main stays empty.
			switch (viewMode)
			{
			// In single pane only one fragment is created, and it gets no selectionListener.
			case 1:
				detailFragment = new ScheduledEventMapFragment();
		        FragmentTransaction t1 = getSupportFragmentManager().beginTransaction();
		        t1.add(R.id.main_layout__main, detailFragment);
		        t1.commit();
		        break;
		        
			case 2:
				listFragment = new ScheduledEventListFragment();
		        FragmentTransaction t2 = getSupportFragmentManager().beginTransaction();
		        t2.add(R.id.main_layout__main, listFragment);
		        t2.commit();
		        break;
		        
			default:
			    return;
			}
    	}

    }
    
    /**
     * Sets the view mode (1 map, 2 list) that restoreFragments shows next.
     */
    public static void setSearchState(ScheduledEventHome home, int mode) {
        home.viewMode = mode;
    }

    /**
     * Adds custom title to ActionBar
     * 
     */
    public void setupActionBar(){
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        // The title is the current city's name, so AppState must already have a current city.
        getSupportActionBar().setTitle(AppState.getInstance(this).getCurrentCity().name);
        getSupportActionBar().setSubtitle(getString(R.string.scheduled_event__title));
        getSupportActionBar().setIcon(R.drawable.scheduled_event);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

	@Override
	public void onValue(Object arg0) {
		// The value is cast to ScheduledEvent, so any other type throws ClassCastException.
		selectEventAndRefresh((ScheduledEvent)arg0);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        setContentView(R.layout.main_layout);

        setupActionBar();
        
        /**
         * Initialize
         */
        if (savedInstanceState == null) {
        	
        	// Drops any event left as current from an earlier visit before the first screen is
        	// built.
        	MapDataCache.getInstance().clearAll();

            // Add usage record
            PreferredServiceAdapter prefs = new PreferredServiceAdapter(this);
            prefs.recordUsage(256);

            showInitialScreen();

        }
        else {
        	// After recreation the fragment manager has restored the old fragments, and
        	// restoreFragments swaps them for new instances held in the fields.
        	this.restoreFragments();
        }
		
	}
 }
