/*
 * Shows the WiFi points of interest on a map alone, with no list and no menu handling. Each
 * updateView call builds a new PoiMapFragment and clears the cached camera position in
 * MapDataCache. In two-pane layout it hides the main container and puts the map in the details
 * container; with one pane the map fills the main container.
 */
package it.zalledor.free2move.wifi;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import app.data.MapDataCache;
import app.map.AppState;
import app.map.BaseSearchActivity;
import app.map2.PoiMapFragment;

import it.zalledor.temporealeataf.R;

/*
功能：该类用于将WiFi服务的POI加载到地图上
 */


public class WiFiMapActivity extends BaseSearchActivity {
    /**
     * Holds the map fragment despite its name; it is replaced on every updateView call.
     */
    public PoiMapFragment listFragment;


    @Override
    public void updateView() {
        if(hasTwoPanes)//横向布局
        {

            // Hiding the main container leaves the details container with the map as the only
            // visible pane.
            if(findViewById(R.id.main_layout__main) != null)
            {findViewById(R.id.main_layout__main).setVisibility(View.GONE);}

            if(getSupportFragmentManager().findFragmentById(R.id.main_layout__details) != null)
            {
                FragmentTransaction removeTransaction = getSupportFragmentManager().beginTransaction();
                removeTransaction.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__details));
                removeTransaction.commit();
            }
            listFragment = new PoiMapFragment();

            // 清除保存的地图相机位置
            MapDataCache.getInstance().cameraPosition = null;

            // The camera position is cleared after the fragment is built but before the
            // transaction is committed.
            FragmentTransaction detailFragmentTransaction = getSupportFragmentManager().beginTransaction();
            detailFragmentTransaction.replace(R.id.main_layout__details, listFragment);
            detailFragmentTransaction.commit();
        } else {

            if(getSupportFragmentManager().findFragmentById(R.id.main_layout__main) != null)
            {
                FragmentTransaction removeTransaction = getSupportFragmentManager().beginTransaction();
                removeTransaction.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__main));
                removeTransaction.commit();
            }

            listFragment = new PoiMapFragment();
            // 清除保存的地图相机位置
            MapDataCache.getInstance().cameraPosition = null;

            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.main_layout__main, listFragment);
            fragmentTransaction.commit();
        }
    }

    public void setupActionBar() {
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(
                AppState.getInstance(this).getCurrentCity().name);
        getSupportActionBar().setSubtitle(getString(R.string.wifi__title));
        getSupportActionBar().setIcon(R.drawable.wifi);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.main_layout);
            setupActionBar();

            // updateView runs on every creation, restores included, so a new map fragment is built
            // each time.
            updateView();
        } catch (Exception e) {
            // Any exception during setup is only printed and then ignored, so the activity stays
            // open with whatever had been set up before the failure.
            e.getMessage();
            e.printStackTrace();
        }
    }



}
