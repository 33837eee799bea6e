/*
 * Runs the pollution screen, which holds a list of stations and a map of them as fragments. With
 * two panes, both are shown and each gets this activity as its listener; with one pane, viewMode
 * picks the map (1) or the list (2). The selected station is a GenericGeoPOI kept in
 * MapDataCache's poiNearby.current. onPoiSelected moves the map to it, and updateSelectedPoi, also
 * reached through onValue, highlights it in the list. A fresh start clears the caches, records
 * usage and loads content, while a restore only rebuilds the fragments.
 */
package it.zalledor.free2move.pollution;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import app.map.AppState;
import app.map.BaseSearchActivity;
import app.map.SearchResultsAdapter;
import app.data.GeocodingTask;
import app.data.MapDataCache;
import app.data.PoiListener;
import app.data.ValueListener;
import app.database.PreferredServiceAdapter;
import app.pollution.AddressItemClickListener;
import app.pollution.AddressTextWatcher;
import app.pollution.PollutionListFragment;
import app.pollution.PollutionMapFragment;

import it.zalledor.free2move.business.genericpoi.GenericGeoPOI;
import it.zalledor.temporealeataf.R;
import app.gms.parcel.MapHelper;

public class PollutionHome extends BaseSearchActivity
        implements PoiListener<GenericGeoPOI>, ValueListener {

    /**
     * Fragment displaying a list of pollution datasource stations
     */
    public PollutionListFragment pollutionListFragment;

    /**
     * Fragment displaying the selected pollution datasource station on a map
     */
    public PollutionMapFragment pollutionMapFragment;

    /**
     * Adapter for suggesting addresses based on partial user input
     */
    public SearchResultsAdapter suggestionAdapter = null;

    /**
     * Running address lookup, if any; onDestroy cancels it.
     */
    public GeocodingTask geocodingTask = null;


    public void onPoiSelected(GenericGeoPOI poi) {
        // Records the station before moving the map to it; pollutionMapFragment must already be
        // set.
        MapDataCache.getInstance().poiNearby.current = poi;
        pollutionMapFragment.selectPoi(poi);
    }

    public void updateSelectedPoi(GenericGeoPOI poi) {
        // Writes the cache before asking the list to highlight, the same order ParkHome uses
        // before scrolling.
        MapDataCache.getInstance().poiNearby.current = poi;
        pollutionListFragment.highlightSelected();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The base class adds the search items. The field setup runs only if searchTextView
        // exists, and the adapter is built once and reused on later menu rebuilds.
        super.addSearchMenuItems(menu);

        if (searchTextView != null) {
            if (suggestionAdapter == null)
                suggestionAdapter = new SearchResultsAdapter(this,
                        R.layout.ab_autocomplete_item_plus);

            searchTextView.setAdapter(suggestionAdapter);
            searchTextView.setHint(R.string.pollution__hint_search);
            // Typing and picking a suggestion are both handed to helper classes that receive this
            // activity.
            searchTextView.addTextChangedListener(new AddressTextWatcher(this));
            searchTextView.setOnItemClickListener(new AddressItemClickListener(this));
        }


        // Unlike ParkHome, no feedback item is added here.
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Item 2 switches to the map (mode 1), item 3 to the list (mode 2) and item 6 reloads. Unlike
     * ParkHome, switching modes leaves poiNearby.current as it is.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        FragmentTransaction transaction;

        switch (item.getItemId()) {
            case 2:
                // viewMode tells updateView which single fragment to build in one-pane layouts.
                // The new map goes on the back stack, so Back returns to the previous view.
                viewMode = 1;
                if (getSupportFragmentManager().findFragmentById(R.id.main_layout__main) != null) {
                    transaction = getSupportFragmentManager().beginTransaction();
                    transaction.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__main));
                    transaction.commit();
                }
                pollutionMapFragment = new PollutionMapFragment();
                transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.main_layout__main, pollutionMapFragment);
                transaction.addToBackStack(null);
                transaction.commit();
                // Rebuilds the action bar menu for the new view.
                getSherlock().dispatchInvalidateOptionsMenu();
                break;

            case 3:
                // Same steps as item 2, but for the list fragment and mode 2.
                viewMode = 2;
                if (getSupportFragmentManager().findFragmentById(R.id.main_layout__main) != null) {
                    transaction = getSupportFragmentManager().beginTransaction();
                    transaction.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__main));
                    transaction.commit();
                }
                pollutionListFragment = new PollutionListFragment();
                transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.main_layout__main, pollutionListFragment);
                transaction.addToBackStack(null);
                transaction.commit();
                getSherlock().dispatchInvalidateOptionsMenu();
                break;

            case 9:
                // Item 9 starts voice recognition, and every item then also reaches the superclass
                // below.
                MapHelper.startVoiceRecognition(this);
                break;

            case 6:
                loadContent();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void updateView() {
        FragmentTransaction transaction;

        // With two panes, the list goes into the main container and the map into details. The map
        // gets this activity as selectionListener and the list gets it as listener.
        if (hasTwoPanes) {
            if (getSupportFragmentManager().findFragmentById(R.id.main_layout__main) != null) {
                transaction = getSupportFragmentManager().beginTransaction();
                transaction.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__main));
                transaction.commit();
            }
            pollutionListFragment = new PollutionListFragment();
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.main_layout__main, pollutionListFragment);
            transaction.commit();

            if (getSupportFragmentManager().findFragmentById(R.id.main_layout__details) != null) {
                transaction = getSupportFragmentManager().beginTransaction();
                transaction.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__details));
                transaction.commit();
            }
            pollutionMapFragment = new PollutionMapFragment();
            pollutionMapFragment.selectionListener = this;
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.main_layout__details, pollutionMapFragment);
            transaction.commit();
            pollutionListFragment.listener = this;
        } else {
            // With one pane, the main container is emptied and then filled according to viewMode.
            // A value other than 1 or 2 leaves it empty, and no listeners are set on this path.
            if (getSupportFragmentManager().findFragmentById(R.id.main_layout__main) != null) {
                transaction = getSupportFragmentManager().beginTransaction();
                transaction.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__main));
                transaction.commit();
            }
            switch (viewMode) {
                case 1:
                    pollutionMapFragment = new PollutionMapFragment();
                    transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.main_layout__main, pollutionMapFragment);
                    transaction.commit();
                    break;
                case 2:
                    pollutionListFragment = new PollutionListFragment();
                    transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.main_layout__main, pollutionListFragment);
                    transaction.commit();
                    break;
            }
        }
    }

    /**
     * Titles the bar with the current city name and the pollution subtitle, and turns on the up
     * button.
     */
    public void setupActionBar() {
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(
                AppState.getInstance(this).getCurrentCity().name);
        getSupportActionBar().setSubtitle(getString(R.string.pollution__title));
        getSupportActionBar().setIcon(R.drawable.pollution);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_layout);
        setupActionBar();
        // A null bundle means a fresh start: the caches are cleared, usage is recorded with id 140
        // and content is loaded. On a restore, only the fragments are rebuilt.
        if (savedInstanceState == null) {
            // Reset the caches
            MapDataCache.getInstance().clearAll();
            // Update the history of used services
            new PreferredServiceAdapter(this).recordUsage(140);
            loadContent();
        } else
            updateView();
    }

    @Override
    public void onDestroy() {
        // The geocoding task is the only task this class holds, and it is cancelled before the
        // base teardown.
        if (geocodingTask != null)
            geocodingTask.cancel(true);

        super.onDestroy();
    }

    public static int setSearchMode(PollutionHome object, int mode) {
        // Sets viewMode on the given instance and returns the same value, so setSearchMode(home,
        // 2) returns 2. It does not rebuild the view by itself.
        object.viewMode = mode;
        return mode;
    }

    @Override
    public void onValue(Object item) {
        // The item must be a GenericGeoPOI, or the cast throws. The station is then highlighted in
        // the list through updateSelectedPoi.
        GenericGeoPOI poi = (GenericGeoPOI) item;
        updateSelectedPoi(poi);
    }
}
