/*
 * Shows only the camera map. On every create, fresh or restored, onCreate sets the layout and
 * action bar and then calls restoreFragments. That method always adds a new CamMapFragment and
 * clears MapDataCache.cameraPosition. In two-pane mode the map goes in the details container;
 * otherwise it goes in the main container.
 */
package it.zalledor.free2move.cam;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import app.map.AppState;
import app.map.BaseMapActivity;
import app.cam.ui.CamMapFragment;
import app.data.MapDataCache;

import it.zalledor.temporealeataf.R;

public class CamMapActivity extends BaseMapActivity {

    public CamMapFragment detailFragment;

    /* (non-Javadoc)
    * @see app.map.BaseMapActivity#restoreFragments()
    */
    @Override
    public void restoreFragments() {
        FragmentTransaction transaction;
        if (hasTwoPanes) {
            // The main container is hidden rather than emptied, so the details pane is the only
            // one shown.
            if (findViewById(R.id.main_layout__main) != null) {
                findViewById(R.id.main_layout__main).setVisibility(View.GONE);
            }
            // Any old fragment in that pane is removed in a separate transaction before the new
            // map replaces it.
            if (getSupportFragmentManager().findFragmentById(R.id.main_layout__details) != null) {
                transaction = getSupportFragmentManager().beginTransaction();
                transaction.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__details));
                transaction.commit();
            }
            detailFragment = new CamMapFragment();
            // Reset on every rebuild, including after rotation.
            MapDataCache.getInstance().cameraPosition = null;
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.main_layout__details, detailFragment);
            transaction.commit();
        } else {
            if (getSupportFragmentManager().findFragmentById(R.id.main_layout__main) != null) {
                transaction = getSupportFragmentManager().beginTransaction();
                transaction.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__main));
                transaction.commit();
            }
            detailFragment = new CamMapFragment();
            MapDataCache.getInstance().cameraPosition = null;
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.main_layout__main, detailFragment);
            transaction.commit();
        }
    }

    public void setupActionBar() {
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(AppState.getInstance(this).getCurrentCity().name);
        getSupportActionBar().setSubtitle(getString(R.string.cam__title));
        getSupportActionBar().setIcon(R.drawable.cam);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // An exception from any setup step is caught and its stack trace printed, and the activity
        // stays open with whatever was set up before the failure.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.main_layout);
            setupActionBar();
            restoreFragments();
        } catch (Exception e) {
            e.getMessage();
            e.printStackTrace();
        }
    }
}
