package it.zalledor.free2move.wifi;

import android.os.Bundle;

import b.i.a.n;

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
     * Filled only in landscape or in list mode (displayMode 2); in portrait map mode it stays at
     * whatever was built earlier.
     */
    public PoiListFragment listFragment;
    public PoiMapFragment detailsFragment;

    /**
     * Shows the POI on the map fragment and records it as the current route target in the shared
     * MapDataCache.
     */
    public void showPoi(GenericGeoPOI poi)
    {

        detailsFragment.selectPoi(poi);
        MapDataCache.getInstance().poiRoute.poi = poi;
    }


    /**
     * Counterpart of showPoi, called when the map reports a selection: it stores the POI, then
     * scrolls the list to it.
     */
    public void selectPoi(GenericGeoPOI poi)
    {
        MapDataCache.getInstance().poiRoute.poi = poi;
        listFragment.scrollToSelected();
    }

    /**
     * Built once and reused each time the options menu is recreated.
     */
    public SearchResultsAdapter searchAdapter = null;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // searchField is checked only after setupSearchMenu; if it is still null, no adapter, hint
        // or listeners are attached.
        super.setupSearchMenu(menu);

        if (searchField != null) {
            if (searchAdapter == null)
                searchAdapter = new SearchResultsAdapter(this,
                        R.layout.ab_autocomplete_item_plus);

            searchField.setAdapter(searchAdapter);
            searchField.setHint(R.string.wifi__hint_search);

            searchField.addTextChangedListener(new AddressSearchWatcher(this));
            searchField.setOnItemClickListener(new AddressClickListener(this));
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        // displayMode 1 means map and 2 means list; setupFragments reads it to rebuild the same
        // view after rotation.
        if(itemId == 2)//显示map
        {
            displayMode = 1;
            if(getSupportFragmentManager().a(R.id.main_layout__main) != null)
            {
                n fragmentTransaction = getSupportFragmentManager().a();
                fragmentTransaction.a(getSupportFragmentManager().a(R.id.main_layout__main));
                fragmentTransaction.a();
            }
            detailsFragment = new PoiMapFragment();
            n fragmentTransaction = getSupportFragmentManager().a();
            fragmentTransaction.a(R.id.main_layout__main, detailsFragment);
            fragmentTransaction.a((String) null);
            fragmentTransaction.a();
           // Invalidating makes onCreateOptionsMenu run again, so the menu matches the new mode.
           getSherlock().dispatchInvalidateOptionsMenu();
        }
        else if(itemId == 3)//显示列表
        {
            displayMode = 2;
            if(getSupportFragmentManager().a(R.id.main_layout__main) != null)
            {
                n fragmentTransaction = getSupportFragmentManager().a();
                fragmentTransaction.a(getSupportFragmentManager().a(R.id.main_layout__main));
                fragmentTransaction.a();
            }
            listFragment = new PoiListFragment();
            n fragmentTransaction = getSupportFragmentManager().a();
            fragmentTransaction.a(R.id.main_layout__main, listFragment);
            fragmentTransaction.a((String) null);
            fragmentTransaction.a();
            getSherlock().dispatchInvalidateOptionsMenu();
        }
        else if(itemId == 6)//刷新
        {
            reload();
        }
        else if(itemId == 9)//语音搜索
        {
            MapHelper.startVoiceRecognition(this );
        }


        // Every id, handled or not, is still passed to the superclass.
        return super.onOptionsItemSelected(item);
    }


//当Activity变为横向或者纵向的时候，该方法都会被调用
    @Override
    public void setupFragments() {
        // Landscape always shows both panes, list in main and map in details, regardless of
        // displayMode.
        if(isLandscape)//横向布局
        {

            if(getSupportFragmentManager().a(R.id.main_layout__main) != null)
            {
                n removeTransaction = getSupportFragmentManager().a();
                removeTransaction.a(getSupportFragmentManager().a(R.id.main_layout__main));
                removeTransaction.a();
            }



            listFragment = new PoiListFragment();
            n listFragmentTransaction = getSupportFragmentManager().a();
            listFragmentTransaction.a(R.id.main_layout__main, listFragment);
            listFragmentTransaction.a();

            if(getSupportFragmentManager().a(R.id.main_layout__details) != null)
            {
                n removeTransaction = getSupportFragmentManager().a();
                removeTransaction.a(getSupportFragmentManager().a(R.id.main_layout__details));
                removeTransaction.a();
            }
            detailsFragment = new PoiMapFragment();
            // Both listeners are wired only in landscape, where list and map are on screen
            // together.
            detailsFragment.poiSelectListener = this;
            n detailFragmentTransaction = getSupportFragmentManager().a();
            detailFragmentTransaction.a(R.id.main_layout__details, detailsFragment);
            detailFragmentTransaction.a();

            listFragment.poiSelectionListener = this;
        } else {

            if(getSupportFragmentManager().a(R.id.main_layout__main) != null)
            {
                n removeTransaction = getSupportFragmentManager().a();
                removeTransaction.a(getSupportFragmentManager().a(R.id.main_layout__main));
                removeTransaction.a();
            }
            // Any displayMode other than 1 or 2 leaves the main pane empty.
            switch(displayMode)
            {
                case 1:
                    detailsFragment = new PoiMapFragment();
                    n listFragmentTransaction1 = getSupportFragmentManager().a();
                    listFragmentTransaction1.a(R.id.main_layout__main, detailsFragment);
                    listFragmentTransaction1.a();
                    break;
                case 2:
                    listFragment = new PoiListFragment();
                    n listFragmentTransaction2 = getSupportFragmentManager().a();
                    listFragmentTransaction2.a(R.id.main_layout__main, listFragment);
                    listFragmentTransaction2.a();

            }



        }
    }

    public void setupActionBar() {
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(
                AppState.getInstance(this).getCurrentConfig().name);

        getSupportActionBar().setSubtitle(getString(R.string.wifi__title));
        getSupportActionBar().setIcon(R.drawable.wifi);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    /**
     * Returns the mode it was given, so it can be used inline.
     */
    public static int setDisplayMode(WiFiHome home, int mode) {
        home.displayMode = mode;
        return mode;
    }

//任务
    public GeocodingTask task = null;
    @Override
    public void onValue(Object object) {
        // Any value that is not a GenericGeoPOI throws ClassCastException here.
        selectPoi( (GenericGeoPOI) object);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);
        setupActionBar();
        // Only a fresh start clears the cache and reloads; a recreated activity keeps the cached
        // data and rebuilds its fragments.
        if (savedInstanceState == null) {
            MapDataCache.getInstance().clearAll();
            PreferredServiceAdapter adapter = new PreferredServiceAdapter(this);
            adapter.recordUsage(118);
            reload();
        }
        else
        {
            setupFragments();
        }



    }
//销毁
    @Override
    public void onDestroy() {

            // The task may never have been started, so it is cancelled only when present.
            if (task != null)
                task.cancel(true);

        super.onDestroy();
    }
}
