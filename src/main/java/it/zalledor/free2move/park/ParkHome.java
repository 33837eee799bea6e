/*
 * Runs the park screen, which shows a park list and a park map as fragments. When hasTwoPanes is
 * set, both are shown side by side; otherwise viewMode picks one at a time, 1 for the map and 2
 * for the list. The selected park is kept in MapDataCache's parks.current, which onPoiSelected,
 * updateSelectedPoi and the view switches write. onPoiSelected moves the map to a park, while
 * onValue and updateSelectedPoi move the list to it, so both fragments can be kept on the same
 * park. A fresh start clears the caches and calls loadContent, while a restored one only rebuilds
 * the fragments through updateView.
 */
package it.zalledor.free2move.park;

import android.app.ProgressDialog;
import android.location.Address;
import android.os.Bundle;
import android.widget.AutoCompleteTextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import app.map.AppState;
import app.map.ListScreenBase;
import app.map.SearchResultsAdapter;
import app.map.VoiceSearchActivity;
import app.data.BooleanListener;
import app.data.GeocodingTask;
import app.data.MapDataCache;
import app.data.PoiListener;
import app.data.ValueListener;
import app.park.tasks.ParkListRequest;
import app.database.PreferredServiceAdapter;
import app.park.ui.ParkListFragment;
import app.park.ui.ParkMapFragment;
import app.park.ui.ParkSearchWatcher;
import app.park.ui.ParkSuggestionClickListener;

import it.zalledor.free2move.business.park.Park;
import it.zalledor.temporealeataf.R;

/**
 * The home of the park service
 */

public class ParkHome extends VoiceSearchActivity implements PoiListener<Park>,
        ValueListener, BooleanListener {

    /**
     * Fragment displaying a list of parks
     */
    public ParkListFragment parkListFragment;

    /**
     * Fragment displaying the selected park on a map
     */
    public ParkMapFragment parkDetailFragment;

    /**
     * Progress dialog; onDestroy dismisses it if it is still showing, so it does not outlive the
     * activity.
     */
    public ProgressDialog progressDialog = null;

    /**
     * Adapter for suggesting addresses based on partial user input
     */
    public SearchResultsAdapter searchAdapter = null;

    /**
     * Running address lookup, if any; onDestroy cancels it.
     */
    public GeocodingTask addressTask = null;

    /**
     * Running park list request, if any; onDestroy cancels it.
     */
    public ParkListRequest parkTask = null;

    /**
     * Moves the map fragment to the park and records it as the current one. It expects
     * parkDetailFragment to be set, as it is after updateView or menu item 2.
     */
    public void onPoiSelected(Park park) {
        parkDetailFragment.selectPark(park);
        MapDataCache.getInstance().parks.current = park;
    }

    /**
     * The cache is written before scrolling, so anything that reads parks.current during
     * scrollToSelected sees the new park.
     */
    public void updateSelectedPoi(Park park) {
        MapDataCache.getInstance().parks.current = park;
        parkListFragment.scrollToSelected();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The base class adds the search items and may create searchTextView; the setup below runs
        // only when that field exists.
        super.addSearchMenuItems(menu);

        if (searchTextView != null) {
            // The adapter is created once and reused each time the menu is rebuilt, for example
            // after dispatchInvalidateOptionsMenu.
            if (searchAdapter == null)
                searchAdapter = new SearchResultsAdapter(this,
                        R.layout.ab_autocomplete_item_plus);

            searchTextView.setAdapter(searchAdapter);
            searchTextView.setHint(R.string.park__hint_search);
            searchTextView.addTextChangedListener(new ParkSearchWatcher(this));
            // Typing and picking a suggestion are both handed to helper classes that receive this
            // activity.
            searchTextView.setOnItemClickListener(new ParkSuggestionClickListener(
                    this));
        }

        // The feedback item appears only when the current city offers a service under the
        // QoSFeedback key.
        if (AppState.getInstance(this).getCurrentCity()
                .getService("QoSFeedback") != null)
            super.addFeedbackMenuItem(menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        FragmentTransaction transaction;
        // Every item, whether handled here or not, also goes on to the superclass at the end.
        switch (item.getItemId()) {

            case 2:
                // viewMode tells updateView which single fragment to build in one-pane layouts.
                viewMode = 1;
                // Any fragment already in the main container is removed in its own transaction
                // before a new one is put in with replace.
                if (getSupportFragmentManager().findFragmentById(R.id.main_layout__main) != null) {
                    transaction = getSupportFragmentManager().beginTransaction();
                    transaction.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__main));
                    transaction.commit();
                }
                parkDetailFragment = new ParkMapFragment();
                transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.main_layout__main, parkDetailFragment);
                // The change goes on the back stack, so Back returns to the previous view.
                transaction.addToBackStack(null);
                transaction.commit();
                // Rebuilds the action bar menu for the new view.
                getSherlock().dispatchInvalidateOptionsMenu();
                // remove selected object
                MapDataCache.getInstance().parks.current = null;
                break;

            case 3:
                // Same steps as item 2, but for the list fragment and mode 2.
                viewMode = 2;
                if (getSupportFragmentManager().findFragmentById(R.id.main_layout__main) != null) {
                    transaction = getSupportFragmentManager().beginTransaction();
                    transaction.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__main));
                    transaction.commit();
                }
                parkListFragment = new ParkListFragment();
                transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.main_layout__main, parkListFragment);
                transaction.addToBackStack(null);
                transaction.commit();
                getSherlock().dispatchInvalidateOptionsMenu();
                // remove selected object
                MapDataCache.getInstance().parks.current = null;
                break;
            case 6:
                // Item 6 calls loadContent, the same call a fresh onCreate makes.
                loadContent();
                break;
            case 9:
                // Item 9 starts voice recognition with this activity as the caller.
                app.gms.parcel.MapHelper.startVoiceRecognition(this);
                break;
            case 13:
                // Item 13 opens a ListScreenBase dialog tagged with its class name, with this
                // activity as its listener and CALLING_ACTIVITY set to ParkQoS.
                ListScreenBase dialog = new ListScreenBase();
                dialog.show(getSupportFragmentManager(),
                        ListScreenBase.class.getName());
                dialog.listener = this;
                Bundle args = new Bundle();
                args.putString("CALLING_ACTIVITY", "ParkQoS");
                dialog.setArguments(args);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void updateView() {
        FragmentTransaction transaction;

        // With two panes, the list goes into the main container and the map into details, and both
        // get this activity as parkSelectionListener.
        if (hasTwoPanes) {
            if (getSupportFragmentManager().findFragmentById(R.id.main_layout__main) != null) {
                transaction = getSupportFragmentManager().beginTransaction();
                transaction.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__main));
                transaction.commit();
            }
            parkListFragment = new ParkListFragment();
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.main_layout__main, parkListFragment);
            transaction.commit();

            if (getSupportFragmentManager().findFragmentById(R.id.main_layout__details) != null) {
                transaction = getSupportFragmentManager().beginTransaction();
                transaction.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__details));
                transaction.commit();
            }
            parkDetailFragment = new ParkMapFragment();
            parkDetailFragment.parkSelectionListener = this;
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.main_layout__details, parkDetailFragment);
            transaction.commit();
            parkListFragment.parkSelectionListener = this;
        } else {
            // With one pane, the main container is emptied and then filled according to viewMode.
            // A value other than 1 or 2 leaves it empty, and no selection listeners are set on
            // this path.
            if (getSupportFragmentManager().findFragmentById(R.id.main_layout__main) != null) {
                transaction = getSupportFragmentManager().beginTransaction();
                transaction.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__main));
                transaction.commit();
            }
            switch (viewMode) {
                case 1:
                    parkDetailFragment = new ParkMapFragment();
                    transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.main_layout__main, parkDetailFragment);
                    transaction.commit();
                    break;
                case 2:
                    parkListFragment = new ParkListFragment();
                    transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.main_layout__main, parkListFragment);
                    transaction.commit();
                    break;
            }
        }
    }

    /**
     * Titles the bar with the current city name and the park subtitle, and turns on the up button.
     */
    public void setupActionBar() {
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(
                AppState.getInstance(this).getCurrentCity().name);
        getSupportActionBar().setSubtitle(getString(R.string.park__title));
        getSupportActionBar().setIcon(R.drawable.park);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onFlag(final boolean flagged) {
        // The toast is posted with runOnUiThread because the callback may arrive off the main
        // thread. A true flag shows the sent message and false shows the not-sent one.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String feedback = null;
                feedback = flagged ? getString(R.string.global__feedback_sent) : getString(R.string.global__feedback_not_sent);
                Toast.makeText(ParkHome.this, feedback, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_layout);
        setupActionBar();
        // A null bundle means a fresh start: the caches are cleared, usage is recorded with id 1
        // and content is loaded. On a restore, the cached data stays and only the fragments are
        // rebuilt.
        if (savedInstanceState == null) {
            // Reset the caches
            MapDataCache.getInstance().clearAll();
            // Update the history of used services
            new PreferredServiceAdapter(this).recordUsage(1);
            loadContent();
        } else {
            updateView();
        }
    }

    @Override
    public void onDestroy() {
        // Dismisses the dialog and cancels both tasks before the base class tears down.
        if (progressDialog != null) {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
        }

        if (addressTask != null)
            addressTask.cancel(true);

        if (parkTask != null)
            parkTask.cancel(true);

        super.onDestroy();
    }

    /**
     * These static wrappers call through to the given instance: reloadContent runs
     * checkLocationPermission, handleAddress forwards an address and getSearchView returns the
     * search field.
     */
    public static void reloadContent(ParkHome object) {
        object.checkLocationPermission();
    }

    public static void handleAddress(ParkHome object, Address address) {
        object.handleAddress(address);
    }

    public static AutoCompleteTextView getSearchView(ParkHome object) {
        return object.searchTextView;
    }

    @Override
    public void onValue(Object item) {
        // The item must be a Park, or the cast throws ClassCastException. The park then goes to
        // updateSelectedPoi, which scrolls the list to it.
        Park park = (Park) item;
        updateSelectedPoi(park);
    }
}
