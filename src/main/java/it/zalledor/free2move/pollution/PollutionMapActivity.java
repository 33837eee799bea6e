/*
 * Shows a single pollution map fragment, with no list, for the current city. onCreate sets the
 * layout and action bar and then builds the map through updateView. An exception anywhere in that
 * sequence is printed and swallowed. No menu method is overridden, so the menu is whatever
 * BaseSearchActivity builds.
 */
package it.zalledor.free2move.pollution;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import app.map.AppState;
import app.map.BaseSearchActivity;
import app.data.MapDataCache;
import app.pollution.PollutionMapFragment;

import it.zalledor.temporealeataf.R;

public class PollutionMapActivity extends BaseSearchActivity {

    /**
     * Replaced with a new fragment on every updateView call.
     */
    public PollutionMapFragment pollutionMapFragment;

    /**
     * In two-pane layouts the main container is hidden and the map goes into details. Both paths
     * clear the cached camera position so the new map starts from its own camera.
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
            pollutionMapFragment = new PollutionMapFragment();
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.main_layout__details, pollutionMapFragment);
            transaction.commit();

            MapDataCache.getInstance().cameraPosition = null;
        } else {
            if (getSupportFragmentManager().findFragmentById(R.id.main_layout__main) != null) {
                transaction = getSupportFragmentManager().beginTransaction();
                transaction.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__main));
                transaction.commit();
            }
            pollutionMapFragment = new PollutionMapFragment();
            // Cleared before the transaction here and after commit in two panes. Because commit
            // only schedules the change, both paths clear the camera before the fragment is
            // attached.
            MapDataCache.getInstance().cameraPosition = null;
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.main_layout__main, pollutionMapFragment);
            transaction.commit();
        }
    }

    /**
     * Titles the bar with the current city and the pollution subtitle, and turns on the up button.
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
}
