/*
 * Shows a single park map fragment, with no list, for the current city. onCreate sets the layout
 * and action bar and then builds the fragment through updateView. Any exception in that sequence
 * is printed and swallowed instead of ending the activity. The menu holds only the base class's
 * default, map and extra items.
 */
package it.zalledor.free2move.park;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.actionbarsherlock.view.Menu;

import app.map.AppState;
import app.map.BaseSearchActivity;
import app.data.MapDataCache;
import app.park.ui.ParkMapFragment;

import it.zalledor.temporealeataf.R;

/**
 * The home of the parks service
 */

public class ParkMapActivity extends BaseSearchActivity {

    /**
     * Fragment displaying the selected park on a map
     */
    public ParkMapFragment parkDetailFragment;

    /**
     * This always shows only the map. In two-pane layouts the main container is hidden and the map
     * goes into the details container. Both paths clear the cached camera position so the new map
     * starts from its own camera.
     */
    @Override
    public void updateView() {
        FragmentTransaction transaction;

        if (hasTwoPanes) {
            // The null check guards layouts that have no main container.
            if (findViewById(R.id.main_layout__main) != null)
                findViewById(R.id.main_layout__main).setVisibility(View.GONE);
            if (getSupportFragmentManager().findFragmentById(R.id.main_layout__details) != null) {
                transaction = getSupportFragmentManager().beginTransaction();
                transaction.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__details));
                transaction.commit();
            }
            // A new fragment is created on every call instead of reusing parkDetailFragment.
            parkDetailFragment = new ParkMapFragment();
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.main_layout__details, parkDetailFragment);
            transaction.commit();

            MapDataCache.getInstance().cameraPosition = null;
        } else {
            if (getSupportFragmentManager().findFragmentById(R.id.main_layout__main) != null) {
                transaction = getSupportFragmentManager().beginTransaction();
                transaction.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__main));
                transaction.commit();
            }
            parkDetailFragment = new ParkMapFragment();
            // Here the camera is cleared before the transaction is built, while in two panes it is
            // cleared after commit. Since commit only schedules the change, both paths clear it
            // before the fragment is attached.
            MapDataCache.getInstance().cameraPosition = null;
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.main_layout__main, parkDetailFragment);
            transaction.commit();
        }
    }

    /**
     * Titles the bar with the current city and the park subtitle, and turns on the up button.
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
    public void onCreate(Bundle savedInstanceState) {
        // If anything throws, including super.onCreate, the stack trace is printed and the
        // activity keeps whatever was set up before the failure.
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without calling the superclass, so the menu is made of just these three
        // groups of items.
        addDefaultMenuItems(menu);
        addMapMenuItems(menu);
        addExtraMenuItems(menu);

        return true;
    }
}
