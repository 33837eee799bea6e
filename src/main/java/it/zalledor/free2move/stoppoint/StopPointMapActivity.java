/*
 * Sets up a stop-point map screen by putting a fresh MapStopsFragment into whichever pane the
 * layout offers. onCreate sets the layout, fills the action bar from the current city, then calls
 * updateView to build the map. In two-pane mode the main pane is hidden and the map goes into the
 * details pane; otherwise it goes into the main pane. Each rebuild clears the camera position in
 * the shared MapDataCache before the new fragment is attached.
 */
package it.zalledor.free2move.stoppoint;

import android.os.Bundle;
import android.view.View;

import app.map.AppState;
import app.map.BaseMapActivity;
import app.data.MapDataCache;
import app.gms.parcel.MapHelper;
import app.route.stops.MapStopsFragment;

import androidx.fragment.app.FragmentTransaction;

import com.actionbarsherlock.view.Menu;

import it.zalledor.temporealeataf.R;

/**
 * Initializes a MapStopsFragment in a single-pane or a two-panes layout
 */
public class StopPointMapActivity extends BaseMapActivity {

    /**
     * Replaced by a new instance on every updateView call, so it refers only to the most recently
     * built map.
     */
    public MapStopsFragment mapFragment;

    /**
     * Initializes the map screen content
     */
    @Override
    public void updateView() {
        // hasTwoPanes comes from the base class and picks which container receives the map.
        if (hasTwoPanes) {
            if (findViewById(R.id.main_layout__main) != null) {
                // The main pane is hidden so the details pane, which holds the map, takes the
                // screen.
                findViewById(R.id.main_layout__main).setVisibility(View.GONE);
            }
            if (getSupportFragmentManager().findFragmentById(R.id.main_layout__details) != null) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__details));
                fragmentTransaction.commit();
            }
            mapFragment = new MapStopsFragment();
            // Cleared on each rebuild, so the cache holds no camera position when the new map
            // fragment is added.
            MapDataCache.getInstance().cameraPosition = null;
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.main_layout__details, mapFragment);
            fragmentTransaction.commit();
        } else {
            // Remove any existing fragment
            if (getSupportFragmentManager().findFragmentById(R.id.main_layout__main) != null) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__main));
                fragmentTransaction.commit();
            }

            mapFragment = new MapStopsFragment();
            MapDataCache.getInstance().cameraPosition = null;
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.main_layout__main, mapFragment);
            fragmentTransaction.commit();

        }
    }

    public void setupActionBar() {
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        // Current city name as title
        getSupportActionBar().setTitle(AppState.getInstance(this).getCurrentCity().name);
        getSupportActionBar().setSubtitle(getString(R.string.stop_point__title));
        getSupportActionBar().setIcon(R.drawable.stop_point);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Any exception thrown during setup is printed and then swallowed, so the activity stays open
     * even if the layout, action bar or map could not be built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.main_layout);
            setupActionBar();
            updateView();
        } catch (Exception e) {
            e.getMessage();
            e.printStackTrace();
        }
    }

    /**
     * Items are added in a fixed order: start items, main items, optional help, optional voice
     * search, end items. Help appears only when the parameters__show_help flag is true. Voice
     * search needs both a "VoiceRecognition" service for the current city and speech recognition
     * on the device. Returning true makes the menu show.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        addStartMenuItems(menu);
        addMainMenuItems(menu);
        if (getResources().getBoolean(R.bool.parameters__show_help)) addHelpMenuItem(menu);
        if (AppState.getInstance(this).getCurrentCity().getService("VoiceRecognition") != null
                && MapHelper.isSpeechRecognitionAvailable(this))
            addVoiceRecognitionMenuItem(menu);
        addEndMenuItems(menu);
        return true;
    }

}
