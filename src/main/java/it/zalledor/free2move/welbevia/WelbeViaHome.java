/*
 * Hosts the bike-sharing screen, either as two panes (park list and map details side by side) or
 * as one pane that switches between list (viewMode 2) and map (viewMode 1). updateView rebuilds
 * the fragments from scratch, and the menu items 2 and 3 switch the single pane with a back-stack
 * entry. The selected park is kept in MapDataCache's parkFavorites.current: onPoiSelected forwards
 * it to the details fragment, setSelectedPark and onValue make the list highlight it. The static
 * helpers let callers holding the activity reach its instance members.
 */
package it.zalledor.free2move.welbevia;

import android.app.ProgressDialog;
import android.location.Address;
import android.os.Bundle;
import android.widget.AutoCompleteTextView;

import androidx.fragment.app.FragmentTransaction;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import app.map.AppState;
import app.map.BaseSearchActivity;
import app.map.SearchResultsAdapter;
import app.welbevia.AddressSearchWatcher;
import app.welbevia.WelbeViaFragment;
import app.welbevia.ParkListFragment;
import app.welbevia.ResultClickListener;
import app.data.GeocodingTask;
import app.data.MapDataCache;
import app.data.PoiListener;
import app.data.ValueListener;
import app.park.tasks.ParkListRequest;
import app.database.PreferredServiceAdapter;
import app.gms.parcel.MapHelper;

import it.zalledor.free2move.business.park.Park;
import it.zalledor.temporealeataf.R;

public class WelbeViaHome 
extends BaseSearchActivity 
implements PoiListener<Park>, ValueListener {

	public ParkListFragment homeFragment;
	public WelbeViaFragment detailsFragment;
	/**
	 * onDestroy dismisses this dialog if it is showing and cancels both tasks below when they are
	 * non-null.
	 */
	public ProgressDialog progressDialog = null;
	public SearchResultsAdapter searchAdapter = null;
	public GeocodingTask addressTask = null;
	public ParkListRequest parkTask = null;
	
	 /**
     * Rebuild the view.
     */
	@Override
	public void updateView()
	{
		if (this.hasTwoPanes)
		{
			// Each container is cleared if it holds a fragment and then gets a new instance, so
			// homeFragment and detailsFragment always refer to freshly created fragments.
			if (getSupportFragmentManager().findFragmentById(R.id.main_layout__main) != null)
			{
				FragmentTransaction fragTransaction = getSupportFragmentManager().beginTransaction();
				fragTransaction.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__main));
				fragTransaction.commit();
			}
			
			this.homeFragment = new ParkListFragment();
			FragmentTransaction fragTransaction = getSupportFragmentManager().beginTransaction();
			fragTransaction.replace(R.id.main_layout__main, this.homeFragment);
			fragTransaction.commit();
			
			if (getSupportFragmentManager().findFragmentById(R.id.main_layout__details) != null)
			{
				FragmentTransaction fragTransaction2 = getSupportFragmentManager().beginTransaction();
				fragTransaction2.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__details));
				fragTransaction2.commit();
			}
			
			this.detailsFragment = new WelbeViaFragment();
			// In two-pane mode this activity is the listener for both fragments. onPoiSelected and
			// setSelectedPark depend on both fields being set.
			this.detailsFragment.parkListener = this;
			FragmentTransaction fragTransaction3 = getSupportFragmentManager().beginTransaction();
			fragTransaction3.replace(R.id.main_layout__details, this.detailsFragment);
			fragTransaction3.commit();
			
			this.homeFragment.selectionListener = this;
		}
		else
		{
			if (getSupportFragmentManager().findFragmentById(R.id.main_layout__main) != null)
			{
				FragmentTransaction fragTransaction = getSupportFragmentManager().beginTransaction();
				fragTransaction.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__main));
				fragTransaction.commit();
			}
			
			// For any viewMode other than 1 or 2 the main container stays empty, because the
			// removal above is still committed.
			switch (this.viewMode)
			{
				// list mode
				case 2:
				{
					this.homeFragment = new ParkListFragment();
					FragmentTransaction fragTransaction = getSupportFragmentManager().beginTransaction();
					fragTransaction.replace(R.id.main_layout__main, this.homeFragment);
					fragTransaction.commit();
					break;
				}
				
				// details (map) mode
				case 1:
				{
					this.detailsFragment = new WelbeViaFragment();
					FragmentTransaction fragTransaction = getSupportFragmentManager().beginTransaction();
					fragTransaction.replace(R.id.main_layout__main, this.detailsFragment);
					fragTransaction.commit();
					break;
				}
				
				default:
					break;
			}
		}
	}
	
	
	public void setupActionBar() {
		// set title
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		// Requires a current city in AppState; a null city here throws a NullPointerException.
		getSupportActionBar().setTitle(AppState.getInstance(this).getCurrentCity().name);
		getSupportActionBar().setSubtitle(WelbeViaHome.this.getString(R.string.bike_sharing__title));
		getSupportActionBar().setIcon(R.drawable.bike_sharing);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.main_layout);

		// set up the action bar
		setupActionBar();
		
		// First creation only: the shared cache is emptied and usage is recorded before the
		// location permission check. A restored activity keeps the cache and rebuilds the
		// fragments instead.
		if (savedInstanceState == null)
		{
			// clear the data cache
			MapDataCache.getInstance().clearAll();
			// record the service activity
			PreferredServiceAdapter preferredService = new PreferredServiceAdapter(this);
			preferredService.recordUsage(8);
			
			checkLocationPermission();
		}
		else
		{
			this.updateView();
		}
	}
	
	public void onPoiSelected(Park park)
	{
		this.detailsFragment.selectPark(park);
		// The selection goes to the details fragment first, then into the shared cache that the
		// list reads.
		MapDataCache.getInstance().parkFavorites.current = park;
	}
	
	public void setSelectedPark(Park park)
	{
		MapDataCache.getInstance().parkFavorites.current = park;
		homeFragment.highlightSelectedPark();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.setupSearchMenu(menu);
		
		// setupSearchMenu may leave the search field null, in which case no search behavior is
		// attached; the adapter is created once and reused when the menu is rebuilt.
		if (this.searchTextView != null)
		{
			// set the autocomplete adapter for the search field
			if (this.searchAdapter == null){
				this.searchAdapter = new SearchResultsAdapter(this, R.layout.ab_autocomplete_item_plus);
			}

			this.searchTextView.setAdapter(this.searchAdapter);
			this.searchTextView.setHint(R.string.bike_sharing__hint_search);
			this.searchTextView.addTextChangedListener(new AddressSearchWatcher(this));
			this.searchTextView.setOnItemClickListener(new ResultClickListener(this));
		}
		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Menu item parameters:
		// - item.getItemId() -> id of menu item
		// - item.getTitle() -> title of menu item
		
		switch (item.getItemId())
		{
			// Back to map
			
			case 2:
			{
			
				// Switch to map (details mode)
				this.viewMode = 1;
				
				// Item 2 switches the single pane to the map; the current fragment is removed
				// before the new one replaces it.
				if (getSupportFragmentManager().findFragmentById(R.id.main_layout__main) != null)
				{
					FragmentTransaction fragTransaction = getSupportFragmentManager().beginTransaction();
					fragTransaction.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__main));
					fragTransaction.commit();
				}
				
				this.detailsFragment = new WelbeViaFragment();
		
				FragmentTransaction fragTransaction = getSupportFragmentManager().beginTransaction();
				fragTransaction.replace(R.id.main_layout__main, this.detailsFragment);
				// Added to the back stack, so back returns to the previous fragment instead of
				// leaving the activity.
				fragTransaction.addToBackStack(null);
				fragTransaction.commit();
		
				// Invalidating the menu lets it be rebuilt for the new view mode.
				com.actionbarsherlock.ActionBarSherlock sherlock = this.getSherlock();
		
				// modify the options menu
				sherlock.dispatchInvalidateOptionsMenu();
				
				// remove the previously selected park
				MapDataCache.getInstance().parkFavorites.current = null;
				
				break;
			}
			
			// Change to list
			case 3:
			{
				// Switch to park list (list mode)
				this.viewMode = 2;
				
				// Item 3 mirrors item 2 but switches to the park list; both clear the selected
				// park.
				if (getSupportFragmentManager().findFragmentById(R.id.main_layout__main) != null)
				{
					FragmentTransaction fragTransaction = getSupportFragmentManager().beginTransaction();
					fragTransaction.remove(getSupportFragmentManager().findFragmentById(R.id.main_layout__main));
					fragTransaction.commit();
				}
				
				this.homeFragment = new ParkListFragment();
				FragmentTransaction fragTransaction = getSupportFragmentManager().beginTransaction();
				fragTransaction.replace(R.id.main_layout__main, this.homeFragment);
				fragTransaction.addToBackStack(null);
				fragTransaction.commit();
		
				com.actionbarsherlock.ActionBarSherlock sherlock = this.getSherlock();
		
				// modify the options menu
				sherlock.dispatchInvalidateOptionsMenu();
				
				// remove the previously selected park
				MapDataCache.getInstance().parkFavorites.current = null;
				
				break;
			}
			
			case 6:
			{
				this.checkLocationPermission();
				break;
			}

			case 9:
			{
				MapHelper.startVoiceRecognition(this);
				break;
			}
			
			default:
				break;
		}
		
		// Every item, including those handled above, is also passed to the base class.
		return super.onOptionsItemSelected(item);
	}
	
	public static void restartFragments(WelbeViaHome activity) {
		activity.updateView();
	}
	
	/**
	 * These wrappers give outside callers holding the activity access to its instance methods and
	 * fields.
	 */
	public static void showSearchError(WelbeViaHome activity) {
		activity.showNoNetworkDialog();
	}
	
	public static void selectAddress(WelbeViaHome activity, Address address) {
		activity.useAddress(address);
	}
	
	public static AutoCompleteTextView getSearchBox(WelbeViaHome activity) {
		// Null until onCreateOptionsMenu has set up the search field.
		return activity.searchTextView;
	}

	@Override
	public void onDestroy() {
		// Make sure we don't leak the ProgressDialog's window.
		if (this.progressDialog != null && this.progressDialog.isShowing()) {
			// A dialog still showing when the activity is destroyed would leak its window.
			this.progressDialog.dismiss();
		}
		
		if (this.addressTask != null){
			// cancel(true) also asks a running task to stop, so it does not report back to a
			// destroyed activity.
			this.addressTask.cancel(true);
		}
		
		if (this.parkTask != null){
			this.parkTask.cancel(true);
		}
		
		super.onDestroy();
	}
	
	/**
	 * Handler for the selection change event described by the currently active fragment.
	 * 
	 */
	@Override
	public void onValue(Object value)
	{
		// A value that is not a Park throws ClassCastException; null is passed on to
		// setSelectedPark.
		this.setSelectedPark((Park) value);
	}
}
