/*
 * Shows weather points of interest as a list and a weather map, and keeps the two in step. In the
 * two-pane layout, updateView builds a fresh list and a fresh map and registers this activity as a
 * listener on each. A pick in the list reaches onPoiSelected and a pick on the map reaches
 * onValue; both write the pick to the shared MapDataCache poiSearch.current. In the single-pane
 * layout, viewMode decides which fragment fills the main pane, and the menu switches between the
 * two. The action-bar search box gets an address adapter and listeners each time the options menu
 * is built.
 */
package it.zalledor.free2move.weather;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentTransaction;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import app.map.AppState;
import app.map.BaseMapActivity;
import app.map.SearchResultsAdapter;
import app.data.GeocodingTask;
import app.data.MapDataCache;
import app.data.PoiListener;
import app.data.ValueListener;
import app.database.PreferredServiceAdapter;
import app.gms.parcel.MapHelper;
import app.weather.poi.AddressItemClickListener;
import app.weather.poi.AddressTextWatcher;
import app.weather.poi.PoiListFragment;
import app.weather.poi.WeatherMapFragment;

import it.zalledor.free2move.business.genericpoi.GenericGeoPOI;
import it.zalledor.temporealeataf.R;

public class WeatherHome extends BaseMapActivity implements PoiListener<GenericGeoPOI>, ValueListener{
	/**
	 * In the two-pane layout this list has the activity as its selection listener, and onValue
	 * tells it to highlight the pick.
	 */
	public PoiListFragment listFragment;
	/**
	 * Reached by onPoiSelected; in the single-pane map mode it is replaced with a map that has no
	 * poiListener set.
	 */
	public WeatherMapFragment detailFragment;
	/**
	 * Built once on the first menu build and kept across later rebuilds of the options menu.
	 */
	public SearchResultsAdapter addressAdapter=null;
	public GeocodingTask addressTask=null;
	
	/**
	 * Values for viewMode in the single-pane layout; updateView uses them to
	 * choose which fragment to rebuild.
	 */
	static final int LIST=2;
	static final int MAP=1;
	
	/**
	 * Stores id as viewMode, which updateView reads in the single-pane layout, and returns the
	 * same id so the caller can use it inline.
	 */
	public static int setSelectionState(WeatherHome home, int id){
		home.viewMode=id;
		return id;
	}
	
	/**
	 * The title is the name of the current city taken from AppState; the up arrow is enabled on
	 * top of the weather subtitle and icon.
	 */
	public void setupActionBar(){
		getSupportActionBar().setDisplayShowTitleEnabled(true);		
		getSupportActionBar().setTitle(AppState.getInstance(this).getCurrentCity().name);
		getSupportActionBar().setSubtitle(getString(R.string.weather__title));
		getSupportActionBar().setIcon(R.drawable.weather);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);
		
		setupActionBar();		

		// Only a fresh start clears the shared map cache, records usage and builds the first
		// fragment; after a restore the cache is kept and updateView rebuilds the panes from
		// viewMode.
		if(savedInstanceState==null){
			MapDataCache.getInstance().clearAll();
			PreferredServiceAdapter pdb=new PreferredServiceAdapter(this);
			pdb.recordUsage(139);
			setupInitialFragment();
		}else{
			updateView();
		}		

	}
	
	@Override
	public void updateView() {
		// Two-pane: each container loses the fragment it holds, then gets a new one, so any state
		// held by earlier fragments is dropped.
		if(hasTwoPanes){
			if(getSupportFragmentManager().findFragmentById(R.id.main_layout__main)!=null ){
				FragmentTransaction tx=getSupportFragmentManager().beginTransaction();
				tx.remove((Fragment)getSupportFragmentManager().findFragmentById(R.id.main_layout__main));
				tx.commit();
			}
			listFragment=new PoiListFragment();
			FragmentTransaction tx=getSupportFragmentManager().beginTransaction();
			tx.replace(R.id.main_layout__main, listFragment);
			tx.commit();

			if(getSupportFragmentManager().findFragmentById(R.id.main_layout__details)!=null ){
				FragmentTransaction tx2=getSupportFragmentManager().beginTransaction();
				tx2.remove((Fragment)getSupportFragmentManager().findFragmentById(R.id.main_layout__details));
				tx2.commit();
			}
			detailFragment=new WeatherMapFragment();
			// With poiListener set, the map can pass picks back to this activity's onValue.
			detailFragment.poiListener=this;
			FragmentTransaction tx2=getSupportFragmentManager().beginTransaction();
			tx2.replace(R.id.main_layout__details, detailFragment);
			tx2.commit();			

			// This is set after commit, which only schedules the transaction, so the listener is
			// in place before the new list fragment is attached.
			listFragment.selectionListener=this;

		}else{
			if(getSupportFragmentManager().findFragmentById(R.id.main_layout__main)!=null ){
				FragmentTransaction tx=getSupportFragmentManager().beginTransaction();
				tx.remove((Fragment)getSupportFragmentManager().findFragmentById(R.id.main_layout__main));
				tx.commit();
			}

			// Single-pane layout: only the fragment for viewMode is created. Any other value
			// leaves the main pane empty and keeps the old field values.
			switch(viewMode){
			case MAP:
				detailFragment=new WeatherMapFragment();
				FragmentTransaction tx=getSupportFragmentManager().beginTransaction();
				tx.replace(R.id.main_layout__main, detailFragment);
				tx.commit();
				break;
			case LIST:
				listFragment=new PoiListFragment();
				FragmentTransaction tx1=getSupportFragmentManager().beginTransaction();
				tx1.replace(R.id.main_layout__main, listFragment);				
				tx1.commit();
				break;
			}

		}	

	}


	/**
	 * The map is moved to the POI first, then the shared cache records it as the current one.
	 */
	@Override
	public void onPoiSelected(GenericGeoPOI poi) {
		detailFragment.selectPoi(poi);
		MapDataCache.getInstance().poiSearch.current=poi;		
	}


	/**
	 * The argument is cast to GenericGeoPOI, so any other type throws ClassCastException; the
	 * cache is written before the list is asked to highlight.
	 */
	@Override
	public void onValue(Object poi) {
		MapDataCache.getInstance().poiSearch.current=(GenericGeoPOI) poi;
		listFragment.highlightSelectedItem();

	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// searchTextView may be null after the base menu is set up, and then no search wiring is
		// done.
		super.setupBaseMenu(menu);
		if(searchTextView!=null){
			if(addressAdapter==null){
				addressAdapter=new SearchResultsAdapter(this, R.layout.ab_autocomplete_item_plus);
			}
			searchTextView.setAdapter(addressAdapter);		
			searchTextView.setHint(R.string.weather__hint_search);
			// A new text watcher and click listener are attached on each menu build, and both
			// receive this activity.
			searchTextView.addTextChangedListener(new AddressTextWatcher(this));
			searchTextView.setOnItemClickListener(new AddressItemClickListener(this));
		}
		return super.onCreateOptionsMenu(menu);		
	}
	
	/**
	 * Each case ends by delegating to the base class, so its own handling of the same item still
	 * runs.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){

		// voice search
		case 9:
			MapHelper.startVoiceRecognition(this);
			return super.onOptionsItemSelected(item);

		// list view
		case 3:
			// viewMode is set first so that a recreated activity rebuilds the same view.
			viewMode=LIST;
			if(getSupportFragmentManager().findFragmentById(R.id.main_layout__main)!=null ){
				FragmentTransaction tx=getSupportFragmentManager().beginTransaction();
				tx.remove((Fragment)getSupportFragmentManager().findFragmentById(R.id.main_layout__main));
				tx.commit();
			}
			listFragment=new PoiListFragment();
			FragmentTransaction tx1=getSupportFragmentManager().beginTransaction();
			tx1.replace(R.id.main_layout__main, listFragment);
			// Being on the back stack, Back returns to the view that was shown before the switch.
			tx1.addToBackStack((String)null);
			tx1.commit();

			// The menu is rebuilt so its items match the new viewMode.
			getSherlock().dispatchInvalidateOptionsMenu();

			return super.onOptionsItemSelected(item);

		// map view
		case 2:
			viewMode=MAP;
			if(getSupportFragmentManager().findFragmentById(R.id.main_layout__main)!=null ){
				FragmentTransaction tx2=getSupportFragmentManager().beginTransaction();
				tx2.remove((Fragment)getSupportFragmentManager().findFragmentById(R.id.main_layout__main));
				tx2.commit();
			}
			detailFragment=new WeatherMapFragment();
			// tx1 is the variable declared under the list case; switch cases share one scope, so
			// it is assigned here rather than declared again.
			tx1=getSupportFragmentManager().beginTransaction();			
			tx1.replace(R.id.main_layout__main, detailFragment);
			tx1.addToBackStack((String)null);
			tx1.commit();

			getSherlock().dispatchInvalidateOptionsMenu();

			return super.onOptionsItemSelected(item);


		// Hands the pane back to setupInitialFragment; viewMode is not changed here.
		case 6: 
			setupInitialFragment();
			return super.onOptionsItemSelected(item);
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	public void onDestroy() {
		// Any running address lookup is cancelled, with interruption allowed, before the activity
		// is torn down.
		if(addressTask!=null){
			addressTask.cancel(true);
		}
		super.onDestroy();
	}


}
