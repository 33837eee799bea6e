/*
 * Hosts the camera screen, showing a map, a list, or both side by side. On a fresh start, onCreate
 * clears MapDataCache, records usage id 3 and calls showMainFragment; after recreation it calls
 * restoreFragments instead. In two-pane mode a CamListFragment fills the main container and a
 * CamMapFragment fills the details container, and each is handed this activity. Its onPoiSelected
 * moves the map to a cam, while selectCam and onValue highlight it in the list; all three store
 * the cam as MapDataCache.cams.current. In one pane, viewMode (1 map, 2 list) picks the fragment,
 * and menu items 2 and 3 switch between them.
 */
package it.zalledor.free2move.cam;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import app.map.AppState;
import app.map.BaseMapActivity;
import app.map.SearchResultsAdapter;
import app.cam.ui.AddressClickListener;
import app.cam.ui.AddressSearchWatcher;
import app.cam.ui.CamListFragment;
import app.cam.ui.CamMapFragment;
import app.data.GeocodingTask;
import app.data.MapDataCache;
import app.data.PoiListener;
import app.data.ValueListener;
import app.database.PreferredServiceAdapter;

import it.zalledor.free2move.business.cam.Cam;
import it.zalledor.temporealeataf.R;

/**
 * Cam screen that shows a map or a list in one pane, or both side by side when hasTwoPanes is set.
 */
public class CamHome extends BaseMapActivity implements PoiListener<Cam>, ValueListener<Cam> {

    /**
     * Created lazily and kept across menu rebuilds, so each later onCreateOptionsMenu call reuses
     * the same adapter.
     */
    public SearchResultsAdapter searchAdapter = null;
    /**
     * Cancelled in onDestroy when non-null.
     */
    public GeocodingTask geocodingTask = null;
    /**
     * Replaced by a new instance whenever the list is shown; restoreFragments sets both fragment
     * fields only in two-pane mode.
     */
    public CamListFragment listFragment;
    public CamMapFragment detailFragment;

    /**
     * Needs detailFragment to be non-null; the map is told first, then the cache records the cam.
     */
    public void onPoiSelected(Cam item) {
        detailFragment.selectCam(item);
        MapDataCache.getInstance().cams.current = item;
    }

    /**
     * Needs listFragment to be non-null; highlightSelectedCam takes no argument, so the cam
     * reaches it only through the cache field set just before.
     */
    public void selectCam(Cam item) {
        MapDataCache.getInstance().cams.current = item;
        listFragment.highlightSelectedCam();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The search field is wired only after this call and only when it is non-null; otherwise
        // the menu has no address search.
        super.setupOptionsMenu(menu); //Always call super for menu inflation
        if (searchTextView != null) {
            if (searchAdapter == null) {
                searchAdapter = new SearchResultsAdapter(this, R.layout.ab_autocomplete_item_plus);
            }
            searchTextView.setAdapter(searchAdapter);
            searchTextView.setHint(R.string.cam__hint_search);
            searchTextView.addTextChangedListener(new AddressSearchWatcher(this));
            searchTextView.setOnItemClickListener(new AddressClickListener(this));
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        FragmentTransaction transaction;
        // Every case, and any other id, still goes on to super.onOptionsItemSelected at the end.
        switch (item.getItemId()) {
            case 2: // map view
                viewMode = 1;
                // Whatever fills the main container is removed in its own transaction before the
                // new fragment replaces it.
                if (getSupportFragmentManager().findFragmentById(R.id.main_layout__main) != null) {
                    transaction = getSupportFragmentManager().beginTransaction();
                    transaction.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__main));
                    transaction.commit();
                }
                detailFragment = new CamMapFragment();
                // The cached camera position is reset only on this menu switch to the map, not on
                // the switch to the list.
                MapDataCache.getInstance().cameraPosition = null;
                transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.main_layout__main, detailFragment);
                // Back pops this transaction and returns to the view shown before.
                transaction.addToBackStack(null);
                transaction.commit();
                // Rebuilds the menu, so onCreateOptionsMenu runs again with the new viewMode.
                getSherlock().dispatchInvalidateOptionsMenu();
                break;
            case 3: // list view
                viewMode = 2;
                if (getSupportFragmentManager().findFragmentById(R.id.main_layout__main) != null) {
                    transaction = getSupportFragmentManager().beginTransaction();
                    transaction.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__main));
                    transaction.commit();
                }
                listFragment = new CamListFragment();
                transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.main_layout__main, listFragment);
                transaction.addToBackStack(null);
                transaction.commit();
                getSherlock().dispatchInvalidateOptionsMenu();
                break;
            case 6:
                showMainFragment();
                break;
            case 9:
                app.gms.parcel.MapHelper.startVoiceRecognition(this);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /* (non-Javadoc)
    * @see app.map.BaseMapActivity#restoreFragments()
    */
    @Override
    public void restoreFragments() {
        FragmentTransaction transaction;
        // The list and the map are built as fresh instances, and each container is cleared first.
        if (hasTwoPanes) {
            if (getSupportFragmentManager().findFragmentById(R.id.main_layout__main) != null) {
                transaction = getSupportFragmentManager().beginTransaction();
                transaction.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__main));
                transaction.commit();
            }
            listFragment = new CamListFragment();
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.main_layout__main, listFragment);
            transaction.commit();
            if (getSupportFragmentManager().findFragmentById(R.id.main_layout__details) != null) {
                transaction = getSupportFragmentManager().beginTransaction();
                transaction.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__details));
                transaction.commit();
            }
            detailFragment = new CamMapFragment();
            // The map reports selections to this activity, which forwards them through
            // onPoiSelected.
            detailFragment.selectionListener = this;
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.main_layout__details, detailFragment);
            transaction.commit();
            // Set after commit, which only schedules the transaction, so the field is filled
            // before the fragment is attached.
            listFragment.camHolder = this;
        } else {
            if (getSupportFragmentManager().findFragmentById(R.id.main_layout__main) != null) {
                transaction = getSupportFragmentManager().beginTransaction();
                transaction.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__main));
                transaction.commit();
            }
            // mode 1 = map, 2 = list
            switch (viewMode) {
                // Any viewMode other than 1 or 2 leaves the main container empty after the removal
                // above.
                case 2:
                    listFragment = new CamListFragment();
                    transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.main_layout__main, listFragment);
                    transaction.commit();
                    break;
                case 1:
                    detailFragment = new CamMapFragment();
                    transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.main_layout__main, detailFragment);
                    transaction.commit();
                    break;
            }
        }
    }

    public static void setMode(CamHome home, int mode) {
        home.viewMode = mode;
    }

    public void setupActionBar() {
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        // Needs a current city; its name becomes the title and the cam string becomes the
        // subtitle.
        getSupportActionBar().setTitle(AppState.getInstance(this).getCurrentCity().name);
        getSupportActionBar().setSubtitle(getString(R.string.cam__title));
        getSupportActionBar().setIcon(R.drawable.cam);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /* (non-Javadoc)
    * @see app.data.PoiListener#onResult(java.lang.Object)
    */
    @Override
    public void onValue(Cam item) {
        selectCam(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);
        setupActionBar();
        // A null bundle means a first launch; otherwise the new instance starts with null fragment
        // fields, and restoreFragments refills them.
        if (savedInstanceState == null) {
            MapDataCache.getInstance().clearAll();
            PreferredServiceAdapter preferredServiceAdapter = new PreferredServiceAdapter(this);
            preferredServiceAdapter.recordUsage(3);
            showMainFragment();
        } else {
            restoreFragments();
        }
    }
    @Override
    public void onDestroy() {
        // Cancelled before super.onDestroy so the geocoding work does not outlive the activity.
        if (geocodingTask != null) {
            geocodingTask.cancel(true);
        }
        super.onDestroy();
    }
}
