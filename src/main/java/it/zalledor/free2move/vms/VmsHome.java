package it.zalledor.free2move.vms;

import android.os.Bundle;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import app.map.BaseSearchActivity;
import app.map.AppState;
import app.map.SearchResultsAdapter;
import app.data.GeocodingTask;
import app.data.MapDataCache;
import app.data.PoiListener;
import app.data.ValueListener;
import app.database.PreferredServiceAdapter;
import app.vms.ui.AddressItemClickListener;
import app.vms.ui.AddressSearchWatcher;
import app.vms.ui.VmsListFragment;
import app.vms.ui.VmsMapFragment;

import androidx.fragment.app.FragmentTransaction;

import it.zalledor.free2move.business.vms.Vms;
import it.zalledor.temporealeataf.R;

/**
 * Main activity for displaying VMS
 */
public class VmsHome extends BaseSearchActivity implements PoiListener<Vms>, ValueListener {
	

	/**
	 * VMS list.
	 */
	public VmsListFragment vmsList;
	/**
	 * VMS map.
	 */
	public VmsMapFragment vmsMap;
	/**
	 * currentPage 1 means the map page and 2 the list page. In single-pane mode only the fragment
	 * for that page is created, so the other field keeps its old value or stays null.
	 */
	public SearchResultsAdapter searchAdapter = null;
	public GeocodingTask addressTask = null;


	/**
	 * Callback from the map. vmsMap must already be set, otherwise this throws
	 * NullPointerException. The VMS is also written to the shared cache.
	 */
	public void onPoiSelected(Vms vms) {
		vmsMap.selectVms(vms);
		// store the information in the MapDataCache singleton
		MapDataCache.getInstance().vms.current=vms;
	}

	/**
	 * vmsList must already be set. The cache is written before the list is asked to update, so the
	 * new VMS is already stored when selectCurrentItem runs.
	 */
	public void showPoi(Vms vms) {
		// store the information in the MapDataCache singleton
		MapDataCache.getInstance().vms.current=vms;
		// update the list
		vmsList.selectCurrentItem();
	}



	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.setupSearchMenu(menu);

		// When searchTextView is null the search wiring is skipped and only the base menu is built.
		if (searchTextView != null) {			
			// Prepare the adapter for autocomplete suggestions
			if (searchAdapter == null)
				searchAdapter = new SearchResultsAdapter(this, R.layout.ab_autocomplete_item_plus);

			// The adapter is created once and reused each time the menu is rebuilt, for example
			// after dispatchInvalidateOptionsMenu.
			searchTextView.setAdapter(searchAdapter);
			searchTextView.setHint(R.string.vms__hint_search);
			searchTextView.addTextChangedListener(new AddressSearchWatcher(this));
			searchTextView.setOnItemClickListener(new AddressItemClickListener(this));
		}

		return super.onCreateOptionsMenu(menu);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		// Item 2 shows the map page (currentPage 1) and item 3 the list page (currentPage 2).
		// updateView reads the same numbers, so the two must stay in step.
		case 2:
			// show the map page
			viewMode = 1;
			if (getSupportFragmentManager().findFragmentById(R.id.main_layout__main) != null) {
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				transaction.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__main));
				transaction.commit();
			}

			vmsMap = new VmsMapFragment();
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			// Replace table fragment with new fragment
			transaction.replace(R.id.main_layout__main, vmsMap);
			transaction.addToBackStack(null);
			transaction.commit();

			// Rebuilds the menu so it matches the page just shown.
			getSherlock().dispatchInvalidateOptionsMenu();
			break;

		case 3:
			// show the list page
			viewMode = 2;
			if (getSupportFragmentManager().findFragmentById(R.id.main_layout__main) != null) {
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__main));
				ft.commit();
			}

			vmsList = new VmsListFragment();
			FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
			// Replace table fragment with new fragment
			tx.replace(R.id.main_layout__main, vmsList);
			tx.addToBackStack(null);
			tx.commit();

			getSherlock().dispatchInvalidateOptionsMenu();
			break;

		case 6:
			refresh();
			break;	

		case 9:
			app.gms.parcel.MapHelper.startVoiceRecognition(this);
			break;

		default:
			break;
		}

		// The superclass receives every item, including the ones handled above, and its result is
		// returned.
		return super.onOptionsItemSelected(item);
	}


	@Override
	public void updateView() {
		// Listeners are set only in two-pane mode. Fragments created for a single pane, here or
		// from the menu, get none from this class. SpeakVmsHome adds its own list listener after
		// this method.
		if (hasTwoPanes) {
			// for a two-pane configuration, reset both panes
			// first, remove the fragment that is possibly already in the main_layout__main container
			if (getSupportFragmentManager().findFragmentById(R.id.main_layout__main) != null) {
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				transaction.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__main));
				transaction.commit();
			}
	
			vmsList = new VmsListFragment();
			// insert the list in the first pane
			{
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				transaction.replace(R.id.main_layout__main, vmsList);
				transaction.commit();
			}
	
			// now the second pane
			// remove the fragment that is possibly already in the main_layout__details container
			if (getSupportFragmentManager().findFragmentById(R.id.main_layout__details) != null) {
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				transaction.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__details));
				transaction.commit();
			}
	
			vmsMap = new VmsMapFragment();
			vmsMap.vmsListener = this;
			// insert the map in the second pane
			{
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				transaction.replace(R.id.main_layout__details, vmsMap);
				transaction.commit();
			}
	
			// set the listener of the list
			vmsList.selectionListener = this;
		} else {
			// for phones, a single pane is used
			// remove first the fragment possibly already in the main_layout container
			if (getSupportFragmentManager().findFragmentById(R.id.main_layout__main) != null) {
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				transaction.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__main));
				transaction.commit();
			}
	
			// create the fragment relative to the current page
			switch (viewMode) {
			case 1: 
				vmsMap = new VmsMapFragment();
				FragmentTransaction transaction1 = getSupportFragmentManager().beginTransaction();
				// Replace table fragment with new fragment
				transaction1.replace(R.id.main_layout__main, vmsMap);
				transaction1.commit();
				break;
			case 2: 
				vmsList = new VmsListFragment();
				FragmentTransaction transaction2 = getSupportFragmentManager().beginTransaction();
				// Replace table fragment with new fragment
				transaction2.replace(R.id.main_layout__main, vmsList);
				transaction2.commit();
				break;
			default:
				break;
			}	
		}
	}


	/**
	 * Setup the action bar of this activity.
	 */
	public static void setState(VmsHome home, int mode) {
		home.viewMode = mode;
	}

	public void setupActionBar() {
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		// getCurrentCity() must return a city; a null city throws here during onCreate.
		getSupportActionBar().setTitle(AppState.getInstance(this).getCurrentCity().name);
		getSupportActionBar().setSubtitle(getString(R.string.vms__title));
		getSupportActionBar().setIcon(R.drawable.vms);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}



	@Override
	public void onValue(Object value) {
		// value must be a Vms or the cast throws ClassCastException; null passes the cast and
		// reaches showPoi.
		Vms vms=(Vms) value;
		showPoi(vms);
	}



	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main_layout);
		setupActionBar();

		// Only a fresh start clears the cache, records a usage and refreshes. A recreated activity
		// keeps the cache and rebuilds its fragments through updateView.
		if (savedInstanceState == null) {
			// start with an empty cache
			MapDataCache.getInstance().clearAll();

			// record a usage of this service
			PreferredServiceAdapter psa = new PreferredServiceAdapter(this);
			psa.recordUsage(5); 

			refresh();
		} else {
			updateView();
		}
	}


	/**
	 * Cancelling here keeps a pending load from finishing after the activity is gone.
	 */
	@Override
	public void onDestroy() {
		// Cancel the task, if active
		if(addressTask!=null)
			addressTask.cancel(true);

		super.onDestroy();
	}
}
