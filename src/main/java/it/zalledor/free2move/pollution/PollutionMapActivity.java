package it.zalledor.free2move.pollution;

import android.os.Bundle;
import android.view.View;

import b.i.a.n;

import app.core.common.AppState;
import app.core.common.BaseSearchActivity;
import app.data.MapDataCache;
import app.core.common.pollution.PollutionMapFragment;

import it.zalledor.temporealeataf.R;

/**
 * Map-only screen of the pollution service, with the same layout rules as ParkMapActivity and the
 * base class's menu.
 */
public class PollutionMapActivity extends BaseSearchActivity {

    public PollutionMapFragment pollutionMapFragment;

    /**
     * In two-pane layouts the main container is hidden and the map goes into details. Both paths
     * clear mapSelection so the new map starts with nothing selected.
     */
    @Override
    public void updateView() {
        n transaction;

        if (twoPane) {
            if (findViewById(R.id.main_layout__main) != null)
                findViewById(R.id.main_layout__main).setVisibility(View.GONE);
            if (getSupportFragmentManager().a(R.id.main_layout__details) != null) {
                transaction = getSupportFragmentManager().a();
                transaction.a(getSupportFragmentManager().a(R.id.main_layout__details));
                transaction.a();
            }
            pollutionMapFragment = new PollutionMapFragment();
            transaction = getSupportFragmentManager().a();
            transaction.a(R.id.main_layout__details, pollutionMapFragment);
            transaction.a();

            MapDataCache.getInstance().mapSelection = null;
        } else {
            if (getSupportFragmentManager().a(R.id.main_layout__main) != null) {
                transaction = getSupportFragmentManager().a();
                transaction.a(getSupportFragmentManager().a(R.id.main_layout__main));
                transaction.a();
            }
            pollutionMapFragment = new PollutionMapFragment();
            MapDataCache.getInstance().mapSelection = null;
            transaction = getSupportFragmentManager().a();
            transaction.a(R.id.main_layout__main, pollutionMapFragment);
            transaction.a();
        }
    }

    public void setupActionBar() {
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(
                AppState.getInstance(this).getCurrentCity().name);
        getSupportActionBar().setSubtitle(getString(R.string.pollution__title));
        getSupportActionBar().setIcon(R.drawable.pollution);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    /**
     * Fragments are recreated on every start, restored or not. No cache reset and no content
     * loading happen here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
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
