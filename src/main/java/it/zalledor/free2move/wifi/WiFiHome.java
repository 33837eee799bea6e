/*
 * Shows WiFi points of interest for the current city, as a map, a list, or both side by side when
 * the screen has two panes. onCreate either clears the shared MapDataCache and calls reload() on a
 * first launch, or rebuilds the fragments with updateView() on a restore. The options menu
 * switches viewMode between map and list and swaps the fragment to match. In two-pane layout both
 * fragments report selections back to this activity, which keeps the chosen POI in
 * MapDataCache.poiRoute.current so the list and map point at the same item.
 */
package it.zalledor.free2move.wifi;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import app.data.GeocodingTask;
import app.data.MapDataCache;
import app.data.PoiListener;
import app.data.ValueListener;
import app.database.PreferredServiceAdapter;
import app.gms.parcel.MapHelper;
import app.map.AppState;
import app.map.BaseSearchActivity;
import app.map.SearchResultsAdapter;
import app.map2.AddressClickListener;
import app.map2.AddressSearchWatcher;
import app.map2.PoiListFragment;
import app.map2.PoiMapFragment;

import it.zalledor.free2move.business.genericpoi.GenericGeoPOI;
import it.zalledor.temporealeataf.R;

/*
功能：该类用于将WiFi服务的POI加载到地图上
 */


public class WiFiHome extends BaseSearchActivity implements PoiListener<GenericGeoPOI>, ValueListener {
    /**
     * Filled only in landscape or in list mode (viewMode 2); in portrait map mode it stays at
     * whatever was built earlier.
     */
    public PoiListFragment listFragment;
    /**
     * Map fragment, rebuilt by updateView and by the map menu item; only the two-pane branch sets
     * this activity as its poiSelectListener.
     */
    public PoiMapFragment detailsFragment;

    /**
     * Called by the list fragment, which gets this activity as its poiSelectionListener only in
     * two-pane layout; it highlights the POI on the map and stores it as the shared current
     * selection. It needs detailsFragment to have been built already.
     */
    public void onPoiSelected(GenericGeoPOI poi)
    {

        detailsFragment.selectPoi(poi);
        MapDataCache.getInstance().poiRoute.current = poi;
    }


    /**
     * Counterpart of onPoiSelected, called when the map reports a selection: it stores the POI, then
     * scrolls the list to it.
     */
    public void selectPoi(GenericGeoPOI poi)
    {
        MapDataCache.getInstance().poiRoute.current = poi;
        listFragment.scrollToSelected();
    }

    /**
     * Created on the first menu build and reused afterwards, so each rebuild after
     * dispatchInvalidateOptionsMenu attaches the same adapter.
     */
    public SearchResultsAdapter suggestionsAdapter = null;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // searchTextView is checked only after setupSearchMenu; if it is still null, no adapter, hint
        // or listeners are attached.
        super.setupSearchMenu(menu);

        if (searchTextView != null) {
            if (suggestionsAdapter == null)
                suggestionsAdapter = new SearchResultsAdapter(this,
                        R.layout.ab_autocomplete_item_plus);

            searchTextView.setAdapter(suggestionsAdapter);
            searchTextView.setHint(R.string.wifi__hint_search);

            searchTextView.addTextChangedListener(new AddressSearchWatcher(this));
            searchTextView.setOnItemClickListener(new AddressClickListener(this));
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        // viewMode 1 means map and 2 means list; updateView reads it to rebuild the same
        // view after rotation.
        if(itemId == 2)//显示map
        {
            viewMode = 1;
            // Any fragment in the main container is removed in its own committed transaction
            // before the new one is put there.
            if(getSupportFragmentManager().findFragmentById(R.id.main_layout__main) != null)
            {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__main));
                fragmentTransaction.commit();
            }
            detailsFragment = new PoiMapFragment();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.main_layout__main, detailsFragment);
            // Putting the switch on the back stack lets the back key return to the previous
            // fragment.
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
           // Asks for the menu to be built again so onCreateOptionsMenu runs for the new mode.
           getSherlock().dispatchInvalidateOptionsMenu();
        }
        else if(itemId == 3)//显示列表
        {
            viewMode = 2;
            if(getSupportFragmentManager().findFragmentById(R.id.main_layout__main) != null)
            {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__main));
                fragmentTransaction.commit();
            }
            listFragment = new PoiListFragment();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.main_layout__main, listFragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
            getSherlock().dispatchInvalidateOptionsMenu();
        }
        else if(itemId == 6)//刷新
        {
            // Item 6 reloads the data; item 9 starts voice input for the search.
            reload();
        }
        else if(itemId == 9)//语音搜索
        {
            MapHelper.startVoiceRecognition(this );
        }


        // Every item, handled or not, is still passed to the superclass, whose return value is
        // used.
        return super.onOptionsItemSelected(item);
    }


//当Activity变为横向或者纵向的时候，该方法都会被调用
    @Override
    public void updateView() {
        // Landscape always shows both panes, list in main and map in details, regardless of
        // viewMode.
        if(hasTwoPanes)//横向布局
        {

            if(getSupportFragmentManager().findFragmentById(R.id.main_layout__main) != null)
            {
                FragmentTransaction removeTransaction = getSupportFragmentManager().beginTransaction();
                removeTransaction.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__main));
                removeTransaction.commit();
            }



            // Both panes get new fragment instances each time, so the fields always point at the
            // fragments now on screen.
            listFragment = new PoiListFragment();
            FragmentTransaction listFragmentTransaction = getSupportFragmentManager().beginTransaction();
            listFragmentTransaction.replace(R.id.main_layout__main, listFragment);
            listFragmentTransaction.commit();

            if(getSupportFragmentManager().findFragmentById(R.id.main_layout__details) != null)
            {
                FragmentTransaction removeTransaction = getSupportFragmentManager().beginTransaction();
                removeTransaction.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__details));
                removeTransaction.commit();
            }
            detailsFragment = new PoiMapFragment();
            // Map selections come back through this activity, which stores the POI and scrolls the
            // list to it.
            detailsFragment.poiSelectListener = this;
            FragmentTransaction detailFragmentTransaction = getSupportFragmentManager().beginTransaction();
            detailFragmentTransaction.replace(R.id.main_layout__details, detailsFragment);
            detailFragmentTransaction.commit();

            // List selections come back through onPoiSelected, which highlights the POI on the
            // map.
            listFragment.poiSelectionListener = this;
        } else {

            if(getSupportFragmentManager().findFragmentById(R.id.main_layout__main) != null)
            {
                FragmentTransaction removeTransaction = getSupportFragmentManager().beginTransaction();
                removeTransaction.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__main));
                removeTransaction.commit();
            }
            // Any viewMode other than 1 or 2 leaves the main pane empty.
            switch(viewMode)
            {
                case 1:
                    detailsFragment = new PoiMapFragment();
                    FragmentTransaction listFragmentTransaction1 = getSupportFragmentManager().beginTransaction();
                    listFragmentTransaction1.replace(R.id.main_layout__main, detailsFragment);
                    listFragmentTransaction1.commit();
                    break;
                case 2:
                    listFragment = new PoiListFragment();
                    FragmentTransaction listFragmentTransaction2 = getSupportFragmentManager().beginTransaction();
                    listFragmentTransaction2.replace(R.id.main_layout__main, listFragment);
                    listFragmentTransaction2.commit();

            }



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

    /**
     * Sets viewMode on the given activity and returns the same value; for example
     * setSearchMode(home, 2) returns 2, and the next single-pane updateView builds the list.
     */
    public static int setSearchMode(WiFiHome home, int mode) {
        home.viewMode = mode;
        return mode;
    }

//任务
    public GeocodingTask geocodingTask = null;
    /**
     * The value is cast to GenericGeoPOI, so any other type throws ClassCastException; a POI is
     * handled like a map selection.
     */
    @Override
    public void onValue(Object object) {
        selectPoi( (GenericGeoPOI) object);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);
        setupActionBar();
        // With no saved state the cache is cleared and data is loaded again; otherwise the
        // fragments are rebuilt for the current viewMode with no reload.
        if (savedInstanceState == null) {
            MapDataCache.getInstance().clearAll();
            PreferredServiceAdapter adapter = new PreferredServiceAdapter(this);
            adapter.recordUsage(118);
            reload();
        }
        else
        {
            updateView();
        }



    }
//销毁
    @Override
    public void onDestroy() {

            // A stored geocoding task is cancelled before the activity is destroyed.
            if (geocodingTask != null)
                geocodingTask.cancel(true);

        super.onDestroy();
    }
}
