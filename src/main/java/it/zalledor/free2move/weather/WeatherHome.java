package it.zalledor.free2move.weather;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import b.i.a.n;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import app.AppState;
import app.map.BaseActivity;
import app.map.SearchResultsAdapter;
import app.data.AddressesLoadTask;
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

/**
 * Weather screen with a POI list pane and a map pane. It listens to the map for POI selections and
 * to the list fragment for values.
 */
public class WeatherHome extends BaseActivity implements PoiListener<GenericGeoPOI>, ValueListener{
	public PoiListFragment listFragment;
	public WeatherMapFragment detailFragment;
	public SearchResultsAdapter searchAdapter=null;
	public AddressesLoadTask task=null;
	
	/**
	 * Values for currentTab in the single-pane layout; setupSecondsPanelFragments uses them to
	 * choose which fragment to rebuild.
	 */
	static final int LIST=2;
	static final int MAP=1;
	
	/**
	 * Static setter that returns the id it stored, so the call can be used inside an expression.
	 */
	public static int setCurrentTab(WeatherHome home, int id){
		home.currentTab=id;
		return id;
	}
	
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

		// Only on a fresh start are the shared map cache cleared and the usage recorded. On
		// recreation the cache is kept and the fragments are rebuilt instead.
		if(savedInstanceState==null){
			MapDataCache.getInstance().clearAll();
			PreferredServiceAdapter pdb=new PreferredServiceAdapter(this);
			pdb.recordUsage(139);
			setupInitialFragment();
		}else{
			setupSecondsPanelFragments();
		}		

	}
	
	@Override
	public void setupSecondsPanelFragments() {
		// Two-pane layout: both fragments are created anew on every call, the list in the main
		// pane and the map in the details pane.
		if(isMultiPane){
			if(getSupportFragmentManager().a(R.id.main_layout__main)!=null ){
				n tx=getSupportFragmentManager().a();
				tx.a((Fragment)getSupportFragmentManager().a(R.id.main_layout__main));
				tx.a();
			}
			listFragment=new PoiListFragment();
			n tx=getSupportFragmentManager().a();
			tx.a(R.id.main_layout__main, listFragment);
			tx.a();

			if(getSupportFragmentManager().a(R.id.main_layout__details)!=null ){
				n tx2=getSupportFragmentManager().a();
				tx2.a((Fragment)getSupportFragmentManager().a(R.id.main_layout__details));
				tx2.a();
			}
			detailFragment=new WeatherMapFragment();
			// The map reports POI selections back to this activity.
			detailFragment.poiListener=this;
			n tx2=getSupportFragmentManager().a();
			tx2.a(R.id.main_layout__details, detailFragment);
			tx2.a();			

			listFragment.valueListener=this;

		}else{
			if(getSupportFragmentManager().a(R.id.main_layout__main)!=null ){
				n tx=getSupportFragmentManager().a();
				tx.a((Fragment)getSupportFragmentManager().a(R.id.main_layout__main));
				tx.a();
			}

			// Single-pane layout: only the fragment for currentTab is created. Any other value
			// leaves the main pane empty and keeps the old field values.
			switch(currentTab){
			case MAP:
				detailFragment=new WeatherMapFragment();
				n tx=getSupportFragmentManager().a();
				tx.a(R.id.main_layout__main, detailFragment);
				tx.a();
				break;
			case LIST:
				listFragment=new PoiListFragment();
				n tx1=getSupportFragmentManager().a();
				tx1.a(R.id.main_layout__main, listFragment);				
				tx1.a();
				break;
			}

		}	

	}


	/**
	 * Requires detailFragment to be set. The chosen POI goes to the map and is also stored in the
	 * shared cache.
	 */
	@Override
	public void selectPoi(GenericGeoPOI poi) {
		detailFragment.selectPoi(poi);
		MapDataCache.getInstance().poiSearch.poi=poi;		
	}


	/**
	 * Requires listFragment to be set. The cache is written before the list refresh.
	 */
	@Override
	public void onPoiSelected(GenericGeoPOI poi) {
		MapDataCache.getInstance().poiSearch.poi=poi;
		listFragment.refresh();

	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.setupBaseMenu(menu);
		// searchView may be null after setupBaseMenu. The adapter is created once and reused each
		// time the menu is rebuilt.
		if(searchView!=null){
			if(searchAdapter==null){
				searchAdapter=new SearchResultsAdapter(this, R.layout.ab_autocomplete_item_plus);
			}
			searchView.setAdapter(searchAdapter);		
			searchView.setHint(R.string.weather__hint_search);
			searchView.addTextChangedListener(new AddressTextWatcher(this));
			searchView.setOnItemClickListener(new AddressItemClickListener(this));
		}
		return super.onCreateOptionsMenu(menu);		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){

		// voice search
		case 9:
			MapHelper.startVoiceRecognition(this);
			return super.onOptionsItemSelected(item);

		// list view
		case 3:
			// currentTab is set first so that a recreated activity rebuilds the same view.
			currentTab=LIST;
			if(getSupportFragmentManager().a(R.id.main_layout__main)!=null ){
				n tx=getSupportFragmentManager().a();
				tx.a((Fragment)getSupportFragmentManager().a(R.id.main_layout__main));
				tx.a();
			}
			listFragment=new PoiListFragment();
			n tx1=getSupportFragmentManager().a();
			tx1.a(R.id.main_layout__main, listFragment);
			tx1.a((String)null);
			tx1.a();

			// Makes the menu be built again after the view switch.
			getSherlock().dispatchInvalidateOptionsMenu();

			return super.onOptionsItemSelected(item);

		// map view
		case 2:
			currentTab=MAP;
			if(getSupportFragmentManager().a(R.id.main_layout__main)!=null ){
				n tx2=getSupportFragmentManager().a();
				tx2.a((Fragment)getSupportFragmentManager().a(R.id.main_layout__main));
				tx2.a();
			}
			detailFragment=new WeatherMapFragment();
			tx1=getSupportFragmentManager().a();			
			tx1.a(R.id.main_layout__main, detailFragment);
			tx1.a((String)null);
			tx1.a();

			getSherlock().dispatchInvalidateOptionsMenu();

			return super.onOptionsItemSelected(item);


		case 6: 
			setupInitialFragment();
			return super.onOptionsItemSelected(item);
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * Cancels a pending address lookup, interrupting it if it is running, before the activity goes
	 * away.
	 */
	@Override
	public void onDestroy() {
		if(task!=null){
			task.cancel(true);
		}
		super.onDestroy();
	}


}
